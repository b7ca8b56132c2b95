/*
 * Requests a lock from the REST server. enviaLockParaServidor first reads the licence counter for
 * the lock kind through recebeNumeroMaximoComandas. It then posts a JSON body with kind, info,
 * name, that maximum and the timeout to /locks/, and returns the new lock id. Both methods write
 * the server's message into _sMensagem when the status is 400 or more, then return an empty string
 * or zero.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorCaixa
{
    /**
     * COLIBRI_MENU and COMANDAS hold the same text, so either one builds the Comanda body. Each
     * value is also the key of the counter read from the licence data.
     */
    public static final String MICRO_TERMINAL = "microterminais";
    public static final String COLIBRI_MENU = "comandas";
    public static final String PAGAMENTO = "pagamentos";
    public static final String COMANDAS = "comandas";

    /**
     * Written only on failed requests and never cleared, so after a later success it still holds
     * the earlier error.
     */
    private String _sMensagem;

    public String getMensagem() {
        return _sMensagem;
    }

    public String enviaLockParaServidor(String sIdentificacao, String sIdCliente, String sURL, String cToken, String sTipoLock, int timeout, Context ctx) throws Exception
    {
        JSONObject json = new JSONObject();

        // Obtem o máximo de comandas, micro terminais ou pagamentos simultaneos da base.
        int iMaximo = recebeNumeroMaximoComandas(sURL, cToken, sTipoLock, ctx);

        if ((sTipoLock.equals(COLIBRI_MENU)) || (sTipoLock.equals(COMANDAS)))
        {
            json.put("tipo", "Comanda");
            json.put("info", "Comanda"+ '-' + sIdCliente);
        }

        // Any other kind, such as PAGAMENTO, leaves tipo and info out of the body.
        if (sTipoLock.equals(MICRO_TERMINAL))
        {
            json.put("tipo", "MicroTerminal");
            json.put("info", "Terminal");
        }

        json.put("nome", sIdentificacao);
        json.put("maximo", iMaximo);
        json.put("timeout", timeout);

        RestReturn restRet = RestCommunication.efetuaOperacaoRest(ConectorLock.class, "/locks/", sURL, "POST", json.toString(), cToken, ctx);


        if (restRet.getCodigoRetorno() < 400)
        {
            String sJson = restRet.getRetorno();

            if (Apoio.isNullOrEmpty(sJson))
                return "";
            else
            {
                JSONObject obj = new JSONObject(sJson);
                JSONObject dados = obj.getJSONObject("dados");

                return dados.getString("id");
            }

        }
        else // Armazena em _sMensagem a descrição do erro.
            _sMensagem = restRet.getMensagemRetorno();

        return "";
    }

    public int recebeNumeroMaximoComandas(String sURL, String cToken, String sCampo, Context ctx) throws Exception
    {
        JSONObject json = new JSONObject();
        RestReturn restRet = RestCommunication.efetuaOperacaoRest(ConectorLock.class, "/licenca/contadores/", sURL, "GET", "", cToken, ctx);

        if (restRet.getCodigoRetorno() < 400)
        {
            String sJson = restRet.getRetorno();

            if (Apoio.isNullOrEmpty(sJson))
                return 0;
            else
            {
                JSONObject obj = new JSONObject(sJson);
                JSONObject dados = obj.getJSONObject("dados");

                // sCampo is the lock kind, so "microterminais" reads dados.microterminais; if the
                // key is missing, getInt throws.
                return dados.getInt(sCampo);
            }

        }
        else // Armazena em _sMensagem a descrição do erro.
            _sMensagem = restRet.getMensagemRetorno();

        return 0;
    }
}
