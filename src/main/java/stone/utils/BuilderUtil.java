/*
 * Turns a stored transaction plus merchant data into the BodyParameters for a receipt.
 * parseTransactionToBodyParameters is the entry point and calls the static helpers, none of which
 * hold state. They build the masked card number, the brand with debit or credit and instalment
 * text, a day/month/year date, an hours:minutes time, and the amount from cents.
 */
package stone.utils;

import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionObject;
import stone.email.BodyParameters;
import stone.user.UserModel;

public class BuilderUtil
{

    public static BodyParameters parseTransactionToBodyParameters(TransactionObject transactionObject, UserModel merchantData, boolean isTransactionReversal)
    {
        BodyParameters parameters = new BodyParameters();
        parameters.setCardBrand(getBrandAndTransactionInfo(transactionObject));
        parameters.setCompanyName(merchantData.getMerchantName());
        // Reversals get an empty company address; otherwise street, neighborhood and district are
        // joined with commas, so the merchant address must be non-null.
        if (!isTransactionReversal)
        {
            parameters.setCompanyAddress(merchantData.getMerchantAddress().getStreet() + ", " +
                    merchantData.getMerchantAddress().getNeighborhood() + ", " +
                    merchantData.getMerchantAddress().getDistric());
        }
        else
        {
            parameters.setCompanyAddress("");
        }
        parameters.setCompanyTaxDocumentNumber(merchantData.getMerchantDocumentNumber());
        parameters.setTransactionAid(transactionObject.getAid());
        parameters.setTransactionArqc(transactionObject.getArcq());
        parameters.setTransactionStoneId(transactionObject.getInitiatorTransactionKey());
        parameters.setClientName(transactionObject.getCardHolderName());
        parameters.setClientMaskedCardNumber(formatCard(transactionObject.getCardHolderNumber()));
        parameters.setTransactionDate(formatDate(transactionObject));
        parameters.setTransactionTime(formatHour(transactionObject));
        // getAmount is parsed as a long before conversion, so a non-numeric amount throws
        // NumberFormatException.
        parameters.setTransactionAmount(Utilities.parseCentsToAmount(Long.valueOf(transactionObject.getAmount())));

        return parameters;
    }

    /**
     * Keeps the last four characters behind a fixed mask; a number shorter than four characters
     * throws StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public static String formatCard(String cardNumber)
    {
        return String.format("**** **** **** %s", cardNumber.substring(cardNumber.length() - 4, cardNumber.length()));
    }

    public static String getBrandAndTransactionInfo(TransactionObject object)
    {
        String type = "";

        if (object.getTypeOfTransaction() == TypeOfTransactionEnum.DEBIT)
        {
            type = "DÉBITO";
        }
        else
        {
            type = "CRÉDITO";
        }
        // Gives text such as "BRAND - CRÉDITO 3x SEM JUROS", where BRAND is the card brand's
        // toString; every type other than DEBIT counts as credit.
        return String.format("%s - %s %s", object.getCardBrand().toString(), type, getTypeOfInstallment(object));
    }

    /**
     * Maps the instalment enum ordinal to text: 0 is À VISTA; 1 to 11 give ordinal + 1, so ordinal
     * 2 gives "3x SEM JUROS"; 12 or more give ordinal - 10, so ordinal 12 gives "2x COM JUROS".
     */
    private static String getTypeOfInstallment(TransactionObject object)
    {
        int ordinal = object.getInstalmentTransaction().ordinal();
        String type = "À VISTA";
        if (ordinal == 0)
        {
            type = "À VISTA";
        }
        else if (ordinal >= 1 && ordinal <= 11)
        {
            type = String.format("%dx SEM JUROS", object.getInstalmentTransaction().ordinal() + 1);
        }
        else
        {
            type = String.format("%dx COM JUROS", object.getInstalmentTransaction().ordinal() - 10);
        }

        return type;
    }

    /**
     * Reverses a year-month-day string into DD/MM/YYYY; fewer than three dash-separated parts
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String formatDate(TransactionObject object)
    {
        String[] date = object.getDate().split("-");
        return String.format("%s/%s/%s", date[2], date[1], date[0]);
    }

    /**
     * Keeps only the hours and minutes of an H:M:S time, dropping the seconds; a time with no
     * colon throws ArrayIndexOutOfBoundsException.
     */
    private static String formatHour(TransactionObject object)
    {
        String[] time = object.getTime().split(":");
        return String.format("%s:%s", time[0], time[1]);
    }
}
