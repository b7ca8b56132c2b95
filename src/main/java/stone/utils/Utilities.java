/*
 * Collects Android UI helpers that act on a single Activity held in a static field, plus stateless
 * string, color and money formatting. The constructor stores the Activity in that static field, so
 * each new instance replaces the Activity that every instance then uses. A Utilities object must
 * be built before any instance method is called.
 */
package stone.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.List;

public class Utilities {

    /**
     * Static, so it is shared across instances: the most recently constructed one wins.
     */
    static Activity activity;
    UserDeviceInfo userDeviceInfo;

    public Utilities(Activity activity) {
        Utilities.activity = activity;
        userDeviceInfo = new UserDeviceInfo();
    }

    public void changeStatusBarColor(int color) {
        // The status bar color setter exists only from Lollipop on; older devices just get a log
        // entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw the system bar background, or the color set next does not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else
            logErro("SDK_INT < LOLLIPOP");
    }

    public void logErro(String message) {
        Log.e("logErro", message);
    }

    public Drawable getDrawable(int id) {
        Drawable drawable;
        if (userDeviceInfo.isNeededSupport()) {
            drawable = ContextCompat.getDrawable(activity, id);
        } else
            drawable = ResourcesCompat.getDrawable(activity.getResources(), id, null);
        return drawable;
    }

    public void setAdapterToSpinner(final List<Spinner> spinners, final List<Integer> arrays) {
        // Spinners and array resource ids are paired by index, so arrays needs at least as many
        // entries as spinners.
        for (int i = 0; i < spinners.size(); i++) {
            ArrayAdapter<CharSequence>
                    adapter = ArrayAdapter.createFromResource(activity, arrays.get(i), android.R.layout.simple_spinner_dropdown_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinners.get(i).setAdapter(adapter);
        }
    }

    public void showToastFromBackground(final String message) {
        try {
            // With no Activity nothing is shown; otherwise the toast is posted to the UI thread,
            // so callers on any thread may use this.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkIfdeveloperIsASuperUser(int userId) {
        // True only when a user model exists for the id and its code equals 1908.
        return GlobalInformations.getUserModel(userId) != null && GlobalInformations.getUserModel(userId).getUserCode() == 1908 ? true : false;
    }

    public static class STRINGS {
        public static String normalizeString(String s) {
            // NFD splits accented letters into a base letter plus combining marks, and the regex
            // drops the marks, so "é" becomes "e".
            return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }
    }

    public static class COLORS {
        public static String parseToTransparentColor(int alphaPercent, String color) {
            // For example 50 and "#FF0000" give "#80FF0000".
            return "#" + parsePercentToHex(alphaPercent) + color.replace("#", "");
        }

        private static String parsePercentToHex(int percent) {
            // For example 5% gives 12.75, rounded to 13, hex "D", padded to "0D".
            double alpha_ = 255 * ((double) percent / 100);
            String hex_double = Integer.toHexString((int) (Math.round(alpha_))).toUpperCase();
            return hex_double.length() == 1 ? "0" + hex_double : hex_double;
        };
    }

        public static String parseCentsToAmount(long cents) {
            Double amount = Double.parseDouble(cents + "") / 100;
            DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
            // Under one dollar the pattern has no integer digit, so 5 cents formats as ".05"
            // (length 3) and gets a leading "0".
            return decimalFormat.format(amount).length() == 3 ? "0" + decimalFormat.format(amount) : decimalFormat.format(amount);
        }

        public void closeKeyBoard(){
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    }
