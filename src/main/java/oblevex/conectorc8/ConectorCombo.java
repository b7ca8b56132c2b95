/*
 * Reads combo data from the local SQLite database through DACombo and maps the rows into Combo and
 * Material objects for the caller. Each method opens its own DaoTable query, reads or tests it,
 * and disposes it in a finally block, so the methods share no state and can be called in any
 * order. The two slot methods number the Materials they build by position with setIndiceSlotCombo.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorCombo {

    //Busca lista de combos
    public ArrayList<Combo> retornaListaCombo(SQLiteDatabase dbDBC8) throws Exception{

        DaoTable oListaCombos = null;
        ArrayList<Combo> aLstCombo = null;

        try {
            DACombo oDaoCombos = new DACombo();
            oListaCombos = oDaoCombos.retornaCombos(dbDBC8);
            // The list is created only after the query returns; if the query throws, the exception
            // propagates and no list is returned.
            aLstCombo = new ArrayList<>();

            while (!oListaCombos.isEoF()) {
                Combo oCombo = new Combo(oListaCombos.getInt("ID_COMBO"),
                        oListaCombos.getString("COD_COMB"), oListaCombos.getString("DESC_COMBO"));
                aLstCombo.add(oCombo);
            }
        }finally {
            DaoTable.dispose(oListaCombos);
        }
        return aLstCombo;
    }

    //Busca o slot dos itens do combo
    public ArrayList<Material> retornaListaClassesCombo(SQLiteDatabase dbDBC8, int idCombo) throws Exception{

        DaoTable oListaMateriais = null;
        ArrayList<Material> aLstMaterial = null;

        try {
            DACombo dComb = new DACombo();
            oListaMateriais = dComb.retornaSlotComboPrincipal(dbDBC8, idCombo);
            aLstMaterial = new ArrayList<>();

            int iCont = 0;

            while (!oListaMateriais.isEoF()) {
                Material oMatTemp = new Material();
                oMatTemp.setDescNome(oListaMateriais.getString("DS_DESCRICAO"));
                oMatTemp.setNrQuantidadeMaxima(oListaMateriais.getInt("NR_QUANTIDADE_MAXIMA"));
                oMatTemp.setNrQuantidadeMinima(oListaMateriais.getInt("NR_QUANTIDADE_MINIMA"));

                // FL_CLASSE equal to "1" marks a slot that stands for a whole class, so its id
                // comes from ID_CLASSE; any other value takes the material's NR_ID. The same test
                // sets the class flag just below.
                if(oListaMateriais.getString("FL_CLASSE").equals("1"))
                    oMatTemp.setNrId(oListaMateriais.getInt("ID_CLASSE"));
                else
                    oMatTemp.setNrId(oListaMateriais.getInt("NR_ID"));

                oMatTemp.setClasse(oListaMateriais.getString("FL_CLASSE").equals("1"));
                oMatTemp.setCdMaterial(oListaMateriais.getString("CD_MATERIAL"));
                oMatTemp.setNrPreco(oListaMateriais.getDouble("NR_PRECO"));
                oMatTemp.setPrecificacao(oListaMateriais.getString("DESC_PRECIFICACAO"));
                oMatTemp.setQuantificacao(oListaMateriais.getString("DESC_QUANTIFICACAO"));
                // FL_FRACIONADO is read as an integer here, and only the value 1 marks the
                // material as fractional.
                oMatTemp.setFracionado(oListaMateriais.getInt("FL_FRACIONADO") == 1);
                // iCont is the zero-based position of the slot in the returned list, so the first
                // slot gets 0 and the second gets 1.
                oMatTemp.setIndiceSlotCombo(iCont);

                aLstMaterial.add(oMatTemp);
                iCont++;
            }
        }finally {
            DaoTable.dispose(oListaMateriais);
        }
        return aLstMaterial;
    }

    public ArrayList<Material> retornaListaSlotPadrao(SQLiteDatabase dbDBC8, int idCombo) throws Exception{

        DaoTable oListaMateriais = null;
        ArrayList<Material> aLstMaterial = null;

        try {
            DACombo dComb = new DACombo();
            oListaMateriais = dComb.retornaSlotPadrao(dbDBC8, idCombo);
            aLstMaterial = new ArrayList<>();

            int iCont = 0;

            while (!oListaMateriais.isEoF()) {
                Material oMatTemp = new Material();
                oMatTemp.setDescNome(oListaMateriais.getString("DS_NOME"));

                // Here the class case is detected by a positive ID_CLASSE rather than by
                // FL_CLASSE, so an ID_CLASSE of 0 or less falls back to NR_ID.
                if(oListaMateriais.getInt("ID_CLASSE") > 0)
                    oMatTemp.setNrId(oListaMateriais.getInt("ID_CLASSE"));
                else
                    oMatTemp.setNrId(oListaMateriais.getInt("NR_ID"));

                oMatTemp.setCdMaterial(oListaMateriais.getString("CD_MATERIAL"));
                oMatTemp.setNrQuantidadeMinima(oListaMateriais.getInt("NR_QUANTIDADE_MINIMA"));
                oMatTemp.setNrPreco(oListaMateriais.getDouble("NR_PRECO"));
                oMatTemp.setIndiceSlotCombo(iCont);

                aLstMaterial.add(oMatTemp);
                iCont++;
            }
        }finally {
            DaoTable.dispose(oListaMateriais);
        }
        return aLstMaterial;
    }

    public String retornaNomeCombo(SQLiteDatabase dbDBC8, int idCombo) throws Exception{

        DaoTable oListaCombos = null;
        String sNome = "";

        try {
            DACombo oDaoCombos = new DACombo();
            oListaCombos = oDaoCombos.retornaDescricaoCombo(dbDBC8, idCombo);

            // Only the first row is read, and no row gives the empty string.
            if (!oListaCombos.isEoF()) {
                sNome = oListaCombos.getString("DESC_COMBO");
            }
        }finally {
            DaoTable.dispose(oListaCombos);
        }
        return sNome;
    }

    public boolean materialParaRodizio(SQLiteDatabase dbDBC8, int idCombo, int idMaterial) throws Exception{

        DaoTable oListaCombos = null;
        boolean isRodizio = false;

        try {
            DACombo oDaoCombos = new DACombo();
            // DACombo takes the material id before the combo id, which is the reverse of this
            // method's parameter order.
            oListaCombos = oDaoCombos.buscaMaterialRodizio(dbDBC8, idMaterial, idCombo);
            // Any row at all makes the result true; the row's columns are not read.
            isRodizio = !oListaCombos.isEoF();
        }finally {
            DaoTable.dispose(oListaCombos);
        }
        return isRodizio;
    }

}
