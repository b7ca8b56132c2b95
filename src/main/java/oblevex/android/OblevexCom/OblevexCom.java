/*
 * Exchanges length-prefixed binary messages with a server over one reusable TCP socket. connect
 * must run before send or receive, because both use the socket and data streams it creates. close
 * releases all three, and connect reopens them when the socket is gone. send can gzip and then
 * encrypt the payload before framing it, and receive reverses this by decrypting before it unzips.
 * The swap helpers reverse the byte order of the big-endian integers the data streams read and
 * write for the length prefixes.
 */
package oblevex.android.OblevexCom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import oblevex.cripto.Encryptor;

//*******************************************************************
// Classe de comunicacao
public class OblevexCom
{
	// Atributos da classe
	private int _iTimeOut;
	private Socket _sktCliente = null;
	private DataInputStream _isDados = null;
	private DataOutputStream _osDados = null;
	/**
	 * Shared by send and receive, so both directions use the keys given to it in the constructor.
	 */
	private Encryptor _oEncryptor = null;
  
  //*******************************************************************
  // Contrutor
  public OblevexCom() throws NoSuchPaddingException, NoSuchAlgorithmException
  {
  	// Default of 10 seconds, which becomes 10000 ms for the connect and read timeouts.
  	this.setTimeout(10);
  	_oEncryptor = new Encryptor(new byte[]{}, new byte[]{});
  }

  //*******************************************************************
  // Conecta ao servidor
  public void connect(String sHost, int iPort) throws SocketException, SocketTimeoutException, IOException {
    boolean bNovo = true;
    
    // An open socket is kept and the host and port arguments are then ignored. A socket that is
    // closed or never connected is torn down first, so a fresh one is built below.
    if (_sktCliente != null) {
      if (_sktCliente.isConnected()&&!_sktCliente.isClosed()) {
        bNovo = false;
      } else {
        this.close();
      }
    }

    if (bNovo) {
    	
    	SocketAddress oEndSrv;
    	
    	oEndSrv = new InetSocketAddress(sHost, iPort);
  	  _sktCliente = new Socket();
  	  _sktCliente.setTcpNoDelay(true);
  	  // Read timeout in milliseconds. With the default of 10 this is 10000, and a read in receive
  	  // that blocks longer fails with SocketTimeoutException.
  	  _sktCliente.setSoTimeout(_iTimeOut*1000);
  	  _sktCliente.setKeepAlive(true);
  	  // Linger takes seconds, not milliseconds, so closing waits up to _iTimeOut seconds for
  	  // unsent data.
  	  _sktCliente.setSoLinger(true, _iTimeOut);
  	  _sktCliente.connect(oEndSrv, _iTimeOut*1000);
  	  _osDados = new DataOutputStream(_sktCliente.getOutputStream());
  	  _isDados = new DataInputStream(_sktCliente.getInputStream());
    }
  }

  //*******************************************************************
  // Fecha a conexao com o servidor
  public void close() {
    // Each close sits in its own try, so a failure in one still lets the others run. A field is
    // cleared only when its close returns normally.
    try {
      if (_isDados != null) {
        _isDados.close();
        _isDados = null;
      }
    } catch (Exception e) {
    }
    try {
      if (_osDados != null) {
        _osDados.close();
        _osDados = null;
      }
    } catch (Exception e) {
    }
    try {
      if (_sktCliente != null) {
        _sktCliente.close();
        _sktCliente = null;
      }
    } catch (Exception e) {
    }
  }

  //*******************************************************************
  // Altera o timeout dos socket
  public void setTimeout(int iTimeOut) {
    _iTimeOut = iTimeOut;
  }

  //*******************************************************************
  // Envia informacoes ao servidor
  public void send(boolean bCripto, boolean bComp, byte[] arrDados)
          throws Exception, IOException,
          InvalidKeyException, InvalidAlgorithmParameterException,
          IllegalBlockSizeException, BadPaddingException {
    int i = 0, iFim, iTam = 128;
    
    // Compression runs on the plain bytes before encryption, and receive undoes the two steps in
    // the opposite order.
    if (bComp) {
      arrDados = compact(arrDados);
    }
    if (bCripto) {
      arrDados = _oEncryptor.encrypt(arrDados);
    }
    
    iFim = arrDados.length; // Tamanho de dados
    // Two-byte length prefix with its bytes swapped, so 300 (0x012C) goes out as 0x2C then 0x01.
    // Only the low 16 bits of the length fit in it.
    _osDados.writeShort(swap((short) iFim));
    // Writes in chunks of at most 128 bytes. A 300-byte payload goes out as 128, 128 and 44.
    while (iFim > 0) {
      if (!_sktCliente.isConnected()) {
        throw new Exception("_sktCliente.isConnected.false.enviaDados");
      }
      if (!_sktCliente.isOutputShutdown()) {
        if (iFim < iTam) {
          iTam = iFim;
        }
        _osDados.write(arrDados, i, iTam);
        i += iTam;
        iFim -= iTam;
      }
    } // Laco
  }

  //*******************************************************************
  // Envia informacoes ao servidor
  public void send(byte[] arrDados)
          throws Exception, IOException,
          InvalidKeyException, InvalidAlgorithmParameterException,
          IllegalBlockSizeException, BadPaddingException {
    send(true, true, arrDados);
  }


  //*******************************************************************
  // Recebe informacoes do servidor
  public byte[] receive(boolean bCripto, boolean bComp)
          throws Exception, IOException,
          InvalidKeyException, InvalidAlgorithmParameterException,
          IllegalBlockSizeException, BadPaddingException {
    int iTam = 128, iRead;
    int iPktSize = 0;
    byte arrDados[], arrAux[] = new byte[iTam];
    ByteArrayOutputStream osTmp = new ByteArrayOutputStream();

    // The incoming prefix is a four-byte int, byte-swapped like the outgoing one, and gives the
    // number of payload bytes still to read.
    iPktSize = swap(_isDados.readInt()); // Recebe o tamanho do PKT
    while (iPktSize > 0) {
      if (!_sktCliente.isConnected()) {
        throw new Exception("_sktCliente.isConnected.false.recebeDados");
      }
      if (!_sktCliente.isInputShutdown()) {
        // Never asks for more than the bytes still owed, so reading stops at the packet end and
        // leaves any following packet in the stream.
        iRead = _isDados.read(arrAux, 0, Math.min(iTam, iPktSize));
        // A negative count means the server closed the stream before the whole packet arrived.
        if (iRead < 0) {
          throw new Exception("_sktCliente.fimDoFluxo.recebeDados");
        }
        if (iRead > 0) {
          osTmp.write(arrAux, 0, iRead);
          iPktSize -= iRead;
        }
      }
    } // Laco
    arrDados = osTmp.toByteArray();
    if (bCripto) {
      arrDados = _oEncryptor.decrypt(arrDados);
    }
    if (bComp) {
      arrDados = descompact(arrDados);
    }
    return (arrDados);
  }

  //*******************************************************************
  // Recebe informacoes do servidor
  public byte[] receive()
          throws Exception, IOException,
          InvalidKeyException, InvalidAlgorithmParameterException,
          IllegalBlockSizeException, BadPaddingException {
    return (receive(true, true));
  }

  //*******************************************************************
  // Metodo que compacta o conteudo
  private static byte[] compact(byte[] bArrConteudo) throws IOException {
    ByteArrayOutputStream osTmp = new ByteArrayOutputStream();
    GZIPOutputStream oGZIP = new GZIPOutputStream(osTmp);

    oGZIP.write(bArrConteudo);
    // finish writes the remaining compressed data and the gzip trailer, so the bytes must be taken
    // after it or descompact would get incomplete data.
    oGZIP.flush();
    oGZIP.finish();

    byte[] bArrRet = osTmp.toByteArray();
    oGZIP.close();

    return bArrRet;
  }

  //*******************************************************************
  // Metodo que descompacta o conteudo
  public static byte[] descompact(byte bArrConteudo[]) throws IOException {
    ByteArrayInputStream isTmp = new ByteArrayInputStream(bArrConteudo);
    GZIPInputStream iGZIP = new GZIPInputStream(isTmp);
    
    int iRead, iTam = 128;
    byte[] arrAux = new byte[iTam];
    ByteArrayOutputStream osTmp = new ByteArrayOutputStream();

    // Collects the inflated data 128 bytes at a time until the gzip stream reports its end.
    while ((iRead = iGZIP.read(arrAux, 0, iTam)) > 0) {
      osTmp.write(arrAux, 0, iRead);
    }

    return (osTmp.toByteArray());
  }
  
  //*******************************************************************
  // Metodo que inverte a ordem dos bytes do inteiro
  protected int swap(int iAux){
  	
  	int iTmp;
  	
  	// The unsigned shift keeps the top byte from sign-extending. For example, 0x12345678 becomes
  	// 0x78563412.
  	iTmp = ((iAux & 0xFF000000) >>> 24);
    iTmp += ((iAux & 0x00FF0000) >>> 8);
    iTmp += ((iAux & 0x0000FF00) << 8);
    iTmp += ((iAux & 0x000000FF) << 24);
    
    return iTmp;
  }
  
  //*******************************************************************
  // Metodo que inverte a ordem dos bytes do short
  protected short swap(short iAux){

  	int i1, i2;

  	// Only the low two bytes are used, so the sign extension of a negative short is masked away.
  	// For example, 0x012C becomes 0x2C01.
  	i1 = ((iAux & 0x000000FF) << 8);
    i2 = ((iAux & 0x0000FF00) >> 8);

    return (short)(i1|i2);
  }
}
