// Stand-in for the missing stone.utils.StoneCancellation of the card-terminal SDK, written from its callers.
package stone.utils;

public class StoneCancellation {
    private String amount;
    public String getAmount() { return amount; }
    private String recipientTransactionIdentification;
    public String getRecipientTransactionIdentification() { return recipientTransactionIdentification; }
    private String saleAffiliationKey;
    public String getSaleAffiliationKey() { return saleAffiliationKey; }
    private String transactionDateTime;
    public String getTransactionDateTime() { return transactionDateTime; }
}
