// Stand-in for the missing stone.application.tms.StatusReportRequest of the card-terminal SDK, written from its callers.
package stone.application.tms;

import stone.application.tms.subclass.StatusReportData;

public class StatusReportRequest {
    public StatusReportData data;
}
