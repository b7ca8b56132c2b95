/*
 * Represents one product line in an order: material code, description, unit price, quantity,
 * notes, combo children, rodizio and combo slot indices, colors and customer details. The Context
 * constructor takes the material's name, price, flags and id from the local SQLite database
 * through ConectorMaterial, then loads the notes through ConectorObservacao. Each lookup opens the
 * database through Apoio and closes it in a finally block. Totals multiply price by quantity, and
 * the text helpers build summaries from marked notes only.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;

public class ProdutoPedido
{
    private int _iItemID = 0;
    private int _iNrId = 0;
    private String _sMesaFicha = "";
    private double _dQuantidade = 0;
    private double _dValor = 0;
    private double _dValorCombo = 0;
    /**
     * Stays -1 until setClasseID assigns a class.
     */
    private int _iClasseID = -1;
    private String _sMaterialID = "";
    private String _sDescricao = "";
    private String _sDescricaoFicha = "";
    /**
     * This string flag starts as "none" and is separate from the boolean _bMostraDescricaoFicha.
     * getMostraDescricaoFicha and getMostraFicha read different fields, and nothing here keeps
     * them in step.
     */
    private String _sMostraDescricaoFicha = "none";
    private boolean _bQtdeFrac;
    private boolean _bFracionado;
    private boolean _bChamaObs;
    /**
     * Stays null unless the Context constructor or setObservacoes fills it; getResumoObservacoes
     * and existeObservacao iterate it and throw NullPointerException while it is null.
     */
    private ArrayList<Observacao> _arrObservacoes = null;
    private boolean _bMarcado = false;
    private String _sUrlImagem = "";
    private Drawable _dbImagem;
    private String _sTicketID = "";
    private int _iClasseCombo;
    private String _sApelido = "";
    private String _sNome = "";
    private String _sEmail = "";
    private String _sEndereco = "";
    private String _sCpf = "";
    private String _sNuAssento = "";
    /**
     * Stays null until setItensCombinado runs or the first getItensCombinado call creates an empty
     * list.
     */
    private ArrayList<ProdutoPedido> _arrItensCombinado = null;
    private boolean _bCombinado;
    private boolean _bMostraDescricaoFicha = false;
    private int _iCorLetra;
    private int _iCorBotao;
    private String _sLocalEntrega = "";
    private boolean _bLancamentoRodizio = false;
    /**
     * The rodizio index, rodizio slot and combo slot start at -1 until their setters run, whereas
     * Material starts its combo slot index at 0.
     */
    private int _iIndiceRodizio = -1;
    private int _iIndiceSlotRodizio = -1;
    private int _iIndiceSlotCombo = -1;
    private String _sLocalProducaoApelido = "";
    private boolean _bMarchado = false;

    public ProdutoPedido()
    {

    }

    /**
     * Only description, price, ChamaObs, Fracionado and NrId come from the material, so quantity,
     * colors, image and customer fields keep their defaults. If the lookup yields null, reading
     * its name throws NullPointerException. The material's ChamaObs and Fracionado must be
     * non-null because they are unboxed into primitive fields.
     */
    public ProdutoPedido(int iItemID, String sMaterialID, boolean bCombinado, Context context) throws Exception
    {
        Material material = null;

        setItemID(iItemID);
        _sMaterialID = sMaterialID;

        material = obtemMaterial(sMaterialID, context);
        _sDescricao = material.getDescNome();
        _dValor = material.getNrPreco();
        _bChamaObs = material.getChamaObs();
        _bFracionado = material.getFracionado();
        _iNrId = material.getNrId();
        // _bCombinado must be assigned before obtemObservacao runs, because that lookup passes it
        // to retornaListaObservacoes as 1 or 0.
        _bCombinado = bCombinado;

        _arrObservacoes = obtemObservacao(_iNrId, context);
    }

    public boolean getMarchado() { return _bMarchado; }
    public void setMarchado(boolean bMarchado) { _bMarchado = bMarchado; }

    public int getIndiceSlotCombo() { return _iIndiceSlotCombo; }
    public void setIndiceSlotCombo(int iIndiceSlotCombo) { _iIndiceSlotCombo = iIndiceSlotCombo; }
    public int getSlotRodizio() { return _iIndiceSlotRodizio; }

    public void setSlotRodizio(int iSlotRodizio) { _iIndiceSlotRodizio = iSlotRodizio; }

    public boolean getLancamentoRodizio() { return _bLancamentoRodizio; }

    public void setLancamentoRodizio(boolean bLancamentoRodizio) { _bLancamentoRodizio = bLancamentoRodizio; }

    public int getIndiceRodizio() { return _iIndiceRodizio; }

    public void setIndiceRodizio(int iIndiceRodizio) { _iIndiceRodizio = iIndiceRodizio; }

    public String getLocalEntrega() { return _sLocalEntrega; }

    public void setLocalEntrega(String sLocalEntrega) { _sLocalEntrega = sLocalEntrega; }

    public void setClasseCombo(int iClasseCombo) { _iClasseCombo = iClasseCombo; }
    public int getClasseCombo() { return _iClasseCombo; }
    
    public Drawable getImagem() { return _dbImagem; }
    public void setImagem(Drawable dbImagem) { _dbImagem = dbImagem; }
    
    public void setQtdeFrac(boolean bQtdeFrac) {_bQtdeFrac = bQtdeFrac; }
    public boolean isQtdeFrac() {return _bQtdeFrac; }
    
    public boolean isMarcado() {return _bMarcado; }
    
    public void setMarcado(boolean bMarcado) { _bMarcado = bMarcado; }
    
    public ArrayList<Observacao> getObservacoes()
    {
        return _arrObservacoes;
    }
    
    public void setObservacoes(ArrayList<Observacao> arrObservacoes)
    {
        _arrObservacoes = arrObservacoes;
    }
    
    public int getItemID() { return _iItemID; }

    public boolean getMostraFicha() { return _bMostraDescricaoFicha; }
    
    public void setMostraFicha(boolean bMostraDescricaoFicha)
    {
        _bMostraDescricaoFicha = bMostraDescricaoFicha;
    }
    
    public String getMaterialID()
    {
        return _sMaterialID;
    }
    
    public void setMaterialID(String sCdMaterial)
    {
        _sMaterialID = sCdMaterial;
    }
    
    public double getValorCombo() { return _dValorCombo; }
    
    public void setValorCombo(double dValorCombo)
    {
        this._dValorCombo = dValorCombo;
    }

    public double getValor()
    {
        return _dValor;
    }
    
    public void setValor(double dPreco)
    {
        this._dValor = dPreco;
    }
    
    public String getDescricao() { return _sDescricao; }
    
    public void setDescricao(String sDescricao)
    {
        _sDescricao = sDescricao;
    }
    
    public double getQuantidade()
    {
        return _dQuantidade;
    }
    
    public void setQuantidade(double dQuantidade)
    {
        this._dQuantidade = dQuantidade;
    }
    
    public int getClasseID()
    {
        return this._iClasseID;
    }
    
    public void setClasseID(int iClasseID)
    {
        this._iClasseID = iClasseID;
    }

    /**
     * Sorts a copy so that the product's own note list keeps its order. Marked notes are joined
     * with ", " in ascending send order and the result is lowercased; for example, marked "Sem
     * Sal" at order 2 and "Bem Passado" at order 1 give "bem passado, sem sal". With no marked
     * notes the result is an empty string, and because Collections.sort is stable, equal orders
     * keep their list order.
     */
    public String getResumoObservacoes() throws Exception
    {
        StringBuilder sbObservacoes = new StringBuilder();
        ArrayList<Observacao> arrObservacoesTemp = new ArrayList<>();

        arrObservacoesTemp.addAll(_arrObservacoes);

        Collections.sort(arrObservacoesTemp, Observacao.OrderByAscOrdemEnvio);

        for (Observacao oObservacao : arrObservacoesTemp)
        {
            if (oObservacao.isMarcado())
            {
                // The separator is added only once text exists, so the result never starts with a
                // comma.
                if (sbObservacoes.length() != 0)
                {
                    sbObservacoes.append(", ");
                }

                sbObservacoes.append(oObservacao.getNmDescricao());
            }
        }

        return  sbObservacoes.toString().toLowerCase();
    }

    public String getMesaFicha()
    {
        return _sMesaFicha;
    }
    
    public void setMesaFicha(String sMesaFicha)
    {
        this._sMesaFicha = sMesaFicha;
    }
    
    public String getDescricaoFicha()
    {
        return _sDescricaoFicha;
    }
    
    public void setDescricaoFicha(String sDescricaoFicha)
    {
        this._sDescricaoFicha = sDescricaoFicha;
    }
    
    public String getMostraDescricaoFicha()
    {
        return _sMostraDescricaoFicha;
    }

    public void setMostraDescricaoFicha(String sMostraDescricaoFicha)
    {
        this._sMostraDescricaoFicha = sMostraDescricaoFicha;
    }
    
    public String getTicketID()
    {
        return _sTicketID;
    }
    
    public void setTicketID(String sTicketID)
    {
        this._sTicketID = sTicketID;
    }

    /**
     * Opens the database through Apoio.getDbConn and asks ConectorObservacao for the notes of
     * iNrId, passing the combined flag as 1 or 0. The database is closed in finally even when the
     * query throws, and the exception still reaches the caller. Because the flag is read from
     * _bCombinado, calling this after setCombinado changes the value that is sent.
     */
    public ArrayList<Observacao> obtemObservacao(int iNrId, Context context) throws Exception
    {
        SQLiteDatabase dbConn = null;
        ConectorObservacao oConectorObservacao = null;
        ArrayList<Observacao> alObservacao = null;

        try
        {
            dbConn = Apoio.getDbConn(context);

            oConectorObservacao = new ConectorObservacao();
            alObservacao = oConectorObservacao.retornaListaObservacoes(dbConn, iNrId, (_bCombinado ? 1 : 0));
        }
        finally
        {
            oConectorObservacao = null;
            Apoio.closeDb();
            dbConn = null;
        }

        return alObservacao;
    }

    /**
     * Uses the same open, query and close pattern as obtemObservacao, returning what
     * ConectorMaterial finds for the given code.
     */
    private Material obtemMaterial(String sMaterialID, Context context) throws Exception
    {
        SQLiteDatabase dbConn = null;
        ConectorMaterial oConectorMaterial = null;
        Material material = null;

        try
        {
            dbConn = Apoio.getDbConn(context);

            oConectorMaterial = new ConectorMaterial();
            material = oConectorMaterial.retornaMaterial(dbConn, sMaterialID);
        }
        finally
        {
            oConectorMaterial = null;
            Apoio.closeDb();
            dbConn = null;
        }

        return material;
    }

    /**
     * Builds one block per combo child: an indented "+ " line with the child's name in upper case,
     * then an indented "> " line for each marked note. For example, a child "Suco" with marked
     * note "sem gelo" gives "      + SUCO\n          > sem gelo". Every appended line ends in a
     * newline, so the character removed at the end is always that final newline. A null or empty
     * child list gives an empty string.
     */
    public String getDescricaoCombinados()
    {
        StringBuilder sbDescCombinados = new StringBuilder();

        if (_arrItensCombinado != null)
        {
            for (ProdutoPedido oProdutoCombinado : _arrItensCombinado)
            {
                sbDescCombinados.append("      + ");
                sbDescCombinados.append(oProdutoCombinado.getDescricao().toUpperCase());
                sbDescCombinados.append("\n");

                // Each child must have a non-null note list, because that list is iterated
                // directly.
                for (Observacao oObservacao : oProdutoCombinado.getObservacoes())
                {
                    if (oObservacao.isMarcado())
                    {
                        sbDescCombinados.append("          > ");
                        sbDescCombinados.append(oObservacao.getNmDescricao());
                        sbDescCombinados.append("\n");
                    }
                }
            }

            if (sbDescCombinados.length() > 0)
            {
                sbDescCombinados.delete(sbDescCombinados.length() - 1, sbDescCombinados.length());
            }
        }

        return sbDescCombinados.toString();

    }

    public String getNuAssento() { return _sNuAssento; }
    public void setNuAssento(String sNuAssento) { _sNuAssento = sNuAssento; }

    public Boolean getChamaObs() {
        return _bChamaObs;
    }

    public void setChamaObs(Boolean bChamaObs)
    {
        _bChamaObs = bChamaObs;
    }

    public Boolean getFracionado() {
        return _bFracionado;
    }

    public void setFracionado(Boolean bFracionado)
    {
        _bFracionado = bFracionado;
    }

    public int getNrId() {
        return _iNrId;
    }

    public void setNrId(int iNrId)
    {
        this._iNrId = iNrId;
    }

    /**
     * Price times quantity, for example 12.5 × 3 = 37.5; _dValorCombo is not included.
     */
    public double getTotal() { return (this._dValor * this._dQuantidade); }

    /**
     * Formats the same product as getTotal through Apoio.getFormatacaoValor.
     */
    public String getTotalStr() { return Apoio.getFormatacaoValor(this._dValor * this._dQuantidade);
    }

    /**
     * Fractional products use Apoio's quantity formatting. Other products are cast to int, which
     * truncates, so 2.9 shows as "2".
     */
    public String getQuantidadeStr()
    {
        if (getFracionado())
        {
            return Apoio.getFormatacaoQuantidade(this._dQuantidade);
        }
        else
        {
            return String.valueOf((int)this._dQuantidade);
        }
    }

    public String getValorStr()
    {
        return Apoio.getFormatacaoValor(this._dValor);
    }

    public String getUrlImagem()
    {
        return  _sUrlImagem;
    }
    
    public void setUrlImagem(String sUrlImagem)
    {
        this._sUrlImagem = sUrlImagem;
    }

    public void setItemID(int iItemID) { this._iItemID = iItemID; }

    public void setCombinado(boolean bCombinado) { this._bCombinado = bCombinado; }

    public boolean getCombinado() { return this._bCombinado; }

    public void setItensCombinado(ArrayList<ProdutoPedido> oItensCombinado) { _arrItensCombinado = oItensCombinado; }

    /**
     * Creates and keeps an empty list on the first call, so callers can add children to the
     * returned list directly.
     */
    public ArrayList<ProdutoPedido> getItensCombinado()
    {
        if (_arrItensCombinado == null)
        {
            _arrItensCombinado = new ArrayList<>();
        }

        return _arrItensCombinado;
    }

    /**
     * Always truncates, whatever the fractional flag is; for example 1.75 gives "1".
     */
    public String getQuantidadeInteira()
    {
        return String.valueOf((int)this._dQuantidade);
    }

    public int getCorLetra() { return _iCorLetra; }
    /**
     * Same rule as in Material: hex digits without '#', an empty string keeps the current color,
     * and text that Color.parseColor cannot read makes it throw.
     */
    public void setCorLetra(String sCorLetra)
    {
        if (!sCorLetra.equals(""))
        {
            _iCorLetra = Color.parseColor("#" + sCorLetra);
        }
    }

    public void setCorLetra(int iCorLetra) { _iCorLetra = iCorLetra; }

    public int getCorBotao() { return _iCorBotao; }
    /**
     * Same parsing as setCorLetra, applied to the button color.
     */
    public void setCorBotao(String sCorBotao) {

        if (!sCorBotao.equals(""))
        {
            _iCorBotao = Color.parseColor("#" + sCorBotao);
        }
    }

    public void setCorBotao(int iCorBotao) { _iCorBotao = iCorBotao; }

    public String getApelido() { return _sApelido; }
    public void setApelido(String sApelido) { _sApelido = sApelido; }

    public String getNome() { return _sNome; }
    public void setNome(String sNome) { _sNome = sNome; }

    public String getEmail() { return _sEmail; }
    public void setEmail(String sEmail) { _sEmail = sEmail; }

    public String getEndereco() { return _sEndereco; }
    public void setEndereco(String sEndereco) { _sEndereco = sEndereco; }

    public String getCpf() { return _sCpf; }
    public void setCpf(String sCpf) { _sCpf = sCpf; }

    public String getLocalProducaoApelido() { return _sLocalProducaoApelido; }
    public void setLocalProducaoApelido(String sLocalProducaoApelido) { _sLocalProducaoApelido = sLocalProducaoApelido; }

    /**
     * Stops at the first marked note; for example, notes marked false, true, false return true
     * after two checks. The note list must not be null.
     */
    public boolean existeObservacao()
    {
        boolean bExisteObservacao = false;

        for (Observacao observacao: _arrObservacoes)
        {
            if (observacao.isMarcado())
            {
                bExisteObservacao = true;
                break;
            }
        }

        return bExisteObservacao;
    }
}
