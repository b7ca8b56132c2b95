/*
 * Holds the invoice recipient's name, address, contact and state registration, all as strings that
 * start empty and are filled by Gson from the keys in the annotations.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 * Classe Recipient para armazenar os dados contidos no titulo Recipient
 *
 ***************************************************************************/
public class Recipient {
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
     * Reads the key Id, not ID as Issuer does; Gson matches names exactly, so the capitalization
     * must follow the incoming JSON.
     */
    @SerializedName("Id")
    public String sId = "";

    @SerializedName("Name")
    public String sNome = "";

    @SerializedName("Neighborhood")
    public String sBairro = "";

    @SerializedName("Phone")
    public String sTelefone = "";

    @SerializedName("State")
    public String sEstado = "";

    @SerializedName("StateInscription")
    public String sStateInscription = "";

    @SerializedName("ZipCode")
    public String sCep = "";
}
