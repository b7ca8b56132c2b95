package oblevex.conectorc8;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import oblevex.android.ApoioAndroid;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;

/**
 * Static helpers and process-wide settings: REST address, timeout, number formats and the item id
 * counter.
 */
@SuppressWarnings("rawtypes")
public class Apoio extends ApoioAndroid
{
    private static int _iId = 0;
    /**
     * Endereço do servidor REST.
     */
    private static String _sEnderecoRest;
    /**
     * <p>Tempo de espera que a requisição REST vai esperar por resposta antes de apresentar um TIMEOUT.</p>
     */
    private static String _sTimeoutComunicacao;
    /**
     * Formato padrão para envio de data.
     * Ex: 2014-01-12 18:20:52.183
     */
    public static final String FORMATO_PADRAO_DATA = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String TIPO_COMANDA_FICHA = "4";
    public static final String TIPO_COMANDA_MESA = "3";
    public static final String TIPO_COMANDA_AUTO_FICHA = "5";

    private static String _sIdentificacao = "";
    private static String _sEnderecoRemoto = "";
    private static String _sModoRemoto = "";

    public static void setEnderecoRemoto(String sEnderecoRemoto) {
        _sEnderecoRemoto = sEnderecoRemoto;
    }

    public static void setIdentificacao(String sIdentificacao) {
        _sIdentificacao = sIdentificacao;
    }

    public static void setModoRemoto(String sModoRemoto) {
        _sModoRemoto = sModoRemoto;
    }

    /**
     * Yields 0 to 9999 and then wraps. From 9999 the counter becomes 10000, and the next call
     * resets it and returns 0.
     */
    public static int retornaItemId()
    {
        if (_iId > 9999)
            _iId = 0;

        return _iId++;
    }

    public static String getEnderecoRest() {
        return _sEnderecoRest;
    }

    public static void setEnderecoRest(String sIP) {
        Apoio._sEnderecoRest = sIP;
    }

    public static String getTimeoutComunicacao() {
        // setTimeoutComunicacao must run first, since a null value makes equals throw. An empty
        // value is replaced by "60" and stays stored.
        if (_sTimeoutComunicacao.equals(""))
            _sTimeoutComunicacao = "60";
        return _sTimeoutComunicacao;
    }

    public static void setTimeoutComunicacao(String sTimeoutComunicacao) {
        Apoio._sTimeoutComunicacao = sTimeoutComunicacao;
    }

    /**
     * Retorna a mensagem de erro para o recurso verificado.
     *
     * @param is
     * @return
     * @throws Exception
     */
    public static String retornaMsgErro500(InputStream is, String path, Context ctx) throws Exception
    {
        String msg = retornaStringFromReader(is);

        // Tenta detectar o formato
        try
        {
            // Se o detalhe de erro estiver em um JSON salva
            JSONObject jo = new JSONObject(msg);

            // Prefers the "error" field and falls back to status.mensagem. If the body is not JSON
            // or neither key exists, the raw body text is returned.
            try
            {
                msg = jo.get("error").toString();
            }
            catch (Exception e)
            {
                msg = jo.getJSONObject("status").getString("mensagem");
            }
        }
        catch (Exception e)
        {
            // Não faz nada, significa que o formato dos detalhes não era o esperado
        }

        return msg;
    }

    /**
     * Retorna a mensagem de erro para o recurso verificado.
     *
     * @param is
     * @param classe
     * @param path
     * @return
     * @throws Exception
     */
    public static String retornaMsgErro400(Class classe, InputStream is, String path, String func, Context ctx) throws Exception
    {
        String msg = retornaStringFromReader(is);
        // The 400 body must be JSON. A parse failure here is outside the try and propagates to the
        // caller.
        JSONObject jo = new JSONObject(msg);
        JSONObject status;

        // Tenta detectar o formato
        try
        {
            // Trecho especifico para tratar resposta do serviço de LOCK
            if (jo.has("Error"))
                return jo.getString("Message");

            status = jo.getJSONObject("status");
            // Se o detalhe de erro estiver em um JSON salva
            msg = status.getString("mensagem");
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(classe, e), getPathLogs(ctx), getArqErr());

            // Used when "status" or its mensagem is absent. If the top-level mensagem is also
            // missing, getString throws to the caller.
            return jo.getString("mensagem");
        }

        try
        {
            // When present, the first detail's "erro" replaces the status mensagem.
            msg = status.getJSONArray("detalhes").getJSONObject(0).getString("erro");
        }
        catch (Exception e)
        {
            // Não faz nada, significa que o formato dos detalhes não era o esperado
        }

        return msg;
    }

    /**
     * Atalho para leitura de um InputStream em uma String.
     *
     * @param is
     * @return String
     */
    public static String retornaStringFromReader(InputStream is) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        OutputStream out = new DataOutputStream(bos);
        byte[] buffer = new byte[10240];
        int count = 0;

        // Reads until read returns -1 or 0. The input stream is closed by this method.
        while ((count = is.read(buffer, 0, 10240)) > 0) {
            out.write(buffer, 0, count);
        }

        out.flush();

        byte[] bytes = bos.toByteArray();

        is.close();
        bos.close();
        out.close();

        // Decodes with the platform default charset.
        return new String(bytes);
    }

    public static String _sFormatacaoValor;
    public static String _sFormatacaoQtde;
    private static int _iNumDecimaisValor = 2;
    private static int _iNumDecimaisQtde = 2;

    public static String getFormatacaoQuantidade(double dQuantidade) {
        // Built once from the decimal count, e.g. 2 gives "%.02f". Assigning the public field
        // beforehand replaces the pattern.
        if (_sFormatacaoQtde == null)
            _sFormatacaoQtde = "%.0"+ getNumDecimaisQtde() +"f";
        return String.format(_sFormatacaoQtde, dQuantidade);
    }

    public static int getNumDecimaisQtde() {
        return _iNumDecimaisQtde;
    }

    public static String getFormatacaoValor(double dValor) {
        if (_sFormatacaoValor == null)
            _sFormatacaoValor = "%.0"+ getNumDecimaisValor() +"f";

        try
        {
            // Truncates instead of rounding. 1.239 becomes "1" and "239", which gives 1.23. 1.5 is
            // padded to "500", cut to "50", giving 1.50.
            String[] arrParts = BigDecimal.valueOf(dValor).toPlainString().split(Pattern.quote("."));

            // Pads to at least one digit more than the decimal count, so substring never runs past
            // the end.
            while (arrParts[1].length() <= getNumDecimaisValor() )
            {
                arrParts[1] = arrParts[1] +"0";
            }

            dValor = Double.parseDouble(arrParts[0] +"."+ arrParts[1].substring(0, getNumDecimaisValor()));
        }
        catch (Exception ex)
        {
            // Values whose plain text has no decimal part, e.g. 10000000, make the parse fail. They
            // keep the original value, which String.format then rounds.
            ex.printStackTrace();
        }

        return String.format(_sFormatacaoValor, dValor);
    }

    public static int getNumDecimaisValor() {
        return _iNumDecimaisValor;
    }

    /**
     * The value with a decimal comma and the given decimals, as Brazil writes it; bMilhar adds the
     * thousands dots.
     */
    protected static String formataNumeroBR(double dValor, int iCasas, boolean bMilhar) {
        DecimalFormat df = new DecimalFormat(bMilhar ? "#,##0" : "0", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
        df.setMinimumFractionDigits(iCasas);
        df.setMaximumFractionDigits(iCasas);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(BigDecimal.valueOf(dValor));
    }

    /**
     * "R$ 1.234,56": the currency and a space, when there is a currency, then the value; bMilhar
     * adds the thousands dots.
     */
    public static String formataNumeroComMoedaV2(double dValor, String sMoeda, int iCasas, boolean bMilhar) {
        return (sMoeda.trim().isEmpty() ? "" : sMoeda.trim() + " ") + formataNumeroBR(dValor, iCasas, bMilhar);
    }

    public static boolean convertToBoolean(String s)
    {
        // Case-insensitive. Null or any other text gives false.
        return ("1".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)
                || "true".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s));
    }

    public static Gson criaGsonPadrao() throws Exception
    {
        GsonBuilder g = new GsonBuilder();
        // Permite a leitura de variaveis do tipo Calendar.
        g.registerTypeHierarchyAdapter(Calendar.class, new GsonBuilderTypeAdapterCalendar());

        return g.create();
    }

    public static boolean isNullOrEmpty(String data)
    {
        return (data == null || data.isEmpty());
    }
}
