package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAControle {

    /**
     * The deletes run one after another with no transaction here, so if one throws, the tables
     * after it in this list keep their rows while those before it are already empty. Config,
     * combo, hierarchy and rodizio tables are all cleared, so their data must be inserted again
     * afterwards.
     */
    public void limpaTabelas(final SQLiteDatabase cn) throws SQLException {
        DaoTable slot_combo = new DaoTable(cn, " PKS_SLOT_COMBO ", true); slot_combo.delete();
        DaoTable tbRegioes = new DaoTable(cn, " PKS_REGIOES ", true); tbRegioes.delete();
        DaoTable tbPagamento = new DaoTable(cn, " PKS_PAGAMENTO ", true); tbPagamento.delete();
        DaoTable tbObservacoes = new DaoTable(cn, " PKS_OBSERVACOES ", true); tbObservacoes.delete();
        DaoTable tbMaterial = new DaoTable(cn, " PKS_MATERIAL ", true); tbMaterial.delete();
        DaoTable tbHierarquia = new DaoTable(cn, " PKS_HIERARQUIA ", true); tbHierarquia.delete();
        DaoTable tbClasse = new DaoTable(cn, " PKS_CLASSE ", true); tbClasse.delete();
        DaoTable tbLayout = new DaoTable(cn, " PKS_LAYOUT ", true); tbLayout.delete();
        DaoTable tbConfig = new DaoTable(cn, " PKS_CONFIG ", true); tbConfig.delete();
        DaoTable tbPerfilImpress = new DaoTable(cn, " PKS_PERFIL_IMPRESSAO ", true); tbPerfilImpress.delete();
        DaoTable tbFuncionario = new DaoTable(cn, " PKS_FUNCIONARIOS ", true); tbFuncionario.delete();
        DaoTable tbMaterialRodizio = new DaoTable(cn, " PKS_MATERIAL_RODIZIO ", true); tbMaterialRodizio.delete();
        DaoTable tbPontoVenda = new DaoTable(cn, " PKS_PONTO_VENDA ", true); tbPontoVenda.delete();
        DaoTable tbMotivoCancelamento = new DaoTable(cn, " PKS_MOTIVO_CANCELAMENTO ", true); tbMotivoCancelamento.delete();
        DaoTable tbDesconto = new DaoTable(cn, " PKS_DESCONTOS ", true); tbDesconto.delete();
        DaoTable tbPerfilCheckin = new DaoTable(cn, " PKS_PERFIL_CHECKIN ", true); tbPerfilCheckin.delete();
    }

}
