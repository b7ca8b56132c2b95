/*
 * Sorts ordered products by the integer value of getMesaFicha in ascending order, then by
 * ascending item ID. It returns 0 only when both match.
 */
package oblevex.pksfalcao40.pedmais.util;

import java.util.Comparator;

import oblevex.conectorc8.ProdutoPedido;

public class ProdutoPedidoComparator implements Comparator<ProdutoPedido>{
	
	@Override
	public int compare(ProdutoPedido p1, ProdutoPedido p2) {
		 
			// parseInt throws NumberFormatException for text that is not a plain integer, so every
			// product being sorted needs a numeric table value.
			int nuMesa1 = Integer.parseInt(p1.getMesaFicha());
			int nuMesa2 = Integer.parseInt(p2.getMesaFicha());
			if (nuMesa1 < nuMesa2) {
				return -1;
			} else if (nuMesa1 > nuMesa2) {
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
