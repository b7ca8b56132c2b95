// Stand-in for the missing stone.application.enums.InstalmentTransactionEnum of the card-terminal SDK, written from its callers.
package stone.application.enums;

public enum InstalmentTransactionEnum {
    ONE_INSTALMENT
}
