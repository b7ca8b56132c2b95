/*
 * Groups the selected order items by table/ficha code and seat, turns each item into a JSON entry
 * (combo, rodízio or normal), and posts them to the REST "/consumos/" endpoint. It sends either
 * one request per table-seat pair or, in sale mode "4" with grouped sending, one request that
 * carries every ficha. The server replies are read back to set each product's production-location
 * nickname on the Impressao lists returned for printing. Other results stay in instance fields for
 * the caller to read afterwards: used tickets, error text, the account total with service fee, the
 * last raw reply and the print text. It also sends customer data under a payment lock, and seat
 * nicknames.
 */
package oblevex.conectorc8;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConectorEnviaPedido {

    /**
     * Created lazily by getTicketsUsados. Holds one Ticket for each table-seat request that
     * succeeded, and keeps growing across enviaPedido calls on the same instance.
     */
    private ArrayList<Ticket> _arrTicketUsado = null;
    private ArrayList<Integer> _arrItensCombinadosComSucesso = null;
    /**
     * enviaPedido sets this to the space-joined error messages, or to an empty string when no
     * request failed. The customer and nickname senders set it only to the message of a failing
     * request.
     */
    private String _sMensagem;
    /**
     * The total from the last successful per-seat reply plus its service percentage. It is filled
     * only when enviaPedido is asked to apply the service fee.
     */
    public double _dTotalContaAutoFicha = 0;
    /**
     * montaObjetoItemComum appends a "description-quantity" line for each normal item. This class
     * only appends to it.
     */
    public StringBuilder sbImpressao = new StringBuilder();
    /**
     * Raw body of the most recent reply that was kept.
     */
    public String sRetorno = "";

    public ConectorEnviaPedido() {}

    /**
     * Because the list is created lazily, callers get the same list object that enviaPedido
     * appends to.
     */
    public ArrayList<Ticket> getTicketsUsados() {
        if (_arrTicketUsado == null) {
            _arrTicketUsado = new ArrayList<Ticket>();
        }
        return _arrTicketUsado;
    }

    public String getMensagem() {
        return _sMensagem;
    }

    public ArrayList<Impressao> enviaPedido(Class pClass, LinkedHashMap<Object, ProdutoPedido> aSelecao,
                                            String pImpressora, boolean pUsaIdentificador, String pModoVenda, String pNumeroIdentificador,
                                             String pLocalEntrega, String pUsuario, String pCompEmissor,
                                            String pPontoVenda, boolean pEnvioAgrupado, int pPessoas,
                                            LinkedHashMap<String, String> pListaMesaAssentoLocal, Consumidor pConsumidor, Context pContext, boolean pTaxaServico) throws Exception {

        // One Impressao is returned per distinct table/ficha code, in the order first seen in the
        // selection. Each lists the products sent for that code. The method throws on JSON errors,
        // on REST calls that raise, and on a non-numeric code in grouped mode.
        ArrayList<Impressao> arrImpressao = new ArrayList<Impressao>();
        ArrayList<String> arrMesaFicha = new ArrayList<String>();
        ArrayList<String> arrAssento = null;
        JSONArray aV = new JSONArray();
        StringBuilder sbErro = new StringBuilder();
        String sMesa = "";
        String sAssento = "";
        List<ProdutoPedido> oListaConsumo = new ArrayList<ProdutoPedido>();
        Gson oObjGson = Apoio.criaGsonPadrao();

        ProdutoPedido oConsumo = null;
        // Copying the map values into a list lets the loops below address items by position.
        oListaConsumo.addAll(aSelecao.values());
        // Collects the distinct table codes in first-seen order. The seat list is rebuilt for each
        // new table, but always from every item in the selection. So each table tries every seat
        // seen anywhere, and combinations with no item are skipped further down.
        for (int i = 0; i < oListaConsumo.size(); i++) {
            oConsumo = oListaConsumo.get(i);
            sMesa = oConsumo.getMesaFicha();
            if (!arrMesaFicha.contains(sMesa)) {
                arrMesaFicha.add(oConsumo.getMesaFicha());
                arrAssento = new ArrayList<String>();

                for (int j = 0; j < oListaConsumo.size(); j++) {
                    if (!arrAssento.contains(oListaConsumo.get(j).getNuAssento())) {
                        arrAssento.add(oListaConsumo.get(j).getNuAssento());
                    }
                }
            }
        }

        String sPerfilImpressao = "";
        String sCompEmissor = pCompEmissor;
        // Holds the last per-seat object built. In grouped mode it becomes the wrapper that
        // carries all fichas in the single request.
        JSONObject oObjJsonEntrada = null;
        for (int i = 0; i < arrMesaFicha.size(); i++) {
            Impressao oImp = new Impressao();
            oImp.arrItensPedido = new ArrayList<ProdutoPedido>();
            for (int j = 0; j < arrAssento.size(); j++) {
                sMesa = arrMesaFicha.get(i);
                oImp.sTicket = sMesa;
                sAssento = arrAssento.get(j).toString();
                List<JSONObject> oListaConsumoJson = new ArrayList<JSONObject>();
                String sNmApelido = "";
                // Gathers the items for this table-seat pair, and the item type picks the JSON
                // shape. When several items carry a nickname, the last non-empty one is sent.
                for (int nK = 0; nK < oListaConsumo.size(); nK++) {
                    oConsumo = oListaConsumo.get(nK);
                    if (oConsumo.getMesaFicha().equals(sMesa)
                            && oConsumo.getNuAssento().equals(sAssento)) {
                        oImp.arrItensPedido.add(oConsumo);
                        JSONObject oJson;
                        if (oConsumo.getCombinado()) {
                            oJson = montaObjetoCombinado(oConsumo);
                        } else if (oConsumo.getLancamentoRodizio()) {
                            oJson = montaObjetoLancamentoRodizio(oConsumo);
                        } else {
                            oJson = montaObjetoItemComum(oConsumo);
                        }
                        if (!oConsumo.getApelido().equals("")) {
                            sNmApelido = oConsumo.getApelido();
                        }
                        // The combo object is built with quantity 1, so it is repeated once per
                        // unit. For example, a combo with quantity 3 adds three identical entries.
                        if (oConsumo.getCombinado()) {
                            for (int ii = 0; ii < oConsumo.getQuantidade(); ii++) {
                                oListaConsumoJson.add(oJson);
                            }
                        } else {
                            oListaConsumoJson.add(oJson);
                        }
                    }
                }
                // Seats with no item on this table produce no object and no request.
                if (oListaConsumoJson.isEmpty()) {
                    continue;
                }
                JSONObject oObjMesa = new JSONObject();
                oObjJsonEntrada = new JSONObject();
                JSONArray oObjItens = new JSONArray();
                // A delivery place is sent for a table only when the map has a non-empty entry for
                // its code.
                if (pListaMesaAssentoLocal.containsKey(sMesa)) {
                    if (!pListaMesaAssentoLocal.get(sMesa).equals("")) { //local de entrega informado para a mesa
                        oObjMesa.put("local_entrega", pListaMesaAssentoLocal.get(sMesa));
                    }
                }
                if (oConsumo != null) {
                     if (!sNmApelido.equals("")) {
                         oObjMesa.put("apelido", sNmApelido);
                     }
                }
                // Customer data is sent only when a CPF/CNPJ is present. Name, email and address
                // are then added only when they are non-empty.
                if (pConsumidor != null) {
                    if (!pConsumidor.getCpf().equals("")) {
                        JSONObject oObjConsumidor = new JSONObject();
                        if (!pConsumidor.getCpf().equals("")) {
                            oObjConsumidor.put("cpf_cnpj", pConsumidor.getCpf());
                        }
                        if (!pConsumidor.getNome().equals("")) {
                            oObjConsumidor.put("nome", pConsumidor.getNome());
                        }
                        if (!pConsumidor.getEmail().equals("")) {
                            oObjConsumidor.put("email", pConsumidor.getEmail());
                        }
                        if (!pConsumidor.getEndereco().equals("")) {
                            oObjConsumidor.put("endereco", pConsumidor.getEndereco());
                        }
                        oObjMesa.put("consumidor", oObjConsumidor);

                    }
                }
                for (int ii = 0; ii < oListaConsumoJson.size(); ii++) {
                    oObjItens.put(oListaConsumoJson.get(ii));
                }
                oObjMesa.put("itens", oObjItens);
                // Grouped mode tags the object with the numeric ficha code and mode 4 and queues
                // it in the array instead of posting it. A single request for all fichas goes out
                // after the loops.
                if (pModoVenda.equals("4") && pEnvioAgrupado) {
                    //montar um array com todas as fichas e enviar todas juntas em um unico envio.
                    oObjMesa.put("codigo", Integer.parseInt(sMesa));
                    oObjMesa.put("modo_venda", 4);
                    aV.put(oObjMesa);
                    continue;
                } else {
                    if (!pPontoVenda.equals("")) {
                        oObjMesa.put("pontovenda_id", pPontoVenda);
                    }
                    if (pPessoas > 0) {
                        oObjMesa.put("pessoas", pPessoas);
                    }
                    // Reset for each request, so a printer value of "0" or blank sends no
                    // print-profile parameter.
                    sPerfilImpressao = "";
                    if ((!pImpressora.equals("0")
                            && !pImpressora.equals(""))) {
                        sPerfilImpressao = "&perfilimpressao_id=" + pImpressora;
                    }
                    // The device parameter gets its prefix only once. If the caller already passed
                    // it with the prefix, the value is used as given.
                    if (!pCompEmissor.equals("") && !pCompEmissor.contains("&dispositivo_utilizado=")) {
                        sCompEmissor = "&dispositivo_utilizado=" + pCompEmissor;
                    }
                    if (pPessoas > 0) {
                        oObjMesa.put("pessoas", pPessoas);
                    }

                    RestReturn oObjRetorno
                            = enviaPedidoRest(pClass, pModoVenda, pUsaIdentificador, sMesa, sAssento,
                            sPerfilImpressao, pNumeroIdentificador, oObjMesa.toString(),
                            pUsuario, sCompEmissor, pEnvioAgrupado, pContext);
                    // Status codes below 400 count as success. Any other code adds its message to
                    // the error text, and the loop goes on with the next seat.
                    if (oObjRetorno.getCodigoRetorno() < 400) {
                        JSONObject oObjJson = new JSONObject(oObjRetorno.getRetorno());
                        // Reads dados.venda.itens from the reply. Each returned
                        // production-location nickname is copied onto every product in this
                        // table's list that has the same material code.
                        ArrayList<ItensPedido> oListaItensPedido =
                                oObjGson.fromJson(oObjJson.getJSONObject("dados").getJSONObject("venda").getJSONArray("itens").toString(),
                                        new TypeToken<ArrayList<ItensPedido>>() {
                                        }.getType());
                        for (ItensPedido itens : oListaItensPedido) {
                            int nJ = 0;
                            for (ProdutoPedido oProdutoPedido : oImp.arrItensPedido) {
                                if (oProdutoPedido.getMaterialID().equals(itens.sCodigoProduto)) {
                                    oProdutoPedido.setLocalProducaoApelido(itens.sLocalProducaoApelido);
                                    oImp.arrItensPedido.set(nJ, oProdutoPedido);
                                }
                                nJ++;
                            }
                        }
                        // Example: a venda total of 100 with pct_servico 10 gives 100 + 10*100/100
                        // = 110, while a zero percentage leaves the plain total. Each successful
                        // seat overwrites the value, so the last one counts.
                        if (pTaxaServico) {
                            double dTaxa = oObjJson.getJSONObject("dados").getJSONObject("ticket").getDouble("pct_servico");
                            double dTotalVenda = oObjJson.getJSONObject("dados").getJSONObject("venda").getDouble("total");
                            _dTotalContaAutoFicha = dTotalVenda;
                            if (dTaxa > 0) {
                                _dTotalContaAutoFicha += dTaxa * dTotalVenda / 100;
                            }
                        }

                        // A ticket is registered only for a successful request, with an empty
                        // third argument.
                        Ticket oTicket = new Ticket(sMesa, sAssento, "");
                        getTicketsUsados().add(oTicket);
                    } else {
                        sbErro.append(oObjRetorno.getMensagemRetorno() + " ");
                    }
                    // Stored for both success and failure, so after the loop it holds the reply to
                    // the last request sent.
                    sRetorno = oObjRetorno.getRetorno();
                }
            }
            arrImpressao.add(oImp);
        }

        // Builds the single grouped request: the wrapper fields plus the queued fichas under
        // "vendas". sMesa and sAssento still hold the last values from the loops, but the grouped
        // URL built by enviaPedidoRest does not use them.
        if (pModoVenda.equals("4") && pEnvioAgrupado) {
            if (!pPontoVenda.equals("")) {
                oObjJsonEntrada.put("pontovenda_id", pPontoVenda);
            }
            if (pPessoas > 0) {
                oObjJsonEntrada.put("pessoas", pPessoas);
            }
            oObjJsonEntrada.put("vendas", aV);
            oObjJsonEntrada.put("local_entrega", pLocalEntrega);

            RestReturn oObjRetorno
                    = enviaPedidoRest(pClass, pModoVenda, pUsaIdentificador, sMesa, sAssento,
                    pImpressora, pNumeroIdentificador, oObjJsonEntrada.toString(),
                    pUsuario, sCompEmissor, pEnvioAgrupado, pContext);

            if (oObjRetorno.getCodigoRetorno() < 400) {
                sRetorno = oObjRetorno.getRetorno();
                JSONObject oObjJson = new JSONObject(oObjRetorno.getRetorno());
                JSONArray j = oObjJson.getJSONObject("dados").getJSONArray("vendas");
                ArrayList<ItensPedido> oListaItensPedido = new ArrayList<ItensPedido>();
                // JSONArray.isNull returns true past the end of the array, which ends this loop
                // after the last sale. The items of every sale are merged into one list.
                for (int j2 = 0; true; j2++) {
                    if (j.isNull(j2)) {
                        break;
                    }
                    oListaItensPedido.addAll((ArrayList<ItensPedido>) oObjGson.fromJson(
                            j.getJSONObject(j2).getJSONObject("venda").getJSONArray("itens").toString(),
                            new TypeToken<ArrayList<ItensPedido>>() {
                            }.getType()));
                }
                // Each product takes the nickname of the first returned item with the same
                // material code, searched across all fichas.
                for (Impressao oImpressao : arrImpressao) {
                    int nJ = 0;
                    for (ProdutoPedido oProdutoPedido : oImpressao.arrItensPedido) {
                        for (ItensPedido itens : oListaItensPedido) {
                            if (oProdutoPedido.getMaterialID().equals(itens.sCodigoProduto)) {
                                oProdutoPedido.setLocalProducaoApelido(itens.sLocalProducaoApelido);
                                oImpressao.arrItensPedido.set(nJ, oProdutoPedido);
                                break;
                            }

                        }
                        nJ++;
                    }
                }
            } else {
                sbErro.append(oObjRetorno.getMensagemRetorno() + " ");
            }
        }
        _sMensagem = sbErro.toString();

        return arrImpressao;
    }

    /**
     * Builds the URL suffix for a POST to the sales endpoint and returns the REST result
     * unchecked. The callers read the status themselves.
     */
    private RestReturn enviaPedidoRest(Class pClass, String pModoVenda, boolean pUsaIdentificador, String pMesa,
                                       String pAssento, String pPerfilImpressao,
                                       String pNumeroIdentificador, String sDadosJson, String pUsuario,
                                       String pCompEmissor, boolean pEnvioAgrupado, Context
                                               pContext) throws Exception {

        String sUrlApenso;
        String sPerfilImpressao = pPerfilImpressao;
        String sCompEmissor = pCompEmissor;

        sUrlApenso = "";
        // Example for grouped mode: device "T1" and printer "2" give
        // "/consumos/?dispositivo_utilizado=T1&perfilimpressao_id=2". In this branch
        // pPerfilImpressao is the bare printer id, while the other branch receives the already
        // built "&perfilimpressao_id=..." text.
        if (pModoVenda.equals("4") && pEnvioAgrupado) {
            sUrlApenso = sUrlApenso + "/consumos/";
            if (!sCompEmissor.equals("")
                    && !sCompEmissor.contains("?dispositivo_utilizado=")
                    && !sCompEmissor.contains("&dispositivo_utilizado=")) {
                sCompEmissor = "?dispositivo_utilizado=" + sCompEmissor;
            }
            sPerfilImpressao = "";
            if ((!pPerfilImpressao.equals("0")
                    && !pPerfilImpressao.equals(""))) {
                sPerfilImpressao = "&perfilimpressao_id=" + pPerfilImpressao;
            }

            sUrlApenso = sUrlApenso + sCompEmissor + sPerfilImpressao;
        } else {
            // Example: table "12", mode "3" with identifier, seat "2", profile
            // "&perfilimpressao_id=5" and device "&dispositivo_utilizado=T1" give
            // "/consumos/?codigo=12/2&modo_venda=3&perfilimpressao_id=5&dispositivo_utilizado=T1".
            // Other modes leave out the "/seat" part.
            sUrlApenso = sUrlApenso + "/consumos/?codigo=" + pMesa;
            if (pModoVenda.equals("3") && pUsaIdentificador) {
                sUrlApenso = sUrlApenso + "/" + pAssento;
            }
            sUrlApenso = sUrlApenso + "&modo_venda=" + pModoVenda
                    + sPerfilImpressao + sCompEmissor;
        }

        return RestCommunication.efetuaOperacaoRest(pClass, sUrlApenso,
                pNumeroIdentificador, "POST", sDadosJson, pUsuario, pContext);
    }


    /**
     * @param oConsumo objeto que contem o produto normal
     * @return JSONObject contendo os dados do produto pedido pelo cliente
     * @throws Exception
     */
    private JSONObject montaObjetoItemComum(ProdutoPedido oConsumo) throws Exception {
        // Builds the "normal" entry with code, marchar flag and quantity. As a side effect it
        // appends the item's print line to sbImpressao.
        ArrayList<Observacao> oListaObsImp = new ArrayList<Observacao>();
        JSONObject oJsonAux = new JSONObject();
        JSONArray jsonArrayObservacao = new JSONArray();
        oJsonAux.put("tipo", "normal");
        oJsonAux.put("codigo", oConsumo.getMaterialID());
        oJsonAux.put("marchar", oConsumo.getMarchado());
        oJsonAux.put("quantidade", oConsumo.getQuantidade());

        sbImpressao.append(oConsumo.getDescricao());
        sbImpressao.append("-");
        sbImpressao.append(oConsumo.getQuantidade());
        sbImpressao.append("\n");

        oListaObsImp.addAll(oConsumo.getObservacoes());
        // Sorting by send order makes the observations go out and print in that order. Only marked
        // observations are included, and the array is sent even when it is empty.
        Collections.sort(oListaObsImp, Observacao.OrderByAscOrdemEnvio);//ordenar por ordem para envio e impressão

        for (int i = 0; i < oListaObsImp.size(); i++) {
            if (oListaObsImp.get(i).isMarcado()) {
                jsonArrayObservacao.put(oListaObsImp.get(i).getNmDescricao());
            }
        }
        oJsonAux.put("observacao", jsonArrayObservacao);
        return oJsonAux;

    }

    /**
     * @param oConsumo objeto que contem o produto a lançar do rodizio
     * @return JSONObject contendo os dados do rodízio pedido pelo cliente
     * @throws Exception
     */
    private JSONObject montaObjetoLancamentoRodizio(ProdutoPedido oConsumo) throws Exception {

        // A rodízio item goes out as a "combo" carrying the rodízio index and a single nested item
        // with the product code and quantity.
        ArrayList<Observacao> oListaObsImp = new ArrayList<Observacao>();
        JSONObject oJsonAux = new JSONObject();
        JSONArray jsonArrayItens = new JSONArray();
        oJsonAux.put("tipo", "combo");
        oJsonAux.put("indice", oConsumo.getIndiceRodizio());

        oJsonAux.put("marchar", oConsumo.getMarchado());

        JSONObject jsonItemRod = new JSONObject();
        jsonItemRod.put("codigo", oConsumo.getMaterialID());
        jsonItemRod.put("quantidade", oConsumo.getQuantidade());

        JSONArray jsonArrayObservacao = new JSONArray();
        oListaObsImp.clear();
        oListaObsImp.addAll(oConsumo.getObservacoes());
        Collections.sort(oListaObsImp, Observacao.OrderByAscOrdemEnvio);//ordenar por ordem para envio e impressão
        int nCont = 0;
        for (int i = 0; i < oListaObsImp.size(); i++) {
            if (oListaObsImp.get(i).isMarcado()) {
                jsonArrayObservacao.put(oListaObsImp.get(i).getNmDescricao());
                nCont++;
            }
        }
        // Unlike the other builders, this one leaves out the observacao key entirely when no
        // observation is marked.
        if (nCont > 0) {
            jsonItemRod.put("observacao", jsonArrayObservacao);
        }
        jsonArrayItens.put(jsonItemRod);
        oJsonAux.put("itens", jsonArrayItens);
        return oJsonAux;
    }

    /**
     * @param oConsumo objeto que contem a serie de produtos a lançar do combo
     * @return JSONObject contendo os dados do combo pedido pelo cliente
     * @throws Exception
     */
    private JSONObject montaObjetoCombinado(ProdutoPedido oConsumo) throws Exception {

        // The combo carries its class id and a fixed quantity of 1, because enviaPedido repeats
        // the object once per unit.
        ArrayList<Observacao> oListaObsImp = new ArrayList<Observacao>();
        JSONObject oJsonAux = new JSONObject();
        JSONArray jsonArrayObservacao = new JSONArray();
        JSONArray jsonArrayItens = new JSONArray();
        oJsonAux.put("tipo", "combo");

        oJsonAux.put("marchar", oConsumo.getMarchado());

        oJsonAux.put("id", oConsumo.getClasseID());
        oJsonAux.put("quantidade", 1);

        // Observations on the combo itself keep their list order, while each component's
        // observations below are sorted by send order.
        for (int i = 0; i < oConsumo.getObservacoes().size(); i++) {
            if (oConsumo.getObservacoes().get(i).isMarcado()) {
                jsonArrayObservacao.put(oConsumo.getObservacoes().get(i).getNmDescricao());
            }
        }
        oJsonAux.put("observacao", jsonArrayObservacao);

        // Each component goes out with its material code, its slot index in the combo and its own
        // marked observations.
        for (int j = 0; j < oConsumo.getItensCombinado().size(); j++) {
            ProdutoPedido oProd = oConsumo.getItensCombinado().get(j);
            JSONObject jsonItemCombo = new JSONObject();
            jsonItemCombo.put("codigo", oProd.getMaterialID());
            jsonItemCombo.put("slot_indice", oProd.getClasseCombo());
            JSONArray jsonArrayObservacaoCombo = new JSONArray();
            oListaObsImp.clear();
            oListaObsImp.addAll(oProd.getObservacoes());
            Collections.sort(oListaObsImp, Observacao.OrderByAscOrdemEnvio);//ordenar por ordem para envio e impressão

            for (int i = 0; i < oListaObsImp.size(); i++) {
                if (oListaObsImp.get(i).isMarcado()) {
                    jsonArrayObservacaoCombo.put(oListaObsImp.get(i).getNmDescricao());
                }
            }
            jsonItemCombo.put("observacao", jsonArrayObservacaoCombo);
            jsonArrayItens.put(jsonItemCombo);
        }
        oJsonAux.put("itens", jsonArrayItens);
        return oJsonAux;

    }


    /**
     * Envia os dados do consumidor para a venda controlada
     *
     * @return boolean
     * @throws Exception
     */
    public boolean enviaDadosConsumidor(Class pClass, String pCodigo, String pNumeroIdentificador, boolean pUsaIdentificador,
                                        String pModoVenda, Consumidor pConsumidor, String pUsuario, String pCompEmissor, Context pContext, String pLock) throws Exception {
        // Returns true when the status is below 400. Otherwise it returns false and stores the
        // server message.
        boolean lAux = true;
        String sUrlApenso;
        String sLockID;
        ConectorPagamento oConectorPagamento = new ConectorPagamento();
        // A lock passed in by the caller is reused. Otherwise a new payment lock is created
        // through ConectorPagamento and its id is used.
        if (pLock != null && pLock.length() > 0) {
            sLockID = pLock;
        } else {
            oConectorPagamento.criaLockDePagamento(pModoVenda, pCodigo, pNumeroIdentificador, pUsaIdentificador, 15, pUsuario, "comandas ", pCompEmissor, pContext);
            sLockID = oConectorPagamento.getLockID();
        }

        JSONObject oObjJsonEntrada = new JSONObject();
        JSONArray oObjItens = new JSONArray();
        // The customer object is added only when a CPF/CNPJ is present, and the items array is
        // always sent empty.
        if (!pConsumidor.getCpf().equals("")) {
            JSONObject oObjConsumidor = new JSONObject();
            if (!pConsumidor.getCpf().equals("")) {
                oObjConsumidor.put("cpf_cnpj", pConsumidor.getCpf());
            }
            if (!pConsumidor.getNome().equals("")) {
                oObjConsumidor.put("nome", pConsumidor.getNome());
            }
            if (!pConsumidor.getEmail().equals("")) {
                oObjConsumidor.put("email", pConsumidor.getEmail());
            }
            if (!pConsumidor.getEndereco().equals("")) {
                oObjConsumidor.put("endereco", pConsumidor.getEndereco());
            }
            oObjJsonEntrada.put("consumidor", oObjConsumidor);

        }

        oObjJsonEntrada.put("itens", oObjItens);
        sUrlApenso = "";
        sUrlApenso = sUrlApenso + "/caixa/?codigo=" + pCodigo;
        // Example: code "8" in mode "3" with identifier "4" and lock "L" gives
        // "/caixa/?codigo=8/4&modo_venda=3&lock_id=L".
        if (pModoVenda.equals("3") && pUsaIdentificador) {
            sUrlApenso = sUrlApenso + "/" + pNumeroIdentificador;
        }

        // Mode "5" is sent as "4", both in the URL and to the lock removal. The lock creation
        // above used the original mode.
        String pModoVenda2 = pModoVenda;
        if (pModoVenda2.equals("5")) {
            pModoVenda2 = "4";
        }

        sUrlApenso = sUrlApenso + "&modo_venda=" + pModoVenda2 + "&lock_id=" + sLockID;

        RestReturn oObjRetorno
                = RestCommunication.efetuaOperacaoRest(pClass, sUrlApenso,
                pUsuario, "PUT", oObjJsonEntrada.toString(), pCompEmissor, pContext);

        if (oObjRetorno.getCodigoRetorno() < 400) {
            sRetorno = oObjRetorno.getRetorno();
        } else {
            _sMensagem = oObjRetorno.getMensagemRetorno();
            lAux = false;
        }
        // The lock is removed after the request returns, whether the request succeeded or failed.
        // This also happens when the lock came from the caller.
        oConectorPagamento.deletaLockPagamento(pModoVenda2, pCodigo,
                pNumeroIdentificador, pUsaIdentificador, sLockID, pUsuario, pCompEmissor, pContext);

        return lAux;
    }

    /**
     * Envia o apelido do assento identificado, informando um novo nome para o assento
     * na controlada
     *
     * @return boolean
     * @throws Exception
     */
    public boolean enviaDadosApelido(String pCodigo, String pAssento, boolean pUsaIdentificador,
                                     String pModoVenda, String pApelido, String pUsuario, String pCompEmissor, Context pContext) throws Exception {
        // Posts an empty item list with the new nickname through enviaPedidoRest in non-grouped
        // form. The URL is therefore "/consumos/?codigo=...", with the seat appended in mode "3"
        // with identifier. Returns false and stores the message when the status is 400 or more.
        boolean lAux = true;

        JSONObject oObjJsonEntrada = new JSONObject();
        JSONArray oObjItens = new JSONArray();

        oObjJsonEntrada.put("itens", oObjItens);
        oObjJsonEntrada.put("apelido", pApelido);

        RestReturn oObjRetorno
                = enviaPedidoRest(ConectorEnviaPedido.class, pModoVenda, pUsaIdentificador, pCodigo, pAssento,
                "", pUsuario, oObjJsonEntrada.toString(), pCompEmissor, "", false, pContext);

        if (oObjRetorno.getCodigoRetorno() < 400) {
        } else {
            _sMensagem = oObjRetorno.getMensagemRetorno();
            lAux = false;
        }

        return lAux;
    }
}
