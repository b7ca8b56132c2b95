// Stand-in for the missing stone.application.xml.enums.ContentTypeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum ContentTypeEnum {
    EncryptedData, PlainData
}
