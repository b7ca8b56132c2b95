/*
 * Stores cancellation reasons in PKS_MOTIVO_CANCELAMENTO and lists them through DaoTable.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

public class DAMotivoDeCancelamento 
{
	/**
	 * Selects every row, with no filter or ordering, and returns the open table; the caller must
	 * dispose it.
	 */
	public DaoTable retornaMotivoDeCancelamento( SQLiteDatabase conn )
	{
		DaoTable select = new DaoTable( conn, "PKS_MOTIVO_CANCELAMENTO", true );
		select.select( null, null, null );

		return select;
	}
	
	/**
	 * iIdRegistro is stored as CD_ID and iIdCodigo as NR_CODIGO.
	 */
	public void inserirMotivoCancelamento( SQLiteDatabase conn, final int iIdRegistro,  final int iIdCodigo, final String DS_NOME ) throws SQLException
	{
		DaoTable select = null;
		
		try 
		{
			select = new DaoTable( conn, "PKS_MOTIVO_CANCELAMENTO", true );
					
			select.setContent( "CD_ID", iIdRegistro );
			select.setContent( "NR_CODIGO", iIdCodigo );
			select.setContent( "DS_NOME", DS_NOME );
			
			select.insert();
		}
		finally 
		{
			DaoTable.dispose( select );
		}
	}	
}
