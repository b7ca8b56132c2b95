// Stand-in for the missing stone.application.xml.classes.EnvelopedDataData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class EnvelopedDataData {
    private EncryptedContentData encryptedContent;
    public EncryptedContentData getEncryptedContent() { return encryptedContent; }
    public void setEncryptedContent(EncryptedContentData encryptedContent) { this.encryptedContent = encryptedContent; }
    private RecipientData recipient;
    public RecipientData getRecipient() { return recipient; }
    public void setRecipient(RecipientData recipient) { this.recipient = recipient; }
}
