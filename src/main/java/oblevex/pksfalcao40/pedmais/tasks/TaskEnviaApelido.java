/*
 * Sends the current ticket's nickname to the server on a worker thread while a progress dialog is
 * shown, then passes the result and a message to the caller's IComunicacaoGeral. onPreExecute
 * creates and shows the dialog. doInBackground reads the ticket number, subticket and nickname
 * from the shared InfoControle and calls the connector. onPostExecute reports back and hides the
 * dialog. sMensagem carries text from the worker thread to the UI thread.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorEnviaPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskEnviaApelido extends AsyncTask<Void, String, Boolean> {
    private Context context = null;
    private IComunicacaoGeral comunicacaoGeral = null;
    /**
     * Written in doInBackground and read in onPostExecute; it stays empty if nothing sets it.
     */
    private String sMensagem = "";
    private AlertDialog alertDialog = null;

    public TaskEnviaApelido(Context context, IComunicacaoGeral comunicacaoGeral) {
        this.context = context;
        this.comunicacaoGeral = comunicacaoGeral;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        alertDialog = Apoio.criarProgressBar(context);
        alertDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InfoControle infoControle = null;
        String sTipoMesa = "";
        ConectorEnviaPedido enviaPedido = null;
        Boolean bRetorno = false;

        try {
            infoControle = Apoio.getInfoControle();
            sTipoMesa = Apoio.getTipoComanda();
            // A comanda type of "5" is sent to the server as "4"; every other value passes through
            // unchanged.
            if (sTipoMesa.equals("5"))
                sTipoMesa = "4";

            enviaPedido = new ConectorEnviaPedido();
            bRetorno = enviaPedido.enviaDadosApelido(infoControle.getNumeroTicket(), infoControle.getSubticket(), Apoio.getUsaSubticket(), sTipoMesa, infoControle.getApelido(), Apoio.getSenha(), Apoio.getAPIKEY(), context);
            // The connector's message is kept whatever enviaDadosApelido returned, so the caller
            // can receive text together with true.
            sMensagem = enviaPedido.getMensagem();
        } catch (Exception e) {
            // On any exception bRetorno stays false and the message becomes the formatted error,
            // so the caller still gets its callback.
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(getClass(), e);
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean bRetorno) {
        try {
            // Request code 0 plus getClass() lets a shared callback tell which task finished.
            comunicacaoGeral.comunicaGeral(getClass(), 0, bRetorno, sMensagem);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(context, null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao));
        } finally {
            // Runs in finally, so the progress dialog is hidden even when the callback throws.
            Apoio.escondeProgressBar(alertDialog);
        }
    }
}
