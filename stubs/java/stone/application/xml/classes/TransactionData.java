// Stand-in for the missing stone.application.xml.classes.TransactionData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class TransactionData {
    private String initiatorTransactionIdentification;
    public String getInitiatorTransactionIdentification() { return initiatorTransactionIdentification; }
    public void setInitiatorTransactionIdentification(String initiatorTransactionIdentification) { this.initiatorTransactionIdentification = initiatorTransactionIdentification; }
    private OriginalTransactionData originalTransaction;
    public OriginalTransactionData getOriginalTransaction() { return originalTransaction; }
    public void setOriginalTransaction(OriginalTransactionData originalTransaction) { this.originalTransaction = originalTransaction; }
    private TransactionDetailsData transactionDetails;
    public TransactionDetailsData getTransactionDetails() { return transactionDetails; }
    public void setTransactionDetails(TransactionDetailsData transactionDetails) { this.transactionDetails = transactionDetails; }
    private TransactionIdentificationData transactionIdentification;
    public TransactionIdentificationData getTransactionIdentification() { return transactionIdentification; }
    public void setTransactionIdentification(TransactionIdentificationData transactionIdentification) { this.transactionIdentification = transactionIdentification; }
    private boolean transactionCapture;
    public void setTransactionCapture(boolean transactionCapture) { this.transactionCapture = transactionCapture; }
    private String recipientTransactionIdentification;
    public String getRecipientTransactionIdentification() { return recipientTransactionIdentification; }
}
