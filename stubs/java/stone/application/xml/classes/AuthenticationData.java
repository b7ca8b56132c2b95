// Stand-in for the missing stone.application.xml.classes.AuthenticationData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.AuthenticationMethodCodeEnum;

public class AuthenticationData {
    private CardholderOnLinePINData cardholderOnLinePIN;
    public CardholderOnLinePINData getCardholderOnLinePIN() { return cardholderOnLinePIN; }
    public void setCardholderOnLinePIN(CardholderOnLinePINData cardholderOnLinePIN) { this.cardholderOnLinePIN = cardholderOnLinePIN; }
    private AuthenticationMethodCodeEnum authenticationMethod;
    public void setAuthenticationMethod(AuthenticationMethodCodeEnum authenticationMethod) { this.authenticationMethod = authenticationMethod; }
}
