/*
 * Shows the payment-method menu and routes the choice. Each tile writes a type code from 1 to 6
 * into the shared Conta and stores it with Apoio.defineConta. The digital wallet then opens
 * FrmPagamentosCarteiraDigital. Card and voucher tiles open FrmPagamentosMeioEscolha when Apoio
 * enables the choice of method; otherwise, and always for cash, they open FrmPagamentosIntegracao.
 * Whichever child returns RESULT_OK closes this menu with RESULT_OK; any other result leaves the
 * menu open.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosMeio extends OblevexActivity
                            implements View.OnClickListener {

    private Toolbar toolbar                 =   null;
    private LinearLayout lnlDinheiro        =   null;
    private LinearLayout lnlCredito         =   null;
    private LinearLayout lnlDebito          =   null;
    private LinearLayout lnlVoucherAlimentacao =   null;
    private LinearLayout lnlVoucherRefeicao =   null;
    private LinearLayout lnlCarteiraDigital =   null;
    private TextView     lblUsuario         =   null;
    private TextView     lblComanda         =   null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist before the base activity
        // continues its setup.
        setContentView(R.layout.frm_pagamentos_meios);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void iniciaControles() throws Exception {
        toolbar         =   findViewById(R.id.toolbar);
        lnlDinheiro     =   findViewById(R.id.lnlDinheiro);
        lnlCredito      =   findViewById(R.id.lnlCredito);
        lnlDebito       =   findViewById(R.id.lnlDebito);
        lnlVoucherAlimentacao   =   findViewById(R.id.lnlVoucherAlimentacao);
        lnlVoucherRefeicao   =   findViewById(R.id.lnlVoucherRefeicao);
        lnlCarteiraDigital  =   findViewById(R.id.lnlCarteiraDigital);
        lblUsuario      =   findViewById(R.id.lblUsuario);
        lblComanda      =   findViewById(R.id.lblComanda);

        lnlDinheiro.setOnClickListener(this);
        lnlCredito.setOnClickListener(this);
        lnlDebito.setOnClickListener(this);
        lnlVoucherRefeicao.setOnClickListener(this);
        lnlVoucherAlimentacao.setOnClickListener(this);
        lnlCarteiraDigital.setOnClickListener(this);

        // Adds the back arrow whose taps reach onOptionsItemSelected as android.R.id.home.
        Apoio.carregaToolbarVoltar(toolbar, this);
        setSupportActionBar(toolbar);

        Apoio.defineRodape(lblComanda, lblUsuario);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try   {

            // The toolbar back arrow closes with Activity.RESULT_CANCELED, so the
            // caller does not treat it as a finished payment.
            if ( item.getItemId() == android.R.id.home ) {

                Apoio.finalizaActivity(this,Activity.RESULT_CANCELED);

            }

        }catch(Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

            AlertaPadrao alerta = new AlertaPadrao(this,null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

        }

        // Every item is reported as handled, including ones other than home.
        return true;

    }

    @Override
    public void carregaDados() throws Exception {
        // A setting of "0" hides the tile, so it can never be clicked. Any other value leaves it
        // visible, and a null value would make equals throw.
        if(Apoio.getHabilitarCarteiraDigital().equals("0")){
            lnlCarteiraDigital.setVisibility(LinearLayout.GONE);
        }
        if(Apoio.getHabilitaPagamentoDinheiro().equals("0")){
            lnlDinheiro.setVisibility(LinearLayout.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        try {

            Conta conta =   Apoio.retornaConta();

            // Tiles are matched by identity against the fields. The codes are read by
            // FrmPagamentosIntegracao.montaObjetoTEF: 1 cash, 2 credit, 3 debit, 4 and 6 voucher,
            // 5 digital wallet.
            if (view == lnlDinheiro) {

                conta.iTipoPagamento =   1;

            } else if (view == lnlCredito) {

                conta.iTipoPagamento =   2;

            } else if (view == lnlDebito) {

                conta.iTipoPagamento =   3;

            } else if (view == lnlVoucherAlimentacao) {

                conta.iTipoPagamento =   4;

            } else if (view == lnlCarteiraDigital) {

                conta.iTipoPagamento =   5;

            } else if (view == lnlVoucherRefeicao) {

                conta.iTipoPagamento =   6;

            }

            // The Conta is stored before any next screen opens, so the screen that follows finds
            // the chosen type.
            Apoio.defineConta(conta);

            if(view == lnlCarteiraDigital){

                chamaTelaCarteiraDigital();

            } else {

                // For example, credit with the setting "1" opens the method list, while credit
                // with "0", or cash with any setting, goes straight to the integration screen.
                if (view != lnlDinheiro && view != lnlCarteiraDigital && Apoio.escolhaDeMeioHabilitada().equals("1")) {

                    chamaTelaEscolhaMeio();

                } else {

                    chamaTelaIntegracao();

                }

            }
        }catch(Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

            AlertaPadrao alerta     = new AlertaPadrao(this,null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

        }
    }

    /**
     * Request code 9 is handled in onActivityResult.
     */
    private void chamaTelaEscolhaMeio() throws Exception {
        startActivityForResult(new Intent(FrmPagamentosMeio.this, FrmPagamentosMeioEscolha.class), 9);
    }

    private void chamaTelaCarteiraDigital() {

        // Request code 7 is handled in onActivityResult.
        startActivityForResult(new Intent(FrmPagamentosMeio.this, FrmPagamentosCarteiraDigital.class), 7);

    }

    private void chamaTelaIntegracao() {

        // Request code 3 is handled in onActivityResult.
        startActivityForResult(new Intent(FrmPagamentosMeio.this, FrmPagamentosIntegracao.class), 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){

            // Only RESULT_OK from the integration screen closes the menu. A cancel keeps it open
            // so another method can be tried.
            case 3:{

                if(resultCode == Activity.RESULT_OK){
                    try {
                        Apoio.finalizaActivity(this,Activity.RESULT_OK);
                    }catch(Exception e){

                        LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

                        AlertaPadrao alerta = new AlertaPadrao(this,null);
                        alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));


                    }
                }

                break;
            }
            // The digital wallet result follows the same rule: it closes only on RESULT_OK, and a
            // failure to finish is logged and shown instead.
            case 7:{

                try {

                    if (resultCode == Activity.RESULT_OK) {

                        Apoio.finalizaActivity(this, Activity.RESULT_OK);

                    }

                }catch(Exception e){

                    LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

                    AlertaPadrao alerta = new AlertaPadrao(this,null);
                    alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

                }

                break;
            }
            // The method list returns RESULT_OK only after its own integration screen succeeds;
            // its back arrow returns RESULT_CANCELED, which leaves this menu in place.
            case 9:{
                if(resultCode == Activity.RESULT_OK){
                    try {
                        Apoio.finalizaActivity(this,Activity.RESULT_OK);
                    }catch(Exception e){

                        LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

                        AlertaPadrao alerta = new AlertaPadrao(this,null);
                        alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));


                    }
                }
                break;
            }
        }
    }

}
