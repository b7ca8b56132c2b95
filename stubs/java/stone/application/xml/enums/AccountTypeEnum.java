// Stand-in for the missing stone.application.xml.enums.AccountTypeEnum of the card-terminal SDK, written from its callers.
package stone.application.xml.enums;

public enum AccountTypeEnum {
    Checking, CreditCard
}
