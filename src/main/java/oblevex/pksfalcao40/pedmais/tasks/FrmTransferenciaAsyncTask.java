/*
 * Moves the selected sold items from the current ticket to the destination ticket recorded in
 * InfoControle. onPreExecute shows a progress dialog. doInBackground checks Bloqueio, filters the
 * selection, picks the password and calls ConectorTransferencia, returning its result.
 * onPostExecute closes the dialog, then either resets the order state and finishes the activity
 * with code 6, or shows the failure message.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorTransferencia;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmTransferenciaAsyncTask extends AsyncTask<Void, Void, Boolean>{
	private ArrayList<ProdutoVendido> _arrProdutoVendido = null;
	private Context 				 _context = null;
	private String   				 _sMensagem = "";
	private ProgressDialog 			 progressDialog = null;
	private Activity activity;

	public FrmTransferenciaAsyncTask(Context context, ArrayList<ProdutoVendido> arrProdutoVendido){
		// The cast fails with ClassCastException unless the context is an Activity.
		activity = (Activity) context;
		_context  = context;
		_arrProdutoVendido = arrProdutoVendido;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = Apoio.criarProgressDialog(_context);
		Apoio.progressDialogMensagem(progressDialog, "Processando....");
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean bRetorno = false;
		try{
			InfoControle infoControle = Apoio.getInfoControle();
			
			Bloqueio bloqueio = new Bloqueio();
			if(bloqueio.liberado(activity)){
				// Only the selected items count. An empty selection stops here with its own
				// message and returns false.
				ArrayList<ProdutoVendido> arrProdutoConta = Apoio.getItensSelecionados(_arrProdutoVendido);
				
				if(arrProdutoConta.size() == 0){
					_sMensagem = "Nenhum produto selecionado!";
				}else{
					ConectorTransferencia contaTransferencia = new ConectorTransferencia();
					String sSenha = Apoio.getSenha();
					
					// A pending elevation password is used for this one transfer and cleared at
					// once, so later calls go back to the user's password.
					if (!Apoio.sSenhaElevacao.equalsIgnoreCase("")){
						sSenha = Apoio.sSenhaElevacao;
						Apoio.sSenhaElevacao ="";
					}
						
					// The source is the current ticket and subticket. The destination numbers are
					// the ones FrmTicketAsyncTask stored in transfer mode.
					bRetorno = contaTransferencia.transfereItens(this.getClass(), 
																 _arrProdutoVendido, 
																 sSenha, 
																 infoControle.getNumeroTicket(), 
																 infoControle.getSubticket(),
																 infoControle.getNumeroTicketDestino(), 
																 infoControle.getSubticketDestino(), 
																 Apoio.getTipoComanda(), 
																 Apoio.getUsaSubticket(), 
																 Apoio.getAPIKEY(), 
																 _context);
					
					// On failure the connector's message is kept for the alert.
					if(!bRetorno)
						_sMensagem = contaTransferencia.getMensagem();
				}
				
			}else{
				_sMensagem = bloqueio.getMensagem();
			}
			
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(getClass(), e), 
					 		 Apoio.getPathLogs(_context), 
					 		 Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
		}
		
		return bRetorno;
	}

	@Override
	protected void onPostExecute(Boolean bRetorno) {
		super.onPostExecute(bRetorno);
		try{
			Apoio.fecharProgressDialog(progressDialog);
			if(bRetorno){
				// On success the order state is reset and the activity finishes with result code
				// 6.
				Apoio.iniciaAmbientePedido();
			    Apoio.finalizaActivity(activity, 6);
			}else{
				DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
			}
			
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(getClass(), e), 
	 		 		 		 Apoio.getPathLogs(_context), 
	 		 		 		 Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}
}
