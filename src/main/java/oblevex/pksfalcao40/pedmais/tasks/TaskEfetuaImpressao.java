/*
 * Runs the printer formatting and sending off the UI thread, with no progress dialog, and delivers
 * the outcome to the caller through the callback in onPostExecute.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.ImpressaoLeopardoEpson;

/**
 * Prints the given text on the Bluetooth printer paired under the configured Bluetooth address and
 * reports the result and message with code 0.
 */
public class TaskEfetuaImpressao extends AsyncTask<Void, String, Boolean>{
	private String sMensagem = "";
	private Activity activity;
	private IComunicacaoGeral comunicacaoGeral;
	private String sTexto;

	public TaskEfetuaImpressao(Activity activity, IComunicacaoGeral comunicacaoGeral, String sTexto){
		this.activity = activity;
		this.comunicacaoGeral = comunicacaoGeral;
		this.sTexto = sTexto;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// A new printer object is built for each task from the Bluetooth address currently
			// stored in Apoio, so a changed address takes effect on the next print.
			ImpressaoLeopardoEpson impressora = new ImpressaoLeopardoEpson(Apoio.getEnderecoBluetooth());
			impressora.formataTextoParaImpressao(sTexto);
			impressora.realizaImpressao();
			// Returns true only when formatting and printing both complete without an exception;
			// any exception leaves the method at false with its message in sMensagem.
			return true;
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(activity), Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		try {
			comunicacaoGeral.comunicaGeral(getClass(), 0, sucesso, sMensagem);
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(activity), Apoio.getArqErr());
			// If the callback throws, the error location is logged and shown in an alert so the
			// failure is not lost.
			DialogAlerta.show(activity, Oblevex.localErro(getClass(), e), "Atenção", "OK");
		}
	}
}
