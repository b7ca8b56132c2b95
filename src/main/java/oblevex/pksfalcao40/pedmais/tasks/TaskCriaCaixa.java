/*
 * Calls ConectorPayment.criarCaixa for the current comanda number in the background, while a
 * progress dialog shows the checking message.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPayment;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskCriaCaixa extends AsyncTask<Void, String, Boolean>{
	private Activity _activity;
	private String _sMensagem = "";
	private ProgressDialog _progressDialog = null;
	
	public TaskCriaCaixa(Activity activity){
		_activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		try{
			_progressDialog = Apoio.criarProgressDialog(_activity);
			Apoio.progressDialogMensagem(_progressDialog,"Verificando caixa...");
		} catch (Exception e) {
			DialogAlerta.show(_activity,_sMensagem,"Atenção","OK");
			_sMensagem = e.getMessage();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			Apoio.getInfoControle();
			
			ConectorPayment payment = new ConectorPayment();
			
			// The connector's boolean is returned unchanged; an exception is logged, its message
			// is kept in _sMensagem, and false is returned.
			return payment.criarCaixa(_activity.getClass(), Apoio.getSenha(), Apoio.getAPIKEY(), _activity, Apoio.getNumeroComanda());
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(TaskMarcha.class, e),Apoio.getPathLogs(_activity), Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean sucesso) {
		// The result is not shown to the user; this step only closes the dialog.
		Apoio.fecharProgressDialog(_progressDialog);
	}
}
