/*
 * Shows and saves the payment settings screen. onCreateView inflates the layout and binds every
 * control. It then fills each spinner with ComboInfo items: fixed code lists, or the payment
 * methods read from the SQLite database for debit, credit and voucher. Finally it selects the
 * values held in Apoio. After loading, the fragment listens to two of its own spinners: the enable
 * spinner clears the related fields and enables or disables them, and the type spinner shows or
 * hides the key, Bluetooth and device-name rows. gravar validates the input and, if it passes,
 * copies every chosen code and text into Apoio and into the "preferencias" SharedPreferences file.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMeiosDePagamento;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrgConfigPagamentos extends Fragment implements AdapterView.OnItemSelectedListener
{
    /**
     * Each spinner holds ComboInfo items. The code from getCodigo of the selected item is what is
     * read from and written to Apoio, never the position itself.
     */
    private Spinner cboAtivo = null;
    private Spinner cboTipoPagamento = null;
    private Spinner cboDebito = null;
    private Spinner cboCredito = null;
    private Spinner cboVoucher = null;
    private Spinner cboEncerrarConta = null;
    private Spinner cboPagamentoEmDinheiro = null;
    private Spinner cboImpressaoEmissao = null;
    private Spinner cboPermitirTrocoPagamento = null;
    private Spinner cboHabilitarCarteiraDigital = null;
    private Spinner cboSolicitarMeio = null;
    private EditText txtChave1 = null;
    private EditText txtChave2 = null;
    private EditText txtEnderecoBluetooth = null;
    private EditText txtNomeDispositivo = null;

    /**
     * These rows wrap the type-specific inputs. Only the cboTipoPagamento branch of onItemSelected
     * changes their visibility.
     */
    private LinearLayout lnlChave1 = null;
    private LinearLayout lnlEnderecoBluetooth = null;
    private LinearLayout lnlNomeDispositivo = null;

    /**
     * Starts true because a Spinner reports its first selection once laid out, even though no user
     * chose it. The finally block in onItemSelected sets this back to false after the first
     * cboAtivo callback, so only that one skips limparDados.
     */
    private boolean bCarregandoDados = true;

    /**
     * Loaded and saved like the other texts, but left out of limparDados, habilitaCampos and
     * desabilitaCampos. It therefore keeps its text and enabled state when the enable spinner
     * changes.
     */
    private EditText txtSenhaCancelamento = null;

    /**
     * Any exception from inflating or loading is logged and shown in a dialog instead of
     * propagating. The returned view is then null if inflation itself failed, or a view with only
     * some of its controls filled.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = null;

        try
        {
            view = inflater.inflate(R.layout.frg_config_pagamento, container, false);
            iniciaFluxoDados(view);
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(getActivity()), Apoio.getArqErr());
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(e),"Atenção","OK");
        }
        return view;
    }

    /**
     * Controls must be bound before carregaDados runs, because every loader writes to these fields
     * and would hit a null reference otherwise.
     */
    public void iniciaFluxoDados(View view) throws Exception
    {
        iniciarControles(view);
        carregaDados(view);
    }

    public void iniciarControles(View view) throws Exception
    {
        cboAtivo = view.findViewById(R.id.cboAtivo);
        cboTipoPagamento = view.findViewById(R.id.cboTipoPagamento);
        cboDebito = view.findViewById(R.id.cboDebito);
        cboCredito = view.findViewById(R.id.cboCredito);
        cboVoucher = view.findViewById(R.id.cboVoucher);
        cboEncerrarConta = view.findViewById(R.id.cboEncerrarConta);
        cboPagamentoEmDinheiro = view.findViewById(R.id.cboPagamentoEmDinheiro);
        cboImpressaoEmissao = view.findViewById(R.id.cboImpressaoEmissao);
        txtChave1 = view.findViewById(R.id.txtChave1);
        txtChave2 = view.findViewById(R.id.txtChave2);
        txtEnderecoBluetooth = view.findViewById(R.id.txtEnderecoBluetooth);
        txtNomeDispositivo = view.findViewById(R.id.txtNomeDispositivo);

        lnlChave1 = view.findViewById(R.id.lnlChave1);
        lnlEnderecoBluetooth = view.findViewById(R.id.lnlEnderecoBluetooth);
        lnlNomeDispositivo = view.findViewById(R.id.lnlNomeDispositivo);

        txtSenhaCancelamento = view.findViewById(R.id.txtSenhaCancelamento);

        cboPermitirTrocoPagamento = view.findViewById(R.id.cboPermitirTrocoPagamento);

        cboHabilitarCarteiraDigital = view.findViewById(R.id.cboHabilitarCarteiraDigital);

        cboSolicitarMeio = view.findViewById(R.id.cboSolicitarMeio);

        // Hidden from the start. Nothing in this class makes it visible again, though its text is
        // loaded and cleared like the others.
        txtChave2.setVisibility(View.GONE);
    }

    /**
     * Adapters are set first, then the stored selections, and the listeners last. This way the
     * first callback each spinner delivers reports the stored value rather than a default.
     */
    public void carregaDados(View view) throws Exception
    {
        //combo ativo
        carregaComboPagamentoHabilitado();

        //combo tipo pagamento
        carregaComboTipoPagamento();

        //combo débito
        carregaComboMeioPagamentoDebito();

        //combo crédito
        carregaComboMeioPagamentoCredito();

        //combo voucher
        carregaComboMeioPagamentoVoucher();

        //combo encerrar ticket
        carregaComboEncerrarConta();

        //combo pagamento em Dinheiro
        carregaComboPagamentoEmDinheiro();

        //impressão
        carregaComboImpressaoEmissao();

        //combo permitir troco
        carregaComboPermitirTrocoPagamento();

        //combo habilitar carteira
        carregaComboHabilitarCarteiraDigital();

        //solicitar meio de pagamento
        carregaComboSimNao(cboSolicitarMeio);

        //carrega ultimas informações
        carregaUltimasInformacoes();

        // Set back to true before attaching the listeners, so the first cboAtivo callback after
        // this load skips limparDados even when the flag was already cleared by an earlier load.
        bCarregandoDados = true;

        cboAtivo.setOnItemSelectedListener(this);
        cboTipoPagamento.setOnItemSelectedListener(this);
    }

    /**
     * Puts "Sim" at position 0 and "Não" at position 1. The other yes/no lists in this class do
     * not all use this order, so position 0 means a different code from spinner to spinner.
     */
    private void carregaComboSimNao(Spinner cboMeioSolicitado) throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();
        dados.add(new ComboInfo("Sim",  "1"));
        dados.add(new ComboInfo("Não",  "0"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboMeioSolicitado.setAdapter(adapter);
    }
    /**
     * Here position 0 is "Não" (code "0"), so the setSelection(0) in limparDados turns cash
     * payment off.
     */
    private void carregaComboPagamentoEmDinheiro() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();
        dados.add(new ComboInfo("Não", "0"));
        dados.add(new ComboInfo("Sim", "1"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboPagamentoEmDinheiro.setAdapter(adapter);
    }
    /**
     * Code "0" leaves the ticket state unchanged and "1" closes it. Position 0, the one
     * limparDados picks, is code "0".
     */
    private void carregaComboEncerrarConta() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        dados.add(new ComboInfo("Não alterar o estado do ticket", "0"));
        dados.add(new ComboInfo("Encerrar ticket", "1"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboEncerrarConta.setAdapter(adapter);
    }

    /**
     * Positions 0, 1 and 2 map to codes "0", "1" and "2". onItemSelected and validaCampos branch
     * on these positions, so reordering the list changes which state disables the fields and which
     * state is validated.
     */
    private void carregaComboPagamentoHabilitado() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();
        dados.add(new ComboInfo("Não", "0"));
        dados.add(new ComboInfo("Sim", "1"));
        dados.add(new ComboInfo("Não integrado", "2"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboAtivo.setAdapter(adapter);
    }

    /**
     * Position 0 holds an empty label with code "0", and validaCampos treats it as nothing chosen.
     * onItemSelected branches on positions 1 and 4, so inserting an entry shifts which rows are
     * shown.
     */
    private void carregaComboTipoPagamento() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();
        dados.add(new ComboInfo("",             "0"));
        dados.add(new ComboInfo("Stone",        "1"));
        dados.add(new ComboInfo("PagSeguro",    "2"));
        dados.add(new ComboInfo("Minonia",       "3"));
        dados.add(new ComboInfo("Moderninha Pro", "4"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboTipoPagamento.setAdapter(adapter);
    }

    /**
     * Builds an empty entry with code "0" at position 0, then one entry per returned payment
     * method, labelled sDescNome with iCdPagamento as its code. For example, a row with
     * iCdPagamento 7 that comes first becomes position 1 with code "7".
     */
    private void carregaComboMeioPagamentoDebito() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        SQLiteDatabase sql = null;

        try
        {
            // Apoio.closeDb in the finally block runs whether the query succeeds or throws.
            // Exceptions still propagate to onCreateView.
            sql = Apoio.getDbConn(getContext());

            ConectorMeiosDePagamento conMeios = new ConectorMeiosDePagamento();
            ArrayList<MeioDePagamento> lista = conMeios.retornaMeiosPagamento(sql);

            dados.add(new ComboInfo("", "0"));

            for(MeioDePagamento meio : lista)
                dados.add(new ComboInfo(meio.sDescNome, String.valueOf(meio.iCdPagamento)));

            ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
            adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

            cboDebito.setAdapter(adapter);
        }
        finally
        {
            Apoio.closeDb();
        }
    }

    /**
     * Same construction as the debit list, with the methods queried again and the result feeding
     * cboCredito.
     */
    private void carregaComboMeioPagamentoCredito() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        SQLiteDatabase sql = null;

        try
        {
            sql = Apoio.getDbConn(getContext());

            ConectorMeiosDePagamento conMeios = new ConectorMeiosDePagamento();
            ArrayList<MeioDePagamento> lista = conMeios.retornaMeiosPagamento(sql);

            dados.add(new ComboInfo("", "0"));

            for(MeioDePagamento meio : lista)
                dados.add(new ComboInfo(meio.sDescNome, String.valueOf(meio.iCdPagamento)));

            ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
            adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

            cboCredito.setAdapter(adapter);
        }
        finally
        {
            Apoio.closeDb();
        }
    }

    /**
     * Same construction again for cboVoucher, with its own query and its own empty entry at
     * position 0.
     */
    private void carregaComboMeioPagamentoVoucher() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        SQLiteDatabase sql = null;

        try
        {
            sql = Apoio.getDbConn(getContext());

            ConectorMeiosDePagamento conMeios = new ConectorMeiosDePagamento();
            ArrayList<MeioDePagamento> lista = conMeios.retornaMeiosPagamento(sql);

            dados.add(new ComboInfo("", "0"));

            for(MeioDePagamento meio : lista)
                dados.add(new ComboInfo(meio.sDescNome, String.valueOf(meio.iCdPagamento)));

            ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
            adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

            cboVoucher.setAdapter(adapter);
        }
        finally
        {
            Apoio.closeDb();
        }
    }

    /**
     * Position 0 is "Sim" here, so the setSelection(0) in limparDados leaves change allowed.
     */
    private void carregaComboPermitirTrocoPagamento() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        dados.add(new ComboInfo("Sim", "1"));
        dados.add(new ComboInfo("Não", "0"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboPermitirTrocoPagamento.setAdapter(adapter);
    }

    /**
     * Also lists "Sim" first. This spinner is neither reset nor toggled by the enable spinner.
     */
    private void carregaComboHabilitarCarteiraDigital() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        dados.add(new ComboInfo("Sim", "1"));
        dados.add(new ComboInfo("Não", "0"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboHabilitarCarteiraDigital.setAdapter(adapter);
    }

    /**
     * Must run after every adapter is set, because Apoio.retornaPosicaoCombo2 looks each stored
     * code up against the spinner's current items and returns the position to select.
     */
    private void carregaUltimasInformacoes() throws Exception
    {
        cboAtivo.setSelection(Apoio.retornaPosicaoCombo2(cboAtivo, Apoio.getPagamentoHabilitado()));
        cboTipoPagamento.setSelection(Apoio.retornaPosicaoCombo2(cboTipoPagamento, Apoio.getTipoPagamento()));
        cboDebito.setSelection(Apoio.retornaPosicaoCombo2(cboDebito, Apoio.getPagamentoDebito()));
        cboCredito.setSelection(Apoio.retornaPosicaoCombo2(cboCredito, Apoio.getPagamentoCredito()));
        cboVoucher.setSelection(Apoio.retornaPosicaoCombo2(cboVoucher, Apoio.getPagamentoVoucher()));
        cboEncerrarConta.setSelection(Apoio.retornaPosicaoCombo2(cboEncerrarConta, Apoio.getEncerrarConta()));
        cboPagamentoEmDinheiro.setSelection(Apoio.retornaPosicaoCombo2(cboPagamentoEmDinheiro, Apoio.getHabilitaPagamentoDinheiro()));
        cboImpressaoEmissao.setSelection(Apoio.retornaPosicaoCombo2(cboImpressaoEmissao, Apoio.getImpressaoEmissao()));
        txtChave1.setText(Apoio.getChavePagamento1());
        txtChave2.setText(Apoio.getChavePagamento2());
        txtEnderecoBluetooth.setText(Apoio.getEnderecoBluetooth());
        txtNomeDispositivo.setText(Apoio.getNomeDispositivo());
        txtSenhaCancelamento.setText(Apoio.getSenhaCancelamento());
        cboPermitirTrocoPagamento.setSelection(Apoio.retornaPosicaoCombo2(cboPermitirTrocoPagamento, Apoio.getPermitirTrocoPagamento()));
        cboHabilitarCarteiraDigital.setSelection(Apoio.retornaPosicaoCombo2(cboHabilitarCarteiraDigital, Apoio.getHabilitarCarteiraDigital()));
        cboSolicitarMeio.setSelection(Apoio.retornaPosicaoCombo2(cboSolicitarMeio, Apoio.escolhaDeMeioHabilitada()));
    }

    /**
     * Code "0" means no emission and "1" means emission. This spinner is outside the set that the
     * enable spinner resets or toggles.
     */
    public void carregaComboImpressaoEmissao() throws Exception
    {
        List<ComboInfo> dados = new ArrayList<ComboInfo>();

        dados.add(new ComboInfo("Sem Emissão", "0"));
        dados.add(new ComboInfo("Emissão", "1"));

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(getContext(), R.layout.frm_carrega_combo, dados);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboImpressaoEmissao.setAdapter(adapter);
    }

    /**
     * Writes each selected code or trimmed text into Apoio first, then reads the values back
     * through the getters into SharedPreferences. The saved file therefore holds whatever those
     * getters return. cboSolicitarMeio goes through the public field sSolicitaMeioPagamento
     * instead of a setter.
     */
    private void gravaPreferencias() throws Exception
    {
        Apoio.setPagamentoHabilitado(((ComboInfo) cboAtivo.getSelectedItem()).getCodigo());
        Apoio.setTipoPagamento(((ComboInfo) cboTipoPagamento.getSelectedItem()).getCodigo());
        Apoio.setPagamentoDebito(((ComboInfo) cboDebito.getSelectedItem()).getCodigo());
        Apoio.setPagamentoCredito(((ComboInfo) cboCredito.getSelectedItem()).getCodigo());
        Apoio.setPagamentoVoucher(((ComboInfo) cboVoucher.getSelectedItem()).getCodigo());
        Apoio.setEncerrarConta(((ComboInfo) cboEncerrarConta.getSelectedItem()).getCodigo());
        Apoio.setChavePagamento1(txtChave1.getText().toString().trim());
        Apoio.setEnderecoBluetooth(txtEnderecoBluetooth.getText().toString().trim());
        Apoio.setNomeDispositivo(txtNomeDispositivo.getText().toString().trim());
        Apoio.setHabilitaPagamentoDinheiro(((ComboInfo) cboPagamentoEmDinheiro.getSelectedItem()).getCodigo());
        Apoio.setSenhaCancelamento(txtSenhaCancelamento.getText().toString().trim());
        Apoio.setPermitirTrocoPagamento(((ComboInfo) cboPermitirTrocoPagamento.getSelectedItem()).getCodigo());
        Apoio.setHabilitarCarteiraDigital(((ComboInfo) cboHabilitarCarteiraDigital.getSelectedItem()).getCodigo());
        Apoio.sSolicitaMeioPagamento = ((ComboInfo) cboSolicitarMeio.getSelectedItem()).getCodigo();
        Apoio.setImpressaoEmissao(((ComboInfo) cboImpressaoEmissao.getSelectedItem()).getCodigo());

        // commit writes synchronously on the calling thread and returns whether it succeeded. The
        // result is not checked here.
        final SharedPreferences prefs = getContext().getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("pagamentohabilitado",         Apoio.getPagamentoHabilitado());
        editor.putString("tipopagamento",               Apoio.getTipoPagamento());
        editor.putString("pagamentodebito",             Apoio.getPagamentoDebito());
        editor.putString("pagamentocredito",            Apoio.getPagamentoCredito());
        editor.putString("pagamentovoucher",            Apoio.getPagamentoVoucher());
        editor.putString("chavepagamento1",             Apoio.getChavePagamento1());
        editor.putString("enderecobluetooth",           Apoio.getEnderecoBluetooth());
        editor.putString("nomedispositivo",             Apoio.getNomeDispositivo());
        editor.putString("encerrarconta",               Apoio.getEncerrarConta());
        editor.putString("pagamentodinheirohabilitado", Apoio.getHabilitaPagamentoDinheiro());
        editor.putString("senhacancelamento",           Apoio.getSenhaCancelamento());
        editor.putString("permitirtrocopagamento",      Apoio.getPermitirTrocoPagamento());
        editor.putString("carteiradigital",             Apoio.getHabilitarCarteiraDigital());
        editor.putString("solicitameio",                Apoio.sSolicitaMeioPagamento);
        editor.putString("impressaoemissao",            Apoio.getImpressaoEmissao());

        editor.commit();
    }
    /**
     * Resets spinners to position 0, which stands for a different code in each list ("Não" for
     * cash but "Sim" for change). It then empties the texts and disables most of the controls.
     * Callers always follow with habilitaCampos or desabilitaCampos, which sets the final enabled
     * state.
     */
    private void limparDados()
    {
        cboTipoPagamento.setSelection(0);
        cboDebito.setSelection(0);
        cboCredito.setSelection(0);
        cboVoucher.setSelection(0);
        cboPagamentoEmDinheiro.setSelection(0);
        cboEncerrarConta.setSelection(0);
        cboPermitirTrocoPagamento.setSelection(0);
        txtChave1.setText("");
        txtChave2.setText("");
        txtEnderecoBluetooth.setText("");
        txtNomeDispositivo.setText("");

        cboTipoPagamento.setEnabled(false);
        cboDebito.setEnabled(false);
        cboCredito.setEnabled(false);
        cboEncerrarConta.setEnabled(false);
        txtChave1.setEnabled(false);
        txtChave2.setEnabled(false);
        txtEnderecoBluetooth.setEnabled(false);
        txtNomeDispositivo.setEnabled(false);
        cboCredito.setEnabled(false);
        cboPermitirTrocoPagamento.setEnabled(false);
    }
    /**
     * Enables the payment-related controls. cboAtivo, cboImpressaoEmissao,
     * cboHabilitarCarteiraDigital, cboSolicitarMeio and txtSenhaCancelamento keep whatever state
     * they had.
     */
    private void habilitaCampos()
    {
        cboTipoPagamento.setEnabled(true);
        cboDebito.setEnabled(true);
        cboCredito.setEnabled(true);
        cboVoucher.setEnabled(true);
        txtChave1.setEnabled(true);
        txtChave2.setEnabled(true);
        txtEnderecoBluetooth.setEnabled(true);
        txtNomeDispositivo.setEnabled(true);
        cboEncerrarConta.setEnabled(true);
        cboPagamentoEmDinheiro.setEnabled(true);
        cboPermitirTrocoPagamento.setEnabled(true);
    }
    /**
     * Disables exactly the same set of controls that habilitaCampos enables.
     */
    private void desabilitaCampos()
    {
        cboTipoPagamento.setEnabled(false);
        cboDebito.setEnabled(false);
        cboCredito.setEnabled(false);
        cboVoucher.setEnabled(false);
        txtChave1.setEnabled(false);
        txtChave2.setEnabled(false);
        txtEnderecoBluetooth.setEnabled(false);
        txtNomeDispositivo.setEnabled(false);
        cboEncerrarConta.setEnabled(false);
        cboPagamentoEmDinheiro.setEnabled(false);
        cboPermitirTrocoPagamento.setEnabled(false);
    }
    /**
     * Checks only when cboAtivo is at position 1. Positions 0 and 2 always pass. Checking stops at
     * the first empty choice, in the order type, debit, credit, voucher, and shows one dialog for
     * it. Example: type at position 1 and debit chosen, but credit at position 0, shows the credit
     * message and returns false.
     */
    private boolean validaCampos()
    {
        boolean ret = true;

        if(cboAtivo.getSelectedItemPosition() == 1)
        {
            if(cboTipoPagamento.getSelectedItemPosition() == 0)
            {
                DialogAlerta.show(getContext(), "Escolha o tipo de pagamento!", "Atenção", "OK");
                ret = false;
            }
            else if(cboDebito.getSelectedItemPosition() == 0)
            {
                DialogAlerta.show(getContext(), "Escolha o meio de pagamento para débito!", "Atenção", "OK");
                ret = false;
            }
            else if(cboCredito.getSelectedItemPosition() == 0)
            {
                DialogAlerta.show(getContext(), "Escolha o meio de pagamento para crédito!", "Atenção", "OK");
                ret = false;
            }
            else if(cboVoucher.getSelectedItemPosition() == 0)
            {
                DialogAlerta.show(getContext(), "Escolha o meio de pagamento para voucher!", "Atenção", "OK");
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns true only after validation passes and gravaPreferencias completes. On false, nothing
     * is written to Apoio or SharedPreferences. Exceptions from saving propagate to the caller.
     */
    public boolean gravar() throws Exception
    {
        boolean ret = false;

        if(validaCampos())
        {
            gravaPreferencias();
            ret = true;
        }

        return ret;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // Both spinners share this listener, so the view id decides which branch runs.
            if(parent.getId() == R.id.cboAtivo)
            {
                if(position == 0)
                {
                    // limparDados leaves most fields disabled, so it runs before habilitaCampos or
                    // desabilitaCampos and the final enabled state comes from the second call. The
                    // first callback skips it, so the values loaded in carregaUltimasInformacoes stay.
                    if(!bCarregandoDados)
                        limparDados();
                    desabilitaCampos();
                }
                else if(position == 1)
                {
                    if(!bCarregandoDados)
                        limparDados();
                    habilitaCampos();
                }
                else if(position == 2)
                {
                    if(!bCarregandoDados)
                        limparDados();
                    habilitaCampos();
                    cboPagamentoEmDinheiro.setEnabled(true);
                    cboEncerrarConta.setEnabled(true);
                }
            }
            else if(parent.getId() == R.id.cboTipoPagamento)
            {
                // Position 1 shows all three rows and position 4 only the Bluetooth address row.
                // Every other position, including the empty position 0, hides them all. The first
                // callback after loading applies this to the stored type.
                if(position == 1)
                {
                    lnlChave1.setVisibility(View.VISIBLE);
                    lnlEnderecoBluetooth.setVisibility(View.VISIBLE);
                    lnlNomeDispositivo.setVisibility(View.VISIBLE);
                }
                else if(position == 4)
                {
                    lnlEnderecoBluetooth.setVisibility(View.VISIBLE);
                    lnlChave1.setVisibility(View.GONE);
                    lnlNomeDispositivo.setVisibility(View.GONE);
                }
                else
                {
                    lnlChave1.setVisibility(View.GONE);
                    lnlEnderecoBluetooth.setVisibility(View.GONE);
                    lnlNomeDispositivo.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            // Errors while reacting to a selection are logged and shown here rather than thrown,
            // since this method runs as a framework callback.
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show(getContext(), Apoio.getMsgErr(e),"Atenção","OK");
        }
        finally
        {
            // Cleared after the cboAtivo callback on every path, including an exception, so later
            // user choices are always handled.
            if(parent.getId() == R.id.cboAtivo)
                bCarregandoDados = false;
        }
    }

    /**
     * No action when the selection clears, so the fields keep their last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }
}
