/*
 * Builds a queue of byte arrays for a text receipt and sends it to a paired Bluetooth printer. The
 * constructor resolves the default adapter, finds the bonded device whose address matches the
 * argument and opens an RFCOMM socket and its output stream, so an instance is connected from the
 * moment it exists. The formata methods add receipt lines and command constants to
 * _arrByteImpressao and can be called more than once to queue several documents. realizaImpressao
 * then writes every queued array in order and closes the connection, after which the instance
 * cannot print again.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateFormat;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import oblevex.conectorc8.DadosImpressao;
import oblevex.conectorc8.ProdutoVendido;

/**
 * Classe responsavel pela impressao em impressoras Leopardo Epson
 */
public class ImpressaoLeopardoEpson
{

	/**
	 * Raw sequences written to the printer as they stand; the formata methods queue the ones they
	 * use as separate entries between encoded text lines.
	 */
	public static final byte[] 			COMANDO_RESET 						= {27, '@'};
	public static final byte[] 			ESTILO_PROPORCIONAL  				= {27, '!', 0x02};
	public static final byte[] 			ESPACO_ENTRELINHA 					= {27, 0x33, 0x06};
	public static final byte[] 			QUEBRA_LINHA 						= {13, '\n'}; // fim de linha
	public static final byte[] 			MEIA_LINHA_VERT_CIMA_ESQ 			= {-38};
	public static final byte[] 			MEIA_LINHA_VERT_CIMA_DIR 			= {-65};
	public static final byte[] 			MEIA_LINHA_VERT_BAIXO_ESQ 			= {-64};
	public static final byte[] 			MEIA_LINHA_VERT_BAIXO_DIR 			= {-39};
	public static final byte[] 			LINHA_VERTICAL 						= {-77};
	public static final byte[] 			HEIGHT_CODIGO_BARRA_128 			= {29, 104, 64};
	public static final byte[] 			WIDTH_CODIGO_BARRA_128 				= {29, 119, 2};
	public static final byte[] 			TEXTO_RODAPE_CODIGO_BARRA_128 		= {29, 72, 2};
	public static final byte[] 			IMPRIME_CODIGO_BARRA_128 			= {29, 107, 73};
	public static final byte[] 			ATIVA_NEGRITO						= {0x1B, 0x47, (byte)255};
	public static final byte[] 			DESATIVA_NEGRITO					= {0x1B, 0x47};
	public static final byte[] 			ATIVA_NEGRITO_FONTE_GRANDE			= {0x1B, 0x21, (byte)56};
	public static final byte[] 			DESATIVA_NEGRITO_FONTE_GRANDE		= {0x1B, 0x21, 0};
	public static final byte[] 			CARIMBO								= {0x1B, 0x40, 0x1B, 0x21, (byte)1};
	public static final byte[] 			FONTE_GRANDE						= {0x1B, 0x21, (byte)24};
	public static final byte[] 			FONTE_MEDIA_ATIVA_DESATIVA			= {0x1B, 0x21, 0};
	public static final int             COMANDO_CODIGO_BARRA_1              = 123;
	public static final int             COMANDO_CODIGO_BARRA_2              = 67;
	public static final int             NUM_PARES                           = 24;

	/**
	 * Everything queued for printing, in send order. The formata methods append to it and nothing
	 * in this class clears it, so realizaImpressao sends all that was queued since construction.
	 */
	private ArrayList<byte[]> _arrByteImpressao				= null;
	private BluetoothAdapter _bluetooth						= null;
	private BluetoothDevice _device 						= null;
	private BluetoothSocket _socketClient 					= null;
	/**
	 * Opened at the end of the constructor and set to null by close.
	 */
	private OutputStream _osDados	 						= null;
	private UUID _uuidIdentificador							= null;

	/**
	 * Throws NoDeviceException when no bonded device has exactly this address, compared with
	 * case-sensitive String.equals.
	 */
	public ImpressaoLeopardoEpson(String endereco) throws IOException, InterruptedException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoDeviceException
	{
		_arrByteImpressao= new ArrayList<>();
		// A one-element array lets the anonymous thread set the flag; testing it under the lock
		// before waiting keeps a notify that comes first from being missed.
		final boolean[] pronto = new boolean[] { false };
		// The default adapter is fetched on a thread that has a Looper prepared; the thread ends
		// once it has set _bluetooth. The constructor blocks until then.
		new Thread()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				_bluetooth= BluetoothAdapter.getDefaultAdapter();
				synchronized (pronto) {
					pronto[0] = true;
					pronto.notify();
				}
			}
		}.start();
		synchronized (pronto) {
			if (!pronto[0]) {
				try {
					pronto.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		// Serve para identificar o servico de dados da impressora no dispositivo bluetooth.
		_uuidIdentificador= UUID.fromString("0000110E-0000-1000-8000-00805F9B34FB");

		// Setar _device, dispositivo que sera impresso.
		for (BluetoothDevice aDevice: _bluetooth.getBondedDevices())
		{
			// The first bonded device with a matching address is used.
			if ( aDevice.getAddress().equals(endereco) )
			{
				_device = aDevice;
				break;
			}
		}

		if ( _device == null )
			throw new NoDeviceException("O endereço informado não se encontra pareado!");

		//Cria socket
		try
		{
			// First a socket for the service UUID is tried; if it fails to connect,
			// createRfcommSocket on channel 1 is called by reflection. Reflection errors and a
			// second failed connect propagate out of the constructor.
			_socketClient = _device.createRfcommSocketToServiceRecord(_uuidIdentificador);
			_socketClient.connect();
		}
		catch (IOException e)
		{
			Class<?>[]      Class_array = {int.class};
			Method          getSocket   = _device.getClass().getMethod("createRfcommSocket", Class_array);
			Object          arglist[]   = {1};
			_socketClient = (BluetoothSocket) getSocket.invoke(_device, arglist);
			_socketClient.connect();
		}

		//Abre stream de dados.
		_osDados= _socketClient.getOutputStream();
	}

	/**
	 * Imprime.
	 */
	public void imprime(byte[] bytes) throws IOException
	{
		// Writes straight to the socket stream; it cannot be used after close, which sets the
		// stream to null.
		_osDados.write(bytes);
	}

	/**
	 * Close.
	 */
	public void close() throws IOException
	{
		// The socket is closed before its stream, then every reference is cleared, so the instance
		// cannot write again.
		_socketClient.close();
		_osDados.close();
		_osDados = null;
		_socketClient= null;
		_device= null;
	}

	/**
	 * Bluetooth esta ativo.
	 */
	public static boolean bluetoothEstaAtivo()
	{
		// Returns false when the device has no Bluetooth adapter, since getDefaultAdapter then
		// returns null.
		boolean bStatus = false;

		BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (_bluetooth != null)
		{
			bStatus = _bluetooth.isEnabled();
		}

		return bStatus;
	}

	/**
	 * Liga o bluetooth.
	 */
	public static void ligarBluetooth()
	{
		BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
		// enable() asks for the adapter to be switched on and returns without waiting for it.
		_bluetooth.enable();
	}

	/**
	 * Formata dados para impressao conta descricao.
	 */
	public void formataDadosParaImpressaoContaDescricao(Context actContext, DadosImpressao dados) throws Exception
	{
		ArrayList<byte[]> arrImpressao;
		try
		{
			// Appending 100 spaces and cutting to 33 makes the field exactly 33 characters: short
			// names are space-filled and longer ones truncated, so "Ope.: " plus the field is 39
			// characters.
			StringBuilder sbOperario= new StringBuilder();
			sbOperario.append(Apoio.retiraCaracter(dados.sOperario));
			for (int i= 0; i < 100; i++)
				sbOperario.append(" ");
			String sOperarioSub= sbOperario.toString();
			sOperarioSub= sOperarioSub.substring(0, 33);

			StringBuilder sbDispositivo= new StringBuilder();
			sbDispositivo.append(Apoio.retiraCaracter(dados.sDispositivo));
			for (int i= 0; i < 100; i++)
				sbDispositivo.append(" ");
			String sDispositivoSub= sbDispositivo.toString();
			// Same padding to exactly 26 characters, so "Dispositivo: " plus the field is 39
			// characters.
			sDispositivoSub= sDispositivoSub.substring(0, 26);

			StringBuilder sbAtendente= new StringBuilder();
			sbAtendente.append(Apoio.retiraCaracter(dados.sAtendente));
			for (int i= 0; i < 100; i++)
				sbAtendente.append(" ");
			String sAtendenteSub= sbAtendente.toString();
			// Same padding to exactly 28 characters, so "Atendente: " plus the field is 39
			// characters.
			sAtendenteSub= sAtendenteSub.substring(0, 28);

			ArrayList<byte[]> arrItens= new ArrayList<>();
			String sDataAbertura= "";
			// Each item queues two lines, code with description and then quantity, price and
			// total, each with its own line break. sDataAbertura keeps the opening date of the
			// last item.
			for (ProdutoVendido item: dados.arrItensPedido)
			{
				StringBuilder sbDescricao= new StringBuilder();
				sbDescricao.append(Apoio.retiraCaracter(item.getDescricao()));
				for (int i= 0; i < 100; i++)
					sbDescricao.append(" ");
				String sDescricao= sbDescricao.toString();
				// The description is cut or padded to 34 characters and follows the "(code) "
				// prefix.
				sDescricao= sDescricao.substring(0, 34);
				arrItens.add( ("("+item.getMaterial().getCdMaterial()+") "+sDescricao).getBytes() );
				arrItens.add(QUEBRA_LINHA);

				// Three decimals through String.format with the default locale, so the decimal
				// separator follows the device setting.
				String sQtde= String.format("%.3f", item.getNuQuantidade());
				sQtde= Apoio.padLeft(sQtde, ' ', 8);
				String sPreco= Apoio.formataNumeroComMoedaV3(item.getVlPreco(), 2);
				sPreco= Apoio.padLeft(sPreco, ' ', 15);
				// Quantity, " x UN", unit price and total are padded into fixed-width columns to
				// sit under the "Qtde Un Vl.unit Vl.item" header.
				arrItens.add( (sQtde+" x UN"+sPreco+" ="+Apoio.padLeft(Apoio.formataNumeroComMoedaV3(item.getVlTotal(), 2), ' ', 10)).getBytes() );
				arrItens.add(QUEBRA_LINHA);

				sDataAbertura= item.getDataAbertura();
			}

			// Tempo permanencia.
			Integer nHoraDataAbertura= Apoio.tryParse(sDataAbertura.substring(9, 14).replaceAll(":", ""));
			// The current time is taken in the same HHmm form, as a number.
			Integer nHoraAtual       = Apoio.tryParse(DateFormat.format("HHmm", System.currentTimeMillis()).toString());
			// The stay is counted in minutes and given back in HHmm form. Opening 1305 and
			// printing at 1450 gives 145.
			int     nTempoPermanencia= calculaPermanencia(nHoraDataAbertura, nHoraAtual);
			//fim tempo

			arrImpressao= new ArrayList<>();
			// The reset opens the receipt and a second reset closes it, so each queued document
			// starts and ends in the default state.
			arrImpressao.add(COMANDO_RESET);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(FONTE_MEDIA_ATIVA_DESATIVA);
			arrImpressao.add( "          CONFERENCIA DE CONTA          ".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			// Both the movement and the print date come from the current clock, and this line
			// carries its own \r\n instead of a QUEBRA_LINHA entry.
			arrImpressao.add( (
					"MOV.: "+DateFormat.format("dd/MM/yy", Calendar.getInstance().getTime())+
					" - Imp.: "+DateFormat.format("dd/MM/yy",Calendar.getInstance().getTime())+
					" "+DateFormat.format("HH:mm",System.currentTimeMillis())+"   \r\n").getBytes() );
			arrImpressao.add( ("Ope.: "+sOperarioSub).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Mesa "+dados.sMesa+" -  Venda "+dados.sVenda).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			// The opening date is printed as characters 6–7, 4–5 and 0–3 separated by slashes,
			// followed by everything from position 8 on, which includes the time.
			arrImpressao.add( ("Abertura: "+sDataAbertura.substring(6, 8)+"/"+sDataAbertura.substring(4, 6)+"/"+sDataAbertura.substring(0, 4)+sDataAbertura.substring(8, sDataAbertura.length())).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);

			StringBuilder sb= new StringBuilder();
			sb.append("Permanencia: ");
			// calculaPermanencia returns HHmm form and at most 2359, so these branches cover every
			// result: 45 prints " 0 horas e 45 min.", 105 prints "1 horas e 05 min." and 1230
			// prints "12 horas e 30 min.". Below 100 the minutes are not zero-padded.
			if (nTempoPermanencia<100)
			{
				sb.append(" 0 horas");
				sb.append(" e ");
				sb.append(nTempoPermanencia);
				sb.append(" min.");
			}
			else if (nTempoPermanencia<1000)
			{
				sb.append(String.valueOf(nTempoPermanencia).substring(0, 1));
				sb.append(" horas");
				sb.append(" e ");
				sb.append(String.valueOf(nTempoPermanencia).substring(1, 3));
				sb.append(" min.");
			}else if (nTempoPermanencia<10000)
			{
				sb.append(String.valueOf(nTempoPermanencia).substring(0, 2));
				sb.append(" horas");
				sb.append(" e ");
				sb.append(String.valueOf(nTempoPermanencia).substring(2, 4));
				sb.append(" min.");
			}
			arrImpressao.add( sb.toString().getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Atendente: "+sAtendenteSub).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Dispositivo: "+sDispositivoSub).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);

			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add("Produto                                 ".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add("    Qtde   Un        Vl.unit     Vl.item".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			// The item lines built above go between the column header and the subtotal.
			arrImpressao.addAll(arrItens);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("            Subtotal :"+Apoio.padLeft(Apoio.formataNumeroComMoedaV3(dados.dSubTotal, 2), ' ', 18)).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);

			// Only the total is in the large bold style, switched back off before the blank lines
			// that follow.
			arrImpressao.add(ATIVA_NEGRITO_FONTE_GRANDE);
			arrImpressao.add( ("  Total :"+Apoio.padLeft(Apoio.formataNumeroComMoedaV3(dados.dTotal, 2), ' ', 10)).getBytes() );
			arrImpressao.add(DESATIVA_NEGRITO_FONTE_GRANDE);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);

			arrImpressao.add(FONTE_MEDIA_ATIVA_DESATIVA);
			arrImpressao.add(COMANDO_RESET);
		}
		finally
		{
			Apoio.closeDb();
		}

		// Constroi arrByteImpressao
		_arrByteImpressao.addAll(arrImpressao);
	}

	/**
	 * Formata dados para impressao conta sem descricao.
	 */
	public void formataDadosParaImpressaoContaSemDescricao(Context actContext, DadosImpressao dados) throws Exception
	{
		ArrayList<byte[]> arrImpressao;
		try
		{
			StringBuilder sbOperario= new StringBuilder();
			sbOperario.append(Apoio.retiraCaracter(dados.sOperario));
			for (int i= 0; i < 100; i++)
				sbOperario.append(" ");
			String sOperarioSub= sbOperario.toString();
			sOperarioSub= sOperarioSub.substring(0, 33);

			StringBuilder sbDispositivo= new StringBuilder();
			sbDispositivo.append(Apoio.retiraCaracter(dados.sDispositivo));
			for (int i= 0; i < 100; i++)
				sbDispositivo.append(" ");
			String sDispositivoSub= sbDispositivo.toString();
			sDispositivoSub= sDispositivoSub.substring(0, 26);

			StringBuilder sbAtendente= new StringBuilder();
			sbAtendente.append(Apoio.retiraCaracter(dados.sAtendente));
			for (int i= 0; i < 100; i++)
				sbAtendente.append(" ");
			String sAtendenteSub= sbAtendente.toString();
			sAtendenteSub= sAtendenteSub.substring(0, 28);

			ArrayList<byte[]> arrItens= new ArrayList<>();
			String sDataAbertura= "";
			// Unlike the detailed layout, each item takes a single line: whole quantity, a
			// combined description, unit price and total.
			for (ProdutoVendido item: dados.arrItensPedido)
			{
				StringBuilder sbDescricao= new StringBuilder();
				sbDescricao.append(Apoio.retiraCaracter(item.getDescricao()));
				sbDescricao.append(" ");
				sbDescricao.append(Apoio.retiraCaracter(item.getMaterial().getDescNome()));
				for (int i= 0; i < 100; i++)
					sbDescricao.append(" ");
				String sDescricao= sbDescricao.toString();
				// An 18-character field holds the item description, a space and the material name,
				// space-filled or truncated.
				sDescricao= sDescricao.substring(0, 18);

				StringBuilder sb= new StringBuilder();
				// The cast drops any fraction, so a quantity of 2.75 prints as 2.
				int         nQtde= (int) item.getNuQuantidade();
				sb.append(Apoio.padRight(String.valueOf(nQtde), ' ', 2));
				sb.append(" x ");
				sb.append(sDescricao);
				sb.append(" ");
				sb.append(Apoio.padLeft(Apoio.formataNumeroComMoedaV3(item.getVlPreco(), 2), ' ', 7));
				sb.append(" ");
				sb.append(Apoio.padLeft(Apoio.formataNumeroComMoedaV3(item.getVlTotal(), 2), ' ', 7));

				arrItens.add( (sb.toString()).getBytes() );
				arrItens.add(QUEBRA_LINHA);

				sDataAbertura= item.getDataAbertura();
			}

			arrImpressao= new ArrayList<>();
			arrImpressao.add(COMANDO_RESET);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(FONTE_MEDIA_ATIVA_DESATIVA);

			// INICIO Tempo permanencia.
			Integer nHoraDataAbertura= Apoio.tryParse(sDataAbertura.substring(9, 14).replaceAll(":", ""));
			Integer nHoraAtual       = Apoio.tryParse(DateFormat.format("HHmm", System.currentTimeMillis()).toString());
			int     nTempoPermanencia= calculaPermanencia(nHoraDataAbertura, nHoraAtual);

			// A impressao e montada a partir de uma lista nova.
			arrImpressao= new ArrayList<>();
			arrImpressao.add(COMANDO_RESET);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(FONTE_MEDIA_ATIVA_DESATIVA);
			arrImpressao.add( "          CONFERENCIA DE CONTA          ".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( (
					"MOV.: "+DateFormat.format("dd/MM/yy", Calendar.getInstance().getTime())+
					" - Imp.: "+DateFormat.format("dd/MM/yy",Calendar.getInstance().getTime())+
					" "+DateFormat.format("HH:mm",System.currentTimeMillis())+"   \r\n").getBytes() );
			arrImpressao.add( ("Ope.: "+sOperarioSub).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Mesa "+dados.sMesa+" -  Venda "+dados.sVenda).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Abertura: "+sDataAbertura.substring(6, 8)+"/"+sDataAbertura.substring(4, 6)+"/"+sDataAbertura.substring(0, 4)+sDataAbertura.substring(8, sDataAbertura.length())).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);

			StringBuilder sb= new StringBuilder();
			sb.append("Permanencia: ");
			if (nTempoPermanencia<100)
			{
				sb.append(" 0 horas");
				sb.append(" e ");
				sb.append(nTempoPermanencia);
				sb.append(" min.");
			}
			else if (nTempoPermanencia<1000)
			{
				sb.append(String.valueOf(nTempoPermanencia).substring(0, 1));
				sb.append(" horas");
				sb.append(" e ");
				sb.append(String.valueOf(nTempoPermanencia).substring(1, 3));
				sb.append(" min.");
			}else if (nTempoPermanencia<10000)
			{
				sb.append(String.valueOf(nTempoPermanencia).substring(0, 2));
				sb.append(" horas");
				sb.append(" e ");
				sb.append(String.valueOf(nTempoPermanencia).substring(2, 4));
				sb.append(" min.");
			}
			arrImpressao.add( sb.toString().getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Atendente: "+sAtendenteSub).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( ("Dispositivo: "+sDispositivoSub).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			//FIM tempo

			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add("Qtd Descricao            Vl.unit   Valor".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.addAll(arrItens);
			arrImpressao.add( "----------------------------------------".getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			// Subtotal and total close the receipt the same way as the detailed layout, with its
			// own label.
			arrImpressao.add( ("      Subtotal geral :"+Apoio.padLeft(Apoio.formataNumeroComMoedaV3(dados.dSubTotal, 2), ' ', 18)).getBytes() );
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);

			arrImpressao.add(ATIVA_NEGRITO_FONTE_GRANDE);
			arrImpressao.add( ("  Total :"+Apoio.padLeft(Apoio.formataNumeroComMoedaV3(dados.dTotal, 2), ' ', 10)).getBytes() );
			arrImpressao.add(DESATIVA_NEGRITO_FONTE_GRANDE);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);
			arrImpressao.add(QUEBRA_LINHA);

			arrImpressao.add(FONTE_MEDIA_ATIVA_DESATIVA);
			arrImpressao.add(COMANDO_RESET);
		}
		finally
		{
			Apoio.closeDb();
		}

		// Constroi arrByteImpressao
		_arrByteImpressao.addAll(arrImpressao);
	}

	/**
	 * Formata um texto pronto (ticket do pedido, comprovante fiscal) para impressao, linha a linha.
	 * As marcas <BARCODE> e <QRCODE> do comprovante saem como o texto que marcam.
	 */
	public void formataTextoParaImpressao(String sTexto)
	{
		// The text is wrapped between two resets, like the receipts built above.
		_arrByteImpressao.add(COMANDO_RESET);
		// split with limit -1 keeps trailing empty strings, so a text ending in a newline queues
		// one final empty line. Each line passes through retiraCaracter and is encoded with the
		// default charset.
		for (String sLinha: sTexto.replace("<BARCODE>", "").replace("<QRCODE>", "").split("\n", -1))
		{
			_arrByteImpressao.add( Apoio.retiraCaracter(sLinha).getBytes() );
			_arrByteImpressao.add(QUEBRA_LINHA);
		}
		_arrByteImpressao.add(COMANDO_RESET);
	}

	/**
	 * Tempo entre dois horarios HHmm, devolvido em HHmm.
	 */
	private static int calculaPermanencia(int nHoraAbertura, int nHoraAtual)
	{
		// Both times become minutes since midnight: 1705 and 1420 give 1025 and 860, a difference
		// of 165, returned as 2 * 100 + 45 = 245.
		int nMinutos= (nHoraAtual / 100 * 60 + nHoraAtual % 100) - (nHoraAbertura / 100 * 60 + nHoraAbertura % 100);
		// A negative difference means the span crossed midnight: opening at 2330 with the clock at
		// 0015 gives 15 - 1410 = -1395, and adding 1440 leaves 45.
		if (nMinutos < 0)
			nMinutos+= 24 * 60;
		return nMinutos / 60 * 100 + nMinutos % 60;
	}

	/**
	 * Realiza impressao.
	 */
	public void realizaImpressao() throws Exception
	{
		// Bluetooth is requested on, every queued array is written in the order it was added, and
		// the connection is closed; the queue itself is left as it is.
		ligarBluetooth();
		for (byte[] array: _arrByteImpressao)
		{
			imprime(array);
		}
		close();
	}
}
