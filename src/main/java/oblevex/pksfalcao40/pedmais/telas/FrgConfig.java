/*
 * Settings screen fragment that loads the configuration form from values held in Apoio and from
 * local SQLite tables (layouts, print profiles, points of sale), lets the user edit it, and on
 * gravar validates the form and writes it back both to Apoio's static state and to the
 * "preferencias" SharedPreferences file. onCreateView runs iniciarControles and then carregaDados,
 * and the host activity must be FrmConfiguracoes, whose bModoAvancado flag decides whether the
 * advanced panel or a password gate is shown. The password dialog passes the typed password to
 * TaskValidaSenhaDoDia together with this fragment, and abreConfiguracoesAvancadas unlocks the
 * panel. Changing Tipo de Comanda reloads the print profile list, because profiles are queried per
 * command type. The options menu offers a database backup and a detailed log switch.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import oblevex.android.ApoioAndroid;
import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLayout;
import oblevex.conectorc8.ConectorPerfilImpressao;
import oblevex.conectorc8.ConectorPontoDeVenda;
import oblevex.conectorc8.Layouts;
import oblevex.conectorc8.PerfilImpressao;
import oblevex.conectorc8.PontoDeVenda;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.tasks.TaskTesteConexao;
import oblevex.pksfalcao40.pedmais.tasks.TaskValidaSenhaDoDia;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Serves as its own listener for two kinds of events: item selection, which is wired only to
 * cboTipoComanda, and clicks, which come from the connection test, advanced access, and the
 * password dialog's OK and Cancel buttons.
 */
public class FrgConfig extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
    /**
     * When the activity is not in advanced mode, iniciarControles hides lnlAvancado and shows
     * lnlAcessoAvancado. abreConfiguracoesAvancadas swaps the two once access is granted.
     */
    private LinearLayout lnlAvancado = null;
    private LinearLayout lnlAcessoAvancado = null;

    /**
     * Always hidden by iniciarControles, whatever the layout file declares.
     */
    private RelativeLayout rlImpressaoPadrao = null;

    private Button cmdConfiguracaoAvancada = null;
    /**
     * cmdOkSenha, cmdCancelarSenha and txtSenha stay null until popupSenhaAvancada inflates the
     * dialog, and each new dialog rebinds them. onClick compares against them by reference, so a
     * null value simply never matches.
     */
    private Button cmdOkSenha = null;
    private Button cmdCancelarSenha = null;
    private Button cmdTesteConexao = null;

    private EditText txtNumeroComanda = null;
    private EditText txtEnderecoRest = null;
    private EditText txtTimeoutComunicacao = null;
    private EditText txtSenhaGerente = null;
    private EditText txtSenha = null;

    private Spinner cboTipoComanda = null;
    private Spinner cboLoginAposEnviarPedido = null;
    private Spinner cboLayout = null;
    private Spinner cboPerfilDeImpressao = null;
    private Spinner cboMostrarConfigLogin = null;
    private Spinner cboSolicitaCPF = null;
    private Spinner cboMapaDeMesa = null;
    private Spinner cboPontoDeVenda = null;
    private Spinner cboLeituraCodigoBarras = null;
    private Spinner cboApelidoAutoFicha = null;

    private CheckBox chkUtilizaImagem = null;
    private CheckBox chkHabilitaNFC = null;

    /**
     * Backing lists for the spinner adapters. Only the print profile loader clears its list before
     * refilling, so calling any other loader a second time appends a second copy of its entries.
     */
    private ArrayList<ComboInfo> _arrTipoComanda        = null;
    private ArrayList<ComboInfo> _arrLoginAposEnviarPedido = null;
    private ArrayList<ComboInfo> _arrLayout             = null;
    private ArrayList<ComboInfo> _arrPerfilDeImpressao  = null;
    private ArrayList<ComboInfo> _arrMostrarConfigLogin = null;
    private ArrayList<ComboInfo> _arrSolicitarCPF       = null;
    private ArrayList<ComboInfo> _arrUsaMapaDeMesa      = null;
    private ArrayList<ComboInfo> _arrPontoDeVenda       = null;
    private ArrayList<ComboInfo> _arrLeituraCodigoDeBarras = null;
    private ArrayList<ComboInfo> _arrApelidoAutoFicha   = null;

    private String _sEnderecoRest = null;
    /**
     * Password typed in the advanced access dialog. limpaSenha resets it to empty after every
     * unlock attempt, so a match in abreConfiguracoesAvancadas is only possible during the attempt
     * that set it.
     */
    private String _sSenha = "";

    /**
     * Set in iniciarControles. validaCampos and popupSenhaAvancada use it, so both require
     * iniciarControles to have run first.
     */
    private InputMethodManager  _inputTeclado     = null;

    // Ignora a primeira seleção automática do combo 'Tipo de Comanda'
    private boolean _bPrimeiraInicializacao = true;

    /**
     * Created anew on each popupSenhaAvancada call. abreConfiguracoesAvancadas dismisses it, so it
     * must not be null when access is granted.
     */
    private Dialog dlgSenhaConfiguracaoAvancada = null;


    /**
     * Any exception during setup is logged and shown in an alert, and the view is still returned,
     * possibly only partly initialised.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;

        try
        {
            view = inflater.inflate( R.layout.frg_config, container, false );
            // Without this call the fragment would never receive onCreateOptionsMenu, and the
            // backup and log menu would not appear.
            setHasOptionsMenu( true );
            iniciaFluxoDados( view );
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(getActivity()), Apoio.getArqErr());
            DialogAlerta.show( getActivity(), Apoio.getMsgErr(e), "Atenção", "OK" );
        }

        return view;
    }



    /**
     * Order matters: the loaders set adapters and selections on the views that iniciarControles
     * binds, so the views must be bound first.
     */
    public void iniciaFluxoDados(View view) throws Exception
    {
        iniciarControles( view );
        carregaDados(view);
    }



    /**
     * Binds every view, registers the listeners, creates the empty combo lists, forces the soft
     * keyboard open and applies the access mode. The cast to FrmConfiguracoes throws under any
     * other host activity, and that exception is caught in onCreateView.
     */
    public void iniciarControles( View view ) throws Exception
    {
        txtNumeroComanda        = view.findViewById( R.id.txtNumeroComanda );
        txtEnderecoRest         = view.findViewById( R.id.txtEnderecoRest );
        txtTimeoutComunicacao   = view.findViewById( R.id.txtTimeoutComunicacao );
        txtTimeoutComunicacao   = view.findViewById( R.id.txtTimeoutComunicacao );
        txtSenhaGerente         = view.findViewById( R.id.txtSenhaGerente );
        cboTipoComanda          = view.findViewById( R.id.cboTipoComanda );
        cboLoginAposEnviarPedido = view.findViewById( R.id.cboSolicitaLogin );
        cboLayout               = view.findViewById( R.id.cboLayout );
        cboPerfilDeImpressao    = view.findViewById( R.id.cboPerfilImpressao );
        cboMostrarConfigLogin   = view.findViewById( R.id.cboConfigNoLogin );
        cboSolicitaCPF          = view.findViewById( R.id.cboSolicitaCPF );
        cboPontoDeVenda         = view.findViewById( R.id.cboPontoDeVenda );
        cboLeituraCodigoBarras  = view.findViewById( R.id.cboLeituraCodigoBarras );
        cboMapaDeMesa           = view.findViewById( R.id.cboMapaDeMesa );
        lnlAvancado             = view.findViewById( R.id.lnlAvancado );
        cmdConfiguracaoAvancada = view.findViewById( R.id.cmdConfiguracaoAvancada );
        lnlAcessoAvancado       = view.findViewById( R.id.lnlAcessoAvancado );
        cmdTesteConexao         = view.findViewById( R.id.cmdTesteConexao );
        cboApelidoAutoFicha     = view.findViewById( R.id.cboApelidoAutoFicha );
        chkUtilizaImagem        = view.findViewById( R.id.chkUtilizaImagem );
        chkHabilitaNFC          = view.findViewById( R.id.chkHabilitaNFC );

        rlImpressaoPadrao       = view.findViewById( R.id.rlImpressaoPadrao );

        // Only this spinner gets the selection listener, because its value decides which print
        // profiles exist.
        cboTipoComanda.setOnItemSelectedListener( this );

        cmdTesteConexao.setOnClickListener( this );

        _arrTipoComanda           = new ArrayList<>();
        _arrLoginAposEnviarPedido = new ArrayList<>();
        _arrLayout                = new ArrayList<>();
        _arrPerfilDeImpressao     = new ArrayList<>();
        _arrMostrarConfigLogin    = new ArrayList<>();
        _arrSolicitarCPF          = new ArrayList<>();
        _arrUsaMapaDeMesa         = new ArrayList<>();
        _arrPontoDeVenda          = new ArrayList<>();
        _arrLeituraCodigoDeBarras = new ArrayList<>();
        _arrApelidoAutoFicha      = new ArrayList<>();

        _inputTeclado  = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
        // Forces the keyboard open as soon as the screen is built.
        _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );

        // Configuração de acesso
        if ( !((FrmConfiguracoes) getActivity()).bModoAvancado  )
        {
            // In advanced mode nothing is changed here, so the visibilities declared in the layout
            // apply.
            lnlAcessoAvancado.setVisibility( View.VISIBLE );
            lnlAvancado.setVisibility( View.GONE );
        }

        cmdConfiguracaoAvancada.setOnClickListener( this );

        rlImpressaoPadrao.setVisibility( View.GONE);
    }



    /**
     * Tipo de Comanda must be loaded before the print profile combo, because
     * carregaComboPerfilImpressao reads its selected item. Right after the adapter is set, that
     * item is the first entry, "Mesa" with code "3". Exceptions are caught here rather than in
     * onCreateView, and the first failing loader stops every step after it.
     */
    public void carregaDados(View view) throws Exception
    {
        try
        {
            carregaComboTipoComanda();
            carregaComboLayout();
            carregaComboPerfilImpressao();
            carregaComboMostrarConfigLogin();
            carregaComboLoginAposEnviarPedido();
            carregaComboSolicitaCPF();
            carregaComboMapaDeMesa();
            carregaComboPontosDeVenda();
            carregaComboCodigoDeBarras();
            carregaComboApelidoAutoFicha();

            carregaUltimasInformacoes();
            carregaSenhaGerente();
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show(getContext(), Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }



    /**
     * Copies the stored values into the form. For each spinner, the selection is the position that
     * Apoio.retornaPosicaoCombo2 returns for the stored code.
     */
    private void carregaUltimasInformacoes() throws Exception
    {
        txtNumeroComanda.setText( Apoio.getNumeroComanda() );

        if( !Apoio.getEnderecoRest().equals("") )
        {
            _sEnderecoRest = Apoio.getEnderecoRest().toLowerCase(Locale.getDefault());
            if (_sEnderecoRest.startsWith("http://"))
                _sEnderecoRest = _sEnderecoRest.replace("http://", "");
            if (_sEnderecoRest.charAt(_sEnderecoRest.length() - 1) == '/')
                _sEnderecoRest = _sEnderecoRest.substring(0, _sEnderecoRest.length() - 1);

            txtEnderecoRest.setText( _sEnderecoRest );
        }

        // setSelection updates the position that getSelectedItem reads straight away. The first
        // onItemSelected callback that follows is swallowed by _bPrimeiraInicializacao.
        cboTipoComanda.setSelection( Apoio.retornaPosicaoCombo2(cboTipoComanda, Apoio.getTipoComanda()) );
        cboLoginAposEnviarPedido.setSelection( Apoio.retornaPosicaoCombo2(cboLoginAposEnviarPedido, Apoio.getSolicitaLogin()) );
        cboLayout.setSelection( Apoio.retornaPosicaoCombo2(cboLayout, Apoio.getLayout()) );
        // Must run after Tipo de Comanda is restored and before the profile selection. Otherwise
        // the stored profile would be looked up in the list built for the default "Mesa" type. The
        // clear inside the loader stops this second load from duplicating entries.
        carregaComboPerfilImpressao();  // Atualiza combos de 'Perfil Impressão'
        cboPerfilDeImpressao.setSelection( Apoio.retornaPosicaoCombo2(cboPerfilDeImpressao, Apoio.getPerfilImpressao()) );
        cboMostrarConfigLogin.setSelection( Apoio.retornaPosicaoCombo2(cboMostrarConfigLogin, Apoio.getMostrarConfigLogin()) );
        cboSolicitaCPF.setSelection( Apoio.retornaPosicaoCombo2(cboSolicitaCPF, Apoio.getSolicitaCPF()) );
        cboMapaDeMesa.setSelection( Apoio.retornaPosicaoCombo2(cboMapaDeMesa, Apoio.getMapaDeMesa()) );
        cboPontoDeVenda.setSelection( Apoio.retornaPosicaoCombo2(cboPontoDeVenda, Apoio.getPontoDeVenda()) );
        cboLeituraCodigoBarras.setSelection( Apoio.retornaPosicaoCombo2(cboLeituraCodigoBarras, Apoio.getLeituraCodigoDeBarras()) );

        txtTimeoutComunicacao.setText( Apoio.getTimeoutComunicacao() );

        // sHabilitaApelidoAutoFichas, bUtilizaImagem and bHabilitaNFC are static fields of Apoio
        // that are read directly, not through getters.
        cboApelidoAutoFicha.setSelection( Apoio.retornaPosicaoCombo2(cboApelidoAutoFicha, Apoio.sHabilitaApelidoAutoFichas) );

        chkUtilizaImagem.setChecked( Apoio.bUtilizaImagem );

        chkHabilitaNFC.setChecked( Apoio.bHabilitaNFC );
    }



    /**
     * Like the other yes/no combos, this one puts "Sim" with code "1" at position 0 and "Não" with
     * code "0" at position 1. gravaPreferencias stores the code, not the label.
     */
    private void carregaComboApelidoAutoFicha() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Apelido auomatico para as autofichas'
        comboInfo = new ComboInfo( "Sim", "1");
        _arrApelidoAutoFicha.add( comboInfo );
        comboInfo = new ComboInfo( "Não", "0");
        _arrApelidoAutoFicha.add( comboInfo );
        dataAdapter = new ArrayAdapter<>( getContext(), R.layout.frm_carrega_combo, _arrApelidoAutoFicha);
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboApelidoAutoFicha.setAdapter(dataAdapter);
    }



    /**
     * Same "1"/"0" yes/no pattern as the other flag combos. The list is not cleared first.
     */
    private void carregaComboSolicitaCPF() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;


        // Carrega o Combo 'Solicitar CPF no Fechamento'
        comboInfo = new ComboInfo( "Sim", "1");
        _arrSolicitarCPF.add( comboInfo );
        comboInfo = new ComboInfo( "Não", "0");
        _arrSolicitarCPF.add( comboInfo );
        dataAdapter = new ArrayAdapter<>( getContext(), R.layout.frm_carrega_combo, _arrSolicitarCPF );
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboSolicitaCPF.setAdapter(dataAdapter);
    }



    /**
     * Same yes/no pattern. The saved code is written under the "mapamesa" preference key.
     */
    private void carregaComboMapaDeMesa() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Utiliza Mapa de Mesa'
        comboInfo = new ComboInfo( "Sim", "1");
        _arrUsaMapaDeMesa.add( comboInfo );
        comboInfo = new ComboInfo( "Não", "0");
        _arrUsaMapaDeMesa.add( comboInfo );
        dataAdapter = new ArrayAdapter<>( getContext(), R.layout.frm_carrega_combo, _arrUsaMapaDeMesa );
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboMapaDeMesa.setAdapter( dataAdapter );
    }



    /**
     * Same yes/no pattern. The saved code is written under the "codigobarras" preference key.
     */
    private void carregaComboCodigoDeBarras() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Utiliza leitura de Código de Barras'
        comboInfo = new ComboInfo( "Sim", "1");
        _arrLeituraCodigoDeBarras.add( comboInfo );
        comboInfo = new ComboInfo( "Não", "0");
        _arrLeituraCodigoDeBarras.add( comboInfo );
        dataAdapter = new ArrayAdapter<>(getContext(), R.layout.frm_carrega_combo, _arrLeituraCodigoDeBarras);
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboLeituraCodigoBarras.setAdapter( dataAdapter );
    }



    /**
     * Fills the combo bound to R.id.cboSolicitaLogin, whose code is saved as "solicitalogin".
     */
    private void carregaComboLoginAposEnviarPedido() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Solicitar Login'
        comboInfo = new ComboInfo( "Sim", "1");
        _arrLoginAposEnviarPedido.add( comboInfo );
        comboInfo = new ComboInfo( "Não", "0");
        _arrLoginAposEnviarPedido.add( comboInfo );
        dataAdapter = new ArrayAdapter<>( getContext(), R.layout.frm_carrega_combo, _arrLoginAposEnviarPedido );
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboLoginAposEnviarPedido.setAdapter(dataAdapter);
    }



    /**
     * Same yes/no pattern. The saved code is written under the "mostrarconfiglogin" preference
     * key.
     */
    private void carregaComboMostrarConfigLogin() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Mostrar Configurações no Login'
        comboInfo = new ComboInfo( "Sim", "1");
        _arrMostrarConfigLogin.add( comboInfo );
        comboInfo = new ComboInfo( "Não", "0");
        _arrMostrarConfigLogin.add( comboInfo );
        dataAdapter = new ArrayAdapter<>( getContext(), R.layout.frm_carrega_combo, _arrMostrarConfigLogin );
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboMostrarConfigLogin.setAdapter( dataAdapter );
    }



    /**
     * Rebuilds the profile list for the currently selected command type: clear, query, a blank
     * first entry, then one entry per profile. cboTipoComanda must already have an adapter and a
     * selection. Setting a new adapter moves the profile selection back to position 0, the blank
     * entry. The database is closed in finally, even when the query throws.
     */
    private void carregaComboPerfilImpressao() throws Exception
    {
        SQLiteDatabase db = null;
        ConectorPerfilImpressao conPerfilImpressao = null;
        ArrayList<PerfilImpressao> perfisImpressao = null;
        ComboInfo comboInfo = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Tipo de Perfil de Impressão'

        try
        {
            _arrPerfilDeImpressao.clear();
            db = Apoio.getDbConn( getContext() );

            conPerfilImpressao = new ConectorPerfilImpressao();
            perfisImpressao = conPerfilImpressao.retornaPerfisImpressao(db, ((ComboInfo)cboTipoComanda.getSelectedItem()).getCodigo() );

            // The blank entry has code "", so "no profile" can be picked and is saved as an empty
            // string.
            comboInfo  = new ComboInfo( "", String.valueOf("") );
            _arrPerfilDeImpressao.add( comboInfo );
            for( PerfilImpressao profile : perfisImpressao )
            {
                comboInfo = new ComboInfo( profile.getDescricaoPerfil(), String.valueOf(profile.getIdPerfil()) );
                _arrPerfilDeImpressao.add( comboInfo );
            }
            dataAdapter = new ArrayAdapter<>(getContext(), R.layout.frm_carrega_combo, _arrPerfilDeImpressao);
            dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
            cboPerfilDeImpressao.setAdapter( dataAdapter );
        }
        finally
        {
            Apoio.closeDb();
        }
    }



    /**
     * Inserts a blank entry with code "0" at index 0, unlike the layout and profile combos, which
     * use "" for their blank entry. Each point of sale is then listed by description with its id
     * as the code. The database is closed in finally.
     */
    private void carregaComboPontosDeVenda() throws Exception
    {
        SQLiteDatabase db = null;
        ConectorPontoDeVenda conPontoDeVenda = null;
        ArrayList<PontoDeVenda> pontosDeVenda = null;
        ComboInfo comboInfo = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Pontos de Venda'

        try
        {
            db = Apoio.getDbConn( getContext() );

            conPontoDeVenda = new ConectorPontoDeVenda();
            pontosDeVenda = conPontoDeVenda.retornaPontosDeVenda( db );

            comboInfo = new ComboInfo( "", "0" );
            _arrPontoDeVenda.add( 0, comboInfo );

            for( PontoDeVenda ponto : pontosDeVenda )
            {
                comboInfo = new ComboInfo( ponto.getDescricao(), String.valueOf(ponto.getId()) );
                _arrPontoDeVenda.add( comboInfo );
            }
            dataAdapter = new ArrayAdapter<>(getContext(), R.layout.frm_carrega_combo, _arrPontoDeVenda);
            dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
            cboPontoDeVenda.setAdapter( dataAdapter );
        }
        finally
        {
            Apoio.closeDb();
        }
    }



    /**
     * The codes "3", "4" and "5" are what carregaComboPerfilImpressao passes to the profile query
     * and what gravaPreferencias saves as "tipocomanda".
     */
    private void carregaComboTipoComanda() throws Exception
    {
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Tipo de Comanda'
        comboInfo = new ComboInfo( "Mesa", "3");
        _arrTipoComanda.add( comboInfo );
        comboInfo = new ComboInfo( "Ficha", "4");
        _arrTipoComanda.add( comboInfo );
        comboInfo = new ComboInfo( "Auto Ficha", "5");
        _arrTipoComanda.add( comboInfo );
        dataAdapter = new ArrayAdapter<>( getContext(), R.layout.frm_carrega_combo, _arrTipoComanda );
        dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
        cboTipoComanda.setAdapter(dataAdapter);
    }



    /**
     * Lists a blank layout with code "" followed by every layout from the database, using the
     * layout id as the code. The database is closed in finally.
     */
    private void carregaComboLayout() throws Exception
    {
        SQLiteDatabase db = null;
        ConectorLayout conLayout  = null;
        ArrayList<Layouts> layouts = null;
        ComboInfo comboInfo   = null;
        ArrayAdapter<ComboInfo> dataAdapter = null;

        // Carrega o Combo 'Layout'

        try
        {
            db = Apoio.getDbConn( getContext() );
            conLayout = new ConectorLayout();

            layouts = conLayout.retornaLayouts( db );
            comboInfo  = new ComboInfo( "", String.valueOf("") );
            _arrLayout.add( comboInfo );
            for( Layouts layout : layouts )
            {
                comboInfo = new ComboInfo( layout.getDescricaoLayout(), String.valueOf(layout.getIdLayout()) );
                _arrLayout.add( comboInfo );
            }
            dataAdapter = new ArrayAdapter<>(getContext(), R.layout.frm_carrega_combo, _arrLayout);
            dataAdapter.setDropDownViewResource( R.layout.frm_dropdown_combo );
            cboLayout.setAdapter( dataAdapter );
        }
        finally
        {
            Apoio.closeDb();
        }
    }



    /**
     * Checks the fields in a fixed order and stops at the first failure. That field gets focus, an
     * alert is shown, the keyboard is reopened, and false is returned. Non-numeric text in the
     * comanda number or timeout field makes Integer.parseInt throw NumberFormatException, which
     * reaches the caller. Example: "0" parses to 0 and is rejected, while "0012" parses to 12 and
     * passes.
     */
    public boolean validaCampos() throws Exception
    {
        boolean bValido = false;


        if (txtNumeroComanda.getText().length() <= 0)
        {
            txtNumeroComanda.requestFocus(0);
            DialogAlerta.show( getContext(), "Digite um número de comanda válido !", "Atenção", "OK" );
            _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 ); // Abre o teclado do celular
        }
        else if (Integer.parseInt(txtNumeroComanda.getText().toString()) <= 0)
        {
            txtNumeroComanda.requestFocus(0);
            DialogAlerta.show( getContext(), "Digite um número de comanda válido !", "Atenção", "OK" );
            _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 ); // Abre o teclado do celular
        }
        else if (txtEnderecoRest.getText().length() <= 0)
        {
            txtEnderecoRest.requestFocus(View.FOCUS_BACKWARD);
            DialogAlerta.show( getContext(), "Digite um endereço REST válido !", "Atenção", "OK" );
            _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 ); // Abre o teclado do celular
        }
        else if (txtTimeoutComunicacao.getText().length() <= 0)
        {
            txtTimeoutComunicacao.requestFocus(0);
            DialogAlerta.show( getContext(), "Digite um timeout de comunicação válido !", "Atenção", "OK" );
            _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 ); // Abre o teclado do celular
        }
        else if (Integer.parseInt(txtTimeoutComunicacao.getText().toString()) <= 0)
        {
            txtTimeoutComunicacao.requestFocus(0);
            DialogAlerta.show( getContext(), "Digite um timeout de comunicação válido !", "Atenção", "OK" );
            _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 ); // Abre o teclado do celular
        }
        else
            bValido = true;


        return bValido;
    }



    /**
     * Creates an empty "_debug.txt" in the directory from Apoio.getPathRecSDCard if the file does
     * not exist, and leaves an existing file untouched. Errors are logged and shown here rather
     * than thrown.
     */
    private void  criaArquivoDebug()
    {
        try
        {
            File arqDebug = new File( Apoio.getPathRecSDCard(getContext()), "_debug.txt" );
            if (!arqDebug.exists())
                arqDebug.createNewFile();
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show( getContext(), Apoio.getMsgErr(e), "Atenção", "OK" );
        }
    }



    /**
     * Copies only the regular files at the top level of sOrigem into sDestino, creating the
     * destination with a single mkdir; subdirectories are skipped. Returns true only when every
     * copy finishes. An exception stops the loop and leaves the files already copied in place.
     */
    boolean copiarArquivosDiretorio( String sOrigem, String sDestino )
    {
        File file = null;
        File[] lista = null;
        boolean retorno = false;

        try
        {
            file = new File( sDestino );
            try
            {
                // A failing chmod is logged but does not stop the copy.
                ApoioAndroid.chmod( file, 0777 );
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                LogTrace.escreve(Oblevex.localErro(getClass(), exc), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            }

            File origem = new File( sOrigem );
            lista = origem.listFiles();

            File destino = new File( sDestino );
            if (!destino.exists())
                destino.mkdir();

            for (int i=0; i<lista.length; i++)
            {
                if (lista[i].isFile())
                    Apoio.copyFile( lista[i].getPath(), sDestino+"/"+lista[i].getName() );
            }

            retorno = true;
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show( getContext(), Apoio.getMsgErr(e), "Atenção", "OK" );
        }
        // The toast is shown only when the copy succeeded; a failure is shown in an alert.
        if (retorno)
            Toast.makeText(getContext(), "Copiado.", Toast.LENGTH_SHORT).show();

        return retorno;
    }



    /**
     * Reads the same "senhagerente" key that gravaPreferencias writes and that
     * abreConfiguracoesAvancadas compares against.
     */
    public void carregaSenhaGerente() throws Exception
    {
        txtSenhaGerente.setText( Apoio.retornaPrefsValorString(getContext(), "senhagerente") );
    }



    private void gravaPreferencias() throws Exception
    {
        SharedPreferences sharedpreferences = null;
        SharedPreferences.Editor editor = null;

        _sEnderecoRest = txtEnderecoRest.getText().toString().trim().toLowerCase(Locale.getDefault());
        if (_sEnderecoRest.startsWith("http://"))
            _sEnderecoRest = _sEnderecoRest.replace("http://", "");
        if (_sEnderecoRest.charAt( _sEnderecoRest.length()-1 ) == '/')
            _sEnderecoRest = _sEnderecoRest.substring(0, _sEnderecoRest.length()-1);
        _sEnderecoRest = _sEnderecoRest.replace(" ","");

        // Coloca 'http://' de novo
        _sEnderecoRest = "http://" + _sEnderecoRest;

        // The address and the timeout are set both in this app's Apoio and in
        // oblevex.conectorc8.Apoio, so the two must be kept in step when either is changed.
        Apoio.setEnderecoRest( _sEnderecoRest );
        oblevex.conectorc8.Apoio.setEnderecoRest( _sEnderecoRest );
        // Each combo value is saved by calling getCodigo on the selected ComboInfo, so every
        // spinner must have an item selected.
        Apoio.setNumeroComanda( txtNumeroComanda.getText().toString().trim() );
        Apoio.setLayout( ((ComboInfo)cboLayout.getSelectedItem()).getCodigo() );
        Apoio.setPerfilImpressao( ((ComboInfo)cboPerfilDeImpressao.getSelectedItem()).getCodigo() );
        Apoio.setTipoComanda( ((ComboInfo)cboTipoComanda.getSelectedItem()).getCodigo() );
        Apoio.setSolicitaLogin( ((ComboInfo)cboLoginAposEnviarPedido.getSelectedItem()).getCodigo() );
        Apoio.setMostrarConfigLogin( ((ComboInfo)cboMostrarConfigLogin.getSelectedItem()).getCodigo() );
        Apoio.setSolicitaCPF( ((ComboInfo)cboSolicitaCPF.getSelectedItem()).getCodigo() );
        Apoio.setMapaDeMesa( ((ComboInfo)cboMapaDeMesa.getSelectedItem()).getCodigo() );
        Apoio.setPontoDeVenda( ((ComboInfo)cboPontoDeVenda.getSelectedItem()).getCodigo() );
        Apoio.setLeituraCodigoDeBarras( ((ComboInfo)cboLeituraCodigoBarras.getSelectedItem()).getCodigo() );
        Apoio.setTimeoutComunicacao( txtTimeoutComunicacao.getText().toString().trim() );
        Apoio.setSenhaGerente( txtSenhaGerente.getText().toString().trim() );
        oblevex.conectorc8.Apoio.setTimeoutComunicacao( txtTimeoutComunicacao.getText().toString().trim() );
        Apoio.sHabilitaApelidoAutoFichas = ((ComboInfo)cboApelidoAutoFicha.getSelectedItem()).getCodigo();
        Apoio.bUtilizaImagem = chkUtilizaImagem.isChecked();
        Apoio.bHabilitaNFC = chkHabilitaNFC.isChecked();

        sharedpreferences = getContext().getSharedPreferences( "preferencias", Context.MODE_PRIVATE );
        editor = sharedpreferences.edit();
        // "prefs_cod_maq" is always written as 1.
        editor.putInt( "prefs_cod_maq", 1 );
        editor.putString( "enderecorest", _sEnderecoRest );
        editor.putString( "numerocomanda", Apoio.getNumeroComanda() );
        editor.putString( "layout", Apoio.getLayout() );
        editor.putString( "perfilimpressao", Apoio.getPerfilImpressao() );
        editor.putString( "tipocomanda", Apoio.getTipoComanda() );
        editor.putString( "solicitalogin", Apoio.getSolicitaLogin() );
        editor.putString( "mostrarconfiglogin", Apoio.getMostrarConfigLogin() );
        editor.putString( "solicitacpf", Apoio.getSolicitaCPF() );
        editor.putString( "timeout", Apoio.getTimeoutComunicacao() );
        editor.putString( "mapamesa", Apoio.getMapaDeMesa() );
        editor.putString( "pontodevenda", Apoio.getPontoDeVenda() );
        editor.putString( "codigobarras", Apoio.getLeituraCodigoDeBarras() );
        // Permitir troco is not edited on this screen; the value Apoio already holds is written
        // back unchanged.
        editor.putString( "permitirtrocopagamento", Apoio.getPermitirTrocoPagamento() );
        editor.putString( "senhagerente", Apoio.getSenhaGerente() );
        editor.putString( "habilitaapelidoautoficha", Apoio.sHabilitaApelidoAutoFichas );
        editor.putBoolean( "UTILIZA_IMAGEM", Apoio.bUtilizaImagem );
        editor.putBoolean( "HABILITA_NFC", Apoio.bHabilitaNFC );

        // commit writes synchronously, so the preferences are on disk when gravar returns.
        editor.commit();
    }
    /**
     * Returns true only when validation passes and the save completes. Exceptions from
     * gravaPreferencias propagate to the caller.
     */
    public boolean gravar() throws Exception
    {
        boolean bConcluido = false;

        if (validaCampos())
        {
            gravaPreferencias();
            bConcluido = true;
        }
        return bConcluido;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate( R.menu.frg_config, menu );
    }



    /**
     * Returns true for every item, including ones this switch does not handle. The backup deletes
     * the downloaded images directory before copying, so the images are gone even if the copy then
     * fails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.frmConfigMnuCopiarBanco:
                // Remove as imagens baixadas
                Apoio.rmDir( Apoio.getPathImagesSDCard(getContext()) );

                // Backup do banco
                copiarArquivosDiretorio(Apoio.getPathDatabase(getContext()), Apoio.getPathBackupDatabase(getContext()));
                break;
            // The success alert is shown after criaArquivoDebug returns, whatever the outcome of
            // the file creation.
            case R.id.frmConfigMnuLogDetalhado:
                criaArquivoDebug();
                DialogAlerta.show( getContext(), "Log detalhado habilitado com sucesso!", "Atenção", "OK" );
                break;
        }

        return true;
    }



    /**
     * The first callback only clears _bPrimeiraInicializacao. Every later change of Tipo de
     * Comanda rebuilds the profile list, which resets the profile choice to the blank entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // Tipo de Comanda Selecionado
            if (parent.getId() == R.id.cboTipoComanda)
            {
                if (!_bPrimeiraInicializacao)
                    carregaComboPerfilImpressao(); // Atualiza combos de Perfil Impressão
                else
                    _bPrimeiraInicializacao = false;
            }
        }

        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show( getContext(), Apoio.getMsgErr(e), "Atenção", "OK" );
        }
    }



    /**
     * Deselecting does nothing, so the profile list keeps its last contents.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * The test button sends the address text exactly as typed and trimmed, without the
     * normalisation that gravaPreferencias applies. The if that follows the test-button branch is
     * a separate chain, so every click is also checked against the advanced-access and dialog
     * buttons.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            if ( v == cmdTesteConexao )
            {
                TaskTesteConexao taskTcpIp= new TaskTesteConexao(
                        getActivity(),
                        txtEnderecoRest.getText().toString().trim()
                );
                taskTcpIp.execute( new Void[0] );
            }

            if ( v == cmdConfiguracaoAvancada )
                popupSenhaAvancada();
            else if ( v == cmdOkSenha )
            {
                // Only a non-empty password is stored and sent to TaskValidaSenhaDoDia, which
                // receives this fragment.
                if( validaCampoConfiguracaoAvancada() )
                {
                    _sSenha = txtSenha.getText().toString();
                    new TaskValidaSenhaDoDia( this, _sSenha ).execute();
                }
            }
            else if ( v == cmdCancelarSenha )
            {
                // The dialog is not cancelable, so this button and a successful unlock are the
                // only ways it closes.
                txtSenha.setText("");
                dlgSenhaConfiguracaoAvancada.dismiss();
            }
        }

        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show( getContext(), Apoio.getMsgErr(e), "Atenção", "OK" );
        }
    }



    /**
     * Only rejects an empty password. Unlike the other alerts here, its title and button text come
     * from string resources.
     */
    private boolean validaCampoConfiguracaoAvancada() throws Exception
    {
        if (txtSenha.getText().toString().isEmpty())
        {
            DialogAlerta.show(getContext(), "Senha inválida!", getString(R.string.atencao), getString(R.string.ok));
            return false;
        }

        return true;
    }



    /**
     * Inflates a new password dialog on each call and rebinds txtSenha and both buttons to it,
     * with this fragment as their click listener. After the dialog is shown, the password field
     * gets focus and the keyboard is toggled.
     */
    public void popupSenhaAvancada() throws Exception
    {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View promptsView = li.inflate( R.layout.dlg_config_avancada, null);

        txtSenha = promptsView.findViewById( R.id.txtSenha );
        cmdOkSenha = promptsView.findViewById( R.id.cmdOkSenha );
        cmdCancelarSenha = promptsView.findViewById( R.id.cmdCancelarSenha );

        cmdOkSenha.setOnClickListener( this );
        cmdCancelarSenha.setOnClickListener( this );

        dlgSenhaConfiguracaoAvancada = new Dialog( getContext() );
        dlgSenhaConfiguracaoAvancada.setTitle( "Configuração Avançada" );
        dlgSenhaConfiguracaoAvancada.setCancelable( false );

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dlgSenhaConfiguracaoAvancada.setContentView(
                promptsView,
                layoutParams
        );

        dlgSenhaConfiguracaoAvancada.show();

        txtSenha.requestFocus();

        _inputTeclado.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
    }



    /**
     * Access is granted when the caller passes true, or when the typed password equals the stored
     * "senhagerente" value. Example: stored "1234", typed "1234", bAvancado false gives access.
     * Passing null for bAvancado throws on unboxing unless the password matched. On failure the
     * dialog stays open. The password is cleared in every case.
     */
    public void abreConfiguracoesAvancadas( Boolean bAvancado ) throws Exception
    {
        if( !_sSenha.isEmpty() )
            if( _sSenha.equals( Apoio.retornaPrefsValorString(getContext(), "senhagerente") ) )
                bAvancado = true;

        if( bAvancado )
        {
            lnlAcessoAvancado.setVisibility( View.GONE );
            lnlAvancado.setVisibility( View.VISIBLE );

            ((FrmConfiguracoes) getActivity()).configuraNormalAvancado(bAvancado);

            dlgSenhaConfiguracaoAvancada.dismiss();
        }
        else
            DialogAlerta.show( getContext(), "Senha inválida!", "Atenção", "OK" );

        limpaSenha();
    }



    /**
     * Resets both the stored and the displayed password. If txtSenha was never bound, the
     * resulting exception is logged and shown instead of being thrown.
     */
    private void limpaSenha()
    {
        try
        {
            _sSenha = "";
            txtSenha.setText("");
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro( FrgConfig.class, e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show( getContext(), Apoio.getMsgErr(e), "Atenção", "OK" );
        }
    }

}
