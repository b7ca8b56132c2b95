/*
 * Saves exception stack traces to an encrypted error-log file in the application cache, doing the
 * work on a background thread so the caller does not wait. Before each append, a separate header
 * file is written once with merchant and phone details taken from the session's user models. If
 * that header step fails, its own stack trace is appended to the error log.
 */
package stone.utils;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import stone.cache.ApplicationCache;
import stone.user.UserModel;

/**
 * Logger Class
 * This class is intended for internal use, it keeps an encrypted log of errors in the application cache.
 */
public class Logger {
    private final static String TAG = "Logger";
    private static final String divider = "====================================================================\n";

    /**
     * A null context drops the trace without any message, because addLog only starts its thread
     * when a context is present.
     */
    public static void saveStackTrace(final Context context, Exception ex) {
        addLog(context, stackTrace(ex));
    }

    private static String stackTrace(Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // Each entry begins with a "LOGGER:" marker and ends with three line breaks, so entries
        // stay apart when appended.
        return "LOGGER:\n" + sw.toString() + "\n\n\n";
    }

    /**
     * Each call starts a new thread. Exceptions inside it are printed and logged, never rethrown
     * to the caller.
     */
    private static void addLog(final Context context, final String toSave) {
        if (context != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        checkHeader(context);
                        appendLog(new ApplicationCache(context), toSave);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e(TAG, "run has error");
                    }
                }
            }.start();
        }
    }

    /**
     * Appending decrypts the whole existing log, joins the new text with a newline, and encrypts
     * and saves everything again, so each save costs time in proportion to the log's full size.
     */
    private static void appendLog(ApplicationCache cache, String toSave) {
        if (cache.checkIfCacheExists(GlobalInformations.FILE_ERROR_LOG)) {
            cache.saveObjectEncrypted(GlobalInformations.FILE_ERROR_LOG, cache.decryptFile(GlobalInformations.FILE_ERROR_LOG) + "\n" + toSave);
        } else {
            cache.saveObjectEncrypted(GlobalInformations.FILE_ERROR_LOG, toSave);
        }
    }

    /**
     * The header is written only when the header file is absent and the user model list is
     * non-empty. With no session or an empty list, nothing is saved and the check runs again on
     * the next log.
     */
    private static void checkHeader(final Context context) {
        ApplicationCache cache = new ApplicationCache(context);
        StringBuilder stringBuilder = new StringBuilder();

        if (!cache.checkIfCacheExists(GlobalInformations.FILE_HEADER)) {
            try {
                if (GlobalInformations.sessionApplication != null) {
                    if (GlobalInformations.sessionApplication.getUserModelList() != null) {
                        if (GlobalInformations.sessionApplication.getUserModelList().size() > 0) {
                            stringBuilder.append(divider);
                            for (UserModel model : GlobalInformations.sessionApplication.getUserModelList()) {
                                stringBuilder.append("\nNome: " + model.getMerchantName());
                                stringBuilder.append("\nSAK: " + model.getMerchantSak());
                                stringBuilder.append("\nModelo: " + model.getUserPhone().getMerchantPhoneModel());
                                stringBuilder.append("\nVersao do android: " + model.getUserPhone().getMerchantAndroidVersion());
                                // Produces one line such as "Endereco: street, neighborhood -
                                // district" from the merchant address parts.
                                stringBuilder.append(String.format("\nEndereco: %s, %s - %s", model.getMerchantAddress().getStreet(), model.getMerchantAddress().getNeighborhood(), model.getMerchantAddress().getDistric()));
                                stringBuilder.append("\n");
                            }
                            stringBuilder.append(divider + "\n\n");
                            cache.saveObjectEncrypted(GlobalInformations.FILE_HEADER, stringBuilder.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "checkHeader has error");
                // A failure here is written straight to the log, without running checkHeader again.
                try {
                    appendLog(cache, stackTrace(ex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Log.d("logger", "header already exists");
        }
    }
}
