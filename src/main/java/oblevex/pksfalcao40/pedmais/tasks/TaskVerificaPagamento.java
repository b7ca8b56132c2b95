/*
 * Waits one second, then asks ConectorPayment whether the current Conta's sPedidoIDQRCode has been
 * paid, and reports the boolean and any error text to the caller's callback. No progress dialog is
 * shown, so onPreExecute does nothing.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPayment;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskVerificaPagamento extends AsyncTask<Void, String, Boolean> {
    private Activity activity;
    /**
     * Stays empty unless doInBackground catches an exception.
     */
    private String sMensagem = "";
    private IComunicacaoGeral comunicacaoGeral;

    public TaskVerificaPagamento(Activity activity, IComunicacaoGeral comunicacaoGeral){
        this.activity = activity;
        this.comunicacaoGeral = comunicacaoGeral;
    }

    @Override
    protected void onPreExecute(){ }

    @Override
    protected Boolean doInBackground(Void... arg0){
        // False when the Conta has no QR code id, when the payment is not confirmed, or on any
        // exception.
        boolean resultado = false;
        try{
            //processo aguardando pagamento
            Thread.sleep(1000);

            //retornar o Conta atual
            Conta conta = Apoio.retornaConta();

            ConectorPayment conectorPayment = new ConectorPayment();
            // An empty id skips the connector call, so the callback gets false with an empty
            // message. A null id makes equals throw, and that is caught like any other error.
            if(!conta.sPedidoIDQRCode.equals("")) {
                //faz a chamada ao ConectorPayment
                resultado = conectorPayment.pagoComSucesso(this.getClass(), Apoio.getSenha(), Apoio.getAPIKEY(), activity, conta.sPedidoIDQRCode);
            }
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(FrmPedidoAsyncTask.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            sMensagem = Apoio.getMsgErr(e);
        }
        return resultado;
    }

    @Override
    protected void onPostExecute(Boolean resultado){
        try{
            // Same callback arguments as the other tasks: this class, 0, the result and the
            // message.
            comunicacaoGeral.comunicaGeral(getClass(), 0, resultado, sMensagem);
        }catch(Exception e){
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(activity), Apoio.getArqErr());
            // On a callback failure the alert shows the localErro location text, not the getMsgErr
            // message.
            DialogAlerta.show(activity, Oblevex.localErro(getClass(), e), "Atenção", "OK");
        }
    }//onPostExcute
}//extends
