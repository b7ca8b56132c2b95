package oblevex.pksfalcao40.pedmais.model;

/*****************************************************************
 * Classe responsável por armazenar as configurações de uma impressão
 * referentes a fonte, posição de texto, tamanho e tratamento em geral de cada linha
 *****************************************************************/
public class ParametrosImpressaoGertec {
    /**
     * Defaults are empty, zero and false, so any field left unset carries these values to whoever
     * reads this object.
     */
    public String sPosicaoTexto = "";
    public int iCompensar = 0;
    public int iEspacoLinha = 0;
    public String sFonte = "";
    public boolean bNegrito = false;
    public boolean bItalico = false;
    public boolean bSublinhado = false;
    public int iTamanhoFonte = 0;
    public String sTextoImpressao = "";
    public String sQrCode = "";
    public String sCodigoBarras = "";
}
