/*
 * Mutable holder of the values for one sale printout: identifying texts, the sold items and three
 * amounts.
 */
package oblevex.conectorc8;

import java.util.ArrayList;

public class DadosImpressao {

    public String sMesa = "";
    public String sVenda = "";
    public String sAtendente = "";
    /**
     * Starts as null, unlike the other fields, so callers must assign a list before reading items.
     */
    public ArrayList<ProdutoVendido> arrItensPedido = null;

    public double dSubTotal = 0;
    public double dArredondamento = 0;
    public double dTotal = 0;

    public String sAbertura = "";
    public String sDispositivo = "";
    public String sPermanencia = "";
    public String sOperario = "";

}
