/*
 * Fetches the current ticket's bill from the server in the background, copies its totals, payments
 * and identifiers into the shared InfoControle, then picks the next step on the UI thread.
 * doInBackground opens the local database through Apoio and lets puxaConta call ConectorConta. It
 * closes the database in finally whether the fetch succeeded or threw. onPostExecute looks at the
 * comanda type and at the activity that started the task. Type "5", or a FrmCardapio caller, opens
 * the payments screen when Apoio.bPodeReceberConta allows it. A FrmConta caller gets defineValores
 * called instead.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmConta;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentos;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class TaskPuxaConta extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * Set only on failure, either from the connector's message or from the caught exception.
	 */
	String _sMensagem = "";
	ProgressDialog progressDialog = null;
	Activity _activity;
	
	public TaskPuxaConta(Activity activity) {
		super();
		this._activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog may be left null here; onPostExecute checks for null before closing it.
		progressDialog = Apoio.criarProgressDialog(_activity);
		Apoio.progressDialogMensagem(progressDialog, "Processando....");
	}

	@Override
	protected Boolean doInBackground(Void... args)
	{
		try
		{
			SQLiteDatabase db = Apoio.getDbConn(_activity);
			// A null product list from the connector counts as a failure; its message is kept in
			// _sMensagem.
			return this.puxaConta(db) != null;
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmOpcoesAsyncTask.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
			return false;
		}
		finally
		{
			Apoio.closeDb();
		}
	}
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		try
		{
			if (!result)
			{
				DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
			}
			else
			{
				// Type "5" goes to the payment check without looking at the calling activity. Any
				// other type depends on which screen launched the task.
				if (Apoio.getTipoComanda().equals("5"))
				{
					if (Apoio.bPodeReceberConta)
					{
						Intent it = new Intent(_activity, FrmPagamentos.class);
						// The layout resource id is used as the request code, so the launching
						// activity's onActivityResult receives R.layout.frm_pagamento.
						_activity.startActivityForResult(it, R.layout.frm_pagamento);
					}
					else
					{
						DialogAlerta.show(_activity, "Sem acesso ao recebimento de conta.", "Atenção", "OK");
					}
				}
				else
				{
					// An activity that is neither FrmConta nor FrmCardapio gets no feedback after
					// a successful fetch.
					if (_activity instanceof FrmConta)
					{
						((FrmConta) _activity).defineValores();
					}
					else if (_activity instanceof FrmCardapio)
					{
						if (Apoio.bPodeReceberConta)
						{
							Intent it = new Intent(_activity, FrmPagamentos.class);
							_activity.startActivityForResult(it, R.layout.frm_pagamento);
						}
						else
						{
							DialogAlerta.show(_activity, "Sem acesso ao recebimento de conta.", "Atenção", "OK");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmOpcoesAsyncTask.class, e), Apoio.getPathLogs(_activity), Apoio.getArqErr());
			DialogAlerta.show(_activity, Apoio.getMsgErr(e), "Atenção", "OK");
		}
		finally
		{
			if (progressDialog != null)
			{
				Apoio.fecharProgressDialog(progressDialog);
			}
		}
	}
	
	/**
	 * Public and usable on its own with an open database. It returns the connector's product list,
	 * or null after storing the connector's message in _sMensagem. Exceptions from the connector
	 * propagate to the caller, which in doInBackground turns them into a false result.
	 */
	public ArrayList<ProdutoVendido> puxaConta(SQLiteDatabase db) throws Exception
	{
		ConectorConta conectorConta = new ConectorConta();
		InfoControle infoControle = Apoio.getInfoControle();
		
		String sNumeroTicket = infoControle.getNumeroTicket();
		String sSubticket = infoControle.getSubticket();
		String sTipoTicket = Apoio.getTipoComanda();
		
		// o tipo de comanda "5" consulta a conta como tipo "4"
		if (sTipoTicket.equals("5"))
		{
			sTipoTicket = "4";
		}

		ArrayList<ProdutoVendido> alProdutoVendido = conectorConta.retornaConta(
				FrmOpcoesAsyncTask.class,
				db, 
				sNumeroTicket, 
				sSubticket, 
				sTipoTicket, 
				Apoio.getUsaSubticket(),
				Apoio.getSenha(),
				Apoio.getAPIKEY(),
				_activity
				);
		// A null list keeps the connector's message and leaves the totals as they were.
		if (alProdutoVendido == null)
		{
			_sMensagem = conectorConta.getMensagem();
			return null;
		}
		// These setters run only after a non-null list. A failed fetch therefore never leaves
		// InfoControle holding a mix of old and new totals.
		infoControle.setConsumo(conectorConta.getConsumo());
		infoControle.setEntrada(conectorConta.getEntrada());
		infoControle.setPctServico(conectorConta.getPorcentagemServico());
		infoControle.setFaltaReceber(conectorConta.getFaltaReceber());
		infoControle.setTotalConta(conectorConta.getTotal());
		infoControle.setSubtotalConta(conectorConta.getSubtotal());
		infoControle.setServicoConta(conectorConta.getServico());
		infoControle.setTotalDesconto(conectorConta.getDesconto());
		infoControle.setTotalPago(conectorConta.getTotalPago());
		infoControle.setListaPagamentos(conectorConta.getPagamentos());
		infoControle.setCodigoOriginal(conectorConta.getCodigoOriginal());
		infoControle.setDtPeriodo(conectorConta.getDtPeriodo());
		infoControle.setOperacaoID(conectorConta.getOperacaoID());
		// The client id and profile id are copied as public fields rather than through setters,
		// from the same connector call as the totals above.
		infoControle.sIdCliente = conectorConta.sClientId;
		infoControle.iIdPerfil = conectorConta.iPerfilId;
		
		return alProdutoVendido;
	}	
}
