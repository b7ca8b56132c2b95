/*
 * Records payments against a ticket in PKS_PAGAMENTOS and reads or deletes them by the pair of
 * comanda type and ticket. inserirPagamento copies the fields of a Pagamentos object into one row.
 * The other two methods build the same text filter, with quotes doubled by escapaTexto.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

public class DAPagamento
{
	public void inserirPagamento( SQLiteDatabase conn, Pagamentos pgto) throws SQLException
	{
		DaoTable select = null;
		
		try
		{
			select = new DaoTable( conn, "PKS_PAGAMENTOS", true);

			select.setContent( "DS_TIPO_PAGAMENTO", pgto.sTipoPagamento );
			select.setContent( "DS_TIPO_COMANDA", pgto.sTipoComanda );
			select.setContent( "DS_TICKET", pgto.sTicket );
			select.setContent( "NR_STATUS_PAGAMENTO", pgto.iStatusPagamento );
			select.setContent( "NR_VALOR", pgto.dValor );
			select.setContent( "DS_DATA", pgto.sData );
			select.setContent( "DS_CARTAO", pgto.sNumeroCartao );
			select.setContent( "DS_BANDEIRA", pgto.sBandeira );

			select.insert();
		}
		finally
		{
			DaoTable.dispose( select );
		}
	}

	/**
	 * Returns the open table for the caller to read and dispose. A null argument becomes the text
	 * 'null' in the filter, because Java concatenation turns null into "null".
	 */
	public DaoTable retornaPagamentos ( SQLiteDatabase conn, String sTipoComanda, String sTicket )throws SQLException
	{
		final DaoTable select = new DaoTable( conn, "PKS_PAGAMENTOS", true );

		select.select( null
					 , "DS_TIPO_COMANDA = '" + escapaTexto( sTipoComanda ) + "' AND DS_TICKET = '" + escapaTexto( sTicket ) + "'"
					 , null
					 );

		return select;
	}

	public DaoTable deletaPagamentosTicket ( SQLiteDatabase conn, String sTipoComanda, String sTicket )throws SQLException
	{
		final DaoTable select = new DaoTable( conn, "PKS_PAGAMENTOS", true );

		// Uses the same filter as retornaPagamentos, so the rows that method would list are the
		// ones deleted; the returned table is not disposed here.
		select.delete( "DS_TIPO_COMANDA = '" + escapaTexto( sTipoComanda ) + "' AND DS_TICKET = '" + escapaTexto( sTicket ) + "'" );

		return select;
	}

	// duplica as aspas simples para que o valor não quebre o literal SQL
	private static String escapaTexto( String sValor )
	{
		// For example, ab'c becomes ab''c, and null stays null.
		return sValor == null ? null : sValor.replace( "'", "''" );
	}
}
