package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe Veiculo para armazenar os dados recebidos contidos no titulo Vehicle
 ***************************************************************************/
public class Veiculo {
    /**
     * Read from the Vehicle key of Transport; all three values are text and default to empty.
     */
    @SerializedName("Licence")
    public String sLicenca = "";

    @SerializedName("RNTC")
    public String sRNTC = "";

    @SerializedName("State")
    public String sEstado = "";
}
