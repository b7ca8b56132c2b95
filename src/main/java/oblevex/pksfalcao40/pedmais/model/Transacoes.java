package oblevex.pksfalcao40.pedmais.model;

/**************************************************************************
 *      Classe Transacoes para armazenar os dados de uma movimentacao
 *
 ***************************************************************************/
public class Transacoes {
    /**
     * Value and date are plain strings, and nothing here checks their format.
     */
    public String sValor = "";
    public String sData = "";
    public String sCartao = "";
    public String sCodigo = "";
}
