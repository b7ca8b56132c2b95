package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAConfig {

    /**
     * No filter is given, so every PKS_CONFIG row comes back with only this column; all the
     * single-column getters below follow the same pattern.
     */
    public DaoTable retornaUtilizaLocalEntrega(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_UTILIZA_LOCAL_ENTREGA"}, null, null);
        return tb;
    }

    public DaoTable retornaNomeLocalEntrega(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"DS_NOME_LOCAL_ENTREGA"}, null, null);
        return tb;
    }

    /**
     * Parameters do not always map to columns by name: fl_reimpressao_mesa and
     * fl_reimpressao_ficha go to FL_ACESSO_MODO_MESA and FL_ACESSO_MODO_FICHA, ds_local_de_entrega
     * goes to DS_TIPO_LOCAL_ENTREGA, fl_aplicar_desconto_* go to FL_CONCEDER_DESCONTO_*, and
     * fl_desconto_* go to FL_USA_DESCONTO_*. The three service percentages are stored unchanged in
     * PCT_SERVICO_1 to PCT_SERVICO_3.
     */
    public void inserirConfig(final SQLiteDatabase cm, String nomeSubtickets, int limiteSubtickets, boolean utilizaSubticket, boolean utilizaLocEntr, String ds_nome_local_entrega, boolean fl_utilizaCheckin,
                              int nr_alerta_qtde_mesa, boolean fl_pedeNumeroPessoas, String ds_local_de_entrega, boolean fl_bloqueiaObsDigitada, boolean fl_cobraServicoConsumacao, boolean fl_envio_suspenso,
                              boolean fl_pedePessoas, boolean fl_pagamentoParcial, boolean fl_pagamentoParcialFicha, boolean fl_usa_marcha, boolean fl_utiliza_motivo_cancelamento, boolean fl_cancelar_item_venda,
                              boolean fl_receber_conta, boolean fl_reimpressao_mesa, boolean fl_reimpressao_ficha, boolean fl_pode_fazer_checkin, boolean fl_pode_fazer_checkout, boolean fl_desconto_valor,
                              boolean fl_desconto_percentual, boolean fl_aplicar_desconto_percentual, boolean fl_aplicar_desconto_valor, double pct_servico_um, double pct_servico_dois, double pct_servico_tres) throws SQLException {
        DaoTable tb = null;
        try {
            tb = new DaoTable(cm, "PKS_CONFIG", true);
            // The subticket name is stored upper-cased, so mesa is saved as MESA. A null name
            // throws NullPointerException here, before any row is inserted.
            tb.setContent("DS_NOME_SUBTICKETS", nomeSubtickets.toUpperCase());
            tb.setContent("NR_LIMITE_SUBTICKETS", limiteSubtickets);
            tb.setContent("FL_UTILIZA_SUBTICKET", utilizaSubticket);
            tb.setContent("DS_NOME_LOCAL_ENTREGA", ds_nome_local_entrega);
            tb.setContent("FL_UTILIZA_LOCAL_ENTREGA", utilizaLocEntr);
            tb.setContent("FL_UTILIZA_CHECKIN", fl_utilizaCheckin);
            tb.setContent("NR_ALERTA_QUANTIDADE_MESA", nr_alerta_qtde_mesa);
            tb.setContent("FL_PEDE_NUMERO_PESSOAS", fl_pedeNumeroPessoas);
            tb.setContent("DS_TIPO_LOCAL_ENTREGA", ds_local_de_entrega);
            tb.setContent("FL_BLOQUEAR_OBS_DIGITADA", fl_bloqueiaObsDigitada);
            tb.setContent("FL_COBRA_SERVICO_CONSUMACAO", fl_cobraServicoConsumacao);
            tb.setContent("FL_ENVIO_SUSPENSO", fl_envio_suspenso);
            tb.setContent("FL_PEDE_PESSOAS", fl_pedePessoas);
            tb.setContent("FL_PAGAMENTO_PARCIAL", fl_pagamentoParcial);
            tb.setContent("FL_PAGAMENTO_PARCIAL_FICHA", fl_pagamentoParcialFicha);
            tb.setContent("FL_USA_MARCHA", fl_usa_marcha);
            tb.setContent("FL_UTILIZA_MOTIVO_CANCELAMENTO", fl_utiliza_motivo_cancelamento);
            tb.setContent("FL_CANCELAR_ITEM_VENDA", fl_cancelar_item_venda);
            tb.setContent("FL_RECEBER_CONTA", fl_receber_conta);
            tb.setContent("FL_ACESSO_MODO_MESA", fl_reimpressao_mesa);
            tb.setContent("FL_ACESSO_MODO_FICHA", fl_reimpressao_ficha);
            tb.setContent("FL_PODE_FAZER_CHECKIN", fl_pode_fazer_checkin);
            tb.setContent("FL_PODE_FAZER_CHECKOUT", fl_pode_fazer_checkout);
            tb.setContent("FL_CONCEDER_DESCONTO_VALOR", fl_aplicar_desconto_valor);
            tb.setContent("FL_CONCEDER_DESCONTO_PERCENTUAL", fl_aplicar_desconto_percentual);
            tb.setContent("FL_USA_DESCONTO_PERCENTUAL", fl_desconto_percentual);
            tb.setContent("FL_USA_DESCONTO_VALOR", fl_desconto_valor);
            tb.setContent("PCT_SERVICO_1", pct_servico_um);
            tb.setContent("PCT_SERVICO_2", pct_servico_dois);
            tb.setContent("PCT_SERVICO_3", pct_servico_tres);
            // A single insert writes every column at once, and the finally block disposes the
            // DaoTable even if the insert fails.
            tb.insert();
        } finally {
            DaoTable.dispose(tb);
        }
    }

    public DaoTable retornaFlUtilizaSubticket(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_UTILIZA_SUBTICKET"}, null, null);
        return tb;
    }

    public DaoTable retornaFlUtilizaCheckin(SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_UTILIZA_CHECKIN"}, null, null);
        return tb;
    }

    public DaoTable retornaFlUtilizaMarcha(SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_USA_MARCHA"}, null, null);
        return tb;
    }

    public DaoTable retornaFlPedeNumeroPessoas(SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_PEDE_NUMERO_PESSOAS"}, null, null);
        return tb;
    }

    public DaoTable retornaNomeSubticket(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"DS_NOME_SUBTICKETS"}, null, null);
        return tb;
    }

    public DaoTable retornaLimiteSubticket(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"NR_LIMITE_SUBTICKETS"}, null, null);
        return tb;
    }

    /**
     * The stored number is returned unchanged with no default applied, so an empty table gives a
     * result with no rows.
     */
    public DaoTable retornaAlertaQuantidadeMesa(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"NR_ALERTA_QUANTIDADE_MESA"}, null, null);
        return tb;
    }

    public DaoTable retornaTipoLocalEntrega(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"DS_TIPO_LOCAL_ENTREGA"}, null, null);
        return tb;
    }

    public DaoTable retornaFlBloqueiaObsDigitada(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_BLOQUEAR_OBS_DIGITADA"}, null, null);
        return tb;
    }

    public DaoTable retornaFlCobraServicoConsumacao(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_COBRA_SERVICO_CONSUMACAO"}, null, null);
        return tb;
    }

    public DaoTable retornaFlEnvioSuspenso(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_ENVIO_SUSPENSO"}, null, null);
        return tb;
    }

    public DaoTable retornaFlPedePessoas(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_PEDE_PESSOAS"}, null, null);
        return tb;
    }

    /**
     * Reads the column that inserirConfig fills from fl_pagamentoParcial; the ficha variant below
     * reads a separate column.
     */
    public DaoTable retornaFlPagamentoParcialMesa(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_PAGAMENTO_PARCIAL"}, null, null);
        return tb;
    }

    public DaoTable retornaFlPagamentoParcialFicha(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(new String[]{"FL_PAGAMENTO_PARCIAL_FICHA"}, null, null);
        return tb;
    }

    /**
     * Selects every column of every PKS_CONFIG row in one query, unlike the getters above, which
     * each return one column.
     */
    public DaoTable retornaConfiguracoes(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_CONFIG", true);
        tb.select(null, null, null);
        return tb;
    }
}
