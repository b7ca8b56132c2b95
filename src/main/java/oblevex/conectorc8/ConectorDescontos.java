/*
 * Reads and inserts discounts through DADescontos on a connection from Apoio.getDbConn, closing it
 * with Apoio.closeDb in a finally block so the close also runs when the operation throws.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ConectorDescontos {
	
	public ArrayList<Desconto> retornaDescontos(Context ctx) throws Exception {
		try {
			SQLiteDatabase db = Apoio.getDbConn(ctx);
									
			return new DADescontos(db).retornaDescontos();
			
		} finally {
			Apoio.closeDb();
		}
	}
	
	public void insereDesconto(Context ctx, Desconto desconto) throws Exception {
		try {
			SQLiteDatabase db = Apoio.getDbConn(ctx);
									
			 new DADescontos(db).inserir(desconto);
			 
		} finally {
			Apoio.closeDb();
		}
	}
}
