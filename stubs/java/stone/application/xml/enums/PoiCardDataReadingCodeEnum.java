// Stand-in for the missing stone.application.xml.enums.PoiCardDataReadingCodeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum PoiCardDataReadingCodeEnum {
    Tag, Physical, BarCode, MagneticStripe, ICC, AccountData, ProximityReader, EMVProximityReader
}
