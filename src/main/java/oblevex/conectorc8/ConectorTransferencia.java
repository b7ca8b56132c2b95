/*
 * Moves sold items from one ticket to another with a single PUT to /consumos/. transfereItens
 * turns the items the operator marked into a JSON body and builds the origin, destination and mode
 * query. It reports failure through its return value and getMensagem. _sMensagem starts empty and
 * is set only by an HTTP error.
 */
package oblevex.conectorc8;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConectorTransferencia
{
    private String _sMensagem;

    public ConectorTransferencia()
    {
        _sMensagem = "";
    }

    public String getMensagem()
    {
        return _sMensagem;
    }

    public boolean transfereItens(Class classe,
                                  ArrayList<ProdutoVendido> alItens,
                                  String sSenha,
                                  String sTicketOrigem,
                                  String sSubticketOrigem,
                                  String sTicketDestino,
                                  String sSubticketDestino,
                                  String sModoVenda,
                                  boolean bUsaSubticket,
                                  String sChaveRest,
                                  Context ctx) throws Exception
    {
        boolean bRet = true;

        //Mounting the JSON array
        StringBuilder sbURI = new StringBuilder();
        JSONArray jArray = new JSONArray();

        for (ProdutoVendido item : alItens)
        {
            if (item.getMarcado()) //did the operator check this one?
            {
                JSONObject jObjectAux = new JSONObject();

                jObjectAux.put("indice", item.getItemId());

                // A combo sends the quantity of its first combined item, not its own. A combo with
                // no combined items sends only its index.
                if (item.getCombo())
                {
                    if (item.getItensCombinado().size() > 0)
                        jObjectAux.put("quantidade", item.getItensCombinado().get(0).getNuQuantidade());
                }
                else
                    jObjectAux.put("quantidade", item.getNuQuantidade());

                jArray.put(jObjectAux);
            }
        }

        //setting the json array to the body of the message
        JSONObject jMessage = new JSONObject();
        // Example body: {"itens":[{"indice":7,"quantidade":2}]}. With no marked items the array is
        // empty and the request is still sent.
        jMessage.put("itens", jArray);

        sbURI.append("/consumos/?codigo=").append(sTicketOrigem);

        // With bUsaSubticket in mode "3", the subticket codes are appended to both ticket codes, for
        // example "codigo=12/2&codigo_destino=15/1".
        if ( bUsaSubticket && ( sModoVenda.equals("3") ) )
            sbURI.append("/").append(sSubticketOrigem);

        sbURI.append("&codigo_destino=").append(sTicketDestino);

        if ( bUsaSubticket && ( sModoVenda.equals("3") ) )
            sbURI.append("/").append(sSubticketDestino);

        sbURI.append("&modo_venda=").append(sModoVenda);

        // sSenha goes in the third argument, the slot where the other connectors pass their
        // PedPlus key.
        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    sbURI.toString(),
                                                                    sSenha,
                                                                    "PUT",
                                                                    jMessage.toString(),
                                                                    sChaveRest,
                                                                    ctx);
        if (rrRetorno.getCodigoRetorno() >= 400)
            _sMensagem = rrRetorno.getMensagemRetorno();

        // The result follows the stored message, which is never cleared. After one failure, every
        // later call on the same instance also returns false.
        if (_sMensagem.length() > 0)
            bRet = false;

        return bRet;
    }
}
