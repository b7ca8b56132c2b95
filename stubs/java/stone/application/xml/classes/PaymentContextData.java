// Stand-in for the missing stone.application.xml.classes.PaymentContextData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.PoiCardDataReadingCodeEnum;

public class PaymentContextData {
    private PoiCardDataReadingCodeEnum cardDataEntryMode;
    public void setCardDataEntryMode(PoiCardDataReadingCodeEnum cardDataEntryMode) { this.cardDataEntryMode = cardDataEntryMode; }
}
