/*
 * Lets the user pick one specific payment method before the integration step. The list comes from
 * ConectorMeiosDePagamento, drops every entry whose iNrId is 4 or less, and is shown in a
 * two-column grid. The adapter reports a tapped position through onReceiveData. That marks only
 * that entry, writes its iCdPagamento into Conta.sFormaDePagamentoEnvio and enables the confirm
 * bar. Confirm refuses an empty or "0" code and otherwise opens FrmPagamentosIntegracao. RESULT_OK
 * from there closes this screen with RESULT_OK.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMeiosDePagamento;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMeioPagamento;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosMeioEscolha extends OblevexActivity
        implements View.OnClickListener{

    private Toolbar toolbar                                                 =   null;

    private RecyclerView rcvMeiosDePagamento                                =   null;

    private TextView lblUsuario                                             =   null,
                     lblComanda                                             =   null;

    private LinearLayout lnlConfirmar                                       =   null;

    private AdapterMeioPagamento adapterMeioPagamento                       =   null;
    /**
     * Filled in carregaMeiosDePagamento and shared with the adapter. Positions reported by the
     * adapter index into this filtered list, so the filter must run before the adapter is built.
     */
    private ArrayList<MeioDePagamento> arrMeiosDePagamento                  =   null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.frm_pagamentos_carteira_digital);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void iniciaControles() throws Exception {

        toolbar                 =   findViewById(R.id.toolbar);

        lblUsuario              =   findViewById(R.id.lblUsuario);
        lblComanda              =   findViewById(R.id.lblComanda);
        lnlConfirmar            =   findViewById(R.id.lnlConfirmar);

        rcvMeiosDePagamento     =   findViewById(R.id.rcvMeiosDePagamento);

        lnlConfirmar.setOnClickListener(this);

        Apoio.carregaToolbarVoltar(toolbar, this);
        setSupportActionBar(toolbar);

        Apoio.defineRodape(lblComanda, lblUsuario);

    }

    @Override
    public void carregaDados() throws Exception {

        carregaMeiosDePagamento();

    }

    private void carregaMeiosDePagamento() throws Exception {

        ConectorMeiosDePagamento oConector  =   new ConectorMeiosDePagamento();
        arrMeiosDePagamento                 =   oConector.retornaMeiosPagamento(this);

        // The loop walks backward, so removing index iQtd-1 never shifts entries not yet checked.
        // For example, ids [2,5,3,7] keep 7, drop 3, keep 5 and drop 2, leaving [5,7]. An empty
        // list skips the loop and shows an empty grid.
        int iQtd                            =   arrMeiosDePagamento.size();

        while(iQtd > 0){

            if(arrMeiosDePagamento.get(iQtd-1).iNrId <= 4) {

                arrMeiosDePagamento.remove(iQtd - 1);

            }

            iQtd--;

        }

        adapterMeioPagamento            =   new AdapterMeioPagamento(this, this, arrMeiosDePagamento);
        // Two columns per row.
        rcvMeiosDePagamento.setLayoutManager(new GridLayoutManager(this,2));
        rcvMeiosDePagamento.setAdapter(adapterMeioPagamento);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try   {

            if ( item.getItemId() == android.R.id.home ) {

                Apoio.finalizaActivity(this,Activity.RESULT_CANCELED);

            }

        }catch(Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

            AlertaPadrao alerta = new AlertaPadrao(this,null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

        }

        return true;

    }

    @Override
    public void onReceiveData(Class classe, int iCodigo, boolean bSucesso, Object... aObjetos) {

        // The base class sees every event first; only adapter events are handled below.
        super.onReceiveData(classe, iCodigo, bSucesso, aObjetos);

        try {

            if (classe == AdapterMeioPagamento.class) {

                // The first payload must be the boxed int position. Any other type throws
                // ClassCastException, which the catch below logs and shows.
                int iPos    =   (int) aObjetos[0];

                // Clearing every mark before setting one keeps the selection to a single entry.
                for(MeioDePagamento meioDePagamento:arrMeiosDePagamento){

                    meioDePagamento.bMarcado    =   false;

                }

                arrMeiosDePagamento.get(iPos).bMarcado  =   true;
                // Stored as text. montaObjetoTEF later keeps this value only when
                // Apoio.sSolicitaMeioPagamento is "1" and overwrites it otherwise.
                Apoio.retornaConta().sFormaDePagamentoEnvio =   String.valueOf(arrMeiosDePagamento.get(iPos).iCdPagamento);

                // Redraws the whole grid so the old mark disappears along with the new one
                // appearing.
                adapterMeioPagamento.notifyDataSetChanged();

                lnlConfirmar.setEnabled(true);
                // Enables the confirm bar and gives it the app colour once a choice exists.
                lnlConfirmar.setBackgroundColor(getResources().getColor(R.color.cor_app));

            }

        }catch(Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

            AlertaPadrao alerta = new AlertaPadrao(this,null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

        }

    }

    /**
     * Uses the same request code 3 as FrmPagamentosMeio, handled in this class's own
     * onActivityResult.
     */
    private void chamatelaIntegracao() throws Exception {

        startActivityForResult(new Intent(FrmPagamentosMeioEscolha.this, FrmPagamentosIntegracao.class), 3);

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            super.onActivityResult(requestCode, resultCode, data);

            switch(requestCode){

                // Only RESULT_OK closes this screen, passing RESULT_OK on to FrmPagamentosMeio. A
                // cancelled integration leaves the list open for another choice.
                case 3:{

                    try{
                        if(resultCode == Activity.RESULT_OK) {
                            Apoio.finalizaActivity(this, Activity.RESULT_OK);
                        }
                    }catch(Exception e){

                        LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

                        AlertaPadrao alerta = new AlertaPadrao(this,null);
                        alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

                    }
                    break;

                }

            }
        }catch(Exception e){

            // Errors raised outside the inner try are logged and shown the same way, and the
            // screen stays open.
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

            AlertaPadrao alerta = new AlertaPadrao(this,null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

        }

    }

    @Override
    public void onClick(View v) {

        try{

            if(v == lnlConfirmar){

                Conta conta                     =   Apoio.retornaConta();

                // An empty code or "0" counts as no choice. The dialog keeps the user here until
                // an entry is picked.
                if(conta.sFormaDePagamentoEnvio.equals("") ||
                        conta.sFormaDePagamentoEnvio.equals("0")){

                    AlertaPadrao alerta     = new AlertaPadrao(this, null);
                    alerta.abreDialogoPadrao("Escolha uma opção!", getString(R.string.atencao));

                } else {

                    chamatelaIntegracao();

                }

            }

        }catch(Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());

            AlertaPadrao alerta = new AlertaPadrao(this,null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));

        }

    }

}
