/*
 * Holds the Bulk block nested in Transport, filled by Gson from the keys named in each annotation;
 * weights, number and quantity are all doubles, so a whole count such as 3 arrives as 3.0.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe Bulk para armazenar os dados recebidos contidos no titulo Bulk
 ***************************************************************************/
public class Bulk {
    @SerializedName("Brand")
    public String sBrand = "";

    @SerializedName("GrossWeight")
    public double dGrossWeight = 0;

    @SerializedName("Kind")
    public String sKind = "";

    @SerializedName("NetWeight")
    public double dNetWeight = 0;

    /**
     * Number is a double here, while Bill reads its Number key as a String, so a non-numeric value
     * under this key makes Gson fail the parse.
     */
    @SerializedName("Number")
    public double dNumero = 0;

    @SerializedName("Quantity")
    public double dQuantidade = 0;
}
