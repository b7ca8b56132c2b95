/*
 * Checks with ConectorConfig, under a progress dialog, whether the current comanda type and the
 * static elevation password allow transfer. If allowed, it starts FrmOpcoesAsyncTask with option
 * 7. Otherwise it shows the same "no access" alert as the cancellation check, and it follows the
 * same flow with only the connector call and option number changed.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConfig;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskVerificaPermissaoTransferencia extends AsyncTask<Void, String, Boolean> {
    private Activity _activity;
    private String _sMensagem = "";
    /**
     * Opened in onPreExecute, closed in onPostExecute's finally.
     */
    private ProgressDialog _progressDialog = null;

    public TaskVerificaPermissaoTransferencia(Activity activity){
        _activity = activity;
    }

    @Override
    protected void onPreExecute(){
        try{
            _progressDialog = Apoio.criarProgressDialog(_activity);
            Apoio.progressDialogMensagem(_progressDialog, "Consultando permissão...");
        }catch(Exception e){
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
            _sMensagem = e.getMessage();
        }
    }//onPreExcute

    @Override
    protected Boolean doInBackground(Void... arg0){
        // False on any exception from the connector call, which onPostExecute treats the same as a
        // refused permission.
        boolean retorno = false;
        try {
            Apoio.getInfoControle();
            // retornaConfiguracaoTransferencia gets the activity, comanda type,
            // Apoio.sSenhaElevacao and API key, the same arguments the cancellation check passes
            // to its method.
            retorno = new ConectorConfig().retornaConfiguracaoTransferencia(_activity, Apoio.getTipoComanda(), Apoio.sSenhaElevacao, Apoio.getAPIKEY());
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(TaskMarcha.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
            _sMensagem = e.toString();
        }
        return retorno;
    }//doInBackgroound

    @Override
    protected void onPostExecute(Boolean retorno){
        try{
            if(retorno) {
                // 7: opção de transferência
                FrmOpcoesAsyncTask task = new FrmOpcoesAsyncTask(_activity, 7);
                task.execute();
            }else{
                DialogAlerta.show(_activity, "Usuário sem acesso para esta função.", "Atenção", "OK");
            }
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(TaskMarcha.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
        }finally{
            // Runs on every path, so the permission dialog does not stay on screen behind the
            // options task or the alert.
            Apoio.fecharProgressDialog(_progressDialog);
        }
    }//onPostExcute
}//extends
