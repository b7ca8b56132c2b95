/*
 * Shows a wallet payment QR code and waits until the payment is confirmed. carregaDados starts
 * TaskCriaPagamentoCarteiraDigital, and its result comes back through onReceiveData, which draws
 * conta.sQRCode as a QR image and starts TaskVerificaPagamento. Each unfinished check starts
 * another one while the account's sQRCode and sPedidoIDQRCode are both non-empty. A confirmed
 * payment opens a dialog whose button 1 launches FrmPagamentosEnvio, and that screen's return
 * clears both fields and finishes with RESULT_OK. The toolbar home button clears the same fields
 * and finishes with RESULT_CANCELED, and the hardware back key does nothing.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaPagamentoCarteiraDigital;
import oblevex.pksfalcao40.pedmais.tasks.TaskVerificaPagamento;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosQRCode extends OblevexActivity{

    // objetos visuais
    private Toolbar toolbar = null;
    private ImageView imgQrCode = null;
    private TextView lblUsuario = null;
    private TextView lblComanda = null;
    private TextView lblMensagem = null;
    /**
     * Holds the dialog opened on a confirmed payment, so onReceiveData can tell its button
     * callbacks apart from those of other AlertaPadrao dialogs.
     */
    private AlertDialog dlgPagamentoEfetuado = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate runs. iniciaControles and carregaDados
        // are overrides that nothing in this class calls, so the superclass drives them.
        setContentView(R.layout.frm_pagamentos_qrcode);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception {

        // recupera os objetos visuais
        toolbar = findViewById(R.id.toolbar);
        lblUsuario = findViewById(R.id.lblUsuario);
        lblComanda = findViewById(R.id.lblComanda);
        lblMensagem = findViewById(R.id.lblMensagem);
        imgQrCode = findViewById(R.id.imgQrCode);

        // carrega a toolbar
        Apoio.carregaToolbarVoltar(toolbar, this);
        setSupportActionBar(toolbar);

        // define os dados do rodapé
        Apoio.defineRodape(lblComanda, lblUsuario);

    }

    /**
     * Called from onReceiveData once the payment creation task reports completion, reading the QR
     * content from the shared Conta.
     */
    public void geraQRCode() throws Exception{

        BitMatrix bitMatrix;
        Bitmap bitMap;
        BarcodeEncoder barcodeEncoder;
        Conta conta;

        // The account's sQRCode is encoded into a 200 by 200 QR bit matrix. zxing throws on empty
        // contents, and the caller's catch logs that and reports it.
        conta = Apoio.retornaConta();

        // gera o QRCode
        bitMatrix = new MultiFormatWriter().encode(conta.sQRCode, BarcodeFormat.QR_CODE, 200, 200);

        // cria o bitmap
        barcodeEncoder = new BarcodeEncoder();
        // BarcodeEncoder turns the matrix into a bitmap of the same size, with set bits black and
        // unset bits white.
        bitMap = barcodeEncoder.createBitmap(bitMatrix);

        imgQrCode.setImageBitmap(bitMap);
        imgQrCode.setVisibility(View.VISIBLE);

    }

    @Override
    public void carregaDados() throws Exception {

        TaskCriaPagamentoCarteiraDigital task;

        // cria o pagamento na carteira digital
        task = new TaskCriaPagamentoCarteiraDigital(this, this);
        // The task is given this activity, and its outcome arrives in onReceiveData with from set
        // to the task's class.
        task.execute();

    }

    @Override
    public void onReceiveData(Class from, int id, boolean completed, Object... result) {
        // Routes by the sending class. For AlertaPadrao, result[0] is the pressed button id and
        // result[1] is the dialog. An exception from any branch, including QR generation, is
        // logged and shown in a dialog instead of being thrown.
        super.onReceiveData(from, id, completed, result);

        Conta conta;
        int nId;
        TaskVerificaPagamento task;

        try {
            if (from == TaskCriaPagamentoCarteiraDigital.class) {
                if (completed) {
                    // gera o codigo QR
                    geraQRCode();

                    // atualiza a mensagem
                    lblMensagem.setText("LEIA O QRCODE PARA EFETUAR O PAGAMENTO");

                    // dispara a task que verifica se o pagamento já foi efetuado
                    task = new TaskVerificaPagamento(this, this);
                    // Starts the polling loop: each unfinished TaskVerificaPagamento result below
                    // schedules the next check.
                    task.execute();
                } else {
                    // atualiza a mensagem
                    lblMensagem.setText("NÃO FOI POSSÍVEL GERAR O QRCODE");

                    // avisa o usuário
                    (new AlertaPadrao(this, null)).abreDialogoPadrao(String.valueOf(result[0]), getString(R.string.atencao));
                }
            } else if (from == AlertaPadrao.class) {
                nId = (int)result[0];
                // Compares references: only the payment-confirmed dialog leads anywhere, and only
                // its button with id 1 opens the sending screen.
                if (((AlertDialog)result[1]) == dlgPagamentoEfetuado) {
                    if (nId == 1) {
                        chamaTelaEnvioColibri();
                    }
                }
            } else if(from == TaskVerificaPagamento.class) {
                if (completed) {
                    // exibe mensagem
                    dlgPagamentoEfetuado = (new AlertaPadrao(this, this)).abreDialogoPadrao("Pagamento efetuado com sucesso!", "ATENÇÃO!");
                } else {
                    // obtém a conta
                    conta = Apoio.retornaConta();

                    // A blank in either field ends the loop. For example, after the home button
                    // clears them, the next unfinished check starts no new task.
                    if (!conta.sQRCode.equals("") && !conta.sPedidoIDQRCode.equals("")) {
                        // verifica novamente o pagamento
                        task = new TaskVerificaPagamento(this, this);
                        task.execute();
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
    }

    /**
     * Back is swallowed, so the screen is left only through the toolbar home path or after
     * payment, and both of these clear the QR fields.
     */
    @Override
    public void onBackPressed() {
        // não permite voltar
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Conta conta;

        try {
            if (item.getItemId() == android.R.id.home) {
                conta = Apoio.retornaConta();
                // Clearing both fields stops the polling in onReceiveData before the screen
                // finishes with RESULT_CANCELED.
                conta.sQRCode = "";
                conta.sPedidoIDQRCode = "";
                Apoio.finalizaActivity(this, RESULT_CANCELED);
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }

        return true;
    }

    private void chamaTelaEnvioColibri() throws Exception {
        Intent intent;

        intent = new Intent(this, FrmPagamentosEnvio.class);

        // Request code 4 is the one onActivityResult waits for.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Conta conta;

        // Any result code from FrmPagamentosEnvio, a cancel included, clears the QR fields and
        // closes this screen with RESULT_OK.
        if (requestCode == 4) {
            try {
                conta = Apoio.retornaConta();
                conta.sPedidoIDQRCode = "";
                conta.sQRCode = "";
                Apoio.finalizaActivity(this, RESULT_OK);
            } catch (Exception e) {
                LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
                (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
            }
        }
    }

}
