/*
 * Gson maps JSON keys codigo and localProducaoApelido onto these fields, and both default to empty
 * strings.
 */
package oblevex.conectorc8;

import com.google.gson.annotations.SerializedName;

public class ItensPedido 
{
	@SerializedName("codigo")
	public String sCodigoProduto;
	
	@SerializedName("localProducaoApelido")
	public String sLocalProducaoApelido;
	
	public ItensPedido()
	{
		sCodigoProduto = "";
		sLocalProducaoApelido = "";
	}
	
}
