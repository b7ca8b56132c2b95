/*
 * Asks for a fractional quantity for either an item being edited (ProdutoPedidoParam in
 * InfoControle) or the last product sold. It writes the quantity back through
 * Apoio.atualizaProduto and finishes with result code 11. The edited item takes priority when both
 * exist. The system back key is ignored, so leaving goes through OK or the Voltar button, which
 * clears both shared references. The soft keyboard is toggled on create, restart and pause.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmFracionado extends Activity implements View.OnClickListener {

    EditText txtValor = null;
    TextView lblTitulo = null;
    Button cmdOk = null;
    private Button cmdVoltar = null;

    private InputMethodManager _inputTeclado = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_fracionado);

        iniciaControles();

        // Data is loaded only when the app consistency check passes. Otherwise the field stays
        // empty.
        if (Apoio.verificaConsistenciaAplicacao(FrmFracionado.this)) {
            carregaDados();

        }
    }

    private void iniciaControles() {

        try {

            txtValor = (EditText) findViewById(R.id.txtValor);

            lblTitulo = (TextView) findViewById(R.id.lblTitulo);
            lblTitulo.setText(Apoio.getDescMesaTitulo());

            cmdOk = (Button) findViewById(R.id.cmdOk);
            cmdVoltar = (Button) findViewById(R.id.cmdVoltar);

            cmdOk.setOnClickListener(this);
            cmdVoltar.setOnClickListener(this);

            _inputTeclado = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggling shows or hides the keyboard depending on its current state. The same call
            // in onRestart and onPause keeps it in step with the screen.
            _inputTeclado.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmFracionado.class, e), Apoio.getPathLogs(FrmFracionado.this), Apoio.getArqErr());
            DialogAlerta.show(FrmFracionado.this, Apoio.getMsgErr(e), "Atenção", "OK");
        }

    }

    private void carregaDados() {

        try {

            InfoControle infoControle = Apoio.getInfoControle();
            // Prefill rule: the edited item's quantity wins. Otherwise the last sold product's
            // quantity is used, unless it is 0, which leaves the field blank.
            ProdutoPedido produtoPedido = infoControle.getProdutoPedidoParam();
            ProdutoPedido ultimoProdutoVendido = infoControle.getUltimoProdutoVendido();

            if (produtoPedido != null) {
                txtValor.setText(String.valueOf(produtoPedido.getQuantidade()));
            } else {
                if (ultimoProdutoVendido.getQuantidade() != 0) {
                    txtValor.setText(String.valueOf(ultimoProdutoVendido.getQuantidade()));
                }
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmFracionado.class, e), Apoio.getPathLogs(FrmFracionado.this), Apoio.getArqErr());
            DialogAlerta.show(FrmFracionado.this, Apoio.getMsgErr(e), "Atenção!", "OK");
        }

    }

    @Override
    public void onClick(View v) {
        try {

            if (v == cmdOk) {
                // Text that cannot be parsed falls back to 0.0, so both empty and unreadable input
                // fail the check below and show the "Digite uma quantidade" alert.
                double valor = Apoio.tryParse(txtValor.getText().toString(), 0.0);
                if (txtValor.getText().length() == 0 || valor == 0) {
                    DialogAlerta.show(FrmFracionado.this, "Digite uma quantidade !", "Atenção", "OK");
                    return;
                }

                InfoControle infoControle = Apoio.getInfoControle();
                ProdutoPedido produtoPedido = infoControle.getProdutoPedidoParam();

                // No edited item means the quantity goes to the last sold product. If that product
                // asks for a note, it becomes the parameter item and the observation screen opens
                // before this one finishes.
                if (produtoPedido == null) {
                    infoControle.getUltimoProdutoVendido().setQuantidade(Double.parseDouble(txtValor.getText().toString()));
                    Apoio.atualizaProduto(infoControle.getUltimoProdutoVendido());

                    if (infoControle.getUltimoProdutoVendido().getChamaObs()) {
                        Apoio.getInfoControle().setProdutoPedidoParam(Apoio.getInfoControle().getUltimoProdutoVendido());
                        Intent observacao = new Intent(FrmFracionado.this, FrmObservacao.class);
                        FrmFracionado.this.startActivity(observacao);
                    }

                } else {
                    produtoPedido.setQuantidade(Double.parseDouble(txtValor.getText().toString()));
                    Apoio.atualizaProduto(produtoPedido);
                    // The edited item is released so later screens do not treat it as still
                    // pending.
                    infoControle.setProdutoPedidoParam(null);
                }

                Apoio.finalizaActivity(FrmFracionado.this, 11);

            } else if (v == cmdVoltar) {
                EfetuaVoltar();
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmFracionado.class, e), Apoio.getPathLogs(FrmFracionado.this), Apoio.getArqErr());
            DialogAlerta.show(FrmFracionado.this, Apoio.getMsgErr(e), "Atenção!", "OK");
        }

    }

    /**
     * Cancels by dropping both the edited item and the last sold product from InfoControle, then
     * finishes with the same code 11 as a confirmed entry.
     */
    private void EfetuaVoltar() throws Exception {

        InfoControle infoControle = Apoio.getInfoControle();
        infoControle.setProdutoPedidoParam(null);
        infoControle.setUltimoProdutoVendido(null);
        Apoio.finalizaActivity(FrmFracionado.this, 11);

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onRestart() {
        _inputTeclado.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        super.onRestart();
    }

    @Override
    protected void onPause() {
        _inputTeclado.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        super.onPause();
    }

}
