// Stand-in for the missing stone.application.enums.TypeOfTransactionEnum of the card-terminal SDK, written from its callers.
package stone.application.enums;

public enum TypeOfTransactionEnum {
    DEBIT, CREDIT, VOUCHER
}
