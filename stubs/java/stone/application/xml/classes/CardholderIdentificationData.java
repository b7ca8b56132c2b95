// Stand-in for the missing stone.application.xml.classes.CardholderIdentificationData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class CardholderIdentificationData {
    private AuthenticationData authentication;
    public AuthenticationData getAuthentication() { return authentication; }
    public void setAuthentication(AuthenticationData authentication) { this.authentication = authentication; }
}
