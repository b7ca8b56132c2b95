// Stand-in for the missing stone.application.tms.subclass.StatusReportData of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

import stone.application.xml.classes.Header;
import stone.application.xml.classes.SecurityTrailer;

public class StatusReportData {
    public Header header;
    public SecurityTrailer securityTrailer;
    public StatusReportContent statusReport;
}
