// Stand-in for the missing stone.application.tms.Document of the card-terminal SDK, written from its callers.
package stone.application.tms;

import java.util.List;
import stone.application.tms.subclass.DataSet;

public class Document {
    private MgmtPlanRplcmnt mgmtPlanRplcmnt;
    public MgmtPlanRplcmnt getMgmtPlanRplcmnt() { return mgmtPlanRplcmnt; }
    public static class MgmtPlanRplcmnt {
        private MgmtPlan mgmtPlan;
        public MgmtPlan getMgmtPlan() { return mgmtPlan; }
    }
    public static class MgmtPlan {
        private List<DataSet> dataSet;
        public List<DataSet> getDataSet() { return dataSet; }
    }
}
