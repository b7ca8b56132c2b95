/*
 * Answers configuration questions from two sources: permission queries sent to the server through
 * RestCommunication, and flag columns read from the local SQLite configuration through DAConfig.
 * Every local reader follows one pattern. It runs a DAConfig query, returns a default when the
 * table is at end of file, otherwise reads one column, and disposes the DaoTable in a finally
 * block. Boolean flags are stored as strings and count as true only when they equal exactly "1".
 * The class keeps no state, so each call runs its own query.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import oblevex.android.DaoTable;

//Busca as configurações do servidor e do banco local
public class ConectorConfig {

    /**
     * Asks the server for the TransferirItens permission in the given sale mode; the result is the
     * boolean read from dados.TransferirItens.
     */
    public boolean retornaConfiguracaoTransferencia(Context context, String modoVenda, String sSenha, String sApiKey) throws Exception {
        String url = "/permissoes/?id=TransferirItens&modo_venda=" + modoVenda;

        // The body is parsed whatever the status code, so an empty or non-JSON body throws
        // JSONException rather than returning false.
        RestReturn oRestReturn = RestCommunication.efetuaOperacaoRest(
                ConectorPagamento.class,
                url,
                sSenha,
                "GET", "", sApiKey, context);

        JSONObject oRetorno = new JSONObject(oRestReturn.getRetorno());
        JSONObject oDados = oRetorno.getJSONObject("dados");

        // org.json's get throws JSONException when TransferirItens is absent; a present value is
        // turned into text and handed to Apoio.convertToBoolean.
        Object oJsonTemp = oDados.get("TransferirItens");
        return (oJsonTemp != null) && Apoio.convertToBoolean(oJsonTemp.toString());
    }

    /**
     * Same request and parsing as retornaConfiguracaoTransferencia, applied to the
     * CancelarItemDeVenda permission key.
     */
    public boolean retornaConfiguracaoCancelamento(Context context, String modoVenda, String sSenha, String sApiKey) throws Exception {
        String url = "/permissoes/?id=CancelarItemDeVenda&modo_venda="+modoVenda;

        RestReturn oRestReturn = RestCommunication.efetuaOperacaoRest(
                ConectorPagamento.class,
                url,
                sSenha,
                "GET", "", sApiKey, context);

        JSONObject oRetorno = new JSONObject(oRestReturn.getRetorno());
        JSONObject oDados = oRetorno.getJSONObject("dados");

        Object oJsonTemp = oDados.get("CancelarItemDeVenda");
        return (oJsonTemp != null) && Apoio.convertToBoolean(oJsonTemp.toString());
    }

    /**
     * Reads the general configuration row through retornaConfiguracoes, the same query that
     * several readers below use for their own columns.
     */
    public boolean retornaPodeCancelarItemDeVenda(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            // No configuration row gives false; otherwise only the string "1" in
            // FL_CANCELAR_ITEM_VENDA gives true, so "0", "true" or an empty value all give false.
            return !oConfig.isEoF() && oConfig.getString("FL_CANCELAR_ITEM_VENDA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaReceberConta(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_RECEBER_CONTA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Mesa and Ficha access are separate columns, FL_ACESSO_MODO_MESA here and
     * FL_ACESSO_MODO_FICHA below, each read by its own call.
     */
    public boolean retornaAcessoModoMesa(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_ACESSO_MODO_MESA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaAcessoModoFicha(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_ACESSO_MODO_FICHA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaUtilizaMotivoCancelamento(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_UTILIZA_MOTIVO_CANCELAMENTO").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * The discount-by-value setting also has one column per mode: FL_USA_DESCONTO_VALOR_FICHA here
     * and FL_USA_DESCONTO_VALOR_MESA below.
     */
    public boolean retornaUtilizaDescontoValorFicha(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_USA_DESCONTO_VALOR_FICHA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaUtilizaDescontoValorMesa(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_USA_DESCONTO_VALOR_MESA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Uses the dedicated retornaUtilizaLocalEntrega query instead of the general configuration
     * query, but applies the same "1" rule.
     */
    public boolean retornaUtilizaLocalEntrega(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaUtilizaLocalEntrega(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_UTILIZA_LOCAL_ENTREGA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Returns the empty string, not null, when the query gives no row.
     */
    public String retornaNomeLocalEntrega(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        String sRetorno = "";
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaNomeLocalEntrega(dbDBC8);

            if(!oConfig.isEoF())
                sRetorno = oConfig.getString("DS_NOME_LOCAL_ENTREGA");
        }finally {
            DaoTable.dispose(oConfig);
        }
        return sRetorno;
    }

    /**
     * Subticket settings come from three dedicated queries in this class: this flag, the name and
     * the limit.
     */
    public boolean retornaUtilizaSubticket(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlUtilizaSubticket(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_UTILIZA_SUBTICKET").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public String retornaNomeSubticket(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        String sRetorno = "";
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaNomeSubticket(dbDBC8);

            if(!oConfig.isEoF()){
                sRetorno = oConfig.getString("DS_NOME_SUBTICKETS");
            }
        }finally {
            DaoTable.dispose(oConfig);
        }
        return sRetorno;
    }

    /**
     * With no row the limit is 0, so a stored 0 and a missing row give the same result.
     */
    public int retornaLimiteSubticket(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        int iRetorno = 0;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaLimiteSubticket(dbDBC8);

            if(!oConfig.isEoF()){
                iRetorno = oConfig.getInt("NR_LIMITE_SUBTICKETS");
            }
        }finally {
            DaoTable.dispose(oConfig);
        }
        return iRetorno;
    }

    /**
     * FL_UTILIZA_CHECKIN comes from its own query, while FL_PODE_FAZER_CHECKIN and
     * FL_PODE_FAZER_CHECKOUT further down are read from the general configuration row.
     */
    public boolean retornaUtilizaCheckin(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlUtilizaCheckin(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_UTILIZA_CHECKIN").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaUtilizacaoMarcha(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlUtilizaMarcha(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_USA_MARCHA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * FL_PEDE_NUMERO_PESSOAS here and FL_PEDE_PESSOAS below are separate columns read by separate
     * DAConfig queries.
     */
    public boolean retornaPedeNumeroPessoas(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlPedeNumeroPessoas(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_PEDE_NUMERO_PESSOAS").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Returns NR_ALERTA_QUANTIDADE_MESA as an int, or 0 when no row comes back.
     */
    public int retornaAlertaQuantidadeMesa(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        int iRetorno = 0;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaAlertaQuantidadeMesa(dbDBC8);

            if(!oConfig.isEoF()){
                iRetorno = oConfig.getInt("NR_ALERTA_QUANTIDADE_MESA");
            }
        }finally {
            DaoTable.dispose(oConfig);
        }
        return iRetorno;
    }

    /**
     * Returns the empty string when no row comes back.
     */
    public String retornaTipoLocalEntrega(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        String sRetorno = "";
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaTipoLocalEntrega(dbDBC8);

            if(!oConfig.isEoF()){
                sRetorno = oConfig.getString("DS_TIPO_LOCAL_ENTREGA");
            }
        }finally {
            DaoTable.dispose(oConfig);
        }
        return sRetorno;
    }

    public boolean retornaBloqueiaObsDigitada(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlBloqueiaObsDigitada(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_BLOQUEAR_OBS_DIGITADA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaCobraServicoConsumacao(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlCobraServicoConsumacao(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_COBRA_SERVICO_CONSUMACAO").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaUsaEnvioSuspenso(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlEnvioSuspenso(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_ENVIO_SUSPENSO").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaPedePessoas(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlPedePessoas(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_PEDE_PESSOAS").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Partial payment has one column per mode: FL_PAGAMENTO_PARCIAL for Mesa here and
     * FL_PAGAMENTO_PARCIAL_FICHA for Ficha below, each with its own query.
     */
    public boolean retornaPagamentoParcialMesa(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlPagamentoParcialMesa(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_PAGAMENTO_PARCIAL").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaPagamentoParcialFicha(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaFlPagamentoParcialFicha(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_PAGAMENTO_PARCIAL_FICHA").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaPodeFazerCheckin(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_PODE_FAZER_CHECKIN").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    public boolean retornaPodeFazerCheckout(SQLiteDatabase dbDBC8) throws Exception{
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString("FL_PODE_FAZER_CHECKOUT").equals("1");
        }finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Fetches the reseller's details from /api/licenca/. sUltimaConexao goes in the argument slot
     * that other callers in these files use for the password, and token goes in the API key slot.
     */
    public Revendedor retornaDadosRevendedor(Class classe, Context context, String token, String sUltimaConexao) throws Exception{
        Revendedor nRevendedor = new Revendedor();

        RestReturn oRestReturn = RestCommunication.efetuaOperacaoRest(
                classe,
                "/api/licenca/",
                sUltimaConexao,
                "GET", "", token, context
        );

        // A status of 400 or more, or an empty body, returns a Revendedor whose fields were never
        // set. Otherwise the body must hold dados.retorno.Revendedor with NomeFantasia and
        // Telefone, or getJSONObject and getString throw JSONException.
        if (oRestReturn.getCodigoRetorno() < 400) {
            if (!oRestReturn.getRetorno().equals("")) {
                JSONObject oJson = new JSONObject(oRestReturn.getRetorno());
                JSONObject oJsonDados = oJson.getJSONObject("dados");
                JSONObject oJsonRetorno= oJsonDados.getJSONObject("retorno");
                JSONObject oJsonRevendedor = oJsonRetorno.getJSONObject("Revendedor");

                nRevendedor.sNomeRevendedor = oJsonRevendedor.getString("NomeFantasia");
                nRevendedor.sTelefoneRevendedor = oJsonRevendedor.getString("Telefone");
            }
        }
        return nRevendedor;

    }

    /**
     * Generic form of the flag readers above: campo names a column of the general configuration
     * row, and the result follows the same rule, false with no row and true only for "1".
     */
    public boolean retornConfigBool(SQLiteDatabase dbDBC8, String campo) throws Exception {
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() && oConfig.getString(campo).equals("1");
        } finally {
            DaoTable.dispose(oConfig);
        }
    }

    /**
     * Returns 0 when there is no configuration row, otherwise the column read as a double, so a
     * stored 0 and a missing row look the same.
     */
    public double retornConfigDouble(SQLiteDatabase dbDBC8, String campo) throws Exception {
        DaoTable oConfig = null;
        try {
            DAConfig oDaoConfig = new DAConfig();
            oConfig = oDaoConfig.retornaConfiguracoes(dbDBC8);

            return !oConfig.isEoF() ? oConfig.getDouble(campo) : 0;
        } finally {
            DaoTable.dispose(oConfig);
        }

    }
}
