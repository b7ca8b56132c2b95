/*
 * Checks a "senha do dia" with ConectorLogin off the UI thread, under a progress dialog reading
 * "Validando....". The boolean result goes to the fragment's abreConfiguracoesAvancadas. The
 * fragment is cast to FrgConfig in onPostExecute, so the task has to be built with an FrgConfig.
 * Any other Fragment makes the cast throw, and that exception is logged and an alert is shown.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLogin;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrgConfig;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskValidaSenhaDoDia extends AsyncTask<Void, String, Boolean> {
    /**
     * The constructor's Fragment; its context serves dialogs, log paths and the connector, and its
     * class is passed to validaSenhaDoDia.
     */
    private Fragment _activity;
    private String _sMensagem = "";
    private ProgressDialog _progressDialog = null;
    private String sSenha;

    public TaskValidaSenhaDoDia(Fragment fragment, String sSenhaDoDia){
        _activity = fragment;
        this.sSenha = sSenhaDoDia;
    }

    @Override
    protected void onPreExecute(){
        try{
            _progressDialog = Apoio.criarProgressDialog(_activity.getContext());
            Apoio.progressDialogMensagem(_progressDialog, "Validando....");

        }catch(Exception e){
            DialogAlerta.show(_activity.getContext(), _sMensagem, "Atenção", "OK");
            _sMensagem = e.getMessage();
        }
    }

    @Override
    protected Boolean doInBackground(Void... arg0){
        // False unless validaSenhaDoDia returns true; an exception leaves it false and puts the
        // error text in _sMensagem.
        boolean retorno = false;
        try{
            ConectorLogin conectorLogin = new ConectorLogin();
            retorno = conectorLogin.validaSenhaDoDia(_activity.getClass(), sSenha, Apoio.getAPIKEY(), _activity.getContext());
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(TaskValidaSenhaDoDia.class, e), Apoio.getPathLogs(_activity.getContext()), Apoio.getArqErr());
            _sMensagem = Apoio.getMsgErr(e);
        }
        return retorno;
    }

    @Override
    protected void onPostExecute(Boolean retorno){
        // Catches a failed cast as well as any exception from abreConfiguracoesAvancadas.
        try{
            ((FrgConfig) _activity).abreConfiguracoesAvancadas(retorno);
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(TaskValidaSenhaDoDia.class, e), Apoio.getPathLogs(_activity.getContext()), Apoio.getArqErr());
            DialogAlerta.show(_activity.getContext(), _sMensagem, "Atenção", "OK");
        }finally{
            // In finally, so the progress dialog is closed even when the hand-off to the fragment
            // fails.
            Apoio.fecharProgressDialog(_progressDialog);
        }
    }
}
