/*
 * Saves print profiles in PKS_PERFIL_IMPRESSAO and reads them back by sale mode or by profile
 * code.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAPerfilImpressao
{
	public void inserirPerfilImpressao( SQLiteDatabase conn, final int iCdPerfil, final String sDsPerfil, final int iNrModoVenda ) throws SQLException
	{
		DaoTable select = null;
		
		try {
			select = new DaoTable( conn, "PKS_PERFIL_IMPRESSAO", true );
			
			select.setContent( "CD_PERFIL", iCdPerfil );
			select.setContent( "DS_PERFIL", sDsPerfil );
			select.setContent( "NR_MODO_VENDA", iNrModoVenda );
			
			select.insert();
		}finally 
		{
			DaoTable.dispose( select );
		}
	}
	
	public DaoTable retornaPerfisImpressao( SQLiteDatabase conn, int NrModo ) throws SQLException 
	{
		final DaoTable select = new DaoTable( conn, "PKS_PERFIL_IMPRESSAO", true );
		
		// For NrModo 2, the rows returned have NR_MODO_VENDA 2, -1 or NULL, ordered by CD_PERFIL.
		// The explicit IS NULL is needed because NULL never equals a number in SQL.
		select.select( null, "NR_MODO_VENDA = " + NrModo + " OR NR_MODO_VENDA = -1  OR NR_MODO_VENDA IS NULL ", "CD_PERFIL" );

		return select;
	}
	
	/**
	 * Returns the open table filtered to one CD_PERFIL, and the caller must dispose it.
	 */
	public DaoTable retornaDescricaoPerfil( SQLiteDatabase conn, final int CdPerfil ) throws SQLException
	{
		final DaoTable select = new DaoTable( conn, "PKS_PERFIL_IMPRESSAO", true );
		
		select.select( null, "CD_PERFIL = " + CdPerfil, null );

		return select;
	}

}
