/*
 * Holds one payment of a ticket: type, amount, dates, card number and brand, description,
 * employee, and selection and cancel flags. iStatusPagamento starts at -1, which matches none of
 * the STATUS_ constants until one is assigned.
 */
package oblevex.conectorc8;

public class Pagamentos
{
    public String sTipoComanda = "";
    public String sTicket = "";
    public String sTipoPagamento = "";
    public static final int STATUS_PAGO = 0;
    public static final int STATUS_NAO_PAGO = 1;
    public static final int STATUS_PENDENTE = 2;
    public int iStatusPagamento = -1;
    public double dValor = 0.0;
    public String sData = "";
    public String sNumeroCartao = "";
    public String sBandeira = "";
    public String sDescricao = "";
    public String sDataPagamento = "";
    public Funcionario funcionario = null;
    public boolean bMarcado = false;
    public boolean bCancelado = false;
    public String sPagamentoID = "";
    public String sObservacao = "";
}
