/*
 * Holds two public strings, both initialized empty rather than null.
 */
package oblevex.conectorc8;

@SuppressWarnings("unused")
public class Revendedor
{
    public String sNomeRevendedor;
    public String sTelefoneRevendedor;

    public Revendedor()
    {
        sNomeRevendedor = "";
        sTelefoneRevendedor = "";
    }
}
