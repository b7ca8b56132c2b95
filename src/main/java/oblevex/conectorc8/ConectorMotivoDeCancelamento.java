/*
 * Turns the cancellation reasons in the local database into MotivoDeCancelamento objects, mapping
 * CD_ID, NR_CODIGO and DS_NOME, and disposes the DaoTable even when reading fails; the caller
 * keeps ownership of the connection.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorMotivoDeCancelamento
{
    public ArrayList<MotivoDeCancelamento> retornaMotivosDeCancelamento(final SQLiteDatabase dbConn)
            throws Exception {
        DaoTable dt = null;
        try {
            final ArrayList<MotivoDeCancelamento> listaMotivos = new ArrayList<MotivoDeCancelamento>();

            final DAMotivoDeCancelamento dam = new DAMotivoDeCancelamento();

            dt = dam.retornaMotivoDeCancelamento(dbConn);

            while (!dt.isEoF()) {
                final MotivoDeCancelamento mc = new MotivoDeCancelamento();

                mc.iId = dt.getInt("CD_ID");
                mc.iCodigo = dt.getInt("NR_CODIGO");
                mc.sNome = dt.getString("DS_NOME");

                listaMotivos.add(mc);
            }

            return listaMotivos;
        } finally {
            DaoTable.dispose(dt);
        }
    }
}
