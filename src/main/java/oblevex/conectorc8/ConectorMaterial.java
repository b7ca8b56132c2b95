/*
 * Builds Material objects from local SQLite rows read through DAMateriais and DACombo. The
 * single-item lookups return null when nothing matches, and retornaMaterial falls back to the
 * combo table when no product has the code. The two list methods copy the query rows into a new
 * list. Each method disposes its DaoTable in a finally block.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class ConectorMaterial {

	/**
	 * Retorna o material a partir da ID
	 */
	public Material retornaMaterialId(final SQLiteDatabase dbConn, final int nridProduto)
			throws Exception {

		// Stays null when the query returns no row, and the caller receives that null.
		Material material = null;
		DaoTable dt = null;
		try {
			final DAMateriais dam = new DAMateriais();
			final DACombo dac = new DACombo();

			dt = dam.retornaDadosProdutoId(dbConn, nridProduto);
			if (!dt.isEoF()) {
				final int idProduto = Apoio.tryParse(dt.getString("NR_ID"));
				final String cdMaterial = dt.getString("CD_MATERIAL");
				final double dPreco = Apoio.tryParse(dt.getString("NR_PRECO"), 0.0);
				final int iLocalImpressao = Apoio.tryParse(dt.getString("NR_LOCAL_IMPRESSAO"));
				final boolean bBalanca = Apoio.convertToBoolean(dt.getString("FL_BALANCA"));

				// FL_OBS and FL_FRACIONADO count as set only when equal to "1", so "0" or an empty
				// value gives false.
				material = new Material(idProduto, 0, cdMaterial,
						dt.getString("DS_NOME"),
						dt.getString("DS_UNIDADE"), dPreco, 0.0D,
						iLocalImpressao, dt.getString("DT_ALT"),
						"", false,
						(dt.getString("FL_OBS").equals("1")),
						(dt.getString("FL_FRACIONADO").equals("1"))
						, "", "");
				// The scale and combo-sale flags are set after construction from their text
				// columns.
				material.setBalanca(bBalanca);
				material.bVendeNoCombo = Apoio.convertToBoolean(dt.getString("FL_VENDE_NO_COMBO"));
			}
		} finally {
			DaoTable.dispose(dt);
		}
		return material;
	}

	/**
	 * Busca através do código. Pode tratar como um simples material ou como um combo
	 */
	public Material retornaMaterial(final SQLiteDatabase dbConn, final String codigo)
			throws Exception {

		Material material = null;
		DaoTable dt = null;
		try {
			final DAMateriais dam = new DAMateriais();
			final DACombo dac = new DACombo();

			// A product row wins; the combo table is searched only when no product matches the
			// code.
			dt = dam.retornaDadosProduto(dbConn, codigo);
			if (!dt.isEoF()) {
				final int idProduto = Apoio.tryParse(dt.getString("NR_ID"));
				final String cdMaterial = dt.getString("CD_MATERIAL");
				final double dPreco = Apoio.tryParse(dt.getString("NR_PRECO"), 0.0);
				final int iLocalImpressao = Apoio.tryParse(dt.getString("NR_LOCAL_IMPRESSAO"));
				final boolean bBalanca = Apoio.convertToBoolean(dt.getString("FL_BALANCA"));

				material = new Material(idProduto, 0, cdMaterial,
						dt.getString("DS_NOME"),
						dt.getString("DS_UNIDADE"), dPreco, 0.0D,
						iLocalImpressao, dt.getString("DT_ALT"),
						"", false,
						(dt.getString("FL_OBS").equals("1")),
						(dt.getString("FL_FRACIONADO").equals("1"))
						, "", "");
				material.setBalanca(bBalanca);
				material.bVendeNoCombo = Apoio.convertToBoolean(dt.getString("FL_VENDE_NO_COMBO"));
			}
			
			if (null == material) {
				dt = dac.buscaComboPorCodigo(dbConn, codigo);
				if (!dt.isEoF()) {
					final int idProduto = Apoio.tryParse(dt.getString("ID_COMBO"));
					// A combo gets its id from ID_COMBO and its name from DESC_COMBO, with an
					// empty code and a zero price, and is flagged with setCombo.
					material = new Material(idProduto, 0, "", dt.getString("DESC_COMBO"),
							"", 0.0D, 0.0D, 0, "", "", false, false, false, "", "");
					material.setCombo(true);
				}
			}
			
		} finally {
			DaoTable.dispose(dt);
		}
		// Null when neither table has the code.
		return material;
	}

	public ArrayList<Material> retornaListaMaterial(final SQLiteDatabase dbConn, final int nridGrupo)
			throws Exception {

		DaoTable dt = null;
		try {
			final DAMateriais dam = new DAMateriais();

			dt = dam.retornaProduto(dbConn, nridGrupo);
			final ArrayList<Material> listaMaterial = new ArrayList<Material>();

			while (!dt.isEoF()) {
				// Unlike the single lookups, numbers here are read with getInt and getDouble, and
				// FL_CLASSE is taken from the row.
				final Material m = new Material(dt.getInt("NR_ID"),
						0, dt.getString("CD_MATERIAL"),
						dt.getString("DS_NOME"),
						dt.getString("DS_UNIDADE"),
						dt.getDouble("NR_PRECO"), 0.0D,
						dt.getInt("NR_LOCAL_IMPRESSAO"),
						dt.getString("DT_ALT"), "",
						(dt.getString("FL_CLASSE").equals("1")),
						(dt.getString("FL_OBS").equals("1")),
						(dt.getString("FL_FRACIONADO").equals("1"))
						, "", "");
				m.setTipoMaterial(dt.getString("DS_TIPO"));
				// A DS_TIPO of "COMBO" in any letter case marks the item as a combo and uses
				// DS_NOME_COMBO as its display name.
				if (m.getTipoMaterial().equalsIgnoreCase("COMBO")) {
					m.setCombo(true);
					m.setDescNome(dt.getString("DS_NOME_COMBO"));
				} 
				m.setBalanca(Apoio.convertToBoolean(dt
						.getString("FL_BALANCA")));
				m.bVendeNoCombo = Apoio.convertToBoolean(dt
						.getString("FL_VENDE_NO_COMBO"));
				listaMaterial.add(m);
			}
			
			return listaMaterial;
		} finally {
			DaoTable.dispose(dt);
		}
	}
	
	public ArrayList<Material> retornaListaMaterial(final SQLiteDatabase dbConn) throws Exception {

		DaoTable dt = null;
		try {
			final DAMateriais dam = new DAMateriais();
			dt = dam.retornaProdutos(dbConn);

			final ArrayList<Material> listaMaterial = new ArrayList<Material>();

			while (!dt.isEoF()) {
				// This overload fills only id, code, name and price from the row; the unit is the
				// fixed "s", the print location is 0 and all flags are false.
				final Material m = new Material(dt.getInt("NR_ID"),
						0, dt.getString("CD_MATERIAL"),
						dt.getString("DS_NOME"), "s",
						dt.getDouble("NR_PRECO"), 0.0D, 0, "", "",
						false, false, false, "", "");
				m.bVendeNoCombo = Apoio.convertToBoolean(dt.getString("FL_VENDE_NO_COMBO"));
				listaMaterial.add(m);
			}
			return listaMaterial;
		} finally {
			DaoTable.dispose(dt);
		}
	}
}
