/*
 * Holds the issuer's tax registration codes, all kept as strings from the keys in the annotations,
 * so codes with leading zeros keep them.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe IssuerTaxptBR para armazenar os dados recebidos contidos no titulo IssuerTaxptBR
 ***************************************************************************/
public class IssuerTaxptBR {
    @SerializedName("ApportionmentIndicatorISSQN")
    public String sApportionmentIndicatorISSQN = "";

    @SerializedName("CNAE")
    public String sCNAE = "";

    /**
     * CRT arrives as text; no set of allowed codes is checked here.
     */
    @SerializedName("CRT")
    public String sCRT = "";

    @SerializedName("SpecialTaxationRegimeISSQN")
    public String sSpecialTaxationRegimeISSQN = "";

    @SerializedName("TributarySubstituteStateInscription")
    public String sTributarySubstituteStateInscription = "";

}
