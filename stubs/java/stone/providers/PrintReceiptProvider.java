// Stand-in for the missing stone.providers.PrintReceiptProvider of the card-terminal SDK, written from its callers: no pinpad printer is there, so validation fails.
package stone.providers;

import android.content.Context;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import stone.database.transaction.TransactionObject;
import stone.user.UserModel;
import stone.utils.PinpadObject;
import stone.utils.PrintObject;
import stone.utils.RequestAsyncTaskAbstract;

public class PrintReceiptProvider extends RequestAsyncTaskAbstract {
    protected List<PrintObject> listToPrint = new ArrayList<>();
    protected String stoneLogo;
    protected int transactionId;
    protected UserModel userModel;
    public PrintReceiptProvider(Context context, PinpadObject pinpadObject, int transactionId, UserModel userModel) {
        super(context);
        this.transactionId = transactionId;
        this.userModel = userModel;
    }
    protected void runValidations() throws Exception { throw new Exception("No pinpad printer in this build"); }
    protected void checkPinpadModel() { }
    protected boolean checkIfStoneLogoExists(String logo) { return true; }
    protected void uploadAndSendLogo() { }
    protected boolean isReprintImageLogo() { return false; }
    protected String getValueOfParcels(TransactionObject transactionObject) { return String.valueOf(transactionObject.getInstalmentTransaction()); }
    protected Date addDays(Date date, int days) { Calendar c = Calendar.getInstance(); c.setTime(date); c.add(Calendar.DATE, days); return c.getTime(); }
    protected void beginOfPrint() { }
    protected void printStoneLogo() { }
    protected void formatListIfNecessary() { }
    protected void printList() { }
    protected void printStep() { }
    protected void endPrint() { }
}
