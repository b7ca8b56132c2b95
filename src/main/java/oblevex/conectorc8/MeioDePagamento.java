/*
 * Holds one payment method: id, code, name, electronic flag and selection flag.
 */
package oblevex.conectorc8;

public class MeioDePagamento
{
    public int iNrId = 0;
    public int iCdPagamento = 0;
    public String sDescNome = "";
    public boolean bFlEletronico = false;
    public boolean bMarcado = false;
}
