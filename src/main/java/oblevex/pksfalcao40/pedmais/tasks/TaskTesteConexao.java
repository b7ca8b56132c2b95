/*
 * Checks that a server at the address given to the constructor answers, by asking ConectorVersao
 * for its version. It then shows either a success alert including that version or a failure alert.
 * The progress dialog opened in onPreExecute is closed in the finally of onPostExecute, whichever
 * alert is shown.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorVersao;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskTesteConexao extends AsyncTask<Void, Void, Boolean>
{
	private Activity activity;
	private ProgressDialog progressDialog = null;
	private String sEnderecoColibriServer;
	private String sMensagem = "";
	private String sVersaoColibriServer = "";

	public TaskTesteConexao(Activity activity, String sEnderecoColibriServer)
	{
		super();
		this.activity = activity;
		this.sEnderecoColibriServer = sEnderecoColibriServer;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = Apoio.criarProgressDialog(activity);
		Apoio.progressDialogMensagem(progressDialog, "Carregando...");
	}

	@Override
	protected Boolean doInBackground(Void... params) 
	{
		boolean bConcluido = false;
		try
		{
			ConectorVersao conectorVersao = new ConectorVersao(); 
			bConcluido = conectorVersao.retornaVersao(activity.getClass(), activity, sEnderecoColibriServer);
			// Copied even when retornaVersao returns false, but the version text is shown only on
			// success.
			sVersaoColibriServer = conectorVersao.sVersao;
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(TaskFaleConosco.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
		}
		return bConcluido;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		try
		{
			if (result)
			{
				DialogAlerta.show(activity, "Teste de conexão efetuado com sucesso! Versão do Colibri Server - " + sVersaoColibriServer, "Atenção", "OK");
			}
			else
			{
				// sMensagem, set when the check throws, is not shown here; every failure produces
				// the same fixed text.
				DialogAlerta.show(activity, "Teste de conexão falhou!", "Atenção", "OK");
			}
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(TaskFaleConosco.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
			DialogAlerta.show(activity, Oblevex.localErro(this.getClass(), e), "Atenção", "OK");
		}
		finally
		{
			Apoio.fecharProgressDialog(progressDialog);
		}
	}
}
