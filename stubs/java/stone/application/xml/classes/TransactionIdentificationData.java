// Stand-in for the missing stone.application.xml.classes.TransactionIdentificationData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class TransactionIdentificationData {
    private String transactionDateTime;
    public void setTransactionDateTime(String transactionDateTime) { this.transactionDateTime = transactionDateTime; }
    private String transactionReference;
    public String getTransactionReference() { return transactionReference; }
    public void setTransactionReference(String transactionReference) { this.transactionReference = transactionReference; }
}
