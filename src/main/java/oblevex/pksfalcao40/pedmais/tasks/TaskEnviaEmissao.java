/*
 * Requests a receipt for the Conta's operation through a REST POST, optionally sending the
 * consumer's CPF/CNPJ, and stores the returned key in conta.sChaveEmissao. No progress dialog is
 * shown, because onPreExecute does nothing. The outcome goes to IComunicacaoGeral, and the message
 * is set only when the call fails. The database is closed at the end of every run.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskEnviaEmissao extends AsyncTask<Void, String, Boolean> {
    private Activity activity = null;
    private IComunicacaoGeral comunicacaoGeral = null;
    private String sMensagem = "";
    private Conta conta = null;

    public TaskEnviaEmissao(Activity activity, IComunicacaoGeral comunicacaoGeral, Conta conta) {
        this.activity = activity;
        this.comunicacaoGeral = comunicacaoGeral;
        this.conta  = conta;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean bRetorno = false;

        try {
            // The operation id goes in the query string, and the request body carries only the
            // optional consumer data.
            String sURL = "/comprovante/?operacao_id="+conta.sOperacaoID;
            JSONObject jSonObject = new JSONObject();

            // With an empty sCPFCNPJ the body is sent as an empty JSON object. Otherwise it
            // becomes {"consumidor":{"cpf":<value>,"cpfs":[]}}. A null sCPFCNPJ throws here and is
            // caught below.
            if (!conta.sCPFCNPJ.equals("")) {
                JSONObject jSonConsumidor = new JSONObject();
                jSonConsumidor.put("cpf", conta.sCPFCNPJ);
                JSONArray jSonArray = new JSONArray();
                jSonConsumidor.put("cpfs", jSonArray);
                jSonObject.put("consumidor", jSonConsumidor);
            }

            RestReturn restRet = RestCommunication.efetuaOperacaoRest(getClass(), sURL, Apoio.getSenha(), "POST", jSonObject.toString(), Apoio.getAPIKEY(), activity);
            // Any return code below 400 counts as success; 400 or more takes the server's returned
            // message instead.
            if (restRet.getCodigoRetorno()<400){
                JSONObject jsonObject = new JSONObject(restRet.getRetorno());
                // Takes "chave" from the first element of "dados". If the array is empty or the
                // field is missing, a JSONException is thrown and caught below, and the result
                // stays false.
                JSONArray jsonArray = jsonObject.getJSONArray("dados");
                conta.sChaveEmissao = jsonArray.getJSONObject(0).getString("chave");
                bRetorno = true;
            } else
                sMensagem = restRet.getMensagemRetorno();

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmPedidoAsyncTask.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        } finally {
            // Runs in finally, after both success and failure.
            Apoio.closeDb();
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        try {
            comunicacaoGeral.comunicaGeral(getClass(), 0, aBoolean, sMensagem);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            // If the callback throws, the error location text is shown in a plain alert.
            DialogAlerta.show(activity, Oblevex.localErro(getClass(), e), "Atenção", "OK");
        }
    }
}
