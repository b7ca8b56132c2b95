/*
 * Stores points of sale in PKS_PONTO_VENDA and lists them ordered by ID_PONTO.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

public class DAPontosVendas
{
	/**
	 * Returns the whole table open and sorted by ID_PONTO. Unlike the insert, nothing disposes it
	 * here, so the caller must.
	 */
	public DaoTable retornaPontosDeVenda( SQLiteDatabase conn ) throws SQLException 
	{
		final DaoTable select = new DaoTable( conn, "PKS_PONTO_VENDA", true );
		select.select( null, null, "ID_PONTO" );

		return select;
	}
	
	public void inserirPontoDeVenda( SQLiteDatabase conn, final int iIdPonto, final String sDsNome ) throws SQLException
	{
		DaoTable select = null;
		
		try {
			select = new DaoTable( conn, "PKS_PONTO_VENDA", true );
			
			select.setContent( "ID_PONTO", iIdPonto );
			select.setContent( "DS_NOME", sDsNome );
			
			select.insert();
		}finally 
		{
			DaoTable.dispose( select );
		}
	}	
}
