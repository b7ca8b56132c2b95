/*
 * Mirrors the InvoiceFull block of a response: Gson fills the scalar fields from the keys in the
 * annotations and builds the nested Bill, Issuer, Recipient, Transport, item and payment objects
 * from their own classes. Object and list fields start as null, so a key missing from the input
 * leaves them null, while strings start empty and numbers start at zero. Dates and codes are kept
 * as the raw strings sent, with no parsing or checking here.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**************************************************************************
 *      Classe InvoiceFull para armazenar os dados recebidos contidos no titulo InvoiceFull
 ***************************************************************************/
public class InvoiceFull {
    /**
     * Null unless the JSON has a Bill object; its discount and gross values are read apart from
     * the invoice-level DiscountValue below, and nothing here reconciles them.
     */
    @SerializedName("Bill")
    public Bill bill = null;

    @SerializedName("CPFCnpjAccountant")
    public String sCpfCnpjContador = "";

    @SerializedName("ControlID")
    public String sDsControlID = "";

    /**
     * Each element under Coupons must be a JSON string; the list stays null, not empty, when the
     * key is absent.
     */
    @SerializedName("Coupons")
    public ArrayList<String> arrCupons = null;

    /**
     * Kept as the raw text from the JSON, so whatever date format the sender uses passes through
     * unparsed.
     */
    @SerializedName("DateHourEmission")
    public String sEmissaoDataComHora = "";

    @SerializedName("DateHourOutputInput")
    public String sDataHoraOutPutInput = "";

    @SerializedName("DestinationIdentifier")
    public String sDestinationIdentifier = "";

    /**
     * Invoice-wide discount, read from a key distinct from DiscountValueItem just below; both are
     * doubles with no rounding applied here.
     */
    @SerializedName("DiscountValue")
    public double dValorDesconto = 0;

    @SerializedName("DiscountValueItem")
    public double dValorDescontoItem = 0;

    /**
     * FreightValue and ValueFreight further down are two separate keys filling two separate
     * fields, and neither is derived from the other.
     */
    @SerializedName("FreightValue")
    public double dValorFrete = 0;

    @SerializedName("HASH")
    public String sHash = "";

    @SerializedName("IncreaseValue")
    public double dValorAumentado = 0;

    @SerializedName("IncreaseValueItem")
    public double dValorAumentadoItem = 0;

    @SerializedName("InfAdditional")
    public String sInformacaoAdicional = "";

    @SerializedName("Issuer")
    public Issuer issuer = null;

    /**
     * Each element is built as an Itens object carrying its own ItemTaxptBR; the list is null when
     * the key is absent.
     */
    @SerializedName("Items")
    public ArrayList<Itens> arrItens = null;

    @SerializedName("NatureOfInvoice")
    public String sNatureOfInvoice = "";

    /**
     * Each element is built as a Pagamento; an empty JSON array gives an empty list, an absent key
     * leaves null.
     */
    @SerializedName("Payments")
    public ArrayList<Pagamento> arrPagamento = null;

    @SerializedName("PresenceKnow")
    public String sPresenceKnow = "";

    @SerializedName("Recipient")
    public Recipient recipient = null;

    @SerializedName("References")
    public ArrayList<String> arrReferencias = null;

    /**
     * SecureValue is a string while ValueSecure below is a double; Gson accepts a JSON number here
     * and keeps its text, so 12.5 arrives as "12.5" and needs parsing before arithmetic.
     */
    @SerializedName("SecureValue")
    public String sValorSeguro = "";

    @SerializedName("TerminalNumber")
    public String sTerminalNumber = "";

    @SerializedName("Transport")
    public Transport transport = null;

    @SerializedName("AdditionalInfoSefaz")
    public String sAdditionalInfoSefaz = "";

    @SerializedName("BarCode")
    public String sBarCode = "";

    @SerializedName("BookmarkPayment")
    public String sBookmarkPayment = "";

    @SerializedName("CityTaxAmount")
    public double dCityTaxAmount = 0;

    @SerializedName("CodeCityIssuer")
    public String sCodeCityIssuer = "";

    @SerializedName("CodeCityOrig")
    public String sCodeCityOrig = "";

    @SerializedName("CodeCityRecipient")
    public String sCodeCityRecipient = "";

    @SerializedName("CodeCountryIssuer")
    public String sCodeCountryIssuer = "";

    @SerializedName("CodeCountryRecipient")
    public String sCodeCountryRecipient = "";

    @SerializedName("CodeUF")
    public String sCodUf = "";

    @SerializedName("FederalTaxAmount")
    public double dFederalTaxAmount = 0;

    @SerializedName("FinalityInvoice")
    public String sFinalityInvoice = "";

    @SerializedName("IdentifyRecipient")
    public String sIdentifyRecipient = "";

    @SerializedName("IndicateFinalConsumer")
    public String sIndicateFinalConsumer = "";

    @SerializedName("IndicatePresenceFinalConsumer")
    public String sIndicatePresenceFinalConsumer = "";

    @SerializedName("IndicateStateInscriptionRecipient")
    public String sIndicateStateInscriptionRecipient = "";

    @SerializedName("InvoiceNumber")
    public String sInvoiceNumber = "";

    @SerializedName("InvoiceSerie")
    public String sInvoiceSerie = "";

    @SerializedName("ModalityFreight")
    public String sModalityFreight = "";

    @SerializedName("Model")
    public String sModel = "";

    @SerializedName("OperationNature")
    public String sOperationNature = "";

    @SerializedName("ProcessEmissionInvoice")
    public String sProcessEmissionInvoice = "";

    @SerializedName("QrCode")
    public String sQrCode = "";

    @SerializedName("StateTaxAmount")
    public double dStateTaxAmount = 0;

    @SerializedName("TotalEstimatedTax")
    public double dTotalEstimatedTax = 0;

    @SerializedName("TypeEmission")
    public String sTypeEmission = "";

    @SerializedName("TypeEnvironment")
    public String sTypeEnvironment = "";

    @SerializedName("TypeInvoice")
    public String sTypeInvoice = "";

    /**
     * TypeInvoice1 is its own key, filled independently of TypeInvoice above.
     */
    @SerializedName("TypeInvoice1")
    public String sTypeInvoice1 = "";

    @SerializedName("TypePrinting")
    public String sTypePrinting = "";

    @SerializedName("ValueBaseCalculationICMS")
    public double dValueBaseCalculationICMS = 0;

    @SerializedName("ValueBaseCalculationICMSST")
    public double dValueBaseCalculationICMSST = 0;

    @SerializedName("ValueCOFINS")
    public double dValueCOFINS = 0;

    @SerializedName("ValueFreight")
    public double dValueFreight = 0;

    @SerializedName("ValueICMS")
    public double dValueICMS = 0;

    @SerializedName("ValueICMSST")
    public double dValueICMSST = 0;

    @SerializedName("ValueICMSunencumbered")
    public double dValueICMSunencumbered = 0;

    @SerializedName("ValueIPI")
    public double dValueIPI = 0;

    @SerializedName("ValueInvoice")
    public double dValueInvoice = 0;

    @SerializedName("ValueOthersExpense")
    public double dValueOthersExpense = 0;

    @SerializedName("ValuePIS")
    public double dValuePIS = 0;

    @SerializedName("ValueProduct")
    public double dValorProduto = 0;

    @SerializedName("ValueSecure")
    public double dValueSecure = 0;

    @SerializedName("ValueTaxImport")
    public double dValueTaxImport = 0;

    @SerializedName("VersionProcessIssuer")
    public String sVersionProcessIssuer = "";

    @SerializedName("VersionXML")
    public String sVersionXML = "";

}
