// Stand-in for the missing stone.application.xml.enums.InstalmentTypeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum InstalmentTypeEnum {
    None, Merchant, Issuer
}
