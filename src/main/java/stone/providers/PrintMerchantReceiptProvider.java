/*
 * Builds and prints the merchant copy of the receipt for one stored transaction as a background
 * task. After the parent's validations and pinpad model check, it loads the transaction by id. It
 * then fills the inherited listToPrint from the transaction and the merchant user. Finally it
 * prints the logo and the list, then calls printStep three times, all between beginOfPrint and
 * endPrint. If the logo check fails, the logo is uploaded and the method runs again from the
 * start. The method always returns null and reports its outcome through success and errorsList.
 */
package stone.providers;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import stone.application.enums.ErrorsEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.user.UserModel;
import stone.utils.Logger;
import stone.utils.PinpadObject;
import stone.utils.PrintObject;

public class PrintMerchantReceiptProvider extends PrintReceiptProvider {

    public PrintMerchantReceiptProvider(Context context, PinpadObject pinpadObject, int transactionId, UserModel userModel) {
        super(context, pinpadObject, transactionId, userModel);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        try {

            //Step 1
            runValidations();

            //Step 2
            checkPinpadModel();

            // Step 3
            TransactionDAO dbHelper = new TransactionDAO(getContext());
            // The DAO is closed right after the lookup, so everything below works only on the
            // returned object.
            TransactionObject transactionObject = dbHelper.findTransactionWithId(transactionId);
            dbHelper.close();

            if (transactionObject != null) {

                // STEP 04 : PREPARE toPrint List
                publishProgress("Preparando comprovante");
                if (checkIfStoneLogoExists(stoneLogo)) {

                    String date, hour, actualDate;
                    date = transactionObject.getDate();
                    hour = transactionObject.getTime();
                    String[] dateSplit = date.split("-");
                    String[] hourSplit = hour.split(":");
                    // The stored date is split on '-' as year, month, day, and the time on ':'.
                    // The parts are rearranged into dd/MM/yyyy HH:mm, and anything after the
                    // minutes is dropped.
                    actualDate = String.format("%s/%s/%s %s:%s", dateSplit[2], dateSplit[1], dateSplit[0], hourSplit[0], hourSplit[1]);

                    double amount;
                    DecimalFormat df;

                    // The amount is stored as text in cents, so "123456" becomes 1234.56. It is
                    // formatted with two decimals and the default locale's grouping and decimal
                    // separators.
                    amount = Double.parseDouble(transactionObject.getAmount()) / 100;
                    df = new DecimalFormat("#,###.00");

                    listToPrint.add(new PrintObject("Credenciadora Banco PAN", PrintObject.SMALL, PrintObject.CENTER));
                    listToPrint.add(new PrintObject("Via Estabelecimento", PrintObject.SMALL, PrintObject.CENTER));
                    listToPrint.add(new PrintObject(String.format("%s - %s", transactionObject.getCardBrand(), getValueOfParcels(transactionObject)), PrintObject.MEDIUM, PrintObject.CENTER));
                    listToPrint.add(new PrintObject(transactionObject.getCardHolderNumber(), PrintObject.MEDIUM, PrintObject.CENTER));
                    if (this.isReprintImageLogo())
                        listToPrint.add(new PrintObject("ReprintList", PrintObject.BIG, PrintObject.CENTER));
                    listToPrint.add(new PrintObject("________________________", PrintObject.BIG, PrintObject.CENTER));
                    listToPrint.add(new PrintObject(userModel.getMerchantName(), PrintObject.MEDIUM, PrintObject.CENTER));
                    listToPrint.add(new PrintObject("CNPJ: " + userModel.getMerchantDocumentNumber(), PrintObject.SMALL, PrintObject.LEFT));
                    listToPrint.add(new PrintObject("AID: " + transactionObject.getAid() + " - ARCQ: " + transactionObject.getArcq(), PrintObject.SMALL, PrintObject.LEFT));
                    listToPrint.add(new PrintObject("Serial: " + transactionObject.getPinpadUsed(), PrintObject.SMALL, PrintObject.LEFT));
                    listToPrint.add(new PrintObject("STONE ID: " + transactionObject.getRecipientTransactionIdentification(), PrintObject.SMALL, PrintObject.LEFT));
                    listToPrint.add(new PrintObject(actualDate, PrintObject.MEDIUM, PrintObject.LEFT));
                    listToPrint.add(new PrintObject("________________________", PrintObject.BIG, PrintObject.CENTER));
                    // Trailing whitespace is removed from the holder name before printing.
                    listToPrint.add(new PrintObject(transactionObject.getCardHolderName().replaceAll("\\s+$", ""), PrintObject.MEDIUM, PrintObject.LEFT));
                    // The pattern has no required integer digit, so an amount below 1 formats to
                    // three characters, such as ".50" for 50 cents. A leading 0 is added in that
                    // case, giving "R$ 0.50".
                    if (df.format(amount).length() == 3)
                        listToPrint.add(new PrintObject("Valor: R$ 0" + df.format(amount), PrintObject.BIG, PrintObject.LEFT));
                    else
                        listToPrint.add(new PrintObject("Valor: R$ " + df.format(amount), PrintObject.BIG, PrintObject.LEFT));
                    listToPrint.add(new PrintObject(" ", PrintObject.MEDIUM, PrintObject.CENTER));

                    // expected receipt date: 2 days for debit, 30 days otherwise
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    // The date part of actualDate is parsed back with the same dd/MM/yyyy pattern,
                    // so the string built above must keep that day/month/year order.
                    if (transactionObject.getTypeOfTransaction() == TypeOfTransactionEnum.DEBIT) {
                        listToPrint.add(new PrintObject("* Data prevista para ", PrintObject.MEDIUM, PrintObject.CENTER));
                        listToPrint.add(new PrintObject("recebimento: " + format.format(addDays(format.parse(actualDate.split(" ")[0]), 2)), PrintObject.MEDIUM, PrintObject.CENTER));
                    } else {
                        listToPrint.add(new PrintObject("* Data prevista para ", PrintObject.MEDIUM, PrintObject.CENTER));
                        listToPrint.add(new PrintObject("recebimento: " + format.format(addDays(format.parse(actualDate.split(" ")[0]), 30)), PrintObject.MEDIUM, PrintObject.CENTER));
                    }
                    listToPrint.add(new PrintObject(" ", PrintObject.MEDIUM, PrintObject.CENTER));

                    listToPrint.add(new PrintObject(" ", PrintObject.MEDIUM, PrintObject.CENTER));

                    // Output runs between beginOfPrint and endPrint. success is set only after
                    // endPrint returns without throwing.
                    beginOfPrint();

                    //Step 5 - Print logo
                    printStoneLogo();

                    //Step 6 - Format List if necessary
                    formatListIfNecessary();

                    publishProgress("Imprimindo..");
                    printList();
                    printStep();
                    printStep();
                    printStep();

                    endPrint();
                    success = true;
                } else {
                    // After the logo upload, the method calls itself with the same arguments and
                    // discards the result. This repeats the validations, the lookup and the list
                    // building.
                    uploadAndSendLogo();
                    doInBackground(objects);
                }

            } else {
                // Records TRANSACTION_NOT_FOUND and then throws, so the catch logs the message and
                // success is not set.
                errorsList.add(ErrorsEnum.TRANSACTION_NOT_FOUND);
                throw new Exception("There's no transaction with this ID in transaction base.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.saveStackTrace(getContext(), e);
        }
        return null;
    }


}
