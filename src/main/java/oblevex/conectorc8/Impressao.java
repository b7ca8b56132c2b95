/*
 * Pairs a ticket text with a list of ProdutoPedido items; the list starts null.
 */
package oblevex.conectorc8;

import java.util.ArrayList;

public class Impressao 
{
	public String sTicket = "";
	public ArrayList<ProdutoPedido> arrItensPedido = null;
	
	public Impressao()
	{		
		sTicket = "";
		arrItensPedido = null;
	}
	
}
