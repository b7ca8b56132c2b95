// Stand-in for the missing stone.application.xml.classes.KekData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class KekData {
    private KekIdentificationData kekIdentification;
    public KekIdentificationData getKekIdentification() { return kekIdentification; }
    public void setKekIdentification(KekIdentificationData kekIdentification) { this.kekIdentification = kekIdentification; }
    private String encryptedKey;
    public void setEncryptedKey(String encryptedKey) { this.encryptedKey = encryptedKey; }
}
