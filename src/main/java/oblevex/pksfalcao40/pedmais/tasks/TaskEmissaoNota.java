/*
 * Asks the server to issue the fiscal receipt for the current operation, with an empty request
 * body and no print flag, while a progress dialog is shown. On a status below 400, it replaces
 * InfoControle's operation-id list with one holding just this operation and reports success.
 * onPostExecute then asks whether to print the invoice, or shows the error on FrmPagamento if the
 * request failed.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamento;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskEmissaoNota extends AsyncTask <Void, Void, Boolean > {
    private Activity activity = null;
    private String sMensagem = "";
    private ProgressDialog progressDialog = null;

    public TaskEmissaoNota(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = Apoio.criarProgressDialog(activity);
        Apoio.progressDialogMensagem(progressDialog, "Realizando emissão...");

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InfoControle infoControle = Apoio.getInfoControle();
        boolean bSucesso = false;

        try {
            StringBuilder sbParam = new StringBuilder();

            // The id comes from InfoControle when the ticket type is "5" and from
            // Apoio.sOperacaoId otherwise. For example, id 123 gives
            // "/comprovante/?operacao_id=123", without the "&imprimir=1" that TaskEmissao adds.
            if (Apoio.getTipoComanda().equals("5")) {
                sbParam.append("/comprovante/");
                sbParam.append("?operacao_id=");
                sbParam.append(infoControle.getOperacaoID());
            } else {
                sbParam.append("/comprovante/");
                sbParam.append("?operacao_id=");
                sbParam.append(Apoio.sOperacaoId);
            }

            // Fixed five-second pause on the background thread before the request is sent.
            Thread.sleep(5000);

            RestReturn restReturn = RestCommunication.efetuaOperacaoRest(activity.getClass(), sbParam.toString(), Apoio.getSenha(), "POST", "", Apoio.getAPIKEY(), activity);

            // Any status below 400 counts as success; otherwise the server's message is appended
            // in parentheses to the text shown to the user.
            if (restReturn.getCodigoRetorno() < 400) {
                bSucesso = true;

                ArrayList <String> arrListaOperacaoID = new ArrayList<String>();

                if (Apoio.getTipoComanda().equals("5")) {
                    arrListaOperacaoID.add(infoControle.getOperacaoID());
                } else {
                    arrListaOperacaoID.add(Apoio.sOperacaoId);
                }

                // Stores a fresh single-entry list, choosing the id by the same ticket-type rule
                // used for the request path.
                infoControle.setListaOperacaoID(arrListaOperacaoID);
            } else {
                sMensagem = "Houve um problema na emissão do comprovante fiscal. Dirija-se ao caixa! (" + restReturn.getMensagemRetorno() + ")";
            }
        } catch(Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskEmissaoNota.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        }

        return bSucesso;
    }

    @Override
    protected void onPostExecute(Boolean bSucesso) {
        super.onPostExecute(bSucesso);
        try {
            // Both branches act only when the activity is a FrmPagamento. For any other activity,
            // closing the progress dialog is the only visible effect.
            if (!bSucesso) {
                if (activity instanceof FrmPagamento) {
                    ((FrmPagamento) activity).apresentaErro(sMensagem);
                }
            } else {
                if (activity instanceof FrmPagamento) {
                    new DialogAlerta().show(activity, "DESEJA REALIZAR A IMPRESSÃO DA NOTA FISCAL?", "Atenção", "Sim", "Não", 3);
                }
            }

            // Runs after either outcome, unless showing the error or the question throws first.
            Apoio.fecharProgressDialog(progressDialog);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskEmissaoNota.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
        }
    }
}
