/*
 * Immutable id and description of a point of sale; toString returns the description for display.
 */
package oblevex.conectorc8;

public class PontoDeVenda
{
    private int _iId;
    private String _sDescricao;

    public PontoDeVenda(int iId, String sDescricao)
    {
        _iId = iId;
        _sDescricao = sDescricao;
    }

    public int getId() {return _iId;}

    public String getDescricao() {return _sDescricao;}

    public String toString()
    {
        return _sDescricao;
    }
}
