/*
 * Named group of Material entries offered as a Section, whose children are arrMateriais.
 */
package oblevex.conectorc8;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Classe implements Serializable, Section<Material>
{
	public String sNomeClasse = "";
	/**
	 * Starts null, so getChildItems returns null until a list is assigned.
	 */
	public ArrayList<Material> arrMateriais = null;
	
	@Override
	public List<Material> getChildItems()
	{
		return arrMateriais;
	}
}
