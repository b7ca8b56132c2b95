// Stand-in for the missing stone.email.BodyParameters of the card-terminal SDK, written from its callers.
package stone.email;

public class BodyParameters {
    private String cardBrand;
    public void setCardBrand(String cardBrand) { this.cardBrand = cardBrand; }
    private String clientMaskedCardNumber;
    public void setClientMaskedCardNumber(String clientMaskedCardNumber) { this.clientMaskedCardNumber = clientMaskedCardNumber; }
    private String clientName;
    public void setClientName(String clientName) { this.clientName = clientName; }
    private String companyAddress;
    public void setCompanyAddress(String companyAddress) { this.companyAddress = companyAddress; }
    private String companyName;
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    private String companyTaxDocumentNumber;
    public void setCompanyTaxDocumentNumber(String companyTaxDocumentNumber) { this.companyTaxDocumentNumber = companyTaxDocumentNumber; }
    private String transactionAid;
    public void setTransactionAid(String transactionAid) { this.transactionAid = transactionAid; }
    private String transactionAmount;
    public void setTransactionAmount(String transactionAmount) { this.transactionAmount = transactionAmount; }
    private String transactionArqc;
    public void setTransactionArqc(String transactionArqc) { this.transactionArqc = transactionArqc; }
    private String transactionDate;
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    private String transactionStoneId;
    public void setTransactionStoneId(String transactionStoneId) { this.transactionStoneId = transactionStoneId; }
    private String transactionTime;
    public void setTransactionTime(String transactionTime) { this.transactionTime = transactionTime; }
}
