/*
 * Shows the payments that are not yet cancelled, lets the user mark or unmark all of them, and
 * sends the marked ones to TaskCancelaPagamento once the user confirms. onCreate binds the views
 * first and then loads the list. The cancel button opens a Yes/No dialog, and its answer comes
 * back through onDialogClick. There, an operation code of 1 closes the screen with RESULT_OK. Any
 * other code with the positive button gathers the payments whose bMarcado is set and starts the
 * task.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterCancelarPagamento;
import oblevex.pksfalcao40.pedmais.tasks.TaskCancelaPagamento;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmCancelarPagamento extends Activity implements View.OnClickListener, OnDialogAlertaListener {

    private TextView lblTitulo = null;
    private Button cmdCancelar = null;
    private Button cmdVoltar = null;
    private ListView lstItensPagamentos = null;
    private RelativeLayout layoutCheck = null;
    private RelativeLayout layoutUncheck = null;
    /**
     * Holds the same Pagamentos objects as the InfoControle list, not copies. Setting bMarcado
     * here therefore changes those shared objects.
     */
    private ArrayList<Pagamentos> arrPagamentos = null;
    private AdapterCancelarPagamento adapterCancelarPagamento = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.frm_cancelar_pagamento);
            // Must run before carregaDados, because carregaDados writes to lblTitulo and
            // lstItensPagamentos and would hit null fields otherwise.
            iniciaControles();
            carregaDados();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCancelar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    public void iniciaControles() throws Exception {
        lblTitulo = (TextView) findViewById(R.id.lblTitulo);
        cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
        lstItensPagamentos = (ListView) findViewById(R.id.lstItens);
        layoutCheck = (RelativeLayout) findViewById(R.id.relativeCheck);
        layoutUncheck = (RelativeLayout) findViewById(R.id.relativeUncheck);
        cmdCancelar = (Button) findViewById(R.id.cmdCancelar);
        cmdCancelar.setOnClickListener(this);
        cmdVoltar.setOnClickListener(this);
        layoutCheck.setOnClickListener(this);
        layoutUncheck.setOnClickListener(this);
    }

    public void carregaDados() throws Exception {
        InfoControle info = Apoio.getInfoControle();
        arrPagamentos = new ArrayList<>();
        for (Pagamentos pagamento : info.getListaPagamentos()) {
            // Skips payments already cancelled. For example, three payments with one cancelled
            // leaves two rows on screen.
            if (!pagamento.bCancelado) {
                arrPagamentos.add(pagamento);
            }
        }

        // The title is set after the list is filled, but it does not depend on the list.
        lblTitulo.setText(Apoio.getDescMesaTitulo());

        carregaListaPagamentos();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == cmdVoltar) {
                finish();
            } else if (view == cmdCancelar) {
                DialogAlerta dlg = new DialogAlerta();
                // The answer arrives in onDialogClick, which this activity implements as
                // OnDialogAlertaListener.
                dlg.show(this, "Deseja realmente cancelar os pagamentos?", "Atenção", "Sim", "Não", 0);
            } else if (view == layoutCheck) {
                checkUncheckAll(true);
            } else if (view == layoutUncheck) {
                checkUncheckAll(false);
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCancelar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }

    }

    /**
     * Sets the same flag on every listed payment, then builds a new adapter so each row redraws
     * with the new state.
     */
    public void checkUncheckAll(boolean bMarcado) throws Exception {
        for (Pagamentos p : arrPagamentos) {
            p.bMarcado = bMarcado;
        }

        adapterCancelarPagamento = new AdapterCancelarPagamento(this, arrPagamentos);
        adapterCancelarPagamento.notifyDataSetChanged();
        lstItensPagamentos.setAdapter(adapterCancelarPagamento);
    }

    private void carregaListaPagamentos() throws Exception {
        // A fresh adapter is built over arrPagamentos and attached to the ListView. An empty list
        // gives an empty ListView.
        adapterCancelarPagamento = new AdapterCancelarPagamento(this, arrPagamentos);
        adapterCancelarPagamento.notifyDataSetChanged();
        lstItensPagamentos.setAdapter(adapterCancelarPagamento);
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int operation) {
        try {
            // Operation 1 is checked before the button. With that code the activity finishes
            // whichever button was pressed.
            if (operation == 1) {
                Apoio.finalizaActivity(this, Activity.RESULT_OK);
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                chamaTaskCancelarPagamento();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCancelar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void chamaTaskCancelarPagamento() throws Exception {
        ArrayList<Pagamentos> arrPagamentosSelecionados = new ArrayList<>();
        // Collects only the payments that are currently marked, in list order.
        for (Pagamentos p : arrPagamentos) {
            if (p.bMarcado) {
                arrPagamentosSelecionados.add(p);
            }
        }

        // If the user confirms with nothing marked, an alert is shown and no task runs.
        if (arrPagamentosSelecionados.size() == 0) {
            DialogAlerta.show(this, "Nenhum pagamento foi selecionado!", "Atenção", "OK");
            return;
        }

        // The task receives only the marked subset, never the whole arrPagamentos list.
        TaskCancelaPagamento task = new TaskCancelaPagamento(this, arrPagamentosSelecionados);
        task.execute();

    }
}
