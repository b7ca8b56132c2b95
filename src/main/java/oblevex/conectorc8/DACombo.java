/*
 * Stores and reads combo slot rows in PKS_SLOT_COMBO through DaoTable, and fills
 * PKS_MATERIAL_RODIZIO from the slots whose pricing is rodizio. Insert methods fill one row and
 * dispose the DaoTable in a finally block, while query methods return the selected DaoTable still
 * open for the caller to read and dispose. percorreSlotRodizio starts the rodizio expansion: a
 * slot pointing at a class goes to percorreClasseRodizio, which descends PKS_HIERARQUIA
 * recursively, and a slot pointing at a material goes straight to insereMaterialRodizio. The
 * expansion only reads what is already stored, so slots and hierarchy rows must be inserted before
 * it runs.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DACombo {

    /**
     * Each call adds one row per slot, so a combo with several slots is stored as several rows
     * that repeat ID_COMBO, COD_COMB and DESC_COMBO; the finally block releases the DaoTable even
     * when insert throws.
     */
    public void inserirCombo(final SQLiteDatabase cn, int id_combo, String cod_comb, String desc_combo, int id_classe, int id_material, int id_slot,
                             String desc_slot, int nr_qtd_max, int nr_qtd_min, int nr_ordem, double nr_preco, String desc_precificacao, String desc_quantificacao) throws SQLException {
        DaoTable tbCombo = null;
        try {
            tbCombo = new DaoTable(cn, "PKS_SLOT_COMBO", true);
            tbCombo.setContent("ID_COMBO", id_combo);
            tbCombo.setContent("COD_COMB", cod_comb);
            tbCombo.setContent("DESC_COMBO", desc_combo);
            tbCombo.setContent("ID_CLASSE", id_classe);
            tbCombo.setContent("ID_MATERIAL", id_material);
            tbCombo.setContent("ID_SLOT", id_slot);
            tbCombo.setContent("DESC_SLOT", desc_slot);
            tbCombo.setContent("NR_QUANTIDADE_MAXIMA", nr_qtd_max);
            tbCombo.setContent("NR_QUANTIDADE_MINIMA", nr_qtd_min);
            tbCombo.setContent("NR_ORDEM", nr_ordem);
            tbCombo.setContent("NR_PRECO", nr_preco);
            tbCombo.setContent("DESC_PRECIFICACAO", desc_precificacao);
            tbCombo.setContent("DESC_QUANTIFICACAO", desc_quantificacao);
            tbCombo.insert();
        } finally {
            DaoTable.dispose(tbCombo);
        }

    }

    public DaoTable retornaCombos(final SQLiteDatabase cn) throws SQLException {
        // DISTINCT over the three combo columns collapses the per-slot rows, so a combo stored
        // with three slots gives one row, as long as its code and description are the same on
        // every slot.
        String[] colunas = new String[]{"DISTINCT ID_COMBO", "COD_COMB", "DESC_COMBO"};
        DaoTable tb = new DaoTable(cn, "PKS_SLOT_COMBO", true);
        tb.select(colunas, null, null);
        return tb;

    }

    public DaoTable retornaSlotComboPrincipal(final SQLiteDatabase cn, int Id_combo) throws SQLException {
        // A slot with ID_CLASSE 0 shows its own DESC_SLOT and FL_CLASSE 0, and any other value
        // shows the joined class name and FL_CLASSE 1; a NULL ID_CLASSE matches neither branch and
        // gives NULL in both columns.
        String[] colunas = new String[]{"(case when COMBO.ID_CLASSE = 0 then COMBO.DESC_SLOT when COMBO.ID_CLASSE != 0 then CLASSE.DS_NOME end) as DS_DESCRICAO",
                "(case when COMBO.ID_CLASSE = 0 then 0 when COMBO.ID_CLASSE != 0 then 1 end) as FL_CLASSE", "MATERIAL.NR_ID", "COMBO.ID_CLASSE", "COMBO.NR_QUANTIDADE_MINIMA", "COMBO.NR_QUANTIDADE_MAXIMA",
                "COMBO.NR_PRECO", "MATERIAL.FL_FRACIONADO", "MATERIAL.CD_MATERIAL", "COMBO.DESC_PRECIFICACAO", "COMBO.DESC_QUANTIFICACAO"};
        // Left joins keep slots with no matching class or material, and their joined columns come
        // back NULL.
        DaoTable tb = new DaoTable(cn, " PKS_SLOT_COMBO COMBO " +
                " LEFT JOIN PKS_CLASSE CLASSE ON COMBO.ID_CLASSE = CLASSE.NR_ID " +
                " LEFT JOIN PKS_MATERIAL MATERIAL ON COMBO.ID_MATERIAL = MATERIAL.NR_ID ", true);
        tb.select(colunas, " COMBO.ID_COMBO = " + Id_combo, " COMBO.NR_ORDEM ");
        return tb;
    }

    public DaoTable retornaSlotPadrao(final SQLiteDatabase cn, int id_combo) throws SQLException {
        String[] colunas = new String[]{"MATERIAL.CD_MATERIAL", "MATERIAL.DS_NOME", "MATERIAL.NR_ID", "COMBO.ID_CLASSE", "COMBO.NR_QUANTIDADE_MINIMA", "COMBO.NR_PRECO"};
        // The inner join drops any slot whose ID_MATERIAL has no PKS_MATERIAL row, so unlike the
        // query above, class slots without a matching material are left out.
        DaoTable tb = new DaoTable(cn, " PKS_SLOT_COMBO COMBO " +
                " INNER JOIN PKS_MATERIAL MATERIAL ON COMBO.ID_MATERIAL = MATERIAL.NR_ID ", true);
        tb.select(colunas, " COMBO.ID_COMBO = " + id_combo, " COMBO.NR_ORDEM ");
        return tb;
    }

    public DaoTable retornaDescricaoCombo(final SQLiteDatabase cn, int id_combo) throws SQLException {
        String[] colunas = new String[]{"DESC_COMBO"};
        DaoTable tb = new DaoTable(cn, "PKS_SLOT_COMBO", true);
        tb.select(colunas, "ID_COMBO = " + id_combo, null);
        return tb;

    }

    public void percorreSlotRodizio(final SQLiteDatabase cn) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_SLOT_COMBO", true);
        try {
            // DESC_PRECIFICACAO is upper-cased and compared with both an unaccented and an
            // accented spelling, so either form selects the slot.
            tb.select(null, "(UPPER(DESC_PRECIFICACAO) = 'RODIZIO') OR (UPPER(DESC_PRECIFICACAO) = 'RODÍZIO')", null);

            while (!tb.isEoF()) {
                // A non-zero ID_CLASSE means the slot offers a whole class, which is expanded into
                // its materials; zero means the slot names a single material.
                if (tb.getInt("ID_CLASSE") != 0) {
                    percorreClasseRodizio(cn, tb.getInt("ID_CLASSE"), tb.getInt("ID_COMBO"));
                } else {
                    insereMaterialRodizio(cn, tb.getInt("ID_MATERIAL"), tb.getInt("ID_COMBO"));
                }
            }
        } finally {
            DaoTable.dispose(tb);
        }
    }

    private void percorreClasseRodizio(final SQLiteDatabase cn, int id_classe, int id_combo) throws SQLException {
        DaoTable tb_hierarquia = new DaoTable(cn, "PKS_HIERARQUIA", true);
        try {
            tb_hierarquia.select(null, "NR_CLASSE_ID = " + id_classe, null);

            while (!tb_hierarquia.isEoF()) {
                // FL_CLASSE 1 marks a child class, which is descended with the same combo id, so a
                // class nested two levels down still adds its materials. Any other value is
                // inserted as a material. The hierarchy must not contain a cycle, since every
                // child class is descended again.
                if (tb_hierarquia.getInt("FL_CLASSE") == 1) {
                    percorreClasseRodizio(cn, tb_hierarquia.getInt("NR_ITEM_ID"), id_combo);
                } else {
                    insereMaterialRodizio(cn, tb_hierarquia.getInt("NR_ITEM_ID"), id_combo);
                }

            }
        } finally {
            DaoTable.dispose(tb_hierarquia);
        }

    }

    /**
     * Writes one link row with no duplicate check, so a material reached through two slots or two
     * class paths of the same combo is inserted twice.
     */
    private void insereMaterialRodizio(final SQLiteDatabase cn, int id_material, int id_combo) throws SQLException {
        DaoTable tb = null;
        try {
            tb = new DaoTable(cn, "PKS_MATERIAL_RODIZIO", true);
            tb.setContent("ID_MATERIAL", id_material);
            tb.setContent("ID_COMBO", id_combo);
            tb.insert();
        } finally {
            DaoTable.dispose(tb);
        }

    }

    public DaoTable buscaMaterialRodizio(final SQLiteDatabase cn, int id_combo, int id_material) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_MATERIAL_RODIZIO", true);
        // An empty result means the material is not linked to that rodizio combo.
        tb.select(null, "ID_COMBO = " + id_combo + " AND ID_MATERIAL = " + id_material, null);
        return tb;
    }

    public DaoTable buscaComboPorCodigo(final SQLiteDatabase cn, String codigo) {
        DaoTable tb = new DaoTable(cn, "PKS_SLOT_COMBO", true);
        // String.valueOf turns a null code into the text null, and doubling quotes keeps the code
        // inside the literal, so O'K becomes 'O''K'.
        tb.select(null, "COD_COMB = '" + String.valueOf(codigo).replace("'", "''") + "'", null);
        return tb;
    }
}
