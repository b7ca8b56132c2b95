/*
 * Shows the amount due and starts the card-payment step for the shared Conta held by Apoio. In
 * carregaDados, the payment setting "2" path fills the Conta's TEF data and send code through
 * montaObjetoTEF and then opens FrmPagamentosEnvio. Other settings only check, for payment types
 * "2" and "3", that the matching external app is installed, and show the return link when it is
 * not. When FrmPagamentosEnvio comes back, the screen closes with RESULT_OK. The back key is
 * disabled, so finalizaActivity is the only way out of the screen.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.TEF;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Registered as the click listener of lnlRetornar in iniciaControles.
 */
public class FrmPagamentosIntegracao extends OblevexActivity
        implements View.OnClickListener{

    // --------------------------------------
    // Fields
    // --------------------------------------

    private static final String FLAG_APP_PAYMENT_VALUE      = "FLAG_APP_PAYMENT_VALUE";
    /**
     * Package name passed to PackageManager.getPackageInfo by verificaAppInstaladoPagSeguro to
     * detect whether the app is installed.
     */
    private static final String PAG_SEGURO_PACKAGE_NAME     = "br.com.uol.ps";
    private static final String PAG_SEGURO_CLASS_NAME       = "br.com.uol.ps.app.MainActivity";
    /**
     * Package name looked up by verificaAppInstaladoMinonia in the same way.
     */
    private static final String MINONIA_PACKAGE_NAME         = "br.com.minonia.mobile.ctfclient.standalone";
    private static final int REQUEST_CODE                   = 123;

    private Toolbar             toolbar                     =  null;
    private TextView            lblValorAPagar              =  null;
    private TextView            lblMensagem                 =  null;
    private LinearLayout        lnlRetornar                 =  null;
    private TextView            lblComanda                  =  null;
    private TextView            lblUsuario                  =  null;

    private Activity            activity                    =  null;

    private AlertDialog         dlgImprimeViaCliente        =  null;

    // --------------------------------------
    // Constructors
    // --------------------------------------
    public FrmPagamentosIntegracao() {

    }

    // --------------------------------------
    // Initialization
    // --------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made while the base activity
        // is created already finds these views.
        setContentView(R.layout.frm_pagamentos_integracao);

        super.onCreate(savedInstanceState);
    }

    // --------------------------------------
    // Setup
    // --------------------------------------

    @Override
    public void iniciaControles() throws Exception {
        lblValorAPagar  =   findViewById(R.id.lblValorAPagar);
        lblMensagem     =   findViewById(R.id.lblMensagem);
        lnlRetornar     =   findViewById(R.id.lnlRetornar);
        lblComanda      =   findViewById(R.id.lblComanda);
        lblUsuario      =   findViewById(R.id.lblUsuario);

        lnlRetornar.setOnClickListener(this);

        // Fills the footer labels with the text Apoio provides, the same call the other payment
        // screens make.
        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception {
        this.activity               = this;
        // The message stays on screen while the rest of carregaDados runs; nothing in this class
        // replaces it.
        lblMensagem.setText("PROCESSANDO AGUARDE...");

        Conta conta =   Apoio.retornaConta();
        // The amount comes from the Conta's sValorDigitado and is shown unformatted.
        lblValorAPagar.setText(conta.sValorDigitado);

        // The settings are compared as strings, so Apoio must not return null here, or equals
        // throws and carregaDados fails. Only "2" goes on to FrmPagamentosEnvio.
        if(Apoio.getPagamentoHabilitado().equals("2")) {

            // The Conta is filled first, so its TEF and send code are already set when
            // FrmPagamentosEnvio is started.
            montaObjetoTEF();
            chamaTelaEnvioColibri();

        } else {

            // Type "1" does nothing here, and any value other than "1" to "3" also skips the app
            // check.
            if (Apoio.getTipoPagamento().equals("1")) {
                // type 1 needs no app check
            } else if (Apoio.getTipoPagamento().equals("2")) {
                verificaAppInstaladoPagSeguro();
            } else if (Apoio.getTipoPagamento().equals("3")) {
                verificaAppInstaladoMinonia();
            }

        }

    }

    /**
     * Returns true only when getPackageInfo finds the package. A missing package raises
     * NameNotFoundException, which is turned into an alert plus a visible lnlRetornar. Any other
     * exception propagates to the caller.
     */
    private boolean verificaAppInstaladoPagSeguro() throws Exception {

        boolean bAtivo  =   false;

        try {

            PackageManager pm   =   this.getPackageManager();
            pm.getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            bAtivo              =   true;

        } catch (PackageManager.NameNotFoundException e) {

            DialogAlerta.show(this, "Aplicativo do PagSeguro não instalado!", getString(R.string.atencao), getString(R.string.ok));
            lnlRetornar.setVisibility(LinearLayout.VISIBLE);

        }

        return bAtivo;
    }

    /**
     * Same check as verificaAppInstaladoPagSeguro, for the Minonia package.
     */
    private boolean verificaAppInstaladoMinonia() throws Exception {

        boolean bAtivo  =   false;

        try {

            PackageManager pm = this.getPackageManager();
            // Same lookup as the PagSeguro check, with the Minonia package and its own alert text.
            pm.getPackageInfo(MINONIA_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);

            bAtivo = true;
        } catch (PackageManager.NameNotFoundException e) {

            DialogAlerta.show(this, "Aplicativo da Minonia não instalado!", getString(R.string.atencao), getString(R.string.ok));
            lnlRetornar.setVisibility(LinearLayout.VISIBLE);


        }

        return bAtivo;
    }

    /**
     * Maps Conta.iTipoPagamento to a card type and a send code. For example, type 3 sets
     * tef.sTipoCartao to "debito" and takes Apoio.getPagamentoDebito(); unless
     * Apoio.sSolicitaMeioPagamento is "1", that value becomes sFormaDePagamentoEnvio. Type 5 gets
     * a TEF with no card type, and its send code becomes "" in the same case.
     */
    private void montaObjetoTEF() throws Exception {
        TEF tef  = null;
        String sValorCredito = "",
               sValorDebito = "",
               sValorVoucher = "";

        Conta conta =   Apoio.retornaConta();

        // Cash (type 1) gets send code "1" and no TEF is attached to the Conta.
        if(conta.iTipoPagamento == 1) {
            conta.sFormaDePagamentoEnvio = "1";
        } else {

            tef  = new TEF();

            if(conta.iTipoPagamento == 1) {

                conta.sFormaDePagamentoEnvio = "1";

            } else if(conta.iTipoPagamento == 2) {

                tef.sTipoCartao = "credito";
                sValorCredito   = Apoio.getPagamentoCredito();

            }  else if(conta.iTipoPagamento == 3) {

                tef.sTipoCartao = "debito";
                sValorDebito    = Apoio.getPagamentoDebito();

            } else if(conta.iTipoPagamento == 4 ||
                    conta.iTipoPagamento == 6) {

                // Types 4 and 6, the two voucher tiles on FrmPagamentosMeio, share the same card
                // type and the same value from Apoio.
                tef.sTipoCartao = "voucher";
                sValorVoucher   = Apoio.getPagamentoVoucher();

            }

            if(tef != null) {

                conta.tef   =   tef;

                // When sSolicitaMeioPagamento is "1", the send code is left as it was, such as the
                // code written by FrmPagamentosMeioEscolha when the user picked from its list.
                if(!Apoio.sSolicitaMeioPagamento.equals("1")) {

                    if(conta.iTipoPagamento == 1) {

                        conta.sFormaDePagamentoEnvio = "";

                    } else if(conta.iTipoPagamento == 2) {

                        conta.sFormaDePagamentoEnvio = sValorCredito;

                    }  else if(conta.iTipoPagamento == 3) {

                        conta.sFormaDePagamentoEnvio = sValorDebito;

                    } else if(conta.iTipoPagamento == 4 ||
                            conta.iTipoPagamento == 6) {

                        conta.sFormaDePagamentoEnvio = sValorVoucher;

                    } else {

                        conta.sFormaDePagamentoEnvio = "";

                    }

                }

            }
        }

    }

    private void chamaTelaEnvioColibri() throws Exception {

        // Request code 4 is the one matched in onActivityResult.
        startActivityForResult(new Intent(FrmPagamentosIntegracao.this, FrmPagamentosEnvio.class), 4);

    }

    // --------------------------------------
    // Other Callbacks
    // --------------------------------------

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // The screen closes with Activity.RESULT_OK, whatever result
            // FrmPagamentosEnvio returned. Callers only finish on RESULT_OK, so this moves the
            // whole chain forward.
            case 4: {

                try {
                    Apoio.finalizaActivity(this,Activity.RESULT_OK);
                }catch(Exception e){

                    // The failure is written to the error log file and shown in a dialog, and the
                    // screen stays open.
                    LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

                    AlertaPadrao alerta = new AlertaPadrao(this,null);
                    alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
                }

                break;

            }
        }

    }

    /**
     * The empty body makes the back key do nothing, so the user cannot leave while the payment is
     * being processed.
     */
    @Override public void onBackPressed() {}

    // --------------------------------------
    // Click Listeners
    // --------------------------------------

    @Override
    public void onClick( View v ) {

    }

}
