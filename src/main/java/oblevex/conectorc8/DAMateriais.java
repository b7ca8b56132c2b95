package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

/**
 * Reads and writes PKS_MATERIAL. The retorna methods return the DaoTable still open, so the caller
 * must pass it to DaoTable.dispose; the insert method disposes its own.
 */
class DAMateriais 
{	
	/**
	 * dNrPreco is accepted but not written. bObs, bFracionado and bBalanca are unboxed with
	 * booleanValue(), so a null in any of them throws NullPointerException before anything is
	 * inserted.
	 */
	public void inserirMateriais( SQLiteDatabase conn, final int iNrID, final String sCdMaterial, final String sDsNome, final String sDsUnidade,
	final double dNrPreco, final int iNrLocalImpressao, final String sDtAlt, final Boolean bObs, final Boolean bFracionado, final Boolean bBalanca, boolean flComMaterial) throws SQLException
	{
		DaoTable select = null;
		try {
			select = new DaoTable( conn, "PKS_MATERIAL", true );
			select.setContent( "NR_ID", iNrID );
			select.setContent( "CD_MATERIAL", sCdMaterial );
			select.setContent( "DS_NOME", sDsNome );
			select.setContent( "DS_UNIDADE", sDsUnidade );
			select.setContent( "NR_PRECO", 0 );	//o preço é sempre gravado zerado
			select.setContent( "NR_LOCAL_IMPRESSAO", iNrLocalImpressao );
			select.setContent( "DT_ALT", sDtAlt );
			select.setContent( "FL_OBS", bObs.booleanValue() );
			select.setContent( "FL_FRACIONADO", bFracionado.booleanValue() );
			select.setContent( "FL_BALANCA", bBalanca.booleanValue() );
			// flComMaterial is stored under FL_VENDE_NO_COMBO.
			select.setContent( "FL_VENDE_NO_COMBO", flComMaterial );
			select.insert();
		} finally {
			// Runs even when insert throws. select is still null here if the DaoTable constructor
			// failed.
			DaoTable.dispose( select );
		}
	}
	
    public DaoTable retornaProduto( SQLiteDatabase conn, final int iNrClasse) throws Exception
    {        
    	// DISTINCT is the first field, so it applies to the whole row. For example, fl_classe = 1
    	// with nr_item_id = 7 gives MATERIAL_ID null and CLASSE_ID = CD_MATERIAL = 7, with DS_NOME
    	// taken from pks_classe.
    	final String aFields[] = { "distinct rel.ds_tipo",
    							   "rel.nr_item_id as NR_ID", 
    							   "mat.fl_obs", 
    							   "mat.fl_fracionado",
    							   "mat.nr_local_impressao",
    							   "mat.dt_alt",
    							   "rel.fl_classe",
    							   "mat.ds_unidade",
    							   "mat.nr_preco",
    							   "mat.fl_balanca",
    		                       "mat.fl_vende_no_combo",
    							   "(case when rel.fl_classe = 0 then rel.nr_item_id end) as MATERIAL_ID",
    							   "(case when rel.fl_classe = 1 then rel.nr_item_id when rel.fl_classe = 0 then rel.nr_classe_id end) as CLASSE_ID",
    							   "(case when rel.fl_classe = 1 then class.ds_nome when rel.fl_classe = 0 then mat.ds_nome end) as DS_NOME",
    							   "(case when rel.fl_classe = 1 then rel.nr_item_id when rel.fl_classe = 0 then mat.cd_material end) as CD_MATERIAL",
    							   "combo.DESC_COMBO as DS_NOME_COMBO"
    	} ;

        // La em baixo irei retornar dois tipos de objetos: Classe e Material. Para fazer isso, fiz a seguinte regra:
        // Se for classe, retorna: MATERIAL_ID vazio ou nulo, CLASSE_ID é o código da classe, DS_NOME é a descrição da classe e CD_MATERIAL o código da classe
        // Se for material, retorna: MATERIAL_ID é o código do material, CLASSE_ID é o código da classe e DS_NOME é a descrição do material, cd_material o código do material

        DaoTable select = new DaoTable( conn,    " pks_hierarquia rel   "
                    							   + " left join pks_material mat on (mat.nr_id = (case when rel.fl_classe = 0 then rel.nr_item_id end))   "
                    							   + " left join pks_classe class on(class.nr_id = (case when rel.fl_classe = 1 then rel.nr_item_id end) )     "
                    	                           + " left join pks_slot_combo combo on (rel.nr_item_id = id_combo) " , true);
    	// iNrClasse is an int, so concatenating it needs no quoting. Rows come in rel.nr_ordem
    	// order. Because the joins use CASE, a row with any fl_classe other than 0 or 1 gets null
    	// material and class columns.
    	select.select( aFields, " rel.nr_classe_id = " + iNrClasse, " rel.nr_ordem  ");
    	
    	// The caller owns the open DaoTable and must dispose it.
    	return select; 
    }

    public DaoTable retornaDadosProduto( SQLiteDatabase conn, final String sCdMaterial) throws SQLException
    {
    	// Selects every column, with no ordering. A code such as a'b becomes the literal 'a''b'.
    	final DaoTable select = new DaoTable( conn, "PKS_MATERIAL", true );
    	// aspas simples duplicadas para não quebrarem o literal SQL
    	select.select( null, "cd_material = '" + ( sCdMaterial == null ? null : sCdMaterial.replace( "'", "''" ) ) + "'", null );

		return select;
	}

	public DaoTable retornaDadosProdutoId( SQLiteDatabase conn, final int iNrId ) throws SQLException
	{
		// iNrId is an int, so it goes into the condition unquoted.
		final DaoTable select = new DaoTable( conn, "PKS_MATERIAL", true );
		select.select( null, "NR_ID = " + iNrId, null );

		return select;
	}
    
    public DaoTable retornaProdutos( SQLiteDatabase conn ) throws Exception
    {        
    	
        DaoTable select = new DaoTable( conn,  " PKS_MATERIAL  ", true);
    	// Passes an empty condition, so every material is returned, sorted by DS_NOME.
    	select.select( null, "", " DS_NOME  ");
    	
    	return select; 
    }

}
