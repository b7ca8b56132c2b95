package oblevex.pksfalcao40.pedmais.rn;

import android.content.Context;

import org.json.JSONObject;

import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/**
 * Classe de regra de negócio para gerenciar a conta de consumo selecionada.
 */
public class RNConta {
    /**
     * Mensagem de erro do retorno da chamada REST.
     */
    public String sMensagem = "";

    /**
     * Método para alterar o valor da taxa de serviço (em %).
     *
     * @param ctxApp      Contexto da aplicação
     * @param dValorTaxaServico Novo valor da taxa de serviço
     * @return Verdadeiro se a taxa for atualizada com sucesso, falso se algum erro for encontrado
     */
    public boolean alteraTaxaServico(Context ctxApp, double dValorTaxaServico) throws Exception {
        //Primeiramente obtém um lock da conta.
        RNLock rnLock = new RNLock();
        // An empty id means no lock was obtained, and rnLock.sMensagem then holds the reason.
        String sIdLock = rnLock.retornaUmLock(ctxApp);

        if (sIdLock.equals("")) {
            //Não foi possível obter o lock, atribui mensagem de retorno e retorna false
            sMensagem = rnLock.sMensagem;

            return false;
        }

        /*
        Obtemos o lock, altera a taxa de serviço (retorna os dados atualizados da conta).
        Popula as informações da conta.
        */
        String sNrCodigo;
        InfoControle infoCtrl = Apoio.getInfoControle();
        String sModoVenda = Apoio.getTipoComanda();
        String sNrSubticket = infoCtrl.getSubticket();
        boolean bUsaSubticket = Apoio.getUsaSubticket();

        sNrCodigo = infoCtrl.getNumeroTicket();

        StringBuilder sbEndPoint = new StringBuilder("/caixa/?modo_venda=");

        // Mode "5" is sent to the server as "4". RNLock and RNMateriais use the same mapping, so
        // keep them consistent.
        if (sModoVenda.equals("5"))
            sbEndPoint.append("4");
        else
            sbEndPoint.append(sModoVenda);

        sbEndPoint.append("&codigo=");
        sbEndPoint.append(sNrCodigo);

        // The subticket becomes part of the codigo value, for example codigo=12/3. This only
        // happens in mode "3" when subtickets are enabled.
        if (sModoVenda.equals("3") && bUsaSubticket) {
            //Se é modo mesa e utiliza subticket, coloca o mesmo no endpoint
            sbEndPoint.append("/");
            sbEndPoint.append(sNrSubticket);
        }

        // This must be the id returned by retornaUmLock above, already without braces.
        sbEndPoint.append("&lock_id=");
        sbEndPoint.append(sIdLock);

        JSONObject joServico = new JSONObject();
        // The rate is sent as a percentage number, for example 10.0 for 10%.
        joServico.put("servico", dValorTaxaServico);

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class, sbEndPoint.toString(),
                Apoio.getSenha(), "PUT", joServico.toString(), Apoio.getAPIKEY(), ctxApp);

        boolean bRetorno = false;

        // The response carries the recalculated account, and its nine totals replace the local
        // ones in infoCtrl. Each key is required by getDouble.
        if (rrRetorno.getCodigoRetorno() < 400) {
            JSONObject joConta = new JSONObject(rrRetorno.getRetorno());

            JSONObject joDados = joConta.getJSONObject("dados");

            infoCtrl.setFaltaReceber(joDados.getDouble("faltaReceber"));
            infoCtrl.setPctServico(joDados.getDouble("pctServico"));
            infoCtrl.setEntrada(joDados.getDouble("entrada"));
            infoCtrl.setConsumo(joDados.getDouble("consumacao"));
            infoCtrl.setTotalConta(joDados.getDouble("total"));
            infoCtrl.setServicoConta(joDados.getDouble("servico"));
            infoCtrl.setSubtotalConta(joDados.getDouble("subtotal"));
            infoCtrl.setTotalDesconto(joDados.getDouble("desconto"));
            infoCtrl.setTotalPago(joDados.getDouble("totalPago"));

            bRetorno = true;
        }
        else
            //Retorno com erro (código >= 400), guarda mensagem de retorno
            sMensagem = rrRetorno.getMensagemRetorno();

        //Remove o lock.
        if (!rnLock.removeLock(ctxApp, sIdLock)) {
            //Se a alteração deu certo mas a remoção do lock falhou, guarda a mensagem do lock.
            if (bRetorno)
                sMensagem = rnLock.sMensagem;
        }

        // The lock is released whether or not the update succeeded. A failed release only replaces
        // sMensagem when the update itself worked, so an update error message is never
        // overwritten.
        return bRetorno;
    }

    /**
    * Método para alterar a ficha.
    *
    * @param ctxApp     Contexto da aplicação
    * @param sFichaOrig  Ficha de origem
    * @param sFichaDest  Ficha de destino
    * @return Verdadeiro se a troca de ficha for realizada com sucesso, falso se algum erro for encontrado
    */
    public boolean trocaFicha(Context ctxApp, String sFichaOrig, String sFichaDest) throws Exception {
        // No lock is taken here. Both codes are appended to the URL as given.
        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class,
                "/consumos/trocar-ficha/?cod_origem=" + sFichaOrig + "&cod_destino=" + sFichaDest,
                Apoio.getSenha(), "PUT", "", Apoio.getAPIKEY(), ctxApp);

        boolean bRetorno = false;

        if (rrRetorno.getCodigoRetorno() < 400)
            bRetorno = true;
        else
            //Retorno com erro (código >= 400), guarda mensagem de retorno
            sMensagem = rrRetorno.getMensagemRetorno();

        return bRetorno;
    }
}
