package oblevex.apoio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;

import oblevex.cripto.Encryptor;
import oblevex.java.Oblevex;

/**
 * Classe com metodos auxiliares para manipulacao de tipos comuns
 */
public abstract class ApoioSe {

    /**
     * Representa um tipo de direcao da barra
     */
    public enum TipoBarra {

        BARRA_NORMAL, BARRA_INVERTIDA
    }
    public static final byte SAIDA_SISTEMA = 3;

    /**
     * Retorna um objeto para codificacao de dados
     *
     * @return Um objeto de criptografia, <code>null</code> se houve algum erro
     * na codificacao dos parametros
     */
    public static Encryptor getEncryptor(byte[] chave, byte[] cs) {

        Encryptor oEnc = null;

        try {
            oEnc = new Encryptor(chave, cs);
        } catch (Exception ex) {
            // em caso de erro retorna null
        }

        return oEnc;
    }

    public static String getMsgErr(Class clsCall, Throwable exec) {

        return "Verifique o log do sistema, erro " + Oblevex.localErroDialog(clsCall, exec);
    }

    /**
     * Obtem a data no dia combinando
     *
     * @return - eg. 02/07/2015
     */
    public static String obtemDataAtual() {
        // A new SimpleDateFormat is made per call because instances are not thread-safe. Default
        // locale and time zone apply.
        SimpleDateFormat oSdf = new SimpleDateFormat("dd/MM/yyyy");
        return oSdf.format(new Date());
    }

    /**
     *
     * @param format - Formato desejado (padrao de java.text.SimpleDateFormat)
     *
     * @return - a data atual no formato informado
     */
    public static String obtemDataAtual(String format) {
        SimpleDateFormat oSdf = new SimpleDateFormat(format);
        return oSdf.format(new Date());
    }

    /**
     * Obtem a data no dia combinando
     *
     * @return - eg. YYYYMMDD
     */
    public static int obtemDataInt() {
        SimpleDateFormat oSdf = new SimpleDateFormat("yyyyMMdd");
        // yyyyMMdd as an int, such as 20150702, fits within int range and compares in date order.
        return Integer.parseInt(oSdf.format(new Date()));
    }

    public static String getArqLog() {
        return "log.txt";
    }

    public static String getArqCnf() {
        return "param.cnf";
    }

    public static String getArqErr() {
        return "logerr.txt";
    }

    public static String getArqChaveLib() {
        return "key.dat";
    }

    public static String getArqScript() {
        return "script.sql";
    }

    /**
     * Retorna o caminho de forma padronizada terminando sempre com "/".
     *
     * @param sPath Caminho em formato diferente de "/" ou com "/" no final.
     * @return a cadeia de caracteres com as barras trocadas por "/"
     * @throws IllegalArgumentException se o argumento fornecido se refere a um
     * endereco <code>null</code>
     */
    public static String formataPath(String sPath) throws IllegalArgumentException {

        if (sPath == null) {
            throw new IllegalArgumentException("Paramentro aponta para um endereco null");
        }

        StringBuilder sb = new StringBuilder();

        /**
         * Trocando por "/"
         */
        sPath = sPath.replace("\\", "/").trim().replace("//", "/").trim();

        sb.append(sPath);

        if (!sPath.endsWith("/")) {
            sb.append("/");
        }

        return sb.toString();
    }

    public static String getSeparador(ApoioSe.TipoBarra eTipoBarra) {
        // Any value other than BARRA_INVERTIDA, including null, yields "/".
        return eTipoBarra == TipoBarra.BARRA_INVERTIDA ? "\\" : "/";
    }

    /**
     * Tenta converter para inteiro o valor passado, se houver erro de
     * conversao, retorna 0.
     */
    public static int tryParse(String value) {
        return tryParse(value, 0);
    }

    /**
     * Tenta converter para inteiro o valor passado, se houver erro de
     * conversao, retorna o valor padrao passado.
     */
    public static int tryParse(String value, int valorPadrao) {
        try {
            // A null or space-padded value makes parseInt throw NumberFormatException, so the
            // default is returned.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return valorPadrao;
        }

    }

    /**
     * Tenta converter para double o valor passado, se houver erro de
     * conversao, retorna o valor padrao passado.
     */
    public static double tryParse(String value, double valorPadrao) {
        try {
            // parseDouble trims surrounding whitespace. A null value throws NullPointerException,
            // which is not caught here.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return valorPadrao;
        }

    }

    /**
     * Copia o arquivo <code>sSrcArq</code> para o arquivo
     * <code>sDesArq</code>
     */
    public static void copyFile(String sSrcArq, String sDesArq) throws Exception {

        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(sSrcArq);
            // FileOutputStream truncates an existing destination.
            out = new FileOutputStream(sDesArq);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, ending the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } finally {
            // Both streams are closed even when a read or write fails.
            Oblevex.closeStream(in);
            Oblevex.closeStream(out);
        }
    }

    /**
     * Reads up to the delimiter or end of stream. The delimiter is consumed but not returned, so
     * the next call resumes after it.
     */
    public static String readToChar(Reader lerArq, char carect)
            throws IOException {
        /**
         * Fim do fluxo (-1) convertido para char
         */
        final char FIM_FLUXO = 65535;

        int c;

        StringBuffer sb = new StringBuffer(128);

        while (true) {
            c = lerArq.read();

            // Casting -1 to char gives 65535, so both end of stream and a real U+FFFF character
            // stop reading.
            if ((char) c == FIM_FLUXO || (char) c == carect) {
                break;
            }

            sb.append((char) c);
        }
        if (sb.length() == 0) {
            return "";
        } else {
            return sb.toString();
        }

    }

    /**
     * Faz o preenchimento a esquerda com c, ate chegar no valor de tamTotal.
     * Se a str ja estiver preenchida, sera retornada a mesma
     */
    public static String padLeft(String str, char c, int tamTotal) {

        // Never truncates: a longer str comes back unchanged. Example: padLeft("42", '0', 5) gives
        // "00042".
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < tamTotal) {
            sb.insert(0, c);
        }
        return sb.toString();
    }

    /**
     * Faz o preenchimento a direita com c, ate chegar no valor de tamTotal. Se
     * a str ja estiver preenchida, sera retornada a mesma
     */
    public static String padRight(String str, char c, int tamTotal) {

        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < tamTotal) {
            sb.append(c);
        }
        return sb.toString();
    }
}
