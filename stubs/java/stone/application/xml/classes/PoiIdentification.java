// Stand-in for the missing stone.application.xml.classes.PoiIdentification of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.PartyTypeCodeEnum;

public class PoiIdentification {
    public String Identification;
    public PartyTypeCodeEnum Issuer;
    public PartyTypeCodeEnum Type;
}
