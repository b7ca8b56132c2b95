/*
 * Groups what one printed order ticket shows: table, dates, device, mode, attendant and sale
 * number as text, plus the ordered products, whose list starts null.
 */
package oblevex.pksfalcao40.pedmais.model;

import java.util.ArrayList;

import oblevex.conectorc8.ProdutoPedido;

public class TicketImpressao {
    public String sMesa = "";
    public String sDtMovimento = "";
    public String sDtImpressao = "";
    public String sDispositivoUtil = "";
    public String sModo = "";
    public String sAtendente = "";
    public String sNumVenda = "";
    public ArrayList<ProdutoPedido> arrProdutosPedido = null;
}
