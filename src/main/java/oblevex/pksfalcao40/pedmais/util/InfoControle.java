/*
 * Holds the working values of an order and its bill between screens in one mutable object: texts,
 * counters, money totals, flags and lists, each read and written through plain getters and setters
 * or through a few public fields. Most getters return the stored value as is. The subticket,
 * ticket, payment and combo-item getters create and keep an empty collection on first use, so
 * callers can add to it directly. getItemId and getNumeroTicket compute their results. Lists and
 * maps passed to setters are stored by reference, so later changes through either reference show
 * up in both places.
 */
package oblevex.pksfalcao40.pedmais.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import oblevex.conectorc8.LocaisMarchados;
import oblevex.conectorc8.Pagamentos;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.conectorc8.Ticket;

/**
* ARMAZENA AS VARIAVEIS DE CONTROLE ENTRE AS ACTIVITIES
* 
*/
public class InfoControle {
	// GERAIS
	private String _sMensagem = "";
	private String _sDescComboSelec = "";
	private String _sNomeLocalEntrega = "";
	private String _sLocalEntrega = "";
	private String _sNumeroTicket = "";
	private String _sNumeroTicketDestino = "";
	private String _sNumeroSubticketDestino = "";
	private String _sSubticket = "";
	private String _sNome = "";
	private String _sEmail = "";
	private String _sEndereco = "";
	
	
	/**
	 * Counter behind getItemId; it starts at 1, so the first id handed out is 1.
	 */
	private int _iItemId = 1;
	private int _iNuPessoas = 0;
	/**
	 * Starts at -1, and getComboSelecionada returns -1 until setComboSelecionada is called.
	 */
	private int _iNrComboSelecionado = -1;
	private int _iCodigoOriginal = 0;
	/**
	 * Public field with no accessor; callers read and write it directly.
	 */
	public int iIdPerfil=0;
	
	private double _dTotalDesconto = 0d;
	private double _dConsumo = 0d;
	private double _dEntrada = 0d;
	private double _dFaltaReceber = 0d;
	private double _dSubtotalConta = 0d;
	private double _dTotalConta = 0d;
	private double _dServicoConta = 0d;
	private double _dTotalPago = 0d;
	private double _dArredondamento = 0d;
	private boolean _bFlCor = true;
	private boolean _bCombinado = false;
	private boolean _bTransferencia = false;
	private boolean _bMarchar = false;
	private double _dPctServico = 0d;
	
	private ProdutoPedido _produtoUltimoVendido = null;
	private ProdutoPedido _produtoPedidoParam = null;
	/**
	 * Public field with no accessor, read and written directly like iIdPerfil.
	 */
	public String sIdCliente = "";
	
	/**
	 * Stays null until getListaPagamentos or setListaPagamentos gives it a list.
	 */
	private ArrayList<Pagamentos> _arrPagamentos = null;
	/**
	 * Has no initializer, so getProdutoConta returns null until setProdutoConta runs.
	 */
	private ArrayList<ProdutoVendido> _arrProdutoConta ;
	
	private ArrayList<Ticket> _arrSubtickets = null;
	
	private String _sNumeroAutoFicha = "";
	private String _sApelido = "";
	private String _sCpf = "";
	/**
	 * Starts as an empty list, so getListaCPF returns null only after setListaCPF(null).
	 */
	private ArrayList<String> _arrListaCPF = new ArrayList<String>();
	private ArrayList<String> _arrListaOperacaoID = null;
	private ArrayList<Ticket> _arrTickets = null;
	
	/**
	 * Never created here; getLocaisMarchados returns null until setLocaisMarchados supplies a
	 * list.
	 */
	private ArrayList<LocaisMarchados> _arrLocaisMarchados = null;
	  
	private String _sOperacaoID = "";
	private String _sDtPeriodo = "";
	
	// COMBINADO
	private LinkedHashMap<Object, ProdutoPedido> _mapItensSelecionados; 
	
	//COMANDA VIRTUAL (LISTA TICKETS DE UM CPF)
	private ArrayList<String> _arrTicketsConta;
	
	/**
	 * Public field with no accessor, set and read directly.
	 */
	public String sFichaDestino="";
	
	public ArrayList<LocaisMarchados> getLocaisMarchados() {
		return _arrLocaisMarchados;
	}

	public void setLocaisMarchados(ArrayList<LocaisMarchados> arLocaisMarchados) {
		this._arrLocaisMarchados = arLocaisMarchados;
	}
	public double getArredondamento() {
		return _dArredondamento;
	}

	public void setArredondamento(double arredondamento) {
		this._dArredondamento = arredondamento;
	}
	
	public String getNome() {
		return _sNome;
	}

	public void setNome(String sNome) {
		this._sNome = sNome;
	}

	public String getEmail() {
		return _sEmail;
	}

	public void setEmail(String sEmail) {
		this._sEmail = sEmail;
	}

	public String getEndereco() {
		return _sEndereco;
	}

	public void setEndereco(String sEndereco) {
		this._sEndereco = sEndereco;
	}

	public double getTotalPago() {
		return _dTotalPago;
	}

	public void setTotalPago(double dTotalPago) {
		this._dTotalPago = dTotalPago;
	}
	public double getServicoConta() {
		return _dServicoConta;
	}

	public void setServicoConta(double dServicoConta) {
		this._dServicoConta = dServicoConta;
	}
	public double getTotalConta() {
		return _dTotalConta;
	}

	public void setTotalConta(double dTotalConta) {
		this._dTotalConta = dTotalConta;
	}
	
	public double getSubtotalConta() {
		return _dSubtotalConta;
	}

	public void setSubtotalConta(double dSubtotalConta) {
		this._dSubtotalConta = dSubtotalConta;
	}
	
	

	public void setPctServico(double dPctServico) {
		this._dPctServico = dPctServico;
	}

	public double getFaltaReceber() {
		return _dFaltaReceber;
	}

	public void setFaltaReceber(double dFaltaReceber) {
		this._dFaltaReceber = dFaltaReceber;
	}
	
	public double getEntrada() {
		return _dEntrada;
	}

	public void setEntrada(double dEntrada) {
		this._dEntrada = dEntrada;
	}

	public double getConsumo() {
		return _dConsumo;
	}

	public void setConsumo(double dConsumo) {
		this._dConsumo = dConsumo;
	}
	
	public String getCPF() {
		return _sCpf;
	}

	public void setCPF(String sCpf) {
		this._sCpf = sCpf;
	}

	/**
	 * The CPFs the invoice is issued for, one invoice each.
	 */
	public ArrayList<String> getListaCPF() {
		return _arrListaCPF;
	}

	public void setListaCPF(ArrayList<String> arrListaCPF) {
		this._arrListaCPF = arrListaCPF;
	}

	public void setListaOperacaoID(ArrayList<String> arrListaOperacaoID) {
		this._arrListaOperacaoID = arrListaOperacaoID;
	}
	
	public ArrayList<ProdutoVendido> getProdutoConta() {
		
		// May return null, because the field is only assigned by setProdutoConta.
		return _arrProdutoConta;
		
	}
	public boolean getMarchar() {
		return _bMarchar;
	}

	public void setMarchar(boolean bMarchar) {
		this._bMarchar = bMarchar;
	}
	
	
	public void setProdutoConta(ArrayList<ProdutoVendido> arrProdutoConta) {
		this._arrProdutoConta = arrProdutoConta;
	}
	
	public String getOperacaoID() {
		return _sOperacaoID;
	}

	public void setOperacaoID(String sOperacaoID) {
		this._sOperacaoID = sOperacaoID;
	}
	
	public String getApelido() {
		// A null nickname is replaced by "" and the replacement is stored, so callers can always
		// call String methods on the result.
		if (_sApelido == null){
			_sApelido = "";
		}
		return _sApelido;
	}

	public void setApelido(String sApelido) {
		this._sApelido = sApelido;
	}
	
	public String getNumeroAutoFicha() {
		return _sNumeroAutoFicha;
	}

	public void setNumeroAutoFicha(String sNumeroAutoFicha) {
		this._sNumeroAutoFicha = sNumeroAutoFicha;
	}
	
	/**
     * NOME DO CODIGO DE BARRAS DO LOCAL DE ENTREGA
     * 
     * @param nome
     */
    public void setNomeLocalEntrega(String nome){
    	_sNomeLocalEntrega = nome;
    }
    
    public String getNomeLocalEntrega(){
    	return _sNomeLocalEntrega;
    }
    
	
    /**
     * NUMERO DO SUBTICKET DESTINO
     * @param subticketDestino
     */
    public void setSubticketDestino(String subticketDestino){
    	_sNumeroSubticketDestino = subticketDestino;
    }
    
    public String getSubticketDestino(){
		return _sNumeroSubticketDestino;
    }
    
    public void setTransferencia(boolean transferencia) {
		this._bTransferencia = transferencia;
	}
    
    public boolean getTransferencia() {
		return _bTransferencia;
	}
    
	public void setCombinado(boolean combinar) {
		this._bCombinado = combinar;
	}
    
	public boolean getCombinado() {
		return _bCombinado;
	}
	
	public void setDescricaoComboSeleciona(String descricaoComboSeleciona) {
		this._sDescComboSelec = descricaoComboSeleciona;
	}
    
	public String getDescricaoComboSelecionada() {
		return _sDescComboSelec;
	}

	public int getComboSelecionada() {
		return _iNrComboSelecionado;
	}
	
	public void setComboSelecionada(int nrCombo) {
		this._iNrComboSelecionado = nrCombo;
	}
	
	public ArrayList<Ticket> getListaSubtickets(){		
		// Creates the list on the first call and keeps it, so every later call returns the same
		// list. After setListaSubtickets(null), the next call starts a fresh empty one.
		if (_arrSubtickets == null){
			_arrSubtickets = new ArrayList<Ticket>();
		}
		return _arrSubtickets;
	}
	
	public void setListaSubtickets(ArrayList<Ticket> arrSubtickets){		
		_arrSubtickets = arrSubtickets;
	}
	
	
	public ArrayList<Ticket> getListaTickets(){		
		// Same lazy creation as getListaSubtickets: the empty list is stored and then shared by
		// later calls.
		if (_arrTickets == null){
			_arrTickets = new ArrayList<Ticket>();
		}
		return _arrTickets;
	}
	
	public void setListaTickets(ArrayList<Ticket> arrTickets){		
		_arrTickets = arrTickets;
	}
	
	
	
	public boolean getFlCor(){
    	return _bFlCor;
    }
    
    public void setFlCor(boolean flCor){
     _bFlCor = flCor;
    }
	
    /**
     * TOTAL DE DESCONTO
     * 
     * @param dTotalDesconto
     */
	public void setTotalDesconto(double dTotalDesconto) {
		this._dTotalDesconto = dTotalDesconto;
	}
	
	/**
	 * NUMERO DO TICKET DESTINO
	 * @param sTicketDestino
	 */
	public void setNumeroTicketDestino(String sTicketDestino) {
		this._sNumeroTicketDestino = sTicketDestino;
	}
	
	
	public double getTotalDesconto(){
		return _dTotalDesconto;
	}
	
	
	public String getNumeroTicketDestino() {
		return _sNumeroTicketDestino;
	}

	
	/**
	 * CODIGO DO SUBTICKET
	 * @param nuSubTicket
	 */
	public void setSubticket(String nuSubTicket) {
		this._sSubticket = nuSubTicket;
	}
	
	
	public String getSubticket() {
		return _sSubticket;
	}

	
    public int getItemId(){
    	// Each call returns the current value and then advances it, so calling it only to look
    	// also uses up an id. Traced from the start value of 1, calls return 1, 2, … 9999. The
    	// field then holds 10000, so the next call resets it to 0 and returns 0, and numbering
    	// goes on 0, 1, 2.
    	if (_iItemId > 9999){
    		_iItemId = 0;
    	}
    	return _iItemId++;
    }
    
    public String getMensagem(){
    	return _sMensagem;
    }
    
    public void setMensagem(String mensagem){
    	_sMensagem = mensagem;
    }
    
    /**
     * NUMERO DA COMANDA (TICKET)
     * 
     * @return numero do ticket, ou "0" se vazio
     */
	public String getNumeroTicket() {
		// An empty ticket number comes back as "0", not "". equals is called on the field itself,
		// so setNumeroTicket must not be given null, or this call throws NullPointerException.
		if (_sNumeroTicket.equals("")){
			return "0";
		}else{
			return _sNumeroTicket;
		}
	}
	
	
	public void setNumeroTicket(String numeroTicket){
		_sNumeroTicket = numeroTicket;
	}
	public void setUltimoProdutoVendido(ProdutoPedido produtoPedido){
		_produtoUltimoVendido = produtoPedido;
	}
	
	public ProdutoPedido getUltimoProdutoVendido(){
		return _produtoUltimoVendido;
	}
	
    public void setProdutoPedidoParam(ProdutoPedido produtoPedido){
    	_produtoPedidoParam = produtoPedido;
    }
	
	public ProdutoPedido getProdutoPedidoParam(){
		return _produtoPedidoParam;
	}

	public void setNuPessoas(int nuPessoas) {
		this._iNuPessoas = nuPessoas;
	}
	
	public int getNuPessoas() {
		return _iNuPessoas;
	}
	
	public LinkedHashMap<Object, ProdutoPedido> getCombinadoItensSelecionados(){
		// Created on first use. LinkedHashMap keeps entries in insertion order, so iterating
		// returns the selected items in the order they were added.
		if (_mapItensSelecionados == null){
			_mapItensSelecionados = new LinkedHashMap<Object, ProdutoPedido>();
		}
		return _mapItensSelecionados;
	}
	
	public void setCombinadoItensSelecionados(LinkedHashMap<Object, ProdutoPedido> map){
		_mapItensSelecionados = map;
	}

	public void setLocalEntrega(String sLocalEntrega) {
		_sLocalEntrega = sLocalEntrega;
	}
	
	public String getLocalEntrega(){
		return _sLocalEntrega;
	}

	public void setListaPagamentos(ArrayList<Pagamentos> arr) {
		_arrPagamentos = arr;
	}
	
	public ArrayList<Pagamentos> getListaPagamentos(){
		// Lazily creates and stores the payment list, so callers can add payments without checking
		// for null first.
		if (_arrPagamentos == null){
			_arrPagamentos = new ArrayList<Pagamentos>();
		}
		return _arrPagamentos;
	}
	
	public void setCodigoOriginal(int codigoOriginal) {
		this._iCodigoOriginal = codigoOriginal;
	}
	
	public int getCodigoOriginal() {
		return _iCodigoOriginal;
	}
	

	public ArrayList<String> getTicketsConta() {
		// Returns null until setTicketsConta is called; nothing here creates the list.
		return _arrTicketsConta;
	}

	public void setTicketsConta(ArrayList<String> arrTicketsConta) {
		this._arrTicketsConta = arrTicketsConta;
	}

	public String getDtPeriodo() {
		return _sDtPeriodo;
	}

	public void setDtPeriodo(String sDtPeriodo) {
		this._sDtPeriodo = sDtPeriodo;
	}
	
}
