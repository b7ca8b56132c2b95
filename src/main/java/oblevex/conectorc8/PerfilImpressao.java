/*
 * Immutable pair of print profile id and description; toString returns the description, so
 * anything that shows the object through toString displays that text.
 */
package oblevex.conectorc8;

public class PerfilImpressao {
    private int _iIdPerfil;
    private String _sDescricaoPerfil;

    public PerfilImpressao(int iIdPerfil, String sDescricaoPerfil)
    {
        _iIdPerfil = iIdPerfil;
        _sDescricaoPerfil = sDescricaoPerfil;
    }

    public int getIdPerfil() { return _iIdPerfil; }
    public String getDescricaoPerfil() { return _sDescricaoPerfil; }

    public String toString()
    {
        return _sDescricaoPerfil;
    }
}
