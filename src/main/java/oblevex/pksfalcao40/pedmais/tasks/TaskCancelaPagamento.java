/*
 * Cancels a chosen set of payments on the server in the background while a progress dialog is
 * shown, then reports the outcome in an alert. doInBackground takes a payment lock for the current
 * ticket and cancels each selected payment under that lock ID. For each cancelled payment with a
 * non-empty sObservacao, it also deletes the linked Payment record, then releases the lock.
 * onPostExecute picks the alert text from the returned flag or from sMensagem. Ticket, subticket,
 * password and order type all come from Apoio's shared state, so that state must describe the
 * current ticket before the task runs.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPagamento;
import oblevex.conectorc8.ConectorPayment;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskCancelaPagamento extends AsyncTask<Void, String, Boolean>{
	private Activity activity;
	/**
	 * Payments to cancel: each entry's sPagamentoID goes to the cancel call, and a non-empty
	 * sObservacao is used as the ID of a linked Payment record to delete.
	 */
	private ArrayList<Pagamentos> arrPagamentosSelecionados;

	/**
	 * Failure text for the alert: it stays empty when every cancel succeeds, and is set either by
	 * the partial-failure branch or from a caught exception.
	 */
	private String sMensagem = "";
	private ProgressDialog progressDialog = null;
	
	public TaskCancelaPagamento(Activity activity, ArrayList<Pagamentos> arrPagamentosSelecionados){
		this.activity = activity;
		this.arrPagamentosSelecionados = arrPagamentosSelecionados;
	}
	
	@Override
	protected void onPreExecute() {
		try{
			progressDialog = Apoio.criarProgressDialog(activity);
			Apoio.progressDialogMensagem(progressDialog, "Processando....");
		} catch (Exception e) {
			DialogAlerta.show(activity,sMensagem,"Atenção","OK");
			sMensagem = e.getMessage();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String sPagamentoLockID;
		String sNumeroTicket;
		String sSubticket;
		String sTipoComanda;
		String sSenha;
		boolean bUsaSubticket;
		boolean bTodosCancelados = true;

		try{
			ConectorPagamento pagamento = new ConectorPagamento();
			ConectorPayment payment = new ConectorPayment();
			InfoControle info = Apoio.getInfoControle();
			
			sNumeroTicket = info.getNumeroTicket();
			sSubticket = info.getSubticket();
			
			bUsaSubticket = Apoio.getUsaSubticket();
			sSenha = Apoio.getSenha();
			sTipoComanda = Apoio.getTipoComanda();
			
			//Cria o lock e busca o LockID
			pagamento.criaLockDePagamento(sTipoComanda, info.getNumeroTicket(), info.getSubticket(), Apoio.getUsaSubticket(), 60, 
					Apoio.getSenha(), "comandas " + Apoio.getNumeroComanda(), Apoio.getAPIKEY(), activity);

			// The lock ID read here is passed to every cancel call and to deletaLockPagamento, so
			// all cancellations run under one lock.
			sPagamentoLockID = pagamento.getLockID();
			
			//Remover item selecionado
			for(Pagamentos pagamentosBaixa : arrPagamentosSelecionados){
				// A payment whose cancel call returns false is recorded as a failure and the loop
				// moves to the next one.
				if(pagamento.cancelaPagamento(sTipoComanda, sNumeroTicket, sSubticket, bUsaSubticket, sPagamentoLockID, sSenha, Apoio.getAPIKEY(), activity, pagamentosBaixa.sPagamentoID)){
					//Limpa o pagamento Payment, se existir
					if(!pagamentosBaixa.sObservacao.equals("")){
						// This deletion has its own try so that an exception here neither aborts
						// the loop nor skips the lock release that follows.
						try{
							payment.deletaPagamento(TaskCancelaPagamento.class, sSenha, Apoio.getAPIKEY(), activity, pagamentosBaixa.sObservacao);
						}catch(Exception e){
							//Falha ao remover o pagamento Payment é ignorada
						}
					}
				}else{
					// A single refused cancel turns the overall result to false, while the
					// remaining payments are still attempted.
					bTodosCancelados = false;
				}
			}
		
			// The lock is released after the loop whatever the individual results, but only when
			// no exception escaped, since an exception jumps straight to the catch.
			pagamento.deletaLockPagamento(sTipoComanda, sNumeroTicket, sSubticket, bUsaSubticket, sPagamentoLockID, sSenha, 
					Apoio.getAPIKEY(), activity);
			
			if(!bTodosCancelados){
				sMensagem = "Não foi possível cancelar todos os pagamentos selecionados no Colibri.";
			}
			// This is true only if every selected payment was cancelled; with an empty list the
			// loop does nothing and the result is true.
			return bTodosCancelados;
		
		}catch(Exception e){
			// Any exception from lock creation, cancellation or lock release is logged, turned
			// into the user message, and reported as failure.
			LogTrace.escreve(Oblevex.localErro(FrmPedidoAsyncTask.class, e),Apoio.getPathLogs(activity), Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
			return false;
		}finally{
			// This runs on success and failure alike, closing the shared database handle held by
			// Apoio.
			Apoio.closeDb();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean sucesso) {
		try{
			// On success a fixed message asks the user to reverse the amount with the acquirer;
			// otherwise sMensagem carries the reason set in doInBackground.
			if(sucesso){
				DialogAlerta dialogAlerta = new DialogAlerta();
				dialogAlerta.show(activity,"Os pagamentos foram cancelados no Colibri com sucesso! Para efetuar o estorno do valor, por favor efetue o processo com a credenciadora.", "Atenção", "OK", null, 1);
			}else{
				DialogAlerta dialogAlerta = new DialogAlerta();
				dialogAlerta.show(activity,sMensagem,"Atenção","OK", null, 1);
			}
		}catch(Exception e){
			// If showing the alert fails, any pending failure message is logged first so it is not
			// lost, then the exception itself is logged and shown.
			if(!sMensagem.equals("")){
				LogTrace.escreve(sMensagem,Apoio.getPathLogs(activity), Apoio.getArqErr());
			}
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),Apoio.getPathLogs(activity), Apoio.getArqErr());
			DialogAlerta.show(activity,Oblevex.localErro(this.getClass(), e),"Atenção","OK");
		}finally{
			// The dialog opened in onPreExecute is closed on every path, including when the alert
			// throws.
			Apoio.fecharProgressDialog(progressDialog);
		}
	}
}
