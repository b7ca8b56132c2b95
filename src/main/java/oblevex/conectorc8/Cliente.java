/*
 * Customer record made only of public string fields. Each field starts as an empty string, so
 * readers see null only if a caller assigns one. The constructor adds nothing beyond those
 * initializers.
 */
package oblevex.conectorc8;

/**
 * Classe de manipulação de dados do cliente
 */
public class Cliente 
{
	public String sId 			   		 = ""; 
	public String sIdentificacao 	     = ""; 
	public String sIdExterno 		     = "";
	public String sNome 	      	     = "";
	public String sSexo			         = "";
	/**
	 * Kept as plain text; no date format is applied or checked here.
	 */
	public String sDataNascimento 	     = "";
	public String sCnpjCpf  	  		 = "";
	public String sIncricaoRg  	  		 = "";
	public String sEndereco   	  		 = "";
	public String sNumero     	  		 = "";
	public String sComplemento	  		 = "";
	public String sBairro  	  		 	 = "";
	public String sReferencia 		     = "";	
	public String sCEP 	  		         = "";		
	public String sCidade 			     = "";
	public String sEstado 			     = "";	
	public String sTelefone 	  		 = "";
	public String sEmail    	  		 = "";
	public String sFax      	  		 = "";
	
	public Cliente()
	{	
	}
}
