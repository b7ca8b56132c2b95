/*
 * Holds an unchangeable layout id and description. toString returns the description, so anything
 * that renders the object through toString shows that text.
 */
package oblevex.conectorc8;

public class Layouts
{
	private int _iIdLayout;
	private String _sDescricaoLayout;
	
	public Layouts(int iIdLayout, String sDescricaoLayout)
	{
		_iIdLayout = iIdLayout;
		_sDescricaoLayout = sDescricaoLayout;
	}
	
	
	public int getIdLayout() 
	{
		return _iIdLayout;
	}
	
	public String getDescricaoLayout() 
	{
		return _sDescricaoLayout;
	}
	
	@Override
	public String toString() 
	{
		return this._sDescricaoLayout;
	}	
}
