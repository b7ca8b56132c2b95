/*
 * Looks up a ticket in the background and then sends the user to the screen that fits its state.
 * onPreExecute shows a progress dialog. doInBackground checks Bloqueio and may reopen the sale
 * first. It then fetches a subticket, a single ticket or a list of tickets. Outside transfer mode
 * it copies the account totals into the shared InfoControle. The fields _ticket, _arrTicket and
 * _sMensagem carry the results to onPostExecute. That method shows an alert, a list or
 * people-count popup, or a reopen or pay choice, or it opens the transfer, menu or options flow.
 * It then closes the database and the dialog in finally.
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
import oblevex.conectorc8.ConectorTicket;
import oblevex.conectorc8.DAPagamento;
import oblevex.conectorc8.Ticket;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.telas.FrmTransferencia;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmTicketAsyncTask extends AsyncTask<Void, Void, Void>{
	/**
	 * These fields are written in doInBackground and read in onPostExecute. _sMensagem holds the
	 * text shown when no ticket comes back.
	 */
	private Activity 				 _activity = null;
	private int						 _iTela = 0, _iOperacao = 0;
	private String  				 _sMensagem = "", _sApelido = "", _sTicket = "", _sSubticket = "", _sLocalEntrega = "";
	private Ticket    				 _ticket = null;
	private ProgressDialog 			 progressDialog = null;
	/**
	 * Starts as an empty list and is replaced only by the list search. Its size decides between
	 * the results popup and the single-ticket flow.
	 */
	private ArrayList<Ticket> 		 _arrTicket = null;
	private boolean					 bValidaApelido = false, bReabreVenda = false;
	 
	
	/**
	 * iTela picks the flow after the lookup (1, 4 or any other value). iOperacao 15 skips the
	 * people count. bValidaApelido turns on the nickname-mismatch question. bReabreVenda reopens
	 * the account before the lookup.
	 */
	public FrmTicketAsyncTask(Activity activity, String sTicket, String sSubticket, String sLocalEntrega, int iTela, String sApelido, int iOperacao,boolean bValidaApelido, boolean bReabreVenda){
		_activity = activity;
		_sTicket  = sTicket;
		_sSubticket = sSubticket;
		_sLocalEntrega = sLocalEntrega;
		_sApelido = sApelido;
		_iTela 	  = iTela;
		_iOperacao = iOperacao;
		this.bValidaApelido = bValidaApelido;
		this.bReabreVenda = bReabreVenda;
		_arrTicket = new ArrayList<Ticket>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created on the UI thread here and closed in onPostExecute's finally block.
		progressDialog = Apoio.criarProgressDialog(_activity);
		Apoio.progressDialogMensagem(progressDialog, "Validando informação....");
	}
	 
	@Override
	protected Void doInBackground(Void... params) {
		try{
			
			Bloqueio 	   bloqueio 	   = new Bloqueio();
			SQLiteDatabase dbConn 		   = Apoio.getDbConn(_activity);
			ConectorConta  contaRetorno    = new ConectorConta();
			InfoControle   infoControle    = Apoio.getInfoControle();
			
			
			// When Bloqueio refuses, nothing is fetched. _ticket stays null and _arrTicket stays
			// empty, so onPostExecute shows the Bloqueio message.
			if(bloqueio.liberado(_activity)){
				ConectorTicket conTicket = new ConectorTicket();
				
				if(bReabreVenda){
					// A failed reopen returns early with _ticket still null, so the reopen error
					// becomes the alert text.
					if(!contaRetorno.reabirConta(getClass(), _sTicket, _sSubticket, Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), _activity)){
						_sMensagem = contaRetorno.getMensagem();
						return null;
					}
				}
				
				// The subticket lookup runs only when subtickets are enabled and the comanda type
				// is "3". Otherwise the ticket number and nickname decide the search.
				if (Apoio.getUsaSubticket() && Apoio.getTipoComanda().equals("3")){
					_ticket   = conTicket.buscaSubticket(this.getClass(), _sTicket, Apoio.getTipoComanda(), _sSubticket, Apoio.getSenha(), Apoio.getAPIKEY(), _sApelido, _activity);					
					_sMensagem = conTicket.getMensagem();
				}else{
					// há numero e apelido
					if(!_sApelido.equals("") && !_sTicket.equals("")){
						_ticket   = conTicket.buscaTicketOperacao(this.getClass(), _sTicket, Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), _sApelido, Apoio.getUsaCheckin(), _activity);					
					}else if(_sApelido.equals("") && !_sTicket.equals("")){ // Há somente o numero
						// Both branches where a number is present make the same single-ticket
						// call. The list search runs only when both the number and the nickname
						// are empty.
						_ticket   = conTicket.buscaTicketOperacao(this.getClass(), _sTicket, Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), _sApelido, Apoio.getUsaCheckin(), _activity);					
					}else{
						// Não há nada tem que buscar todos os tickets
						_arrTicket = conTicket.buscaTicket(this.getClass(), _sTicket, Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), _sApelido, Apoio.getUsaCheckin(), _activity);
					}
					
					// Read after whichever lookup ran, so it holds that connector's message for
					// the nothing-found alert.
					_sMensagem = conTicket.getMensagem();
					
					// Se list size for igual a 1, significa que foi encontrado somente um cartão, então atribui o _ticket apartir dessa lista
					if(_arrTicket.size() == 1)
						_ticket = _arrTicket.get(0);
				}
				
				
				// In transfer mode the account is not loaded, because onPostExecute uses the found
				// ticket only as the transfer destination.
				if(!infoControle.getTransferencia()){
					if (_ticket != null){
						// A fresh connector is used for the account read, so the getters below
						// read the data loaded by retornaConta.
						contaRetorno = new ConectorConta();
						
						String		   tipoCmd    = Apoio.getTipoComanda();
						boolean		   usaSubTicket = Apoio.getUsaSubticket();
						String		   senha      = Apoio.getSenha();
						
						// retornaConta loads the account into the connector, and the getters that
						// follow copy its totals into InfoControle. They must therefore run after
						// this call.
						infoControle.setProdutoConta(contaRetorno.retornaConta(this.getClass(), dbConn, _ticket.getCodigo(), _ticket.getCodigoFilho(), tipoCmd, usaSubTicket, senha, Apoio.getAPIKEY(), _activity));
						infoControle.setConsumo(contaRetorno.getConsumo());
						infoControle.setEntrada(contaRetorno.getEntrada());
						infoControle.setPctServico(contaRetorno.getPorcentagemServico());
						infoControle.setFaltaReceber(contaRetorno.getFaltaReceber());
						infoControle.setTotalConta(contaRetorno.getTotal());
						infoControle.setSubtotalConta(contaRetorno.getSubtotal());
						infoControle.setServicoConta(contaRetorno.getServico());
						infoControle.setListaPagamentos(contaRetorno.getPagamentos());
						infoControle.setCodigoOriginal(contaRetorno.getCodigoOriginal());
						infoControle.setOperacaoID(contaRetorno.getOperacaoID());
						infoControle.setDtPeriodo(contaRetorno.getDtPeriodo());
						
						infoControle.sIdCliente = contaRetorno.sClientId;
						infoControle.iIdPerfil = contaRetorno.iPerfilId;
						
						// Define o número de pessoas; na operação 15 não há número de pessoas, somente o apelido é gravado
						if(_iOperacao!=15 && Apoio.getTipoComanda().equalsIgnoreCase("3") && !Apoio.getUsaSubticket() && !infoControle.getTransferencia() && Apoio.getPedeNumeroPessoas()){
							infoControle.setNuPessoas(contaRetorno.getQuantidadeDePessoas());
						}
					}
				}
			}else{
				_sMensagem = bloqueio.getMensagem();
			}
			
		}catch(Exception e){
			// Any exception is logged and its text becomes _sMensagem. That text is shown only if
			// no ticket and no list were found.
			LogTrace.escreve(Oblevex.localErro(getClass(), e), 
					 		 Apoio.getPathLogs(_activity), 
					 		 Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
		}
		return null;
		
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try{
			// Nothing found: shows the Bloqueio, connector or exception message.
			if((_ticket == null) && (_arrTicket == null || _arrTicket.size() == 0)) {
				
				DialogAlerta.show(_activity, _sMensagem, "Atenção", "OK");
				
			} else {
				if(_ticket == null) {
					// An empty Ticket is created so the state checks below always have an object.
					// With several results the list popup still opens further down.
					_ticket = new Ticket();
				}
				
				// The current account is cleared before any of the flows below run.
				Apoio.defineConta(null);
					
				// Conta em pagamento sem pagamento habilitado: pergunta se deve reabrir a venda
				if (_ticket.getEstado().toUpperCase().equals("EM PAGAMENTO") && Apoio.getPagamentoHabilitado().equals("0")) {
					// The dialog is tagged with code 20, which is separate from the codes 19 and
					// 21 used further down.
					new DialogAlerta().show(_activity, "Deseja efetuar a reabertura da venda?", "Atenção", "Sim", "Não", 20);
					
				} else {
					InfoControle infoControle = Apoio.getInfoControle();
					if(infoControle.getTransferencia()){
						// Several results open the list popup. A single result becomes the
						// transfer destination, and FrmTransferencia starts with its layout id as
						// the request code.
						if(_arrTicket.size() > 1){
							((FrmTicket)_activity).popupTicketEncontrados(_arrTicket);
						}else{
							infoControle.setNumeroTicketDestino(_ticket.getCodigo());
							infoControle.setSubticketDestino(_sSubticket);
							
							Intent infoIntent = new Intent(_activity.getApplicationContext(),FrmTransferencia.class);
							_activity.startActivityForResult(infoIntent,R.layout.frm_transf);
						}
					}else{
						
						if (_ticket != null){
							// Se o apelido for validado, false da primeira vez, deve validar o apelido para comparar se o mesmo é igual ao atual
							if(bValidaApelido){
								// The question appears only when the typed and stored nicknames
								// are both non-empty and differ. For example, typed "A" against
								// stored "B" asks with code 19 and stops here. Typed "" against
								// stored "B" goes on and stores "".
								if(!_sApelido.equals(_ticket.getApelido()) && !_ticket.getApelido().isEmpty() && !_sApelido.isEmpty()){
									new DialogAlerta().show(_activity, "O apelido que você está informando é diferente do atual, se você continuar o apelido atual será perdido, deseja continuar?", "Atenção", "Sim", "Não", 19);
									return;
								}
							}
							
							// The typed nickname replaces the ticket's own. The ticket's identity
							// and operation id are then copied into InfoControle, Apoio and the
							// current account.
							_ticket.setApelido(_sApelido);
							infoControle.setNumeroTicket(_ticket.getCodigo());
							infoControle.setSubticket(_ticket.getCodigoFilho());
							infoControle.setLocalEntrega(_sLocalEntrega);
							infoControle.setApelido(_ticket.getApelido());
							Apoio.sOperacaoId = infoControle.getOperacaoID();
							Apoio.retornaConta().sOperacaoID = infoControle.getOperacaoID(); 
							
							
							// Totals are kept only when the account is in payment or the payment
							// mode is "1" or "2". In every other case they are zeroed below.
							if(_ticket.getEstado().toUpperCase().equals("EM PAGAMENTO") || Apoio.getPagamentoHabilitado().equals("1") || Apoio.getPagamentoHabilitado().equals("2")){
								
							}else{
								// Zera os valores quando a conta não está em pagamento e o pagamento não está habilitado
								infoControle.setConsumo(0.0);
								infoControle.setEntrada(0.0);
								infoControle.setPctServico(0.0);
								infoControle.setFaltaReceber(0.0);
								infoControle.setTotalConta(0.0);
								infoControle.setSubtotalConta(0.0);
								infoControle.setServicoConta(0.0);
							}
							
							// Inclui o local de entrega de acordo com a numero do cartão
							Apoio.retornaMapaLocalEntrega().put(_ticket.getCodigo(), _sLocalEntrega);
							
						}
						
						// Screen 1 ends by opening the menu. Screen 4 hands operations 5, 6 and 7
						// to FrmOpcoesAsyncTask. Any other screen finishes the activity with code
						// 8.
						if(_iTela == 1) {
							if(_arrTicket.size() > 1){
								((FrmTicket)_activity).popupTicketEncontrados(_arrTicket);
							}else{
				    			// The people-count popup opens only for comanda type "3" with the
				    			// prompt on, a LIVRE or blank state, and an operation other than
				    			// 15.
				    			if(Apoio.getTipoComanda().equalsIgnoreCase("3")
				    			   && !infoControle.getTransferencia() && Apoio.getPedeNumeroPessoas()
				    			   && (_ticket.getEstado().toUpperCase().equals("LIVRE") 
				    			   || _ticket.getEstado().toUpperCase().equals("")) && _iOperacao!=15){
				    				((FrmTicket)_activity).popupNumeroPessoas();
									
				    			}else{
									// Payment modes "1" and "2" offer reopen or pay (code 21) when
									// the account is already in payment.
									if(_ticket.getEstado().toUpperCase().equals("EM PAGAMENTO") && (Apoio.getPagamentoHabilitado().equals("1") || Apoio.getPagamentoHabilitado().equals("2"))) {
										new DialogAlerta().show(_activity, "Que operação você deseja efetuar?", "Atenção", "Reabrir Mesa", "Efetuar Pagamento", 21);
									} else{
	                                        // Limpa os pagamentos feitos.
											SQLiteDatabase dbConn = Apoio.getDbConn(_activity);
									    	DAPagamento _da = new DAPagamento();
									    	// Locally stored payments for this ticket are deleted
									    	// before the menu opens.
									    	_da.deletaPagamentosTicket(dbConn,Apoio.getTipoComanda(), infoControle.getNumeroTicket());
	                                        
											Intent infoIntent = new Intent(_activity.getApplicationContext(),FrmCardapio.class);
											_activity.startActivityForResult(infoIntent,R.layout.frm_cardapio);
									}
				    				
				    			}
							}
						}else if(_iTela == 4){
							// Each operation code is passed on unchanged. Any other operation
							// value does nothing on this screen.
							if(_iOperacao == 5){
								FrmOpcoesAsyncTask frmOpcoes = new FrmOpcoesAsyncTask(_activity, 5);
								frmOpcoes.execute();
								
							}else if(_iOperacao == 6){
								FrmOpcoesAsyncTask frmOpcoes = new FrmOpcoesAsyncTask(_activity, 6);
								frmOpcoes.execute();
								
							}else if(_iOperacao == 7){
								FrmOpcoesAsyncTask frmOpcoes = new FrmOpcoesAsyncTask(_activity, 7);
								frmOpcoes.execute();					    	 
							}
						}else{
							
							// Follows the screen 1 flow, but ends by finishing the activity
							// instead of opening the menu.
							if(_arrTicket.size() > 1){
								((FrmTicket)_activity).popupTicketEncontrados(_arrTicket);
							}else{
								if(Apoio.getTipoComanda().equalsIgnoreCase("3") && !infoControle.getTransferencia() && Apoio.getPedeNumeroPessoas() && _iOperacao !=15 && (_ticket.getEstado().toUpperCase().equals("LIVRE") || _ticket.getEstado().toUpperCase().equals(""))){
									((FrmTicket)_activity).popupNumeroPessoas();
								}else{
									// As on screen 1, payment modes "1" and "2" offer reopen or pay.
									if(_ticket.getEstado().toUpperCase().equals("EM PAGAMENTO") && (Apoio.getPagamentoHabilitado().equals("1") || Apoio.getPagamentoHabilitado().equals("2"))){
										new DialogAlerta().show(_activity, "Que operação você deseja efetuar?", "Atenção", "Reabrir Mesa", "Efetuar Pagamento", 21);
									} else{
		                                // Limpa os pagamentos feitos.
										SQLiteDatabase dbConn = Apoio.getDbConn(_activity);
								    	DAPagamento _da = new DAPagamento();
								    	_da.deletaPagamentosTicket(dbConn,Apoio.getTipoComanda(), infoControle.getNumeroTicket());
																				    		
										// Finishes with code 8 and clears the last sold product so
										// the next order starts empty.
										Apoio.finalizaActivity(_activity, 8);
										infoControle.setUltimoProdutoVendido(null);
									}
								}
							}
								
						}
						    
			    		
					}
				}
			}
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(getClass(), e), 
	 		 		 	 	 Apoio.getPathLogs(_activity), 
	 		 		 	 	 Apoio.getArqErr());
			// Errors raised while routing are logged and shown in an alert.
			DialogAlerta.show(_activity, Apoio.getMsgErr(e), "Atenção", "OK");
		}finally{
			// Runs on every path, including the return after the nickname question, so the shared
			// database and the dialog are always closed.
			Apoio.closeDb();
			Apoio.fecharProgressDialog(progressDialog);
		}
	}
	
	
}
