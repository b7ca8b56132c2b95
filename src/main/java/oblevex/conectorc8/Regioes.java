/*
 * Plain holder with public fields, all set to zero, empty or false by the constructor.
 */
package oblevex.conectorc8;

@SuppressWarnings("unused")
public class Regioes
{
    public int iNrId;
    public String sDescNome;
    public String sDtAlteracao;
    public double dNrTaxa;
    public boolean bMarcado;

    public Regioes()
    {
        iNrId = 0;
        sDescNome = "";
        sDtAlteracao = "";
        dNrTaxa = 0;
        bMarcado = false;
    }
}
