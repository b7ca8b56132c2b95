/*
 * Carries the data of one payment transaction: type, amount, request id, email client, instalment
 * choice and the pinpad to use, plus an optional initiator key, short name and user model. The
 * amount is always stored as a digits-only string. Capture starts on, and disableCapture can only
 * switch it off.
 */
package stone.utils;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.user.UserModel;

/**
 * StoneTransaction Class
 * this class is supposed to store the information of a particular transaction object that will be sent to Stone, like value, transaction type, requestId and others.
 */

public class StoneTransaction {
    private String requestId;
    private String amount;
    private TypeOfTransactionEnum typeOfTransactionEnum;
    private String initiatorTransactionKey;
    /**
     * Has no setter, so it can be assigned only through a constructor or by other code in this
     * package.
     */
    PinpadObject pinpadObject;
    private UserModel userModel;
    /**
     * True by default; disableCapture is the only way to change it, and nothing switches it back
     * on.
     */
    private boolean capture = true;
    private String shortName;
    private InstalmentTransactionEnum instalmentTransactionEnum;
    private EmailClient emailClient;

    public StoneTransaction(TypeOfTransactionEnum typeOfTransactionEnum,
                            String amount,
                            String requestId,
                            EmailClient emailClient,
                            InstalmentTransactionEnum instalmentTransactionEnum,
                            PinpadObject pinpadObject) {
        this.typeOfTransactionEnum = typeOfTransactionEnum;
        // Removes every character except digits and dots, then drops the dots. For example, "R$
        // 12.50" gives "1250", and "10" stays "10", so an amount without a dot is taken as already
        // written in minor units. A null amount throws.
        this.amount = amount.replaceAll("[^0-9.]", "").replace(".", "");
        this.requestId = requestId;
        this.emailClient = emailClient;
        this.instalmentTransactionEnum = instalmentTransactionEnum;
        this.pinpadObject = pinpadObject;
    }

    /**
     * Leaves the amount, type, request id and the other fields null, except capture, which stays
     * true.
     */
    public StoneTransaction(PinpadObject pinpadObject) {
        this.pinpadObject = pinpadObject;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public InstalmentTransactionEnum getInstalmentTransactionEnum() {
        return instalmentTransactionEnum;
    }

    public void setInstalmentTransactionEnum(InstalmentTransactionEnum instalmentTransactionEnum) {
        this.instalmentTransactionEnum = instalmentTransactionEnum;
    }

    public TypeOfTransactionEnum getTypeOfTransaction() {
        return typeOfTransactionEnum;
    }

    public void setTypeOfTransaction(TypeOfTransactionEnum typeOfTransactionEnum) {
        this.typeOfTransactionEnum = typeOfTransactionEnum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount.replaceAll("[^0-9.]", "").replace(".", "");
    }

    public EmailClient getEmailClient() {
        return emailClient;
    }

    public void setEmailClient(EmailClient emailClient) {
        this.emailClient = emailClient;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public PinpadObject getPinpadObject() {
        return pinpadObject;
    }


    public String getInitiatorTransactionKey() {
        return initiatorTransactionKey;
    }

    public void setInitiatorTransactionKey(String initiatorTransactionKey) {
        this.initiatorTransactionKey = initiatorTransactionKey;
    }

    public boolean isCapture() {
        return capture;
    }

    public void disableCapture() {
        this.capture = false;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
