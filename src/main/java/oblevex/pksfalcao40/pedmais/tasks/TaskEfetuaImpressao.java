package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;

/**
 * The constructor keeps none of its arguments. doInBackground always returns false and
 * onPostExecute does nothing.
 */
public class TaskEfetuaImpressao extends AsyncTask<Void, String, Boolean>{
	public TaskEfetuaImpressao(Activity activity, IComunicacaoGeral comunicacaoGeral, String sIP){
		
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return false;
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {

	}
}
