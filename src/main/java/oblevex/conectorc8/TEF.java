/*
 * Plain holder of seven public string fields, all initialized to empty strings, so reading them
 * before assignment yields "" rather than null.
 */
package oblevex.conectorc8;

@SuppressWarnings("CanBeFinal")
public class TEF
{
    public String sBandeira;
    public String sAutorizacao;
    public String sCredenciadora;
    public String sTipoCartao;
    public String sNSU;
    public String sViaCliente;
    public String sViaEstabelecimento;

    public TEF()
    {
        sBandeira = "";
        sAutorizacao = "";
        sCredenciadora = "";
        sTipoCartao = "";
        sNSU = "";
        sViaCliente = "";
        sViaEstabelecimento = "";
    }
}
