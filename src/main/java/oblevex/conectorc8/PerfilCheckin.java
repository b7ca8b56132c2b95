/*
 * Holds one check-in profile as a name and an id.
 */
package oblevex.conectorc8;

public class PerfilCheckin
{
    public String sNome = "";
    public int iId = 0;

    public PerfilCheckin()
    {

    }
}
