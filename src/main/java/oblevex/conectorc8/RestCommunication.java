/*
 * Wraps HttpURLConnection for the app's REST calls. efetuaOperacaoRest builds the target URL from
 * the configured REST address, adds the api key and a Basic Authorization header, sends an
 * optional UTF-8 JSON body, and maps the status code to a RestReturn or a ColibriException.
 * comunica is a bare variant with no auth or key that returns the raw response bytes. Both take
 * their timeout from Apoio and disconnect in finally. The path constants are passed in as
 * sEndereco and matched against it to choose the routing branch.
 */
package oblevex.conectorc8;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import oblevex.base64.Base64;
import oblevex.java.Oblevex;

@SuppressWarnings("unused")
public class RestCommunication
{
    /**
     * Method names compared with sMetodo; only POST and PUT ever send a body.
     */
    public static final String RESTGET = "GET";
    public static final String RESTPOST = "POST";
    public static final String RESTPUT = "PUT";
    public static final String RESTDELETE = "DELETE";
    public static final String RESTTROCAFICHA = "/consumos/trocar-ficha/";
    public static final String RESTLIBERARMARCHA = "/consumos/liberar-marcha/";
    public static final String RESTPORTAFISCAL = "/FiscalServer/danfe";
    public static final String RESTTABELADEPRECO = "/catalogos/tabeladepreco/";
    public static final String RESTCODIGODEBARRAS = "/catalogos/codigosdebarras/";
    public static final String RESTCLASSE = "/catalogos/classes/";
    public static final String RESTPERMISSOES = "/permissoes/";
    public static final String RESTREGIOES = "/catalogos/regioes/";
    public static final String RESTHIERARQUIACLASSE = "/catalogos/hierarquiadeclasses/";
    public static final String RESTSENHADODIA = "/sessao/senhadodia/";
    public static final String RESTTICKET = "/tickets/";
    public static final String RESTPROXIMOTICKET = "/consumos/proximo/";
    public static final String RESTFUNCIONARIO = "/catalogos/funcionarios/";
    public static final String RESTMATERIAIS = "/catalogos/materiais/";
    public static final String RESTDESCONTOS = "/catalogos/descontos/";
    public static final String RESTPONTOSVENDAS = "/catalogos/pontosvendas/";
    public static final String RESTUSUARIO = "/usuarios/";
    public static final String RESTPERIODO = "/periodo/";
    public static final String RESTCAIXA = "/caixa/";
    public static final String RESTCAIXALOCK = "/caixa/lock/";
    public static final String RESTLOCK = "/locks/";
    public static final String RESTDETALHESDAVENDA = "/consumos/operacao/";
    public static final String RESTMOTIVOSDECANCELAMENTO = "/catalogos/motivosdecancelamento/";
    public static final String RESTCHECKIN = "/consumos/checkin/";
    public static final String RESTCHECKOUT = "/consumos/checkout/";
    public static final String RESTREABRIR = "/consumos/reabrir/";
    public static final String RESTSLOTDECOMBO = "/catalogos/slotsdecombo/";
    public static final String RESTCANCELARVENDA = "/consumos/";
    public static final String RESTCANCELARITEMVENDA = "/consumos/item/";
    public static final String RESTCLIENTES = "/catalogos/clientes/";
    public static final String RESTTRANSFERENCIA = "/consumos/";
    public static final String RESTPERFILIMPRESSAO = "/catalogos/perfisdeimpressao/";
    public static final String RESTVERSAO = "/aplicativo/versao/";
    public static final String RESTCONFIG = "/configuracoes/";
    public static final String RESTLOCAISMARCHADOS = "/consumos/locais-marchados/";
    public static final String RESTPODESAIR = "/consumos/podesair/";
    public static final String RESTPERFIS = "/catalogos/perfis/";
    public static final String RESTMODULOS = "/licenca/modulos/";
    /**
     * This path already carries a query string and does not end in "/", so efetuaOperacaoRest
     * appends the key with "&" instead of "?".
     */
    public static final String RESTLAYOUT = "/layouts/?layout_tipo=5";
    public static final String RESTCOMPROVANTE = "/comprovante/";
    public static final String RESTMODOS = "/licenca/modos/";
    public static final String RESTLICENCAS = "/licenca/contadores/";
    public static final String RESTMEIOSDEPAGAMENTO = "/catalogos/meiosdepagamento/";
    public static final String RESTPAYMENTCAIXA = "/payment/caixa/";
    public static final String RESTPAYMENTPAGAMENTO = "/payment/pagamento/";
    public static final String RESTVENDERITENS = "/consumos/";
    public static final String RESTOBSERVACOESDEMATERIAIS = "/catalogos/observacoesdosmateriais/";
    /**
     * Only comunica lets the caller choose the Content-Type; efetuaOperacaoRest always sends
     * application/json with charset UTF-8.
     */
    public static final String CONTENT_TYPE = "Content-type";
    public static final String CONTENT_TYPE_TEXT = "text";
    public static final String CONTENT_TYPE_TEXT_HTML = "text/html";
    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
    public static final String CONTENT_TYPE_APPLICATION_XML = "application/xml";
    public static final String CONTENT_TYPE_APPLICATION_URLENCONDED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE_APPLICATION_JAVASCRIPT = "application/javascript";
    public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Matched by exact equality, not by prefix, to route the call to port 4000 on the REST host.
     */
    public static final String RESTAPILICENCA = "/api/licenca/";

    /**
     * Returns a RestReturn on success and for 400, 403 and 404. It throws ColibriException for 500
     * and for any other status of 400 or above, for example "503-Service Unavailable". On success
     * getRetorno holds the body and getMensagemRetorno is empty; on a handled error the message is
     * set and the body is null.
     */
    public static RestReturn efetuaOperacaoRest(Class classe,
                                                String sEndereco,
                                                String sSenha,
                                                String sMetodo,
                                                String sConteudoEntrada,
                                                String sApiKey,
                                                Context context) throws ColibriException, Exception
    {
        URL url = null;
        HttpURLConnection con = null;
        String sRetorno;
        byte[] arrBytes;

        try
        {
            // An address containing the version path is used as a complete URL, with no api key
            // and no body bytes.
            if (sEndereco.contains(RESTVERSAO))
            {
                url = new URL(sEndereco);
                arrBytes = null;
            }
            else if (sEndereco.equals(RestCommunication.RESTAPILICENCA))
            {
                String sEnderecoSE = Apoio.getEnderecoRest();

                sEnderecoSE = sEnderecoSE.toLowerCase(Locale.getDefault()).replace("http://", "");
                sEnderecoSE = "http://" + sEnderecoSE.substring(0, sEnderecoSE.indexOf(":")) + ":4000" + RestCommunication.RESTAPILICENCA;
                url = new URL(sEnderecoSE);
                arrBytes = null;
            }
            else
            {
                // A path ending in "/" starts the query, so "/catalogos/materiais/" becomes
                // "/catalogos/materiais/?api_key=K"; any other path is assumed to hold a query
                // already.
                if (sEndereco.endsWith("/"))
                    sEndereco = sEndereco + "?api_key=" + sApiKey;
                else
                    sEndereco = sEndereco + "&api_key=" + sApiKey;

                // Encoded once here so the same bytes give both Content-Length and the written
                // body.
                arrBytes = sConteudoEntrada.getBytes(Charset.forName("UTF-8"));

                // Fiscal and payment services live at the server root, without the last three characters of the REST address
                if (sEndereco.startsWith(RestCommunication.RESTPORTAFISCAL) || sEndereco.startsWith(RestCommunication.RESTPAYMENTCAIXA) || sEndereco.startsWith(RestCommunication.RESTPAYMENTPAGAMENTO))
                    url = new URL(Apoio.getEnderecoRest().substring(0, Apoio.getEnderecoRest().length() - 3) + sEndereco);
                else
                    url = new URL(Apoio.getEnderecoRest() + sEndereco);
            }

            con = (HttpURLConnection)url.openConnection();
            // The password is sent as user "SUPER" in standard Basic form, Base64 of "SUPER:" plus
            // the password, using the platform default charset for the bytes.
            sSenha = "SUPER:" + sSenha;

            byte[] b = sSenha.getBytes();
            byte[] novob;

            novob = Base64.encode(b);
            sSenha = "Basic " + (new String(novob));

            con.setRequestProperty("Authorization", sSenha);
            con.setRequestMethod(sMetodo);
            con.setUseCaches(false);
            con.setAllowUserInteraction(false);
            con.setRequestProperty("Content-Type", "application/json" + "; charset=UTF-8");
            // The configured timeout is whole seconds as text, for example "30" gives 30000 ms for
            // both read and connect. A non-numeric value throws NumberFormatException before any
            // request.
            con.setReadTimeout(Integer.parseInt(Apoio.getTimeoutComunicacao()) * 1000);
            con.setConnectTimeout(Integer.parseInt(Apoio.getTimeoutComunicacao()) * 1000);

            if (sMetodo.equals(RestCommunication.RESTPOST) || sMetodo.equals(RestCommunication.RESTPUT))
            {
                con.setDoOutput(true);

                // An empty body is neither written nor given a Content-Length header, though
                // output stays enabled.
                if (!sConteudoEntrada.equals(""))
                {
                    con.setRequestProperty("Content-Length", String.valueOf(arrBytes.length));

                    OutputStream os = con.getOutputStream();

                    os.write(arrBytes);
                    os.flush();
                    os.close();
                }
            }

            // Any status below 400 counts as success, and the whole response body is read as a
            // string.
            if (con.getResponseCode() < 400)
            {
                sRetorno = Apoio.retornaStringFromReader(con.getInputStream());
            }
            else
            {
                // Only 500 is turned into an exception carrying the server message; 400, 403 and
                // 404 come back as values, so callers must check the code and a null getRetorno.
                if (con.getResponseCode() == 500)
                {
                    sRetorno = Apoio.retornaMsgErro500(con.getErrorStream(), sApiKey, context);
                    throw new ColibriException(sRetorno);
                }
                else if (con.getResponseCode() == 400)
                {
                    // The class, request URL and api key go to Apoio to build the error message.
                    sRetorno = Apoio.retornaMsgErro400(classe, con.getErrorStream(), url.toString(), sApiKey, context);

                    return new RestReturn(con.getResponseCode(), sRetorno, null);
                }
                else if (con.getResponseCode() == 403)
                {
                    return new RestReturn(con.getResponseCode(), "Acesso não autorizado.", null);
                }
                else if (con.getResponseCode() == 404)
                {
                    return new RestReturn(con.getResponseCode(), "Erro 404", null);
                }
                else
                    throw new ColibriException(con.getResponseCode() + "-" + con.getResponseMessage());
            }

            return new RestReturn(con.getResponseCode(), "", sRetorno);
        }
        finally
        {
            // Runs on every path, including the thrown ColibriException, so no connection is left
            // open.
            if (con != null)
                con.disconnect();

            Oblevex.closeReader(null);
        }
    }

    /**
     * Sends sConteudo to an absolute URL with the caller's Content-Type, with no authorization or
     * api key. It returns the raw response bytes when the status is below 400 and throws a plain
     * Exception "code-message" otherwise. A body is sent only for non-empty POST or PUT.
     */
    public static byte[] comunica(String sURL, String sMetodo, String sContentType, String sConteudo) throws Exception
    {
        HttpURLConnection con = null;
        ByteArrayOutputStream baos;
        OutputStream dos;
        InputStream response = null;
        int bytesRead;
        int bufferSize;
        int maxBufferSize = 1024;
        byte[] buffer;
        // Encoded before the try, so a null sConteudo throws before any connection is opened.
        byte[] arrBytes = sConteudo.getBytes(Charset.forName("UTF-8"));

        try
        {
            URL url = new URL(sURL);

            con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod(sMetodo);
            con.setUseCaches(false);
            con.setAllowUserInteraction(false);
            con.setRequestProperty("Content-Type", sContentType);
            con.setReadTimeout(Integer.parseInt(Apoio.getTimeoutComunicacao()) * 1000);
            con.setConnectTimeout(Integer.parseInt(Apoio.getTimeoutComunicacao()) * 1000);

            if (sMetodo.equals(RestCommunication.RESTPOST) || sMetodo.equals(RestCommunication.RESTPUT))
            {
                con.setDoOutput(true);

                if (!sConteudo.equals(""))
                {
                    con.setRequestProperty("Content-Length", String.valueOf(arrBytes.length));

                    OutputStream os = con.getOutputStream();

                    os.write(arrBytes);
                    os.flush();
                    os.close();
                }
            }

            if (con.getResponseCode() < 400)
            {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                response = con.getInputStream();
                buffer = new byte[maxBufferSize];

                // Copies the response in chunks of up to 1024 bytes until read reports no more
                // data (-1 at end of stream).
                while(true)
                {
                    bufferSize = maxBufferSize;
                    bytesRead = response.read(buffer, 0, bufferSize);

                    if (bytesRead <= 0)
                        break;

                    dos.write(buffer, 0, bytesRead);
                }

                dos.flush();

                // Taken after the flush so every byte written through the DataOutputStream is
                // included.
                byte[] resumeBuffer = baos.toByteArray();

                response.close();
                baos.close();
                dos.close();

                return resumeBuffer;
            }
            else
                throw new Exception(con.getResponseCode() + "-" + con.getResponseMessage());
        }
        finally
        {
            if (con != null)
                con.disconnect();
        }
    }
}
