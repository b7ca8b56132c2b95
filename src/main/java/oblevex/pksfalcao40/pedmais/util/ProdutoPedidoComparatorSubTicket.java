/*
 * Sorts ordered products by seat number, read with getNuAssento and parsed as an integer, in
 * ascending order. Ties fall back to ascending item ID.
 */
package oblevex.pksfalcao40.pedmais.util;

import java.util.Comparator;

import oblevex.conectorc8.ProdutoPedido;

public class ProdutoPedidoComparatorSubTicket implements Comparator<ProdutoPedido>{
	
	@Override
	public int compare(ProdutoPedido p1, ProdutoPedido p2) {
		 
			// A seat value that is not a plain integer makes parseInt throw NumberFormatException,
			// which stops the sort.
			if(Integer.parseInt(p1.getNuAssento()) < Integer.parseInt(p2.getNuAssento())) {
				return -1;
			} else if (Integer.parseInt(p1.getNuAssento()) > Integer.parseInt(p2.getNuAssento())) {
				return 1;
			}

			String sNomeItem1 = p1.getMostraDescricaoFicha();
			String sNomeItem2 = p2.getMostraDescricaoFicha();
			sNomeItem1.compareToIgnoreCase(sNomeItem2);
			if (p1.getItemID() < p2.getItemID()) {
				return -1;
			} else if (p1.getItemID() > p2.getItemID()) {
				return 1;
			}
			
			return 0;
	}
}
