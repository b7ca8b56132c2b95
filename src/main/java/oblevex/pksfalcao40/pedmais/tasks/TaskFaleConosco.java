/*
 * Loads the reseller's data from the server while a progress dialog shows "Carregando...", then
 * hands the data to FrmFaleConosco to fill its labels. The activity given to the constructor must
 * be a FrmFaleConosco, since onPostExecute casts it. The progress dialog is closed in a finally
 * block.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConfig;
import oblevex.conectorc8.Revendedor;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmFaleConosco;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskFaleConosco extends AsyncTask<Void, Void, Boolean> {
    private Activity activity = null;
    private String sMensagem = "";
    private ProgressDialog progressDialog = null;
    /**
     * Remains null when the request throws, and that null is passed on to defineDadosLabel.
     */
    private Revendedor revendedor = null;

    public TaskFaleConosco(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = Apoio.criarProgressDialog(activity);
        Apoio.progressDialogMensagem(progressDialog, "Carregando...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Reset at the start of each run so no earlier result is reused.
        revendedor = null;
        Boolean bRetorno = false;

        try {
            ConectorConfig conector = new ConectorConfig();
            revendedor = conector.retornaDadosRevendedor(activity.getClass(), activity, Apoio.getAPIKEY(),Apoio.getSenha());
            // True whenever no exception occurred, even if the connector returned null.
            // onPostExecute reads neither bRetorno nor sMensagem.
            bRetorno = true;
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskFaleConosco.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean bRetorno) {
        super.onPostExecute(bRetorno);
        // The cast throws ClassCastException if the task was started from another activity. That
        // error, or any error from defineDadosLabel, is logged and shown in an alert.
        try {
            ((FrmFaleConosco) activity).defineDadosLabel(revendedor);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskFaleConosco.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            DialogAlerta.show(activity, Oblevex.localErro(getClass(), e), "Atenção", "OK");
        } finally {
            // Closes the progress dialog in finally, after both success and error.
            Apoio.fecharProgressDialog(progressDialog);
        }
    }

}
