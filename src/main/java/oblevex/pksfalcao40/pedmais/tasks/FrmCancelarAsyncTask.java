/*
 * Cancels either a whole sale or a chosen list of sold products for the current ticket, as an
 * Android background task with a progress dialog. onPreExecute shows the dialog on the UI thread.
 * doInBackground checks Bloqueio, chooses the password and the comanda type, calls
 * ConectorCancelaItens and keeps any failure text in _sMensagem. onPostExecute closes the dialog,
 * then either resets the order environment and finishes the activity or shows that text in an
 * alert. Ticket, subticket and settings come from the statically imported Apoio helpers, and
 * puxaConta separately loads the ticket's sold products through the local database.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import static oblevex.pksfalcao40.pedmais.util.Apoio.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorCancelaItens;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmCancelarAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private Context _context = null;
    private ArrayList<ProdutoVendido> _arrProdutoVendido = null;
    private String _sMensagem = "";
    private ProgressDialog progressDialog = null;
    /**
     * When true, cancelaVenda cancels the whole sale and _arrProdutoVendido is not used.
     */
    private boolean bCancelamentoTotal = false;
    /**
     * Passed unchanged to whichever cancel call runs.
     */
    private int iMotivoCancelamento = 0;

    public FrmCancelarAsyncTask(Context context, ArrayList<ProdutoVendido> arrProdutoVendido, boolean bCancelamento, int iMotivo) {
        // The context must be an Activity, or this cast throws ClassCastException while the task
        // is being built.
        activity = (Activity) context;
        _context = context;
        _arrProdutoVendido = arrProdutoVendido;
        bCancelamentoTotal = bCancelamento;
        iMotivoCancelamento = iMotivo;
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

            ConectorCancelaItens conectorCancelaItens = null;

            Bloqueio oBloqueio = new Bloqueio();
            // When Bloqueio is not liberado, no cancel call is made, bRetorno stays false and its
            // message is shown instead.
            if (oBloqueio.liberado(activity)) {
                InfoControle infoControle = getInfoControle();

                conectorCancelaItens = new ConectorCancelaItens();

                String sSenha = getSenhaCancelamento();
                // The cancellation password is preferred, and an empty one falls back to the
                // general password.
                if (sSenha.length() == 0) sSenha = getSenha();

                // A senha de elevação, quando informada, é usada uma única vez
                if (!sSenhaElevacao.equalsIgnoreCase("")) {

                    sSenha = sSenhaElevacao;
                    // It is cleared before the cancel call runs, so a failed cancel or an
                    // exception still uses it up.
                    sSenhaElevacao = "";
                }

                String sPerfilImpressao = getPerfilImpressao();
                String sTicket = infoControle.getNumeroTicket();
                String sSubticket = infoControle.getSubticket();
                boolean bUsaSubticket = getUsaSubticket();
                String sTipoComanda = getTipoComanda();
                //Se a comanda for 5 (oblevex Pay) será passado para a função de cancelamento o valor 4.
                String sTipoComanda_pkspay = sTipoComanda;
                if (sTipoComanda.equals("5")) {
                    // For example "5" becomes "4", while any other type such as "2" is passed
                    // unchanged.
                    sTipoComanda_pkspay = "4";
                }

                if (bCancelamentoTotal) {
                    bRetorno = conectorCancelaItens.cancelaVenda(FrmCancelarAsyncTask.class, sSenha, sPerfilImpressao,
                            sTicket, sSubticket, sTipoComanda_pkspay, bUsaSubticket,
                            getAPIKEY(), _context, iMotivoCancelamento);
                } else {
                    bRetorno = conectorCancelaItens.cancelaItens(FrmCancelarAsyncTask.class, _arrProdutoVendido, sSenha, sPerfilImpressao,
                            sTicket, sSubticket, sTipoComanda_pkspay, bUsaSubticket,
                            getAPIKEY(), _context, iMotivoCancelamento);
                }

                // The connector's message is read only on failure, so a successful run leaves
                // _sMensagem as "".
                if (bRetorno == false) _sMensagem = conectorCancelaItens.getMensagem();
            } else {

                _sMensagem = oBloqueio.getMensagem();
            }

        } catch (Exception e) {
            // No step after a true result can throw, so reaching here always returns false, and
            // the error text is what the alert shows.
            String sNumeroErro = Oblevex.localErro(FrmCancelarAsyncTask.class, e);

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

            // Unboxing is safe because doInBackground always returns a primitive boolean.
            if (result) {

                // The order environment is reset before the activity closes, so the next order
                // starts clean.
                iniciaAmbientePedido();

                //Se a comanda for 5 (oblevex Pay) a activity
                //é finalizada com outro código.
                if (getTipoComanda().equals("5")) {

                    // getTipoComanda is read again rather than the mapped value, so type "5" still
                    // finishes with 9 and every other type finishes with 3.
                    finalizaActivity(activity, 9);

                } else {

                    finalizaActivity(activity, 3);

                }

            } else {
                DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
            }
        } catch (Exception e) {
            // Errors in the UI step are logged and shown in an alert instead of being rethrown on
            // the main thread.
            String sNumeroErro = Oblevex.localErro(FrmCancelarAsyncTask.class, e);

            LogTrace.escreve(sNumeroErro, getPathLogs(_context), getArqErr());

            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }


    }

    /**
     * Fetches the current ticket's account with comanda type fixed at "4" and the general
     * password, and never returns null.
     */
    public ArrayList<ProdutoVendido> puxaConta() throws Exception {

        ArrayList<ProdutoVendido> arrProdutoVendido = new ArrayList<ProdutoVendido>();
        ArrayList<ProdutoVendido> arrProdutoVendido_t = null;

        try {
            SQLiteDatabase empVendas = getDbConn(_context);

            ConectorConta oConectorConta = new ConectorConta();
            InfoControle infoControle = getInfoControle();

            arrProdutoVendido_t = oConectorConta.retornaConta(FrmOpcoesAsyncTask.class, empVendas, infoControle.getNumeroTicket(),
                    infoControle.getSubticket(), "4", getUsaSubticket(),
                    getSenha(), getAPIKEY(), _context);

            // A null result from the connector leaves the empty list created above.
            if (arrProdutoVendido_t != null) arrProdutoVendido = arrProdutoVendido_t;

        } finally {
            // The database is closed even when retornaConta throws, and the exception still
            // reaches the caller.
            closeDb();
        }

        return arrProdutoVendido;
    }
}
