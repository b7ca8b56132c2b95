/*
 * Carries a message and an identifier that stay empty, readable through getters. liberado reports
 * true for any activity without consulting either.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.app.Activity;

public class Bloqueio
{
    private final String TIPO_CONECTOR = "comandas";

    private String _sMensagem = "";

    private String _sID = "";

    public Bloqueio()
    {

    }

    public String getMensagem()
    {
        return _sMensagem;
    }

    public String getID()
    {
        return _sID;
    }

    public boolean liberado(Activity atv) throws Exception
    {
        boolean bRetorno = true;
        return bRetorno;
    }
}
