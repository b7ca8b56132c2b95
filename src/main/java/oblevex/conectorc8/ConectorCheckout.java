/*
 * Asks the server whether a table or ticket may leave, through two GET endpoints that share the
 * same URL building and response parsing. Both build the query from the code, an optional
 * subticket and the sale mode, send it through RestCommunication, and then read the boolean in the
 * JSON field dados. The verdict or error text is stored in _sMensagem on every path that does not
 * throw, for getMensagem to return.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorCheckout {

    //Busca erros
    private String _sMensagem;
    /**
     * Holds the last verdict or error text written by either validation method.
     */
    public String getMensagem(){return this._sMensagem;}

    /**
     * Returns true when the server answers below 400 with a non-empty body and the ticket may
     * leave. getMensagem tells the verdict either way.
     */
    public boolean validaTicketCheckout(Class classe, String sSenha,
                                        String sMesa, String subticket, String modoVenda,
                                        boolean utilizaSubtickets, String sApiKey, Context context) throws Exception {

        String sUrl = "/consumos/checkout/?codigo=";
        sUrl += sMesa;

        // The subticket is appended to the code only in sale mode 3 with subtickets on; for
        // example code 12, subticket 2 and mode 3 give
        // /consumos/checkout/?codigo=12/2&modo_venda=3. A null modoVenda throws
        // NullPointerException here.
        if(utilizaSubtickets && modoVenda.equals("3")) {
            sUrl += "/" + subticket;
        }
        sUrl += "&modo_venda="+modoVenda;

        RestReturn oRestReturn = RestCommunication.efetuaOperacaoRest(classe
                , sUrl
                , sSenha
                , "GET"
                , ""
                , sApiKey, context);

        if(oRestReturn.getCodigoRetorno() < 400) {
            //400 significa que houve um erro
            if (!oRestReturn.getRetorno().equals("")) {
                // A body that is not JSON, or that lacks dados, throws JSONException out of the
                // method instead of returning false.
                JSONObject oJson = new JSONObject(oRestReturn.getRetorno());
                boolean pode = Apoio.convertToBoolean(oJson.getString("dados"));

                if (pode)
                    this._sMensagem = "Ficha liberada para sair!";
                else
                    this._sMensagem = "Ficha NÃO liberada.";
                return pode;

            } else {
                // An empty body with a status under 400 is reported as a wrong server path and the
                // method returns false.
                this._sMensagem = "Os dados não estão com a estrutura correta, verifique o caminho do Colibri Server";
            }
        }else{
            this._sMensagem = oRestReturn.getMensagemRetorno();
        }
        return false;
    }

    /**
     * Same request as validaTicketCheckout, but against /consumos/podesair/. Returns true whenever
     * the server answers below 400 with a non-empty body; the verdict is only in getMensagem.
     */
    public boolean validaTicketCheckoutPodeSair(Class classe, String sSenha,
                                        String sMesa, String subticket, String modoVenda,
                                        boolean utilizaSubtickets, String sApiKey, Context context) throws Exception {

        String sUrl = "/consumos/podesair/?codigo=";
        sUrl += sMesa;
        // Same subticket rule as validaTicketCheckout: mode 3 with subtickets on appends
        // /subticket after the code.
        if(utilizaSubtickets && modoVenda.equals("3")) {
            sUrl += "/" + subticket;
        }
        sUrl += "&modo_venda="+modoVenda;

        RestReturn oRestReturn = RestCommunication.efetuaOperacaoRest(classe
                , sUrl
                , sSenha
                , "GET"
                , ""
                , sApiKey, context);

        if(oRestReturn.getCodigoRetorno() < 400) {
            //400 significa que houve um erro
            if (!oRestReturn.getRetorno().equals("")) {
                JSONObject oJson = new JSONObject(oRestReturn.getRetorno());
                boolean pode = Apoio.convertToBoolean(oJson.getString("dados"));

                if (pode)
                    this._sMensagem = "Ficha liberada para sair!";
                else
                    this._sMensagem = "Ficha NÃO liberada.";
                return true;

            } else {
                this._sMensagem = "Os dados não estão com a estrutura correta, verifique o caminho do Colibri Server";
            }
        }else{
            // For a status of 400 or above, the server's own message is passed on to getMensagem.
            this._sMensagem = oRestReturn.getMensagemRetorno();
        }
        return false;
    }
}
