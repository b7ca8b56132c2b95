/*
 * Runs the payment screen: a three-tab pager hosts the value, payments and consolidated fragments,
 * and this activity receives the results of the activities started for payment. Each card result
 * becomes a Pagamentos row saved through DAPagamento, with status 0 when accepted and 1 when not,
 * and accepted results are passed as a TEF to FrgPagamentoValor.efetuaPagamentoColibri.
 * _frmPagamentoValor is the shared link: the pager adapter or carregaDados sets it, and
 * onActivityResult, onDialogClick and defineValorFaltante read its radio buttons and value label,
 * so it must exist before any of them runs. Dialog clicks then show the amount still owed, start
 * TaskEmissao, or close with RESULT_OK.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.minonia.mobile.libctfclient.sdk.LibCTFClient;
import br.com.minonia.mobile.libctfclient.sdk.TefResult;

import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.DAPagamento;
import oblevex.conectorc8.Pagamentos;
import oblevex.conectorc8.TEF;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.tasks.TaskEmissao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmPagamento extends OblevexActivity implements View.OnClickListener, OnDialogAlertaListener {

    /**
     * Intent extra keys read from the returned data when getTipoPagamento() is "2".
     */
    private static final String FLAG_TRANSACTION_CODE = "FLAG_TRANSACTION_CODE";
    private static final String FLAG_CARD_ISSUER = "FLAG_CARD_ISSUER";
    private static final String FLAG_CARD_BRAND = "FLAG_CARD_BRAND";
    private static final String FLAG_CARD_HOLDER = "FLAG_CARD_HOLDER";
    private static final String FLAG_PAYMENT_AMOUNT = "FLAG_PAYMENT_AMOUNT";
    private static final String FLAG_PAYMENT_METHOD = "FLAG_PAYMENT_METHOD";
    private static final String FLAG_PAYMENT_INSTALLMENT = "FLAG_PAYMENT_INSTALLMENT";
    private static final String FLAG_SOFT_DESCRIPTOR = "FLAG_SOFT_DESCRIPTOR";
    private static final String FLAG_INSTALLMENT_NUMBER = "FLAG_INSTALLMENT_NUMBER";
    private static final String FLAG_PAYMENT_TIME = "FLAG_PAYMENT_TIME";
    private static final String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";
    private static final String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";

    public static final int OPERACAO_TEF_DEBITO = 101;
    public static final int OPERACAO_TEF_DEBITO_VOUCHER = 106;
    public static final int OPERACAO_TEF_CREDITO_VISTA = 112;
    public static final int OPERACAO_TEF_CREDITO_PARCELADO_LOJISTA = 113;
    public static final int OPERACAO_TEF_CREDITO_PARCELADO_ADMINISTRADORA = 114;
    public static final int OPERACAO_TEF_CONSULTA_FINANCIAMENTO = 118;
    public static final int OPERACAO_TEF_CANCELAMENTO = 128;
    /**
     * Tab positions shared by getItem and getPageTitle; QTD_ABAS is both the page count and the
     * offscreen page limit.
     */
    private static final int ABA_VALOR = 0;
    private static final int ABA_VENDIDOS = 1;
    private static final int ABA_CONSOLIDADOS = 2;
    private static final int QTD_ABAS = 3;
    public static final int REQUEST_FINALIZAR_TRANSACAO = 3;
    /**
     * REQUEST_TRANSACAO_CONCLUIDA is the request code whose result is turned into a TefResult
     * through LibCTFClient.
     */
    public static final int REQUEST_TRANSACAO_CONCLUIDA = 1;
    public static final int REQUEST_TRANSACAO_CONSULTA_CONCLUIDA = 2;

    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private Button cmdVoltar = null;

    /**
     * Public so that other classes can reach the value tab; it also holds the reference to the
     * payments tab in _frmPagamentoPagamentos.
     */
    public FrgPagamentoValor _frmPagamentoValor = null;
    private PagerAdapterPrincipal adapterPrincipal = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.frm_pagamento);

            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    public void iniciaControles() throws Exception {

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        cmdVoltar = findViewById(R.id.cmdVoltar);
        cmdVoltar.setOnClickListener(this);

        // INVISIBLE keeps the button's layout space; with onBackPressed empty, this leaves no way
        // to cancel from this screen.
        if (Apoio.getTipoComanda().equals("5"))
            cmdVoltar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void carregaDados() throws Exception {

        Apoio.getInfoControle();

        // After a recreation the pager restores its fragments without calling getItem, so take
        // back the references from the fragment manager.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrgPagamentoValor)
                _frmPagamentoValor = (FrgPagamentoValor) fragment;
        }
        // Runs as a second pass because the payments fragment can only be attached once the value
        // fragment has been found in the first loop.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrgPagamentoPagamentos && _frmPagamentoValor != null)
                _frmPagamentoValor._frmPagamentoPagamentos = (FrgPagamentoPagamentos) fragment;
        }

        adapterPrincipal = new PagerAdapterPrincipal(getSupportFragmentManager());
        viewPager.setAdapter(adapterPrincipal);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 keeps all three pages alive, so the fragment references held in these
        // fields stay attached to live fragments while the user switches tabs.
        viewPager.setOffscreenPageLimit(QTD_ABAS);
    }

    @Override
    public void onClick(View view) {
        try {
            // The only exit with RESULT_CANCELED; every path from the dialogs ends with RESULT_OK.
            if (view.getId() == R.id.cmdVoltar)
                Apoio.finalizaActivity(this, Activity.RESULT_CANCELED);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder sb = new StringBuilder();
        try {
            // Checked before the payment-type branches and without looking at resultCode, so
            // request 9999 always sends an empty TEF to efetuaPagamentoColibri.
            if (requestCode == 9999) {
                TEF retSiTef = new TEF();
                retSiTef.sBandeira = "";
                retSiTef.sCredenciadora = "";
                retSiTef.sAutorizacao = "";

                _frmPagamentoValor.efetuaPagamentoColibri(retSiTef);
            } else if (requestCode == 22 && resultCode == RESULT_OK) {
                // Request 22 is used only on RESULT_OK, and the wallet code comes from the
                // "codigo" extra; if data or its extras are missing, the NullPointerException
                // lands in the catch below.
                _frmPagamentoValor.sCodigoCarteiraDigital = data.getExtras().getString("codigo");
                _frmPagamentoValor.efetuaPagamentoColibri(null);
            } else if (Apoio.getTipoPagamento().equals("2")) {
                LogTrace.escreve(sb.toString(), Apoio.getPathLogs(this), Apoio.getArqErr());

                if (resultCode == RESULT_CANCELED)//0
                    DialogAlerta.show(this, "Operação cancelada pelo usuário!", getString(R.string.atencao), getString(R.string.ok));
                else if (resultCode == RESULT_OK)//-1
                {
                    // The transaction code and soft descriptor are read only to fill the TEF on
                    // success.
                    String transactionCode = data.getStringExtra(FLAG_TRANSACTION_CODE);

                    String xmlCardBrand = data.getStringExtra(FLAG_CARD_BRAND);
                    String xmlCardIssuer = data.getStringExtra(FLAG_CARD_HOLDER);
                    BigDecimal xmlAmount = (BigDecimal) data.getSerializableExtra(FLAG_PAYMENT_AMOUNT);
                    String softDescriptor = data.getStringExtra(FLAG_SOFT_DESCRIPTOR);
                    int installmentNumber = data.getIntExtra(FLAG_INSTALLMENT_NUMBER, 0);
                    InfoControle infoControle = Apoio.getInfoControle();
                    SQLiteDatabase dbConn = Apoio.getDbConn(this);
                    Pagamentos pagamento = new Pagamentos();
                    pagamento.sTipoComanda = Apoio.getTipoComanda();
                    pagamento.sTicket = infoControle.getNumeroTicket();

                    // The checked radio on the value tab sets sTipoPagamento; if none is checked,
                    // this code leaves it unset.
                    if (_frmPagamentoValor.rbDebito.isChecked())
                        pagamento.sTipoPagamento = "pagamentodebito";
                    else if (_frmPagamentoValor.rbCredito.isChecked())
                        pagamento.sTipoPagamento = "pagamentocredito";
                    else if (_frmPagamentoValor.rbVoucher.isChecked())
                        pagamento.sTipoPagamento = "pagamentovoucher";

                    // Turns the label into a decimal string, for example "R$1.234,56" becomes
                    // "1.234,56", then "1.234/56", then "1234/56", then "1234.56"; text that does
                    // not parse gives 0.0.
                    pagamento.dValor = Apoio.tryParse(_frmPagamentoValor.lblValor.getText().toString().replace("R$", "").replace(",", "/").replace(".", "").replace("/", "."), 0.0);
                    pagamento.sData = Apoio.obtemDataAtual("dd/MM/yyyy HH:mm:ss");
                    pagamento.sNumeroCartao = xmlCardIssuer;
                    pagamento.sBandeira = xmlCardBrand;

                    // The presence of the error message extra alone marks a failure: the attempt
                    // is saved with status 1, the code and message are shown, and
                    // efetuaPagamentoColibri is not called.
                    if (data.hasExtra(FLAG_RESULT_ERROR_MESSAGE)) {

                        int errorCode = data.getIntExtra(FLAG_RESULT_ERROR_CODE, 0);
                        String errorMessage = data.getStringExtra(FLAG_RESULT_ERROR_MESSAGE);

                        pagamento.iStatusPagamento = 1;
                        new DAPagamento().inserirPagamento(dbConn, pagamento);

                        DialogAlerta.show(this, "Erro : " + errorCode + " - " + errorMessage, getString(R.string.atencao), getString(R.string.ok));
                    } else {
                        // A success is saved before the TEF is forwarded, so the row with status 0
                        // exists even if efetuaPagamentoColibri throws.
                        pagamento.iStatusPagamento = 0;
                        new DAPagamento().inserirPagamento(dbConn, pagamento);
                        TEF retSiTef = new TEF();
                        retSiTef.sBandeira = xmlCardBrand;
                        retSiTef.sCredenciadora = softDescriptor;
                        retSiTef.sAutorizacao = transactionCode;

                        _frmPagamentoValor.efetuaPagamentoColibri(retSiTef);
                    }
                }
            } else if (Apoio.getTipoPagamento().equals("3")) {
                // For type "3", results with other request codes are ignored.
                if (requestCode == REQUEST_TRANSACAO_CONCLUIDA) {
                    final TefResult result = LibCTFClient.createTefResult(data);

                    InfoControle infoControle = Apoio.getInfoControle();
                    SQLiteDatabase dbConn = Apoio.getDbConn(this);
                    Pagamentos pagamento = new Pagamentos();
                    pagamento.sTipoComanda = Apoio.getTipoComanda();
                    pagamento.sTicket = infoControle.getNumeroTicket();

                    if (_frmPagamentoValor.rbDebito.isChecked())
                        pagamento.sTipoPagamento = "pagamentodebito";
                    else if (_frmPagamentoValor.rbCredito.isChecked())
                        pagamento.sTipoPagamento = "pagamentocredito";
                    else if (_frmPagamentoValor.rbVoucher.isChecked())
                        pagamento.sTipoPagamento = "pagamentovoucher";

                    // Same label-to-number conversion as in the type "2" branch.
                    pagamento.dValor = Apoio.tryParse(_frmPagamentoValor.lblValor.getText().toString().replace("R$", "").replace(",", "/").replace(".", "").replace("/", "."), 0.0);
                    pagamento.sData = Apoio.obtemDataAtual("dd/MM/yyyy HH:mm:ss");
                    pagamento.sNumeroCartao = result.getCardNumber();
                    pagamento.sBandeira = result.getBrand();

                    // The fragment's validarDadosTransacao decides between status 0, which goes on
                    // to efetuaPagamentoColibri, and status 1, which is only recorded.
                    if (_frmPagamentoValor.validarDadosTransacao(result)) {
                        pagamento.iStatusPagamento = 0;
                        new DAPagamento().inserirPagamento(dbConn, pagamento);
                        TEF retSiTef = new TEF();
                        retSiTef.sBandeira = result.getBrand();
                        retSiTef.sCredenciadora = result.getAcquirer();
                        retSiTef.sAutorizacao = result.getAuthorizerCode();

                        _frmPagamentoValor.efetuaPagamentoColibri(retSiTef);
                    } else {
                        pagamento.iStatusPagamento = 1;
                        new DAPagamento().inserirPagamento(dbConn, pagamento);
                    }
                }
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(getClass(), e), getString(R.string.atencao), getString(R.string.ok));
        } finally {
            // Runs after every result, including request 9999, request 22 and failures, so a
            // database opened in any branch is closed here.
            Apoio.closeDb();
        }
    }

    /**
     * Left empty, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int itemId) {
        try {
            // The itemId comes from the dialog that was clicked; ids not listed here do nothing.
            switch (itemId) {
                case 1:
                    // While an amount is still owed, the label is reset to it, formatted with "R$"
                    // and 2 decimals, and the screen stays open for another payment.
                    if (Apoio.getInfoControle().getFaltaReceber() > 0) {
                        _frmPagamentoValor.lblValor.setText(Apoio.formataNumeroComMoedaV2(Apoio.getInfoControle().getFaltaReceber(), "R$", 2));
                    } else {
                        // With nothing owed, the setting decides between running TaskEmissao and
                        // closing right away with RESULT_OK.
                        if (Apoio.getImpressaoEmissao().equals("1")) {
                            TaskEmissao taskEmissao = new TaskEmissao(this);
                            taskEmissao.execute();
                        } else
                            Apoio.finalizaActivity(this, Activity.RESULT_OK);
                    }

                    break;
                case 2:
                    Apoio.finalizaActivity(this, Activity.RESULT_OK);
                    break;

                // apresentaErro shows its dialog with id 99, so clicking that dialog lands here
                // and closes with RESULT_OK.
                case 99:
                    Apoio.finalizaActivity(this, Activity.RESULT_OK);
                    break;

                case -1:
                    Apoio.finalizaActivity(this, Activity.RESULT_OK);
                    break;
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmConta.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    public void defineValorFaltante() {
        // Same formatting as the itemId 1 branch of onDialogClick.
        _frmPagamentoValor.lblValor.setText(Apoio.formataNumeroComMoedaV2(Apoio.getInfoControle().getFaltaReceber(), "R$", 2));
    }

    public void apresentaErro(String sErro) throws Exception {
        new DialogAlerta().show(this, sErro, "Atenção", "OK", "", 99);
    }

    public class PagerAdapterPrincipal extends FragmentPagerAdapter {

        public PagerAdapterPrincipal(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case ABA_VALOR:
                    _frmPagamentoValor = FrgPagamentoValor.novaInstancia();
                    return _frmPagamentoValor;
                case ABA_VENDIDOS:
                    // Depends on tab 0 having been created first; if _frmPagamentoValor is still
                    // null here, this throws NullPointerException.
                    _frmPagamentoValor._frmPagamentoPagamentos = FrgPagamentoPagamentos.novaInstancia();
                    return _frmPagamentoValor._frmPagamentoPagamentos;
                case ABA_CONSOLIDADOS:
                    return new FrgPagamentoConsolidado();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Limits the pager to positions 0 to 2, the three cases handled in getItem.
            return QTD_ABAS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from string resources in the same order as the fragments in getItem.
            switch (position) {
                case ABA_VALOR:
                    return getString(R.string.aba_valor);
                case ABA_VENDIDOS:
                    return getString(R.string.aba_pagamentos);
                case ABA_CONSOLIDADOS:
                    return getString(R.string.aba_consolidados);
            }
            return null;
        }
    }
}
