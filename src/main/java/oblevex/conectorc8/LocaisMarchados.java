/*
 * Gson maps JSON keys nome and id onto sNome and iId. bMarcado has no annotation, so Gson uses its
 * field name.
 */
package oblevex.conectorc8;

import com.google.gson.annotations.SerializedName;

public class LocaisMarchados 
{
	@SerializedName("nome")
	public String sNome;
	
	@SerializedName("id")
	public int iId;
	
	/**
	 * Indica se este item está marcado.
	 */
	public boolean bMarcado;
	
	public LocaisMarchados()
	{
		sNome = "";
		iId = 0;
		bMarcado = false;
	}
	
}
