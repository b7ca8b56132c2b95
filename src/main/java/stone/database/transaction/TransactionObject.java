/*
 * Holds one transaction's fields in memory and is the unit TransactionDAO writes to and reads from
 * the transaction table. Most fields are plain strings; five enums hold the card brand, instalment
 * count, status, instalment type and transaction type. Both constructors start the status at
 * UNKNOWN, and a card holder number is sent through CardUtil formatting whenever it is set. equals
 * compares only the database id.
 */
package stone.database.transaction;

import stone.application.enums.CardBrandEnum;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.utils.CardUtil;
import stone.utils.StoneTransaction;

public class TransactionObject {

    /**
     * Row id, which is 0 until set from a cursor. update() uses it as the key in its WHERE clause.
     */
    private int idFromBase;
    private String amount;
    private String requestId;
    private String emailSent;
    private String timeToPassTransaction;
    private String initiatorTransactionKey;
    private String recipientTransactionIdentification;
    private String cardHolderNumber;
    private String cardHolderName;
    private String date;
    private String time;
    private String aid;
    private String arcq;
    private String authorizationCode;
    private String iccRelatedData;
    private String transactionReference;
    private String actionCode;
    private String pinpadUsed;
    /**
     * Stored in the sale_key column and compared against the merchant sak by
     * TransactionDAO.getAllBy.
     */
    private String userModelSale;
    private String cne;

    private CardBrandEnum cardBrand;
    private InstalmentTransactionEnum instalmentTransaction;
    private TransactionStatusEnum transactionStatus;
    private InstalmentTypeEnum instalmentType;
    /**
     * Backs both getTypeOfTransaction and getTypeOfTransactionEnum, and both of their setters.
     */
    private TypeOfTransactionEnum typeOfTransactionEnum;

    /**
     * Leaves every field empty except the status, which becomes UNKNOWN.
     */
    public TransactionObject() {
        startDefault();
    }

    /**
     * Copies the amount, the pinpad's name and the instalment choice from a StoneTransaction. The
     * email address is copied only when an email client is present; otherwise emailSent stays
     * null. The status then starts as UNKNOWN.
     */
    public TransactionObject(StoneTransaction transaction) {
        this.amount = transaction.getAmount();
        this.pinpadUsed = transaction.getPinpadObject().getName();
        if (transaction.getEmailClient() != null)
            this.emailSent = transaction.getEmailClient().getSendTo();

        this.instalmentTransaction = transaction.getInstalmentTransactionEnum();
        startDefault();
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getIccRelatedData() {
        return iccRelatedData;
    }

    public void setIccRelatedData(String iccRelatedData) {
        this.iccRelatedData = iccRelatedData;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public String getPinpadUsed() {
        return pinpadUsed;
    }

    public void setPinpadUsed(String pinpadUsed) {
        this.pinpadUsed = pinpadUsed;
    }

    /**
     * Sets the only default. Because the status starts as UNKNOWN, insert writes a status ordinal
     * unless the status is later set to null.
     */
    private void startDefault() {
        this.transactionStatus = TransactionStatusEnum.UNKNOWN;
    }

    public int getIdFromBase() {
        return idFromBase;
    }

    public void setIdFromBase(int idFromBase) {
        this.idFromBase = idFromBase;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getEmailSent() {
        return emailSent;
    }

    public void setEmailSent(String emailSent) {
        this.emailSent = emailSent;
    }

    public InstalmentTransactionEnum getInstalmentTransaction() {
        return instalmentTransaction;
    }

    public void setInstalmentTransaction(InstalmentTransactionEnum instalmentTransaction) {
        this.instalmentTransaction = instalmentTransaction;
    }

    public String getTimeToPassTransaction() {
        return timeToPassTransaction;
    }

    public void setTimeToPassTransaction(String timeToPassTransaction) {
        this.timeToPassTransaction = timeToPassTransaction;
    }

    public String getInitiatorTransactionKey() {
        return initiatorTransactionKey;
    }

    public void setInitiatorTransactionKey(String initiatorTransactionKey) {
        this.initiatorTransactionKey = initiatorTransactionKey;
    }

    public String getRecipientTransactionIdentification() {
        return recipientTransactionIdentification;
    }

    public void setRecipientTransactionIdentification(String recipientTransactionIdentification) {
        this.recipientTransactionIdentification = recipientTransactionIdentification;
    }

    public TransactionStatusEnum getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(TransactionStatusEnum transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getCardHolderNumber() {
        return cardHolderNumber;
    }

    /**
     * Stores the CardUtil-formatted form rather than the raw input, so getCardHolderNumber and the
     * database column both hold the formatted text.
     */
    public void setCardHolderNumber(String cardHolderNumber) {
        this.cardHolderNumber = new CardUtil().formatCreditCard(cardHolderNumber);
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public CardBrandEnum getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(CardBrandEnum cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public InstalmentTypeEnum getInstalmentType() {
        return instalmentType;
    }

    public void setInstalmentType(InstalmentTypeEnum instalmentType) {
        this.instalmentType = instalmentType;
    }

    /**
     * Reads the same field as getTypeOfTransactionEnum; TransactionDAO uses this name for both
     * insert and update.
     */
    public TypeOfTransactionEnum getTypeOfTransaction() {
        return typeOfTransactionEnum;
    }

    public void setTypeOfTransaction(TypeOfTransactionEnum typeOfTransactionEnum) {
        this.typeOfTransactionEnum = typeOfTransactionEnum;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getArcq() {
        return arcq;
    }

    public void setArcq(String arcq) {
        this.arcq = arcq;
    }

    /**
     * Second accessor pair for the field behind getTypeOfTransaction and setTypeOfTransaction;
     * either name reads and writes the same value.
     */
    public TypeOfTransactionEnum getTypeOfTransactionEnum() {
        return typeOfTransactionEnum;
    }

    public void setTypeOfTransactionEnum(TypeOfTransactionEnum typeOfTransactionEnum) {
        this.typeOfTransactionEnum = typeOfTransactionEnum;
    }

    public String getUserModelSale() {
        return userModelSale;
    }

    public void setUserModelSale(String userModelSale) {
        this.userModelSale = userModelSale;
    }

    /**
     * Compares only idFromBase, so two objects with different data but the same id are equal. A
     * null argument or one that is not a TransactionObject makes the cast throw.
     */
    @Override
    public boolean equals(Object obj) {
        return this.idFromBase == ((TransactionObject) obj).idFromBase;
    }

    /**
     * Lists every field, including the formatted card holder number. TransactionDAO passes this
     * text to its developer-only log.
     */
    @Override
    public String toString() {
        return "TransactionObject{" +
                "idFromBase=" + idFromBase +
                ", amount='" + amount + '\'' +
                ", requestId='" + requestId + '\'' +
                ", emailSent='" + emailSent + '\'' +
                ", timeToPassTransaction='" + timeToPassTransaction + '\'' +
                ", initiatorTransactionKey='" + initiatorTransactionKey + '\'' +
                ", recipientTransactionIdentification='" + recipientTransactionIdentification + '\'' +
                ", cardHolderNumber='" + cardHolderNumber + '\'' +
                ", cardHolderName='" + cardHolderName + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", aid='" + aid + '\'' +
                ", arcq='" + arcq + '\'' +
                ", authorizationCode='" + authorizationCode + '\'' +
                ", iccRelatedData='" + iccRelatedData + '\'' +
                ", transactionReference='" + transactionReference + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", pinpadUsed='" + pinpadUsed + '\'' +
                ", userModelSale='" + userModelSale + '\'' +
                ", cne='" + cne + '\'' +
                ", cardBrand=" + cardBrand +
                ", instalmentTransaction=" + instalmentTransaction +
                ", transactionStatus=" + transactionStatus +
                ", instalmentType=" + instalmentType +
                ", typeOfTransactionEnum=" + typeOfTransactionEnum +
                '}';
    }

    public String getCne() {
        return cne;
    }

    public void setCne(String cne) {
        this.cne = cne;
    }
}
