/*
 * Asks the server in the background, through ConectorPagamento, to delete the payment lock named
 * by the string given to the constructor. The lock applies to the ticket and subticket held in
 * InfoControle. The boolean result reaches the caller through IComunicacaoGeral.comunicaGeral with
 * this class and code 0. The progress dialog opened first is closed in the finally of
 * onPostExecute.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorPagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskRemoveLock extends AsyncTask<Void, String, Boolean>
{
	private String sMensagem = "";
	private ProgressDialog progressDialog = null;
	private String sLock;
	private Context context;
	private IComunicacaoGeral comunicacaoGeral;

	public TaskRemoveLock(Context context, IComunicacaoGeral comunicacaoGeral, String sLock)
	{
		super();
		this.context = context;
		this.comunicacaoGeral = comunicacaoGeral;
		this.sLock = sLock;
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
		boolean bContinua = false;
		InfoControle infoControle = Apoio.getInfoControle();
		try
		{
			ConectorPagamento conectorPagamento = new ConectorPagamento();
			String sTipoComanda = Apoio.getTipoComanda();
			// Comanda type "5" is sent as "4", the same mapping TaskPuxaConta uses when it reads
			// the bill. The lock is therefore addressed under the type the bill was fetched with.
			if (sTipoComanda.equals("5"))
			{
				sTipoComanda = "4";
			}
			conectorPagamento.deletaLockPagamento(sTipoComanda, 
					infoControle.getNumeroTicket(),
					infoControle.getSubticket(),
					Apoio.getUsaSubticket(),
					sLock,
					Apoio.getSenha(),
					Apoio.getAPIKEY(),
					context
					);
			// No return value from deletaLockPagamento is checked, so true here means only that
			// the call did not throw.
			bContinua = true;
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(
					TaskListaTicket.class, e), Apoio.getPathLogs(context), Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
		}
		return bContinua;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try
		{
			// result is true exactly when no exception occurred; sMensagem is not forwarded, so
			// the listener gets only the flag.
			comunicacaoGeral.comunicaGeral(this.getClass(), 0, result);
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(
					TaskListaTicket.class, e), Apoio.getPathLogs(context), Apoio.getArqErr());
			DialogAlerta.show(context, Oblevex.localErro(
					TaskListaTicket.class, e), "Atenção", "OK");
		}
		finally
		{
			Apoio.fecharProgressDialog(progressDialog);
		}
	}
}
