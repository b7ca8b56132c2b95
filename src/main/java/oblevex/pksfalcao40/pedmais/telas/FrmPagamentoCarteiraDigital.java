/*
 * Lets the user pick a digital-wallet payment method for an amount passed in the Intent, creates
 * the payment order, shows its QR code and keeps checking until the payment is confirmed. onCreate
 * reads the amount, binds the views and fills the spinner from ConectorMeiosDePagamento. The QR
 * button copies the amount, the chosen method and the operation id into the shared Conta from
 * Apoio.retornaConta, then starts TaskCriaPagamentoCarteiraDigital. Both tasks report back through
 * comunicaGeral: a created order leads to gerarQrCode, which starts TaskVerificaPagamento, and
 * each unconfirmed check starts another until one succeeds, when the wallet code is returned to
 * the caller with RESULT_OK.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMeiosDePagamento;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaPagamentoCarteiraDigital;
import oblevex.pksfalcao40.pedmais.tasks.TaskVerificaPagamento;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmPagamentoCarteiraDigital extends Activity implements View.OnClickListener, IComunicacaoGeral
{
	Spinner cboOpcaoPagamento= null;
	Button cmdVoltar= null;
	Button cmdQrCode= null;
	/**
	 * Spinner entries: index 0 is an empty placeholder with code "0", and index i (i ≥ 1) mirrors
	 * arrMeiosPagamento at i - 1.
	 */
	private ArrayList<ComboInfo> arrOpcaoPagamento= null;
	private ImageView imgQrCode= null;
	/**
	 * Amount from the "valor" Intent extra; it is 0 when the extra is absent.
	 */
	private double dValor= 0;
	private String sCodigoPedido= "";
	/**
	 * Set from the chosen method's iCdPagamento when the QR button is pressed, and returned to the
	 * caller as the "codigo" extra once payment is confirmed.
	 */
	private String sCodigoCarteiraDigital= "";

	ArrayList<MeioDePagamento> arrMeiosPagamento= null;

	@Override
	public void onCreate(Bundle bundle)
	{
		try
		{
			super.onCreate(bundle);

			// The layout must be in place before iniciaControles looks up views, and
			// iniciaControles must run before carregaDados because it creates arrOpcaoPagamento.
			setContentView(R.layout.frm_pagamento_carteira_digital);

			obtemParametros();
			iniciaControles();

			// When the consistency check fails the spinner gets no adapter, so the QR button can
			// only show the "choose an option" alert.
			if( Apoio.verificaConsistenciaAplicacao(this) )
				carregaDados();
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmPerfilImpressao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	/**
	 * Obtem parametros.
	 */
	private void obtemParametros() throws Exception
	{
		dValor= getIntent().getDoubleExtra("valor", 0);
	}

	/**
	 * Inicia controles.
	 */
	private void iniciaControles() throws Exception
	{
		cboOpcaoPagamento   = (Spinner) findViewById(R.id.cboOpcaoPagamento);
		cmdVoltar             = (Button) findViewById(R.id.cmdVoltar);
		cmdQrCode             = (Button) findViewById(R.id.cmdQrCode);
		imgQrCode             = (ImageView) findViewById(R.id.imgQrCode);

		cmdVoltar.setOnClickListener(this);
		cmdQrCode.setOnClickListener(this);

		arrOpcaoPagamento= new ArrayList<>();
	}

	/**
	 * Carrega dados.
	 */
	public void carregaDados() throws Exception
	{
		carregaComboMeioPagamento();
	}

	/**
	 * Carrega combo meio pagamento.
	 */
	private void carregaComboMeioPagamento() throws Exception
	{
		try
		{
			SQLiteDatabase db= Apoio.getDbConn(this);
			arrMeiosPagamento= new ConectorMeiosDePagamento().retornaMeiosPagamentoCarteiraDigital(this);
			ComboInfo infoSelecione= new ComboInfo("", "0");
			// The placeholder goes in first so that a real choice is never at position 0.
			arrOpcaoPagamento.add(infoSelecione);

			for (MeioDePagamento meioPagamento: arrMeiosPagamento)
			{
				// The combo code is the method's iNrId as text; onClick parses it back into the
				// payment form number.
				ComboInfo info= new ComboInfo(meioPagamento.sDescNome, String.valueOf(meioPagamento.iNrId));
				arrOpcaoPagamento.add(info);
			}

			ArrayAdapter<ComboInfo> arrayAdapter = new ArrayAdapter<>(this, R.layout.frm_carrega_combo, arrOpcaoPagamento);
			arrayAdapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

			cboOpcaoPagamento.setAdapter(arrayAdapter);
		}
		finally
		{
			// The connection is closed even when loading throws, and the exception still reaches
			// the catch in onCreate.
			Apoio.closeDb();
		}
	}

	/**
	 * Trata click dos componentes.
	 */
	@Override
	public void onClick(View view)
	{
		try
		{
			if ( view == cmdVoltar )
			{
				finish();

			}

			if ( view == cmdQrCode )
			{
				// Position 0 is the placeholder and -1 means nothing is selected; both stop here.
				if (cboOpcaoPagamento.getSelectedItemPosition() <= 0)
				{
					DialogAlerta.show(FrmPagamentoCarteiraDigital.this, "Escolha uma opção!", "Atenção", "OK");
					return;
				}

				InfoControle infoControle= Apoio.getInfoControle();
				int nu_forma_pagamento= Apoio.tryParse(((ComboInfo) cboOpcaoPagamento.getSelectedItem()).getCodigo());
				// The position is shifted by one for the placeholder: spinner position 2 reads
				// arrMeiosPagamento.get(1).
				sCodigoCarteiraDigital= String.valueOf(arrMeiosPagamento.get(cboOpcaoPagamento.getSelectedItemPosition()-1).iCdPagamento);

				// The creation task takes its input from this shared Conta, so these fields must
				// be set before execute.
				Conta conta= Apoio.retornaConta();
				conta.dValorDigitado= dValor;
				conta.sFormaDePagamentoCarteiraDigital= String.valueOf(nu_forma_pagamento);
				conta.sOperacaoID= infoControle.getOperacaoID();
				TaskCriaPagamentoCarteiraDigital taskCriaCarteiraDigital= new TaskCriaPagamentoCarteiraDigital(FrmPagamentoCarteiraDigital.this, FrmPagamentoCarteiraDigital.this);
				taskCriaCarteiraDigital.execute();

				// Locking the choice keeps a second order from being started from the same screen.
				cmdQrCode.setEnabled(false);
				cboOpcaoPagamento.setEnabled(false);
			}

		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmPerfilImpressao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	/**
	 * Gerar qrcode.
	 */
	public void gerarQrCode(String qrCode, String codigoPedido) throws Exception
	{
		MultiFormatWriter _multiWriter= new MultiFormatWriter();
		// The QR text is encoded as a 200 by 200 pixel matrix and turned into a bitmap for the
		// ImageView.
		BitMatrix _matrix = _multiWriter.encode(qrCode, BarcodeFormat.QR_CODE, 200, 200);
		BarcodeEncoder encoder= new BarcodeEncoder();
		Bitmap bitmap = encoder.createBitmap(_matrix);

		imgQrCode.setImageBitmap(bitmap);

		sCodigoPedido= codigoPedido;
		// The order code is also stored in the shared Conta, where the payment check reads it.
		Apoio.retornaConta().sPedidoIDQRCode= codigoPedido;

		// This is the first payment check; each later one is chained from sucessoOperacao.
		TaskVerificaPagamento taskVerificaPagamento= new TaskVerificaPagamento(FrmPagamentoCarteiraDigital.this, FrmPagamentoCarteiraDigital.this);
		taskVerificaPagamento.execute();
	}

	/**
	 * Sucesso operacao.
	 */
	public void sucessoOperacao(boolean bStatus)
	{
		// A task can finish after the activity is gone; returning here also ends the chain of
		// checks.
		if ( isDestroyed() ) return;

		if (bStatus)
		{
			Intent intent = new Intent();
			intent.putExtra("codigo", sCodigoCarteiraDigital);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			// An unconfirmed check starts the next one, so checks repeat until one reports success
			// or the activity is destroyed.
			TaskVerificaPagamento taskVerificaPagamento= new TaskVerificaPagamento(FrmPagamentoCarteiraDigital.this, FrmPagamentoCarteiraDigital.this);
			taskVerificaPagamento.execute();
		}
	}

	/**
	 * The tasks report here: a created order shows its QR code, and each payment check goes to
	 * sucessoOperacao. A failed order shows the task's message.
	 */
	@Override
	public void comunicaGeral(Class classe, int msg, boolean bOK, Object... resposta)
	{
		try
		{
			// Any class other than TaskVerificaPagamento is handled as the order task: on success
			// the QR text and order id are read from Conta, which that task must have filled, and
			// on failure resposta[0] must hold a String message.
			if (classe == TaskVerificaPagamento.class)
				sucessoOperacao(bOK);
			else if (bOK)
				gerarQrCode(Apoio.retornaConta().sQRCode, Apoio.retornaConta().sPedidoIDQRCode);
			else
				DialogAlerta.show(this, (String) resposta[0], "Atenção", "OK");
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmPerfilImpressao.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	/**
	 * Because super is not called, the system back key does nothing; cmdVoltar or a confirmed
	 * payment are the ways out.
	 */
	@Override
	public void onBackPressed()
	{
		// Botao voltar do aparelho desabilitado nesta tela.
	}
}
