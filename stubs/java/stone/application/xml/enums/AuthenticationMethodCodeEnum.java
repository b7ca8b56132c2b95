// Stand-in for the missing stone.application.xml.enums.AuthenticationMethodCodeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum AuthenticationMethodCodeEnum {
    OfflinePIN, OnLinePIN
}
