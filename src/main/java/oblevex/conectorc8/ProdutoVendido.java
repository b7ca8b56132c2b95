/*
 * Holds one sold item line: identifiers, quantity and money values, display flags, and optional
 * child lists for combined items, combo classes and observations. The full constructor stores the
 * values and then looks up the item's Material in the local SQLite database through setMaterial,
 * so building it opens and closes a database connection and can throw. Lazy list getters create an
 * empty list on first call so callers can add to it directly. The ...Str and ...PreConta methods
 * turn the stored numbers into display text, mostly through Apoio formatting.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ProdutoVendido implements Serializable
{
    private String  _sDescricao;
    private String  _sDataAbertura;
    private int     _iItemId;
    private double  _dNuQuantidade;
    private double  _dVlTotal;
    private double  _dVlServico;
    private double  _dVlPreco;
    private double  _dVlDesconto;
    private int     _iClientId;
    private boolean _bCobraServico;
    /**
     * No constructor sets this or _bCombo, so both start false by Java default and change only
     * through their setters.
     */
    private boolean _bMarcado;
    /**
     * Null until setItensCombinado or getItensCombinado fills it; getDescricaoCombinados reads the
     * field directly and treats null as no items.
     */
    private ArrayList<ProdutoVendido> _arrItensCombinado;
    private String  _sCdMaterial;
    private boolean _bCombo;
    private int     _iComboID;
    private int     _iCodigoFuncionario;
    private String  _sNomeFuncionario;
    private boolean _bApresentaCodigoTicket;
    private boolean _bApresentaTituloCodigo;
    private String  _sCodigoTicket;
    /**
     * Public and read or written directly, with no accessor; every constructor starts it as an
     * empty string, as with _sDataLancamento and bFracionado.
     */
    public String  sObservacoes;
    private ArrayList<Material> _arrComboClasses;
    private ArrayList<String> _arrObservacoes;
    private boolean _bMaterialJaLancadoRodizio;
    private int _iContador;
    public String _sDataLancamento;
    private int _iIdUnicoRodizio;
    /**
     * Set only by setMaterial; stays null after the no-arg and copy constructors.
     */
    private Material _material;
    public boolean bFracionado;

    /**
     * Leaves _sDescricao null and all numbers at zero, so getDescricaoPreConta and
     * getDescricaoCombinados on a parent would throw until setDescricao is called.
     */
    public ProdutoVendido()
    {
        _arrItensCombinado = null;
        _sCdMaterial = "";
        sObservacoes = "";
        _bApresentaCodigoTicket = false;
        _bApresentaTituloCodigo = false;
        _sCodigoTicket = "";
        _arrComboClasses = null;
        _arrObservacoes = null;
        _bMaterialJaLancadoRodizio = false;
        _iContador = 0;
        _iIdUnicoRodizio = 0;
        _material = null;
        _iComboID = 0;
        _iCodigoFuncionario = 0;
        _sNomeFuncionario = "";
        _sDataAbertura = "";
        _sDataLancamento = "";
        bFracionado = false;
    }

    /**
     * Copies only item id, client id and quantity from pv; every other field gets the same
     * defaults as the no-arg constructor, so description, prices, material and child lists are not
     * carried over.
     */
    public ProdutoVendido(ProdutoVendido pv)
    {
        _arrItensCombinado = null;
        _sCdMaterial = "";
        sObservacoes = "";
        _bApresentaCodigoTicket = false;
        _bApresentaTituloCodigo = false;
        _sCodigoTicket = "";
        _arrComboClasses = null;
        _arrObservacoes = null;
        _bMaterialJaLancadoRodizio = false;
        _iContador = 0;
        _iIdUnicoRodizio = 0;
        _material = null;
        _iComboID = 0;
        _iCodigoFuncionario = 0;
        _sNomeFuncionario = "";
        _sDataAbertura = "";
        _sDataLancamento = "";
        bFracionado = false;

        this._iItemId = pv._iItemId;
        this._iClientId = pv._iClientId;
        this._dNuQuantidade = pv._dNuQuantidade;
    }

    /**
     * Stores every value argument and then loads the Material. sCdMaterial is passed only to
     * setMaterial, so _sCdMaterial keeps its empty default. Any database error from the lookup
     * escapes as the declared Exception and no object is returned.
     */
    public ProdutoVendido(int iItemId,
                          String sDescricao,
                          double dNuQuantidade,
                          double dVlTotal,
                          double dVlServico,
                          double dVlPreco,
                          double dVlDesconto,
                          int iClientId,
                          boolean bCobraServico,
                          String sCdMaterial,
                          String sCodigoTicket,
                          boolean bApresentaCodigoTicket,
                          Context context) throws Exception
    {
        _arrItensCombinado = null;
        _sCdMaterial = "";
        sObservacoes = "";
        _bApresentaTituloCodigo = false;
        _arrComboClasses = null;
        _arrObservacoes = null;
        _bMaterialJaLancadoRodizio = false;
        _iContador = 0;
        _iIdUnicoRodizio = 0;
        _material = null;
        _iComboID = 0;
        _iCodigoFuncionario = 0;
        _sNomeFuncionario = "";
        _sDataAbertura = "";
        _sDataLancamento = "";
        bFracionado = false;

        this._iItemId = iItemId;
        this._sDescricao = sDescricao;
        this._dNuQuantidade = dNuQuantidade;
        this._dVlTotal = dVlTotal;
        this._dVlServico = dVlServico;
        this._dVlPreco = dVlPreco;
        this._dVlDesconto = dVlDesconto;
        this._iClientId = iClientId;
        this._bCobraServico = bCobraServico;
        this._bApresentaCodigoTicket = bApresentaCodigoTicket;
        this._sCodigoTicket = sCodigoTicket;

        // Runs last, after all value fields are assigned, so a failed lookup is the only thing
        // that can abort construction.
        setMaterial(sCdMaterial, context);
    }

    public Material getMaterial()
    {
        return _material;
    }

    /**
     * Gets the connection from Apoio.getDbConn and asks ConectorMaterial for the record. When none
     * is found it falls back to a new Material holding only the code, so after a normal return
     * getMaterial is never null.
     */
    public void setMaterial(String sCdMaterial, Context context) throws Exception
    {
        SQLiteDatabase db = null;

        try
        {
            db = Apoio.getDbConn(context);

            _material = new ConectorMaterial().retornaMaterial(db, sCdMaterial);

            if (_material == null)
            {
                _material = new Material();
                _material.setCdMaterial(sCdMaterial);
            }
        }
        finally
        {
            // Runs even when the lookup throws, so the connection opened above is always released
            // while the exception still reaches the caller.
            Apoio.closeDb();
        }
    }

    public int getIdUnicoRodizio()
    {
        return _iIdUnicoRodizio;
    }

    public void setIdUnicoRodizio(int value)
    {
        _iIdUnicoRodizio = value;
    }

    public int getContador()
    {
        return _iContador;
    }

    public void setContador(int value)
    {
        _iContador = value;
    }

    public void setMaterialJaLancadoRodizio(boolean value)
    {
        _bMaterialJaLancadoRodizio = value;
    }

    public boolean getMaterialJaLancadoRodizio()
    {
        return _bMaterialJaLancadoRodizio;
    }

    public void setNomeFuncionario(String value)
    {
        _sNomeFuncionario = value;
    }

    public String getNomeFuncionario()
    {
        return _sNomeFuncionario;
    }

    public void setCodigoFuncionario(int value)
    {
        _iCodigoFuncionario = value;
    }

    public int getCodigoFuncionario()
    {
        return _iCodigoFuncionario;
    }

    public void setComboID(int iValue)
    {
        _iComboID = iValue;
    }

    public int getComboID() { return _iComboID; }

    public double getVlDesconto()
    {
        return _dVlDesconto;
    }

    public boolean getCombo()
    {
        return _bCombo;
    }

    public double getVlPreco()
    {
        return _dVlPreco;
    }

    public double getVlServico()
    {
        return _dVlServico;
    }

    public double getVlTotal()
    {
        return _dVlTotal;
    }

    public int getItemId()
    {
        return _iItemId;
    }

    public double getNuQuantidade()
    {
        return _dNuQuantidade;
    }

    public void setCombo(boolean bValue)
    {
        _bCombo = bValue;
    }

    public void setVlDesconto(double dValue)
    {
        _dVlDesconto = dValue;
    }

    public void setVlPreco(double dValue)
    {
        _dVlPreco = dValue;
    }

    public void setVlServico(double dValue)
    {
        _dVlServico = dValue;
    }

    public void setVlTotal(double dValue)
    {
        _dVlTotal = dValue;
    }

    public void setItemId(int iValue)
    {
        _iItemId = iValue;
    }

    public void setClienteID(int iValue)
    {
        _iClientId = iValue;
    }

    public void setNuQuantidade(double dValue)
    {
        _dNuQuantidade = dValue;
    }

    public String getDescricao()
    {
        return _sDescricao;
    }

    public void setDescricao(String sValue)
    {
        _sDescricao = sValue;
    }

    public String getDataAbertura()
    {
        return _sDataAbertura;
    }

    public void setDataAbertura(String sValue)
    {
        _sDataAbertura = sValue;
    }

    public void setMarcado(boolean bValue)
    {
        _bMarcado = bValue;
    }

    public boolean getMarcado()
    {
        return _bMarcado;
    }

    public void setCobraServico(boolean bValue)
    {
        _bCobraServico = bValue;
    }

    public boolean getCobraServico()
    {
        return _bCobraServico;
    }

    public int getClientId()
    {
        return _iClientId;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getItensCombinado and getDescricaoCombinados.
     */
    public void setItensCombinado(ArrayList<ProdutoVendido> arrValue)
    {
        _arrItensCombinado = arrValue;
    }

    public String getCdMaterial()
    {
        return _sCdMaterial;
    }

    public void setCdMaterial(String sCdMaterial)
    {
        _sCdMaterial = sCdMaterial;
    }

    /**
     * Creates and keeps an empty list on first call, so callers can add combined items without a
     * null check.
     */
    public ArrayList<ProdutoVendido> getItensCombinado()
    {
        if (_arrItensCombinado == null)
            _arrItensCombinado = new ArrayList<>();

        return _arrItensCombinado;
    }

    /**
     * Builds one line per combined item, indented and prefixed with "+", in upper case. For
     * example, items "coca" and "batata" give "      + COCA\n      + BATATA". A null or empty list
     * gives an empty string without allocating a list.
     */
    public String getDescricaoCombinados()
    {
        StringBuilder sb = new StringBuilder();

        if (_arrItensCombinado != null)
        {
            for (ProdutoVendido pv : _arrItensCombinado)
            {
                sb.append("      + ");
                sb.append(pv.getDescricao().toUpperCase());
                sb.append("\n");
            }

            // Drops only the trailing newline. The length check keeps an empty builder from being
            // trimmed.
            if (sb.length() > 0)
                sb.delete(sb.length() - 1, sb.length());
        }

        return sb.toString();
    }

    /**
     * The money ...Str getters all format through Apoio.getFormatacaoValor; quantity uses
     * Apoio.getFormatacaoQuantidade instead.
     */
    public String getVlDescontoStr()
    {
        return Apoio.getFormatacaoValor(_dVlDesconto);
    }

    public String getVlPrecoStr()
    {
        return Apoio.getFormatacaoValor(_dVlPreco);
    }

    public String getVlServicoStr()
    {
        return Apoio.getFormatacaoValor(_dVlServico);
    }

    public String getVlTotalStr()
    {
        return Apoio.getFormatacaoValor(_dVlTotal);
    }

    public String getNuQuantidadeStr()
    {
        return (Apoio.getFormatacaoQuantidade(_dNuQuantidade));
    }

     public void setComboClasses(ArrayList<Material> arrValue)
    {
        _arrComboClasses = arrValue;
    }

    /**
     * Same lazy creation as getItensCombinado: the empty list is stored, so items added to the
     * returned list persist.
     */
    public ArrayList<Material> getComboClasses()
    {
        if (_arrComboClasses == null)
            _arrComboClasses = new ArrayList<>();

        return _arrComboClasses;
    }

    public void setObservacoes(ArrayList<String> arr)
    {
        _arrObservacoes = arr;
    }

    /**
     * Lazily creates and stores the observations list; it is separate from the public sObservacoes
     * string.
     */
    public ArrayList<String> arrObservacoes()
    {
        if (_arrObservacoes == null)
            _arrObservacoes = new ArrayList<>();

        return _arrObservacoes;
    }

    public boolean isApresentaCodigoTicket()
    {
        return _bApresentaCodigoTicket;
    }

    public void setApresentaCodigoTicket(boolean bApresentaCodigoTicket)
    {
        _bApresentaCodigoTicket = bApresentaCodigoTicket;
    }

    public String getCodigoTicket()
    {
        return _sCodigoTicket;
    }

    public void setCodigoTicket(String sCodigoTicket)
    {
        _sCodigoTicket = sCodigoTicket;
    }

    public boolean isApresentaTituloCodigo()
    {
        return _bApresentaTituloCodigo;
    }

    public void setApresentaTituloCodigo(boolean bApresentaTituloCodigo)
    {
        _bApresentaTituloCodigo = bApresentaTituloCodigo;
    }

    /**
     * Cuts the description to its first 9 characters. For example, "Refrigerante" becomes
     * "Refrigera", while "Suco" is returned unchanged. It needs a non-null description.
     */
    public String getDescricaoPreConta()
    {
        if (_sDescricao.length() > 9)
            return _sDescricao.substring(0, 9);
        else
            return _sDescricao;
    }

    /**
     * Multiplies unit price by quantity before formatting. For example, price 2.5 and quantity 3
     * give 7.5.
     */
    public String getPrecoTotalPreConta()
    {
        return Apoio.getFormatacaoValor(this._dVlPreco * this._dNuQuantidade);
    }

    public String getPrecoUnitarioPreConta()
    {
        return Apoio.getFormatacaoValor(this._dVlPreco);
    }

    /**
     * Uses Double.toString, drops a trailing ".0" and turns the decimal point into a comma. For
     * example, 2.0 becomes "2" and 1.5 becomes "1,5".
     */
    public String getQuantidadePreConta()
    {
        return String.valueOf(this._dNuQuantidade).replaceAll("\\.0$", "").replace(".", ",");
    }
}
