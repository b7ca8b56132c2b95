/*
 * Drives a cash-register (caixa) payment flow against a REST back end through RestCommunication,
 * for a sale identified by modo_venda and codigo. A lock is taken first: criaLockDePagamento
 * stores its id in _sLockID. enviaPagamento and enviaDesconto reuse that id, or renew it, before
 * posting under it. Payments can also be cancelled and locks released. Each call counts an HTTP
 * status below 400 as success. On failure it returns false and leaves the server message in
 * _sMensagem, while successful payment calls refresh the totals fields from the response's dados
 * object.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.pksfalcao40.pedmais.model.Conta;

public class ConectorPagamento {

    /**
     * Amount still owed, copied from dados.faltaReceber after a successful payment or discount; it
     * stays 0 until then.
     */
    public double _dFaltaReceber = 0;
    /**
     * Total paid so far, copied from dados.totalPago by the same calls that set _dFaltaReceber.
     */
    public double dValorPago = 0;
    /**
     * Raw body of the last successful cancelaPagamento response; enviaDesconto reads its totals
     * from here after cancelling its temporary payment.
     */
    public String _sUltimoRetorno = "";
    /**
     * Discount on the account, set only by enviaDesconto from dados.desconto.
     */
    public double dDescontoConta = 0;

    /**
     * Server message from the last failed call, or a composed message when a lock cannot be
     * renewed; it is not cleared on success, so read it only after a false return.
     */
    private String _sMensagem;
    /**
     * Current lock id, empty until criaLockDePagamento succeeds; enviaPagamento and enviaDesconto
     * replace it when the server no longer reports it.
     */
    public String _sLockID = "";
    public String getMensagem(){ return _sMensagem; }
    public String getLockID(){ return _sLockID; }

    /**
     * Posts {timeout, info} to /caixa/lock/ and, on success, keeps the returned dados.id. For
     * modo_venda 3 with bPorLinha the codigo becomes sCodigo + "/" + sCodigoSemFormat, e.g. 12 and
     * 3 give codigo=12/3; every other case sends sCodigo alone. Curly braces are stripped from the
     * id, so {AB12} is stored as AB12.
     */
    public boolean criaLockDePagamento(String sModoVenda, String sCodigo, String sCodigoSemFormat, boolean bPorLinha, int iTimeOut, String sToken, String sObs, String sURL, Context cContext) throws Exception{
        StringBuilder sbURL  = new StringBuilder();

        sbURL.append("/caixa/lock/");
        sbURL.append("?modo_venda=");
        sbURL.append(sModoVenda);
        sbURL.append("&codigo=");
        if(sModoVenda.equals("3") && bPorLinha){ sbURL.append(sCodigo); sbURL.append("/"); sbURL.append(sCodigoSemFormat);}
        else{  sbURL.append(sCodigo); }

        JSONObject sbJSONLockPagamento = new JSONObject();
        sbJSONLockPagamento.put("timeout", iTimeOut);
        sbJSONLockPagamento.put("info", sObs);

        RestReturn retorno;
        retorno = RestCommunication.efetuaOperacaoRest(getClass(), sbURL.toString(), sToken, "POST", sbJSONLockPagamento.toString(), sURL, cContext);

        boolean bRetorno;

        // A success body without dados.id makes getJSONObject or getString throw a JSONException
        // out of the method.
        if (retorno.getCodigoRetorno() < 400){
            this._sLockID = new JSONObject(retorno.getRetorno()).getJSONObject("dados").getString("id").replace("{","").replace("}","");
            bRetorno = true;

        }else
        {
            this._sMensagem = retorno.getMensagemRetorno();
            bRetorno = false;
        }
        return bRetorno;
    }



    /**
     * Posts one payment means to /caixa/ under the current lock and, on success, stores the new
     * totals. The body holds a single entry in meios (codigo, valor, dados_adicionais and, for
     * TEF, the card data), the discount, an optional consumidor, and finaliza_conta when a
     * whole-account payment covers what is left.
     */
    public boolean enviaPagamento(String sModoVenda, String sCodigo, String sCodigoSemFormat, boolean bPorLinha, String sToken, double dValor, String sMeio, String sURL, String sAutorizacao,
                                  TEF mTEF, String sContaInteira, double dValorConta, Context cContext, Consumidor consumidor, double dDesconto, String sPagamentoID, String sPerfilImpressao, Conta mConta) throws Exception{

        String modoVenda = sModoVenda;

        StringBuilder sbURL  = new StringBuilder();
        JSONObject joConsumidor      = new JSONObject();
        JSONObject sbJSONConjuntoMeios      = new JSONObject();
        JSONObject joDadosAdicionais = new JSONObject();
        RestReturn sRetorno;

        // consumidor and its CPF must be non-null; an empty CPF leaves joConsumidor empty, so the
        // consumidor key is left out of the body below.
        if(consumidor.getCpf().length() > 0) {
            joConsumidor = new JSONObject();
            joConsumidor.put("cpf", consumidor.getCpf());
        }

        // A non-empty sPagamentoID fills dados_adicionais with that id and the means description
        // looked up from sMeio; with an empty id, dados_adicionais is sent as an empty object.
        if(!sPagamentoID.equals("")){
            String sDescMeio = new ConectorMeiosDePagamento().retornaDescricaoMeioPagamento(cContext,sMeio);

            joDadosAdicionais.put("transacao_id", sPagamentoID);
            joDadosAdicionais.put("solucao", "Shipay");
            joDadosAdicionais.put("carteira", sDescMeio);
            joDadosAdicionais.put("status", "Confirmado");

        }

        sbJSONConjuntoMeios.put("codigo", sMeio);
        sbJSONConjuntoMeios.put("valor" , dValor);
        sbJSONConjuntoMeios.put("dados_adicionais", joDadosAdicionais);

        // Sale mode 5 is sent to the server as 4, while modoVenda keeps the caller's value; the
        // remapped sModoVenda is what the lock request below uses.
        sModoVenda = modoVenda.equals("5") ? "4" : modoVenda;

        // The card block is added only when a TEF result is passed; identificacao takes
        // sAutorizacao, which is separate from mTEF.sAutorizacao inside tef.
        if(mTEF != null){
            sbJSONConjuntoMeios.put("identificacao", sAutorizacao);
            JSONObject joTEF = new JSONObject();
            joTEF.put("bandeira", mTEF.sBandeira);
            joTEF.put("autorizacao", mTEF.sAutorizacao);
            joTEF.put("credenciadora", mTEF.sCredenciadora);
            joTEF.put("tipo_cartao", mTEF.sTipoCartao);
            joTEF.put("nsu", mTEF.sNSU);
            sbJSONConjuntoMeios.put("tef", joTEF);
        }

        JSONArray jArrayMeios = new JSONArray();
        jArrayMeios.put(sbJSONConjuntoMeios);

        JSONObject sbJsonPagamento = new JSONObject();
        sbJsonPagamento.put("meios", jArrayMeios);
        sbJsonPagamento.put("desconto", dDesconto);
        if(joConsumidor.length() > 0) sbJsonPagamento.put("consumidor", joConsumidor);

        // finaliza_conta is sent only for a whole-account payment that reaches the account value.
        // With dValorConta 50.00, a dValor of 50.00 leaves 0 and the flag is sent; a dValor of
        // 30.00 leaves 20.00 and the key is omitted.
        if(sContaInteira.equals("1")){
            if(dValorConta - dValor <= 0){ sbJsonPagamento.put("finaliza_conta", true); }
        }

        sbURL.append("/caixa/");
        sbURL.append("?modo_venda=");
        sbURL.append(modoVenda.equals("5") ? "4" : modoVenda);
        sbURL.append("&codigo=");
        if(sModoVenda.equals("3") && bPorLinha){
            sbURL.append(sCodigo); sbURL.append("/"); sbURL.append(sCodigoSemFormat);
        }else{
            sbURL.append(sCodigo);
        }
        sbURL.append("&lock_id=");
        // The stored lock is reused only if the server still reports it; otherwise a lock with
        // timeout 30 is requested. On success its id is copied into mConta, which must then be
        // non-null; on failure the call returns false with a message wrapping the server's.
        if(!new ConectorLock().lockExiste(_sLockID,sToken,sURL,cContext) || _sLockID.equals("")) {

            if(!criaLockDePagamento(sModoVenda, sCodigo, sCodigoSemFormat, bPorLinha, 30, sToken, "comandas ", sURL, cContext)){
                _sMensagem = "Não foi possível requisitar um novo lock ao Colibri ("+_sMensagem+")";
                return false;
            }
            else  mConta.sLockPagamento = _sLockID;
        }
        sbURL.append(_sLockID);

        // A profile of "0" or empty adds no perfilimpressao_id parameter.
        sbURL.append(sPerfilImpressao.equals("0") || sPerfilImpressao.equals("") ? "" : "&perfilimpressao_id="+sPerfilImpressao);

        sRetorno = RestCommunication.efetuaOperacaoRest(getClass(), sbURL.toString(), sToken, "POST", sbJsonPagamento.toString(), sURL, cContext);

        // A success body lacking dados.faltaReceber or dados.totalPago throws a JSONException.
        if (sRetorno.getCodigoRetorno() < 400){
            this._dFaltaReceber = new JSONObject(sRetorno.getRetorno()).getJSONObject("dados").getDouble("faltaReceber");
            this.dValorPago = new JSONObject(sRetorno.getRetorno()).getJSONObject("dados").getDouble("totalPago");
            return true;

        }else{
            this._sMensagem = sRetorno.getMensagemRetorno();
            return false;
        }
    }

    /**
     * Releases the lock given by sLockID with a DELETE on /caixa/lock/; _sLockID is not touched,
     * so the field still holds the released id.
     */
    public boolean deletaLockPagamento(String sModoVenda, String sCodigo, String sCodigoSemFormat, boolean bPorLinha, String sLockID, String sToken, String sURL, Context cContext) throws Exception{
        StringBuilder sbURL  = new StringBuilder();

        sbURL.append("/caixa/lock/");
        sbURL.append("?modo_venda=");
        sbURL.append(sModoVenda);
        sbURL.append("&codigo=");
        if(sModoVenda.equals("3") && bPorLinha){ sbURL.append(sCodigo); sbURL.append("/"); sbURL.append(sCodigoSemFormat);}
        else{  sbURL.append(sCodigo); }
        sbURL.append("&lock_id=");
        sbURL.append(sLockID);

        RestReturn retorno;
        retorno = RestCommunication.efetuaOperacaoRest(getClass(), sbURL.toString(), sToken, "DELETE", "", sURL, cContext);

        boolean bRetorno;

        if (retorno.getCodigoRetorno() < 400){
            bRetorno = true;

        }else
        {
            this._sMensagem = retorno.getMensagemRetorno();
            bRetorno = false;
        }
        return bRetorno;
    }

    /**
     * Deletes one payment, identified by sPagamentoID, under the given lock. On success the raw
     * response is kept in _sUltimoRetorno so the caller can read the updated totals without
     * another request.
     */
    public boolean cancelaPagamento(String sModoVenda, String sCodigo, String sCodigoSemFormat, boolean bPorLinha, String sLockID, String sToken, String sURL, Context cContext, String sPagamentoID) throws Exception{
        StringBuilder sbURL  = new StringBuilder();

        sbURL.append("/caixa/");
        sbURL.append("?modo_venda=");
        sbURL.append(sModoVenda);
        sbURL.append("&codigo=");
        if(sModoVenda.equals("3") && bPorLinha){ sbURL.append(sCodigo); sbURL.append("/"); sbURL.append(sCodigoSemFormat);}
        else{  sbURL.append(sCodigo); }
        sbURL.append("&lock_id=");
        sbURL.append(sLockID);
        sbURL.append("&pagamento_id=");
        sbURL.append(sPagamentoID);

        RestReturn retorno;
        retorno = RestCommunication.efetuaOperacaoRest(getClass(), sbURL.toString(), sToken, "DELETE", "", sURL, cContext);

        boolean bRetorno;

        if (retorno.getCodigoRetorno() < 400){
            bRetorno = true;
            _sUltimoRetorno = retorno.getRetorno();
        }else {
            this._sMensagem = retorno.getMensagemRetorno();
            bRetorno = false;
        }

        return bRetorno;
    }

    /**
     * Applies a discount by posting it with a 0.01 payment of means codigo 1, then cancelling that
     * payment. A non-empty sDescontoID is sent as desconto_id and dDesconto is then not sent;
     * otherwise the amount goes out as desconto.
     */
    public boolean enviaDesconto(String sModoVenda, String sCodigo, String sCodigoSemFormat, boolean bPorLinha, String sToken, String sURL, Context cContext, double dDesconto, String sDescontoID) throws Exception{

        StringBuilder sbURL  = new StringBuilder();
        JSONObject sbJSONConjuntoMeios      = new JSONObject();
        JSONObject joDadosAdicionais = new JSONObject();

        // Only the lock request uses this mapped mode; the URL maps 5 to 4 inline.
        String sModoVendaLock  = sModoVenda.equals("5") ? "4" : sModoVenda;

        JSONArray jArrayMeios = new JSONArray();

        // Temporary payment used only to carry the discount; it is cancelled right after
        joDadosAdicionais.put("obs", "descontopedmaistemp");

        sbJSONConjuntoMeios.put("codigo", "1");
        sbJSONConjuntoMeios.put("valor" , 0.01);
        sbJSONConjuntoMeios.put("dados_adicionais", joDadosAdicionais);

        jArrayMeios.put(sbJSONConjuntoMeios);

        JSONObject joJSONDesconto = new JSONObject();

        if(!sDescontoID.equals("")) joJSONDesconto.put("desconto_id", sDescontoID);
        else joJSONDesconto.put("desconto", dDesconto);

        joJSONDesconto.put("meios", jArrayMeios);

        sbURL.append("/caixa/");
        sbURL.append("?modo_venda=");
        sbURL.append(sModoVenda.equals("5") ? "4" : sModoVenda);
        sbURL.append("&codigo=");
        if(sModoVenda.equals("3") && bPorLinha){
            sbURL.append(sCodigo); sbURL.append("/"); sbURL.append(sCodigoSemFormat);
        }else{
            sbURL.append(sCodigo);
        }
        sbURL.append("&lock_id=");
        // Mode 5 always asks for a new lock, and other modes ask only when the stored one is gone.
        // Whatever _sLockID holds after that request is appended.
        if(sModoVenda.equals("5") || (!new ConectorLock().lockExiste(_sLockID,sToken,sURL,cContext) || _sLockID.equals(""))) {
            criaLockDePagamento(sModoVendaLock, sCodigo, sCodigoSemFormat, bPorLinha, 30, sToken, "comandas ", sURL, cContext);
        }

        sbURL.append(_sLockID);

        RestReturn sRetorno;
        sRetorno = RestCommunication.efetuaOperacaoRest(getClass(), sbURL.toString(), sToken, "POST", joJSONDesconto.toString(), sURL, cContext);

        if (sRetorno.getCodigoRetorno() < 400) {
            // The success body must contain dados.pagamentos; sTotais starts as this response and
            // is replaced by each cancel response.
            JSONArray joPagamentos = new JSONObject(sRetorno.getRetorno()).getJSONObject("dados").getJSONArray("pagamentos");
            String sTotais = sRetorno.getRetorno();

            for(int i = 0; i<joPagamentos.length(); i++){

                JSONObject joPagamento = joPagamentos.getJSONObject(i);

                // The temporary payment is recognised only by the marker in dados_adicionais.obs.
                // Payments without that marker, or already cancelled, are left in place.
                if(!joPagamento.optBoolean("cancelado") && joPagamento.has("dados_adicionais") && joPagamento.getJSONObject("dados_adicionais").has("obs") && joPagamento.getJSONObject("dados_adicionais").getString("obs").equals("descontopedmaistemp")){

                    // A failed cancel returns false right away, with _sMensagem set by
                    // cancelaPagamento and the totals fields left unchanged.
                    if(!cancelaPagamento(sModoVenda, sCodigo, sCodigoSemFormat, bPorLinha, _sLockID, "YOUR_API_TOKEN", sURL, cContext, joPagamento.getString("pagamento_id"))) return false;
                    sTotais = _sUltimoRetorno;
                }
            }

            // Totals come from the last cancel response, not the discount response, so they
            // already exclude the temporary 0.01. When no temporary payment was found, the
            // discount response is used.
            this._dFaltaReceber = new JSONObject(sTotais).getJSONObject("dados").getDouble("faltaReceber");
            this.dValorPago = new JSONObject(sTotais).getJSONObject("dados").getDouble("totalPago");
            this.dDescontoConta = new JSONObject(sTotais).getJSONObject("dados").getDouble("desconto");
            return true;

        } else {
            this._sMensagem = sRetorno.getMensagemRetorno();
            return false;
        }
    }

}
