// Stand-in for the missing stone.application.xml.classes.OriginalTransactionData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class OriginalTransactionData {
    private String recipientTransactionIdentification;
    public void setRecipientTransactionIdentification(String recipientTransactionIdentification) { this.recipientTransactionIdentification = recipientTransactionIdentification; }
}
