/*
 * Checks the day's password against the server through ConectorLogin in the background. It then
 * passes the boolean to FrmMainActivity.chamaTelaConfig, so the main screen decides what to open.
 * The activity given to the constructor must be a FrmMainActivity. Otherwise the cast in
 * onPostExecute throws, and the exception is logged and an alert is shown. The progress dialog is
 * closed in finally either way.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLogin;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskSenhaDoDia extends AsyncTask<Void, String, Boolean>
{
	private String _sMensagem = "";
	private ProgressDialog _progressDialog = null;
	private Activity _activity;
	private String sSenha;

	public TaskSenhaDoDia(Activity activity, String sSenha)
	{
		super();
		_activity = activity;
		this.sSenha = sSenha;
	}

	@Override
	protected void onPreExecute()
	{
		try
		{
			_progressDialog = Apoio.criarProgressDialog(_activity);
			Apoio.progressDialogMensagem(_progressDialog, "Validando....");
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
		// Stays false unless the connector confirms the password, so a validation that throws is
		// treated as a rejection.
		boolean bContinua = false;
		try
		{
			ConectorLogin conectorLogin = new ConectorLogin();
			bContinua = conectorLogin.validaSenhaDoDia(
					this.getClass(), 
					sSenha, 
					Apoio.getAPIKEY(), 
					_activity);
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
			FrmMainActivity frmMainActivity = (FrmMainActivity)_activity;
			frmMainActivity.chamaTelaConfig(result);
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
