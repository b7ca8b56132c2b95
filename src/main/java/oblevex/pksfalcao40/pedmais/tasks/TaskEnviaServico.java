/*
 * Changes the service charge to the given value through RNConta on a worker thread while a
 * progress dialog is shown. The result and RNConta's message go to IComunicacaoGeral. The dialog
 * is hidden after the callback whether or not the callback throws.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.rn.RNConta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskEnviaServico extends AsyncTask<Void, String, Boolean> {
    private Context context = null;
    private IComunicacaoGeral comunicacaoGeral = null;
    private String sMensagem = "";
    /**
     * Passed to RNConta exactly as received; this class applies no range check to it.
     */
    private double dServico = 0D;
    private AlertDialog alertDialog = null;

    public TaskEnviaServico(Context context, IComunicacaoGeral comunicacaoGeral, double dServico) {
        this.context = context;
        this.comunicacaoGeral = comunicacaoGeral;
        this.dServico = dServico;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        alertDialog = Apoio.criarProgressBar(context);
        alertDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean bRetorno = false;

        try {
            RNConta rnConta = new RNConta();
            bRetorno = rnConta.alteraTaxaServico(context, dServico);
            // Copied whatever the result, so the caller may get a message alongside true.
            sMensagem = rnConta.sMensagem;
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            // An exception leaves bRetorno false and turns the error into the message.
            sMensagem = Apoio.getMsgErr(getClass(), e);
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean bRetorno) {
        try {
            // Uses the same request code 0 as the other tasks; the class passed in identifies the
            // sender.
            comunicacaoGeral.comunicaGeral(getClass(), 0, bRetorno, sMensagem);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(context, null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao));
        } finally {
            // Runs in finally, so the dialog closes even after a callback error.
            Apoio.escondeProgressBar(alertDialog);
        }
    }
}
