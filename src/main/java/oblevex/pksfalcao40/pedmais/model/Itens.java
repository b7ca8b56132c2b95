/*
 * Holds one entry of the invoice's Items list: description, codes and unit as strings, quantity
 * and money values as doubles, and per-item taxes nested in ItemTaxptBR, each filled by Gson from
 * its annotated key.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

public class Itens {
    @SerializedName("CEST")
    public String sCEST = "";

    @SerializedName("Description")
    public String sDescricao = "";

    @SerializedName("DiscountValue")
    public double dValorDesconto = 0;

    @SerializedName("DiscountValueItem")
    public double dValorDescontoItem = 0;

    @SerializedName("FreightValue")
    public double dValorFrete = 0;

    @SerializedName("GTIN")
    public String sGTIN = "";

    /**
     * The GrossValue key fills dValorTotal; nothing here derives it from quantity times unit
     * value, so 2 units at 5.0 need not show 10.0.
     */
    @SerializedName("GrossValue")
    public double dValorTotal = 0;

    @SerializedName("Id")
    public String sId = "";

    /**
     * Idx is an int, so a fractional JSON number such as 1.5 makes Gson fail the parse.
     */
    @SerializedName("Idx")
    public int iIdx = 0;

    @SerializedName("IncreaseValue")
    public double dValorAumentado = 0;

    @SerializedName("IncreaseValueItem")
    public double dValorAumentadoItem = 0;

    @SerializedName("InfAdditional")
    public String sInformacaoAdicional = "";

    @SerializedName("ItemTaxptBR")
    public ItemTaxptBR itemTaxptBR = null;

    @SerializedName("NetValue")
    public double dNetValue = 0;

    @SerializedName("Quantity")
    public double dQuantidade = 0;

    @SerializedName("SecureValue")
    public double dValorSeguro = 0;

    @SerializedName("TruncateRound")
    public String sTruncateRound = "";

    @SerializedName("Unit")
    public String sUnidade = "";

    @SerializedName("UnitValue")
    public double dValorUnidade = 0;
}
