/*
 * Keeps regions and their fee in PKS_REGIOES. inserirRegioes writes one row, and
 * retornaTodasRegioes reads all rows back into Regioes objects sorted by name.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

import oblevex.android.DaoTable;

public class DARegioes
{
	public void inserirRegioes( SQLiteDatabase conn, final int iNrID, final String DS_NOME, final Double dNrTaxa, final String DT_ALT) throws SQLException
	{
		DaoTable select = null;
		
		try 
		{
			select = new DaoTable( conn, "PKS_REGIOES", true );
			
			select.setContent( "NR_ID", iNrID );
			select.setContent( "DS_NOME", DS_NOME );
			// dNrTaxa is unboxed here, so a null Double throws NullPointerException and no row is
			// inserted.
			select.setContent( "NR_TAXA", dNrTaxa.doubleValue() );
			select.setContent( "DT_ALT", DT_ALT );
			
			select.insert();
		}
		finally 
		{
			DaoTable.dispose( select );
		}
	}
	
    public ArrayList<Regioes> retornaTodasRegioes( SQLiteDatabase conn ) throws Exception
    {        
    	DaoTable select = null; 
    	
    	try
    	{
        	select = new DaoTable( conn, "PKS_REGIOES", true );		
    		ArrayList<Regioes> arrRegioes = new ArrayList<Regioes>();
        	
        	select.select( null,
        				   null,
        				   " DS_NOME " );
        	
        	// Each row gives one Regioes filled from NR_ID, DS_NOME, DT_ALT and NR_TAXA. DT_ALT
        	// comes back as text, the same form in which it was stored.
        	while (!select.isEoF())
        	{
        		Regioes currentRegioes = new Regioes();
        		
        		currentRegioes.iNrId = select.getInt("NR_ID");
        		currentRegioes.sDescNome = select.getString("DS_NOME");
        		currentRegioes.sDtAlteracao = select.getString("DT_ALT");
        		currentRegioes.dNrTaxa = select.getDouble("NR_TAXA");    		
       
    			arrRegioes.add( currentRegioes );
    		}    		
    		
        	return arrRegioes;
    	}
    	finally 
    	{
    		// Runs after the list is complete, so the returned objects do not depend on the open
    		// table.
    		DaoTable.dispose( select );
    	}
    	
    }

}
