/*
 * Requests a QR-code payment for the typed amount on the current Conta and stores the returned QR
 * code and order ID in that Conta. The result is then handed to the caller through
 * IComunicacaoGeral with code 0. The Conta from Apoio.retornaConta must already hold
 * dValorDigitado, the wallet payment method and sOperacaoID.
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

public class TaskCriaPagamentoCarteiraDigital extends AsyncTask<Void, String, Boolean>{
	private Activity activity;
	private IComunicacaoGeral comunicacaoGeral = null;

	private String sMensagem = "";
	
	
	public TaskCriaPagamentoCarteiraDigital(Activity activity, IComunicacaoGeral comunicacaoGeral){
		this.activity = activity;
		this.comunicacaoGeral = comunicacaoGeral;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			Conta conta = Apoio.retornaConta();
			
			ConectorPayment payment = new ConectorPayment();
			// An empty string from criaPagamento means the request failed; the connector's message
			// is then passed back.
			conta.sQRCode = payment.criaPagamento(this.getClass(), Apoio.getSenha(), Apoio.getAPIKEY(), activity, 
					Apoio.getNumeroComanda(), conta.dValorDigitado, conta.sFormaDePagamentoCarteiraDigital, conta.sOperacaoID);
			// The order ID is copied into the Conta even when no QR code came back.
			conta.sPedidoIDQRCode = payment._sPedidoID;
						
			if (!conta.sQRCode.equals("")){
				return true;
			}else{
				sMensagem = payment.getMensagem();
				return false;
			}
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),Apoio.getPathLogs(activity),Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean sucesso) {
		try{
			// Success and failure both go through comunicaGeral, which gets sMensagem to use when
			// sucesso is false.
			comunicacaoGeral.comunicaGeral(this.getClass(), 0, sucesso, sMensagem);
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),Apoio.getPathLogs(activity),Apoio.getArqErr());
			DialogAlerta.show(activity,Oblevex.localErro(this.getClass(), e), "Atenção","OK");
		}
	}
}
