/*
 * Holds a consumer's name, e-mail, address and CPF as public string fields with matching getters
 * and setters.
 */
package oblevex.conectorc8;

public class Consumidor
{
    public String _sNome;
    public String _sEmail;
    public String _sEndereco;
    public String _sCpf;

    /**
     * Every field starts as an empty string, so the getters return "" rather than null until a
     * setter runs.
     */
    public Consumidor()
    {
        _sNome     = "";
        _sEmail    = "";
        _sEndereco = "";
        _sCpf      = "";
    }

    public String getNome()
    {
        return _sNome;
    }

    public void setNome(String sNome)
    {
        _sNome = sNome;
    }

    public String getEmail()
    {
        return _sEmail;
    }

    public void setEmail(String sEmail)
    {
        _sEmail = sEmail;
    }

    public String getEndereco()
    {
        return _sEndereco;
    }

    public void setEndereco(String sEndereco)
    {
        _sEndereco = sEndereco;
    }

    public String getCpf()
    {
        return _sCpf;
    }

    public void setCpf(String sCpf)
    {
        _sCpf = sCpf;
    }
}
