/*
 * Holds a ticket's fields, passing every text setter and constructor value through texto so a null
 * becomes "" and the getters never return null text. The long constructor first runs the
 * three-argument one for code, subticket and nickname, then fills the other fields. The
 * description is set only through its setter. OrderPorNumero sorts tickets by their numeric code.
 */
package oblevex.conectorc8;

import java.util.Comparator;

/**
 * A table (mesa) or card (ficha) as the server lists it. The code may come as "12/3" (ticket and
 * subticket); the subticket, also called codigo filho (the seat), is one value under both names.
 * Every text field starts as "".
 */
public class Ticket
{
    private String _sTicketId = "";
    private String _sTicketPaiId = "";
    private int _iModoVenda;
    private String _sModoVendaNome = "";
    private String _sEstado = "";
    private String _sCodigo = "";
    private String _sCodigoFilho = "";
    private int _iPracaId;
    private Boolean _bAtivo = false;
    private double _dPctServico;
    private String _sDtAlt = "";
    private int _iPerfilId;
    private int _iLimiteConsumo;
    private String _sApelido = "";
    private String _sDescricaoTicket = "";

    /**
     * Position of the ticket in the server's list (row_number).
     */
    public int iRowNumber;

    public Ticket()
    {
    }

    public Ticket(String sCodigo, String sCodigoFilho, String sApelido)
    {
        setCodigo(sCodigo);
        setSubticket(sCodigoFilho);
        setApelido(sApelido);
    }

    public Ticket(String sTicketId, String sTicketPaiId, int iModoVenda, String sModoVendaNome, String sEstado,
                  String sCodigo, String sCodigoFilho, int iPracaId, Boolean bAtivo, double dPctServico,
                  String sDtAlt, int iPerfilId, int iLimiteConsumo, String sApelido)
    {
        this(sCodigo, sCodigoFilho, sApelido);
        _sTicketId = texto(sTicketId);
        _sTicketPaiId = texto(sTicketPaiId);
        _iModoVenda = iModoVenda;
        _sModoVendaNome = texto(sModoVendaNome);
        _sEstado = texto(sEstado);
        _iPracaId = iPracaId;
        _bAtivo = bAtivo;
        _dPctServico = dPctServico;
        _sDtAlt = texto(sDtAlt);
        _iPerfilId = iPerfilId;
        _iLimiteConsumo = iLimiteConsumo;
    }

    private static String texto(String s)
    {
        return s == null ? "" : s;
    }

    public String getCodigo()
    {
        return _sCodigo;
    }

    public void setCodigo(String sCodigo)
    {
        _sCodigo = texto(sCodigo);
    }

    public String getCodigoFilho()
    {
        return _sCodigoFilho;
    }

    public String getSubticket()
    {
        return _sCodigoFilho;
    }

    public void setSubticket(String sSubticket)
    {
        _sCodigoFilho = texto(sSubticket);
    }

    public String getEstado()
    {
        return _sEstado;
    }

    public String getApelido()
    {
        return _sApelido;
    }

    public void setApelido(String sApelido)
    {
        _sApelido = texto(sApelido);
    }

    public void setDescricaoTicket(String sDescricaoTicket)
    {
        _sDescricaoTicket = texto(sDescricaoTicket);
    }

    // Parte numérica de um código; o que não for número conta como 0.
    private static int numero(String s)
    {
        try
        {
            // Surrounding spaces are ignored. Letters, an empty text, or a number beyond the int
            // range throw NumberFormatException, so such codes sort as 0.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Sorts by ticket number, compared as a number ("9" before "10"), then by subticket, taken
     * from a "12/3" code or else from the codigo filho.
     */
    public static Comparator<Ticket> OrderPorNumero = new Comparator<Ticket>()
    {
        @Override
        public int compare(Ticket t1, Ticket t2)
        {
            // The limit of 2 keeps everything after the first '/' together. "12/3/4" gives "12"
            // and "3/4", and "3/4" then counts as 0.
            String[] a1 = t1.getCodigo().split("/", 2);
            String[] a2 = t2.getCodigo().split("/", 2);
            // Integer.compare avoids the overflow that subtracting the two numbers could give.
            int iRet = Integer.compare(numero(a1[0]), numero(a2[0]));
            if (iRet != 0)
                return iRet;
            // For example, "12/3" against "12" with codigo filho "5": the numbers tie at 12, then
            // 3 is compared with 5, so "12/3" comes first.
            return Integer.compare(numero(a1.length > 1 ? a1[1] : t1.getCodigoFilho()),
                                   numero(a2.length > 1 ? a2[1] : t2.getCodigoFilho()));
        }
    };
}
