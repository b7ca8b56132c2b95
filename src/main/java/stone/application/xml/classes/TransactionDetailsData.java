/*
 * Carries the amounts, account type, chip data and products of one transaction as XML child
 * elements named by the aliases. The total amount and validity date stay as text, while the
 * currency is a primitive int. Products repeat as Pdct elements directly under this element
 * instead of inside a wrapper element.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import stone.application.xml.enums.AccountTypeEnum;

public class TransactionDetailsData {

    /**
     * Code of the currency of the total amount of the transaction.
     */
    @XStreamAlias("Ccy")
    public int currency;

    /**
     * Contains the total amount to be authorised.
     */
    @XStreamAlias("TtlAmt")
    public String totalAmount;

    /**
     * Identifies the consumer account that must be credited or debited.
     */
    @XStreamAlias("AcctTp")
    public AccountTypeEnum accountType;

    /**
     * Data about a recurring payment.
     */
    @XStreamAlias("RcrngTx")
    public RecurringTransactionData recurringTransaction;

    /**
     * The ICC (chip) data for a chip based transaction.
     */
    @XStreamAlias("ICCRltdData")
    public String iccRelatedData;

    /**
     * Contains the expiry date.
     */
    @XStreamAlias("VldtyDt")
    public String validityDate;

    /**
     * The field shares its name with its type DetailedAmount. Java resolves each use by context,
     * so both compile side by side.
     */
    @XStreamAlias("DtldAmt")
    public DetailedAmount DetailedAmount;

    /**
     * With XStreamImplicit, each ProductData is written as its own Pdct element directly inside
     * this element, and on reading every Pdct child is added to this list. No enclosing element
     * exists for the list. An instance built with new starts with an empty list, not null.
     */
    @XStreamImplicit(itemFieldName="Pdct")
    public List<ProductData> product = new ArrayList<>();



    /**
     * Because currency is a primitive int, it reads 0 when never set, so 0 cannot be told apart
     * from a missing Ccy value.
     */
    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public AccountTypeEnum getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountTypeEnum accountType) {
        this.accountType = accountType;
    }

    public RecurringTransactionData getRecurringTransaction() {
        return recurringTransaction;
    }

    public void setRecurringTransaction(RecurringTransactionData recurringTransaction) {
        this.recurringTransaction = recurringTransaction;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object.
     */
    public List<ProductData> getProduct() {
        return product;
    }

    /**
     * Replaces the list reference. Passing null leaves product null, so later getProduct calls
     * return null instead of an empty list.
     */
    public void setProduct(List<ProductData> product) {
        this.product = product;
    }

    public String getIccRelatedData() {
        return iccRelatedData;
    }

    public void setIccRelatedData(String iccRelatedData) {
        this.iccRelatedData = iccRelatedData;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public DetailedAmount getDetailedAmount() {
        return DetailedAmount;
    }

    public void setDetailedAmount(DetailedAmount detailedAmount) {
        this.DetailedAmount = detailedAmount;
    }
}
