/*
 * Holds one cancellation reason as id, code and name.
 */
package oblevex.conectorc8;

public class MotivoDeCancelamento
{
    public int iId = 0;
    public int iCodigo = 0;
    public String sNome = "";

    public MotivoDeCancelamento()
    {

    }
}
