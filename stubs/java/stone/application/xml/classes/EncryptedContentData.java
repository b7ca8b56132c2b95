// Stand-in for the missing stone.application.xml.classes.EncryptedContentData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class EncryptedContentData {
    private String encryptedData;
    public void setEncryptedData(String encryptedData) { this.encryptedData = encryptedData; }
}
