/*
 * Loads the list of profiles for the check-in screen without blocking the UI. `onPreExecute` shows
 * a progress dialog, and `doInBackground` checks `Bloqueio` and then asks `ConectorPerfil` for the
 * profiles. The list or an error text is stored in fields, which `onPostExecute` reads on the UI
 * thread. It then either fills the `FrmCheckin` combo or shows an alert, and it closes the dialog
 * in both cases.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPerfil;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckin;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;

public class TaskCarregaPerfilCheckin extends AsyncTask<Void, Void, Boolean> {

    private Activity _activity = null;

    /**
     * Written in the background step and read after it in `onPostExecute`, which `AsyncTask` runs
     * after `doInBackground` returns.
     */
    private String _sMensagem = "";

    private ProgressDialog _progressDialog = null;

    private ArrayList<ComboInfo> arrPerfis = null;

    public TaskCarregaPerfilCheckin(Activity activity) {
        _activity = activity;
    }

    @Override
    protected void onPreExecute() {
        try {

            _progressDialog = Apoio.criarProgressDialog(_activity);
            Apoio.progressDialogMensagem(_progressDialog, "Processando....");
        } catch (Exception ex) {
            _sMensagem = ex.getMessage();
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean bRetorno = false;

        try {
            Bloqueio bloqueio = new Bloqueio();
            // When the lock check fails, no request is made and the lock's own message is shown.
            if (bloqueio.liberado(_activity)) {
                ConectorPerfil conPerfil = new ConectorPerfil();

                arrPerfis = conPerfil.retornaListaPerfis(_activity, Apoio.getSenha(), Apoio.getAPIKEY());
                // A null list is how the connector signals failure, with the reason taken from
                // `getMensagem`.
                if (arrPerfis == null) {
                    _sMensagem = conPerfil.getMensagem();
                    bRetorno = false;
                } else {
                    bRetorno = true;
                }
            } else {
                _sMensagem = bloqueio.getMensagem();
                bRetorno = false;
            }
        } catch (Exception exLigacao) {
            LogTrace.escreve(Oblevex.localErro(TaskCarregaPerfilCheckin.class, exLigacao), Apoio.getPathLogs(_activity), Apoio.getArqErr());
            bRetorno = false;
            _sMensagem = Apoio.getMsgErr(exLigacao);
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        try {

            if (sucesso) {
                // The task must be started from a `FrmCheckin`; any other activity throws
                // `ClassCastException`, which is logged below.
                FrmCheckin frm = (FrmCheckin) _activity;
                frm.carregaComboPerfil(arrPerfis);
            } else {
                DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
            }
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(TaskCarregaPerfilCheckin.class, ex), Apoio.getPathLogs(_activity), Apoio.getArqErr());
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
        } finally {
            // Runs on success, failure or exception, so the progress dialog never stays open.
            Apoio.fecharProgressDialog(_progressDialog);
        }
    }
}
