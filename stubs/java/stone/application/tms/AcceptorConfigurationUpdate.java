// Stand-in for the missing stone.application.tms.AcceptorConfigurationUpdate of the card-terminal SDK, written from its callers.
package stone.application.tms;

import java.util.List;
import stone.application.tms.subclass.DataSet;
import stone.application.tms.subclass.StatusReportData;

public class AcceptorConfigurationUpdate {
    public String xmlns;
    private Data data;
    public Data getData() { return data; }
    private StatusReportData statusReportData;
    public StatusReportData getStatusReportData() { return statusReportData; }
    public void setStatusReportData(StatusReportData statusReportData) { this.statusReportData = statusReportData; }
    public static class Data {
        private AcceptorConfiguration acceptorConfiguration;
        public AcceptorConfiguration getAcceptorConfiguration() { return acceptorConfiguration; }
    }
    public static class AcceptorConfiguration {
        private List<DataSet> dataSet;
        public List<DataSet> getDataSet() { return dataSet; }
    }
}
