/*
 * Sends the discount held in a Conta for the current ticket under that Conta's payment lock id. On
 * success it copies the server's recalculated discount, paid amount and amount still due back into
 * the same Conta object. The progress dialog is shown in onPreExecute and hidden after the
 * IComunicacaoGeral callback. The caller should read the Conta's updated values only after the
 * callback reports true.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskEnviaDesconto extends AsyncTask<Void, String, Boolean> {
    private Context context = null;
    private IComunicacaoGeral comunicacaoGeral = null;
    private String sMensagem = "";
    /**
     * Shared with the caller and changed on the worker thread in doInBackground.
     */
    private Conta conta = null;
    private AlertDialog alertDialog = null;

    public TaskEnviaDesconto(Context context, IComunicacaoGeral comunicacaoGeral, Conta conta) {
        this.context = context;
        this.comunicacaoGeral = comunicacaoGeral;
        this.conta = conta;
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
        ConectorPagamento pagamento = null;
        Boolean bRetorno = false;

        try {
            infoControle = Apoio.getInfoControle();
            sTipoMesa = Apoio.getTipoComanda();
            if (sTipoMesa.equals("5"))
                sTipoMesa = "4";

            pagamento = new ConectorPagamento();
            // Copies the Conta's payment lock id onto the connector before enviaDesconto sends the
            // request.
            pagamento._sLockID = conta.sLockPagamento;
            bRetorno = pagamento.enviaDesconto(sTipoMesa, infoControle.getNumeroTicket(), infoControle.getSubticket(),Apoio.getUsaSubticket(), Apoio.getSenha(), Apoio.getAPIKEY(), context, conta.dDesconto, conta.sIdDesconto);
            // On failure only the message is set and the Conta is left untouched, so dDesconto
            // still holds the value that was sent. On success the message stays empty and
            // dDesconto is overwritten with the server's figure; for example, a sent 10.0 becomes
            // whatever dDescontoConta reports.
            if (!bRetorno) {
                sMensagem = pagamento.getMensagem();
            } else {
                conta.dDesconto = pagamento.dDescontoConta;
                conta.dValorPago = pagamento.dValorPago;
                conta.dValorAPagar = pagamento._dFaltaReceber;
            }
        } catch (Exception e) {
            // An exception leaves bRetorno false and puts the formatted error in the message, and
            // the callback still runs.
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(getClass(), e);
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean bRetorno) {
        try {
            comunicacaoGeral.comunicaGeral(getClass(), 0, bRetorno, sMensagem);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(context, null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao));
        } finally {
            // Runs in finally, so the dialog closes whether or not the callback threw.
            Apoio.escondeProgressBar(alertDialog);
        }
    }
}
