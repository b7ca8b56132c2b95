package br.com.minonia.mobile.libctfclient.sdk;

import android.content.Intent;

/**
 * Holds one transaction's outcome as filled in by this package. Setters are protected and the
 * class is final, so only code in this package can fill a result in.
 */
public final class TefResult {


    /* Attributes
     ---------------------------------------------------------------------------------- */
    private String acquirer;
    private String additionalData;
    private String[] abbreviatedReceipt;
    private String[] customerSalesReceipt;
    private String[] display;
    private String[] storeSalesReceipt;
    /**
     * Boxed fields such as this one, authorizerNsu, searchTransactionID and nsuCTF stay null when
     * never set. Primitive fields read as 0 or false instead.
     */
    private Integer installments;
    private Intent intent;
    private Long authorizerNsu;
    private Long searchTransactionID;
    private Integer nsuCTF;
    /**
     * Holds the result of the related payment, so one result can nest another.
     */
    private TefResult paymentResult;
    private boolean automaticConfirmation;
    private boolean remoteConfirmation;
    private long transactionID;
    /**
     * Starts at -1 so that a result whose code was never set counts as not approved, since
     * nextTransaction accepts only 0.
     */
    private int returnCode = -1;
    private int sdkVersion;
    private int transactionNumber;
    private String transactionDateTime;
    private boolean searchTransaction;
    private String authorizerCode;
    private String approvalCode;
    private String brand;
    private String responseCode;
    private String errorCode;
    private String cardNumber;
    private String token;
    private String terminal;
    private String status;


    /* Constructors
     ---------------------------------------------------------------------------------- */
    protected TefResult(Intent resultIntent) {
        // Keeps the caller's Intent reference as given. Every other field keeps its default until
        // the package's setters fill it in.
        this.intent = resultIntent;
    }


    /* Public Methods
     ---------------------------------------------------------------------------------- */
    /**
     * Get transaction's Intent result.
     *
     * @return {@link Intent} reference.
     */
    public Intent getIntent() {
        return this.intent;
    }

    /**
     * Get transaction's ID.
     *
     * @return Transaction's id.
     */
    public long getTransactionID() {
        return transactionID;
    }

    protected void setTransactionID(long transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Get transaction's return code.
     *
     * @return Transaction's return code.
     */
    public int getReturnCode() {
        return returnCode;
    }

    protected void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Get content of popup messages displayed by the TEF.
     *
     * @return {@link String} array with content of the popup messages.
     */
    public String[] getDisplay() {
        // Returns the stored array itself, so a caller's changes show up in this result. The
        // receipt getters behave the same way.
        return display;
    }

    protected void setDisplay(String[] display) {
        this.display = display;
    }

    /**
     * Get authorizer's NSU.
     *
     * @return Authorizer's NSU.
     */
    public Long getAuthorizerNsu() {
        return authorizerNsu;
    }

    protected void setAuthorizerNsu(Long authorizerNsu) {
        this.authorizerNsu = authorizerNsu;
    }

    /**
     * Get transaction's response code.
     *
     * @return Response code.
     */
    public String getResponseCode() {
        return responseCode;
    }

    protected void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Get transaction's error code.
     *
     * @return Error code.
     */
    public String getErrorCode() {
        return errorCode;
    }

    protected void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Get card's number.
     *
     * @return Card's number.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    protected void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Get transaction's NSU.
     *
     * @return Transaction's NSU.
     */
    public Integer getNsuCTF() {
        return nsuCTF;
    }

    protected void setNsuCTF(Integer nsuCTF) {
        this.nsuCTF = nsuCTF;
    }

    /**
     * Get transaction's approval code.
     *
     * @return Approval code.
     */
    public String getApprovalCode() {
        return approvalCode;
    }

    protected void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    /**
     * Get the number of installments used on transaction.
     *
     * @return Number of installments.
     */
    public int getInstallments() {
        return installments == null ? 0 : installments;
    }

    protected void setInstallments(int installments) {
        this.installments = installments;
    }

    /**
     * Get brand's name.
     *
     * @return Brand's name.
     */
    public String getBrand() {
        return brand;
    }

    protected void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Get abbreviated receipt.
     *
     * @return {@link String} array with lines of the abbreviated receipt.
     */
    public String[] getAbbreviatedReceipt() {
        return abbreviatedReceipt;
    }

    protected void setAbbreviatedReceipt(String[] abbreviatedReceipt) {
        this.abbreviatedReceipt = abbreviatedReceipt;
    }

    /**
     * Get customer's sales receipt.
     *
     * @return {@link String} array with lines of the customer's sales receipt.
     */
    public String[] getCustomerSalesReceipt() {
        return customerSalesReceipt;
    }

    protected void setCustomerSalesReceipt(String[] customerSalesReceipt) {
        this.customerSalesReceipt = customerSalesReceipt;
    }

    /**
     * Get store's sales receipt.
     *
     * @return {@link String} array with lines of the store's sales receipt.
     */
    public String[] getStoreSalesReceipt() {
        return storeSalesReceipt;
    }

    protected void setStoreSalesReceipt(String[] storeSalesReceipt) {
        this.storeSalesReceipt = storeSalesReceipt;
    }

    /**
     * Get transaction's date/time.
     *
     * @return Transaction's date/time.
     */
    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    protected void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    /**
     * Get transaction's acquirer.
     *
     * @return Transaction's acquirer.
     */
    public String getAcquirer() {
        return acquirer;
    }

    protected void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }

    /**
     * Get transaction's authorizer code.
     *
     * @return Authorizer's code.
     */
    public String getAuthorizerCode() {
        return authorizerCode;
    }

    protected void setAuthorizerCode(String authorizerCode) {
        this.authorizerCode = authorizerCode;
    }

    /**
     * Get transaction's token.
     *
     * @return Transaction's token.
     */
    protected String getToken() {
        // Token and SDK version have protected getters, so only this package can read them.
        return token;
    }

    protected void setToken(String token) {
        this.token = token;
    }

    /**
     * Get the number of the transaction that has been performed.
     *
     * @return Number of the transaction.
     */
    public int getTransactionNumber() {
        return transactionNumber;
    }

    protected void setTransactionNumber(int transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    /**
     * Get SDK's version that is being used by the TEF.
     *
     * @return Version number of the TEF's SDK.
     */
    protected int getSdkVersion() {
        return sdkVersion;
    }

    protected void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Whether the transaction has been searched.
     *
     * @return True if the transaction has been searched. False otherwise.
     */
    public boolean isSearchTransaction() {
        return searchTransaction;
    }

    protected void setSearchTransaction(boolean searchTransaction) {
        this.searchTransaction = searchTransaction;
    }

    /**
     * Get the ID of the transaction that originated this search transaction.
     *
     * @return ID of the transaction that originated this search transaction.
     */
    public Long getSearchTransactionID() {
        return searchTransactionID;
    }

    protected void setSearchTransactionID(Long searchTransactionID) {
        this.searchTransactionID = searchTransactionID;
    }

    /**
     * Get the terminal on which the transaction was made.
     *
     * @return Terminal on which the transaction was made.
     */
    public String getTerminal() {
        return terminal;
    }

    protected void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Get the result of the related payment transaction.
     *
     * @return Payment transaction result.
     */

    public TefResult getPaymentResult() {
        return paymentResult;
    }

    protected void setPaymentResult(TefResult tefResult) {
        this.paymentResult = tefResult;
    }

    /**
     * Whether it is a transaction with automatic confirmation.
     *
     * @return True if it is a transaction with automatic confirmation.
     * False otherwise.
     */
    public boolean isAutomaticConfirmation() {
        return automaticConfirmation;
    }

    protected void setAutomaticConfirmation(boolean automaticConfirmation) {
        this.automaticConfirmation = automaticConfirmation;
    }

    /**
     * Whether it is a transaction with remote confirmation.
     *
     * @return True if it is a transaction with remote confirmation.
     * False otherwise.
     */
    public boolean isRemoteConfirmation() {
        return remoteConfirmation;
    }

    protected void setRemoteConfirmation(boolean remoteConfirmation) {
        this.remoteConfirmation = remoteConfirmation;
    }

    /**
     * Get the additional authorization data from a transaction.
     *
     * @return the additional authorization data from a transaction.
     */
    public String getAdditionalData() {
        return additionalData;
    }

    protected void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * Get transaction's status.
     *
     * @return Transaction's status.
     */

    public String getStatus() {
        return status;
    }

    protected void setStatus(String status) {
        this.status = status;
    }


    /* Private Methods
     ---------------------------------------------------------------------------------- */
    private LibCTFClient.IntentBuilder nextTransaction(int functionID) {

        /* In case this transaction was not approved */
        if (getReturnCode() != 0) return null;


        /* Otherwise, build an Intent */
        int nextTransactionNumber = getTransactionNumber();


        /* For transactions with remote confirmation, maintain the same transaction number,
           otherwise, increment by one */
        if (!isRemoteConfirmation())
            nextTransactionNumber++;

        // Builds the request that follows this result and carries its confirmation flags forward.
        // Any return code other than 0 yields null. With remote confirmation the transaction
        // number is kept, otherwise it is incremented: number 5 stays 5 with remote confirmation
        // and becomes 6 without.
        return LibCTFClient.IntentBuilder.from(functionID)
                .setTransactionNumber(nextTransactionNumber)
                .setAutomaticConfirmation(isAutomaticConfirmation())
                .setRemoteConfirmation(isRemoteConfirmation())
                .setIgnoreConfigConfirmation(true);
    }

}
