/*
 * Drives a payment-entry screen. It shows the amount paid, the amount still due and any discount
 * from the shared Conta, and lets the user key a payment amount on an on-screen numeric keypad
 * that treats the digits as cents. Confirming validates the amount, stores the typed text and its
 * parsed value in the Conta and opens FrmPagamentosMeio with request code 2. When that screen
 * returns RESULT_OK, this one either refreshes for the remaining balance or closes with RESULT_OK
 * once nothing is left to pay. Dialogs, background tasks and the options menu report back through
 * onReceiveData, which routes the discount, nickname, CPF and exit flows.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskCancelaAutoficha;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaApelido;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaDesconto;
import oblevex.pksfalcao40.pedmais.tasks.TaskRemoveLock;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentos extends OblevexActivity implements View.OnClickListener {
    private Toolbar toolbar = null;
    private LinearLayout lnlConfirmar = null, lnlDesconto = null;
    private TextView lblValorPago = null, lblValorAPagar = null, lblValorDigitado = null, lblDesconto = null, lblNum0 = null, lblNum1 = null, lblNum2 = null, lblNum3 = null, lblNum4 = null, lblNum5 = null,
            lblNum6 = null, lblNum7 = null, lblNum8 = null, lblNum9 = null, lblLimpar = null;
    private LinearLayout lnlBackspace = null;
    private TextView lblUsuario = null, lblComanda = null;
    /**
     * Kept so onReceiveData can tell the answer to the exit question apart from any other
     * AlertaPadrao dialog; it stays null until executaSaida asks that question.
     */
    private AlertDialog dlgDesejaSair = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.frm_pagamentos);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        lblValorPago = findViewById(R.id.lblValorPago);
        lblValorAPagar = findViewById(R.id.lblValorAPagar);
        lblValorDigitado = findViewById(R.id.lblValorDigitado);
        lnlConfirmar = findViewById(R.id.lnlConfirmar);
        lblNum0 = findViewById(R.id.lblNum0);
        lblNum1 = findViewById(R.id.lblNum1);
        lblNum2 = findViewById(R.id.lblNum2);
        lblNum3 = findViewById(R.id.lblNum3);
        lblNum4 = findViewById(R.id.lblNum4);
        lblNum5 = findViewById(R.id.lblNum5);
        lblNum6 = findViewById(R.id.lblNum6);
        lblNum7 = findViewById(R.id.lblNum7);
        lblNum8 = findViewById(R.id.lblNum8);
        lblNum9 = findViewById(R.id.lblNum9);
        lnlBackspace = findViewById(R.id.lnlBackspace);
        lblLimpar = findViewById(R.id.lblLimpar);
        lblUsuario = findViewById(R.id.lblUsuario);
        lblComanda = findViewById(R.id.lblComanda);
        lnlDesconto = findViewById(R.id.lnlDesconto);
        lblDesconto = findViewById(R.id.lblDesconto);

        // All keypad keys, backspace, clear and confirm share this activity as listener, and
        // onClick tells them apart by view reference or, for digits, by resource id.
        lnlConfirmar.setOnClickListener(this);
        lblNum0.setOnClickListener(this);
        lblNum1.setOnClickListener(this);
        lblNum2.setOnClickListener(this);
        lblNum3.setOnClickListener(this);
        lblNum4.setOnClickListener(this);
        lblNum5.setOnClickListener(this);
        lblNum6.setOnClickListener(this);
        lblNum7.setOnClickListener(this);
        lblNum8.setOnClickListener(this);
        lblNum9.setOnClickListener(this);
        lnlBackspace.setOnClickListener(this);
        lblLimpar.setOnClickListener(this);

        Apoio.carregaToolbarVoltar(toolbar, this);
        setSupportActionBar(toolbar);
        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception {
        // The labels are filled first, so the typed amount already holds the full remaining
        // balance when the nickname or CPF dialog opens; both dialogs are shown when both
        // conditions hold.
        defineValoresTelas();

        if (Apoio.modoAutoFicha() && Apoio.getHabilitaApelidoAutoFicha().equals("1"))
            chamaTelaApelido();

        if (Apoio.getSolicitaCPF().equals("1"))
            chamaTelaCPF();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            this.getMenuInflater().inflate(R.menu.menu_pagamentos, menu);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    executaSaida();
                    break;

                // The options dialog reports the chosen card back through onReceiveData, with
                // DlgOpcoesPagamento as the class and the card's id as idElemento.
                case R.id.menuAcaoPagamento:
                    new DlgOpcoesPagamento(this, this).show();
                    break;
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == lnlConfirmar) {
                if (validaCampos()) {
                    Conta conta = Apoio.retornaConta();
                    conta.sValorDigitado = lblValorDigitado.getText().toString();
                    // Converts the pt-BR display text into a parseable number: "R$1.234,56" loses
                    // the symbol, whitespace and grouping dot, and the comma becomes a decimal
                    // point, giving "1234.56"; text that cannot be parsed falls back to 0.0.
                    conta.dValorDigitado = Apoio.tryParse(conta.sValorDigitado.replace("R$", "").replaceAll("\\s", "").replace(".", "").replace(",", "."), 0.0);
                    Apoio.defineConta(conta);
                    chamaTelaMeiosPagamento();
                }
            } else if (v == lnlBackspace) {
                efetuaBackspace();
            } else if (v == lblLimpar) {
                // Resets to zero; the next digit typed then builds on the digits "000".
                lblValorDigitado.setText("R$0,00");
            } else if (idNumerico(v.getId())) {
                // The digit appended is the text shown on the pressed key.
                efetuaDigitacaoTecladoVirtual(((TextView) v).getText().toString());
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one chamaTelaMeiosPagamento uses; a cancelled result or any other
        // result leaves the screen as it is.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try {
                processaConta();
            } catch (Exception e) {
                LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
                new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
            }
        }
    }

    private void processaConta() throws Exception {
        // A positive remaining balance means a partial payment, so the labels are refreshed, which
        // also resets the typed amount to the new balance; otherwise the screen closes and returns
        // RESULT_OK to its caller.
        if (Apoio.retornaConta().dValorAPagar > 0)
            defineValoresTelas();
        else
            Apoio.finalizaActivity(this, Activity.RESULT_OK);
    }

    private void efetuaDigitacaoTecladoVirtual(String num) {
        // Recovers the bare digits by removing the symbol, grouping dots, decimal comma and any
        // whitespace, including the non-breaking space that pt-BR currency formatting can place
        // after "R$"; "R$ 12,34" yields "1234".
        String numInteiros = lblValorDigitado.getText().toString().replace("R$", "").replace(".", "").replace(",", "").replaceAll("[\\s\\u00A0]", "");
        String numDigitado = numInteiros + num;

        // An empty digit string makes the result zero instead of using the pressed digit.
        if (numInteiros.length() == 0)
            numDigitado = "0";

        // Caps input at seven digits, so 99.999,99 is the largest amount; any further digit is
        // ignored.
        if (numDigitado.length() > 7)
            return;

        // Treats the digits as cents: "12345" becomes 12345.00, and dividing by 100 at scale 2
        // gives 123.45; "000" plus "5" gives 0.05.
        BigDecimal value = new BigDecimal(numDigitado).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

        // Reformats with pt-BR currency rules, so the label reads like "R$ 123,45" and the next
        // key press can strip it back to digits.
        String formatedNumber = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(value);
        lblValorDigitado.setText(formatedNumber);
    }

    private void efetuaBackspace() throws Exception {
        // Swaps the comma for a slash while the grouping dots are removed, so that only the
        // decimal separator ends up as a dot: "R$1.123,45" becomes "1123.45".
        String sValor = lblValorDigitado.getText().toString().replace("R$", "").replaceAll("\\s", "").replace(",", "/").replace(".", "").replace("/", ".");
        double dValor = Apoio.tryParse(sValor, 0.0);

        // Dropping the last character shifts the cents to the right: "123.45" becomes "123.4".
        if (dValor > 0) {
            sValor = sValor.substring(0, sValor.length() - 1);
            sValor = sValor.endsWith(".") ? sValor.substring(sValor.length() - 1, sValor.length()) : sValor;
            dValor = Apoio.tryParse(sValor, 0.0);
        }

        // Writes the shortened number back as plain text, e.g. "123.4", and lets the keypad
        // routine reformat it; its digits "1234" become 12.34, so one backspace removes the last
        // digit typed. At zero, the text "0.0" reformats to R$ 0,00.
        lblValorDigitado.setText(String.valueOf(dValor));
        efetuaDigitacaoTecladoVirtual("");
    }

    private void chamaTelaMeiosPagamento() throws Exception {
        Intent it = new Intent(this, FrmPagamentosMeio.class);
        // Code 2 is what onActivityResult matches to resume after the payment-method screen.
        startActivityForResult(it, 2);
    }

    private void chamaTelaCPF() throws Exception {
        new DlgCPF(this, this).show();
    }

    private void chamaTelaDesconto() throws Exception {
        new DlgDesconto(this, this).show();
    }

    private void chamaTelaApelido() throws Exception {
        new DlgApelido(this, this).show();
    }

    /**
     * Refuses a zero or unparseable amount. When the PermitirTrocoPagamento setting is "0", it
     * also refuses an amount above the remaining balance: with 50.00 due, 60.00 is refused, but
     * with any other setting it passes.
     */
    private boolean validaCampos() throws Exception {
        Conta conta = Apoio.retornaConta();
        double dValorDigitado = Apoio.tryParse(lblValorDigitado.getText().toString().replace("R$", "").replace(".", "").replaceAll("\\s+", "").replace(",", "."), 0.0);

        if (dValorDigitado == 0) {
            new AlertaPadrao(this, null).abreDialogoPadrao("Digite um valor para efetuar o pagamento!", getString(R.string.atencao));
            return false;
        } else if (Apoio.getPermitirTrocoPagamento().equals("0") && dValorDigitado > conta.dValorAPagar) {
            new AlertaPadrao(this, null).abreDialogoPadrao("O valor do pagamento não pode ultrapassar o saldo remancescente.", getString(R.string.atencao));
            return false;
        }
        return true;
    }

    /**
     * The hardware back key is ignored, so the screen is left only through the toolbar home button
     * and executaSaida, which deals with the payment lock.
     */
    @Override
    public void onBackPressed() {
        //nop
    }

    @Override
    public void onReceiveData(Class classe, int idElemento, boolean bOK, Object... obj) {
        super.onReceiveData(classe, idElemento, bOK, obj);

        try {
            if (classe == AlertaPadrao.class) {
                // AlertaPadrao callbacks carry the pressed button number in obj[0] and the dialog
                // in obj[1]; only button 2 on the exit question starts TaskCancelaAutoficha.
                int nrButton = (int) obj[0];
                AlertDialog dlg = (AlertDialog) obj[1];

                if (dlg == dlgDesejaSair) {
                    if (nrButton == 2) {
                        new TaskCancelaAutoficha(this, this).execute();
                    }
                }
            }

            // Both exit tasks close the screen with RESULT_OK whatever their bOK outcome.
            if (classe == TaskCancelaAutoficha.class) {
                Apoio.finalizaActivity(this, RESULT_OK);
            } else if (classe == TaskRemoveLock.class) {
                Apoio.finalizaActivity(this, RESULT_OK);
            } else if (classe == TaskEnviaDesconto.class) {
                // A successful discount refreshes every label, which shows the discount row and
                // resets the typed amount to the new balance. On failure, obj[0] holds a message
                // that is shown only when it is not empty.
                if (bOK) {
                    defineValoresTelas();
                } else if (!((String) obj[0]).equals(""))
                    new AlertaPadrao(this, null).abreDialogoPadrao((String) obj[0], getString(R.string.atencao));
            } else if (classe == TaskEnviaApelido.class) {
                if (bOK)
                    new AlertaPadrao(this, null).abreDialogoPadrao("Apelido informado com sucesso!", getString(R.string.atencao));
                else if (!((String) obj[0]).equals(""))
                    new AlertaPadrao(this, null).abreDialogoPadrao((String) obj[0], getString(R.string.atencao));
            } else if (classe == DlgOpcoesPagamento.class) {
                // Each card in the options dialog opens the same dialog that carregaDados may open
                // at start-up.
                if (idElemento == R.id.cardDesconto)
                    chamaTelaDesconto();
                else if (idElemento == R.id.cardCPF)
                    chamaTelaCPF();
                else if (idElemento == R.id.cardApelido)
                    chamaTelaApelido();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
    }

    private void executaSaida() throws Exception {
        Conta conta = Apoio.retornaConta();
        // Leaving has three paths. With no payment lock, the screen closes with RESULT_CANCELED.
        // With a lock and comanda type "5", the user must first confirm the cancellation. With a
        // lock and any other type, TaskRemoveLock runs and its completion closes the screen. The
        // first else binds to the inner if and the second to the outer one.
        if (!conta.sLockPagamento.equals(""))
            if (Apoio.getTipoComanda().equals("5")) {
                dlgDesejaSair = new AlertaPadrao(this, this).abreDialogoPergunta("O seu pedido será cancelado, deseja realmente sair?", "ATENÇÃO!");
            } else new TaskRemoveLock(this, this, conta.sLockPagamento).execute();
        else Apoio.finalizaActivity(this, RESULT_CANCELED);
    }

    private void defineValoresTelas() throws Exception {
        Conta conta = Apoio.retornaConta();

        lblValorPago.setText("R$" + Apoio.formataNumeroComMoedaV3(conta.dValorPago, 2));
        lblValorAPagar.setText("R$" + Apoio.formataNumeroComMoedaV3(conta.dValorAPagar, 2));
        // The typed amount is reset to the whole remaining balance, so confirming without typing
        // pays all of it.
        lblValorDigitado.setText("R$" + Apoio.formataNumeroComMoedaV3(conta.dValorAPagar, 2));
        lblDesconto.setText("R$" + Apoio.formataNumeroComMoedaV3(conta.dDesconto, 2));

        // The discount row is shown only when a positive discount is set.
        if (conta.dDesconto > 0)
            lnlDesconto.setVisibility(View.VISIBLE);
        else lnlDesconto.setVisibility(View.GONE);
    }

    /**
     * True for the ten digit keys only; any other id, such as backspace or clear, returns false.
     */
    private boolean idNumerico(int resId) throws Exception {
        switch (resId) {
            case R.id.lblNum0:
            case R.id.lblNum1:
            case R.id.lblNum2:
            case R.id.lblNum3:
            case R.id.lblNum4:
            case R.id.lblNum5:
            case R.id.lblNum6:
            case R.id.lblNum7:
            case R.id.lblNum8:
            case R.id.lblNum9:
                return true;
            default:
                return false;
        }
    }
}
