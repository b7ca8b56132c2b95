/*
 * Keeps the text of the last load in PKS_ULTIMA_CARGA. inserirUltimaCarga adds a row,
 * atualizaUltimaCarga rewrites DS_ULTIMA_CARGA without a filter, and resgataUltimaCarga reads the
 * value back.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAUltimaCarga 
{
	public void inserirUltimaCarga( SQLiteDatabase conn, final String sDsUltimaCarga ) throws SQLException
	{
		DaoTable select = null;
		
		try {
			select = new DaoTable( conn, "PKS_ULTIMA_CARGA", true );
			
			select.setContent( "DS_ULTIMA_CARGA", sDsUltimaCarga );
			
			select.insert();
		}
		finally 
		{
			DaoTable.dispose( select );
		}
	}
	
	public void atualizaUltimaCarga( SQLiteDatabase conn, final String sDsUltimaCarga ) throws SQLException
	{
		DaoTable select = null;
		
		try {
			select = new DaoTable( conn, "PKS_ULTIMA_CARGA", true );
			
			select.setContent( "DS_ULTIMA_CARGA", sDsUltimaCarga );
			
			// Passes no filter. An update has no row to change when the table is empty, so
			// inserirUltimaCarga must run first for a value to be kept.
			select.update( null );
		}
		finally 
		{
			DaoTable.dispose( select );
		}
	}
	
	public String resgataUltimaCarga( SQLiteDatabase conn ) throws SQLException 
	{
		DaoTable select = null;
		
		try 
		{
			select = new DaoTable( conn, "PKS_ULTIMA_CARGA", true );
			
			select.select( null, null, null );
			// An empty table yields "" instead of a read past the end; otherwise the first row's
			// value is returned.
			if (select.isEoF())
			{
				return "";
			}
				
			return select.getString("DS_ULTIMA_CARGA");
		}
		finally 
		{
			DaoTable.dispose( select );
		}
	}

}
