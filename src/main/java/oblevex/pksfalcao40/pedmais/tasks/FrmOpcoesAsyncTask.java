/*
 * Runs one menu operation against the current ticket, chosen by the operation code given to the
 * constructor. onPreExecute shows a progress dialog. doInBackground first asks Bloqueio for
 * clearance. It then loads the bill or its payments through ConectorConta, or the marched
 * locations through ConectorMarcha, and stores the result in the InfoControle shared through
 * Apoio. Any refusal is recorded in _sMensagem. onPostExecute closes the dialog and either opens
 * the matching screen for result, which reads what was stored in InfoControle, or shows the
 * message.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ConectorMarcha;
import oblevex.conectorc8.LocaisMarchados;
import oblevex.conectorc8.Pagamentos;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.telas.FrmCancelar;
import oblevex.pksfalcao40.pedmais.telas.FrmCancelarPagamento;
import oblevex.pksfalcao40.pedmais.telas.FrmConta;
import oblevex.pksfalcao40.pedmais.telas.FrmLiberarMarcha;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/*******************************************************************************
 *                                                                             *
 * Tarefa das opcoes dos pedidos                                               *
 *                                                                             *
 ******************************************************************************/
public class FrmOpcoesAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * _context and activity always hold the same object, and the constructor casts it, so the
	 * context passed in must be an Activity.
	 */
	Context _context = null;	
	/**
	 * Written on the background thread and read in onPostExecute; it stays empty unless some
	 * branch or puxaConta sets it.
	 */
	String _sMensagem = "";
	Activity activity = null;
	ProgressDialog progressDialog = null;
	
	//Operacao 
	int _iOperacao = 0; 	
		
	/**
	 * Construtor				
	 * @param context
	 * @param operacao
	 **/
	public FrmOpcoesAsyncTask(Context context, int operacao) {		
		// Throws ClassCastException at construction if the context is not an Activity.
		this.activity = (Activity) context;
		this._context = context;
		this._iOperacao = operacao;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created here on the UI thread before the background work starts; onPostExecute closes
		// it.
		progressDialog = Apoio.criarProgressDialog(_context);
		Apoio.progressDialogMensagem(progressDialog, "Processando....");		
	}

	/**						
	 * Tarefa (thread) por traz do processamento
	 * @param params
	 * @return Boolean
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		// Stays false for any operation code not handled below; onPostExecute then matches no
		// branch, so only the dialog is closed.
		boolean bResult = false;
		
		try {
			
			InfoControle infoControle = Apoio.getInfoControle();
			SQLiteDatabase dbConn = Apoio.getDbConn(_context);	
			
			Bloqueio bloqueio = new Bloqueio(); 
			// Every operation is gated by this check; when it is refused, Bloqueio's own message
			// is shown instead.
			if (bloqueio.liberado(activity)) {								
				if (_iOperacao == 5) {
					// For this operation the bill is fetched before the unsent-items check, so
					// InfoControle totals are refreshed even when the operation is refused.
					ArrayList<ProdutoVendido> listConta = puxaConta(dbConn);					
					if (!Apoio.retornaMapaProdutos().isEmpty()) {
						_sMensagem = "Existem itens que não foram enviados!";
					} else if (listConta != null || infoControle.getFaltaReceber() > 0) {
						// An empty list still opens the bill when money is owed, for example zero
						// items with getFaltaReceber() 12.5 gives true; it is refused only when
						// both are empty or zero.
						if (listConta.size() <= 0 && infoControle.getFaltaReceber() == 0) {
							_sMensagem  = "Não existem itens na conta!";
						} else {
							infoControle.setProdutoConta(listConta);	
							bResult = true;
						}
					}
				} else if (_iOperacao == 6) {
					if (!Apoio.retornaMapaProdutos().isEmpty()) {
						_sMensagem = "Existem itens que não foram enviados!";
					} else {
						ArrayList<ProdutoVendido> listConta = puxaConta(dbConn);						
						// A null list means puxaConta already copied the connector's message into
						// _sMensagem, so the result stays false with that text.
						if (listConta != null) {
							if (listConta.size() <= 0) {
								_sMensagem = "Não existem itens para serem cancelados!";
							} else {
								infoControle.setProdutoConta(listConta);	
								bResult = true;
							}
						}
					}
				} else if (_iOperacao == 7) {
					if (!Apoio.retornaMapaProdutos().isEmpty()) {
						_sMensagem = "Existem itens que não foram enviados!";
					} else {
						ArrayList<ProdutoVendido> listConta = puxaConta(dbConn);
						if (listConta != null) {
							if (listConta.size() <= 0) {
								_sMensagem = "Não existem itens para serem transferidos!";
							} else {									
								infoControle.setProdutoConta(listConta);
								// Same data as operation 6, plus the transfer flag set in
								// InfoControle for the screen that follows.
								infoControle.setTransferencia(true);
								bResult = true;
							}
						}
					}	
				} else if (_iOperacao == 17) {
					// Only the payments list is checked here; the unsent-items map is not
					// consulted for this operation.
					ArrayList<Pagamentos> pagamentos = puxaContaPagamentos(dbConn);
					if (pagamentos != null) {
						if (pagamentos.size() <= 0) {
							_sMensagem = "Não existem pagamentos para serem cancelados!";
						} else {
							infoControle.setListaPagamentos(pagamentos);
							bResult = true;
						}
					}
				} else if (_iOperacao == 18) {
					
					ConectorMarcha marcha = new ConectorMarcha();
					
					// Operation 18 succeeds whenever no exception is thrown; the returned list
					// is stored whatever it holds.
					ArrayList<LocaisMarchados> arrLocaisMarchados = marcha.retornaLocaisMarchados(_context.getClass(), infoControle.getNumeroTicket(), Apoio.getUsaSubticket(), infoControle.getSubticket(), Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), activity);
					
					infoControle.setLocaisMarchados(arrLocaisMarchados);
					
					bResult = true;
				}
			} else {
				_sMensagem = bloqueio.getMensagem();
			}
					
		} catch (Exception e) {			
			// Any failure, including a null dereference in the branches, is logged and turned into
			// a user message, and the result stays false.
			LogTrace.escreve(Oblevex.localErro(FrmOpcoesAsyncTask.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());	
			_sMensagem = Apoio.getMsgErr(e);
		} finally {		
			// The connection from Apoio.getDbConn is closed on success, refusal and exception
			// alike.
			Apoio.closeDb();
		}
		return bResult;
	}

	/**
	 * Evento do processamento da thread
	 * - atualiza as views com dados obtidos	
	 * @param success
	 * */
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
				
		try {
			// Closed first so the dialog never stays open, whichever branch follows or throws.
			Apoio.fecharProgressDialog(progressDialog);
		
			if (_iOperacao == 5) {
				if (success) {
					Intent intent = new Intent(activity, FrmConta.class);
					// The layout resource id serves as the request code; operations 7, 17 and 18
					// all reuse R.layout.frm_ticket, so onActivityResult receives the same code
					// for those three.
					activity.startActivityForResult(intent, R.layout.frm_conta);
				} else {
					DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");	
				}
			} else if (_iOperacao == 6) {
				if (success) {
					Intent intent = new Intent(activity, FrmCancelar.class);
					activity.startActivityForResult(intent, R.layout.frm_cancelar);
				} else {
					DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");	
				}
			} else if (_iOperacao == 7) {
				if (success) {
					Intent intent = new Intent(activity, FrmTicket.class);
					intent.putExtra("tela", 2); // Transferir
					activity.startActivityForResult(intent, R.layout.frm_ticket);
				} else {
					DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");	
				}
			} else if (_iOperacao == 17) {
				if (success) {
					Intent intent = new Intent(activity, FrmCancelarPagamento.class);
					activity.startActivityForResult(intent, R.layout.frm_ticket);
				} else {
					DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");	
				}
			} else if (_iOperacao == 18) {
				// Unlike the other branches, success is not checked here; FrmLiberarMarcha is
				// opened and no message is shown.
				Intent intent = new Intent(activity, FrmLiberarMarcha.class);
				activity.startActivityForResult(intent, R.layout.frm_ticket);
			}
			
		} catch (Exception ex) {
			LogTrace.escreve(Oblevex.localErro(FrmOpcoesAsyncTask.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());
			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK"); }
	}

	/**
	 * Fetches the bill for the ticket and subticket held in InfoControle and returns its product
	 * list, or null with the connector's message copied into _sMensagem. In either case it copies
	 * the bill totals, payments, ids, tickets and head count into InfoControle.
	 */
	public ArrayList<ProdutoVendido> puxaConta(SQLiteDatabase dbConn) throws Exception {
		ArrayList<ProdutoVendido> listaProdutos = null;
		
		ConectorConta conector = new ConectorConta();
		InfoControle infoControle = Apoio.getInfoControle();
		
		listaProdutos = conector.retornaConta(
				FrmOpcoesAsyncTask.class, 
				dbConn, 
				infoControle.getNumeroTicket(), 
				infoControle.getSubticket(), 
				Apoio.getTipoComanda(), 
				Apoio.getUsaSubticket(), 
				Apoio.getSenha(), 
				Apoio.getAPIKEY(), 
				_context);
		
		if (listaProdutos == null)
			_sMensagem = conector.getMensagem();
		
		// Copied even when the list is null, so InfoControle always reflects the connector's last
		// answer.
		infoControle.setConsumo(conector.getConsumo());
		infoControle.setEntrada(conector.getEntrada());	
		infoControle.setPctServico(conector.getPorcentagemServico());
		infoControle.setFaltaReceber(conector.getFaltaReceber());
		infoControle.setTotalConta(conector.getTotal());
		infoControle.setSubtotalConta(conector.getSubtotal());
		infoControle.setServicoConta(conector.getServico());
		infoControle.setTotalDesconto(conector.getDesconto());
		infoControle.setTotalPago(conector.getTotalPago());
		infoControle.setListaPagamentos(conector.getPagamentos());
		infoControle.setCodigoOriginal(conector.getCodigoOriginal());
		infoControle.setOperacaoID(conector.getOperacaoID());
		infoControle.setArredondamento(conector.getArredondamento());
		infoControle.setTicketsConta(conector.getTickets());
		infoControle.setNuPessoas(conector.getQuantidadeDePessoas());
		
		// Client and profile ids are plain fields written directly; puxaContaPagamentos does not
		// set them.
		infoControle.sIdCliente = conector.sClientId;
		infoControle.iIdPerfil = conector.iPerfilId;
		
		return listaProdutos;
	}
	
	/**
	 * Same request as puxaConta but returns the payments list. It copies the same totals except
	 * tickets, head count, client id and profile id.
	 */
	public ArrayList<Pagamentos> puxaContaPagamentos(SQLiteDatabase dbConn) throws Exception {
		
		ConectorConta conector = new ConectorConta();
		InfoControle infoControle = Apoio.getInfoControle();
		
		conector.retornaConta(
				FrmOpcoesAsyncTask.class, 
				dbConn, 
				infoControle.getNumeroTicket(), 
				infoControle.getSubticket(), 
				Apoio.getTipoComanda(), 
				Apoio.getUsaSubticket(), 
				Apoio.getSenha(), 
				Apoio.getAPIKEY(), 
				_context);
		
		// A null list triggers the connector message, and operation 17 then fails with that text.
		ArrayList<Pagamentos> listaPagamentos = conector.getPagamentos();
		
		if (listaPagamentos == null)
			_sMensagem = conector.getMensagem();
		
		infoControle.setConsumo(conector.getConsumo());
		infoControle.setEntrada(conector.getEntrada());	
		infoControle.setPctServico(conector.getPorcentagemServico());
		infoControle.setFaltaReceber(conector.getFaltaReceber());
		infoControle.setTotalConta(conector.getTotal());
		infoControle.setSubtotalConta(conector.getSubtotal());
		infoControle.setServicoConta(conector.getServico());
		infoControle.setTotalDesconto(conector.getDesconto());
		infoControle.setTotalPago(conector.getTotalPago());
		infoControle.setListaPagamentos(conector.getPagamentos());
		infoControle.setCodigoOriginal(conector.getCodigoOriginal());
		infoControle.setOperacaoID(conector.getOperacaoID());
		infoControle.setArredondamento(conector.getArredondamento());
		
		return listaPagamentos;
	}

}
