/*
 * Holds one material record: ids, code, name, unit, price, quantity, print location, image
 * references, flags for class, combo, scale and fractional sale, quantity limits and display
 * colors. Nearly all members are plain accessors. The colors can also be given as hex strings,
 * which are parsed into ARGB ints. A Material can be passed between Android components as a
 * Parcelable, but only code, name, class flag and price go into the parcel, written and read in
 * one fixed order. Price text comes from Apoio's shared formatter.
 */
package oblevex.conectorc8;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Material implements Parcelable, Serializable
{
    private int _iNrId;
    private int _iItemId;
    private int _iIndiceSlotCombo;
    private String _sCdMaterial;
    private String _sDescNome;
    private String _sDescNomeOriginal;
    private String _sDescUnidade;
    private double _dNrPreco;
    private double _dQuantidade;
    private int _iNrLocalImpressao;
    private String _sDtAlt;
    private String _sImagem;
    private String _sTipoMaterial;
    private String _sQuantificacao;
    private String _sPrecificacao;
    /**
     * _bClasse, _bCombo and _bBalanca start false, while _bChamaObs and _bFracionado stay null
     * until a constructor or setter assigns them, so their Boolean getters can return null.
     */
    private Boolean _bClasse = false;
    private Boolean _bChamaObs;
    private Boolean _bFracionado;
    private Boolean _bCombo = false;
    private Boolean _bBalanca = false;
    private Drawable _dbImagem;
    private Bitmap _bitmap;
    private int _iNrQuantidadeMinima;
    private int _iNrQuantidadeMaxima;
    private int _iQuantidadeClasseCombo;
    private String _sDetalheProduto;
    /**
     * Both colors are ARGB ints that stay 0 until set, either directly or by parsing a hex string.
     */
    private int _iCorLetra;
    private int _iCorBotao;

    public boolean bVendeNoCombo = false;
    public Material()
    {
        _iIndiceSlotCombo = 0;
    }
    /**
     * Colors are parsed last through the string setters, and an empty color string leaves that
     * color at 0. Combo, scale, type, quantity limits and images are not set here and need their
     * own setters.
     */
    public Material(int iNrId, int iItemId, String sCdMaterial, String sDescNome, String sDescUnidade, double dNrPreco, double dQuantidade, int iNrLocalImpressao, String sDtAlt, String sImagem, boolean bClasse, boolean bChamaObs, boolean bFracionado, String sCorBotao, String sCorLetra)
    {
        _iIndiceSlotCombo = 0;
        _iNrId = iNrId;
        _iItemId = iItemId;
        _sCdMaterial = sCdMaterial;
        _sDescNome = sDescNome;
        _sDescUnidade = sDescUnidade;
        _dNrPreco = dNrPreco;
        _dQuantidade = dQuantidade;
        _iNrLocalImpressao = iNrLocalImpressao;
        _sDtAlt = sDtAlt;
        _sImagem = sImagem;
        _bClasse = bClasse;
        _bChamaObs = bChamaObs;
        _bFracionado = bFracionado;
        setCorLetra(sCorLetra);
        setCorBotao(sCorBotao);
    }

    /**
     * Reads back only what writeToParcel wrote, in the same order: code, name, class flag as 1 or
     * 0, then price. Every other field keeps its default, so a Material rebuilt from a parcel has
     * no id, quantity, ChamaObs or Fracionado value, or colors.
     */
    public Material(Parcel in)
    {
        _iIndiceSlotCombo = 0;
        _sCdMaterial = in.readString();
        _sDescNome = in.readString();
        _bClasse = (in.readInt() == 1);
        _dNrPreco = in.readDouble();
    }

    public int getIndiceSlotCombo() { return _iIndiceSlotCombo; }
    public void setIndiceSlotCombo(int iIndiceSlotCombo) { _iIndiceSlotCombo = iIndiceSlotCombo; }

    public boolean getBalanca() { return _bBalanca; }
    public void setBalanca(boolean bBalanca) { _bBalanca = bBalanca; }

    public String getTipoMaterial() { return _sTipoMaterial; }
    public void setTipoMaterial(String sTipoMaterial) { _sTipoMaterial = sTipoMaterial; }

    public String getDescNomeOriginal() { return _sDescNomeOriginal; }
    public void setDescNomeOriginal(String sDescNomeOriginal) { _sDescNomeOriginal = sDescNomeOriginal; }

    public Boolean getCombo() { return _bCombo; }
    public void setCombo(Boolean bCombo) { _bCombo = bCombo; }

    public void setQuantificacao(String sQuantificacao) { _sQuantificacao = sQuantificacao; }
    public String getQuantificacao() { return _sQuantificacao; }

    public void setPrecificacao(String sPrecificacao) { _sPrecificacao = sPrecificacao; }
    public String getPrecificacao() { return _sPrecificacao; }

    public void setQuantidadeClasseCombo(int iQuantidadeClasseCombo) { _iQuantidadeClasseCombo = iQuantidadeClasseCombo; }
    public int getQuantidadeClasseCombo() { return _iQuantidadeClasseCombo; }

    public void setNrQuantidadeMinima(int iQuantidadeMinima) { _iNrQuantidadeMinima = iQuantidadeMinima; }
    public int getNrQuantidadeMinima() { return _iNrQuantidadeMinima; }

    public void setNrQuantidadeMaxima(int iQuantidadeMaxima) { _iNrQuantidadeMaxima = iQuantidadeMaxima; }
    public int getNrQuantidadeMaxima() { return _iNrQuantidadeMaxima; }

    public Bitmap getBitmap() { return _bitmap; }
    public void setBitmap(Bitmap bitmap) { _bitmap = bitmap; }

    public Drawable getImagem() { return _dbImagem; }
    public void setImagem(Drawable dbImagem) { _dbImagem = dbImagem; }

    public int getCorLetra() { return _iCorLetra; }
    /**
     * The string must be hex digits without the leading '#', which is added here; for example
     * "FF0000" becomes "#FF0000" and parses to opaque red. An empty string keeps the current
     * color, and text that Color.parseColor cannot read makes it throw IllegalArgumentException.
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
     * Same parsing rule as setCorLetra, applied to the button color.
     */
    public void setCorBotao(String sCorBotao) {

        if (!sCorBotao.equals(""))
        {
            _iCorBotao = Color.parseColor("#" + sCorBotao);
        }
    }

    public void setCorBotao(int iCorBotao) { _iCorBotao = iCorBotao; }

    public void setItemId(int iItemId) {this._iItemId = iItemId;}
    public int getItemId() {return _iItemId;}

    public Boolean getClasse() {
        return _bClasse;
    }

    public void setClasse(Boolean bClasse)
    {
        _bClasse = bClasse;
    }

    /**
     * Boxes the primitive price, so the result is never null.
     */
    public Double getNrPreco() {
        return _dNrPreco;
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setNrPreco(Double dNrPreco)
    {
        _dNrPreco = dNrPreco;
    }

    public String getCdMaterial() {
        return _sCdMaterial;
    }

    public void setCdMaterial(String sCdMaterial)
    {
        _sCdMaterial = sCdMaterial;
    }

    public int getNrId() {
        return _iNrId;
    }

    public void setNrId(int iNrId) {
        this._iNrId = iNrId;
    }

    public int getNrLocalImpressao() { return _iNrLocalImpressao; }

    public void setNrLocalImpressao(int iNrLocalImpressao) { _iNrLocalImpressao = iNrLocalImpressao; }

    public String getDescNome() {
        return _sDescNome;
    }

    public void setDescNome(String sDescNome)
    {
        _sDescNome = sDescNome;
    }

    public String getDescUnidade() { return _sDescUnidade; }

    public void setDescUnidade(String sDescUnidade)
    {
        _sDescUnidade = sDescUnidade;
    }

    public String getDtAlt()
    {
        return _sDtAlt;
    }

    public void setDtAlt(String sDtAlt)
    {
        _sDtAlt = sDtAlt;
    }

    public double getQuantidade()
    {
        return _dQuantidade;
    }

    public void setQuantidade(double dQuantidade)
    {
        _dQuantidade = dQuantidade;
    }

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

    /**
     * Formatting of the price is delegated to Apoio.getFormatacaoValor.
     */
    public String getValorStr()
    {
        return Apoio.getFormatacaoValor(_dNrPreco);
    }

    public void setDetalheProduto(String sDetalheProduto) { _sDetalheProduto = sDetalheProduto; }

    public String getDetalheProduto() { return _sDetalheProduto; }

    /**
     * Only four fields are written, and their order must match the reads in Material(Parcel).
     * _bClasse is unboxed here, so it must not be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(_sCdMaterial);
        dest.writeString(_sDescNome);
        dest.writeInt(_bClasse ? 1 : 0);
        dest.writeDouble(_dNrPreco);
    }

    /**
     * Android uses this CREATOR to rebuild Material objects and arrays from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Material> CREATOR = new Parcelable.Creator<Material>() {
        public Material createFromParcel(Parcel in)
        {
            return new Material(in);
        }

        public Material[] newArray(int size)
        {
            return new Material[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
}
