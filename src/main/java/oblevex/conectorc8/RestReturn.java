/*
 * Result of one REST call: the HTTP status, a message for handled errors (empty on success), and
 * the response body (null on handled errors).
 */
package oblevex.conectorc8;

public class RestReturn
{
    private int _iCodigoRetorno;
    private String _sMensagemRetorno;
    /**
     * Response body text; efetuaOperacaoRest leaves it null for 400, 403 and 404.
     */
    private String _sRetorno;

    public RestReturn(int iCodigoRetorno, String sMensagem, String sRetorno)
    {
        _iCodigoRetorno = iCodigoRetorno;
        _sMensagemRetorno = sMensagem;
        _sRetorno = sRetorno;
    }

    public int getCodigoRetorno()
    {
        return _iCodigoRetorno;
    }

    public String getMensagemRetorno()
    {
        return _sMensagemRetorno;
    }

    public String getRetorno()
    {
        return _sRetorno;
    }

    public void setCodigoRetorno(int iCodigoRetorno)
    {
        _iCodigoRetorno = iCodigoRetorno;
    }

    public void setMensagemRetorno(String sMensagemRetorno)
    {
        _sMensagemRetorno = sMensagemRetorno;
    }

    public void setRetorno(String sRetorno)
    {
        _sRetorno = sRetorno;
    }
}
