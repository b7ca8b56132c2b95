/*
 * Shows the table's bill and drives closing it and taking payment from it. Totals, the item list
 * and the people count come from the shared InfoControle returned by Apoio.getInfoControle(), and
 * defineValores writes the people count back there before redrawing the labels. Closing goes
 * through a confirmation dialog (onDialogClick), then an optional CPF dialog whose reply arrives
 * in onReceiveData, then FrmContaAsyncTask. Payment checks configuration and permission first,
 * then starts TaskCriaLockPagamento, and returning from the payment screen reloads the bill with
 * TaskPuxaConta.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.MyApplication;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterConta;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.tasks.FrmContaAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaLockPagamento;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaServico;
import oblevex.pksfalcao40.pedmais.tasks.TaskPuxaConta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmConta extends OblevexActivity implements View.OnClickListener, OnDialogAlertaListener {

    /**
     * True while the list shows every sold line as stored; false while it shows lines merged by
     * material code. Flipped by tapping lnlContaDetalhada.
     */
    private boolean bDetalhes = false;

    private Button cmdFechar = null;
    private Button cmdVoltar = null;
    private Button cmdPagamento = null;

    private TextView lblTitulo = null;
    private TextView lblSubtotal = null;
    private TextView lblServico = null;
    private TextView lblTotal = null;
    private TextView lblTotalPorPessoa = null;
    private TextView lblQuantidadePessoas = null;
    private TextView lblMaisUm = null;
    private TextView lblMaisDois = null;
    private TextView lblMenosUm = null;
    private TextView lblEntrada = null;
    private TextView lblConsumacao = null;
    private TextView lblDesconto = null;
    private TextView lblTotalPago = null;

    /**
     * People the bill is split among. It is at least 1 while the people controls are shown, and
     * carregaDados sets it to 0 when they are hidden.
     */
    private int _iNuPessoas = 1;
    private ArrayList<ProdutoVendido> _arrProdutoVendido;


    private ListView lstItensConta = null;
    private AdapterConta _adapterConta = null;
    private LinearLayout lnlPessoas = null;
    private LinearLayout lnlPessoasConta = null;
    private LinearLayout lnlContaDetalhada = null;
    private LinearLayout lnlAlteraServico = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, unlike the other screens, which call
        // super first.
        setContentView(R.layout.frm_conta);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception {

        cmdFechar = findViewById(R.id.cmdFechar);
        cmdVoltar = findViewById(R.id.cmdVoltar);
        cmdPagamento = findViewById(R.id.cmdPagamento);

        lblSubtotal = findViewById(R.id.lblSubTotal);
        lblServico = findViewById(R.id.lblServico);
        lblTotal = findViewById(R.id.lblTotal);
        lblTotalPorPessoa = findViewById(R.id.lblPorPessoa);
        lblTitulo = findViewById(R.id.lblTitulo);
        lblQuantidadePessoas = findViewById(R.id.lblQuantidadePessoas);
        lblMaisUm = findViewById(R.id.lblMaisUm);
        lblMaisDois = findViewById(R.id.lblMaisDois);
        lblMenosUm = findViewById(R.id.lblMenosUm);
        lblConsumacao = findViewById(R.id.lblConsumacao);
        lblEntrada = findViewById(R.id.lblEntrada);
        lblDesconto = findViewById(R.id.lblDesconto);
        lblTotalPago = findViewById(R.id.lblTotalPago);

        lstItensConta = findViewById(R.id.lstConta);
        lnlPessoas = findViewById(R.id.lnlPessoas);
        lnlPessoasConta = findViewById(R.id.lnlQuantidadePessoas);
        lnlContaDetalhada = findViewById(R.id.lnlContaDetalhada);
        lnlAlteraServico = findViewById(R.id.lnlAlteraServico);

        cmdFechar.setOnClickListener(this);
        cmdVoltar.setOnClickListener(this);
        cmdPagamento.setOnClickListener(this);

        lblMaisUm.setOnClickListener(this);
        lblMaisDois.setOnClickListener(this);
        lblMenosUm.setOnClickListener(this);

        lnlContaDetalhada.setOnClickListener(this);
        lnlAlteraServico.setOnClickListener(this);

    }

    @Override
    public void carregaDados() throws Exception {

        // Starts from the count already stored in InfoControle, so returning to this screen keeps
        // the last split.
        _iNuPessoas = Apoio.getInfoControle().getNuPessoas();
        // The list always opens in consolidated mode, which matches the initial false value of
        // bDetalhes.
        carregaListaItens(false);

        lblTitulo.setText(Apoio.getDescMesaTitulo());

        if (Apoio.getPedeNumeroPessoasFechamento()) {
            lnlPessoas.setVisibility(View.VISIBLE);
            lnlPessoasConta.setVisibility(View.VISIBLE);
            if (_iNuPessoas == 0) {
                _iNuPessoas = 1;
            }
        } else {
            lnlPessoas.setVisibility(View.GONE);
            lnlPessoasConta.setVisibility(View.GONE);
            _iNuPessoas = 0;
        }

        // Only the exact value "0" hides the payment button; any other value leaves it visible.
        if (Apoio.getPagamentoHabilitado().equals("0")) {
            cmdPagamento.setVisibility(View.GONE);
        }

        defineValores();

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // An empty REST address restarts the whole app process through ProcessPhoenix instead
            // of keeping this screen.
            if (Apoio.getEnderecoRest().equals(""))
                ProcessPhoenix.triggerRebirth(MyApplication.getAppContext());
        } catch (Throwable e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(FrmConta.this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(getClass(), e), getString(R.string.atencao), getString(R.string.ok));
        }
    }

    @Override
    public void onReceiveData(Class classeOrigem, int idOrigem, boolean bRet, Object... retorno) {
        super.onReceiveData(classeOrigem, idOrigem, bRet, retorno);
        try {

            // The CPF dialog reports back here once it is done; the bill is then closed by the
            // same task that onDialogClick uses when no CPF is requested.
            if (classeOrigem == DlgCPF.class) {
                new FrmContaAsyncTask(this).execute();

            //trata retorno alteração de serviço
            } else if (classeOrigem == TaskEnviaServico.class) {
                // On success the labels are redrawn from InfoControle before the confirmation is
                // shown. On failure retorno[0] is expected to be a String, and an empty one
                // suppresses the alert.
                if (bRet) {
                    defineValores();
                    AlertaPadrao alerta = new AlertaPadrao(this, null);
                    alerta.abreDialogoPadrao("Serviço alterado com sucesso!", getString(R.string.atencao));
                } else {
                    if (!((String) retorno[0]).equals("")) {
                        AlertaPadrao alerta = new AlertaPadrao(this, null);
                        alerta.abreDialogoPadrao((String) retorno[0], getString(R.string.atencao));
                    }
                }

            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(FrmConta.this), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(this, null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
    }

    /**
     * Redraws every value label from InfoControle with an "R$" prefix, after first saving the
     * current people count there. The per-person value divides the subtotal (getTotalConta), not
     * the amount still due: a subtotal of 90 with 3 people shows 30.
     */
    public void defineValores() throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();
        infoControle.setNuPessoas(_iNuPessoas);
        lblSubtotal.setText("R$" + Apoio.getFormatacaoValor(infoControle.getTotalConta()));
        lblServico.setText("R$" + Apoio.getFormatacaoValor(infoControle.getServicoConta()));
        lblTotalPago.setText("R$" + Apoio.getFormatacaoValor(infoControle.getTotalPago()));
        lblTotal.setText("R$" + Apoio.getFormatacaoValor(infoControle.getFaltaReceber()));
        lblTotalPorPessoa.setText("R$" + Apoio.getFormatacaoValor(infoControle.getTotalConta() / _iNuPessoas));
        lblQuantidadePessoas.setText(String.valueOf(_iNuPessoas));
        lblEntrada.setText("R$" + Apoio.getFormatacaoValor(infoControle.getEntrada()));
        lblConsumacao.setText("R$" + Apoio.getFormatacaoValor(infoControle.getConsumo()));
        lblDesconto.setText("R$" + Apoio.getFormatacaoValor(infoControle.getTotalDesconto()));

        // When nothing is left to receive and the close-account setting is "1", the screen
        // finishes itself with result code 5. Every call, including people-count changes, repeats
        // this check.
        if ((infoControle.getFaltaReceber() == 0) && Apoio.getEncerrarConta().equals("1")) {
            Apoio.finalizaActivity(this, 5);
        }

    }

    /**
     * Rebuilds the adapter from scratch on every call, taking either the raw sold lines or the
     * merged list depending on the flag.
     */
    public void carregaListaItens(boolean bDetalhes) throws Exception {

        InfoControle infoControle = Apoio.getInfoControle();
        if (bDetalhes) {
            _arrProdutoVendido = infoControle.getProdutoConta();
        } else {
            _arrProdutoVendido = retornaListaConsolidada();
        }

        _adapterConta = new AdapterConta(FrmConta.this, _arrProdutoVendido, bDetalhes);
        _adapterConta.notifyDataSetChanged();
        lstItensConta.setAdapter(_adapterConta);

    }

    /**
     * Merges sold lines that share a material code into one new ProdutoVendido per code, adding
     * quantities and totals. Description comes from the first occurrence and the employee name is
     * blanked. For example, two lines of one code (qty 2, total 10 and qty 1, total 5) become one
     * line with qty 3 and total 15.
     */
    private ArrayList<ProdutoVendido> retornaListaConsolidada() {
        // A LinkedHashMap keeps the codes in the order they first appear in the bill, so the
        // merged list follows the original ordering.
        LinkedHashMap<String, ProdutoVendido> mapProdutoVendido = new LinkedHashMap<String, ProdutoVendido>();

        InfoControle infoControle = Apoio.getInfoControle();
        // Works on a copy, so clearing it below does not empty the list held by InfoControle.
        ArrayList<ProdutoVendido> arrListaProdutos = new ArrayList<>(infoControle.getProdutoConta());
        ProdutoVendido produtoVendido;

        for (ProdutoVendido produto : arrListaProdutos) {
            if (mapProdutoVendido.containsKey(produto.getMaterial().getCdMaterial())) {
                produtoVendido = mapProdutoVendido.get(produto.getMaterial().getCdMaterial());
                // Only the merged copy created below is changed, never the original sold line.
                produtoVendido.setNuQuantidade(produtoVendido.getNuQuantidade() + produto.getNuQuantidade());
                produtoVendido.setVlTotal(produtoVendido.getVlTotal() + produto.getVlTotal());
                // Putting an existing key again does not move it in a LinkedHashMap, so the order
                // stays as first seen.
                mapProdutoVendido.put(produto.getMaterial().getCdMaterial(), produtoVendido);
            } else {
                produtoVendido = new ProdutoVendido();
                produtoVendido.setDescricao(produto.getDescricao());
                produtoVendido.setVlTotal(produto.getVlTotal());
                produtoVendido.setNuQuantidade(produto.getNuQuantidade());
                produtoVendido.setNomeFuncionario("");

                mapProdutoVendido.put(produto.getMaterial().getCdMaterial(), produtoVendido);

            }
        }

        arrListaProdutos.clear();
        arrListaProdutos.addAll(mapProdutoVendido.values());
        return arrListaProdutos;
    }

    @Override
    public void onClick(View v) {

        try {

            if (v == cmdFechar) {
                DialogAlerta dialogFechar = new DialogAlerta();
                // Dialog id 0. The answer arrives in onDialogClick, which only acts on the
                // positive button.
                dialogFechar.show(this, "Deseja realmente fechar a conta?", "Atenção", "Sim", "Não", 0);

            } else if (v == cmdVoltar) {
                FrmConta.this.finish();

            } else if (v == cmdPagamento) {
                if (validaEntradaPagamento()) {
                    new TaskCriaLockPagamento(this).execute();
                }

            } else if (v == lblMaisUm) {
                _iNuPessoas += 1;
                defineValores();

            } else if (v == lblMaisDois) {
                _iNuPessoas += 2;
                defineValores();

            } else if (v == lblMenosUm) {
                // Decrementing never goes below 1: from 1 it stays at 1.
                _iNuPessoas -= 1;
                if (_iNuPessoas <= 0) {
                    _iNuPessoas = 1;
                }
                defineValores();

            } else if (v == lnlContaDetalhada) {
                // Toggling also swaps the panel background, so the highlighted look marks detailed
                // mode.
                bDetalhes = !bDetalhes;

                if (bDetalhes) {
                    lnlContaDetalhada.setBackgroundResource(R.drawable.borda_arredondada_fundo);
                } else {
                    lnlContaDetalhada.setBackgroundResource(R.drawable.borda_arredondada);
                }
                carregaListaItens(bDetalhes);

            } else if (v == lnlAlteraServico) {
                chamaTelaServico();
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmConta.class, e), Apoio.getPathLogs(FrmConta.this), Apoio.getArqErr());
            DialogAlerta.show(FrmConta.this, Apoio.getMsgErr(e), "Atenção", "OK");
        }

    }

    @Override
    public void onDialogClick(DialogInterface dialog, int bt, int id) {
        if (bt == DialogInterface.BUTTON_POSITIVE) {
            try {
                Apoio.getInfoControle().setNuPessoas(_iNuPessoas);
                if (Apoio.getSolicitaCPF().equals("1")) {
                    chamaTelaCPF();
                } else {
                    new FrmContaAsyncTask(this).execute();
                }

            } catch (Exception e) {
                LogTrace.escreve(Oblevex.localErro(FrmConta.class, e), Apoio.getPathLogs(FrmConta.this), Apoio.getArqErr());
                DialogAlerta.show(FrmConta.this, Apoio.getMsgErr(e), "Atenção", "OK");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 reloads the bill only when the result is RESULT_OK. The payment screen,
        // which uses its layout id as request code, reloads it whatever the result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
                new TaskPuxaConta(this).execute();

        } else if (requestCode == R.layout.frm_pagamento) {
            new TaskPuxaConta(this).execute();
        }
    }

    private void chamaTelaCPF() throws Exception {
        DlgCPF tela = new DlgCPF(FrmConta.this, FrmConta.this);
        tela.show();
    }

    /**
     * Runs two checks in order and shows an alert for the first one that fails: partial payment
     * must be enabled, and then the user must be allowed to receive. Returns true only if both
     * pass.
     */
    private boolean validaEntradaPagamento() {

        if (!Apoio.pagamentoParcialAtivo()) {
            String strMensagem = "Pagamento não pode ser acessado, a configuração PAGAMENTO PARCIAL do Colibri deve estar habilitada.";
            AlertaPadrao alerta = new AlertaPadrao(this, null);
            alerta.abreDialogoPadrao(strMensagem, getString(R.string.atencao));
            return false;
        }
        if (!Apoio.bPodeReceberConta) {
            AlertaPadrao alerta = new AlertaPadrao(this, null);
            alerta.abreDialogoPadrao("Usuário sem permissão para receber conta.", getString(R.string.atencao));
            return false;
        }
        return true;
    }

    private void chamaTelaServico() throws Exception {
        DlgServico tela = new DlgServico(this, this);
        tela.show();
    }

}
