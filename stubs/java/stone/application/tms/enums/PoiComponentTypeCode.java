// Stand-in for the missing stone.application.tms.enums.PoiComponentTypeCode of the card-terminal SDK, written from its callers.
package stone.application.tms.enums;

public enum PoiComponentTypeCode {
    MerchantParameters, Terminal
}
