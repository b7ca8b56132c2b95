/*
 * Stores check-in profiles in PKS_PERFIL_CHECKIN and turns them into ComboInfo entries.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DaoTable;

public class DAPerfilFicha
{
	public void inserirPerfilFicha(SQLiteDatabase conn, final int iNrId, final String sDsNome) throws SQLException
	{
		DaoTable select = null;

		try{
			select = new DaoTable( conn, "PKS_PERFIL_CHECKIN", true );
			select.setContent( "NR_ID", iNrId);
			select.setContent( "DS_DESCRICAO", sDsNome);
			select.insert();
		}finally{
			DaoTable.dispose( select );
		}
	}

	/**
	 * Reads all profiles ordered by DS_DESCRICAO. Each ComboInfo gets the description first and
	 * NR_ID as text second, so id 7 becomes "7". The table is disposed in finally once the list is
	 * complete, and also when a read throws.
	 */
	public ArrayList<ComboInfo> retornaPerfisDeFicha(SQLiteDatabase conn)
	{
		DaoTable select = null;

		try{
			select = new DaoTable(conn, "PKS_PERFIL_CHECKIN", true);
			select.select(null, null, "DS_DESCRICAO");
			ArrayList<ComboInfo> arrComboPerfilFicha = new ArrayList<>();

			while (!select.isEoF()){
                ComboInfo currentComboPerfilFicha = new ComboInfo(select.getString("DS_DESCRICAO"), "" + select.getInt("NR_ID"));

				arrComboPerfilFicha.add(currentComboPerfilFicha);
			}
			return arrComboPerfilFicha;
		}finally{
			DaoTable.dispose(select);
		}
	}
}
