/*
 * Reads and writes payment-method rows in the PKS_PAGAMENTO table through DaoTable. Methods that
 * take a connection argument work on that connection. The two list methods use the connection
 * stored by the one-argument constructor instead, so an instance built with the no-argument
 * constructor leaves that field null for them. Methods that open a DaoTable to read a value or
 * build a list dispose it in finally, while retornaMeiosDePagamento hands its open table to the
 * caller.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

import oblevex.android.DaoTable;

class DAMeioDePagamento
{
	/**
	 * Read only by the two list methods; it stays null unless the one-argument constructor sets
	 * it.
	 */
	private SQLiteDatabase conn = null;

	public DAMeioDePagamento()
	{

	}

	public DAMeioDePagamento( SQLiteDatabase conn )
	{
		this.conn = conn;
	}

	/**
	 * Reads DS_NOME from the first row whose CD_PAGAMENTO matches sCod and returns "" when no row
	 * matches. A null code makes the filter CD_PAGAMENTO = NULL, which no row satisfies in SQL, so
	 * the result is "".
	 */
	public String retornaDescricaoMeioPagamento( final SQLiteDatabase conn, String sCod ) throws SQLException
	{
		String sRetorno = "";
		DaoTable select = null;
		
		try 
		{
			select = new DaoTable( conn, "PKS_PAGAMENTO", true );
			select.select( null,
						   " CD_PAGAMENTO = " + literalCodigo( sCod ),
						   null );
			
			if (! select.isEoF())
				sRetorno = select.getString("DS_NOME");
		}
		finally 
		{
			DaoTable.dispose( select );
		}
		
		return sRetorno;		
	}
	
	// códigos numéricos seguem como número; os demais viram literal texto com aspas simples duplicadas
	private static String literalCodigo( String sCod )
	{
		// Worked cases: " 12 " trims to 12 and goes in unquoted, and "A'B" becomes 'A''B'. The
		// quoted branch keeps the untrimmed input, so " x " stays ' x '.
		if ( sCod == null )
			return "NULL";
		final String sValor = sCod.trim();
		if ( sValor.matches( "-?\\d+" ) )
			return sValor;
		return "'" + sCod.replace( "'", "''" ) + "'";
	}

	/**
	 * bFlEletronico is unboxed, so a null Boolean throws NullPointerException before insert runs;
	 * finally still disposes the table.
	 */
	public void inserirMeioDePagamento( SQLiteDatabase conn, final int iNrID, final int iCdPagamento, final String DS_NOME, Boolean bFlEletronico, String sCartDigital  ) throws SQLException
	{
		DaoTable select = null;
		
		try 
		{
			select = new DaoTable( conn, "PKS_PAGAMENTO", true );
			
			select.setContent( "NR_ID", iNrID );
			select.setContent( "CD_PAGAMENTO", iCdPagamento );
			select.setContent( "DS_NOME", DS_NOME );
			select.setContent( "FL_ELETRONICO", bFlEletronico.booleanValue() );
			select.setContent( "CARTEIRA_DIGITAL", sCartDigital );
			
			select.insert();
		}
		finally 
		{
			DaoTable.dispose( select );
		}
	}	
	
	/**
	 * NR_ID > 1 leaves out rows with id 1 or lower, and results are ordered by NR_ID. The table is
	 * returned open and not disposed here, so the caller must dispose it.
	 */
	public DaoTable retornaMeiosDePagamento( SQLiteDatabase conn ) throws SQLException
	{
		final DaoTable select = new DaoTable( conn, "PKS_PAGAMENTO", true );
		select.select( null, "NR_ID > 1", "NR_ID" );

		return select;
	}
	
	/**
	 * Builds one MeioDePagamento per row whose CARTEIRA_DIGITAL text is exactly 'true', ordered by
	 * name. It pairs with retornaMeiosPagamento, which takes 'false', so a row holding any other
	 * value, or null, appears in neither list.
	 */
	public ArrayList<MeioDePagamento> retornaMeiosDePagamentoCarteiraDigital()
	{
		DaoTable select = null;
		
		try 
		{
    		select = new DaoTable( conn, "PKS_PAGAMENTO", true );
			select.select( null, " CARTEIRA_DIGITAL = 'true'","DS_NOME" );
    
			ArrayList<MeioDePagamento> arrMeiosDePagamento = new ArrayList<MeioDePagamento>();
    
    		while (!select.isEoF())
    		{
    			MeioDePagamento currentMeiosDePagamento = new MeioDePagamento();
    			
    			currentMeiosDePagamento.iNrId = select.getInt("NR_ID");
    			currentMeiosDePagamento.iCdPagamento = select.getInt("CD_PAGAMENTO");
    			currentMeiosDePagamento.sDescNome = select.getString("DS_NOME");
    			currentMeiosDePagamento.bFlEletronico = Apoio.convertToBoolean( select.getString("FL_ELETRONICO") );

    			arrMeiosDePagamento.add( currentMeiosDePagamento );
    		}
    
    		return arrMeiosDePagamento;
		}
		finally 
		{
			// Disposal runs after the list is built, so the returned objects hold copied values
			// that outlive the table.
			DaoTable.dispose( select );
		}
    }
    
	public ArrayList<MeioDePagamento> retornaMeiosPagamento()
	{
		DaoTable select = null;
		
		try 
		{
    		select = new DaoTable( conn, "PKS_PAGAMENTO", true );
			select.select( null, " CARTEIRA_DIGITAL = 'false'","DS_NOME" );
    
			ArrayList<MeioDePagamento> arrMeiosDePagamento = new ArrayList<MeioDePagamento>();
    
    		while (!select.isEoF())
    		{
    			MeioDePagamento currentMeiosDePagamento = new MeioDePagamento();
    			
    			currentMeiosDePagamento.iNrId = select.getInt("NR_ID");
    			currentMeiosDePagamento.iCdPagamento = select.getInt("CD_PAGAMENTO");
    			currentMeiosDePagamento.sDescNome = select.getString("DS_NOME");
    			currentMeiosDePagamento.bFlEletronico = Apoio.convertToBoolean( select.getString("FL_ELETRONICO") );

    			arrMeiosDePagamento.add( currentMeiosDePagamento );
    		}
    
    		return arrMeiosDePagamento;
		}
		finally 
		{
			DaoTable.dispose( select );
		}
    }
}
