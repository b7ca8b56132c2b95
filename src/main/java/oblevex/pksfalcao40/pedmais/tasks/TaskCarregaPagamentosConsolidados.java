/*
 * Loads the payments of the current ticket's account from the server in the background and hands
 * them to the calling screen through IComunicacaoFragment. The database connection opened through
 * Apoio is closed once the request ends, whether it succeeded or not. onPostExecute passes the
 * list on, which stays null if loading failed, and then closes the progress dialog.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoFragment;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskCarregaPagamentosConsolidados extends AsyncTask<Void, String, Boolean> {
    private IComunicacaoFragment _activity;
    private Context _context;
    private String _sMensagem = "";
    private ProgressDialog _progressDialog;

    /**
     * Null until retornaConta completes and getPagamentos returns; after a failure the fragment
     * receives null.
     */
    ArrayList<Pagamentos> _arrPagamentos = null;

    public TaskCarregaPagamentosConsolidados(IComunicacaoFragment activity, Context _context) {
        this._progressDialog = null;
        this._activity = activity;
        this._context = _context;
    }

    @Override
    protected void onPreExecute() {
        try {
            // With no context, no progress dialog is created and _progressDialog stays null, which
            // onPostExecute checks for.
            if (_context == null)
                return;

            _progressDialog = Apoio.criarProgressDialog(_context);
            Apoio.progressDialogMensagem(_progressDialog, "Processando....");
        } catch (Exception e) {
            DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
            _sMensagem = e.getMessage();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            InfoControle infoControle = Apoio.getInfoControle();
            SQLiteDatabase dbConn = Apoio.getDbConn(_context);
            // Ticket, subticket and credentials all come from shared Apoio state; the payments
            // are those of the account the server returns.
            ConectorConta conectorConta = new ConectorConta();
            conectorConta.retornaConta(getClass(), dbConn, infoControle.getNumeroTicket(), infoControle.getSubticket(),
                    Apoio.getTipoComanda(), Apoio.getUsaSubticket(), Apoio.getSenha(), Apoio.getAPIKEY(), _context);
            _arrPagamentos = conectorConta.getPagamentos();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            _sMensagem = Apoio.getMsgErr(e);
        } finally {
            // Runs on both success and failure, so the connection from getDbConn is closed even
            // when retornaConta throws.
            Apoio.closeDb();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean bLancamentoSucesso) {
        try {
            // The task class and the code 0 are passed along with the list. The flag sent is the
            // constant true, so the receiver can tell that loading failed only from a null list.
            _activity.comunicaComFragment(getClass(), 0, true, _arrPagamentos);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
        } finally{
            // Without a context no dialog was created, so there is nothing to close.
            if (_context == null) {
                return;
            }
            // The dialog is closed only if it exists and is still showing.
            if(_progressDialog != null && _progressDialog.isShowing()) {
                Apoio.fecharProgressDialog(_progressDialog);
            }
        }
    }
}
