/*
 * Cancels the current sale, using the ticket and subticket held in InfoControle, on a background
 * thread. The outcome goes to an IComunicacaoGeral callback with code 0. onPreExecute shows a
 * progress dialog. doInBackground calls ConectorCancelaItens, and onPostExecute passes the result
 * and message to the callback, closing the dialog in finally.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorCancelaItens;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskCancelaAutoficha extends AsyncTask<Void, String, Boolean>{
	
	private Activity activity = null;
	private String   sMensagem = "";
	private ProgressDialog progressDialog = null;

	private IComunicacaoGeral comunicacaoGeral;

	public TaskCancelaAutoficha(Activity activity, IComunicacaoGeral comunicacaoGeral){
		this.activity = activity;
		this.comunicacaoGeral = comunicacaoGeral;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = Apoio.criarProgressDialog(activity);
		Apoio.progressDialogMensagem(progressDialog, "Cancelando venda...");
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		boolean bRetorno = false;
		
		try{

			InfoControle infoControle = Apoio.getInfoControle();
			
			String sSenha = Apoio.getSenhaCancelamento();
			// An empty cancellation password falls back to the login password.
			if (sSenha.length() ==0) sSenha = Apoio.getSenha();
			String sTipoComanda = Apoio.getTipoComanda();

			if (sTipoComanda.equals("5")) sTipoComanda = "5";
			
			ConectorCancelaItens contaCancela = new ConectorCancelaItens();
			// The connector's boolean is the result. sMensagem is set only when an exception is
			// caught, so a refused cancellation reaches the callback with an empty message.
			bRetorno = contaCancela.cancelaVenda(FrmCancelarAsyncTask.class, sSenha, "",
										  infoControle.getNumeroTicket(), 
										  infoControle.getSubticket(), 
										  "4", 
										  Apoio.getUsaSubticket(), 
										  Apoio.getAPIKEY(), 
										  activity, 
										  -1);
			
		}catch(Exception e){

			LogTrace.escreve(Oblevex.localErro(TaskFaleConosco.class, e),
					 		 Apoio.getPathLogs(activity), 
					 		 Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
			bRetorno = false;
		}
		
		return bRetorno;
	}

	@Override
	protected void onPostExecute(Boolean retorno) {
		super.onPostExecute(retorno);
		
		try{

			// The callback receives both the result and the message, and it decides what the user
			// sees.
			comunicacaoGeral.comunicaGeral(getClass(), 0, retorno, sMensagem);

		}catch(Exception e){

			LogTrace.escreve(Oblevex.localErro(TaskFaleConosco.class, e),
		 					 Apoio.getPathLogs(activity), 
		 					 Apoio.getArqErr());
			DialogAlerta.show(activity, Oblevex.localErro(getClass(), e), "Atenção", "OK");
			
		}finally{

			// The dialog is closed even when the callback throws.
			Apoio.fecharProgressDialog(progressDialog);
		}
	}
}
