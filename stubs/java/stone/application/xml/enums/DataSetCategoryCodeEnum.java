// Stand-in for the missing stone.application.xml.enums.DataSetCategoryCodeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum DataSetCategoryCodeEnum {
    ManagementPlan, MerchantParameters, StatusReport, TerminalParameters
}
