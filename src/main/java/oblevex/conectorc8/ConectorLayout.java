/*
 * Reads layouts and their products from the local SQLite database into Layouts and Material
 * objects, and fetches the layout list from the REST server. Every local read disposes its
 * DaoTable in finally, so a failing read still releases it.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.android.DaoTable;

public class ConectorLayout {

    public ConectorLayout() {

    }

    public ArrayList<Material> retornaListaMaterialLayout(SQLiteDatabase pConexao, int pCodigoLayout) throws Exception {

        ArrayList<Material> oListaMaterial = new ArrayList<Material>();
        Material oMaterial;
        DaoTable oTab = null;

        try {
            oTab = new DALayouts().retornaProdutosLayout(pConexao, pCodigoLayout);
            while (!oTab.isEoF()) {
                // Flag columns count as true only when they equal "1". The second id, promotional
                // price and extra text arguments are passed as constants (0, 0.0 and empty)
                // instead of being read from the row.
                oMaterial = new Material(oTab.getInt("NR_ID"), 0,
                        oTab.getString("CD_MATERIAL"),
                        oTab.getString("DS_NOME"),
                        oTab.getString("DS_UNIDADE"),
                        oTab.getDouble("NR_PRECO"),
                        0.0, oTab.getInt("NR_LOCAL_IMPRESSAO"),
                        oTab.getString("DT_ALT"),
                        "",
                        oTab.getString("FL_CLASSE").equals("1"),
                        oTab.getString("FL_OBS").equals("1"),
                        oTab.getString("FL_FRACIONADO").equals("1"), oTab.getString("DS_COR_BOTAO"),
                        oTab.getString("DS_COR_LETRA"));
                // A button type of "C", in either case, marks the material as a combo.
                oMaterial.setCombo(oTab.getString("DS_TIPO_BOTAO").equalsIgnoreCase("C"));
                oMaterial.bVendeNoCombo = Apoio.convertToBoolean(oTab.getString("FL_VENDE_NO_COMBO"));
                oListaMaterial.add(oMaterial);
            }
        } finally {
            DaoTable.dispose(oTab);
        }

        return oListaMaterial;
    }

    public ArrayList<Layouts> retornaLayouts(SQLiteDatabase pConexao) throws Exception {

        ArrayList<Layouts> oListaLayouts;
        Layouts oLayouts;
        DaoTable oTab = null;

        try {

            oListaLayouts = new ArrayList<Layouts>();
            oTab = new DALayouts().retornaLayouts(pConexao);
            while (!oTab.isEoF()) {
                // One Layouts is created per row, with its number and description.
                oLayouts = new Layouts(oTab.getInt("NR_LAYOUT"), oTab.getString("DS_LAYOUT"));
                oListaLayouts.add(oLayouts);
            }
        } finally {
            DaoTable.dispose(oTab);
        }

        return oListaLayouts;
    }


    public ArrayList<Layouts> retornaListaLayoutsColibri(Class pClass, String pSenha, String pCompEmissor,
                                                         Context pContext) throws Exception {

        // Returns null when the reply body is empty. Otherwise the list starts with a blank entry
        // of id 0, followed by the unique layouts.
        ArrayList<Layouts> oListaLayouts = null;
        String pMethod = "GET";
        String sUrlApenso = "/layouts/?layout_tipo=5";
        String sDadosJson = "";
        JSONObject oObjRetorno;
        RestReturn oObjRestReturn = RestCommunication.efetuaOperacaoRest(pClass, sUrlApenso, pSenha, pMethod, sDadosJson, pCompEmissor, pContext);
        String sRetornoJson = oObjRestReturn.getRetorno();

        if (!sRetornoJson.equals("")) {
            oObjRetorno = new JSONObject(sRetornoJson);
            JSONArray oObjJSonArray = oObjRetorno.getJSONArray("dados");
            oListaLayouts = new ArrayList<Layouts>();
            ArrayList<Integer> oLista = new ArrayList<Integer>();
            oListaLayouts.add(new Layouts(0, ""));
            // A duplicate id keeps the name from its first occurrence, and names are uppercased.
            // For example, ids 3, 3, 7 yield entries 0, 3, 7.
            for (int x = 0; x < oObjJSonArray.length(); x++) {
                JSONObject oJsonObjLayout = oObjJSonArray.getJSONObject(x);
                String sNomeLayout = oJsonObjLayout.getString("layout_descr");
                sNomeLayout = sNomeLayout.toUpperCase();
                int nCodigoLayout = oJsonObjLayout.getInt("layout_id");
                if (!oLista.contains(nCodigoLayout)) {
                    oListaLayouts.add(new Layouts(nCodigoLayout, sNomeLayout));
                    oLista.add(nCodigoLayout);
                }
            }
        }

        return oListaLayouts;
    }

    public String retornaDescricaoLayout(SQLiteDatabase pConexao, int pCodigo) throws Exception {
        // Stays null when no layout has the given code.
        String sRetorno = null;
        DaoTable oTab = null;

        try {
            oTab = new DALayouts().retornaDescricaoLayouts(pConexao, pCodigo);

            if (!oTab.isEoF()) {
                sRetorno = oTab.getString("DS_LAYOUT");
            }
        } finally {
            DaoTable.dispose(oTab);
        }

        return sRetorno;
    }
}
