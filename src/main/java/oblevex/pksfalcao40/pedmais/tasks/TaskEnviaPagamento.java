/*
 * Sends one payment for the current ticket under the Conta's payment lock. It sends the typed
 * amount, the payment form, the acquirer name, the TEF data and the consumer's CPF. On success it
 * updates the amount still due in both the shared InfoControle and the Conta, and it refreshes the
 * amount paid in the Conta. When nothing remains due, it also deletes the payment lock. There is
 * no progress dialog; the result and message reach the caller through IComunicacaoGeral.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorEnviaPedido;
import oblevex.conectorc8.ConectorPagamento;
import oblevex.conectorc8.Consumidor;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskEnviaPagamento extends AsyncTask<Void, String, Boolean> {
    private Activity activity = null;
    private IComunicacaoGeral comunicacaoGeral = null;
    private String sMensagem = "";
    private Conta conta = null;

    public TaskEnviaPagamento(Activity activity, IComunicacaoGeral comunicacaoGeral, Conta conta) {
        this.activity = activity;
        this.comunicacaoGeral = comunicacaoGeral;
        this.conta = conta;
    }

    @Override
    protected void onPreExecute() { }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConectorEnviaPedido conector = null;
        InfoControle infoControle = null;
        Boolean bRetorno = false;
        Consumidor consumidor = new Consumidor();

        try {
            conector = new ConectorEnviaPedido();
            infoControle = Apoio.getInfoControle();

            // Payment-type code "1" keeps the default name, and each code listed in the chain
            // picks its own name. Any other code, such as "7", yields an empty string, which is
            // still sent.
            String sAdquirente = "STONE";
            if (!Apoio.getTipoPagamento().equals("1"))
                sAdquirente = (Apoio.getTipoPagamento().equals("2") ? "PAGSEGURO" : Apoio.getTipoPagamento().equals("4") ? "PAGSEGURO MODERNINHA" : Apoio.getTipoPagamento().equals("3") ? "MINONIA" : Apoio.getTipoPagamento().equals("1")? "STONE" : Apoio.getTipoPagamento().equals("11") ? "SAFRA" : Apoio.getTipoPagamento().equals("9") ? "GETNET" : Apoio.getTipoPagamento().equals("6") ? "CIELO" : Apoio.getTipoPagamento().equals("13") ? "VERO" : Apoio.getTipoPagamento().equals("14") ? "SITEF" : Apoio.getTipoPagamento().equals("15") ? "MERCADOPAGO" : "");

            String sTipoMesa = Apoio.getTipoComanda();
            if (sTipoMesa.equals("5"))
                sTipoMesa = "4";

            // The CPF is copied even when empty.
            consumidor.setCpf(conta.sCPFCNPJ);

            ConectorPagamento pagamento = new ConectorPagamento();
            pagamento._sLockID = conta.sLockPagamento;
            // Sends both the typed amount and the current amount due, and also passes the whole
            // Conta to the connector.
            bRetorno = pagamento.enviaPagamento(sTipoMesa, infoControle.getNumeroTicket(), infoControle.getSubticket(), Apoio.getUsaSubticket(), Apoio.getSenha(), conta.dValorDigitado, conta.sFormaDePagamentoEnvio, Apoio.getAPIKEY(), sAdquirente, conta.tef, Apoio.getEncerrarConta(), conta.dValorAPagar, activity, consumidor, 0, conta.sPedidoIDQRCode, Apoio.getPerfilImpressao(), conta);
            if (!bRetorno) {
                sMensagem = pagamento.getMensagem();
            } else {
                // Example: if 50.0 was due and the server reports 30.0 still to receive, both
                // InfoControle and dValorAPagar become 30.0 and the lock is kept.
                infoControle.setFaltaReceber(pagamento._dFaltaReceber);
                conta.dValorAPagar = pagamento._dFaltaReceber;
                conta.dValorPago = pagamento.dValorPago;
                // Cleared after a successful payment, so the next call sends an empty QR-code
                // order id.
                conta.sPedidoIDQRCode = "";

                // The test is <= 0, so an overpayment also releases the lock. The result of
                // deletaLockPagamento is not checked, and bRetorno stays true.
                if (conta.dValorAPagar <= 0){
                    pagamento.deletaLockPagamento(sTipoMesa, infoControle.getNumeroTicket(), infoControle.getSubticket(), Apoio.getUsaSubticket(), conta.sLockPagamento, Apoio.getSenha(), Apoio.getAPIKEY(), activity);
                }
            }
        } catch (Exception e) {
            // An exception thrown after a successful enviaPagamento, for instance from
            // deletaLockPagamento, leaves bRetorno true while sMensagem holds the error.
            LogTrace.escreve(Oblevex.localErro(FrmPedidoAsyncTask.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        } finally {
            // Closes the database in finally after every attempt.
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
            DialogAlerta.show(activity, Oblevex.localErro(getClass(), e), "Atenção", "OK");
        }
    }

}
