/*
 * Fetches the ticket list from the server only when Bloqueio allows it, stores the list in the
 * shared InfoControle, and asks FrmTicket to redraw its table map. If the fetch is blocked or
 * fails, an alert shows the reason instead. The outcome travels through _arrTickets rather than
 * the return value, and the progress dialog is closed in a finally block.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorTicket;
import oblevex.conectorc8.Ticket;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;

public class TaskListaTicket extends AsyncTask<Void, String, Boolean> {
    private String _sMensagem = "";
    private Activity _activity = null;
    private ProgressDialog _progressDialog = null;
    /**
     * Null means nothing was loaded; onPostExecute tests this field rather than its Boolean
     * argument.
     */
    private ArrayList<Ticket> _arrTickets = null;

    public TaskListaTicket(Activity activity) {
        this._activity = activity;
    }

    @Override
    protected void onPreExecute() {
        try {
            _progressDialog = Apoio.criarProgressDialog(_activity);
            Apoio.progressDialogMensagem(_progressDialog, "Processando....");
        } catch (Exception e) {
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
            _sMensagem = e.getMessage();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bloqueio bloqueio = null;
        ConectorTicket conector = null;

        try {
            bloqueio = new Bloqueio();
            // When Bloqueio refuses, no request is made, _arrTickets stays null, and the message
            // comes from bloqueio.
            if (bloqueio.liberado(_activity)) {
                conector = new ConectorTicket();
                _arrTickets = conector.buscaListaTicket(TaskListaTicket.class, Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), _activity);
                // A null list takes the connector's message. An empty list counts as success and
                // is stored as is.
                if (_arrTickets == null)
                    _sMensagem = conector.getMensagem();
            } else {
                _sMensagem = bloqueio.getMensagem();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
            _sMensagem = Apoio.getMsgErr(e);
        }

        // Always null; onPostExecute does not use the returned value.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try {
            Apoio.progressDialogMensagem(_progressDialog, values[0]);
        } catch (Exception e) {
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
            _sMensagem = e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        try {
            if (_arrTickets == null) {
                DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
            } else {
                // The list is stored in InfoControle before the FrmTicket cast and redraw. If the
                // activity is not a FrmTicket, the cast throws and the exception is caught below.
                Apoio.getInfoControle().setListaTickets(_arrTickets);
                ((FrmTicket) _activity).atualizaMapaMesa();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
            DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
        } finally {
            // Closes the progress dialog in finally on every path.
            Apoio.fecharProgressDialog(_progressDialog);
        }
    }
}
