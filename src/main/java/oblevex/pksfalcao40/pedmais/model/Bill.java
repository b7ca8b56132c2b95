/*
 * Holds the Bill block of an invoice as Gson reads it: each field takes the JSON key named in its
 * annotation, and a key absent from the input leaves the initial zero or empty value.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe Bill para armazenar os dados recebidos contidos no titulo Bill
 ***************************************************************************/
public class Bill {
    @SerializedName("DiscountValue")
    public double dValorDesconto = 0;

    @SerializedName("GrossValue")
    public double dValorBruto = 0;

    @SerializedName("NetValue")
    public double dNetValue = 0;

    @SerializedName("Number")
    public String sNumero = "";
}
