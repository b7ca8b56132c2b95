// Stand-in for the missing stone.application.xml.classes.KekIdentificationData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class KekIdentificationData {
    private String derivationIdentification;
    public void setDerivationIdentification(String derivationIdentification) { this.derivationIdentification = derivationIdentification; }
}
