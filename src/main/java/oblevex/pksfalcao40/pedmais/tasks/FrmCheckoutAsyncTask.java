/*
 * Checks a given ticket and subticket for checkout on a background thread and shows the outcome on
 * the FrmCheckout screen. doInBackground stores the connector's message in _sMensagemResultado on
 * success and in _sMensagem on any failure. onPostExecute passes true or false with the matching
 * text to defineFundo. Failures in the background step therefore reach the screen through
 * defineFundo, and only errors in the UI step open an alert.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import static oblevex.pksfalcao40.pedmais.util.Apoio.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorCheckout;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckout;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;

public class FrmCheckoutAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity = null;
    private Context _context = null;
    private String _sMensagem = "";
    private String _sMensagemResultado = "";
    private ProgressDialog progressDialog = null;
    private String _sTicket = "";
    private String _sSubticket = "";

    /**
     * Ticket and subticket come from the caller instead of InfoControle, so any ticket can be
     * checked.
     */
    public FrmCheckoutAsyncTask(Context context, String sTicket, String sSubticket) {

        activity = (Activity) context;
        _context = context;
        _sTicket = sTicket;
        _sSubticket = sSubticket;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = criarProgressDialog(_context);
        progressDialogMensagem(progressDialog, "Processando....");
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        boolean bProcessou = false;

        try {

            Bloqueio oBloqueio = new Bloqueio();
            if (oBloqueio.liberado(activity)) {

                ConectorCheckout oConectorCheckout = new ConectorCheckout();

                // The raw comanda type is sent here, and "5" is not mapped to "4" as in the
                // cancellation task.
                bProcessou = oConectorCheckout.validaTicketCheckout(FrmCheckoutAsyncTask.class,getSenha(),
                                                                   _sTicket,_sSubticket,getTipoComanda(),
                                                                   getUsaSubticket(),getAPIKEY(),_context);
                if (bProcessou) {

                    _sMensagemResultado = oConectorCheckout.getMensagem();

                } else {

                    _sMensagem = oConectorCheckout.getMensagem();
                }

            } else {
                // A blocked state is shown on the screen as a failure with Bloqueio's message.
                _sMensagem = oBloqueio.getMensagem();
            }


        } catch (Exception e) {
            // The exception leaves bProcessou false, so the error text is shown through
            // defineFundo(false, ...).
            String sNumeroErro = Oblevex.localErro(FrmCheckoutAsyncTask.class, e);

            LogTrace.escreve(sNumeroErro, getPathLogs(_context), getArqErr());

            _sMensagem = Apoio.getMsgErr(e);
        }

        return bProcessou;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            fecharProgressDialog(progressDialog);

            if (result) {

                // This cast needs the task to be started from a FrmCheckout, and a
                // ClassCastException falls to the catch below and becomes an alert.
                FrmCheckout oFrmCheckout = (FrmCheckout) activity;
                oFrmCheckout.defineFundo(true,_sMensagemResultado);

            } else {

                FrmCheckout oFrmCheckout = (FrmCheckout) activity;
                oFrmCheckout.defineFundo(false,_sMensagem);

            }

        } catch (Exception e) {
            String sNumeroErro = Oblevex.localErro(FrmCheckoutAsyncTask.class, e);

            LogTrace.escreve(sNumeroErro, getPathLogs(_context), getArqErr());

            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }
}
