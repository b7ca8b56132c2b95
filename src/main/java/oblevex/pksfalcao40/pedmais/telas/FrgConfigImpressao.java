/*
 * Shows and edits printing settings held as static state in Apoio, and saves them to
 * SharedPreferences. onCreateView inflates the layout and runs iniciaFluxoDados. That binds every
 * control, fills each spinner with fixed ComboInfo label/code pairs, then selects entries and
 * fills fields from the current Apoio values. gravar, called from outside, copies the on-screen
 * choices back into Apoio and writes them to the "preferencias" file. The controls are bound only
 * after onCreateView, so calling gravar earlier dereferences null fields.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrgConfigImpressao extends Fragment
{
    private Spinner cboImpressaoHabilitada = null;
    private Spinner cboImpressaoPorItem = null;
    private Spinner cboImpressaoFechamentoConta = null;
    private Spinner cboImpressaoDanfe = null;
    private Spinner cboImpressaoEmissao = null;
    private Button cmdGravar = null;
    private Spinner cboSenhaImpressao = null;
    private EditText txtNomeEstabelecimento = null;
    private EditText txtNomeServico = null;
    private CheckBox chkNaoImprimirValorZerado = null;
    private CheckBox chkUtilizarSugestaoServico = null;
    private CheckBox chkImprimirDivisaoPorPessoa = null;

    public FrgConfigImpressao()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This stays null if inflation throws, in which case the fragment ends up with no view.
        View retorno = null;

        try
        {
            retorno = inflater.inflate(R.layout.frg_config_impressao, container, false);

            iniciaFluxoDados(retorno);
        }
        catch (Exception ex)
        {
            //Grava os erros:
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, ex), Apoio.getPathLogs(getActivity()), Apoio.getArqErr());
            // Errors are logged under FrmMainActivity's class rather than this fragment's. They
            // are reported in a dialog instead of being rethrown, so the fragment still returns
            // from onCreateView.
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(ex), "Atenção", "OK");
        }

        return retorno;
    }

    public void iniciaFluxoDados(View view) throws Exception
    {
        iniciarControles(view);
        // This must follow iniciarControles, because the loaders dereference the fields it fills.
        carregaDados(view);
    }

    public void iniciarControles(View view) throws Exception
    {
        cboImpressaoHabilitada = (Spinner) view.findViewById(R.id.cboImpressaoHabilitada);
        cboImpressaoPorItem = (Spinner) view.findViewById(R.id.cboImpressaoPorItem);
        cboImpressaoFechamentoConta = (Spinner) view.findViewById(R.id.cboImpressaoFechamentoConta);
        cboImpressaoDanfe = (Spinner) view.findViewById(R.id.cboImpressaoDanfe);
        cboImpressaoEmissao = (Spinner) view.findViewById(R.id.cboImpressaoEmissao);
        cboSenhaImpressao = (Spinner) view.findViewById(R.id.cboSenhaImpressao);
        txtNomeEstabelecimento = (EditText) view.findViewById(R.id.txtNomeEstabelecimento);
        txtNomeServico = (EditText) view.findViewById(R.id.txtNomeServico);
        chkNaoImprimirValorZerado = (CheckBox) view.findViewById(R.id.chkNaoImprimirValorZerado);
        chkUtilizarSugestaoServico = (CheckBox) view.findViewById(R.id.chkUtilizarSugestaoServico);
        chkImprimirDivisaoPorPessoa = (CheckBox) view.findViewById(R.id.chkImprimirDivisaoPorPessoa);
    }

    public void carregaDados(View view) throws Exception
    {
        carregaComboImpressaoHabilitada();
        carregaComboImpressaoPorItem();
        carregaComboImpressaoFechamento();
        carregaComboImpressaoDanfe();
        carregaComboImpressaoEmissao();
        carregaComboHabilitacaoSenha();

        // Selections are restored only after every adapter is set, because setSelection needs the
        // items in place for the position to mean anything.
        carregaUltimasInformacoes();
    }

    /**
     * Each spinner is positioned by passing it, with the stored code, to
     * Apoio.retornaPosicaoCombo2. Text fields and check boxes take the static Apoio values
     * directly, so the screen shows what is in memory at that moment.
     */
    private void carregaUltimasInformacoes() throws Exception
    {
        //Seta a última info guardada
        cboImpressaoHabilitada.setSelection(Apoio.retornaPosicaoCombo2(cboImpressaoHabilitada, Apoio.getImpressaoHabilitada()));
        cboImpressaoPorItem.setSelection(Apoio.retornaPosicaoCombo2(cboImpressaoPorItem, Apoio.getImpressaoPorItem()));
        cboImpressaoFechamentoConta.setSelection(Apoio.retornaPosicaoCombo2(cboImpressaoFechamentoConta, Apoio.getImpressaoFechamentoConta()));
        cboImpressaoDanfe.setSelection(Apoio.retornaPosicaoCombo2(cboImpressaoDanfe, Apoio.getImpressaoDanfe()));
        cboImpressaoEmissao.setSelection(Apoio.retornaPosicaoCombo2(cboImpressaoEmissao, Apoio.getImpressaoEmissao()));
        cboSenhaImpressao.setSelection(Apoio.retornaPosicaoCombo2(cboSenhaImpressao, Apoio.getSenhaImpressaoTicket()));
        txtNomeEstabelecimento.setText(Apoio.sNomeEstabelecimento);
        txtNomeServico.setText(Apoio.sNomeTaxa);
        chkNaoImprimirValorZerado.setChecked(Apoio.bNaoImprimirValorZerado);
        chkUtilizarSugestaoServico.setChecked(Apoio.bUtilizarSugestaoServico);
        chkImprimirDivisaoPorPessoa.setChecked(Apoio.bImprimirDivisaoPorPessoa);
    }

    /**
     * There are two fixed entries: code "0" for Não and "1" for Sim. These codes are what
     * gravaPreferencias stores and what the restore step has to match, and the other yes/no
     * spinners build the same pair.
     */
    public void carregaComboImpressaoHabilitada() throws Exception
    {
        ArrayList ls = null;
        ArrayAdapter adapter = null;

        ls = new ArrayList();
        ls.add(new ComboInfo("Não", "0"));

        ls.add(new ComboInfo("Sim", "1"));

        // An ArrayAdapter given only a resource id renders each item's toString into
        // frm_carrega_combo, so that layout must be a single TextView. The drop-down rows use
        // their own layout.
        adapter = new ArrayAdapter(this.getContext(), R.layout.frm_carrega_combo, ls);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboImpressaoHabilitada.setAdapter(adapter);
    }

    public void carregaComboImpressaoPorItem() throws Exception
    {
        ArrayList ls = null;
        ArrayAdapter adapter = null;

        ls = new ArrayList();
        ls.add(new ComboInfo("Não", "0"));

        ls.add(new ComboInfo("Sim", "1"));

        adapter = new ArrayAdapter(this.getContext(), R.layout.frm_carrega_combo, ls);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboImpressaoPorItem.setAdapter(adapter);
    }

    public void carregaComboImpressaoFechamento() throws Exception
    {
        ArrayList ls = null;
        ArrayAdapter adapter = null;

        ls = new ArrayList();
        ls.add(new ComboInfo("Não", "0"));

        ls.add(new ComboInfo("Sim", "1"));

        adapter = new ArrayAdapter(this.getContext(), R.layout.frm_carrega_combo, ls);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboImpressaoFechamentoConta.setAdapter(adapter);
    }

    public void carregaComboImpressaoDanfe() throws Exception
    {
        ArrayList ls = null;
        ArrayAdapter adapter = null;

        ls = new ArrayList();
        ls.add(new ComboInfo("Não", "0"));

        ls.add(new ComboInfo("Sim", "1"));

        adapter = new ArrayAdapter(this.getContext(), R.layout.frm_carrega_combo, ls);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboImpressaoDanfe.setAdapter(adapter);
    }

    public void carregaComboImpressaoEmissao() throws Exception
    {
        ArrayList ls = null;
        ArrayAdapter adapter = null;

        ls = new ArrayList();
        // These are four modes with codes "0" to "3". The stored value is the code, not the list
        // position, so reordering the entries keeps the saved codes valid.
        ls.add(new ComboInfo("Sem Emissão/Impressão", "0"));
        ls.add(new ComboInfo("Emissão", "1"));
        ls.add(new ComboInfo("Emissão e Impressão", "2"));
        ls.add(new ComboInfo("Perguntar", "3"));

        adapter = new ArrayAdapter(this.getContext(), R.layout.frm_carrega_combo, ls);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboImpressaoEmissao.setAdapter(adapter);
    }

    public void carregaComboHabilitacaoSenha() throws Exception
    {
        ArrayList ls = null;
        ArrayAdapter adapter = null;

        ls = new ArrayList();
        ls.add(new ComboInfo("Não", "0"));
        ls.add(new ComboInfo("Sim", "1"));

        adapter = new ArrayAdapter(this.getContext(), R.layout.frm_carrega_combo, ls);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        cboSenhaImpressao.setAdapter(adapter);
    }

    /**
     * This returns true whenever it returns at all. Any failure while saving reaches the caller as
     * an exception instead.
     */
    public boolean gravar() throws Exception
    {
        gravaPreferencias();
        return true;
    }

    /**
     * Saving runs in two phases. First the Apoio in-memory settings are updated from the controls,
     * then those same Apoio values are written out, so after a successful call the preferences
     * file mirrors memory.
     */
    private void gravaPreferencias() throws Exception
    {
        SharedPreferences preferencias;
        SharedPreferences.Editor editor;
        ComboInfo comboInfo = null;

        //Guarda o código de impressão
        comboInfo = ((ComboInfo) cboImpressaoHabilitada.getSelectedItem());
        // The cast relies on every adapter holding only ComboInfo objects. A non-empty spinner
        // selects its first item by default, so a selection is present once the loaders have run.
        Apoio.setImpressaoHabilitada(comboInfo.getCodigo());

        comboInfo = ((ComboInfo) cboImpressaoFechamentoConta.getSelectedItem());
        Apoio.setImpressaoFechamentoConta(comboInfo.getCodigo());

        comboInfo = ((ComboInfo) cboImpressaoPorItem.getSelectedItem());
        Apoio.setImpressaoPorItem(comboInfo.getCodigo());

        comboInfo = ((ComboInfo) cboImpressaoDanfe.getSelectedItem());
        Apoio.setImpressaoDanfe(comboInfo.getCodigo());

        comboInfo = ((ComboInfo) cboImpressaoEmissao.getSelectedItem());
        Apoio.setImpressaoEmissao(comboInfo.getCodigo());

        comboInfo = ((ComboInfo) cboSenhaImpressao.getSelectedItem());
        Apoio.setSenhaImpressaoTicket(comboInfo.getCodigo());

        // Text fields are saved untrimmed, exactly as typed, including an empty string.
        Apoio.sNomeEstabelecimento = txtNomeEstabelecimento.getText().toString();

        Apoio.sNomeTaxa = txtNomeServico.getText().toString();

        Apoio.bNaoImprimirValorZerado = chkNaoImprimirValorZerado.isChecked();

        Apoio.bUtilizarSugestaoServico = chkUtilizarSugestaoServico.isChecked();

        Apoio.bImprimirDivisaoPorPessoa = chkImprimirDivisaoPorPessoa.isChecked();

        //Armazenando INFORMACOES em preferencias.
        preferencias = this.getContext().getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        // The file is private and named "preferencias". The key strings below are the only link to
        // the stored values, so renaming one leaves the old entry unread.
        editor = preferencias.edit();

        //gravando informacoes:
        editor.putString("impressaohabilitada", Apoio.getImpressaoHabilitada());
        editor.putString("impressaofechamentoconta", Apoio.getImpressaoFechamentoConta());
        editor.putString("impressaoporitem", Apoio.getImpressaoPorItem());
        editor.putString("impressaodanfe", Apoio.getImpressaoDanfe());
        // The password spinner is saved under "habilitacaosenhaticket", a key that does not follow
        // the control's name.
        editor.putString("habilitacaosenhaticket", Apoio.getSenhaImpressaoTicket());
        editor.putString("impressaoemissao", Apoio.getImpressaoEmissao());
        editor.putString("nomeestabelecimento", Apoio.sNomeEstabelecimento);
        editor.putString("nometaxa", Apoio.sNomeTaxa);
        editor.putBoolean("NAO_IMPRIMIR_VALOR_ZERADO", Apoio.bNaoImprimirValorZerado);
        editor.putBoolean("UTILIZAR_SUGESTAO_SERVICO", Apoio.bUtilizarSugestaoServico);
        editor.putBoolean("IMPRIMIR_DIVISAO_POR_PESSOA", Apoio.bImprimirDivisaoPorPessoa);


        // commit writes synchronously on the calling thread and returns whether it succeeded. That
        // result is ignored, so a failed write goes unnoticed here while Apoio already holds the
        // new values.
        editor.commit();
    }
}
