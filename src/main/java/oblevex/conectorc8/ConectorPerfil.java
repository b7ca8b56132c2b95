/*
 * Reads the check-in profiles through DAPerfilFicha on a connection from Apoio, and closes the
 * database in finally even when the query throws.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.ComboInfo;

public class ConectorPerfil {

    public ArrayList<ComboInfo> retornaPerfilCheckin(Context cContext) throws Exception{
        try{
            SQLiteDatabase sqlConn = Apoio.getDbConn(cContext);
            return new DAPerfilFicha().retornaPerfisDeFicha(sqlConn);
        }finally{
            Apoio.closeDb();
        }
    }
}
