// Stand-in for the missing stone.application.enums.TransactionStatusEnum of the card-terminal SDK, written from its callers.
package stone.application.enums;

public enum TransactionStatusEnum {
    UNKNOWN, APPROVED, DECLINED, PARTIAL_APPROVED, TECHNICAL_ERROR, REJECTED, CANCELLED
}
