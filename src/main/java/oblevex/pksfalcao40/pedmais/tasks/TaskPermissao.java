/*
 * Asks the server in the background, through ConectorLogin, whether the given password grants
 * cancellation permission. The boolean goes to the caller's IComunicacaoGeral callback together
 * with this class and code 0, so the listener can tell which task answered. This task shows no
 * result alert itself; only an exception inside the callback leads to an alert. The progress
 * dialog opened before the work is closed in the finally of onPostExecute.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLogin;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskPermissao extends AsyncTask<Void, String, Boolean>
{
	private String sMensagem = "";
	private ProgressDialog progressDialog = null;
	private String sLock = "";
	private Context context;
	private IComunicacaoGeral comunicacaoGeral;
	private String sSenha;

	public TaskPermissao(Context context, IComunicacaoGeral comunicacaoGeral, String sSenha)
	{
		super();
		this.context = context;
		this.comunicacaoGeral = comunicacaoGeral;
		this.sSenha = sSenha;
	}

	@Override
	protected void onPreExecute() {
		try
		{
			progressDialog = Apoio.criarProgressDialog(context);
			Apoio.progressDialogMensagem(progressDialog, "Processando....");
		}
		catch (Exception e)
		{
			DialogAlerta.show(context, sMensagem, "Atenção", "OK");
			sMensagem = e.getMessage();
		}
	}

	@Override
	protected Boolean doInBackground(Void... arg0)
	{
		// False by default, so a check that throws reaches the listener as a denial.
		boolean bContinua = false;
		try
		{
			ConectorLogin conectorLogin = new ConectorLogin();
			bContinua = conectorLogin.verificaPermissaoCancelamento(
					this.getClass(), 
					sSenha, 
					Apoio.getAPIKEY(),
					Apoio.getTipoComanda(),
					context
					);
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e), Apoio.getPathLogs(context), Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
		}
		return bContinua;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try
		{
			// sMensagem is not passed on, so the listener receives only the flag.
			comunicacaoGeral.comunicaGeral(this.getClass(), 0, result);
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(TaskListaTicket.class, e), Apoio.getPathLogs(context), Apoio.getArqErr());
			DialogAlerta.show(context, Oblevex.localErro(TaskListaTicket.class, e), "Atenção", "OK");
		}
		finally
		{
			Apoio.fecharProgressDialog(progressDialog);
		}
	}
}
