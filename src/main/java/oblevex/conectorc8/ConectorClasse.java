/*
 * Turns the rows of the local classes table into Material objects flagged as classes, so classes
 * can be handled in the same list type as ordinary materials. Only the id, name and change date
 * come from the row. Every other field gets a fixed empty, zero or false value.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorClasse {

    //Busca lista de grupo de materiais
    public ArrayList<Material> retornaListaMaterial(SQLiteDatabase dbDBC8) throws Exception{

        DaoTable oListaClasse = null;
        ArrayList<Material> aLstMaterial = null;

        try {
            // The list is created before the query, so a table with no rows yields an empty list
            // rather than null.
            aLstMaterial = new ArrayList<>();

            DAClasses oDaoClasses = new DAClasses();
            oListaClasse = oDaoClasses.retornaClasses(dbDBC8);

            while (!oListaClasse.isEoF()) {
                // isClasse is passed as true and isFixo as false; the two trailing empty strings
                // fill the last constructor parameters.
                Material oMat = new Material(
                        oListaClasse.getInt("NR_ID")    //int nrId
                        , 0                             //int nrAplicacao
                        , ""                            //String cdMaterial
                        , oListaClasse.getString("DS_NOME")   //String descNome
                        , ""                            //String xml
                        , 0.0                           //double nrPreco
                        , 0.0                           //double nrVisor
                        , 0                             //int nrQuantidadeMaxima
                        , oListaClasse.getString("DT_ALT") //String dtAlteracao
                        , ""                            //String descQuantificacao
                        , true                          //boolean isClasse
                        , false                         //boolean flFracionado
                        , false                         //boolean isFixo
                        , "", ""
                );

                aLstMaterial.add(oMat);
            }
        }finally {
            // Runs in finally so the table is disposed even when building a Material throws.
            DaoTable.dispose(oListaClasse);
        }
        return aLstMaterial;
    }
}
