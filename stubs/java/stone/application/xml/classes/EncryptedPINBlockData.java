// Stand-in for the missing stone.application.xml.classes.EncryptedPINBlockData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.ContentTypeEnum;

public class EncryptedPINBlockData {
    private EnvelopedDataData envelopedData;
    public EnvelopedDataData getEnvelopedData() { return envelopedData; }
    public void setEnvelopedData(EnvelopedDataData envelopedData) { this.envelopedData = envelopedData; }
    private ContentTypeEnum contentType;
    public void setContentType(ContentTypeEnum contentType) { this.contentType = contentType; }
}
