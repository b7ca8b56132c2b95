package oblevex.pksfalcao40.pedmais.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *      Classe OperacaoID para armazenar o identificador da operação (chave da operação em formato string)
 ***************************************************************************/
public class OperacaoID {
    /**
     * The key chave is lower-case, unlike the capitalised keys elsewhere, and Gson matches it
     * case-sensitively.
     */
    @SerializedName("chave")
    public String sOperacaoID = "";
}
