package oblevex.pksfalcao40.pedmais.rn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.pksfalcao40.pedmais.da.DAMaterial;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Updates local material prices from the ERP price table for the current sale mode.
 */
public class RNMateriais {
    /**
     * Mensagem de erro do retorno da chamada REST.
     */
    public String sMensagem = "";

    /**
     * Método para importar apenas o preço dos materiais do ERP C8 para o aplicativo.
     *
     * @param ctxApp Contexto da aplicação
     */
    public boolean importaPreco(Context ctxApp) throws Exception {
        try {
            String sModoVenda = Apoio.getTipoComanda();

            // The connection opened here is always closed in the finally block, including on early
            // return or exception.
            SQLiteDatabase sqliteConn = oblevex.conectorc8.Apoio.getDbConn(ctxApp);
            DAMaterial daMateriais = new DAMaterial(sqliteConn);

            StringBuilder sbEndPoint = new StringBuilder("/catalogos/tabeladepreco/?modo_venda=");

            // Mode "5" asks for the mode "4" price table.
            if (sModoVenda.equals("5"))
                sbEndPoint.append("4");
            else
                sbEndPoint.append(sModoVenda);

            RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class, sbEndPoint.toString(),
                    Apoio.getSenha(), "GET", "", Apoio.getAPIKEY(), ctxApp);

            if (rrRetorno.getCodigoRetorno() < 400) {
                //Sem problemas, atualiza tabela de preço dos materiais
                JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
                JSONArray jaDados = joRetorno.getJSONArray("dados");
                JSONObject joMaterial;

                for (int i = 0 ; i < jaDados.length() ; ++i) {
                    joMaterial = jaDados.getJSONObject(i);

                    // The code is read with get().toString(), so both numeric and text codes work.
                    // Mode "3" takes the "mesa" price and every other mode takes "ficha".
                    // Materials missing from the response keep their current price.
                    daMateriais.atualizaValorProduto(joMaterial.get("codigo").toString(),
                            sModoVenda.equals("3") ? joMaterial.getDouble("mesa") : joMaterial.getDouble("ficha"));
                }

                return true;
            }
            else
                //Retorno com erro (código >= 400), guarda mensagem de retorno
                sMensagem = rrRetorno.getMensagemRetorno();
        }
        finally {
            oblevex.conectorc8.Apoio.closeDb();
        }

        return false;
    }
}
