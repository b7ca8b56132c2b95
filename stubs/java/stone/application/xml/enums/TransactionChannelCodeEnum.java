// Stand-in for the missing stone.application.xml.enums.TransactionChannelCodeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum TransactionChannelCodeEnum {
    MailOrder, TelephoneOrder, ElectronicCommerce, TelevisionPayment
}
