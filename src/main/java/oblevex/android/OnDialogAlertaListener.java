/*
 * Callback that DialogAlerta's question calls on its activity; itemId tells apart several
 * questions on one screen.
 */
package oblevex.android;

import android.content.DialogInterface;

/**
 * Receives the button pressed on a question of DialogAlerta, with the id the question was shown
 * with.
 */
public interface OnDialogAlertaListener {
    void onDialogClick(DialogInterface dialog, int which, int itemId);
}
