/*
 * Fetches the fiscal document data for a Conta from the server's danfe endpoint and parses the
 * JSON into a ColibriRetorno on that Conta. The Conta then builds its formatted receipt. No
 * progress dialog is shown. The outcome goes to the caller's IComunicacaoGeral callback with this
 * class, code 0, the flag and sMensagem, so the listener can show the error text itself.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.ColibriRetorno;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskRetornaComprovante extends AsyncTask<Void, String, Boolean>
{
	private final String sUrl = "/FiscalServer/danfe";
	private String sMensagem = "";
	private Conta conta;
	private Activity activity;
	private IComunicacaoGeral comunicacaoGeral;

	public TaskRetornaComprovante(Activity activity, IComunicacaoGeral comunicacaoGeral, Conta conta)
	{
		super();
		this.activity = activity;
		this.comunicacaoGeral = comunicacaoGeral;
		this.conta = conta;
	}

	@Override
	protected void onPreExecute() 
	{
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		boolean bContinua = false;
		try
		{
			try
			{
				String sUrlTemp = conta.sChaveEmissao;
				// The account's emission key becomes the operacao_id query parameter; for example,
				// key "123" gives "/FiscalServer/danfe?operacao_id=123".
				String sUrlFinal = sUrl + "?operacao_id=" + sUrlTemp;

				RestReturn restReturn = RestCommunication.efetuaOperacaoRest(
						activity.getClass(),
						sUrlFinal, 
						Apoio.getSenha(),
						"GET",
						"",
						Apoio.getAPIKEY(), 
						activity
						);
				// Return codes below 400 count as success. A code of 400 or above keeps the
				// server's message for the listener and leaves conta untouched.
				if (restReturn.getCodigoRetorno() < 400)
				{
					Gson gson = Apoio.criaGsonPadrao();
					conta.colibriRetornoNF = gson.fromJson(restReturn.getRetorno(), ColibriRetorno.class);
					// The Conta passed in is changed in place, so the caller reads the parsed
					// result and the formatted receipt from the same object it handed over.
					conta.geraComprovanteFormatado();
					bContinua = true;
				}
				else
				{
					sMensagem = restReturn.getMensagemRetorno();
				}
			}
			catch(Exception e)
			{
				LogTrace.escreve(Oblevex.localErro(
						FrmPedidoAsyncTask.class, e), Apoio.getPathLogs(activity), Apoio.getArqErr());
				sMensagem = Apoio.getMsgErr(e);
			}
		} 
		finally
		{
			// The outer finally calls Apoio.closeDb whether the request succeeded, failed or
			// threw.
			Apoio.closeDb();
		}
		return bContinua;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		try
		{
			comunicacaoGeral.comunicaGeral(this.getClass(), 0, result, sMensagem);
		} 
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(
					this.getClass(), e), Apoio.getPathLogs(activity), Apoio.getArqErr());
			DialogAlerta.show(activity, Oblevex.localErro(
					this.getClass(), e), "Atenção", "OK");
		} 
	}
}
