/*
 * Holds process-wide static state that other classes read and change directly: the session
 * application, whose user model list feeds getUserModel, isDeveloper and developerMode, and a list
 * of connected pinpads with their open Bluetooth sockets. Pinpads enter the list through addPinpad
 * and leave it through removePinpadAtIndex or removeAllPinpadsFromList, both of which close the
 * socket first. getPinpadListSize reports null when nothing is connected. If the default Bluetooth
 * adapter is off, it also empties the list, so isConnectedToPinpad then reports false. The rest is
 * fixed file names, endpoints and shared date formatters.
 */
package stone.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stone.application.SessionApplication;
import stone.user.Partner;
import stone.user.UserModel;

/**
 * Global Class
 * This class stores app-wide values that you can access from any other part of the application.
 */
@Deprecated
public class GlobalInformations extends Application {
    public static final String FILE_MERCHANT = "merchant_info.txt";
    public static final String FILE_TABLE_AID = "aid.txt";
    public static final String FILE_TABLE_CAPK = "capk.txt";
    public static final String FILE_TARGE_PASS = "targe.txt";
    public static final String FILE_HEADER = "header.txt";
    public static final String FILE_ERROR_LOG = "error_log.txt";

    public static final String INGENICO = "INGENICO";
    public static final String SDK_VERSION = "10";
    public static final String FILE_LOGO_STONE_BMP = "STONE.BMP";
    public static final String FILE_REPRINT_STONE_BMP = "STNRP.BMP";

    /**
     * Returns null when there is no session, no list, or an empty list. Otherwise it hands the
     * index straight to List.get, so an index past the end throws IndexOutOfBoundsException rather
     * than returning null.
     */
    public static UserModel getUserModel(int index) {
        if (sessionApplication != null && sessionApplication.getUserModelList() != null) {
            if (sessionApplication.getUserModelList().size() > 0) {
                return sessionApplication.getUserModelList().get(index);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static SessionApplication sessionApplication;
    /**
     * Read once when the class loads; getPinpadListSize checks this adapter's enabled state on
     * every call.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * SimpleDateFormat keeps mutable parsing state, so concurrent use of these shared formatters
     * needs outside synchronization.
     */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set by RequestAsyncTaskAbstract.discoverError to a random digit string when it sees error
     * code 70.
     */
    public static String alternativeTabVer = null;
    public static String URL_STONE_LOGO = "http://www.vendor.example/docs/img/logo-recibo.png";

    /**
     * Entries are matched through PinpadObject.equals(PinpadObject), which compares MAC addresses.
     * addPinpad does not check for duplicates, so callers can use checkPinpadAtList first.
     */
    protected static List<PinpadObject> pinpadObjectList = new ArrayList<>();

    public static final String URL_HTTPS_AUTHORIZER = "https://auth.vendor.example/Authorize";
    public static final String URL_HTTPS_CANCELLATION = "https://auth.vendor.example/Cancellation";
    public static final String URL_HTTPS_EMAIL = "https://mail.vendor.example/send";
    public static final String URL_HTTPS_TMS = "https://tms.vendor.example" + "/Report";
    public static final String URL_HTTPS_TMS_STAGING = "https://tms.vendor.example" + "/Report";

    private static final String TEST_URL_AUTHORIZE = "sandbox-auth.vendor.example";
    private static final String URL_AUTHORIZE = "auth.vendor.example";

    public static final String TEST_URL_HTTPS_AUTHORIZER = "https://" + TEST_URL_AUTHORIZE + "/Authorize";
    public static final String TEST_URL_HTTPS_CANCELLATION = "https://" + TEST_URL_AUTHORIZE + "/Cancellation";

    private static final String URL_TMS = "tms.vendor.example";
    private static final String URL_TMS_STAGING = "tms.vendor.example";

    public static void addPinpad(PinpadObject pinpadObject) {
        pinpadObjectList.add(pinpadObject);
    }

    public static PinpadObject getPinpadFromListAt(int index) {
        return pinpadObjectList.get(index);
    }

    /**
     * True only when the session list is non-empty and the given model's user code is positive;
     * the model is not looked up in that list.
     */
    public static boolean isDeveloper(UserModel userModel) {
        if (sessionApplication != null && sessionApplication.getUserModelList() != null) {
            if (!sessionApplication.getUserModelList().isEmpty() && userModel != null) {
                if (userModel.getUserCode() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Takes the head element as many times as the list held at the start, closing each socket as
     * it goes. The first exception ends the loop. Pinpads already taken stay out of the list and
     * the rest stay in. For example, with three pinpads, if the second socket's close throws, one
     * pinpad is left.
     */
    public static void removeAllPinpadsFromList() {
        try {
            int quantity = pinpadObjectList.size();
            for (int i = 0; i < quantity; i++) {
                PinpadObject pinpadObject = pinpadObjectList.remove(0);
                pinpadObject.getBluetoothSocket().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null rather than 0 for an empty list, so callers must null-check before comparing,
     * as isConnectedToPinpad and checkTheError do. Calling it with Bluetooth disabled clears the
     * list as a side effect.
     */
    public static Integer getPinpadListSize() {
        if (pinpadObjectList == null) {
            return null;
        } else if (pinpadObjectList.isEmpty()) {
            return null;
        } else if (!bluetoothAdapter.isEnabled()) {
            removeAllPinpadsFromList();
            return null;
        } else {
            return pinpadObjectList.size();
        }
    }

    /**
     * Takes the pinpad itself, not an index. The socket is closed before the list is searched, and
     * an exception from close skips the removal and the log.
     */
    public static void removePinpadAtIndex(PinpadObject pinpadObject) {
        if (pinpadObject != null) {
            try {
                pinpadObject.getBluetoothSocket().close();
                for (int i = 0; i < pinpadObjectList.size(); i++) {
                    if (pinpadObject.equals(pinpadObjectList.get(i)))
                        pinpadObjectList.remove(i);
                }
                Log.d("PinpadList", "List of connections: " + pinpadObjectList.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Log.e("GlobalInformations", "Pinpad passed to remove is null");
        }
    }

    public static boolean checkPinpadAtList(PinpadObject pinpadObject) {
        for (PinpadObject item : pinpadObjectList) {
            if (item.equals(pinpadObject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls getPinpadListSize twice, and either call can clear the list if Bluetooth has been
     * turned off.
     */
    public static boolean isConnectedToPinpad() {
        if (getPinpadListSize() != null && getPinpadListSize() > 0) {
            if (getPinpadFromListAt(0) != null)
                return true;
        }
        return false;
    }

    /**
     * For each position, a Partner is built from the current model and inserted at i. The
     * original, now shifted to i+1, is removed, so the list keeps its size and each entry is
     * replaced in place. Any exception, including a null session, is only logged, and entries
     * already replaced stay replaced.
     */
    public static void developerMode() {
        try {
            for (int i = 0; i < sessionApplication.getUserModelList().size(); i++) {
                Partner partner = new Partner(getUserModel(i));
                sessionApplication.getUserModelList().add(i, partner);
                sessionApplication.getUserModelList().remove(i + 1);
                Log.e("Partner", "Successfully changed!");
            }
        } catch (Exception ex) {
            Log.e("Partner", "Error in parse your profile to partner");
        }

    }
}
