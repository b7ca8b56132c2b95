/*
 * Talks to the REST server about one account (caixa): reopening it, reading its totals, loading
 * its items and payments, closing it, and reading the current period date. Each request builds a
 * query string from the cashier code, an optional combined code and the sale mode, then passes it
 * to RestCommunication.efetuaOperacaoRest. Status codes below 400 count as success; otherwise the
 * server message is stored in _sMensagem. retornaConta fills the totals, payment, ticket and
 * period fields that the getters expose, so those getters hold meaningful values only after it has
 * run. Combo items are grouped in memory, and their slot counts are worked out from the local
 * database.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.java.Oblevex;

public class ConectorConta {
	/**
	 * Totals below are copied from the "totais" object by retornaConta and stay at 0 until it
	 * succeeds; a failed call leaves any values from an earlier call in place.
	 */
	private double _dFaltaReceber = 0; 
	private double _dPorcentagemServico = 0; 
	private double _dEntrada = 0; 
	private double _dConsumo = 0; 
	private double _dSubtotal = 0; 
	private double _dTotal = 0; 
	private double _dServico = 0; 
	private double _dDesconto = 0; 
	private double _dTotalPago = 0; 
	private double _dAcrescimo = 0;
	private int _iQuantidadeDePessoas = 0; 
	/**
	 * Difference between the server total and the locally summed components rounded to two places,
	 * with the sign flipped; computed in retornaConta.
	 */
	private double _dArredondamento = 0;
	/**
	 * Null until retornaConta succeeds; it then holds only payments not flagged as cancelled.
	 */
	private ArrayList<Pagamentos> _arrPagamentos = null; 
	private String _sOperacaoID;
	private String _sMensagem;
	/**
	 * One formatted ticket code per non-null consumption, in response order; null until
	 * retornaConta succeeds.
	 */
	private ArrayList<String> arrTickets = null;
	/**
	 * Overwritten for each consumption, so it ends as the code of the last non-null one.
	 */
	private int _iCodigoTicket = 0;
	/**
	 * Date string taken from the /periodo/ request made at the end of retornaConta.
	 */
	private String _sDtPeriodo;
	
	public double getArredondamento() {
		return _dArredondamento;
	}
	
	/**
	 * @return O código do ticket
	 */
	public int getCodigoOriginal() {
		return _iCodigoTicket;
	}
	
	public ArrayList<Pagamentos> getPagamentos() {
		return _arrPagamentos;
	}
	
	public double getDesconto() {
		return _dDesconto;
	}
	
	public double getServico() {
		return _dServico;
	}
	
	public double getTotal() {
		return _dTotal;
	}

	public double getSubtotal() {		
		return _dSubtotal;
	}
	
	public double getFaltaReceber() {		
		return _dFaltaReceber;
	}

	public double getPorcentagemServico() {		
		return _dPorcentagemServico;
	}
	
	public double getEntrada() {		
		return _dEntrada;
	}
	
	public double getConsumo() {		
		return _dConsumo;
	}
	public double getTotalPago() {		
		return _dTotalPago;
	}
	
	public int getQuantidadeDePessoas() {
		return _iQuantidadeDePessoas;
	}
	
	public String getOperacaoID() {		
		return _sOperacaoID;
	}
	
	public String getMensagem() {
		return _sMensagem;
	}
	
	public ArrayList<String> getTickets() {
		return arrTickets;
	}
	
	public String getDtPeriodo() {
		return _sDtPeriodo;
	}
	
	/**
	 * Set from the ticket's perfil_id and cliente_id only when those keys are present, so
	 * otherwise the previous value, possibly from an earlier account, is kept; braces are stripped
	 * from the client ID.
	 */
	public int iPerfilId = 0;
	public String sClientId = "";

	/**
	 * Reabre uma conta no c8.
	 * @return true se o retorno for menor que 400; caso contrário false, com a mensagem em _sMensagem.
	 * @throws Exception 
	 */
	public boolean reabirConta(Class classe, String sIDCaixa, String sIDCombinada,
			String iModoContaCombinada, String sChaveAcesso, String sChaveC8, Context contexto) throws Exception {
		// The combined code is appended as codigo=caixa/combinada only in mode "3" with a
		// non-empty code; e.g. caixa 12, combinada 7 and mode 3 give
		// /consumos/reabrir/?codigo=12/7&modo_venda=3.
		StringBuilder sURL = new StringBuilder("/consumos/reabrir/?codigo=");
		JSONObject textLida = new JSONObject();
		RestReturn rRetorno;
		boolean bRet;
		
		sURL.append(sIDCaixa);
		if (!sIDCombinada.equals("") && iModoContaCombinada.equals("3")) {
			sURL.append("/");
			sURL.append(sIDCombinada);
		}
		
		sURL.append("&modo_venda=");
		sURL.append(iModoContaCombinada);
		// Sent as PUT with an empty JSON object, "{}", as the body.
		rRetorno = RestCommunication.efetuaOperacaoRest(classe, sURL.toString(), sChaveAcesso, "PUT", textLida.toString(), sChaveC8, contexto);
		
		if (rRetorno.getCodigoRetorno() < 400) {
			bRet = true;
		} else {
			_sMensagem = rRetorno.getMensagemRetorno();
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * 
	 * @param sIDCaixa - ID do Caixa
	 * @param sIDCombinada - ID da conta combinada, podendo ser o primeiro código ou o segundo código, dependendo do caso.
	 * @param iModoContaCombinada - 3 = 3 P, 4 = 4 P
	 * @param sChave - Chave da Festa
	 * @param sChaveC8 - Chave utilizada para autenticar o c8Fone
	 * @return Um retorno REST com varios campos dentro do objeto da caixa
	 * @throws Exception 
	 */
	public RestReturn retornaValoresConta(Context contexto, String sChave, String sIDCaixa, String sIDCombinada, 			
			String iModoContaCombinada, String sChaveC8) throws Exception {
		StringBuilder sURL = new StringBuilder("/caixa/?codigo=");

		sURL.append(sIDCaixa);
		// Unlike the other requests, this one appends the combined code whenever it is non-empty,
		// whatever the sale mode; the RestReturn is handed back without its status being checked.
		if (!sIDCombinada.equals("")) {
			sURL.append("/");
			sURL.append(sIDCombinada);
		}
		
		sURL.append("&modo_venda=");
		sURL.append(iModoContaCombinada);
		return RestCommunication.efetuaOperacaoRest(getClass(), sURL.toString(), sChave, "GET", "", sChaveC8, contexto);
	}
	
	/**
	 * Retorna uma conta no formato ArrayList<ProdutoVendido>
	 * @param sIDCaixa - ID do Caixa
	 * @param sIDCombinada - ID da conta combinada, podendo ser o primeiro código ou o segundo código, dependendo do caso.
	 * @param iModoContaCombinada - 3 = 3 P, 4 = 4 P
	 * @param bUsouCondiguracao - Com modo 3, inclui o ID da conta combinada na URL e no código do ticket
	 * @param sChave - Chave da Festa
	 * @param sChaveC8 - Chave utilizada para autenticar o c8Fone
	 * @return Uma lista de produtos dentro da conta, ou null se o servidor retornar erro.
	 * @throws Exception 
	 */
	public ArrayList<ProdutoVendido> retornaConta(Class _classe, SQLiteDatabase db, 			
			String sIDCaixa, String sIDCombinada, String iModoContaCombinada, boolean bUsouCondiguracao,
			String sChave, String sChaveC8, Context contexto) throws Exception {
		StringBuilder sURL = new StringBuilder("/consumos/operacao/?codigo=");
		LinkedHashMap<Integer, ProdutoVendido> htCombo = new LinkedHashMap<Integer, ProdutoVendido>();
		ArrayList<ProdutoVendido> arrItensReturn = null;
		ConectorCombo conCombo = new ConectorCombo();
		ConectorFuncionario conFunc = new ConectorFuncionario();
		JSONArray arrConsumos;
		JSONArray arrPags;
		JSONArray arrItens = null;
		JSONObject jsonObjDados;
		JSONObject objTotais;
		JSONObject jsonObjConsumo;
		JSONObject jsonObjVendas;
		JSONObject jsonObjItem;
		RestReturn rRetorno;
		StringBuilder sBuilderTicket = null;
		String sRetorno;
		
		sURL.append(sIDCaixa);
		// The combined code goes into the URL only with mode "3" and bUsouCondiguracao; the same
		// condition picks the two-part ticket format further down.
		if (bUsouCondiguracao && iModoContaCombinada.equals("3")) {
			sURL.append("/");
			sURL.append(sIDCombinada);
		}
		
		sURL.append("&modo_venda=");
		sURL.append(iModoContaCombinada);
		rRetorno = RestCommunication.efetuaOperacaoRest(_classe, sURL.toString(), sChave, "GET", "", sChaveC8, contexto);
		
		if (rRetorno.getCodigoRetorno() < 400) {
			sRetorno = rRetorno.getRetorno();
			// The body must contain dados.totais and dados.consumos; the JSONObject getters throw
			// when a required key is missing, which aborts the whole call.
			jsonObjDados = (new JSONObject(sRetorno)).getJSONObject("dados");
			objTotais =	jsonObjDados.getJSONObject("totais");			
			
			_dFaltaReceber = objTotais.getDouble("faltaReceber"); 
			_dPorcentagemServico = objTotais.getDouble("pctServico"); 
			_dEntrada = objTotais.getDouble("entrada"); 
			_dConsumo = objTotais.getDouble("consumacao"); 
			_dTotal = objTotais.getDouble("total"); 
			_dServico = objTotais.getDouble("servico"); 
			_dSubtotal = objTotais.getDouble("subtotal"); 
			_dDesconto = objTotais.getDouble("desconto"); 
			_dTotalPago = objTotais.getDouble("totalPago"); 
			_dAcrescimo = objTotais.getDouble("acrescimo");
			// Diferença entre a soma arredondada em 2 casas e o total do servidor, com o sinal invertido.
			_dArredondamento = (_dConsumo - _dDesconto + 
									_dServico + _dEntrada + 
									_dAcrescimo + _dSubtotal);
			// Example: if the rounded sum is 100.00 and the server total is 100.01, the result is
			// (100.00 - 100.01) * -1 = 0.01.
			_dArredondamento = ((Apoio.tryParse(Apoio.formataNumeroComMoedaV2
									(_dArredondamento, "", 2, false)
										.replaceAll("R$", "").replace(",", "."), 0.0)) - _dTotal) * -1;
			_iQuantidadeDePessoas = jsonObjDados.getInt("numeroDePessoas");
			_sOperacaoID = jsonObjDados.getString("operacao_id");
			
			arrPags = objTotais.getJSONArray("pagamentos");
			_arrPagamentos = new ArrayList<Pagamentos>();
			arrTickets = new ArrayList<String>();
			Pagamentos pagamento;
			JSONObject jsonObjPag;
			
			// Cancelled payments are skipped entirely; for the rest, the employee who received the
			// payment is looked up in the local database by funcRecebeu.
			for (int p = 0; p < arrPags.length(); p++) {
				jsonObjPag = arrPags.getJSONObject(p);
				
				if (!jsonObjPag.getBoolean("cancelado")) {
					pagamento = new Pagamentos();
					pagamento.funcionario = conFunc.retornaFuncionario(db, jsonObjPag.getInt("funcRecebeu")); 
					pagamento.dValor = jsonObjPag.getDouble("valor");
					pagamento.sDataPagamento = jsonObjPag.getString("dataRecebimento");
					pagamento.sTipoPagamento = jsonObjPag.getString("descricao");
					pagamento.sPagamentoID = jsonObjPag.getString("pagamento_id");
					pagamento.bCancelado = jsonObjPag.getBoolean("cancelado");
					// transacao_id becomes the observation only when both dados_adicionais and
					// that key exist.
					if (jsonObjPag.has("dados_adicionais")) {
						if (jsonObjPag.getJSONObject("dados_adicionais").has("transacao_id")) {
							pagamento.sObservacao = jsonObjPag.getJSONObject("dados_adicionais").getString("transacao_id");
						}						
					}
					_arrPagamentos.add(pagamento);
				}
			}
			arrConsumos = jsonObjDados.getJSONArray("consumos");
			
			// An empty list, not null, is returned when the request succeeded but there are no
			// consumptions.
			arrItensReturn = new ArrayList<ProdutoVendido>();
			if (arrConsumos.length() > 0) {
				for (int a = 0; a < arrConsumos.length(); a++) {
					// JSON null entries are skipped; the continue also skips the item loop, so
					// arrItens from the previous consumption is not reused.
					if (arrConsumos.get(a) != JSONObject.NULL) {
						jsonObjConsumo = arrConsumos.getJSONObject(a);
						_iCodigoTicket = jsonObjConsumo.getJSONObject("ticket").getInt("codigo");
						int codigoPai = jsonObjConsumo.getJSONObject("ticket").getInt("codigoPai");
						if (jsonObjConsumo.getJSONObject("ticket").has("perfil_id")) {
							iPerfilId = jsonObjConsumo.getJSONObject("ticket").getInt("perfil_id");
						}
						if (jsonObjConsumo.getJSONObject("ticket").has("cliente_id")) {
							sClientId = jsonObjConsumo.getJSONObject("ticket").getString("cliente_id").replace("{", "")
									.replace("}", "");
						}
						sBuilderTicket = new StringBuilder();
						
						// Ticket formats: mode 3 with configuration gives the parent code padded
						// to three digits plus the code, e.g. codigoPai 7 and codigo 12 give
						// "007/12"; plain mode 3 gives "005" for 5; mode 4 pads to six digits, so
						// 42 gives "000042"; any other mode leaves an empty string.
						if (iModoContaCombinada.equals("3") && bUsouCondiguracao) {
							sBuilderTicket.append(String.format("%03d", codigoPai));
							sBuilderTicket.append("/");
							sBuilderTicket.append(_iCodigoTicket);
							
						} else if (iModoContaCombinada.equals("3")) {
							sBuilderTicket.append(String.format("%03d", _iCodigoTicket));
							
						} else if (iModoContaCombinada.equals("4")) {
							sBuilderTicket.append(String.format("%06d", _iCodigoTicket));
						}
						
						arrTickets.add(sBuilderTicket.toString());
						jsonObjVendas = jsonObjConsumo.getJSONObject("venda");
						arrItens = jsonObjVendas.getJSONArray("itens");
					} else {
						continue;
					}
					
					// Every non-null item is built and has its employee looked up, even if it is
					// later dropped as cancelled or transferred.
					for (int c = 0; c < arrItens.length(); c++) {
						if (arrItens.get(c) != JSONObject.NULL) {
							jsonObjItem = arrItens.getJSONObject(c);
							
							ProdutoVendido item;
							boolean bCancelado = jsonObjItem.getBoolean("cancelado");
							boolean bTransferido = jsonObjItem.getBoolean("transferido");
							int iItemId = jsonObjItem.getInt("indice");
							String sDescricao = jsonObjItem.getString("descricao"); 
							double dQuantidade = jsonObjItem.getDouble("quantidade");
							boolean bCobraServico = jsonObjItem.getBoolean("cobraServico");
							double dVlPreco = jsonObjItem.getDouble("preco");
							int iComboID = jsonObjItem.getInt("combo_id");
							String sMaterial = jsonObjItem.getString("codigo");
							double dVlTotal = jsonObjItem.getDouble("valor");
							int iFuncId = jsonObjItem.getInt("funcLancou");
							String sObs = jsonObjItem.getString("observacao");
							int iContador = jsonObjItem.getInt("contador");
							// Service share of this item, e.g. a 10 percent rate on a 25.00 item
							// gives 2.5.
							double dVlTotalServico = ((_dPorcentagemServico * dVlTotal)/100);
							String sDataLancamento = jsonObjItem.getString("dataLancamento");
							boolean bFracionado = jsonObjItem.getBoolean("permiteQtdFracionada");
							StringBuilder sData = new StringBuilder();
							
							// Requires at least eight characters: positions 0-4, 4-6 and 6-8 are
							// rearranged into 6-8/4-6/0-4 (yyyyMMdd into dd/MM/yyyy), and anything
							// after them is appended unchanged.
							sData.append(sDataLancamento.substring(6, 8)); 
							sData.append("/");
							sData.append(sDataLancamento.substring(4, 6));
							sData.append("/");
							sData.append(sDataLancamento.substring(0, 4));
							sData.append(sDataLancamento.substring(8));
							
							// The flag passed is true only when the response has more than one
							// consumption entry, with null entries also counted.
							if (arrConsumos.length() > 1) { 
								item = new ProdutoVendido(iItemId, sDescricao, 
										dQuantidade, dVlTotal, dVlTotalServico, dVlPreco, 0, c, bCobraServico, sMaterial, sBuilderTicket.toString(), true, contexto);
								
							} else {
								item = new ProdutoVendido(iItemId, sDescricao,
										dQuantidade, dVlTotal, dVlTotalServico, dVlPreco, 0, c, bCobraServico, sMaterial, sBuilderTicket.toString(), false, contexto);
							}
							
							// Observations are split on newlines into the item's list, while the
							// raw text is also kept in sObservacoes.
							String[] arrObservacoes = Oblevex.split(sObs, '\n');
							ProdutoVendido itemCobrado;
							
							for (String sObservacao: arrObservacoes) {								
								item.arrObservacoes().add(sObservacao);
							}
							
							item.sObservacoes = sObs;
							item._sDataLancamento = sData.toString();
							item.bFracionado = bFracionado;
							Funcionario func = conFunc.retornaFuncionario(db, iFuncId);
							if (func != null) {
								item.setCodigoFuncionario(iFuncId);
								item.setNomeFuncionario(func.getNome());
							}
							
							// Only items that are neither cancelled nor transferred reach the
							// result; items with combo_id 0 go straight in, and the others are
							// grouped by their indice.
							if(!bCancelado && !bTransferido) {
								if (iComboID == 0) {
									arrItensReturn.add(item);
								} else {
									// htCombo is keyed by indice across all consumptions: the
									// first item with a given indice creates the parent combo
									// entry, and later ones are added as children with their value
									// and service summed, e.g. children worth 10.00 and 5.00 give
									// a combo total of 15.00.
									itemCobrado = htCombo.get(iItemId);
									item.setContador(iContador);
									
									if (itemCobrado == null) {
										// The parent takes its material, price, employee, ticket
										// and date from the first child, takes its name and slot
										// classes from the local combo tables, and gets quantity
										// 1.
										itemCobrado = new ProdutoVendido();
										itemCobrado.setMaterial(sMaterial, contexto);
										itemCobrado.setDescricao(conCombo.retornaNomeCombo(db, iComboID));
										itemCobrado.setCombo(true);
										itemCobrado.setNuQuantidade(1);
										itemCobrado.setComboID(iComboID);
										itemCobrado.setItemId(iItemId);
										itemCobrado.setCodigoFuncionario(iFuncId);
										if (func != null) {
											itemCobrado.setNomeFuncionario(func.getNome());
										}
										
										itemCobrado.getItensCombinado().add(item);	
										itemCobrado.setVlTotal(dVlTotal);
										itemCobrado.setVlServico(dVlTotalServico);
										itemCobrado.setVlPreco(dVlPreco);
										itemCobrado.setCobraServico(bCobraServico);
										itemCobrado.setContador(iContador);
										itemCobrado._sDataLancamento = sData.toString();
										itemCobrado.setCodigoTicket(sBuilderTicket.toString());
										itemCobrado.setComboClasses(conCombo.retornaListaClassesCombo(db, iComboID));
										
										// The combo observation is read from the first child only;
										// later children do not change it.
										itemCobrado.sObservacoes = jsonObjItem.getString("observacao_combo");
										htCombo.put(iItemId, itemCobrado);
									} else {
										itemCobrado.getItensCombinado().add(item);
										htCombo.get(iItemId).setVlTotal(htCombo.get(iItemId).getVlTotal() + dVlTotal);
										htCombo.get(iItemId).setVlServico(htCombo.get(iItemId).getVlServico() + dVlTotalServico);
									}
								}
							}
						}
					}
				}
			}
			
			// Combos are appended after all plain items, in first-seen order because htCombo is a
			// LinkedHashMap, and each gets its slot counts filled in.
			for(Integer iID : htCombo.keySet()) {
				ProdutoVendido item;
				
				item = htCombo.get(iID);
				arrItensReturn.add(item);
				defineQuantidadesSlotCombo(db, item);	
			}
		} else {
			// On failure the method returns null and leaves the totals, payments and tickets
			// untouched.
			_sMensagem = rRetorno.getMensagemRetorno();
		}
		
		// Data do período atual
		rRetorno = RestCommunication.efetuaOperacaoRest(_classe, "/periodo/", sChave, "GET", "", sChaveC8, contexto);
		sRetorno = rRetorno.getRetorno();
		objTotais = (new JSONObject(sRetorno)).getJSONObject("dados");
		_sDtPeriodo = objTotais.getString("data");
		
		return arrItensReturn;
	}
	
	/**
	 * Reads the current period from /periodo/, throws ColibriException when dados.aberto is false,
	 * and otherwise returns dados.data.
	 */
	public String retornaDataDoMovimento(String sChave, String sChaveC8, Context contexto) throws Exception {
		RestReturn rRetorno = RestCommunication.efetuaOperacaoRest(getClass(), "/periodo/", sChave, "GET", "", sChaveC8, contexto);
		String sRetorno = rRetorno.getRetorno();
		JSONObject objTotais;
		
		objTotais = (new JSONObject(sRetorno)).getJSONObject("dados");
		
		if (!objTotais.getBoolean("aberto")) {
			throw new ColibriException("Período fechado, dirija-se ao caixa.");
		}
		
		return objTotais.getString("data");
	}
	
	/**
	 * Método feito para calcular as quantidades disponíveis para um combo específico.
	 * @throws Exception 
	 */
	private void defineQuantidadesSlotCombo(SQLiteDatabase db, ProdutoVendido itemCombo) throws Exception {
		// For each slot class of the combo, adds the truncated quantity of every child item it
		// matches, marking each matched child so it counts toward at most one slot; slots are
		// visited in list order, so an earlier slot claims a shared item first.
		boolean bReturn = true;
		Material classe;
		DAHierarquia dahierarquia = new DAHierarquia();
		
		for(Material m : itemCombo.getComboClasses()) {
			bReturn = true;
			classe = m;
			// Slot já completo
			if (classe.getQuantidadeClasseCombo() == classe.getNrQuantidadeMaxima()) {
				bReturn = false;
			}
			
			if (bReturn) {
				// Class slots match any child whose material is linked to the slot id in the local
				// hierarchy; other slots match by exact material code.
				if (classe.getClasse()) {
					for(ProdutoVendido item : itemCombo.getItensCombinado()) {
						if (item.getMaterialJaLancadoRodizio()) {
							continue;
						}
						
						if (dahierarquia.verificaExistanciaVinculo(db, classe.getNrId(), item.getMaterial().getCdMaterial())) {
							// The (int) cast truncates fractional quantities, e.g. 2.5 counts as
							// 2.
							classe.setQuantidadeClasseCombo(classe.getQuantidadeClasseCombo() + 
									(int)item.getNuQuantidade());
							item.setMaterialJaLancadoRodizio(true);
						}
					}
					
				} else {
					for(ProdutoVendido item : itemCombo.getItensCombinado()) {
						if (item.getMaterialJaLancadoRodizio()) {
							continue;
						}
						
						if (classe.getCdMaterial().equals(item.getMaterial().getCdMaterial())) {
							classe.setQuantidadeClasseCombo(classe.getQuantidadeClasseCombo() + 
									(int)item.getNuQuantidade());
							item.setMaterialJaLancadoRodizio(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @param sIDCaixa - ID do Caixa
	 * @param sIDCombinada - ID da conta combinada, podendo ser o primeiro código ou o segundo código, dependendo do caso.
	 * @param bUsouCondiguracao - Com modo 3, inclui o ID da conta combinada na URL
	 * @param sPerfilImpressaoID - ID do perfil de impressão; string vazia para não enviar.
	 * @param iModoContaCombinada - 3 = 3 P, 4 = 4 P
	 * @param sChave - Chave da Festa
	 * @param sChaveC8 - Chave utilizada para autenticar o c8Fone
	 * @return Verdadeiro ou falso (Fechou ou não), a mensagem é guardada no atributo _sMensagem
	 * @throws Exception 
	 */
	public boolean fechaConta(Class _classe, String sIDCaixa, String sIDCombinada, boolean bUsouCondiguracao, 
			String sPerfilImpressaoID, String iModoContaCombinada, String sChave, int nrPessoas,
			String sChaveC8, String sIDDispositivoRodizioID, Context contexto) throws Exception {
		// Query order: codigo, optional perfilimpressao_id, modo_venda, optional
		// dispositivo_utilizado; passing an empty string leaves the matching optional parameter
		// out.
		StringBuilder sURL = new StringBuilder("/consumos/?codigo=");
		JSONObject textLida = new JSONObject();
		RestReturn rRetorno;
		boolean bRet;
		
		sURL.append(sIDCaixa);
		if (bUsouCondiguracao && iModoContaCombinada.equals("3")) {
			sURL.append("/");
			sURL.append(sIDCombinada);
		}
		
		if (!sPerfilImpressaoID.equals("")) {
			sURL.append("&perfilimpressao_id=");
			sURL.append(sPerfilImpressaoID);
		}
		
		sURL.append("&modo_venda=");
		sURL.append(iModoContaCombinada);
		if (!sIDDispositivoRodizioID.equals("")) {
			sURL.append("&dispositivo_utilizado=" + sIDDispositivoRodizioID);
		}
		
		// The body stays "{}" unless a positive person count is given.
		if (nrPessoas > 0) {
			textLida.put("pessoas", nrPessoas);
		}
		
		// Sent as POST; any status below 400 counts as closed.
		rRetorno = RestCommunication.efetuaOperacaoRest(_classe, sURL.toString(), sChave, "POST", textLida.toString(), sChaveC8, contexto);
		
		if (rRetorno.getCodigoRetorno() < 400) {
			bRet = true;
		} else {
			_sMensagem = rRetorno.getMensagemRetorno();
			bRet = false;
		}
		
		return bRet;
	}
}
