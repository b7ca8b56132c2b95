package oblevex.pksfalcao40.pedmais.rn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.pksfalcao40.pedmais.da.DACodigoBarras;
import oblevex.pksfalcao40.pedmais.model.CodigoDeBarras;

/**
 * Keeps the local barcode table in line with the ERP and reads from it.
 */
public class RNCodigoDeBarras {
    /**
     * Mensagem de erro do retorno da chamada REST.
     */
    public String sMensagem = "";

    /**
     * Método para retornar um código de barras da base local.
     *
     * @param ctxApp         Contexto da aplicação
     * @param sCodDeBarras   Código de barras
     * @return Objeto com os dados do CodigoDeBarras encontrado
     */
    public CodigoDeBarras retornaCodigoDeBarras(Context ctxApp, String sCodDeBarras) throws Exception {
        // The lookup result is built before the finally block runs, so closing the connection does
        // not affect the returned object.
        try {
            SQLiteDatabase sqliteConn = oblevex.conectorc8.Apoio.getDbConn(ctxApp);
            DACodigoBarras daCodigoBarras = new DACodigoBarras(sqliteConn);

            return daCodigoBarras.retornaCodigoDeBarras(sCodDeBarras);
        }
        finally {
            oblevex.conectorc8.Apoio.closeDb();
        }
    }

    /**
     * Método para importar os códigos de barras do ERP C8 para o aplicativo.
     *
     * @param ctxApp Contexto da aplicação
     */
    public boolean importaCodigoDeBarras(Context ctxApp) throws Exception {
        try {
            SQLiteDatabase sqliteConn = oblevex.conectorc8.Apoio.getDbConn(ctxApp);
            DACodigoBarras daCodigoBarras = new DACodigoBarras(sqliteConn);

            RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class, "/catalogos/codigosdebarras/",
                    oblevex.pksfalcao40.pedmais.util.Apoio.getSenha(), "GET", "",
                    oblevex.pksfalcao40.pedmais.util.Apoio.getAPIKEY(), ctxApp);

            // The table is cleared only after a successful response, so an error status keeps the
            // old data. If parsing or an insert fails after the delete, the table stays empty or
            // only partly filled.
            if (rrRetorno.getCodigoRetorno() < 400) {
                //Retorno sem erro (código < 400), limpa a tabela atual
                daCodigoBarras.deleta();

                //Sem problemas, popula a tabela de códigos de barras
                JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
                JSONArray jaDados = joRetorno.getJSONArray("dados");
                JSONObject joCodBarras;

                CodigoDeBarras cbReg;

                for (int i = 0 ; i < jaDados.length() ; ++i) {
                     joCodBarras = jaDados.getJSONObject(i);

                     cbReg = new CodigoDeBarras();
                     cbReg.sDsCodigoBarras = joCodBarras.getString("codigo_de_barras");
                     // material_id must be numeric, since getInt throws on anything else.
                     cbReg.iNrId = joCodBarras.getInt("material_id");

                     daCodigoBarras.inserir(cbReg);
                }

                // The finally block still closes the database when returning from here.
                return true;
            }
            else
                //Retorno com erro (código >= 400), guarda mensagem de retorno
                sMensagem = rrRetorno.getMensagemRetorno();
        }
        finally {
            oblevex.conectorc8.Apoio.closeDb();
        }

        // Only reached when the server answered with a status of 400 or more.
        return false;
    }
}
