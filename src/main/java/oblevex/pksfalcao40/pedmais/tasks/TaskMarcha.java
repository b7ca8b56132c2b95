/*
 * Sends the production locations recorded in the shared InfoControle to the server through
 * ConectorMarcha, on a background thread, and reports the outcome in an alert. A progress dialog
 * opens in onPreExecute and is closed in the finally block of onPostExecute, so it is dismissed
 * whether the result alert shows or throws. _sMensagem carries the failure text from
 * doInBackground to onPostExecute. AsyncTask runs these callbacks in order, so the text written on
 * the worker thread is visible on the UI thread.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMarcha;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskMarcha extends AsyncTask<Void, String, Boolean>
{
	private Activity _activity;
	private String _sMensagem = "";
	private ProgressDialog _progressDialog = null;
	public TaskMarcha(Activity activity)
	{
		_activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		try
		{
			_progressDialog = Apoio.criarProgressDialog(_activity);
			Apoio.progressDialogMensagem(_progressDialog, "Enviando marcha....");
		}
		catch (Exception e)
		{
			DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
			_sMensagem = e.getMessage();
		}
	}

	@Override
	protected Boolean doInBackground(Void... arg0)
	{
		// Starts false, so an exception from the connector leaves the task reporting failure.
		boolean bContinua = false;
		try
		{
			InfoControle info = Apoio.getInfoControle();
			ConectorMarcha marcha = new ConectorMarcha();
			bContinua = marcha.realizaEnvioMarcha(
					_activity.getClass(), 
					info.getLocaisMarchados(), 
					info.getNumeroTicket(),
					Apoio.getUsaSubticket(),
					info.getSubticket(), 
					Apoio.getTipoComanda(),
					Apoio.getSenha(),
					Apoio.getAPIKEY(),
					_activity
					);
			// Only a false return takes the connector's message; an exception sets the text from
			// Apoio.getMsgErr instead.
			if (!bContinua)
			{
				_sMensagem = marcha.getMensagem();
			}
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(TaskMarcha.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
		}
		return bContinua;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try
		{
			// False covers both a refusal by the server and a thrown error; in both cases
			// _sMensagem holds the text shown.
			if (result)
			{
				DialogAlerta oDlg = new DialogAlerta();
				oDlg.show(_activity, "Local de produção marchado com sucesso!", "Atenção", "OK", null, 0);
			}
			else
			{
				DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
			}
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(TaskMarcha.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
			DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
		}
		finally
		{
			Apoio.fecharProgressDialog(_progressDialog);
		}
	}
}
