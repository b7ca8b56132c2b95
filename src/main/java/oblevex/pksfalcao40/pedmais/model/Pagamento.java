/*
 * Holds one entry of the Payments list: authorization, card and tender identifiers as strings plus
 * the paid amount as a double, each filled from its annotated key.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *    Classe Pagamento para armazenar dados de pagamento
 *    Relativo no titulo Payments
 ***************************************************************************/
public class Pagamento {
    @SerializedName("AuthorizationNumber")
    public String sNumeroAutorizacao = "";

    @SerializedName("CardAccreditingCompany")
    public String sCardAccreditingCompany = "";

    @SerializedName("CardAccreditingCompanyId")
    public String sCardAccreditingCompanyId = "";

    @SerializedName("CardNetwork")
    public String sCardNetwork = "";

    /**
     * Change is read as a string while Value is a double, so a numeric change amount keeps its
     * text form and needs parsing before arithmetic.
     */
    @SerializedName("Change")
    public String sChange = "";

    @SerializedName("IntegrationType")
    public String sIntegrationType = "";

    @SerializedName("TenderId")
    public String sTenderId = "";

    @SerializedName("Value")
    public double dValor = 0;


}
