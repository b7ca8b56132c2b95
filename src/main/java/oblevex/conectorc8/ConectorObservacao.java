/*
 * Loads the notes for a product and group from the local database into Observacao objects, and
 * disposes the DaoTable afterwards.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorObservacao {

    /**
     * Retorna todas as observações de um produto específico
     */
	public ArrayList<Observacao> retornaListaObservacoes(final SQLiteDatabase dbConn, final int nridProduto,
                                                         final int nridGrupo) throws Exception {

		DaoTable dt = null;
		
		try {
            final DAObservacoes dao = new DAObservacoes();
			dt = dao.retornaObservacaoProduto(dbConn, nridProduto, nridGrupo);

			final ArrayList<Observacao> listaObservacao = new ArrayList<Observacao>();

            // Running position of each note, starting at 0 in query order; for example, the third
            // row gets 2.
            int iObs = 0;
            
			while (!dt.isEoF()) {
				listaObservacao.add(new Observacao(dt.getInt("CD_OBS"), dt.getString("DS_OBS"), iObs));

				iObs++;
			}
			return listaObservacao;
		} finally {
            DaoTable.dispose(dt);
		}
	}
}
