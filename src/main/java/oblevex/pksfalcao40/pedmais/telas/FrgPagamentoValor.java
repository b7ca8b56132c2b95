/*
 * Android fragment where an operator keys a payment amount on an on-screen keypad, picks a card,
 * cash or digital-wallet method, and sends the payment to the configured card-terminal
 * integration. Digit taps append to the displayed text, and the text watcher re-renders that text
 * as pt-BR currency read as cents; the other methods parse the same text back into a double.
 * Pressing Pagar checks the method and amount, then routes to cash posting, the digital-wallet
 * screen, or one of four terminal flows chosen by Apoio.getTipoPagamento. The Stone flow is a
 * chain of providers whose results arrive in onSuccess and onError, with iTipoMetodoComunicacao
 * recording which step is in flight. Approved terminal payments are stored through DAPagamento and
 * then posted with TaskEnviaPagamento via efetuaPagamentoColibri.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.minonia.mobile.libctfclient.sdk.LibCTFClient;
import br.com.minonia.mobile.libctfclient.sdk.TefResult;
import br.uol.pagseguro.client.plugpag.PlugPag;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.DAPagamento;
import oblevex.conectorc8.Pagamentos;
import oblevex.conectorc8.TEF;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexFragment;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaCaixa;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaDesconto;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaPagamento;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

import stone.application.StoneStart;
import stone.application.enums.ErrorsEnum;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.interfaces.StoneCallbackInterface;
import stone.cache.ApplicationCache;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.providers.ActiveApplicationProvider;
import stone.providers.BluetoothConnectionProvider;
import stone.providers.DownloadTablesProvider;
import stone.providers.LoadTablesProvider;
import stone.providers.TransactionProvider;
import stone.utils.GlobalInformations;
import stone.utils.PinpadObject;
import stone.utils.StoneTransaction;

/**
 * One instance is the click listener, the text watcher and the Stone callback, so keypad taps,
 * amount reformatting and the results of the Stone providers it starts all come back to the same
 * fields.
 */
public class FrgPagamentoValor extends OblevexFragment implements View.OnClickListener,TextWatcher,StoneCallbackInterface {

    /**
     * Extra key under which realizaPagamentoPagSeguro passes the amount to the PagSeguro app.
     */
    private static final String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";
    /**
     * Activity and package targeted by the explicit intent in realizaPagamentoPagSeguro;
     * verificaAppInstaladoPagSeguro looks up the same package.
     */
    private static final String PAG_SEGURO_CLASS_NAME = "br.com.uol.ps.app.MainActivity";
    private static final String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";
    /**
     * Package whose presence verificaAppInstaladoMinonia checks.
     */
    private static final String MINONIA_PACKAGE_NAME = "br.com.minonia.mobile.ctfclient.standalone";
    /**
     * Operation codes handed to LibCTFClient.IntentBuilder.from, one for each card radio button.
     */
    public static final int OPERACAO_TEF_DEBITO = 101;
    public static final int OPERACAO_TEF_CREDITO_VISTA = 112;
    public static final int OPERACAO_TEF_DEBITO_VOUCHER = 106;
    /**
     * Request code given to executeTransaction in realizaPagamentoMinonia.
     */
    public static final int REQUEST_TRANSACAO_CONCLUIDA = 1;
    /**
     * Step markers stored in iTipoMetodoComunicacao; onSuccess and onError branch on them to pick
     * the next Stone call. The marker 4 is set only when a sent transaction failed for lack of
     * tables and they are being loaded onto the pinpad before a retry.
     */
    private static final int PAGAMENTO_STONE_CARGA_TABELAS = 4;
    private static final int PAGAMENTO_STONE_VALIDACAO = 0;
    private static final int PAGAMENTO_STONE_CARGA = 1;
    private static final int PAGAMENTO_STONE_CONEXAO_BLUETOOTH = 2;
    private static final int PAGAMENTO_STONE_ENVIO_TRANSACAO = 3;

    /**
     * Request code for the PagSeguro activity started in realizaPagamentoPagSeguro.
     */
    private static final int REQUEST_CODE = 123;

    /**
     * lblValor both shows and holds the amount; payment methods parse its text back into a number
     * instead of keeping a separate numeric field.
     */
    public TextView lblValorSubtotal = null;
    public TextView lblValorDesconto = null;
    public TextView lblValor = null;
    private TextView lblNum0 = null;
    private TextView lblNum1 = null;
    private TextView lblNum2 = null;
    private TextView lblNum3 = null;
    private TextView lblNum4 = null;
    private TextView lblNum5 = null;
    private TextView lblNum6 = null;
    private TextView lblNum7 = null;
    private TextView lblNum8 = null;
    private TextView lblNum9 = null;
    private ImageButton cmdBackspace = null;
    private ImageButton cmdLimpar = null;
    private Button cmdPagar = null;
    private Button cmdCPF = null;
    private Button cmdDesconto = null;
    private Button cmdOkDesconto = null;
    private Button cmdCancelarDesconto = null;

    public RadioButton rbCredito = null;
    public RadioButton rbDebito = null;
    public RadioButton rbVoucher = null;
    public RadioButton rbDinheiro = null;
    public RadioButton rbCarteiraDigital = null;

    public LinearLayout lnlMetodoPagamento = null;
    public LinearLayout lnlSubtotais = null;
    public EditText txtDesconto = null;

    /**
     * Last text written by onTextChanged. Keypad taps append to it, and the watcher compares
     * against it so its own setText does not reformat again.
     */
    private String _sSequenciaInformadaAnterior = "";
    /**
     * Raw discount text from the discount dialog; callers parse it with a 0.00 fallback.
     */
    private String _sDesconto = "";
    /**
     * Assigned from outside this class; onSuccess calls carregaDadosLista on it after a Stone
     * transaction, so it must be set by then or the call fails into the Toast handler.
     */
    public FrgPagamentoPagamentos _frmPagamentoPagamentos = null;
    /**
     * Shared by both popup methods; the OK and Cancel handlers in onClick dismiss whichever dialog
     * was created last.
     */
    private Dialog dlgDesconto = null;

    /**
     * Current Stone step; its initial 0 equals PAGAMENTO_STONE_VALIDACAO.
     */
    private int iTipoMetodoComunicacao = 0;
    private ActiveApplicationProvider activeApplicationProvider = null;

    /**
     * Rebuilt on every Minonia payment by realizaPagamentoMinonia.
     */
    public LibCTFClient _libCTFClient = null;
    public LibCTFClient.IntentBuilder _builder = null;
    /**
     * Set by realizaPagamentoStone; onError reads its error list, and LoadTablesProvider reuses
     * its GCR request command.
     */
    private TransactionProvider provider = null;
    /**
     * Payment-form code sent by efetuaPagamentoColibri for the digital wallet; it stays empty
     * until assigned elsewhere.
     */
    public String sCodigoCarteiraDigital = "";

    public static FrgPagamentoValor novaInstancia() {
        return new FrgPagamentoValor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.frg_pagamento_valor, container, false);
            iniciaFluxoDados(view);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(getClass(), e), getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
        }
        return (view);
    }

    @Override
    public void iniciaControles(View vwPrincipal) throws Exception {
        lblValorSubtotal = (TextView) vwPrincipal.findViewById(R.id.lblValorSubtotal);
        lblValorDesconto = (TextView) vwPrincipal.findViewById(R.id.lblValorDesconto);
        lblValor = (TextView) vwPrincipal.findViewById(R.id.lblValor);
        lblNum0 = (TextView) vwPrincipal.findViewById(R.id.lblNum0);
        lblNum1 = (TextView) vwPrincipal.findViewById(R.id.lblNum1);
        lblNum2 = (TextView) vwPrincipal.findViewById(R.id.lblNum2);
        lblNum3 = (TextView) vwPrincipal.findViewById(R.id.lblNum3);
        lblNum4 = (TextView) vwPrincipal.findViewById(R.id.lblNum4);
        lblNum5 = (TextView) vwPrincipal.findViewById(R.id.lblNum5);
        lblNum6 = (TextView) vwPrincipal.findViewById(R.id.lblNum6);
        lblNum7 = (TextView) vwPrincipal.findViewById(R.id.lblNum7);
        lblNum8 = (TextView) vwPrincipal.findViewById(R.id.lblNum8);
        lblNum9 = (TextView) vwPrincipal.findViewById(R.id.lblNum9);
        cmdBackspace = (ImageButton) vwPrincipal.findViewById(R.id.cmdBackspace);
        cmdLimpar = (ImageButton) vwPrincipal.findViewById(R.id.cmdLimpar);
        cmdPagar = (Button) vwPrincipal.findViewById(R.id.cmdPagar);
        cmdCPF = (Button) vwPrincipal.findViewById(R.id.cmdCPF);
        cmdDesconto = (Button) vwPrincipal.findViewById(R.id.cmdDesconto);
        rbCredito = (RadioButton) vwPrincipal.findViewById(R.id.rbCredito);
        rbDebito = (RadioButton) vwPrincipal.findViewById(R.id.rbDebito);
        rbVoucher = (RadioButton) vwPrincipal.findViewById(R.id.rbVoucher);
        rbDinheiro = (RadioButton) vwPrincipal.findViewById(R.id.rbDinheiro);
        rbCarteiraDigital = (RadioButton) vwPrincipal.findViewById(R.id.rbCarteiraDigital);
        lnlMetodoPagamento = (LinearLayout) vwPrincipal.findViewById(R.id.lnlMetodoPagamento);
        lnlSubtotais = (LinearLayout) vwPrincipal.findViewById(R.id.lnlSubtotais);

        // Watching lblValor is what turns raw digit taps into formatted currency.
        lblValor.addTextChangedListener(this);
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
        cmdBackspace.setOnClickListener(this);
        cmdLimpar.setOnClickListener(this);
        cmdPagar.setOnClickListener(this);
        cmdCPF.setOnClickListener(this);
        cmdDesconto.setOnClickListener(this);
        rbCredito.setOnClickListener(this);
        rbDebito.setOnClickListener(this);
        rbVoucher.setOnClickListener(this);
        rbDinheiro.setOnClickListener(this);
        rbCarteiraDigital.setOnClickListener(this);

        // With the change flag at "0" the discount button is hidden; INVISIBLE keeps its space in
        // the layout.
        if(Apoio.getPermitirTrocoPagamento().equals("0")) {
            cmdDesconto.setVisibility(View.INVISIBLE);
        }

        // Mode "2" offers cash only: the three card buttons are hidden and cash is forced visible,
        // ignoring the separate cash flag.
        if(Apoio.getPagamentoHabilitado().equals("2")) {
            rbCredito.setVisibility(View.INVISIBLE);
            rbDebito.setVisibility(View.INVISIBLE);
            rbVoucher.setVisibility(View.INVISIBLE);
            rbDinheiro.setVisibility(View.VISIBLE);
        } else {
            // Otherwise cash is offered only when its own flag is "1"; GONE removes it from the
            // layout entirely.
            if(Apoio.getHabilitaPagamentoDinheiro().equals("1")) {
                rbDinheiro.setVisibility(View.VISIBLE);
            } else {
                rbDinheiro.setVisibility(View.GONE);
            }
        }

        // Enabling the digital wallet also starts TaskCriaCaixa in the background as the screen is
        // built.
        if (Apoio.getHabilitarCarteiraDigital().equals("1")) {
            rbCarteiraDigital.setVisibility(View.VISIBLE);
            new TaskCriaCaixa(getActivity()).execute();
        } else {
            rbCarteiraDigital.setVisibility(View.GONE);
        }
    }

    @Override
    public void carregaDados(View vwPrincipal) throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();
        // Seeds the amount with what is still to be received. DecimalFormat uses the default
        // locale's separators, but the watcher strips them all, e.g. 1234.5 shows as "R$1,234.50"
        // or "R$1.234,50", is cleaned to "123450" and rendered as R$ 1.234,50.
        lblValor.setText("R$" + new DecimalFormat("#,##0.00").format(infoControle.getFaltaReceber()));

        if(Apoio.getTipoPagamento().equals("1")) {
        } else if(Apoio.getTipoPagamento().equals("2")) {
        } else if(Apoio.getTipoPagamento().equals("3")) {
        }
    }

    /**
     * Applies a typed discount to the display: subtotal shows the outstanding amount, the discount
     * line shows it negated, and the payable amount is the difference.
     */
    private void carregaValores() throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();
        double dDesconto = Apoio.tryParse(_sDesconto,0.00);
        // A zero or unparsable discount leaves the display untouched and the subtotal row hidden.
        if (dDesconto != 0.00) {
            lnlSubtotais.setVisibility(View.VISIBLE);
            (lblValor.getText().toString().replace("R$","")).replace(",", "/").replace(".","").replace("/",".");
            double dValor = infoControle.getFaltaReceber() - dDesconto;
            // Clamped so a discount larger than the outstanding amount shows zero, e.g. 50.00 owed
            // with 60.00 off gives R$0,00.
            if(dValor < 0.00) {
                dValor = 0.00;
            }
            lblValorSubtotal.setText("R$" + new DecimalFormat("#,##0.00").format(infoControle.getFaltaReceber()));
            lblValorDesconto.setText("- R$" + new DecimalFormat("#,##0.00").format(dDesconto));
            lblValor.setText("R$" + new DecimalFormat("#,##0.00").format(dValor));
        }
    }

    /**
     * Posts the amount on screen to the account with the chosen payment-form code and optional
     * card data, then resets the display to zero.
     */
    public void efetuaPagamentoColibri(TEF tef) throws Exception{
        String sTipoPagamento = "";
        // tef is null for cash; the cash and wallet branches never touch it, but a null with a
        // card button checked would throw on the tipo assignment.
        if(rbDebito.isChecked())
        {
            sTipoPagamento = Apoio.getPagamentoDebito();
            tef.sTipoCartao = "debito";
        }
        else if(rbCredito.isChecked())
        {
            sTipoPagamento = Apoio.getPagamentoCredito();
            tef.sTipoCartao = "credito";
        }
        else if(rbVoucher.isChecked())
        {
            sTipoPagamento = Apoio.getPagamentoVoucher();
            tef.sTipoCartao = "voucher";
        }
        else if(rbDinheiro.isChecked())
        {
            // Cash uses the fixed form code "1" instead of a configured one.
            sTipoPagamento = "1";
        }
        else if (rbCarteiraDigital.isChecked())
        {
            sTipoPagamento = sCodigoCarteiraDigital;
        }

        // Converts the pt-BR display to a parsable string: "R$ 1.234,56" loses the symbol and
        // spaces, the comma is parked as "/", thousands dots are removed, and "/" becomes the
        // decimal point, giving "1234.56".
        String strValorPagto = lblValor.getText().toString().replace("R$","").replaceAll("\\s","").replace(",","/").replace(".","").replace("/",".");

        double valorPagto = Apoio.tryParse(strValorPagto,0.00);
        double dTotalDesconto = Apoio.tryParse(_sDesconto,0.00);

        // The shared account object from Apoio is filled in place, so the amount, form code, card
        // data and discount reach TaskEnviaPagamento together.
        Conta conta = Apoio.retornaConta();
        conta.dValorDigitado = valorPagto;
        conta.sFormaDePagamentoEnvio = sTipoPagamento;
        conta.tef = tef;
        conta.dDesconto = dTotalDesconto;
        // The host activity must implement IComunicacaoGeral, otherwise this cast throws
        // ClassCastException.
        TaskEnviaPagamento taskPagamento = new TaskEnviaPagamento(getActivity(), (IComunicacaoGeral) getActivity(), conta);
        taskPagamento.execute();

        // Writing "0.0" goes through the watcher, which cleans it to "00" and shows R$ 0,00.
        lblValor.setText(String.valueOf(0.00));
    }

    /**
     * First Stone step: if StoneStart.init returns null the merchant key is activated first, and
     * onSuccess then continues to iniciaAplicacao; otherwise the chain continues at once.
     */
    private void validaClienteNaStone() throws Exception {
        if (StoneStart.init(this.getActivity()) == null) {
            List<String> lstAppName = new ArrayList<>();
            lstAppName.add(Apoio.getChavePagamento1());
            iTipoMetodoComunicacao = PAGAMENTO_STONE_VALIDACAO;
            // Activation uses a one-entry list holding the key from Apoio.getChavePagamento1.
            activeApplicationProvider = new ActiveApplicationProvider(this.getActivity(), lstAppName);
            activeApplicationProvider.setDialogMessage("Ativando o aplicativo...");
            activeApplicationProvider.setDialogTitle("Aguarde");
            activeApplicationProvider.setActivity(this.getActivity());
            activeApplicationProvider.setWorkInBackground(false);
            activeApplicationProvider.setConnectionCallback(this);
            activeApplicationProvider.execute();
        } else {
            iniciaAplicacao();
        }
    }

    private void iniciaAplicacao() throws Exception {
        // Next step after activation is making sure the Stone tables exist.
        atualizaTabelasStone();
    }
    private void atualizaTabelasStone() throws Exception {
        ApplicationCache applicationCache = new ApplicationCache(this.getActivity());
        // Tables missing locally are downloaded, and onSuccess moves on to the Bluetooth step;
        // with tables present it goes there directly.
        if (!applicationCache.checkIfHasTables()) {
            iTipoMetodoComunicacao = PAGAMENTO_STONE_CARGA;
            DownloadTablesProvider downloadTablesProvider = new DownloadTablesProvider(this.getActivity(), GlobalInformations.getUserModel(0));
            downloadTablesProvider.setDialogMessage("Baixando as tabelas, por favor aguarde");
            downloadTablesProvider.setWorkInBackground(false);
            downloadTablesProvider.setConnectionCallback(this);
            downloadTablesProvider.execute();
        } else {
            ligaBluetoothConecta();
        }
    }

    private void ligaBluetoothConecta() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

        // The adapter is switched on when off; enable() returns before the radio is actually
        // ready.
        if (!bluetooth.isEnabled()) {
            bluetooth.enable();
        }

        // A pinpad connection is opened only when GlobalInformations holds no pinpad, built from
        // the configured device name and Bluetooth address; with a pinpad already listed nothing
        // is started and no callback follows.
        if (GlobalInformations.getPinpadListSize() == null || GlobalInformations.getPinpadListSize() <= 0) {
            PinpadObject pinpadObject = new PinpadObject(Apoio.getNomeDispositivo(), Apoio.getEnderecoBluetooth(), false);
            iTipoMetodoComunicacao = PAGAMENTO_STONE_CONEXAO_BLUETOOTH;
            BluetoothConnectionProvider bluettothConn = new BluetoothConnectionProvider(this.getActivity(), pinpadObject);
            bluettothConn.setDialogMessage("Criando conexao com o pinpad selecionado");
            bluettothConn.setWorkInBackground(false);
            bluettothConn.setConnectionCallback(this);
            bluettothConn.execute();
        }
    }

    /**
     * Starts a Minonia CTF transaction for the displayed amount; its answer returns to the host
     * under REQUEST_TRANSACAO_CONCLUIDA.
     */
    private void realizaPagamentoMinonia() throws Exception {
        // This parse only swaps the comma for a dot and does not drop thousands dots as the other
        // parsers do.
        double dValorPagto = Apoio.tryParse(lblValor.getText().toString().replace("R$","").replace(",", "."),0.00);
        _libCTFClient = new LibCTFClient(getActivity());

        // The builder follows the checked card button; with none of the three checked, _builder
        // keeps its previous value.
        if(rbDebito.isChecked())
        {
            _builder = LibCTFClient.IntentBuilder.from(OPERACAO_TEF_DEBITO);
        }
        else if(rbCredito.isChecked())
        {
            _builder = LibCTFClient.IntentBuilder.from(OPERACAO_TEF_CREDITO_VISTA);
        }
        else if(rbVoucher.isChecked())
        {
            _builder = LibCTFClient.IntentBuilder.from(OPERACAO_TEF_DEBITO_VOUCHER);
        }


        BigDecimal _dValorPagto = new BigDecimal(dValorPagto);
        _builder.setAmount(_dValorPagto);
        // Minonia payments are always single-installment.
        _builder.setInstallments(1);

        _libCTFClient.executeTransaction(_builder, REQUEST_TRANSACAO_CONCLUIDA);
    }

    /**
     * Charges the displayed amount on a PlugPag terminal over Bluetooth and, on approval, records
     * the payment locally and posts it to the account.
     */
    private void realizaPagamentoModerdinhaPro() throws Throwable {
        SQLiteDatabase conn = null;

        try {
            conn = Apoio.getDbConn(getActivity());
            // Controls are disabled before the blocking terminal call; only the failure path
            // re-enables them here, so after success they stay disabled.
            desabilitaControles();

            // "R$ 1.234,56" becomes " 1234.56" after dropping the symbol and thousands dots and
            // turning the comma into a decimal point.
            String strValorPagto = lblValor.getText().toString().replace("R$", "").replace(".", "").replace(',', '.');

            // The number is re-rendered with two decimals by Apoio.formataNumeroComMoeda, and any
            // commas in that output are removed before it goes to the terminal.
            strValorPagto = Apoio.formataNumeroComMoeda(Apoio.tryParse(strValorPagto, 0.00), "", 2).replace(",", "");

            int iTipoPagamento = 0;
            if (rbDebito.isChecked()) {
                iTipoPagamento = PlugPag.TYPE_DEBITO;
            } else if (rbCredito.isChecked()) {
                iTipoPagamento = PlugPag.TYPE_CREDITO;
            } else if (rbVoucher.isChecked()) {
                iTipoPagamento = PlugPag.TYPE_VOUCHER;
            }

            PlugPag plugpag = new PlugPag();
            plugpag.InitBTConnection();
            plugpag.SetVersionName("Ped+", Apoio.getVersaoSistema());
            // Single cash ("a vista") installment; the returned code is checked against zero
            // below.
            int iAutorizou = plugpag.SimplePaymentTransaction(iTipoPagamento, PlugPag.INSTALLMENT_TYPE_A_VISTA,
                    1, strValorPagto, "CODIGVENDA");

            if (iAutorizou == 0) {// Operação bem sucedida
                // The stored value is the same string that was sent to the terminal, parsed back.
                double dValorPagto = Apoio.tryParse(strValorPagto, 0.00);

                Pagamentos pagamentos = new Pagamentos();
                pagamentos.dValor = dValorPagto;
                pagamentos.sData = Apoio.obtemDataAtual("dd/MM/yyyy HH:mm:ss");
                pagamentos.sNumeroCartao = plugpag.getHolder();
                pagamentos.sBandeira = plugpag.getCardBrand();
                pagamentos.iStatusPagamento = 0;

                new DAPagamento().inserirPagamento(conn, pagamentos);

                // Card brand, transaction code and host NSU are carried into the TEF record that
                // efetuaPagamentoColibri attaches to the account.
                TEF tef = new TEF();
                tef.sBandeira = plugpag.getCardBrand();
                tef.sCredenciadora = plugpag.getTransactionCode();
                tef.sAutorizacao = plugpag.getHostNsu();
                efetuaPagamentoColibri(tef);
            } else {
                // A non-zero code is shown raw to the operator, and the keypad is unlocked for
                // another try.
                DialogAlerta.show(getActivity(), "Erro número " + iAutorizou, getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                habilitaControles();
            }

        } finally {
            // Runs on both success and failure, including when the terminal call throws.
            Apoio.closeDb();
        }

    }

    /**
     * Hands the payment to the installed PagSeguro app through an explicit intent; the outcome
     * comes back to this fragment under REQUEST_CODE.
     */
    private void realizaPagamentoPagSeguro() throws Exception {
        double dValorPagto = Apoio.tryParse((lblValor.getText().toString().replace("R$","")).replace(",", "."),0.00);
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);
        intent.putExtra(FLAG_APP_PAYMENT_VALUE, new BigDecimal(dValorPagto));
        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * Sends a one-installment Stone transaction to the first listed pinpad; the result arrives in
     * onSuccess or onError under PAGAMENTO_STONE_ENVIO_TRANSACAO.
     */
    private void realizaPagamentoStone() throws Exception {
        desabilitaControles();

        // Expects at least one pinpad in GlobalInformations, normally added by the Bluetooth step
        // of the Stone chain.
        StoneTransaction stoneTransaction = new StoneTransaction(GlobalInformations.getPinpadFromListAt(0));

        String strValorPagto = lblValor.getText().toString().replace("R$","").replace(",","/").replace(".","").replace("/",".");
        // The parsed amount is multiplied by ten before being passed to Stone as a string.
        double dValorPagto = Apoio.tryParse(strValorPagto,0.00) * 10;
        stoneTransaction.setAmount(String.valueOf(dValorPagto));
        stoneTransaction.setEmailClient(null);
        stoneTransaction.setRequestId(null);
        stoneTransaction.setUserModel(GlobalInformations.getUserModel(0));

        stoneTransaction.setInstalmentTransactionEnum(InstalmentTransactionEnum.ONE_INSTALMENT);
        if(rbDebito.isChecked()) {
            stoneTransaction.setTypeOfTransaction(TypeOfTransactionEnum.DEBIT);
        } else if(rbCredito.isChecked()) {
            stoneTransaction.setTypeOfTransaction(TypeOfTransactionEnum.CREDIT);
        } else if(rbVoucher.isChecked()) {
            stoneTransaction.setTypeOfTransaction(TypeOfTransactionEnum.VOUCHER);
        }

        // The step marker is set before execute so the callback can tell this transaction from the
        // earlier chain steps.
        iTipoMetodoComunicacao = PAGAMENTO_STONE_ENVIO_TRANSACAO;
        provider = new TransactionProvider(this.getActivity(), stoneTransaction, GlobalInformations.getPinpadFromListAt(0));
        provider.setDialogMessage("Enviando..");
        provider.setDialogTitle("Aguarde");
        provider.setConnectionCallback(this);
        provider.execute();
    }

    /**
     * Drops the last digit of the amount. E.g. "R$ 12,34" parses to 12.34, loses its last
     * character to 12.3, and is written back as "12.3", which the watcher cleans to "123" and
     * shows as R$ 1,23.
     */
    private void efetuaBackspace() throws Exception {
        String strValorPagto = lblValor.getText().toString().replace("R$","").replace(",","/").replace(".","").replace("/",".");
        double dValor = Apoio.tryParse(strValorPagto,0.00);
        // At zero there is nothing to remove, and "0.0" is written back, which shows as R$ 0,00.
        if(dValor > 0) {
            String sRetiradaUltimoCaracter = strValorPagto.substring(0,strValorPagto.length() - 1);
            // When the shortened string ends in a dot, only its final character is kept.
            if(sRetiradaUltimoCaracter.endsWith(".")) {
                sRetiradaUltimoCaracter = sRetiradaUltimoCaracter.substring(sRetiradaUltimoCaracter.length() - 1,sRetiradaUltimoCaracter.length());
            }
            dValor = Apoio.tryParse(sRetiradaUltimoCaracter,0.00);
        }
        lblValor.setText(String.valueOf(dValor));
    }

    @Override
    public void onClick(View vwControle) {
        try {
            // Outstanding amount and change flag are read on every click so the Pagar check uses
            // current values.
            InfoControle infoControle = Apoio.getInfoControle();
            double dValorComanda = infoControle.getFaltaReceber();
            String sPermitirTroco = Apoio.getPermitirTrocoPagamento();

            if(idNumerico(vwControle.getId())) {
                String sSequenciaPretendida = "";
                // Appends the digit to the last formatted text, e.g. "R$ 1,23" plus "4" gives "R$
                // 1,234", which the watcher cleans to "1234" and shows as R$ 12,34.
                sSequenciaPretendida = _sSequenciaInformadaAnterior + ((TextView) vwControle).getText().toString();
                lblValor.setText(sSequenciaPretendida);
            } else if(vwControle.getId() == R.id.cmdBackspace) {
                efetuaBackspace();
            } else if(vwControle.getId() == R.id.cmdLimpar) {
                lblValor.setText(String.valueOf(0.00));
            } else if(vwControle.getId() == R.id.cmdCPF) {
                chamaTelaCPF();
            } else if(vwControle.getId() == R.id.cmdDesconto) {
                abrePopupDesconto();
            } else if(vwControle.getId() == R.id.cmdOkDesconto) {
                // The typed discount is remembered for the next time the dialog opens and is sent
                // to the account through TaskEnviaDesconto.
                _sDesconto = txtDesconto.getText().toString();

                double dDesconto = Apoio.tryParse(_sDesconto,0.00);
                dlgDesconto.dismiss();

                // Apoio.retornaConta is called again right after, so the task receives the account
                // that already carries the new discount.
                Apoio.retornaConta().dDesconto = dDesconto;
                TaskEnviaDesconto taskDesconto = new TaskEnviaDesconto(getActivity(), (IComunicacaoGeral) getActivity(), Apoio.retornaConta());
                taskDesconto.execute();

            } else if(vwControle.getId() == R.id.cmdCancelarDesconto) {
                dlgDesconto.dismiss();
            } else if(vwControle.getId() == R.id.cmdPagar) {
               // Parses the display as in efetuaPagamentoColibri, giving a plain decimal such as
               // "1234.56".
               String sValorPagto = lblValor.getText().toString().replace("R$","").replace(",","/").replace(".","").replace("/",".");
               double dValorPagto = Apoio.tryParse(sValorPagto,0.00);

               // When change is not allowed ("0"), the amount keyed cannot exceed what is left to
               // receive. Otherwise any amount goes on to validation. The change screen opens only
               // after the validation passes.
               boolean bValido = false;
               // Outstanding 50.00 with 60.00 keyed and the change flag at "0" shows the warning;
               // 50.00 or less is checked and dispatched.
               if(sPermitirTroco.equals("0")) {
                   if(dValorComanda >= dValorPagto) {
                       //Chamando o fluxograma para Pagamento
                       bValido = validaCamposTrocoPagamento();
                   } else {
                       DialogAlerta.show(getActivity(), "Permitir troco não está habilitado no momento, digite um valor menor ou igual para pagamento!", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                   }
               } else {
                   bValido = validaCamposTrocoPagamento();
               }

               if(bValido) {
                   Intent intent = new Intent();
                   intent = new Intent(getActivity(), FrmMeioPagamentoTroca.class);
                   // validaCamposTrocoPagamento has already started the chosen payment by this
                   // point; the change screen is then launched through the host activity with
                   // request code 9999.
                   getActivity().startActivityForResult(intent, 9999);
               }

            } else if(vwControle.getId() == R.id.rbDebito){
                // Each method button clears the other four on click, so at most one method stays
                // checked.
                rbCredito.setChecked(false);
                rbVoucher.setChecked(false);
                rbDinheiro.setChecked(false);
                rbCarteiraDigital.setChecked(false);
            } else if(vwControle.getId() == R.id.rbCredito) {
                rbDebito.setChecked(false);
                rbVoucher.setChecked(false);
                rbDinheiro.setChecked(false);
                rbCarteiraDigital.setChecked(false);
            } else if(vwControle.getId() == R.id.rbVoucher) {
                rbDebito.setChecked(false);
                rbCredito.setChecked(false);
                rbDinheiro.setChecked(false);
                rbCarteiraDigital.setChecked(false);
            } else if(vwControle.getId() == R.id.rbDinheiro) {
                rbDebito.setChecked(false);
                rbCredito.setChecked(false);
                rbVoucher.setChecked(false);
                rbCarteiraDigital.setChecked(false);
            } else if(vwControle.getId() == R.id.rbCarteiraDigital) {
                rbDebito.setChecked(false);
                rbCredito.setChecked(false);
                rbVoucher.setChecked(false);
                rbDinheiro.setChecked(false);
            }
        } catch (Throwable e) {
            // Failures from any branch, including payment dispatch, land here and are logged and
            // shown.
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(getClass(), e), getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
        }

    }

    /**
     * Runs validaCampos and, when it passes, starts the payment for the checked method; the return
     * value only reports the validation.
     */
    private boolean validaCamposTrocoPagamento() throws Throwable {
        boolean bValido = validaCampos();
        if(bValido) {
            // Cash is posted straight to the account with no card data.
            if(rbDinheiro.isChecked()) {
                //metodo para registrar pagamento com dinheiro
                //Comntiua caso seja dinheiro para registrar no PDV como o pagamento segue o mesmo padrão de Venda
                efetuaPagamentoColibri(null);
            } else if(rbCarteiraDigital.isChecked()) {
                // Unlike the other parsers, this one deletes dots before turning the comma into
                // the decimal point; the result is the same for two-decimal text.
                double dValorPagto = Apoio.tryParse(lblValor.getText().toString().replace("R$","").replace(".","").replaceAll("\\s","").replace(",","."),0.00);

                Intent intent = new Intent(getActivity(), FrmPagamentoCarteiraDigital.class);
                intent.putExtra("valor", dValorPagto);
                // The wallet amount is handled by FrmPagamentoCarteiraDigital, started on the host
                // activity with request code 22.
                getActivity().startActivityForResult(intent, 22);
            } else {
                //fluxo direciona para o pagamento stone ou outro tipo de pagamento
                if(Apoio.getTipoPagamento().equals("1")) {
                    // Card methods go to the terminal integration named by Apoio.getTipoPagamento:
                    // "1" Stone, "2" PagSeguro, "3" Minonia, "4" PlugPag; any other value starts
                    // nothing.
                    realizaPagamentoStone();
                } else if(Apoio.getTipoPagamento().equals("2")) {
                    realizaPagamentoPagSeguro();
                } else if(Apoio.getTipoPagamento().equals("3")) {
                    realizaPagamentoMinonia();
                } else if(Apoio.getTipoPagamento().equals("4")) {
                    realizaPagamentoModerdinhaPro();
                }
            }
        }
        return bValido;
    }

    /**
     * Passes only when some method is checked and the displayed amount parses to a non-zero value;
     * otherwise it shows the matching warning and returns false.
     */
    private boolean validaCampos() {
        boolean bValido = false;

        double dValorPagto = Apoio.tryParse((lblValor.getText().toString().replace("R$","").replace(".","").replaceAll("\\s","")).replace(",","."),0.00);

        // The method check comes first, so with nothing selected the warning is about the method
        // even when the amount is zero.
        if((rbCredito.isChecked()) || (rbDebito.isChecked()) || (rbVoucher.isChecked()) || (rbDinheiro.isChecked()) || (rbCarteiraDigital.isChecked())) {
            if(dValorPagto == 0) {
                DialogAlerta.show(getActivity(), "Precisa existir um valor para que seja efetuado o pagamento!", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
            } else {
                bValido = true;
            }
        } else {
            DialogAlerta.show(getActivity(), "Selecione pelo menos uma forma de pagamento!", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
        }

        return bValido;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
            // setText below fires this method again; because the new text equals the stored one,
            // the nested call does nothing.
            if (!charSequence.toString().equals(_sSequenciaInformadaAnterior)) {
                // The class strips R, $, comma and dot, leaving only the digits from both the
                // formatted text and plain numbers such as "12.3".
                String cleanString = charSequence.toString().replaceAll("[R$,.]", "").replaceAll("\\s","");
                // Empty text counts as zero so BigDecimal does not reject it.
                if(cleanString.length()==0){
                    cleanString = "0";
                }
                // With more than ten digits the text is left as typed and the stored value is not
                // updated, so the next keypad tap appends to the last formatted amount.
                if(cleanString.length() > 10) {
                } else {
                    // The two-argument divide keeps scale 2, e.g. "0005" becomes 5.00 and then
                    // 0.05; "1234" becomes 12.34.
                    BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

                    String formatted = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(parsed);

                    // Stored before setText so the nested watcher call already sees the new value.
                    _sSequenciaInformadaAnterior = formatted;
                    lblValor.setText(formatted);
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(getClass(), e), getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSuccess() {
        try {
            // Activation success moves to the table check, table download success moves to
            // Bluetooth, and a successful table load onto the pinpad resends the transaction.
            if (iTipoMetodoComunicacao == PAGAMENTO_STONE_VALIDACAO) {
                DialogAlerta.show(getActivity(), "Ativado com sucesso, iniciando o aplicativo", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                iniciaAplicacao();
            } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_CARGA) {
                DialogAlerta.show(getActivity(), "Tabelas baixadas com sucesso", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                ligaBluetoothConecta();
            } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_CARGA_TABELAS) {
                DialogAlerta.show(getActivity(), "Tabelas baixadas com sucesso", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                realizaPagamentoStone();
            } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_CONEXAO_BLUETOOTH) {
                // A connected pinpad only produces a message; the payment starts on a later Pagar
                // press.
                DialogAlerta.show(getActivity(), "Pinpad conectado", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
            } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_ENVIO_TRANSACAO) {
                // The result is read back from Stone's local store as the most recent transaction
                // id.
                TransactionDAO transactionDAO = new TransactionDAO(this.getActivity());
                TransactionObject transaction = transactionDAO.findTransactionWithId(transactionDAO.getLastTransactionId());

                InfoControle infoControle = Apoio.getInfoControle();
                SQLiteDatabase conn = Apoio.getDbConn(this.getContext());

                Pagamentos pagamentos = new Pagamentos();
                pagamentos.sTipoComanda = Apoio.getTipoComanda();
                pagamentos.sTicket = infoControle.getNumeroTicket();
                if (rbDebito.isChecked()) {
                    pagamentos.sTipoPagamento = "pagamentodebito";
                } else if (rbCredito.isChecked()) {
                    pagamentos.sTipoPagamento = "pagamentocredito";
                } else if (rbVoucher.isChecked()) {
                    pagamentos.sTipoPagamento = "pagamentovoucher";
                }

                // The amount still on screen is the one sent, since realizaPagamentoStone disabled
                // the keypad; it is read before efetuaPagamentoColibri resets it.
                String strValorPagto = lblValor.getText().toString().replace("R$", "").replace(",", "/").replace(".", "").replace("/", ".");
                double dValorPagto = Apoio.tryParse(strValorPagto, 0.00);

                pagamentos.dValor = dValorPagto;
                pagamentos.sData = Apoio.obtemDataAtual("dd/MM/yyyy HH:mm:ss");
                pagamentos.sNumeroCartao = transaction.getCardHolderNumber();
                // Approved transactions are stored with status 0 and posted to the account with
                // brand, the user model sale field and authorization code.
                if (transaction.getTransactionStatus().compareTo(TransactionStatusEnum.APPROVED) == 0) {
                    pagamentos.iStatusPagamento = 0;

                    new DAPagamento().inserirPagamento(conn, pagamentos);

                    TEF tef = new TEF();
                    tef.sBandeira = transaction.getCardBrand().toString();
                    tef.sCredenciadora = transaction.getUserModelSale();
                    tef.sAutorizacao = transaction.getAuthorizationCode();


                    LogTrace.escreve(transaction.toString(), Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
                    efetuaPagamentoColibri(tef);
                } else {
                    // Other statuses are stored with status 1 and the status name is shown;
                    // nothing is posted.
                    pagamentos.iStatusPagamento = 1;

                    new DAPagamento().inserirPagamento(conn, pagamentos);

                    DialogAlerta.show(getActivity(), "Não foi possível concluir a transação: " + transaction.getTransactionStatus().toString(), getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));

                }
                // Runs for both outcomes, refreshing the payments list and unlocking the keypad.
                _frmPagamentoPagamentos.carregaDadosLista();
                habilitaControles();
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError() {
        try {
            // provider stays set after the first transaction, so this check runs ahead of the step
            // branches for later errors too.
            if (provider != null && provider.theListHasError(ErrorsEnum.NEED_LOAD_TABLES)) {
                iTipoMetodoComunicacao = PAGAMENTO_STONE_CARGA_TABELAS;
                // Loads tables using the failed transaction's GCR command; success triggers
                // realizaPagamentoStone again through the marker 4.
                LoadTablesProvider downloadTablesProvider = new LoadTablesProvider(this.getContext(), this.provider.getGcrRequestCommand(), GlobalInformations.getPinpadFromListAt(0));
                downloadTablesProvider.setDialogMessage("Subindo as tabelas");
                downloadTablesProvider.setWorkInBackground(false);
                downloadTablesProvider.setConnectionCallback(this);
                downloadTablesProvider.execute();
            } else {
                if (iTipoMetodoComunicacao == PAGAMENTO_STONE_VALIDACAO) {
                    DialogAlerta.show(getActivity(), "Erro na ativacao do aplicativo, verifique a lista de erros do provider", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                    // A failed activation disables Pagar for the rest of this screen.
                    cmdPagar.setEnabled(false);
                } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_CARGA) {
                    DialogAlerta.show(getActivity(), "Erro no download das tabelas", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_CONEXAO_BLUETOOTH) {
                    DialogAlerta.show(getActivity(), "Erro durante a conexao. Verifique a lista de erros do provider para mais informacoes", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                } else if (iTipoMetodoComunicacao == PAGAMENTO_STONE_ENVIO_TRANSACAO) {
                    // Only a failed transaction re-enables the keypad; the other steps never
                    // disabled it.
                    habilitaControles();
                    DialogAlerta.show(getActivity(), "Erro na transação", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this.getContext()), Apoio.getArqErr());
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(getClass(), e), getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
        }
    }

    private boolean verificaAppInstaladoPagSeguro() throws Exception {
        boolean bExiste = true;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // only case treated as missing.
            getActivity().getPackageManager().getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            DialogAlerta.show(getActivity(), "Aplicativo do PagSeguro não instalado!", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
            // Pagar stays disabled once the app is found missing.
            cmdPagar.setEnabled(false);
            bExiste = false;
        }

        return bExiste;
    }

    private boolean verificaAppInstaladoMinonia() throws Exception {
        boolean bExiste = true;
        try {
            // Same presence check as for PagSeguro, against the Minonia package.
            getActivity().getPackageManager().getPackageInfo(MINONIA_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            DialogAlerta.show(getActivity(), "Aplicativo da Minonia não instalado!", getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
            cmdPagar.setEnabled(false);
            bExiste = false;
        }

        return bExiste;
    }

    /**
     * Accepts a CTF result only when its return code is zero; otherwise the first display line is
     * shown as the error.
     */
    public boolean validarDadosTransacao(TefResult tefResult)
    {
        boolean bRetorno = false;

        if(tefResult.getReturnCode() != 0)
        {
            // Both branches read the first display entry, so a result with an empty display array
            // throws here.
            String strRetorno = tefResult.getDisplay()[0].toString();

            DialogAlerta.show(getActivity(), strRetorno , getActivity().getString(R.string.atencao), getActivity().getString(R.string.ok));
        }
        else
        {
            String strRetorno = tefResult.getDisplay()[0].toString();

            bRetorno = true;
        }

        return bRetorno;
    }

    public void desabilitaControles() {
        // Locks the digit keys, backspace, clear, Pagar and the three card buttons while a
        // terminal transaction runs; cash, wallet, CPF and discount stay usable.
        lblNum0.setEnabled(false);
        lblNum1.setEnabled(false);
        lblNum2.setEnabled(false);
        lblNum3.setEnabled(false);
        lblNum4.setEnabled(false);
        lblNum5.setEnabled(false);
        lblNum6.setEnabled(false);
        lblNum7.setEnabled(false);
        lblNum8.setEnabled(false);
        lblNum9.setEnabled(false);
        cmdBackspace.setEnabled(false);
        cmdLimpar.setEnabled(false);
        cmdPagar.setEnabled(false);
        rbCredito.setEnabled(false);
        rbDebito.setEnabled(false);
        rbVoucher.setEnabled(false);
    }

    public void habilitaControles() {
        // Unlocks exactly the controls desabilitaControles locked.
        lblNum0.setEnabled(true);
        lblNum1.setEnabled(true);
        lblNum2.setEnabled(true);
        lblNum3.setEnabled(true);
        lblNum4.setEnabled(true);
        lblNum5.setEnabled(true);
        lblNum6.setEnabled(true);
        lblNum7.setEnabled(true);
        lblNum8.setEnabled(true);
        lblNum9.setEnabled(true);
        cmdBackspace.setEnabled(true);
        cmdLimpar.setEnabled(true);
        cmdPagar.setEnabled(true);
        rbCredito.setEnabled(true);
        rbDebito.setEnabled(true);
        rbVoucher.setEnabled(true);
    }

    public void chamaTelaCPF() throws Exception {
        Intent intent;
        // With account closing set to "1" the CPF list screen opens; otherwise the single CPF
        // screen opens and is told it came from payment.
        if(Apoio.getEncerrarConta().equals("1")) {
            //Seta o flag "IMPRIMIR PARA EMISSÃO" para 1 antes de abrir a tela de LISTA CPF'S
            Apoio.setImpressaoEmissao("1");
            intent = new Intent(getContext(), FrmListaCPF.class);
        } else {
            intent = new Intent(getContext(), FrmCpf.class);
            intent.putExtra("TELA_PAGAMENTO", true);
        }
        // Started without a result code, so nothing comes back to this fragment.
        startActivity(intent);
    }

    public void abrePopupDesconto() throws Exception  {
        //Criar Layout Inflater
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //INFALAR O layout Personalizado
        //Atribuir o Layout Inflater a um Layout do Tipo View
        View vwLayout = inflater.inflate(R.layout.dlg_desconto, null);
        // Rebinds the dialog's views into the shared fields that onClick reads when OK is pressed.
        txtDesconto = (EditText) vwLayout.findViewById(R.id.txtDesconto);
        cmdOkDesconto = (Button) vwLayout.findViewById(R.id.cmdOkDesconto);
        cmdCancelarDesconto = (Button) vwLayout.findViewById(R.id.cmdCancelarDesconto);
        // Prefilled with the last discount so reopening shows what is currently applied.
        txtDesconto.setText(_sDesconto);
        cmdOkDesconto.setOnClickListener(this);
        cmdCancelarDesconto.setOnClickListener(this);

        //Criar instancia de Dialog
        this.dlgDesconto = new Dialog(getContext());
        //Setando o Titulo
        dlgDesconto.setTitle("Desconto");
        //Não permitir o cancel com BackPressed
        dlgDesconto.setCancelable(false);
        //Criando um Gerenciador de layout
        LinearLayout.LayoutParams layout = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        //setando o conteudo do Dialog para o layout inflater
        dlgDesconto.setContentView(vwLayout,layout);
        // Not cancelable, so it closes only through the OK or Cancel handlers in onClick.
        dlgDesconto.show();
        //Setando o Focus para o EditText
        txtDesconto.requestFocus();
        // Exibindo o Teclado Virtual automaticamente
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up for the discount field.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void abrePopupCarteiraDigital() throws Exception  {
        //Criar Layout Inflater
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //INFALAR O layout Personalizado
        //Atribuir o Layout Inflater a um Layout do Tipo View
        View vwLayout = inflater.inflate(R.layout.dlg_desconto, null);
        // Inflates the same discount layout and fields, so its OK button stores a discount and
        // runs TaskEnviaDesconto exactly like abrePopupDesconto.
        txtDesconto = (EditText) vwLayout.findViewById(R.id.txtDesconto);
        cmdOkDesconto = (Button) vwLayout.findViewById(R.id.cmdOkDesconto);
        cmdCancelarDesconto = (Button) vwLayout.findViewById(R.id.cmdCancelarDesconto);
        // Prefilled with the last discount text, as the discount dialog is.
        txtDesconto.setText(_sDesconto);
        cmdOkDesconto.setOnClickListener(this);
        cmdCancelarDesconto.setOnClickListener(this);

        //Criar instancia de Dialog
        this.dlgDesconto = new Dialog(getContext());
        //Setando o Titulo
        dlgDesconto.setTitle("Desconto");
        //Não permitir o cancel com BackPressed
        dlgDesconto.setCancelable(false);
        //Criando um Gerenciador de layout
        LinearLayout.LayoutParams layout = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        //setando o conteudo do Dialog para o layout inflater
        dlgDesconto.setContentView(vwLayout,layout);
        // Replaces dlgDesconto, so a later OK or Cancel closes this dialog.
        dlgDesconto.show();
        //Setando o Focus para o EditText
        txtDesconto.requestFocus();
        // Exibindo o Teclado Virtual automaticamente
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private boolean idNumerico(int idControle) throws Exception{
        boolean bResultado = false;

        // True only for the ten keypad digit ids; any other id gives false and onClick tries the
        // other actions.
        switch(idControle) {
            case R.id.lblNum0:
                bResultado = true;
                break;
            case R.id.lblNum1:
                bResultado = true;
                break;
            case R.id.lblNum2:
                bResultado = true;
                break;
            case R.id.lblNum3:
                bResultado = true;
                break;
            case R.id.lblNum4:
                bResultado = true;
                break;
            case R.id.lblNum5:
                bResultado = true;
                break;
            case R.id.lblNum6:
                bResultado = true;
                break;
            case R.id.lblNum7:
                bResultado = true;
                break;
            case R.id.lblNum8:
                bResultado = true;
                break;
            case R.id.lblNum9:
                bResultado = true;
                break;
        }

        return bResultado;
    }
}
