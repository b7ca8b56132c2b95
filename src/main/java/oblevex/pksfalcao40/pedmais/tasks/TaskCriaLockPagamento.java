/*
 * Creates a payment lock on the server for the current ticket. If that succeeds, it builds a new
 * Conta holding the lock ID and the ticket's amounts, registers it through Apoio.defineConta, and
 * opens FrmPagamentos. Ticket data come from Apoio's InfoControle and session values from Apoio.
 * On failure, the connector's message or the exception text is shown in an alert. The progress
 * dialog opened in onPreExecute is closed in onPostExecute's finally.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentos;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskCriaLockPagamento extends AsyncTask<Void, String, Boolean>{
	private Activity activity;
	
	private String _sMensagem = "";
	private ProgressDialog _progressDialog = null;
	
	public TaskCriaLockPagamento(Activity activity){
		this.activity = activity;		
	}
	
	@Override
	protected void onPreExecute() {
		try{
			_progressDialog = Apoio.criarProgressDialog(activity);
			Apoio.progressDialogMensagem(_progressDialog,"Processando....");
		} catch (Exception e) {
			DialogAlerta.show(activity,_sMensagem,"Atenção","OK");
			_sMensagem = e.getMessage();
		}
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		String sSenha;
		String sTipoComanda;
		String sNumeroTicket;
		boolean bUsaSubticket;
		String sSubticket;
		String sAPIKEY;
		boolean bRetorno = false;
		
		InfoControle infoControle = Apoio.getInfoControle();
		
		try{
			ConectorPagamento conectorPagamento = new ConectorPagamento();
			   	
	    	sSenha = Apoio.getSenha();
	    	sTipoComanda = Apoio.getTipoComanda();
	    	// Order type "5" is sent as "4" for the lock call; every other type passes through
	    	// unchanged.
	    	if(sTipoComanda.equals("5")){
	    		sTipoComanda = "4";
	    	}
	    	sNumeroTicket = infoControle.getNumeroTicket();
	    	bUsaSubticket = Apoio.getUsaSubticket();
	    	sSubticket = infoControle.getSubticket();
	    	sAPIKEY = Apoio.getAPIKEY();
	    	
	    	Conta conta;
			// The current Conta is read here but replaced by a fresh object once the lock is
			// created, so nothing from the old one is carried over.
			conta = Apoio.retornaConta();
	    	
			
			//Cria o lock para conta do pagamento, retorna true se foi criado
			bRetorno = conectorPagamento.criaLockDePagamento(sTipoComanda, sNumeroTicket, sSubticket, bUsaSubticket, 60, sSenha, "comandas " + Apoio.getNumeroComanda(), sAPIKEY, activity);
			
			//Define uma nova Conta como o objeto "conta" global
			if (!bRetorno){
				_sMensagem = conectorPagamento.getMensagem();
			}else{
				// Amounts are copied from the ticket state: dValorAPagar from the remaining
				// balance, dValorPago from the total paid, and dDesconto from the total discount.
				// The lock ID is stored in sLockPagamento.
				conta = new Conta(); //Cria o objeto Conta;
				conta.sLockPagamento = conectorPagamento.getLockID();
				conta.dValorAPagar 	 = infoControle.getFaltaReceber();
				conta.dValorPago 	 = infoControle.getTotalPago();
				conta.dDesconto 	 = infoControle.getTotalDesconto();
				conta.sOperacaoID	 = infoControle.getOperacaoID();
				
				Apoio.defineConta(conta);
			}
			
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e),Apoio.getPathLogs(activity), Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
		}
		
		// bRetorno stays false when an exception is thrown, so onPostExecute shows the caught
		// message.
		return bRetorno;
	}
	
	@Override
	protected void onPostExecute(Boolean sucesso) {
		try{
			if (sucesso){
				Intent intentFrmPgt = new Intent(activity, FrmPagamentos.class);
				// Request code 1 lets the calling activity recognise the result from FrmPagamentos
				// in onActivityResult.
				activity.startActivityForResult(intentFrmPgt, 1);
			}else{
				DialogAlerta.show(activity,_sMensagem,"Atenção","OK");
			}
		
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e),Apoio.getPathLogs(activity), Apoio.getArqErr());
			DialogAlerta.show(activity,Oblevex.localErro(TaskListaTicket.class, e),"Atenção","OK");
		}finally{
			Apoio.fecharProgressDialog(_progressDialog);
		}
	}
}
