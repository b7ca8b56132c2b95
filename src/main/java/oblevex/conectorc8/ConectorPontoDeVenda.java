/*
 * Lists the points of sale stored in the local SQLite database, mapping each ID_PONTO and DS_NOME
 * row of the DAPontosVendas result to a PontoDeVenda.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorPontoDeVenda {

    public ArrayList<PontoDeVenda> retornaPontosDeVenda(SQLiteDatabase sqlConn) throws Exception{
        DaoTable rsPontos = null;
        DAPontosVendas daPontos;

        try{

            daPontos = new DAPontosVendas();
            ArrayList<PontoDeVenda> arrayPontos = new ArrayList<>();

            rsPontos = daPontos.retornaPontosDeVenda(sqlConn);
            while(!rsPontos.isEoF()){
                arrayPontos.add(new PontoDeVenda(rsPontos.getInt("ID_PONTO"),rsPontos.getString("DS_NOME")));

            }

            return arrayPontos;

        }finally{
            // Disposes the result set both when the list was built and when the query threw.
            DaoTable.dispose(rsPontos);
        }

    }
}
