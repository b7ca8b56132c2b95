/*
 * Wraps a /payment/ REST API for a comanda terminal. criarCaixa opens a caixa named Comanda plus
 * the comanda number, and criaPagamento starts a payment, returning its QR code and keeping the
 * pedido_id. pagoComSucesso checks whether an order reached status approved, and deletaPagamento
 * removes it. Each call counts a status below 400 as success and otherwise stores the server
 * message in _sMensagem.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConectorPayment {

    private String _sMensagem;
    /**
     * Set true once a create response contains "criado com sucesso"; nothing here resets it, so it
     * stays true for the object's lifetime.
     */
    public boolean bCaixaCriado = false;
    /**
     * pedido_id from the last successful criaPagamento; pagoComSucesso and deletaPagamento take
     * the id as a parameter and do not read this field.
     */
    public String _sPedidoID = "";

    public String getMensagem(){ return _sMensagem; }

    public boolean criarCaixa(Class caller, String sSenha, String sApiKey, Context cContext, String _sComanda) throws Exception{

        RestReturn rr;
        rr = RestCommunication.efetuaOperacaoRest(caller, "/payment/caixa/Comanda" + _sComanda + "/", sSenha, "POST", "", sApiKey, cContext);

        boolean bResposta = false;

        if (rr.getCodigoRetorno() < 400) {
            bResposta = true;
            // A successful response without that text still returns true but leaves the flag as it
            // was.
            if(rr.getRetorno().contains("criado com sucesso")) bCaixaCriado = true;
        } else this._sMensagem = rr.getMensagemRetorno();

        return bResposta;
    }

    /**
     * Returns the QR code text, or an empty string when the request fails. operacao_id is sent
     * without curly braces, and itens as an empty array.
     */
    public String criaPagamento(Class caller, String sSenha, String sApiKey, Context cContext, String _sComanda, double dValor, String sMeioID, String sOperacaoID) throws Exception{

        JSONObject joBody = new JSONObject();
        joBody.put("meio_id", sMeioID);
        joBody.put("valor", dValor);
        joBody.put("terminal", "Comanda"+_sComanda);
        joBody.put("operacao_id", sOperacaoID.replace("{","").replace("}",""));
        joBody.put("itens", new JSONArray());

        RestReturn rr;
        rr = RestCommunication.efetuaOperacaoRest(caller, "/payment/pagamento/", sSenha, "POST", joBody.toString(), sApiKey, cContext);

        String sQRCode = "";

        if (rr.getCodigoRetorno() < 400) {
            JSONObject joRetorno = new JSONObject(rr.getRetorno());
            sQRCode     = joRetorno.getString("qrcode");
            _sPedidoID  = joRetorno.getString("pedido_id");

        } else this._sMensagem = rr.getMensagemRetorno();

        return sQRCode;
    }

    public boolean pagoComSucesso(Class caller, String sSenha, String sApiKey, Context cContext, String _sPedidoID) throws Exception{

        RestReturn rr;
        rr = RestCommunication.efetuaOperacaoRest(caller, "/payment/pagamento/" + _sPedidoID + "/", sSenha, "GET", "", sApiKey, cContext);

        boolean bResposta = false;

        if (rr.getCodigoRetorno() < 400) {
            JSONObject joRetorno = new JSONObject(rr.getRetorno());

            // Any status other than approved yields false, the same as a failed request; only the
            // failure case sets _sMensagem.
            if(joRetorno.getString("status").equals("approved"))bResposta = true;

        } else this._sMensagem = rr.getMensagemRetorno();

        return bResposta;
    }

    public boolean deletaPagamento(Class caller, String sSenha, String sApiKey, Context cContext, String _sPedidoID) throws Exception{

        RestReturn rr;
        rr = RestCommunication.efetuaOperacaoRest(caller, "/payment/pagamento/" + _sPedidoID + "/", sSenha, "DELETE", "", sApiKey, cContext);

        boolean bResposta = false;

        if (rr.getCodigoRetorno() < 400) bResposta = true;
        else this._sMensagem = rr.getMensagemRetorno();

        return bResposta;
    }
}
