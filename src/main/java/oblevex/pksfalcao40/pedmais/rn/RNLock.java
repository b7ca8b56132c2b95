package oblevex.pksfalcao40.pedmais.rn;

import android.content.Context;

import org.json.JSONObject;

import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/**
 * Classe de regra de negócio para gerenciar o acesso a conta.
 */
public class RNLock {
    /**
     * Mensagem de erro do retorno da chamada REST.
     */
    public String sMensagem = "";

    /**
     * Requests a lock on the current account. Returns its id without braces, or "" on an error
     * status with sMensagem set.
     */
    public String retornaUmLock(Context ctxApp) throws Exception {
        //Inicializa ID de lock como vazio (não conseguiu obter um lock)
        String sLockID = "";
        String sNrCodigo;
        InfoControle infoCtrl = Apoio.getInfoControle();
        String sModoVenda = Apoio.getTipoComanda();
        String sNrSubticket = infoCtrl.getSubticket();
        boolean bUsaSubticket = Apoio.getUsaSubticket();

        sNrCodigo = infoCtrl.getNumeroTicket();

        StringBuilder sbEndPoint = new StringBuilder("/caixa/lock/?modo_venda=");

        // Mode "5" maps to "4", as in RNConta and RNMateriais.
        if (sModoVenda.equals("5"))
            sbEndPoint.append("4");
        else
            sbEndPoint.append(sModoVenda);

        sbEndPoint.append("&codigo=");
        sbEndPoint.append(sNrCodigo);

        // The subticket is appended to codigo as "/n", so the lock covers the same account that
        // RNConta later addresses.
        if (sModoVenda.equals("3") && bUsaSubticket) {
            //Se é modo mesa e utiliza subticket, coloca o mesmo no endpoint
            sbEndPoint.append("/");
            sbEndPoint.append(sNrSubticket);
        }

        JSONObject joLock = new JSONObject();
        joLock.put("timeout", 60);

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class, sbEndPoint.toString(),
                Apoio.getSenha(), "POST", joLock.toString(), Apoio.getAPIKEY(), ctxApp);

        if (rrRetorno.getCodigoRetorno() < 400) {
            JSONObject joConta = new JSONObject(rrRetorno.getRetorno());

            JSONObject joDados = joConta.getJSONObject("dados");
            // "id" must be present, otherwise getString throws instead of returning "".
            sLockID = joDados.getString("id");

            //Ajusta o id para tirar a { e }
            sLockID = sLockID.replace("{", "");
            // Example: "{abc}" becomes "abc", which is the form later passed as lock_id.
            sLockID = sLockID.replace("}", "");
        }
        else
            //Retorno com erro (código >= 400), guarda mensagem de retorno
            sMensagem = rrRetorno.getMensagemRetorno();

        return sLockID;
    }

    /**
     * Mode, ticket and subticket are read again from Apoio. They must not change between
     * retornaUmLock and this call, or the request will target a different account.
     */
    public boolean removeLock(Context ctxApp, String sLockID) throws Exception {
        String sNrCodigo;
        InfoControle infoCtrl = Apoio.getInfoControle();
        String sModoVenda = Apoio.getTipoComanda();
        String sNrSubticket = infoCtrl.getSubticket();
        boolean bUsaSubticket = Apoio.getUsaSubticket();

        sNrCodigo = infoCtrl.getNumeroTicket();

        StringBuilder sbEndPoint = new StringBuilder("/caixa/lock/?lock_id=");
        sbEndPoint.append(sLockID);

        sbEndPoint.append("&modo_venda=");

        if (sModoVenda.equals("5"))
            sbEndPoint.append("4");
        else
            sbEndPoint.append(sModoVenda);

        sbEndPoint.append("&codigo=");
        sbEndPoint.append(sNrCodigo);

        if (sModoVenda.equals("3") && bUsaSubticket) {
            //Se é modo mesa e utiliza subticket, coloca o mesmo no endpoint
            sbEndPoint.append("/");
            sbEndPoint.append(sNrSubticket);
        }

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class, sbEndPoint.toString(),
                Apoio.getSenha(), "DELETE", "", Apoio.getAPIKEY(), ctxApp);

        boolean bRetorno = false;

        // Any status below 400 counts as released.
        if (rrRetorno.getCodigoRetorno() < 400)
            bRetorno = true;
        else
            //Retorno com erro (código >= 400), guarda mensagem de retorno
            sMensagem = rrRetorno.getMensagemRetorno();

        return bRetorno;
    }
}
