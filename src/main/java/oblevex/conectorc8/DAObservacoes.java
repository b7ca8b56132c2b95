/*
 * Saves and reads observation rows in PKS_OBSERVACOES, each tied to a material code and an integer
 * combo flag.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAObservacoes
{
	/**
	 * FL_COMBO is matched by equality when reading, so the same iFlCombo used here must be passed
	 * to retornaObservacaoProduto to get the row back.
	 */
	public void inserirObservacoes( SQLiteDatabase conn, final int iCdMaterial, final String DS_OBS, final String sDtAlt, final int iCdObs, final int iFlCombo ) throws SQLException
	{
		DaoTable select = null;		
		try {
			select = new DaoTable( conn, "PKS_OBSERVACOES", true );
			
			select.setContent( "CD_MATERIAL", iCdMaterial );
			select.setContent( "DS_OBS", DS_OBS );
			select.setContent( "DT_ALT", sDtAlt );
			select.setContent( "CD_OBS", iCdObs );
			select.setContent( "FL_COMBO", iFlCombo );
			
			select.insert();
		}finally 
		{
			DaoTable.dispose( select );
		}		
	}
	
	public DaoTable retornaObservacaoProduto( SQLiteDatabase conn, int iCdMaterial, int iFlCombo ) throws SQLException
	{
		final DaoTable select = new DaoTable( conn, "PKS_OBSERVACOES", true );
		
		// Both conditions must hold. Rows come ordered by CD_OBS, and the open table is left to
		// the caller to dispose.
		select.select( null, "CD_MATERIAL = " + iCdMaterial + " AND FL_COMBO = " + iFlCombo, "CD_OBS" );

		return select;
	}
}
