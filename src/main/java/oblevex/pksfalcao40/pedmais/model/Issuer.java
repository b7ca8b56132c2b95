/*
 * Holds the issuing party of the invoice: address, contact, registrations and names as strings,
 * each filled by Gson from its annotated key, with tax regime details nested in IssuerTaxptBR.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe Issuer para armazenar os dados recebidos contidos no titulo Issuer
 ***************************************************************************/
public class Issuer {
    @SerializedName("Address")
    public String sEndereco = "";

    @SerializedName("AddressNumber")
    public String sEnderecoNumero = "";

    @SerializedName("AddressSupplement")
    public String sEnderecoComplemento = "";

    @SerializedName("City")
    public String sCidade = "";

    @SerializedName("Country")
    public String sPais = "";

    @SerializedName("Email")
    public String sEmail = "";

    /**
     * Matches the key ID in capitals, whereas Recipient and Transport read Id; Gson matches keys
     * case-sensitively, so each must stay as written.
     */
    @SerializedName("ID")
    public String sID = "";

    /**
     * Null when the Issuer object has no IssuerTaxptBR key, while the strings around it default to
     * empty instead.
     */
    @SerializedName("IssuerTaxptBR")
    public IssuerTaxptBR issuerTaxptBR = null;

    @SerializedName("MunicipalInscription")
    public String sInscricaoMunicipal = "";

    @SerializedName("Name")
    public String sNome = "";

    @SerializedName("Neighborhood")
    public String sBairro = "";

    @SerializedName("Phone")
    public String sTelefone = "";

    @SerializedName("State")
    public String sEstado = "";

    @SerializedName("StateInscription")
    public String sInscricaoEstadual = "";

    @SerializedName("TradeName")
    public String sNomeVenda = "";

    @SerializedName("ZipCode")
    public String sCep = "";


}
