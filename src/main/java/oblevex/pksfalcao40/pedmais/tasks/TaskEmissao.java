/*
 * Asks the server to issue and print the fiscal receipt for the current operation, optionally with
 * consumer details, while a progress dialog is shown. The operation id comes from InfoControle
 * when the ticket type is "5" and from Apoio.sOperacaoId otherwise. The outcome travels in
 * sMensagem rather than in the returned flag. onPostExecute shows the message on FrmPagamento when
 * it is non-empty, and otherwise finishes the activity with RESULT_OK.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.android.LogTrace;
import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamento;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskEmissao extends AsyncTask<Void, Void, Boolean> {
    private Activity activity = null;
    private ProgressDialog progressDialog = null;
    /**
     * An empty string means success. It is set when the HTTP status is 400 or higher, or when any
     * exception is caught.
     */
    private String sMensagem = "";

    public TaskEmissao(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = Apoio.criarProgressDialog(activity);
        Apoio.progressDialogMensagem(progressDialog, "Realizando emissão...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InfoControle infoControle = Apoio.getInfoControle();

        try {
            StringBuilder sbParam = new StringBuilder();
            JSONObject jsonControle = new JSONObject();

            // Both branches build the same path and query and differ only in where the operation
            // id comes from. For example, id 123 gives "/comprovante/?operacao_id=123&imprimir=1".
            if (Apoio.getTipoComanda().equals("5")) {
                sbParam.append("/comprovante/");
                sbParam.append("?operacao_id=");
                sbParam.append(infoControle.getOperacaoID());
                sbParam.append("&imprimir=1");
            } else {
                sbParam.append("/comprovante/");
                sbParam.append("?operacao_id=");
                sbParam.append(Apoio.sOperacaoId);
                sbParam.append("&imprimir=1");
            }

            // The consumer block is added only when at least one CPF was collected. With an empty
            // list, the request body is the empty JSON object "{}".
            if (infoControle.getListaCPF().size() > 0) {
                JSONObject jsonConsumidor = new JSONObject();
                // The cpf key is sent as an empty string; the collected CPFs travel in the cpfs
                // array built below.
                jsonConsumidor.put("cpf", "");

                if (infoControle.getNome().length() > 0) {
                    jsonConsumidor.put("nome", infoControle.getNome());
                } else {
                    // An empty name or address is replaced with "NAO INFORMADO", while an empty
                    // email is left out of the object entirely.
                    jsonConsumidor.put("nome", "NAO INFORMADO");
                }

                if (infoControle.getEmail().length() > 0) {
                    jsonConsumidor.put("email", infoControle.getEmail());
                }

                if (infoControle.getEndereco().length() > 0) {
                    jsonConsumidor.put("endereco", infoControle.getEndereco());
                } else {
                    jsonConsumidor.put("endereco", "NAO INFORMADO");
                }

                JSONArray cpfsArray = new JSONArray();

                for (String sCPF : infoControle.getListaCPF() ) {
                    cpfsArray.put(sCPF);
                }

                jsonConsumidor.put("cpfs", cpfsArray);

                jsonControle.put("consumidor", jsonConsumidor);
            }

            // The request is sent only after a fixed five-second pause on the background thread,
            // so the progress dialog stays up at least that long.
            Thread.sleep(5000);

            RestReturn restReturn = RestCommunication.efetuaOperacaoRest(activity.getClass(), sbParam.toString(), Apoio.getSenha(), "POST", jsonControle.toString(), Apoio.getAPIKEY(), activity);

            // Any status below 400 counts as success and leaves sMensagem empty. On failure, the
            // server's own message is appended in parentheses to the text shown to the user.
            if (restReturn.getCodigoRetorno() >= 400) {
                sMensagem = "Houve um problema na emissão do comprovante fiscal. Dirija-se ao caixa! (" + restReturn.getMensagemRetorno() + ")";
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskEmissao.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean bSucesso) {
        super.onPostExecute(bSucesso);
        try {
            // The cast requires the task to have been started from a FrmPagamento. Any other
            // activity throws ClassCastException here, and that exception is only logged.
            if (sMensagem.length() > 0) {
                ((FrmPagamento) activity).apresentaErro(sMensagem);
            } else {
                Apoio.finalizaActivity(activity, Activity.RESULT_OK);
            }
            Apoio.fecharProgressDialog(progressDialog);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskEmissao.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
        }
    }
}
