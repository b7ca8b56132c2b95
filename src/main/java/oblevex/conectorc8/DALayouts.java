package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DALayouts {

    /**
     * dsCodigo is a String but goes into NR_CODIGO, which retornaProdutosLayout joins to
     * PKS_MATERIAL.CD_MATERIAL; nrItemId is the value that query joins to PKS_CLASSE.NR_ID.
     */
    public void inserirLayouts(final SQLiteDatabase cn, String dsCodigo, String dsDescricao, String dsImagem, int nrItemId, String dsLayout, int nrLayout, int nrTipoLayout, int nrOrdem, String dsTipoBotao, int nrVenda, String dsCorBotao, String dsCorLetra) throws SQLException {
        DaoTable tb = null;
        try {
            tb = new DaoTable(cn, "PKS_LAYOUT", true);
            tb.setContent("NR_CODIGO", dsCodigo);
            tb.setContent("DS_DESCRICAO", dsDescricao);
            tb.setContent("DS_IMAGEM", dsImagem);
            tb.setContent("NR_ITEM_ID", nrItemId);
            tb.setContent("DS_LAYOUT", dsLayout);
            tb.setContent("NR_LAYOUT", nrLayout);
            tb.setContent("NR_LAYOUT_TIPO", nrTipoLayout);
            tb.setContent("NR_ORDEM", nrOrdem);
            tb.setContent("DS_TIPO_BOTAO", dsTipoBotao);
            tb.setContent("NR_VENDA", nrVenda);
            tb.setContent("DS_COR_BOTAO", dsCorBotao);
            tb.setContent("DS_COR_LETRA", dsCorLetra);
            tb.insert();

        } finally {
            DaoTable.dispose(tb);
        }
    }

    public DaoTable retornaLayouts(final SQLiteDatabase cn) throws SQLException {
        // DISTINCT over name and number gives one row per layout, so twenty buttons in layout 3
        // yield a single row for layout 3, as long as DS_LAYOUT is the same on all of them.
        String[] colunas = new String[]{"DISTINCT DS_LAYOUT", "NR_LAYOUT"};
        DaoTable tb = new DaoTable(cn, "PKS_LAYOUT", true);
        tb.select(colunas, null, null);
        return tb;
    }

    public DaoTable retornaDescricaoLayouts(final SQLiteDatabase cn, int layout) throws SQLException {
        String[] colunas = new String[]{"NR_LAYOUT", "DS_LAYOUT"};
        DaoTable tb = new DaoTable(cn, "PKS_LAYOUT", true);
        // Every button row of the layout matches, so the same number and name come back once per
        // button.
        tb.select(colunas, "NR_LAYOUT = " + layout, null);
        return tb;
    }

    public DaoTable retornaProdutosLayout(final SQLiteDatabase cn, int NrLayout) throws SQLException {
        // Layout columns are aliased to CD_MATERIAL, NR_ID and DS_NOME, so the rows carry the same
        // column names as material rows. A button whose DS_TIPO_BOTAO is L gets FL_CLASSE as the
        // text 1, and any other value gets 0.
        String[] colunas = new String[]{" nr_codigo as CD_MATERIAL ", " nr_item_id as NR_ID ", " lay.ds_descricao as DS_NOME ",
                " lay.ds_cor_botao ", " lay.ds_cor_letra ", " lay.ds_tipo_botao ", " mat.ds_unidade ",
                " mat.nr_preco ", " mat.nr_local_impressao ", " mat.dt_alt ", " mat.fl_obs ",
                " mat.fl_fracionado ", " mat.fl_vende_no_combo ", " (case when ds_tipo_botao = \'L\' then \'1\' else \'0\' end) as FL_CLASSE "};
        // Left joins keep buttons with no matching material, whose mat columns come back NULL;
        // rows are ordered by the button's NR_ORDEM.
        DaoTable tb = new DaoTable(cn, " pks_layout lay left join pks_classe class on class.nr_id = lay.nr_item_id " +
                " left join pks_material mat on mat.cd_material = lay.nr_codigo ", true);
        tb.select(colunas, " lay.nr_layout = " + NrLayout, " lay.nr_ordem  ");
        return tb;
    }


}
