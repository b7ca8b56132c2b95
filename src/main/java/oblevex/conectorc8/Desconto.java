/*
 * Holds a discount's id, code, description and value, all zero or empty at construction.
 */
package oblevex.conectorc8;

public class Desconto
{
	public int id;
	public int codigo;
	public String descricao;
	public double valor;
	
	public Desconto()
	{
		id = 0;
		codigo = 0;
		descricao = "";
		valor = 0; 
	}
}
