/*
 * Read-only triple of a combo's numeric id, code and description. It is set once in the
 * constructor and read back through getters.
 */
package oblevex.conectorc8;

public class Combo
{
    private int _iIdCombo;
    private String _sCodCombo;
    private String _sDescCombo;

    public Combo(int iIdCombo, String sCodCombo, String sDescCombo)
    {
        _iIdCombo = iIdCombo;
        _sCodCombo = sCodCombo;
        _sDescCombo = sDescCombo;
    }

    public int getIdCombo()
    {
        return _iIdCombo;
    }

    public String getCodCombo()
    {
        return _sCodCombo;
    }

    public String getDescCombo()
    {
        return _sDescCombo;
    }
}
