/*
 * Checks a password, if one is given, against the server's cancellation permission. It then
 * formats the remote print text and prints it at the stored Bluetooth address on the worker thread
 * while a progress dialog is shown. The outcome changes only the wording of the two-button dialog
 * with id 1, and the activity's handling of that id decides what each answer does.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLogin;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.ImpressaoLeopardoEpson;

/**
 * Prints the tickets of the order just sent (Apoio.arrImpressao) on the Bluetooth printer, then
 * asks the screen's dialog 1 whether to go on: Sim goes on as without printing, Não prints again.
 * A password, given for a reprint, must grant the same permission as FrmAutoficha's reprint.
 */
public class TaskImpressaoTicket extends AsyncTask<Void, Void, Boolean> {

    private Activity activity = null;
    private String sSenha = "";
    private String sMensagem = "";
    private ProgressDialog progressDialog = null;

    /**
     * The context must be an Activity; any other Context makes this cast throw ClassCastException.
     */
    public TaskImpressaoTicket(Context context, String sSenha) {
        this.activity = (Activity) context;
        this.sSenha = sSenha;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = Apoio.criarProgressDialog(activity);
        Apoio.progressDialogMensagem(progressDialog, "Imprimindo....");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // An empty password skips the check. A non-empty one that
            // verificaPermissaoCancelamento rejects returns false with a fixed message, and
            // nothing is printed.
            if (!sSenha.equals("") && !new ConectorLogin().verificaPermissaoCancelamento(getClass(), sSenha,
                    Apoio.getAPIKEY(), Apoio.getTipoComanda(), activity)) {
                sMensagem = "Sem permissão para reimpressão.";
                return false;
            }
            // Built fresh on each run from the Bluetooth address saved in Apoio.
            ImpressaoLeopardoEpson impressora = new ImpressaoLeopardoEpson(Apoio.getEnderecoBluetooth());
            impressora.formataTextoParaImpressao(Apoio.retornaImpressaoRemota(false));
            impressora.realizaImpressao();
            return true;
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        }
        // Reached only through the catch block, so the message always holds the error text here.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean bRetorno) {
        // The progress dialog is closed before the question dialog opens.
        Apoio.fecharProgressDialog(progressDialog);
        // On failure sMensagem is embedded in the question; for example, a rejected password shows
        // "Sem permissão para reimpressão." before the offer to leave without printing.
        new DialogAlerta().show(activity, bRetorno ? "O ticket foi impresso corretamente?"
                : "Não foi possível imprimir o ticket: " + sMensagem + "\nDeseja sair sem imprimir?", "Atenção", "Sim", "Não", 1);
    }

}
