/*
 * Serves as the base AsyncTask for requests: doInBackground returns null here and is meant to be
 * overridden. Work runs in a set order. onPreExecute creates a fresh error list and, only when
 * workInBackground is false, shows a progress dialog. Subclass work then sets success and fills
 * the error list, with discoverError turning numeric codes into ErrorsEnum values. onPostExecute
 * closes the dialog and calls the callback's onSuccess or onError based on success.
 */
package stone.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stone.application.enums.ErrorsEnum;
import stone.application.interfaces.StoneCallbackInterface;

public class RequestAsyncTaskAbstract extends AsyncTask<Object, Object, Object> {
    /**
     * Milliseconds per second, for subclasses that wait or time out.
     */
    protected int SECOND = 1000;
    protected ProgressDialog dialog;
    private String dialogMessage;
    private String dialogTitle;
    /**
     * Defaults to true, so no dialog appears unless this is set to false before execute.
     */
    private boolean workInBackground = true;
    private Context context;
    protected boolean success = false;
    StoneCallbackInterface connectionCallback;
    Activity activity;
    /**
     * Null until onPreExecute runs, so getListOfErrors returns null and theListHasError throws if
     * called before execute.
     */
    protected List<ErrorsEnum> errorsList;

    public RequestAsyncTaskAbstract(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorsList = new ArrayList<>();
        if (!isWorkInBackground()) {
            if (context != null) {
                // The dialog cannot be cancelled by the user, and the context has to be able to
                // show a dialog, such as an Activity.
                dialog = ProgressDialog.show(getContext(), getDialogTitle(), getDialogMessage(), false, false);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public boolean isWorkInBackground() {
        return workInBackground;
    }

    public void setWorkInBackground(boolean workInBackground) {
        this.workInBackground = workInBackground;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Runs on the UI thread. The dialog is dismissed before the callback runs, and a null callback
     * means no one is told the result.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        tryCloseDialog();

        if (connectionCallback != null) {
            if (success) {
                connectionCallback.onSuccess();
            } else {
                connectionCallback.onError();
            }
        }
    }

    /**
     * The first progress value must be a String, or the cast throws ClassCastException.
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage((String) values[0]);
        }
    }

    private void tryCloseDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public StoneCallbackInterface getConnectionCallback() {
        return connectionCallback;
    }

    public void setConnectionCallback(StoneCallbackInterface connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public List<ErrorsEnum> getListOfErrors() {
        return errorsList;
    }

    /**
     * Identity comparison works here because enum constants are singletons.
     */
    public boolean theListHasError(ErrorsEnum errorsEnum) {
        for (int i = 0; i < errorsList.size(); i++) {
            if (errorsList.get(i) == errorsEnum) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records an I/O error when a pinpad is still listed, and otherwise records that no connection
     * was found. Because getPinpadListSize clears the list when Bluetooth is off, that case ends
     * up as not found.
     */
    protected void checkTheError() {
        if (GlobalInformations.getPinpadListSize() != null && GlobalInformations.getPinpadListSize() > 0) {
            errorsList.add(ErrorsEnum.IO_ERROR_WITH_PINPAD);
        } else {
            errorsList.add(ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND);
        }
    }

    /**
     * Passes an empty params array, so doInBackground receives zero objects.
     */
    public void execute() {
        super.execute();
    }

    /**
     * Appends rather than replaces, so several codes seen in one run all stay in the list. Any
     * code not listed, such as 0 or 99, becomes GENERIC_ERROR.
     */
    public void discoverError(int errorCode) {
        switch (errorCode) {
            case 60:
                errorsList.add(ErrorsEnum.CARD_REMOVED_BY_USER);
                break;
            case 20:
                errorsList.add(ErrorsEnum.NEED_LOAD_TABLES);
                break;
            case 42:
                errorsList.add(ErrorsEnum.PINPAD_WITHOUT_STONE_KEY);
                break;
            case 13:
                errorsList.add(ErrorsEnum.OPERATION_CANCELLED_BY_USER);
                break;
            case 12:
                errorsList.add(ErrorsEnum.TIME_OUT);
                break;
            case 61:
                errorsList.add(ErrorsEnum.CANT_READ_CARD_HOLDER_INFORMATION);
                break;
            case 70:
                Random random = new Random();
                double result = random.nextDouble();
                // A random double in [0, 1) scaled by 1E10 and cut to a long gives at most ten
                // digits. For example, 0.123456789012 gives 1234567890, and 0.0123 gives
                // 123000000, which has only nine.
                GlobalInformations.alternativeTabVer = String.valueOf((long) (result * 1E10));
                errorsList.add(ErrorsEnum.INVALID_TRANSACTION);
                break;
            case 68:
                errorsList.add(ErrorsEnum.CANT_READ_CHIP_CARD);
                break;
            default:
                errorsList.add(ErrorsEnum.GENERIC_ERROR);
                break;
        }
    }

    /**
     * Logs only when the user code of the model at index 0 equals 1908, so a model must exist
     * there or this throws. The message is logged in 1000-character pieces. For example, 2500
     * characters gives quantity 2 and pieces [0,1000), [1000,2000) and [2000,2500). Exactly 2000
     * characters yields a final empty piece.
     */
    public void showLongMessagesInLogcat(String message) {
        if (GlobalInformations.getUserModel(0).getUserCode() == 1908) {
            int max_size = 1000;
            int quantity = (message.length() / max_size);
            for (int i = 0; i <= quantity; i += 1)
                Log.v("LongMessage", message.substring(i * max_size, (i + 1) * max_size > message.length() ? message.length() : (i + 1) * max_size));
        }
    }
}
