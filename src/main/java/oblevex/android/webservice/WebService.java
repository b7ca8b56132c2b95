/*
 * Builds a web-service request from named parameters, posts it over HTTP, and pulls one result
 * value out of the reply. resetContent picks the format (form-encoded pairs or a SOAP 1.1 or 1.2
 * body) and must come before the addParam calls, which all go through addParamString and append to
 * one shared buffer. callWebMethod wraps that buffer in a SOAP envelope when needed and sends it.
 * It then reuses the same buffer for the reply and the tag strings, so resetContent must be called
 * again before the next request. Status and debug details collect in a second buffer that
 * getMensagem returns.
 */
package oblevex.android.webservice;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import oblevex.base64.Base64;

public class WebService{

  //*******************************************************************
  // Constantes de uso interno
  public final static short HttpPost = 0;
  public final static short Soap11 = 1;
  public final static short Soap12 = 2;

  //*******************************************************************
  // Atributos globais
	private short m_iProtocol;
  /**
   * Base address. In form mode the method name is added as a path segment, and a followed redirect
   * replaces this value for later calls.
   */
  private String m_sURL = "";
  /**
   * Seconds for both connect and read. The default of 0 gives HttpURLConnection no time limit.
   */
  private int m_iTimeout = 0;
  /**
   * Holds the request body while parameters are added, then the reply text and the tag strings
   * during callWebMethod.
   */
  private StringBuffer m_sbSoapHttpData = new StringBuffer(512);
  /**
   * Grows across calls, and only resetContent empties it.
   */
  private StringBuffer m_sMensagem = new StringBuffer(64);
  /**
   * Shared by all instances. When true, each call records the protocol, sizes and status in the
   * message buffer.
   */
  public static boolean DebugON = false;
  /**
   * Read buffer for the reply, filled up to 512 bytes per read.
   */
  private byte[] m_bArrAuxi = new byte[512];

  //*******************************************************************
  // Metodo construtor
  public WebService(){}

  //*******************************************************************
  // Metodo que reseta os dados existentes
  public void resetContent(short iProtocolt) {
    // Clears what callWebMethod left here, because after a call this buffer holds reply or tag
    // text rather than a request.
    m_sMensagem.setLength(0);
    m_sbSoapHttpData.setLength(0);
    m_iProtocol = iProtocolt;
  }

  //*******************************************************************
  // Metodo que define a URL do Web Service
  public void setUrl(String sUrl){
    m_sURL = sUrl;
  }

  //*******************************************************************
  // Metodo que define o timeout da conexao
  public void setTimeout(int iTimeOut){
    m_iTimeout = iTimeOut;
  }

  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamByteArray(String sParamName, byte[] bArrParamValue) throws IOException {
    // The bytes are sent as the string produced by Base64.encode and then escaped like any other
    // string value.
    addParamString(sParamName, new String(Base64.encode(bArrParamValue)));
  }

  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamBoolean(String sParamName, boolean bParamValue) throws IOException {
    String sParamValue = (bParamValue ? "true" : "false");
    addParamString(sParamName, sParamValue);
  }

  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamInt(String sParamName, int iParamValue) throws IOException {
    String sParamValue = String.valueOf(iParamValue);
    addParamString(sParamName, sParamValue);
  }

  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamShort(String sParamName, short sParamValue) throws IOException {
    String sTmp = String.valueOf(sParamValue);
    addParamString(sParamName, sTmp);
  }


  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamLong(String sParamName, long lParamValue) throws IOException {
    String sParamValue = String.valueOf(lParamValue);
    addParamString(sParamName, sParamValue);
  }

  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamChar(String sParamName, char cParamValue) throws IOException {
    String sParamValue = String.valueOf(cParamValue);
    // SOAP parameters carry the character code instead, so 'A' is sent as 65.
    if (m_iProtocol != HttpPost) {
      sParamValue = String.valueOf((int) cParamValue);
    }
    addParamString(sParamName, sParamValue);
  }

  //*******************************************************************
  // Adiciona um parametro ao WebService
  public void addParamString(String sParamName, String sParamValue) throws IOException {
    // In form mode every pair is followed by '&'. For example, adding a=1 and b="x y" gives
    // a=1&b=x+y&.
    if( m_iProtocol == HttpPost ) {
      m_sbSoapHttpData.append(sParamName);
      m_sbSoapHttpData.append('=');
      m_sbSoapHttpData.append(URLEncoder.encode(sParamValue, "utf-8"));
      if (m_sbSoapHttpData.length() != 0) {
        m_sbSoapHttpData.append('&');
      }
    } else {
      m_sbSoapHttpData.append('<');
      m_sbSoapHttpData.append(sParamName);
      m_sbSoapHttpData.append('>');
      // In SOAP mode, htmlEncode escapes markup characters so a value such as a<b cannot break the
      // element.
      m_sbSoapHttpData.append(TextUtils.htmlEncode(sParamValue));
      m_sbSoapHttpData.append("</");
      m_sbSoapHttpData.append(sParamName);
      m_sbSoapHttpData.append('>');
    }
  }

  public String callWebMethod(String sMethodName, String sResultName) throws IOException, WebServiceException {

	  boolean bDados;
	  int i, iAux;
      byte[] bArrAux;
	  
	  // Checked before wrapping, because with no parameters the method element is written
	  // self-closing.
	  bDados = (m_sbSoapHttpData.length() != 0);
	  if( DebugON )
	  {
		  m_sMensagem.append("Inic");
		  m_sMensagem.append( m_iProtocol == HttpPost ? ".HttpPost" : (m_iProtocol == Soap11 ? ".Soap11" : ".Soap12") );
	  }
	  
	  if( m_iProtocol == Soap11 ) // Soap11
	  {
		  // Inserting at position 0 in reverse order yields the declaration, Envelope, Body and
		  // then <Method xmlns=...> ahead of the parameters.
		  m_sbSoapHttpData.insert(0, (bDados ? ">" : " />") );
		  m_sbSoapHttpData.insert(0, " xmlns=\"http://tempuri.org/\"");
		  m_sbSoapHttpData.insert(0, sMethodName); 
		  m_sbSoapHttpData.insert(0, '<');
		  m_sbSoapHttpData.insert(0, "<soap:Body>");
		  m_sbSoapHttpData.insert(0, "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"); 
		  m_sbSoapHttpData.insert(0, "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		  
		  if( bDados )
		  {
			  m_sbSoapHttpData.append("</");
			  m_sbSoapHttpData.append(sMethodName);
			  m_sbSoapHttpData.append('>');
		  }

		  m_sbSoapHttpData.append("</soap:Body>");
		  m_sbSoapHttpData.append("</soap:Envelope>");
	  }
	  else if( m_iProtocol == Soap12 ) // Soap12
	  {
		  m_sbSoapHttpData.insert(0, (bDados ? ">" : " />") );
		  m_sbSoapHttpData.insert(0, " xmlns=\"http://tempuri.org/\"");
		  m_sbSoapHttpData.insert(0, sMethodName); 
		  m_sbSoapHttpData.insert(0, '<');
		  m_sbSoapHttpData.insert(0, "<soap12:Body>");
		  m_sbSoapHttpData.insert(0, "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"); 
		  m_sbSoapHttpData.insert(0, "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		  
		  if( bDados )
		  {
			  m_sbSoapHttpData.append("</");
			  m_sbSoapHttpData.append(sMethodName);
			  m_sbSoapHttpData.append('>');
		  }

		  m_sbSoapHttpData.append("</soap12:Body>");
		  m_sbSoapHttpData.append("</soap12:Envelope>");
	  }
	  
      // Endereco e metodo correntes
      URL OblevexURL = new URL( String.valueOf(m_sURL)+(m_iProtocol==HttpPost ? ("/"+sMethodName) : "") );
      HttpURLConnection con = (HttpURLConnection)OblevexURL.openConnection();
      // Seconds become milliseconds, so 30 becomes 30000.
      con.setReadTimeout(m_iTimeout*1000);
      con.setConnectTimeout(m_iTimeout*1000);

      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches( false );
      con.setRequestProperty( "HTTP", "1.1" );
      con.setRequestMethod("POST");

      con.setRequestProperty("Content-Type",  m_iProtocol == Soap12 ? "application/soap+xml; charset=utf-8" : (m_iProtocol == Soap11 ? "text/xml; charset=utf-8" : "application/x-www-form-urlencoded") );
      
      if( DebugON ) m_sMensagem.append("").append(m_sbSoapHttpData.length());
      
      // Content-Length must count UTF-8 bytes, not characters, because an accented character takes
      // more than one byte.
      bArrAux = m_sbSoapHttpData.toString().getBytes("utf-8");
      con.setRequestProperty("Content-Length", String.valueOf(bArrAux.length));
      
      // Only SOAP 1.1 gets a SOAPAction header, quoted and built from the namespace and the method
      // name.
      if( m_iProtocol == Soap11 )
          con.setRequestProperty( "SOAPAction", "\"http://tempuri.org/" + sMethodName + "\"" );

      // Connect
      OutputStream out = con.getOutputStream();

      out.write(bArrAux);
      out.flush();
      out.close();

      // Response
      int iCodigo = con.getResponseCode();
      // Any status other than 200 or 100 is logged as code and reason, and with DebugON every
      // status is logged.
      if(iCodigo != 200 && iCodigo != 100 || DebugON) {
          m_sMensagem.append("");
          m_sMensagem.append( String.valueOf(iCodigo) );
    	  m_sMensagem.append(" ");
    	  m_sMensagem.append( con.getResponseMessage() );
      }

      // Check For redirection
      if ( iCodigo == HttpURLConnection.HTTP_MOVED_PERM ||
    		  iCodigo == HttpURLConnection.HTTP_MOVED_TEMP ||
    		  iCodigo == HttpURLConnection.HTTP_SEE_OTHER )
      {
    	  if( DebugON ) m_sMensagem.append(".RedirSet");

    	  // get redirect url from "location" header field
          String sNewUrl = con.getHeaderField("Location");
          if( sNewUrl != null )
          {
        	  if(sNewUrl.startsWith("/*")) // Quando encontra nova URL
        	  {
              	  sNewUrl = new StringBuffer().append(con.getURL().toString()).append(sNewUrl).toString();
              	  if( DebugON )
              	  {
                	  m_sMensagem.append(".HttpRedir:");
                  	  m_sMensagem.append(sNewUrl);
            	  }
                  
                  try{ con.disconnect(); }
                  catch(Exception oEx){ }
            	  
                  m_sURL = sNewUrl;
                  return callWebMethod(sMethodName, sResultName);
              }
          }
      }
      
      // Um status de erro (falha SOAP) traz o corpo no error stream; getInputStream lancaria IOException
      InputStream in = con.getErrorStream();
      if( in == null ) in = con.getInputStream();
      m_sbSoapHttpData.setLength(0);
     
      if( DebugON )
      {
    	  m_sMensagem.append(".InStreamSize:");
          m_sMensagem.append(in.available());
      }
      
      i = 0;
      ByteArrayOutputStream osResposta = new ByteArrayOutputStream();
      // All bytes are gathered before decoding, so a UTF-8 character split across two 512-byte
      // reads still decodes correctly. i counts the total for the debug log.
      while( (iAux=in.read(m_bArrAuxi, 0, 512)) > 0 )
      {
    	  i += iAux;
    	  osResposta.write(m_bArrAuxi, 0, iAux);
      }
      m_sbSoapHttpData.append(osResposta.toString("utf-8"));
      
      if( DebugON )
      {
          m_sMensagem.append(".TotalRec:");
          m_sMensagem.append(i);
      }
      
      in.close();
      in = null;

      try	 
      {
    	  con.disconnect();
    	  con = null; 
      }catch(Exception oEx){}

      String sRetorno = m_sbSoapHttpData.toString(), sTagResult;
      int iPosI, iPosF;
      
      // Resposta 100 seguida do cabecalho 200 no corpo
      if ((iCodigo == 100) && sRetorno.startsWith("HTTP/1.1 200 OK")) {
  		iCodigo = 200;
  		// Skips past the first blank line, which drops the embedded status line and headers.
  		sRetorno = sRetorno.substring(sRetorno.indexOf("\r\n\r\n") + 4);
  	  }
      // Erro
      if (iCodigo != 200) {
          // The failure carries the status code and the raw reply body.
          throw new WebServiceException(iCodigo, sRetorno);
      }
      // An empty result name means no value is wanted, so the reply is not parsed.
      if ( sResultName.length() == 0 ) {
          return "";
      }
      
      // Tag Result
      m_sbSoapHttpData.setLength(0);
      m_sbSoapHttpData.append('<');
      m_sbSoapHttpData.append(sResultName);
      if( m_iProtocol == HttpPost )
      {
          m_sbSoapHttpData.append(" xmlns=\"http://tempuri.org/\">");
          sTagResult = m_sbSoapHttpData.toString();
      }
      else
      {
          m_sbSoapHttpData.append('>');
          sTagResult = m_sbSoapHttpData.toString();
      }
      
      // Tag Result (Fecha)
      m_sbSoapHttpData.setLength(0);      
      m_sbSoapHttpData.append("</");
      m_sbSoapHttpData.append(sResultName);
      m_sbSoapHttpData.append('>');
      String sTagFinal = m_sbSoapHttpData.toString();
      
      // Localiza tags
      iPosI = sRetorno.indexOf(sTagResult);
      if (m_iProtocol == HttpPost) {
      	// In form mode the closing tag must end the reply. Otherwise -2 forces the not-found error
      	// below.
      	if (sRetorno.endsWith(sTagFinal)) {
      		iPosF = sRetorno.length() - sTagFinal.length(); 
      	} else {
      		iPosF = -2;
      	}
      	
      } else { // Em Soap ele mantem 2 tags de retorno sendo uma interna
      	iPosF = sRetorno.indexOf(sTagFinal);
      	if (iPosF != -1) {
      		int iPosTmp;
      		// Moves to the last closing tag, so nested elements of the same name stay inside the
      		// result. For <R><R>x</R></R>, the opening tag is found at 0, the last closing tag at
      		// 11, and the value is <R>x</R>.
      		do {
				iPosTmp = sRetorno.indexOf(sTagFinal, iPosF + 1);
				if (iPosTmp > iPosF) {
					iPosF = iPosTmp;
				}
			} while (iPosTmp != -1);
      	}
      }
      
      // Nao localizou a tag
      if( iPosI < 0 || iPosF < 0 )
      {
          m_sbSoapHttpData.setLength(0);
          m_sbSoapHttpData.append("Impossivel obter retorno do WebMethod, tag ");
          m_sbSoapHttpData.append(sTagResult);
          m_sbSoapHttpData.append(' ');
          m_sbSoapHttpData.append(iPosI);
          m_sbSoapHttpData.append("");
          m_sbSoapHttpData.append(sTagFinal);
          m_sbSoapHttpData.append(' ');
          m_sbSoapHttpData.append(iPosF);

          // The message lists both tags with their positions, where a negative position means the
          // tag was not found.
          throw new WebServiceException(iCodigo, m_sbSoapHttpData.toString());
      }
      
      // Returns the raw text between the tags without unescaping entities, so &lt; stays as it
      // arrived.
      return sRetorno.substring(iPosI+sTagResult.length(), iPosF);
  }

  //*******************************************************************
  // Retorna a mensagem alocada com informacoes da requisicao
  public String getMensagem() {
    // Holds everything logged since the last resetContent.
    return (m_sMensagem.toString());
  }

  //*******************************************************************
  // Metodo para encerrar o webservice
  public void fecha(){
    try {
      // After this both buffers are null, so any later resetContent, addParam, callWebMethod or
      // getMensagem on this instance throws NullPointerException.
      if( m_sMensagem != null ) m_sMensagem = null;
      if( m_sbSoapHttpData != null ) m_sbSoapHttpData = null;
    }catch(Exception e){ }

  }

}
