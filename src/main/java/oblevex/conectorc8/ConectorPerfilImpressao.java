/*
 * Loads print profiles from the local SQLite database through DAPerfilImpressao and maps each row
 * to a PerfilImpressao of code and description, or looks up one profile's description. Each result
 * set is disposed in finally.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorPerfilImpressao {

    public ArrayList<PerfilImpressao> retornaPerfisImpressao(SQLiteDatabase sqlConn, String sModoVenda) throws Exception{
        DaoTable rsPerfis = null;
        DAPerfilImpressao daPerfis;

        try{

            daPerfis = new DAPerfilImpressao();
            ArrayList<PerfilImpressao> arrayPerfis = new ArrayList<>();

            // Mode 5 is looked up as 4; the mode must be numeric, or Integer.valueOf throws
            // NumberFormatException.
            rsPerfis = daPerfis.retornaPerfisImpressao(sqlConn, Integer.valueOf(sModoVenda.equals("5") ? "4" : sModoVenda));
            while(!rsPerfis.isEoF()){
                arrayPerfis.add(new PerfilImpressao(rsPerfis.getInt("CD_PERFIL"),rsPerfis.getString("DS_PERFIL")));

            }

            return arrayPerfis;

        }finally{
            DaoTable.dispose(rsPerfis);
        }
    }

    public String retornaDescricaoPerfil(SQLiteDatabase sqlConn, int perfilId) throws Exception{
        DaoTable rsPerfis = null;
        DAPerfilImpressao daPerfis;

        try{
            daPerfis = new DAPerfilImpressao();
            rsPerfis = daPerfis.retornaDescricaoPerfil(sqlConn, perfilId);
            // An unknown perfilId yields an empty string rather than an exception.
            if(!rsPerfis.isEoF()) return rsPerfis.getString("DS_PERFIL");
            return "";

        }finally{
            DaoTable.dispose(rsPerfis);
        }
    }
}
