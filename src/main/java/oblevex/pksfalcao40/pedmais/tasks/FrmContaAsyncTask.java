/*
 * Closes the current ticket's account on a background thread, sending consumer data first when the
 * CPF setting asks for it. Ticket, subticket, people count and comanda number come from
 * InfoControle and the Apoio helpers. When getSolicitaCPF is "1", a Consumidor is built from
 * retornaConta's document and InfoControle's name, email and address and sent first, and
 * fechaConta runs only if that send succeeds. The failure text comes from whichever connector step
 * failed. On success onPostExecute resets the order environment and finishes the activity with 5,
 * and otherwise it shows the text in an alert.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import static oblevex.pksfalcao40.pedmais.util.Apoio.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ConectorEnviaPedido;
import oblevex.conectorc8.Consumidor;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmContaAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private Context _context = null;
    private String _sMensagem = "";
    private ProgressDialog progressDialog = null;

    public FrmContaAsyncTask(Context context) {
        activity = (Activity) context;

        _context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = criarProgressDialog(_context);
        progressDialogMensagem(progressDialog, "Processando....");
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        boolean bRetorno = false;

        try {

            Bloqueio oBloqueio = new Bloqueio();
            if (oBloqueio.liberado(activity)) {

                ConectorConta oConectorConta = new ConectorConta();
                ConectorEnviaPedido conectorEnviaPedido = new ConectorEnviaPedido();

                InfoControle infoControle = getInfoControle();

                String sTicket = infoControle.getNumeroTicket();
                String sSubticket = infoControle.getSubticket();
                String sPerfil = getPerfilImpressao();
                boolean bUsaSubticket = getUsaSubticket();
                String sSenha = getSenha();
                String sTipoComanda = getTipoComanda();
                // The people count is passed straight to fechaConta.
                int iNuPessoas = infoControle.getNuPessoas();

                //O código a seguir irá concatenar o número da comanda
                //para o fechamento de conta.
                String nuComanda = Apoio.getNumeroComanda();

                // %20 is a percent-encoded space, so comanda "12" gives "COMANDA%2012".
                String sPagamentoRegistrado = "COMANDA%20" + nuComanda;

                // Envia antes os dados do consumidor quando o CPF é solicitado
                boolean bPassou = true;

                // Any value other than "1", including an empty one, skips the consumer step and
                // leaves bPassou true.
                if (getSolicitaCPF().equals("1")) {

                    Consumidor oConsumidor = new Consumidor();
                    oConsumidor.setCpf(retornaConta().sCPFCNPJ);
                    oConsumidor.setNome(infoControle.getNome());
                    oConsumidor.setEmail(infoControle.getEmail());
                    oConsumidor.setEndereco(infoControle.getEndereco());

                    bPassou = conectorEnviaPedido.enviaDadosConsumidor(FrmContaAsyncTask.class,sTicket, sSubticket,
                                                                       bUsaSubticket, sTipoComanda, oConsumidor,
                                                                       sSenha, getAPIKEY(), _context, "");
                }

                // A failed consumer send stops here, so the account is never closed without its
                // consumer data.
                if (bPassou) {

                    bRetorno = oConectorConta.fechaConta(FrmContaAsyncTask.class, sTicket, sSubticket,
                            bUsaSubticket, sPerfil, sTipoComanda,
                            sSenha, iNuPessoas, getAPIKEY(), sPagamentoRegistrado, _context);
                }

                // The consumer failure is checked first because fechaConta did not run in that
                // case and its message would not apply.
                if (!bPassou) {

                    _sMensagem = conectorEnviaPedido.getMensagem();

                } else  if (!bRetorno) {

                    _sMensagem = oConectorConta.getMensagem();
                }

            } else {
                // When blocked, bRetorno stays false and Bloqueio's message is shown in the alert.
                _sMensagem = oBloqueio.getMensagem();
            }

        } catch (Exception e) {
            // Nothing after a true result from fechaConta can throw, so this path always returns
            // false with the error text.
            String sNumeroErro = Oblevex.localErro(FrmContaAsyncTask.class, e);

            LogTrace.escreve(sNumeroErro, getPathLogs(_context), getArqErr());

            _sMensagem = Apoio.getMsgErr(e);
        }

        return bRetorno;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            fecharProgressDialog(progressDialog);

            if (result) {

                // The order environment is reset before the activity finishes with result code 5.
                iniciaAmbientePedido();

                finalizaActivity(activity, 5);

            } else {
                DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
            }
        } catch (Exception e) {
            // Errors in the UI step are logged and shown in an alert rather than crashing the main
            // thread.
            String sNumeroErro = Oblevex.localErro(FrmContaAsyncTask.class, e);

            LogTrace.escreve(sNumeroErro, getPathLogs(_context), getArqErr());

            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }
}
