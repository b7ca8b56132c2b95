/*
 * Sends the pending order held in Apoio's product map to the server and removes the items that
 * were sent. When the comanda type is "5", it first fetches a new ticket and re-tags every product
 * with it, then sends the order as type "4". After sending, it reads the sale's operation id and
 * the balance still owed. Success means the product map ended empty. onPostExecute then starts
 * payment locking, the ticket screen, printing, or a reset. On failure it reloads FrmPedido's list
 * and shows the message.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ConectorEnviaPedido;
import oblevex.conectorc8.ConectorTicket;
import oblevex.conectorc8.Consumidor;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.conectorc8.RestReturn;
import oblevex.conectorc8.Ticket;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrmAutoficha;
import oblevex.pksfalcao40.pedmais.telas.FrmPedido;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/*******************************************************************************
 *                                                                             *
 * Tarefa (thread) de envio de pedido                                          *
 *                                                                             *
 ******************************************************************************/
public class FrmPedidoAsyncTask extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Boolean> {
	
	private Context _context =  null;	
	private String _sMensagem = "";		
	private ProgressDialog progressDialog = null;
	private Activity activity = null;
	
	/**
	 * Construtor				
	 * @param context
	 **/
	public FrmPedidoAsyncTask(Context context) {
		this.activity = (Activity)context;
		this._context = context;
	}
	
	/**
	 * Evento de pre execucao da thread
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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
		
		// Becomes true only when the product map is empty at the end; early returns and exceptions
		// leave it false.
		boolean bResult = false;
		
		try {
			
			InfoControle infoControle = Apoio.getInfoControle();
			String sTipoComanda = Apoio.getTipoComanda();
			
			// The "5" path needs a fresh ticket from the server before anything is sent.
			if (sTipoComanda.equals("5")) {
				Ticket autoficha = resgataNovaFicha(Apoio.getSenha());
				if (autoficha == null) {
					_sMensagem = "Não foi possível resgatar nova ficha do servidor Colibri!";
					// Returning inside the try still reaches onPostExecute, which shows this
					// message.
					return false;
				} else {
					infoControle.setNumeroAutoFicha(autoficha.getCodigo());
					infoControle.setNumeroTicket(autoficha.getCodigo());
					
					//Atribui a nova ficha aos produtos do pedido
					List<ProdutoPedido> list = new ArrayList<ProdutoPedido>();
					// Products are copied out, the map cleared, then re-added keyed by getItemID,
					// keeping the LinkedHashMap's insertion order while each item gets the new
					// ticket code.
					list.addAll(Apoio.retornaMapaProdutos().values());
					Apoio.retornaMapaProdutos().clear();					
					for (ProdutoPedido p : list) {
						p.setMesaFicha(autoficha.getCodigo());
						Apoio.retornaMapaProdutos().put(p.getItemID(), p);
					}
					
					// Only this local copy changes; Apoio.getTipoComanda() still returns "5",
					// which is what the later checks and onPostExecute test.
					sTipoComanda = "4";
				}
			}
						
			LinkedHashMap<Object, ProdutoPedido> mapaProdutos = Apoio.retornaMapaProdutos();			
			LinkedHashMap<String, String> mapaLocalEntrega = Apoio.retornaMapaLocalEntrega();			
			String sPerfilImpressao = Apoio.getPerfilImpressao();
			boolean bUsaSubticket = Apoio.getUsaSubticket();
			// The ticket argument comes from getLocalEntrega, not from getNumeroTicket.
			String sNumeroTicket = infoControle.getLocalEntrega();
			// %20 is a URL-encoded space inside the description text.
			String sDescricao1 = "COMANDA%20" + Apoio.getNumeroComanda();
			String sEstacaoTrabalho = Apoio.getPontoDeVenda();
			boolean bUsaPedidosSuspensos = Apoio.getUsaEnvioSuspenso();
			int iNuPessoas = infoControle.getNuPessoas();
			
			Consumidor consumidor = null;
			
			// Only when the CPF prompt setting is "1" is a consumer sent; otherwise null is
			// passed.
			if (Apoio.getSolicitaCPF().equals("1")) {
				
				consumidor = new Consumidor();
				consumidor.setCpf(infoControle.getCPF());
				consumidor.setNome(infoControle.getNome());
				consumidor.setEmail(infoControle.getEmail());
				consumidor.setEndereco(infoControle.getEndereco());
			}
			
			boolean bFinalizaPedido = Apoio.getTipoComanda().equals("5");
			
			ConectorEnviaPedido conector = new ConectorEnviaPedido(); 
			// The connector's return value is kept in the shared Apoio.arrImpressao field.
			Apoio.arrImpressao = conector.enviaPedido(FrmPedidoAsyncTask.class, mapaProdutos, sPerfilImpressao, 
						bUsaSubticket, sTipoComanda, Apoio.getSenha(), sNumeroTicket, Apoio.getAPIKEY(), 
						sDescricao1, sEstacaoTrabalho, bUsaPedidosSuspensos, iNuPessoas, mapaLocalEntrega,
						consumidor, _context, bFinalizaPedido);
			
			if (Apoio.getTipoComanda().equals("5")) {
			
				// Path in the reply is dados, then vendas[0] when suspended sending is on, then
				// venda.operacao_id; braces are stripped, so "{A1}" becomes "A1".
				JSONObject jsonObject = new JSONObject(conector.sRetorno);
				jsonObject = jsonObject.getJSONObject("dados");
				if (Apoio.getUsaEnvioSuspenso())
					jsonObject = jsonObject.getJSONArray("vendas").getJSONObject(0);
				
				jsonObject = jsonObject.getJSONObject("venda");
				String operacaoID = jsonObject.getString("operacao_id");
				operacaoID = operacaoID.replace("{", "");
				operacaoID = operacaoID.replace("}", "");
				
				infoControle.setOperacaoID(operacaoID);
				
				ConectorConta conectorConta = new ConectorConta();
				
				RestReturn restReturn = conectorConta.retornaValoresConta(_context, Apoio.getSenha(), infoControle.getNumeroTicket()
						, infoControle.getSubticket(), sTipoComanda, Apoio.getAPIKEY());
				
				// Any return code of 400 or above ends the task with the server's message before
				// the balance is read.
				if (restReturn.getCodigoRetorno() >= 400) {
					_sMensagem = restReturn.getMensagemRetorno();
					return false;
				}
					
				JSONObject jsonConta = new JSONObject(restReturn.getRetorno());
				jsonConta = jsonConta.getJSONObject("dados");
				
				double faltaReceber = jsonConta.getDouble("faltaReceber");
				
				infoControle.setFaltaReceber(faltaReceber);
				// The fresh balance replaces the old one, and the paid and discount totals restart
				// at zero.
				infoControle.setTotalPago(0);
				infoControle.setTotalDesconto(0);
			} 
			//Remover do mapa os itens enviados com sucesso 
			List<Object> listaExclusao = new ArrayList<Object>();
			
			// Uses the local type, so a "5" order, now "4", with suspended sending also takes this
			// branch.
			if (sTipoComanda.equals("4") && bUsaPedidosSuspensos) {
				
				String sMensagem = conector.getMensagem();
				// An empty connector message is taken as full success and the whole map is
				// cleared; otherwise it is left intact.
				if (sMensagem.equals("")) {
					//Pedido enviado com sucesso, então, limpa o mapa de produtos
					Apoio.retornaMapaProdutos().clear();
				}
			} else { 
				
				//Se for pedido com ficha/assento exclui apenas os itens do ticket/assento 
				ArrayList<Ticket> tickets = conector.getTicketsUsados();
				
				// Keys are collected first and removed afterwards, since removing during the
				// keySet iteration would throw ConcurrentModificationException.
				for (int i = 0; i < tickets.size(); i++) {					
					Ticket ticket = tickets.get(i);
					for (Object key : Apoio.retornaMapaProdutos().keySet()) {
					
						ProdutoPedido produto = Apoio.retornaMapaProdutos().get(key);
						// An item counts as sent only when both its ticket code and its seat match
						// a ticket the connector reports as used.
						if ((produto.getMesaFicha().equals(ticket.getCodigo())) 
								&& (produto.getNuAssento().equals(ticket.getCodigoFilho()))) { 
							listaExclusao.add(key);
						}
					}
				}
				
				for (Object key : listaExclusao) {				
					Apoio.retornaMapaProdutos().remove(key);
				}
			}

			// A partial send leaves items in the map, so the task fails with the connector's
			// message.
			if (Apoio.retornaMapaProdutos().isEmpty())
				bResult = true;
			else 
				_sMensagem = conector.getMensagem();
			
		} catch (Exception ex) {
			LogTrace.escreve(Oblevex.localErro(FrmPedidoAsyncTask.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());	
			_sMensagem = Apoio.getMsgErr(ex);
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
			Apoio.fecharProgressDialog(progressDialog);
						
			if (success) {
				// Still true for the autoficha flow, because only the local type was switched to
				// "4".
				if (Apoio.getTipoComanda().equals("5")) {
					
					// Payment setting "1" or "2" starts the payment lock task; any other value
					// opens FrmAutoficha with request code 10.
					if ((Apoio.getPagamentoHabilitado().equals("1")) 
					|| (Apoio.getPagamentoHabilitado().equals("2"))) {
						
						TaskCriaLockPagamento tarefa = new TaskCriaLockPagamento(activity);
						tarefa.execute();
					} else {						
						Intent intent = new Intent(activity, FrmAutoficha.class);
						activity.startActivityForResult(intent, 10);
					}
					
				} else { 
					// With printing enabled the print task takes over; otherwise the order
					// environment is reset and the activity is finished.
					if (Apoio.getImpressaoHabilitada().equals("1")) {
						TaskImpressaoTicket t = new TaskImpressaoTicket(_context, "");
						t.execute();
					} else {
						Apoio.iniciaAmbientePedido();
						Apoio.finalizaActivity(activity, 1);
					}
				}  
			} else {
				
				// The list is reloaded when the caller is FrmPedido, so items still left in the
				// map are shown.
				if (_context instanceof FrmPedido) {
					FrmPedido frmP = (FrmPedido)_context;
					frmP.carregaLista();
				} 
				
				DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
			}
			
		} catch (Exception ex) {
			LogTrace.escreve(Oblevex.localErro(FrmPedidoAsyncTask.class, ex), Apoio.getPathLogs(_context), Apoio.getArqErr());	
			DialogAlerta.show(_context, Apoio.getMsgErr(ex), "Atenção", "OK");
		}
	}
	
	public Ticket resgataNovaFicha(String apiSenha) throws Exception {
		
		ConectorTicket ticketAsync = new ConectorTicket();
		// Asks ConectorTicket for the next ticket, passing 4 and the API credentials; a null
		// return makes doInBackground fail.
		return ticketAsync.retornaProximoTicket(FrmPedidoAsyncTask.class, 4, apiSenha, Apoio.getAPIKEY(), _context);
	}	
}
