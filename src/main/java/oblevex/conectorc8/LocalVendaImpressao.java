package oblevex.conectorc8;

public class LocalVendaImpressao 
{
	public String sDescNome;
	
	/**
	 * Indica se este item está marcado.
	 */
	public boolean bMarcado;
		
	/**
	 * Both fields start non-null: an empty description and not marked.
	 */
	public LocalVendaImpressao()
	{
		sDescNome = "";
		bMarcado = false;
	}
	
}
