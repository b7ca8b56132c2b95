/*
 * Reads an NFC card in reader mode, takes the text of its NDEF Text records as the ficha number,
 * and offers actions on that number. Tapping lnlIniciarLeitura enables reader mode.
 * onTagDiscovered decodes the payload and reports success or failure through comunicaGeral with
 * SUCESSO_LEITURA or ERRO_LEITURA, and onReceiveData applies those events on the UI thread by
 * storing sDadoLeitura and showing lnlAcoes. The cardápio and conta cards start FrmTicketAsyncTask
 * with sDadoLeitura. Reader mode is turned off in onPause and onDestroy, and every return from a
 * child screen clears the read through reiniciaTela before the result code is handled.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Arrays;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.tasks.FrmTicketAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaLockPagamento;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmMifareLeitura extends OblevexActivity implements View.OnClickListener, NfcAdapter.ReaderCallback, OnDialogAlertaListener
{
	/**
	 * componentes da tela
	 */
	private Toolbar toolbar = null;
	private TextView lblUsuario = null;
	private TextView lblComanda = null;
	private TextView lblMensagem = null;
	private LottieAnimationView lottieView = null;
	private LinearLayout lnlIniciarLeitura = null;
	private LinearLayout lnlAcoes = null;
	private CardView cardCardapio = null;
	private CardView cardConta = null;

	/**
	 * atributos de tratamento de nfc
	 */
	private NfcAdapter nfcAdapter = null;
	/**
	 * Holds the text of the last successful read. It stays empty until onReceiveData handles
	 * SUCESSO_LEITURA and is cleared again by reiniciaTela.
	 */
	private String sDadoLeitura = "";
	/**
	 * Set to this in carregaDados so the Runnable in onReceiveData has the activity as its
	 * Context, since this inside the Runnable refers to the Runnable.
	 */
	private Activity activity = null;

	/**
	 * atributos de tratamento de operacao com a UI Thread
	 */
	private int SUCESSO_LEITURA = 1;
	private int ERRO_LEITURA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.frm_mifare_leitura);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void iniciaControles() throws Exception
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		lblUsuario = (TextView) findViewById(R.id.lblUsuario);
		lblComanda = (TextView) findViewById(R.id.lblComanda);
		lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
		lnlIniciarLeitura = (LinearLayout) findViewById(R.id.lnlIniciarLeitura);
		lblMensagem = (TextView) findViewById(R.id.lblMensagem);
		lnlAcoes = (LinearLayout) findViewById(R.id.lnlAcoes);
		cardConta = (CardView) findViewById(R.id.cardConta);
		cardCardapio = (CardView) findViewById(R.id.cardCardapio);

		lnlIniciarLeitura.setOnClickListener(this);
		cardConta.setOnClickListener(this);
		cardCardapio.setOnClickListener(this);

		Apoio.carregaToolbarVoltar(toolbar, this);
		setSupportActionBar(toolbar);

		Apoio.defineRodape(lblComanda, lblUsuario);
	}

	@Override
	public void carregaDados() throws Exception
	{
		lottieView.setAnimation(R.raw.cartaonfc);
		lottieView.loop(true);
		lottieView.playAnimation();
		lblMensagem.setText("Inicie a leitura");
		activity = this;
		// getDefaultAdapter returns null on a device without NFC. onPause and onDestroy check for
		// null, but on such a device the start tap in onClick throws and ends in its catch block,
		// which logs and shows the error.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			if (nfcAdapter != null)
				nfcAdapter.disableReaderMode(this);
		}
		catch (Exception e)
		{
			/**
			 * registra a mensagem de erro no arquivo de log e reproduz o erro
			 */
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			new AlertaPadrao(this, null).abreDialogoPadrao(
					Apoio.getMsgErr(this.getClass(), e),
					getString(R.string.atencao));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		try
		{
			// Reader mode is switched off whenever the screen leaves the foreground, so after
			// coming back the user must tap lnlIniciarLeitura again before another card can be
			// read.
			if (nfcAdapter != null)
				nfcAdapter.disableReaderMode(this);
		}
		catch (Exception e)
		{
			/**
			 * registra a mensagem de erro no arquivo de log e reproduz o erro
			 */
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			new AlertaPadrao(this, null).abreDialogoPadrao(
					Apoio.getMsgErr(this.getClass(), e),
					getString(R.string.atencao));
		}
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			if (view == lnlIniciarLeitura)
			{
				// Accepts NFC-A, B, F, V and barcode tags. This activity is also the
				// ReaderCallback, so each discovered tag goes to onTagDiscovered, and no options
				// Bundle is passed.
				int flags = NfcAdapter.FLAG_READER_NFC_A
						| NfcAdapter.FLAG_READER_NFC_B
						| NfcAdapter.FLAG_READER_NFC_F
						| NfcAdapter.FLAG_READER_NFC_V
						| NfcAdapter.FLAG_READER_NFC_BARCODE;
						
				nfcAdapter.enableReaderMode(this, this, flags, null);
				lblMensagem.setText("Aproxime o cartão.");
			}
			else if (view == cardCardapio)
			{
			    // sDadoLeitura is empty if no card has been read yet. The two cards differ only in
			    // the fourth and seventh arguments.
			    new FrmTicketAsyncTask(this, sDadoLeitura, "", "", 1, "", 0, true, false).execute();
			}
			else if (view == cardConta)
			{
			    new FrmTicketAsyncTask(this, sDadoLeitura, "", "", 4, "", 5, true, false).execute();
			}
		}
		catch (Exception e)
		{
			/**
			 * registra a mensagem de erro no arquivo de log e reproduz o erro
			 */
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			new AlertaPadrao(this, null).abreDialogoPadrao(
					Apoio.getMsgErr(this.getClass(), e),
					getString(R.string.atencao));
		}
	}

	@Override
	public void onReceiveData(final Class classe, final int idEvento,
							  boolean podeMostrarToast, final Object... argumentos)
	{
		try
		{
			// Views are changed inside runOnUiThread, so this works whichever thread delivers the
			// event.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if(idEvento == SUCESSO_LEITURA)
						{
							sDadoLeitura = argumentos[0].toString();
							lblMensagem.setText("Ficha " +argumentos[0].toString());
							lnlAcoes.setVisibility(View.VISIBLE);
						}

						// A failed read hides the actions, but sDadoLeitura keeps any earlier
						// value.
						if(idEvento == ERRO_LEITURA)
						{
							lblMensagem.setText("Erro ao efetuar leitura");
							lnlAcoes.setVisibility(View.INVISIBLE);
						}
					}
					catch (Exception e)
					{
						/**
						 * registra a mensagem de erro no arquivo de log e reproduz o erro
						 */
						LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
								Apoio.getPathLogsSDCard(activity), Apoio.getArqErr());

						new AlertaPadrao(activity, null).abreDialogoPadrao(
								Apoio.getMsgErr(this.getClass(), e),
								getString(R.string.atencao));
					}
				}
			});
		}
		catch (Exception e)
		{
			/**
			 * registra a mensagem de erro no arquivo de log e reproduz o erro
			 */
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			new AlertaPadrao(this, null).abreDialogoPadrao(
					Apoio.getMsgErr(this.getClass(), e),
					getString(R.string.atencao));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			if (item.getItemId() == android.R.id.home)
			{
				finish();
			}
		}
		catch (Exception e)
		{
			/**
			 * registra a mensagem de erro no arquivo de log e reproduz o erro
			 */
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			new AlertaPadrao(this, null).abreDialogoPadrao(
					Apoio.getMsgErr(this.getClass(), e),
					getString(R.string.atencao));

		}

		// Returns true for every item, so the selection is consumed even when it is not home.
		return true;
	}

	private void reiniciaTela()
	{
		sDadoLeitura = "";
		lblMensagem.setText("Inicie a leitura");
		lnlAcoes.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		try
		{
			// Any result, including a cancelled child screen, discards the current read, so the
			// user must read a card again before the action cards reappear.
			reiniciaTela();

			// Request codes are compared with layout ids. Any other code only gets the reset
			// above.
			switch (requestCode)
			{
				case R.layout.frm_cancelar:
				{
					if (resultCode == 3)
					{
						DialogAlerta.show(this, "Itens cancelados com sucesso!",
								"Atenção", "OK");
					}
					break;
				}

				case R.layout.frm_conta:
				{
					if (resultCode == 5)
					{
						DialogAlerta.show(this, "Conta fechada com sucesso!",
								"Atenção", "OK");
					}
					break;
				}

				case R.layout.frm_cardapio:
				{
					// With result 1, this screen closes with result 1 when
					// Apoio.getSolicitaLogin() is "1"; otherwise it stays open and confirms the
					// order. Result 2 simply closes it.
					if (resultCode == 1)
					{
						if (Apoio.getSolicitaLogin().equals("1"))
						{
							Apoio.finalizaActivity(this, 1);
						}
						else
						{
							DialogAlerta.show(this, "Pedido enviado com sucesso!",
									"Atenção", "OK");
						}
					}
					else if (resultCode == 2)
					{
						finish();
					}
					else if (resultCode == 3)
					{
						DialogAlerta.show(this, "Itens cancelados com sucesso!",
								"Atenção", "OK");
					}
					else if (resultCode == 5)
					{
						// se encerrar conta estiver ativado exibe mensagem de
						// conta fechada
						if (Apoio.getEncerrarConta().equals("1"))
						{
							DialogAlerta.show(this, "Conta fechada com sucesso!",
									"Atenção", "OK");
						}
					}
					else if (resultCode == 6)
					{
						DialogAlerta.show(this, "Itens transferidos com sucesso!",
								"Atenção", "OK");
					}
					break;
				}
				case R.layout.frm_transf:
				{
					if (resultCode == 6)
					{
						// A transfer result is passed upward by closing this screen with the same
						// code 6.
						Apoio.finalizaActivity(this, 6);
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			/**
			 * registra a mensagem de erro no arquivo de log e reproduz o erro
			 */
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			new AlertaPadrao(this, null).abreDialogoPadrao(
					Apoio.getMsgErr(this.getClass(), e),
					getString(R.string.atencao));
		}
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which, int codigoAcao)
	{
		// Only dialogs with action code 21 are handled; every other code is ignored.
		if (codigoAcao == 21){
			try
			{
				// The positive button starts the ticket task again for the stored read with
				// different options. Any other button creates a payment lock instead.
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					new FrmTicketAsyncTask(this, sDadoLeitura, "", "", 1, "", 15, false, true).execute();
				}
				else
				{
					new TaskCriaLockPagamento(this).execute();
				}
			}
			catch (Exception e)
			{
				LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e),
						Apoio.getPathLogs(this), Apoio.getArqErr());

				DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
			}
		}
	}

	@Override
	public void onTagDiscovered(Tag tag)
	{
		try
		{
			// Ndef.get returns null for tags without NDEF support. ReaderCallback runs on a binder
			// thread rather than the main thread, so the label change is posted to the UI thread.
			Ndef nfcTagObj = Ndef.get(tag);

			if(nfcTagObj == null)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						lblMensagem.setText("Não compatível");
					}
				});
				return;
			}

			// Uses the message cached when the tag was discovered, so no further exchange with the
			// card takes place. Null means the tag held no NDEF message.
			NdefMessage mensagens = nfcTagObj.getCachedNdefMessage();

			if (mensagens == null)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						lblMensagem.setText("Não compatível");
					}
				});
				return;
			}

			// Each well-known Text record is reported separately and other record types are
			// skipped. A message with no Text record reports nothing, so the label still reads
			// "Aproxime o cartão.".
			for(NdefRecord record : mensagens.getRecords())
			{
				if(record.getTnf() == NdefRecord.TNF_WELL_KNOWN
						&& Arrays.equals(record.getType(), NdefRecord.RTD_TEXT))
				{
					byte[] cargaUtil = record.getPayload();

					// The first payload byte is the Text record status byte: bit 7 selects UTF-16
					// over UTF-8, and bits 0 to 5 give the length of the language code. Example:
					// for payload 02 'e' 'n' '4' '2', status 2 means UTF-8 with a language length
					// of 2, so the text is the 2 bytes from offset 3, "42".
					String codTextoISO = ((cargaUtil[0] & 128) == 0) ? "UTF-8" : "UTF-16";
					int tamanhoCodLingua = cargaUtil[0] & 63;
					String textoEncontrado = new String(cargaUtil, tamanhoCodLingua+1, cargaUtil.length-tamanhoCodLingua-1, codTextoISO);
					comunicaGeral(null, SUCESSO_LEITURA, true, textoEncontrado);
				}
			}
		}
		catch (final Exception e)
		{
			// The log is written on the callback thread, while the alert must be posted to the UI
			// thread. ERRO_LEITURA is then reported with no argument.
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
					Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					new AlertaPadrao(FrmMifareLeitura.this, null).abreDialogoPadrao(
							Apoio.getMsgErr(FrmMifareLeitura.this.getClass(), e),
							getString(R.string.atencao));
				}
			});

			comunicaGeral(null, ERRO_LEITURA, true, null);
		}
	}
}
