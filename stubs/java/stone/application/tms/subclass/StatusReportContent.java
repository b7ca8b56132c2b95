// Stand-in for the missing stone.application.tms.subclass.StatusReportContent of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

import java.util.List;
import stone.application.xml.classes.PoiIdentification;

public class StatusReportContent {
    public PoiIdentification POIIdentification;
    public List<DataSet> dataSet;
}
