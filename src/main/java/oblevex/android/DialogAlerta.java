/*
 * Builds AlertDialogs, using the title "Atenção" and the button "OK" when those texts are null or
 * empty. The static show only informs and ignores the click. The instance show cannot be
 * cancelled, so it closes only through a button. One listener serves both buttons, passing which
 * button and itemId to the activity when it implements OnDialogAlertaListener; otherwise the click
 * only closes the dialog.
 */
package oblevex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Modal alerts: a message with one button, or a question whose answer goes to the activity's
 * OnDialogAlertaListener with the id it was asked with.
 */
public class DialogAlerta {

    public static void show(Context ctx, String mensagem, String titulo, String textoBotao) {
        new AlertDialog.Builder(ctx)
                .setTitle(titulo == null || titulo.isEmpty() ? "Atenção" : titulo)
                .setMessage(mensagem)
                .setPositiveButton(textoBotao == null || textoBotao.isEmpty() ? "OK" : textoBotao, null)
                .show();
    }

    public void show(final Activity act, String mensagem, String titulo, String textoPositivo, String textoNegativo, final int itemId) {
        DialogInterface.OnClickListener clique = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (act instanceof OnDialogAlertaListener)
                    ((OnDialogAlertaListener) act).onDialogClick(dialog, which, itemId);
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(act)
                .setTitle(titulo == null || titulo.isEmpty() ? "Atenção" : titulo)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(textoPositivo == null || textoPositivo.isEmpty() ? "OK" : textoPositivo, clique);
        // Without a negative text the question has only the positive button.
        if (textoNegativo != null && !textoNegativo.isEmpty())
            b.setNegativeButton(textoNegativo, clique);
        b.show();
    }
}
