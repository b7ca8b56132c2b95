/*
 * Manages server-side locks through REST calls. enviaLockParaServidor first reads the licensed
 * maximum for the given type from the counters endpoint, then posts a lock and returns its id.
 * renovaLock extends that lock's timeout, and lockExiste checks the lock by id. A failure reply
 * (status 400 or above) stores the server's message in the shared _sMensagem field, which
 * successful calls leave untouched, so getMensagem should be read right after a call reports
 * failure.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorLock {

    /**
     * Last error text from the server; set only on failure paths and never reset, so it can still
     * hold a message from an earlier call.
     */
    private String _sMensagem;
    public static final String COMANDAS = "comandas";
    /**
     * Same value as COMANDAS, so passing it as sTipo takes the Comanda branch and reads the same
     * counter field.
     */
    public static final String COLIBRI_MENU = "comandas";
    public static final String MICRO_TERMINAL = "microterminais";
    public static final String PAGAMENTO = "pagamentos";

    public String getMensagem() {
        return _sMensagem;
    }

    public String enviaLockParaServidor(String sRetorno, String nrComanda,
                                        String sIpServidor, String Projeto,
                                        String sTipo, final int timeLock,
                                        Context context)
            throws Exception {
        JSONObject jObj = new JSONObject();
        RestReturn restRet;
        String idLock = "";

        // sTipo doubles as the counter field name, so it must be a key of the counters reply; if
        // that request fails the maximum is 0 and the lock request is still sent.
        int iMaxLocks = recebeNumeroMaximoComandas(sIpServidor, Projeto, sTipo, context);

        if ((sTipo.equals(COMANDAS)) || (sTipo.equals(COMANDAS))) {
            jObj.put("tipo", "Comanda");
            // For example nrComanda "15" gives info "Comanda-15"; a type other than the two
            // handled here, such as PAGAMENTO, sends no tipo or info.
            jObj.put("info", "Comanda-" + nrComanda);
        } else if (sTipo.equals(MICRO_TERMINAL)) {
            jObj.put("tipo", "MicroTerminal");
            jObj.put("info", "Terminal");
        }
        jObj.put("nome", sRetorno);
        jObj.put("maximo", iMaxLocks);
        jObj.put("timeout", timeLock);

        restRet = RestCommunication.efetuaOperacaoRest(ConectorLock.class, "/locks/", sIpServidor, "POST", jObj.toString(), Projeto, context);
        if (restRet.getCodigoRetorno() < 400) {
            String sJson = restRet.getRetorno();
            if (Apoio.isNullOrEmpty(sJson)) {
                // An empty body on success yields an empty id without setting a message.
                return "";
            } else {
                JSONObject mainObject = new JSONObject(sJson);
                JSONObject uniObject = mainObject.getJSONObject("dados");
                idLock = uniObject.getString("id");
            }
        } else {
            // The id stays empty here too, so the stored message is the only thing that tells a
            // server error apart from an empty reply.
            this._sMensagem = restRet.getMensagemRetorno();
        }

        return idLock;
    }

    public int recebeNumeroMaximoComandas(String sIpServidor, String Projeto, String nomeCampo, Context context) throws Exception {
        JSONObject jObj = new JSONObject();
        RestReturn restRet = RestCommunication.efetuaOperacaoRest(ConectorLock.class, "/licenca/contadores/", sIpServidor, "GET", "", Projeto, context);
        int iMaxComandas = 0;
        if (restRet.getCodigoRetorno() < 400) {
            String sJson = restRet.getRetorno();
            if (Apoio.isNullOrEmpty(sJson)) {
                return 0;
            }
            JSONObject mainObject = new JSONObject(sJson);
            JSONObject uniObject = mainObject.getJSONObject("dados");
            // org.json getInt throws when the field is missing or not numeric, so an unknown type
            // surfaces as an exception rather than a zero.
            iMaxComandas = uniObject.getInt(nomeCampo);
        } else {
            this._sMensagem = restRet.getMensagemRetorno();
        }
        return iMaxComandas;
    }

    // Retorna true se sucesso (ou lock inexistente, 404) e false se houve falha
    public boolean renovaLock(String idLock, String sIpServidor, int timeLock, String sProjeto, Context context)
            throws Exception {
        RestReturn restRet;
        JSONObject jObj = new JSONObject();
        boolean bRenovado = true;
        jObj.put("timeout", timeLock);
        // Braces are stripped from the id, so "{abc}" is sent as lock_id=abc; lockExiste does the
        // same.
        String lockId = idLock.replace("{", "").replace("}", "");
        restRet = RestCommunication.efetuaOperacaoRest(ConectorLock.class, "/locks/?lock_id=" + lockId, sIpServidor, "PUT", jObj.toString(), sProjeto, context);
        // Only error codes other than 404 store a message and turn the result false.
        if (restRet.getCodigoRetorno() >= 400 && restRet.getCodigoRetorno() != 404) {
            this._sMensagem = restRet.getMensagemRetorno();
            bRenovado = false;
        }
        return bRenovado;
    }

    public boolean lockExiste(String idLock, String sIpServidor, String sProjeto, Context context) throws Exception {
        RestReturn restRet;
        boolean bExiste = true;
        String lockId = idLock.replace("{", "").replace("}", "");
        restRet = RestCommunication.efetuaOperacaoRest(ConectorLock.class, "/locks/?lock_id=" + lockId, sIpServidor, "GET", "", sProjeto, context);
        // Any status below 400 counts as existing, while a 404 or any other error returns false
        // and also sets the message.
        if (restRet.getCodigoRetorno() < 400) {
            bExiste = true;
        } else {
            bExiste = false;
            this._sMensagem = restRet.getMensagemRetorno();
        }
        return bExiste;
    }
}
