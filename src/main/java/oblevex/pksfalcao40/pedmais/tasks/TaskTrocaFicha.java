/*
 * Runs the trocaFicha call for the current ticket off the UI thread, with a progress dialog shown
 * around it, and reports the outcome to the caller's IComunicacaoGeral callback. onPreExecute
 * shows the dialog. doInBackground reads the ticket number and sFichaDestino from the shared
 * InfoControle, calls RNConta.trocaFicha and keeps its message. onPostExecute passes the result
 * and message to comunicaGeral, then hides the dialog.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.rn.RNConta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskTrocaFicha extends AsyncTask<Void, String, Boolean> {
    private Context context;
    private IComunicacaoGeral comunicacaoGeral;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes that write
     * visible on the UI thread.
     */
    private String sMensagem = "";
    private AlertDialog alertDialog = null;

    public TaskTrocaFicha(Context context, IComunicacaoGeral comunicacaoGeral){
        this.context = context;
        this.comunicacaoGeral = comunicacaoGeral;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // Created here on the UI thread and kept in a field so onPostExecute can hide it.
        alertDialog = Apoio.criarProgressBar(context);
        alertDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... arg0){
        // Stays false if trocaFicha throws, so a failure reaches the callback as false with the
        // error text from getMsgErr.
        boolean resultado = false;
        try{
            InfoControle infoControle = Apoio.getInfoControle();
            RNConta rnConta = new RNConta();
            resultado = rnConta.trocaFicha(context, infoControle.getNumeroTicket(), infoControle.sFichaDestino);
            sMensagem = rnConta.sMensagem;
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(getClass(), e);
        }
        return resultado;
    }

    @Override
    protected void onPostExecute(Boolean resultado){
        try{
            // If the callback itself throws, the error is logged and shown in a standard alert
            // instead.
            comunicacaoGeral.comunicaGeral(getClass(), 0, resultado, sMensagem);
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            AlertaPadrao alertaPadrao = new AlertaPadrao(this.context, null);
            alertaPadrao.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao));
        }finally{
            // Runs whether or not the callback throws, so the progress dialog is hidden on every
            // path.
            Apoio.escondeProgressBar(alertDialog);
        }
    }
}
