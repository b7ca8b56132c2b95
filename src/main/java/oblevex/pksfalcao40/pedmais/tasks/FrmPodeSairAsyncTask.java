/*
 * Asks the server whether a ticket and subticket may check out, and always ends with a dialog.
 * After Bloqueio clears, ConectorCheckout's boolean answer becomes the task result. Its message
 * goes to _sMensagemResultado on true or to _sMensagem on false. onPostExecute closes the progress
 * dialog and shows whichever of the two matches the result.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorCheckout;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;

/*******************************************************************************
 *                                                                             *
 * Tarefa usada para validar se o consumidor pode sair                         *
 *                                                                             *
 ******************************************************************************/
public class FrmPodeSairAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private Context _context = null;	
	private String _sMensagem = "";
	/**
	 * Kept apart from _sMensagem so the success text and the failure or refusal text never
	 * overwrite each other.
	 */
	private String _sMensagemResultado = "";
	private ProgressDialog progressDialog = null;
	private String _sTicket = "";
	private String _sSubticket = "";
	private Activity activity = null;
		
	/**
	 * Construtor				
	 * @param context
	 * @param sTicket
	 * @param sSubticket
	 **/
	public FrmPodeSairAsyncTask(Context context, String sTicket, String sSubticket) {
		this.activity = (Activity) context;
		this._context = context;
		this._sTicket = sTicket;
		this._sSubticket = sSubticket;
	}

	/**
	 * Evento de pre execucao da thread
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = Apoio.criarProgressDialog(_context);
		Apoio.progressDialogMensagem(progressDialog, "Processando....");
	}

	/**						
	 * Tarefa (thread) por traz do processamento
	 * @param params
	 * @return Boolean
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		
		boolean bResult = false;
		
		try {
			Bloqueio bloqueio = new Bloqueio(); 
			// When the check is refused, no server call is made and Bloqueio's message is shown.
			if (bloqueio.liberado(activity)) {							
				ConectorCheckout conector = new ConectorCheckout();
				
				// The server's verdict is the whole result; no other condition changes it.
				bResult = conector.validaTicketCheckoutPodeSair(FrmPodeSairAsyncTask.class, Apoio.getSenha(), 
						_sTicket, _sSubticket, Apoio.getTipoComanda(), Apoio.getUsaSubticket(), Apoio.getAPIKEY(), _context);				
				
				if (bResult)
					_sMensagemResultado = conector.getMensagem();
				else
					_sMensagem = conector.getMensagem();
			} else {
				_sMensagem = bloqueio.getMensagem();
			}
		} catch (Exception ex) {
			// An exception leaves the result false and shows the converted error message.
			LogTrace.escreve(Oblevex.localErro(FrmPodeSairAsyncTask.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(ex);
		}
		
		return bResult;
	}

	/**
	 * Evento do processamento da thread
	 * - atualiza as views com dados obtidos	
	 * @param success
	 * */
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
					
		try {
			Apoio.fecharProgressDialog(progressDialog);
			
			// Both outcomes use the same "Atenção" dialog; only the text differs.
			if (success) {
				DialogAlerta.show(_context, _sMensagemResultado, "Atenção", "OK");
			} else {
				DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
			}
		} catch (Exception ex) {
			LogTrace.escreve(Oblevex.localErro(FrmPodeSairAsyncTask.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK"); }
	}

}
