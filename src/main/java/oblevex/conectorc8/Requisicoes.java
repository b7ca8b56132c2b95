/*
 * Public fields with no constructor: strings start null and ints start 0 until callers assign
 * them.
 */
package oblevex.conectorc8;

@SuppressWarnings({"CanBeFinal"})
public class Requisicoes
{
    public int CdRequisicao;
    public int CdTipoRequisicao;
    public String DsLoja;
    public String DsEndereco;
    public String DsSenha;
    public String DsMetodoEntrada;
    public String DsConteudoEntrada;
    public String DsConteudoSaida;
    public int CdCodigoHttpSaida;
}
