/*
 * Holds the answer to an invoice request: the sale key, control id, return date, error text, Sefaz
 * message and protocol as strings, with the full invoice nested under the InvoiceFull key.
 */
package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe ColibriRetorno para armazenar os dados de retorno recebidos, incluindo o titulo InvoiceFull
 ***************************************************************************/
public class ColibriRetorno {
    @SerializedName("ChaveDaVenda")
    public String sDsChaveDaVenda = "";

    @SerializedName("ControlID")
    public String sDsControlID = "";

    @SerializedName("DtRetorno")
    public String sDtRetorno = "";

    @SerializedName("Erro")
    public String sErro = "";

    /**
     * Stays null when the response has no InvoiceFull key, so readers must check it before walking
     * into the invoice.
     */
    @SerializedName("InvoiceFull")
    public InvoiceFull invoiceFull = null;

    @SerializedName("MensagemSefaz")
    public String sMensagemSefaz = "";

    @SerializedName("Protocolo")
    public String sProtocolo = "";
}
