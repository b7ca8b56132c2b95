/*
 * Carries the per-item tax data nested in each Itens entry: situation and classification codes are
 * strings, while rates, bases, amounts and quantities are doubles read straight from the annotated
 * JSON keys. No field is computed from another, so totals, bases and rates arrive exactly as sent
 * and are never checked against each other. A key left out keeps its code empty or its number at
 * zero, which cannot be told apart from a zero that was actually sent.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe ItemTaxptBR para armazenar os dados recebidos contidos no titulo ItemTaxptBR
 ***************************************************************************/
public class ItemTaxptBR {
    /**
     * CityTaxAmount, FederalTaxAmount and StateTaxAmount here are per item; InvoiceFull reads keys
     * of the same names for the whole invoice, and nothing here sums the items to match those
     * totals.
     */
    @SerializedName("CityTaxAmount")
    public double dTaxaCidade = 0;

    @SerializedName("CodeLegalDefinitionIPI")
    public String sCodigoLegalIPI = "";

    @SerializedName("CodeServiceListISSQN")
    public String sCodeServiceListISSQN = "";

    @SerializedName("CodeServiceProvidedISSQN")
    public String sCodeServiceProvidedISSQN = "";

    @SerializedName("CodeTaxClassification")
    public String sCodeTaxClassification = "";

    @SerializedName("CodeTaxSituationCOFINS")
    public String sCodeTaxSituationCOFINS = "";

    @SerializedName("CodeTaxSituationICMS")
    public String sCodeTaxSituationICMS = "";

    @SerializedName("CodeTaxSituationIPI")
    public String sCodeTaxSituationIPI = "";

    @SerializedName("CodeTaxSituationPIS")
    public String sCodeTaxSituationPIS = "";

    @SerializedName("FederalTaxAmount")
    public double dTaxaFederal = 0;

    @SerializedName("FiscalIncentiveISSQN")
    public String sFiscalIncentiveISSQN = "";

    @SerializedName("ModalityBaseCalculationICMS")
    public String sModalityBaseCalculationICMS = "";

    @SerializedName("ModalityBaseCalculationICMSST")
    public String sModalityBaseCalculationICMSST = "";

    /**
     * MotiveDeson is read as a double, so a value sent as non-numeric text makes Gson throw while
     * parsing the whole response, not just this item.
     */
    @SerializedName("MotiveDeson")
    public double dMotiveDeson = 0;

    /**
     * NCM stays a string, so codes keep leading zeros that a number would drop.
     */
    @SerializedName("NCM")
    public String sNCM = "";

    @SerializedName("NatureOfOperationISSQN")
    public String sNatureOfOperationISSQN = "";

    /**
     * Orig is a double as well: a code sent as "0" or 0 both become 0.0, and any leading zeros or
     * text form are lost.
     */
    @SerializedName("Orig")
    public double dOrig = 0;

    @SerializedName("QuantityCOFINS")
    public double dQuantityCOFINS = 0;

    @SerializedName("QuantityIPI")
    public double dQuantityIPI = 0;

    @SerializedName("QuantityPIS")
    public double dQuantityPIS = 0;

    @SerializedName("StateTaxAmount")
    public double dStateTaxAmount = 0;

    /**
     * TaxCOFINS and ValueTaxCOFINS below are distinct keys mapped to distinct fields; the same
     * pairing holds for TaxIPI with ValueTaxIPI and TaxPIS with ValueTaxPIS.
     */
    @SerializedName("TaxCOFINS")
    public double dTaxCOFINS = 0;

    @SerializedName("TaxCredSN")
    public double dTaxCredSN = 0;

    @SerializedName("TaxDif")
    public double dTaxDif = 0;

    @SerializedName("TaxFCP")
    public double dTaxFCP = 0;

    @SerializedName("TaxFCPST")
    public double dTaxFCPST = 0;

    @SerializedName("TaxFCPSTRet")
    public double dTaxFCPSTRet = 0;

    @SerializedName("TaxICMS")
    public double dTaxICMS = 0;

    @SerializedName("TaxICMSReduction")
    public double dTaxICMSReduction = 0;

    @SerializedName("TaxICMSST")
    public double dTaxICMSST = 0;

    @SerializedName("TaxICMSSTReduction")
    public double dTaxICMSSTReduction = 0;

    @SerializedName("TaxICMSSTmarginValueAdded")
    public double dTaxICMSSTmarginValueAdded = 0;

    @SerializedName("TaxIPI")
    public double dTaxIPI = 0;

    @SerializedName("TaxISSQN")
    public double dTaxISSQN = 0;

    @SerializedName("TaxPIS")
    public double dTaxPIS = 0;

    /**
     * TotalCompose is text, not a boolean, so whatever value the sender uses is kept verbatim.
     */
    @SerializedName("TotalCompose")
    public String sTotalCompose = "";

    @SerializedName("TotalEstimatedTaxAmount")
    public double dTotalEstimatedTaxAmount = 0;

    @SerializedName("ValueBaseCalculationCOFINS")
    public double dValueBaseCalculationCOFINS = 0;

    @SerializedName("ValueBaseCalculationFCP")
    public double dValueBaseCalculationFCP = 0;

    @SerializedName("ValueBaseCalculationFCPST")
    public double dValueBaseCalculationFCPST = 0;

    @SerializedName("ValueBaseCalculationFCPSTRet")
    public double dValueBaseCalculationFCPSTRet = 0;

    @SerializedName("ValueBaseCalculationICMS")
    public double dValueBaseCalculationICMS = 0;

    @SerializedName("ValueBaseCalculationICMSST")
    public double dValueBaseCalculationICMSST = 0;

    @SerializedName("ValueBaseCalculationIPI")
    public double dValueBaseCalculationIPI = 0;

    @SerializedName("ValueBaseCalculationISSQN")
    public double dValueBaseCalculationISSQN = 0;

    @SerializedName("ValueBaseCalculationPIS")
    public double dValueBaseCalculationPIS = 0;

    @SerializedName("ValueCOFINS")
    public double dValueCOFINS = 0;

    @SerializedName("ValueCredICMSSN")
    public double dValueCredICMSSN = 0;

    @SerializedName("ValueDeductionISSQN")
    public double dValueDeductionISSQN = 0;

    @SerializedName("ValueFCP")
    public double dValueFCP = 0;

    @SerializedName("ValueFCPST")
    public double dValueFCPST = 0;

    @SerializedName("ValueFCPSTRet")
    public double dValueFCPSTRet = 0;

    @SerializedName("ValueICMS")
    public double dValueICMS = 0;

    @SerializedName("ValueICMSDeson")
    public double dValueICMSDeson = 0;

    @SerializedName("ValueICMSST")
    public double dValueICMSST = 0;

    @SerializedName("ValueIPI")
    public double dValueIPI = 0;

    @SerializedName("ValueISSQN")
    public double dValueISSQN = 0;

    /**
     * Unlike its neighbours this field has no d prefix, so code reading the PIS value must use
     * ValuePIS as spelled.
     */
    @SerializedName("ValuePIS")
    public double ValuePIS = 0;

    @SerializedName("ValueTaxCOFINS")
    public double dValueTaxCOFINS = 0;

    @SerializedName("ValueTaxIPI")
    public double dValueTaxIPI = 0;

    @SerializedName("ValueTaxPIS")
    public double dValueTaxPIS = 0;

}
