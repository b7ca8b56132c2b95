/*
 * Reads payment methods from the local database through DAMeioDePagamento. The Context overloads
 * open the connection with Apoio.getDbConn and close it in a finally block, so their results must
 * be complete before they return. The SQLiteDatabase overload uses the caller's connection and
 * only disposes the DaoTable.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorMeiosDePagamento {

	public String retornaDescricaoMeioPagamento(final Context c, final String sTipoPagamento) throws Exception {

		try {
			final SQLiteDatabase dbConn = Apoio.getDbConn(c);

			final DAMeioDePagamento damp = new DAMeioDePagamento();

			return damp.retornaDescricaoMeioPagamento(dbConn, sTipoPagamento);

		} finally {
			// Runs after the return value is computed, so the description is read before the
			// database closes.
			Apoio.closeDb();
		}
	}

	public ArrayList<MeioDePagamento> retornaMeiosPagamento(final SQLiteDatabase dbConn) throws Exception {
		DaoTable dt = null;
		
		try {

			final ArrayList<MeioDePagamento> listaMPagto = new ArrayList<MeioDePagamento>();

			final DAMeioDePagamento damp = new DAMeioDePagamento();

			dt = damp.retornaMeiosDePagamento(dbConn);

			// Each row maps id, payment code, name and the electronic flag into a new
			// MeioDePagamento.
			while (!dt.isEoF()) {
				final MeioDePagamento mp = new MeioDePagamento();

				mp.iNrId = dt.getInt("NR_ID");
				mp.iCdPagamento = dt.getInt("CD_PAGAMENTO");
				mp.sDescNome = dt.getString("DS_NOME");
				mp.bFlEletronico = Apoio.convertToBoolean(dt
						.getString("FL_ELETRONICO"));

				listaMPagto.add(mp);
			}
			
			return listaMPagto;
		} finally {
			DaoTable.dispose(dt);
		}
	}

	public ArrayList<MeioDePagamento> retornaMeiosPagamentoCarteiraDigital(final Context c) throws Exception {
		try {
			final SQLiteDatabase dbConn = Apoio.getDbConn(c);
			final DAMeioDePagamento dpg = new DAMeioDePagamento(dbConn);
			return dpg.retornaMeiosDePagamentoCarteiraDigital();
		} finally {
			Apoio.closeDb();
		}
	}

	public ArrayList<MeioDePagamento> retornaMeiosPagamento(final Context c) throws Exception {

		try {
			final SQLiteDatabase dbConn = Apoio.getDbConn(c);
			final DAMeioDePagamento dpg = new DAMeioDePagamento(dbConn);
			return dpg.retornaMeiosPagamento();
		} finally {
			Apoio.closeDb();
		}
	}
}
