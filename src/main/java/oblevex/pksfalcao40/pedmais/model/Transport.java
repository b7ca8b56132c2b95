/*
 * Holds the transport block of an invoice with the carrier's name, address and registration as
 * strings, and nests Bulk for the cargo and Veiculo for the Vehicle key.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe Transport para armazenar os dados recebidos contidos no titulo Transport
 ***************************************************************************/
public class Transport {
    @SerializedName("Address")
    public String sEndereco = "";

    @SerializedName("Bulk")
    public Bulk bulk = null;

    @SerializedName("City")
    public String sCidade = "";

    @SerializedName("FreightMode")
    public String sFreightMode = "";

    @SerializedName("Id")
    public String sId = "";

    @SerializedName("Name")
    public String sNome = "";

    @SerializedName("State")
    public String sEstado = "";

    @SerializedName("StateInscription")
    public String sStateInscription = "";

    /**
     * The JSON key is Vehicle while the type is Veiculo; both this field and bulk stay null when
     * their keys are absent.
     */
    @SerializedName("Vehicle")
    public Veiculo veiculo = null;
}
