/*
 * Shows the self-service ticket number after payment and then either plays a success animation or
 * sends the order to remote printing, depending on the print setting. carregaDados reads that
 * setting, and efetuaImpressaoRemota builds the print text, hides the action buttons and starts
 * TaskEfetuaImpressao. The print outcome arrives in onReceiveData, and so does the reprint
 * permission result. That callback swaps the animation and the message and brings the Reprint and
 * Finish buttons back, so the user can print again or leave.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;

import oblevex.android.LogTrace;
import oblevex.conectorc8.Impressao;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.tasks.TaskEfetuaImpressao;
import oblevex.pksfalcao40.pedmais.tasks.TaskPermissao;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmAutoficha extends OblevexActivity implements View.OnClickListener {

    private Toolbar toolbar = null;
    private TextView lblUsuario = null;
    private TextView lblComanda = null;
    private TextView lblFicha = null;
    private TextView lblMensagem = null;
    private LottieAnimationView lottieView = null;

    private LinearLayout lnlReimprimir = null;
    private LinearLayout lnlFinalizar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.frm_pagamentos_autoficha);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        lblUsuario = findViewById(R.id.lblUsuario);
        lblComanda = findViewById(R.id.lblComanda);

        lblFicha = findViewById(R.id.lblFicha);

        lottieView = findViewById(R.id.lottieView);

        lnlReimprimir = findViewById(R.id.lnlReimprimir);
        lnlFinalizar = findViewById(R.id.lnlFinalizar);

        lblMensagem = findViewById(R.id.lblMensagem);

        // Both buttons route to onClick, which tells them apart by comparing the clicked view
        // reference.
        lnlFinalizar.setOnClickListener(this);
        lnlReimprimir.setOnClickListener(this);

        setSupportActionBar(toolbar);
        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();

        // The ticket number goes on a second line, under the caption.
        lblFicha.setText("FICHA NÚMERO\n" +infoControle.getNumeroAutoFicha());

        // A setting of "0" or an empty setting means printing is off, so only the success
        // animation runs. "1" prints at once as a first print, with the reprint flag false. Any
        // other value leaves the animation idle and starts no print.
        if ((Apoio.getImpressaoHabilitada().equals("0")) || (Apoio.getImpressaoHabilitada().equals(""))) {
            this.lottieView.setAnimation(R.raw.sucesso2);
            this.lottieView.loop(true);
            this.lottieView.playAnimation();
        } else if (Apoio.getImpressaoHabilitada().equals("1")) {
            efetuaImpressaoRemota(false);
        }
    }

    /**
     * This override doesn't call super, so the back key does nothing and the screen is left
     * through its Finish button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == lnlFinalizar) {
                Apoio.finalizaActivity(this, Activity.RESULT_OK);
            }
            else if (v == lnlReimprimir) {
                // When this setting is "1", a reprint needs a password. The dialog gets this
                // screen as its listener, and the permission outcome is handled in onReceiveData
                // under TaskPermissao, which prints with the reprint flag only on approval.
                if(Apoio.getSenhaImpressaoTicket().equals("1")) {
                    DlgSenhaPermissao dlgSenhaPermissao = new DlgSenhaPermissao(this, this);
                    dlgSenhaPermissao.show();
                } else {
                    efetuaImpressaoRemota(true);
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
    }

    private void efetuaImpressaoRemota(boolean reimpressao){
        this.lottieView.setAnimation(R.raw.impressao);
        this.lottieView.loop(true);
        this.lottieView.playAnimation();
        // Both buttons stay hidden while the job runs, so no second print or exit can start
        // mid-job. onReceiveData shows them again after success and after failure.
        lnlFinalizar.setVisibility(View.GONE);
        lnlReimprimir.setVisibility(View.GONE);

        lblMensagem.setText("IMPRIMINDO REMOTA");

        String montaImpressao = "";

        StringBuilder stringBuilder = new StringBuilder();

        // With per-item printing on, every product of every pending batch in Apoio.arrImpressao
        // gets its own unit ticket, and all tickets are joined into one text. Otherwise a single
        // combined text is built.
        if(Apoio.getImpressaoPorItem().equals("1")) {
            for (Impressao impressao : Apoio.arrImpressao) {
                for (ProdutoPedido produtoPedido : impressao.arrItensPedido) {
                    // A fractional item prints once, whatever its quantity. A whole item prints
                    // one ticket per unit: quantity 3 runs the loop for i = 0, 1 and 2 and appends
                    // three tickets.
                    if (produtoPedido.getFracionado()) {
                        montaImpressao = Apoio.retornaImpressaoRemotaUnitario(reimpressao,
                                produtoPedido);

                        stringBuilder.append(montaImpressao);
                    } else {
                        for (int i = 0; i < produtoPedido.getQuantidade(); i++) {
                            montaImpressao = Apoio.retornaImpressaoRemotaUnitario(reimpressao,
                                    produtoPedido);

                            stringBuilder.append(montaImpressao);
                        }
                    }
                }
            }
        } else
            stringBuilder.append(Apoio.retornaImpressaoRemota(reimpressao));

        // The task receives this screen as its listener and reports back through onReceiveData
        // under TaskEfetuaImpressao.
        TaskEfetuaImpressao taskEfetuaImpressao = new TaskEfetuaImpressao(this, this, stringBuilder.toString());
        taskEfetuaImpressao.execute();
    }

    @Override
    public void onReceiveData(Class clsOrigem, int id, boolean bReturnOK, Object... obj) {
        // The base class handles the callback first, then this screen reacts by origin class.
        super.onReceiveData(clsOrigem, id, bReturnOK, obj);
        try {
            if (clsOrigem == TaskPermissao.class){
                if (bReturnOK) {
                    efetuaImpressaoRemota(true);
                }
                else{
                    new AlertaPadrao(this, null).abreDialogoPadrao("Sem permissão para reimpressão.", getString(R.string.atencao));
                }
            }
            else if (clsOrigem == TaskEfetuaImpressao.class) {
                if (bReturnOK){
                    this.lottieView.setAnimation(R.raw.sucesso);
                    this.lottieView.loop(true);
                    this.lottieView.playAnimation();
                    this.lblMensagem.setText("IMPRESSO COM SUCESSO!");

                    lnlReimprimir.setVisibility(View.VISIBLE);
                    lnlFinalizar.setVisibility(View.VISIBLE);
                }
                else {
                    this.lottieView.setAnimation(R.raw.erro);
                    this.lottieView.loop(true);
                    this.lottieView.playAnimation();

                    // On failure the first extra argument carries the error text. An empty text
                    // skips the dialog, but the error animation and the message still show.
                    if (!(((String) obj[0]).equals("")))
                        new AlertaPadrao(FrmAutoficha.this, null).abreDialogoPadrao((String) obj[0], getString(R.string.atencao));

                    this.lblMensagem.setText("ERRO AO EFETUAR IMPRESSÃO");

                    lnlReimprimir.setVisibility(View.VISIBLE);
                    lnlFinalizar.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(FrmAutoficha.this, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
    }
}
