/*
 * Lets the user choose the mesa or ficha to work on by typing its number, scanning a code, or
 * tapping a cell in a three-column grid of tickets filtered by state. onCreate wires the views
 * once; onResume calls carregaDados, which picks map or typed mode and, in map mode, starts
 * TaskListaTicket, after which atualizaMapaMesa redraws from the list in InfoControle. Each choice
 * ends in a FrmTicketAsyncTask built from number, subticket, delivery place, nickname and numeric
 * codes. Transfer mode, the picked ticket and the people count are shared through InfoControle;
 * dialog answers return to onDialogClick by id, and other screens' results return to
 * onActivityResult.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.DAPagamento;
import oblevex.conectorc8.Ticket;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMapaMesa;
import oblevex.pksfalcao40.pedmais.adapters.AdapterPerfilImpresao;
import oblevex.pksfalcao40.pedmais.tasks.FrmTicketAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaLockPagamento;
import oblevex.pksfalcao40.pedmais.tasks.TaskListaTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/**
 * One instance serves as the click, dialog-answer, list-item and switch listener for all of its
 * views and popups. Each handler tells its sources apart by reference or by view id.
 */
public class FrmTicket extends Activity implements View.OnClickListener, OnDialogAlertaListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    private static final int QR_CODE_R = 99;
    /**
     * Ids passed to DialogAlerta and matched in onDialogClick. Ids 19, 20 and 21 are matched there
     * by number, so any new id must not collide with these.
     */
    private static final int DEF_FUNCAO_SAIR = 0;
    /**
     * Id for the confirmation about losing the nickname. A positive answer starts the ticket task
     * with code 15 and flags true, false.
     */
    private static final int DEF_FUNCAO_TROCA_TICKET = 1;
    private Button cmdVoltar = null;
    private Button cmdOk = null;
    private Button cmdOkComPessoas = null;
    private Button cmdConta = null;
    private ImageButton cmdFiltro = null;
    private ImageButton cmdAtualizar = null;
    private ImageButton cmdTicketDigitado = null;
    private ImageButton cmdQrCode = null;
    private EditText txtTicket = null;
    private EditText txtSubticket = null;
    private EditText txtLocalEntrega = null;
    private EditText txtNumeroPessoas = null;
    private EditText txtApelido = null;
    private LinearLayout layoutSubticket = null;
    private LinearLayout layoutLocalEntrega = null;
    private LinearLayout layoutApelido = null;
    private LinearLayout layoutRodape = null;
    private TextView lblTitulo = null;
    private TextView lblNrTicket = null;
    private TextView lblNrSubticket = null;
    private TextView lblLocalEntrega = null;
    /**
     * Screen mode from the intent extra "tela", read again on every carregaDados. Values 2 and 3
     * make Voltar leave at once, and 3 also keeps the screen in typed mode even when the map is
     * enabled.
     */
    private int _iTela = 0;
    private InputMethodManager _inputTeclado = null;
    private RecyclerView rcvTickets = null;
    private AdapterMapaMesa adapterMapaMesa = null;
    /**
     * Unfiltered ticket list, replaced by atualizaMapaMesa. filtraMesasMapa builds the shown
     * subset from it. It starts empty so that a redraw before any list arrives gives an empty
     * grid.
     */
    private ArrayList<Ticket> _arrTickets = null;
    private LinearLayout lnlMapa = null;
    private LinearLayout lnlDigitado = null;
    /**
     * Dialogs are kept in fields so the click handlers can dismiss them once a choice is made.
     */
    private Dialog dlgOpcoes;
    private Dialog dlgTickets;
    private Dialog dlgNumeroPessoas;
    /**
     * Shared by the options dialog and the found-tickets dialog, and reassigned by whichever popup
     * opened last. onItemClick tells the two apart by the attached adapter, not by this view.
     */
    private ListView lstOpcoes = null;
    private AdapterPerfilImpresao _adapterOpcoes = null;
    private AdapterPerfilImpresao _adapterTicketsASelecionar = null;
    /**
     * Holds the three entries of the options menu. Their position, not their value, selects the
     * action in onItemClick.
     */
    private ArrayList<ComboInfo> _arrPerfilDeImpressao = null;
    private ArrayList<ComboInfo> _arrTicketsASelecionar = null;
    /**
     * Ticket from the tapped map cell, kept between the tap and the menu pick. onItemClick
     * rewrites its code and subticket in place, and clears it after the pre-account and cancel
     * actions.
     */
    private Ticket ticketSelecionadoOpcoes = null;
    /**
     * Upper-case states whose tickets the map shows. It is loaded from the preferences key
     * prefsfiltromapamesa, or from the default set for the comanda type, and saved back after each
     * switch change.
     */
    private ArrayList<String> arrFiltroMapaMesa = null;

    private Switch switchFiltroAberto = null;
    private Switch switchFiltroCancelado = null;
    private Switch switchFiltroConsumindo = null;
    private Switch switchFiltroCheckout = null;
    private Switch switchFiltroEmPagamento = null;
    private Switch switchFiltroPago = null;
    private Switch switchFiltroFinalizado = null;
    private Switch switchFiltroLivre = null;
    private TextView lblLimparFiltro = null;
    /**
     * Built on the first filter tap and then reused, so the switches keep their state between
     * openings.
     */
    private PopupWindow popupFiltro = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_ticket);

        // Only wires views and listeners. Data loading is left to onResume, which runs right after
        // this and again on each return to the screen.
        iniciaControles();
    }

    /**
     * Looks up every view of frm_ticket, makes this activity their click listener, and sets the
     * title and the scan button. Any failure is logged and shown rather than thrown, so the
     * activity stays open with whatever was already wired.
     */
    public void iniciaControles() {
        try {
            Apoio.getInfoControle();

            this.cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
            this.cmdOk = (Button) findViewById(R.id.cmdOk);
            this.cmdAtualizar = (ImageButton) findViewById(R.id.cmdAtualizar);
            this.cmdTicketDigitado = (ImageButton) findViewById(R.id.cmdTicketDigitado);
            this.cmdConta = (Button) findViewById(R.id.cmdConta);
            this.txtTicket = (EditText) findViewById(R.id.txtTicket);
            this.cmdFiltro = (ImageButton) findViewById(R.id.cmdFiltro);
            this.txtSubticket = (EditText) findViewById(R.id.txtSubticket);
            this.txtLocalEntrega = (EditText) findViewById(R.id.txtLocalEntrega);
            this.txtApelido = (EditText) findViewById(R.id.txtApelido);
            this.layoutSubticket = (LinearLayout) findViewById(R.id.linearSubticket);
            this.layoutLocalEntrega = (LinearLayout) findViewById(R.id.linearLocalEntrega);
            this.lblTitulo = (TextView) findViewById(R.id.lblTitulo);
            this.lblNrTicket = (TextView) findViewById(R.id.lblNrTicket);
            this.lblNrSubticket = (TextView) findViewById(R.id.lblNrSubticket);
            this.lblLocalEntrega = (TextView) findViewById(R.id.lblLocalEntrega);
            this.rcvTickets = (RecyclerView) findViewById(R.id.rcvTickets);
            this.lnlMapa = (LinearLayout) findViewById(R.id.lnlMapa);
            this.lnlDigitado = (LinearLayout) findViewById(R.id.lnlDigitado);
            this.layoutApelido = (LinearLayout) findViewById(R.id.linearApelido);
            this.layoutRodape = (LinearLayout) findViewById(R.id.lnlRodape);
            this.cmdQrCode = (ImageButton) findViewById(R.id.cmdQrCode);

            // inicia listeners
            this.cmdVoltar.setOnClickListener(this);
            this.cmdOk.setOnClickListener(this);
            this.cmdAtualizar.setOnClickListener(this);
            this.cmdTicketDigitado.setOnClickListener(this);
            this.cmdQrCode.setOnClickListener(this);
            this.cmdFiltro.setOnClickListener(this);
            this.cmdConta.setOnClickListener(this);

            // Numero da Mesa
            lblTitulo.setText(Apoio.getDescMesaTitulo());

            _arrTickets = new ArrayList<Ticket>();

            // alterna o teclado virtual
            _inputTeclado = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            _inputTeclado.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            _arrPerfilDeImpressao = new ArrayList<ComboInfo>();

            _arrTicketsASelecionar = new ArrayList<ComboInfo>();

            // qr code
            if (Apoio.getLeituraCodigoDeBarras().equals("1")) {
                // The scan button shows only when the reading setting is exactly "1". Any other
                // value hides it and takes it out of the layout.
                this.cmdQrCode.setVisibility(View.VISIBLE);
            } else {
                this.cmdQrCode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Logs the error location to the log file and then shows the message. Every handler in
            // this class repeats this pattern.
            LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * Reloads on every resume. Coming back from another screen therefore re-reads the settings,
     * the tela extra and, in map mode, the ticket list.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // Inclusao dos dados
            carregaDados();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * Applies the current settings to the form: which optional rows show, the delivery field's
     * input type, the labels, map or typed mode, and the state filter. It is called from onResume,
     * from the refresh button and after an account is closed.
     */
    public void carregaDados() {
        try {
            // The subticket and delivery rows are only ever set to GONE in this class and never
            // made visible again. A row hidden once therefore stays hidden for the life of the
            // activity.
            InfoControle infoControle = Apoio.getInfoControle();

            // SubTicket
            if (Apoio.getUsaSubticket() && !Apoio.getTipoComanda().equalsIgnoreCase("4"))
                lblNrSubticket.setText(Apoio.getNomeSubticket());
            else
                layoutSubticket.setVisibility(View.GONE);

            // Local de Entrega
            if (Apoio.getUsaLocalEntrega() && !infoControle.getTransferencia())
                lblLocalEntrega.setText(Apoio.getNomeLocalEntrega());
            else
                layoutLocalEntrega.setVisibility(View.GONE);

            // Suspended sending with comanda type "4" hides the delivery row even when the check
            // above left it shown.
            if (Apoio.getUsaEnvioSuspenso() && Apoio.getTipoComanda().equals("4"))
                layoutLocalEntrega.setVisibility(View.GONE);

            // Tipo de campo para local de entrega
            if (Apoio.getTipoDeLocalEntrega().toUpperCase(Locale.getDefault()).equals("TEXTO")) {
                // Only the words TEXTO or NUMERO, in any case, are recognised. Anything else falls
                // back to plain text input.
                txtLocalEntrega.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (Apoio.getTipoDeLocalEntrega().toUpperCase(Locale.getDefault()).equals("NUMERO")) {
                txtLocalEntrega.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                txtLocalEntrega.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // Numero da Mesa
            lblTitulo.setText(Apoio.getDescMesaTitulo());

            // Descricao do numero do ticket
            lblNrTicket.setText(retornaDescricaoTicket());

            // Read on each load, so the value from the starting intent governs every later reload
            // as well.
            _iTela = getIntent().getIntExtra("tela", 0);

            // Map mode needs the map setting "1" and a tela other than 3. It hides the typed form,
            // the footer, OK and account buttons, and shows the refresh, typed-entry and filter
            // buttons.
            if (Apoio.getMapaDeMesa().equals("1") && _iTela != 3) {
                lnlMapa.setVisibility(View.VISIBLE);
                lnlDigitado.setVisibility(View.GONE);
                layoutRodape.setVisibility(View.GONE);
                cmdConta.setVisibility(View.GONE);
                cmdOk.setVisibility(View.GONE);
                cmdAtualizar.setVisibility(View.VISIBLE);
                cmdTicketDigitado.setVisibility(View.VISIBLE);
                cmdFiltro.setVisibility(View.VISIBLE);

                // This only starts the fetch. Nothing in this method draws the grid; drawing is
                // done by atualizaMapaMesa.
                TaskListaTicket taskListaTicket = new TaskListaTicket(this);
                taskListaTicket.execute();
            } else {
                // Typed mode shows the number field, the footer and OK, and hides the map
                // controls.
                lnlMapa.setVisibility(View.GONE);
                lnlDigitado.setVisibility(View.VISIBLE);
                layoutRodape.setVisibility(View.VISIBLE);
                cmdOk.setVisibility(View.VISIBLE);
                cmdAtualizar.setVisibility(View.GONE);
                cmdTicketDigitado.setVisibility(View.GONE);
                cmdFiltro.setVisibility(View.GONE);
            }

            // A stored filter wins. Null means nothing has been saved yet; the default set for the
            // comanda type is then used without being saved.
            arrFiltroMapaMesa = Apoio.retornaPrefsValorArray(this, "prefsfiltromapamesa");

            if (arrFiltroMapaMesa == null) {
                arrFiltroMapaMesa = carregaEstadosMesas();
            }

            // Extra from the intent that started this screen. When it is true, the wallet cashier
            // warning is shown on every load, because the same intent is read on each resume.
            boolean isAvisaCaixa = getIntent().getBooleanExtra("avisacaixa", false);

            if (isAvisaCaixa) {
                DialogAlerta.show(FrmTicket.this, "Atenção! Seu caixa de carteira digital foi criado, mas ele ainda precisa ser configurado. Efetue a configuração diretamente no Colibri antes de utilizar esta forma de pagamento.", "Atenção", "OK");
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * Single click handler for the screen's buttons, the map cells, the people dialog button and
     * the filter popup's clear label. Sources are matched by identity or, for map cells, by view
     * id.
     */
    @Override
    public void onClick(View v) {
        try {
            InfoControle infoControle = Apoio.getInfoControle();

            // Stays 0 and is passed as the code to the task started for a map tap in transfer
            // mode.
            int iIdFuncaoHttpTicket = 0;

            // Clears the nickname in the shared state on every click, before any branch runs.
            infoControle.setApelido("");

            if (v == cmdOk) {
                // atualiza variaveis globais
                String numeroTicket = String.valueOf(Apoio.tryParse(txtTicket.getText().toString(), 0));
                // Only this copy of the nickname passes through retiraCaracter. It is used for the
                // empty check, while the task below still receives the raw field text.
                String apelido = Apoio.retiraCaracter(txtApelido.getText().toString());

                // Either a number or a nickname is enough. The check uses the raw number text, so
                // a non-empty number passes even if it parses to 0.
                if (txtTicket.getText().toString().equals("") && apelido.equals("")) {
                    DialogAlerta.show(this, "Digite a " + Apoio.retornaDescricaoTipoComanda() + " ou o apelido.", "Atenção", "OK");
                    return;
                }

                // For comanda type "3" with subtickets, an invalid or empty subticket becomes "1".
                // This happens before the transfer check and the task read the field.
                if (Apoio.getUsaSubticket() && !Apoio.validaCampoNumericoInteiroPositivoValido(txtSubticket) && Apoio.getTipoComanda().equals("3"))
                    txtSubticket.setText("1");

                // In transfer mode the destination may not equal the origin kept in InfoControle.
                // With subtickets on type "3", both number and subticket are compared as text; for
                // example, origin 12/1 against a typed 12 with a blank subticket that failed
                // validation and was set to "1" is refused.
                if (infoControle.getTransferencia()) {
                    if (Apoio.getUsaSubticket() && Apoio.getTipoComanda().equals("3")) {
                        if (infoControle.getNumeroTicket().equals(txtTicket.getText().toString()) &&
                                infoControle.getSubticket().equals(txtSubticket.getText().toString())) {
                            txtSubticket.requestFocus(0);
                            DialogAlerta.show(this, "Origem e Destino não podem ser iguais!", "Atenção", "OK");
                            return;
                        }
                    } else {
                        // Otherwise only the number counts, in its parsed form.
                        if (infoControle.getNumeroTicket().equals(numeroTicket)) {
                            txtTicket.requestFocus(0);
                            DialogAlerta.show(this, "Origem e Destino não podem ser iguais!", "Atenção", "OK");
                            return;
                        }
                    }
                }

                // Asks before dropping a nickname only on type "3" outside transfer and map mode.
                // The answer comes back through onDialogClick with DEF_FUNCAO_TROCA_TICKET.
                if (!infoControle.getApelido().equals("") && Apoio.getTipoComanda().equals("3") && !infoControle.getTransferencia() && !Apoio.getMapaDeMesa().equals("1")) {
                    new DialogAlerta().show(this, "Se você efetuar esta ação o apelido informado será perdido, deseja continuar?", "Atenção", "Sim", "Não", DEF_FUNCAO_TROCA_TICKET);
                } else {
                    // Direct start with code 0, the raw field values and flags true, false, the
                    // same pair the map's open action sends.
                    new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 0, true, false).execute();
                }
            } else if (v == cmdVoltar) {
                // Screens 2 and 3 leave at once. Any other tela asks first and leaves through
                // DEF_FUNCAO_SAIR.
                if (_iTela == 2 || _iTela == 3) {
                    sairParaLogin();
                } else {
                    new DialogAlerta().show(this, "Deseja realmente sair?", "Atenção", "Sim", "Não", DEF_FUNCAO_SAIR);
                }
            } else if (v.getId() == R.id.lnlPrincipal || v.getId() == R.id.lnlDescricaoMesa || v.getId() == R.id.imgStatusIcone) {
                // Map cells carry their Ticket as the view tag. It is kept here for the options
                // menu's later pick.
                ticketSelecionadoOpcoes = (Ticket) v.getTag();

                // In transfer mode a tap chooses the destination at once, with no options menu,
                // after refusing the origin ticket itself.
                if (infoControle.getTransferencia()) {
                    if (infoControle.getNumeroTicket().equals(ticketSelecionadoOpcoes.getCodigo())) {
                        DialogAlerta.show(this, "Origem e Destino não podem ser iguais!", "Atenção", "OK");
                        return;
                    }

                    new FrmTicketAsyncTask(this, ticketSelecionadoOpcoes.getCodigo(), "", "", _iTela, "", iIdFuncaoHttpTicket, false, false).execute();
                } else {
                    popupOpcoes();
                }
            } else if (v == cmdAtualizar) {
                carregaDados();
            } else if (v == cmdTicketDigitado) {
                // Switches from the map to typed entry without reloading. Refresh, which calls
                // carregaDados, switches back to the map.
                lnlDigitado.setVisibility(View.VISIBLE);
                lnlMapa.setVisibility(View.GONE);
                cmdOk.setVisibility(View.VISIBLE);
                cmdAtualizar.setVisibility(View.GONE);
                cmdTicketDigitado.setVisibility(View.GONE);
                cmdFiltro.setVisibility(View.GONE);
            } else if (v == cmdOkComPessoas) {
                // A count that comes out as 0 is refused, so the 0 default from tryParse never
                // reaches the task.
                int nuPessoas = Apoio.tryParse(txtNumeroPessoas.getText().toString(), 0);

                if (nuPessoas == 0) {
                    DialogAlerta.show(this, "Quantidade de pessoas não pode ser zero!", "Atenção", "OK");
                    return;
                }

                // Stored in the shared state before the dialog closes and the code-15 task starts.
                infoControle.setNuPessoas(nuPessoas);

                dlgNumeroPessoas.dismiss();

                FrmTicketAsyncTask frmTicketAsyncTask;

                // In map mode the typed fields are hidden, so the ticket and subticket come from
                // InfoControle as set by the map pick. Otherwise the typed fields are sent.
                if (Apoio.getMapaDeMesa().equals("1")) {
                    frmTicketAsyncTask = new FrmTicketAsyncTask(this, infoControle.getNumeroTicket(), infoControle.getSubticket(), txtLocalEntrega.getText().toString(), _iTela, "", 15, true, false);
                } else {
                    frmTicketAsyncTask = new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 15, true, false);
                }

                frmTicketAsyncTask.execute();
            } else if (v == cmdQrCode) {
                fazLeituraQRCode();
            } else if (v == cmdFiltro) {
                mostraPopupWindowFiltro(v);
            } else if (v == lblLimparFiltro) {
                limpaFiltro();
            } else if (v == cmdConta) {
                // Runs the same checks as cmdOk, except that the nickname is not cleaned. The task
                // gets tela 4 and code 5, the same pair the options menu's pre-account entry
                // sends.
                String numeroTicket = String.valueOf(Apoio.tryParse(txtTicket.getText().toString(), 0));
                String apelido = txtApelido.getText().toString();

                if (txtTicket.getText().toString().equals("") && apelido.equals("")) {
                    DialogAlerta.show(this, "Digite a " + Apoio.retornaDescricaoTipoComanda() + " ou o apelido.", "Atenção", "OK");
                    return;
                }

                if (Apoio.getUsaSubticket() && !Apoio.validaCampoNumericoInteiroPositivoValido(txtSubticket) && Apoio.getTipoComanda().equals("3"))
                    txtSubticket.setText("1");

                if (infoControle.getTransferencia()) {
                    if (Apoio.getUsaSubticket() && Apoio.getTipoComanda().equals("3")) {
                        if (infoControle.getNumeroTicket().equals(txtTicket.getText().toString()) &&
                                infoControle.getSubticket().equals(txtSubticket.getText().toString())) {
                            txtSubticket.requestFocus(0);
                            DialogAlerta.show(this, "Origem e Destino não podem ser iguais!", "Atenção", "OK");
                            return;
                        }
                    } else {
                        if (infoControle.getNumeroTicket().equals(numeroTicket)) {
                            txtTicket.requestFocus(0);
                            DialogAlerta.show(this, "Origem e Destino não podem ser iguais!", "Atenção", "OK");
                            return;
                        }
                    }
                }

                new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), 4, txtApelido.getText().toString(), 5, true, false).execute();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * Turning a switch back on fires onCheckedChanged, which toggles that state in the list and
     * saves it; switches already on fire nothing. The list is then replaced by the full default
     * set and the grid is redrawn from it.
     */
    private void limpaFiltro() throws Exception {
        switchFiltroAberto.setChecked(true);
        switchFiltroCancelado.setChecked(true);
        switchFiltroConsumindo.setChecked(true);
        switchFiltroCheckout.setChecked(true);
        switchFiltroEmPagamento.setChecked(true);
        switchFiltroPago.setChecked(true);
        switchFiltroFinalizado.setChecked(true);
        switchFiltroLivre.setChecked(true);

        arrFiltroMapaMesa = carregaEstadosMesas();

        preencheListaMapaMesa();
    }

    /**
     * Default filter holding every state for the comanda type. Type "3" includes DIVIDIDO and
     * leaves out CANCELADO; other types do the reverse. The strings must match those used in
     * onCheckedChanged and the upper-cased ticket states.
     */
    public ArrayList<String> carregaEstadosMesas() throws Exception {
        ArrayList<String> lista = new ArrayList<>();

        if (Apoio.getTipoComanda().equals("3")) {
            lista.add("EM PAGAMENTO");
            lista.add("PAGO");
            lista.add("CHECKOUT");
            lista.add("ABERTO");
            lista.add("FINALIZADO");
            lista.add("LIVRE");
            lista.add("CONSUMINDO");
            lista.add("DIVIDIDO");
        } else {
            lista.add("ABERTO");
            lista.add("CANCELADO");
            lista.add("CONSUMINDO");
            lista.add("CHECKOUT");
            lista.add("EM PAGAMENTO");
            lista.add("PAGO");
            lista.add("FINALIZADO");
            lista.add("LIVRE");
        }

        return lista;
    }

    /**
     * Receives the answers to the confirmation dialogs. Only ids 0, 1, 19, 20 and 21 are acted on;
     * any other id is ignored.
     */
    @Override
    public void onDialogClick(DialogInterface dialog, int which, int codigoAcao) {
        try {
            // The dialog id selects the action, and which is the button that was pressed.
            if (codigoAcao == DEF_FUNCAO_SAIR) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    sairParaLogin();
            } else if (codigoAcao == 21) {
                // For id 21 the positive answer sends code 15 with flags false, true. It uses the
                // stored ticket in map mode and the typed fields otherwise.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    InfoControle infoControle = Apoio.getInfoControle();

                    FrmTicketAsyncTask task;

                    if (Apoio.getMapaDeMesa().equals("1")) {
                        task = new FrmTicketAsyncTask(this, infoControle.getNumeroTicket(), "", "", _iTela, "", 15, false, true);
                    } else {
                        task = new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 15, false, true);
                    }

                    task.execute();
                } else {
                    // Any other button for id 21 leads to payment. Access is checked first, then
                    // the ticket's local payments are deleted, and only then does the payment lock
                    // task start.
                    if (!Apoio.bPodeReceberConta) {
                        DialogAlerta.show(this, "Sem acesso ao recebimento de conta.", "Atenção", "OK");
                        return;
                    }

                    // The deletion uses the comanda type and the number stored in InfoControle,
                    // not the typed fields.
                    SQLiteDatabase dbConn = Apoio.getDbConn(this);

                    InfoControle infoControle = Apoio.getInfoControle();

                    DAPagamento daPagamento = new DAPagamento();

                    // remove os pagamentos ja registrados para o ticket
                    daPagamento.deletaPagamentosTicket(dbConn, Apoio.getTipoComanda(), infoControle.getNumeroTicket());

                    TaskCriaLockPagamento taskCriaLockPagamento = new TaskCriaLockPagamento(this);
                    taskCriaLockPagamento.execute();
                }
            } else if (codigoAcao == 19) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Id 19 resends the typed values with code 0 and both flags false.
                    FrmTicketAsyncTask task = new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 0, false, false);
                    task.execute();
                }
            } else if (codigoAcao == 20) {

                // Id 20 does the same as the positive answer to id 21.
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    InfoControle infoControle = Apoio.getInfoControle();

                    FrmTicketAsyncTask task;

                    if (Apoio.getMapaDeMesa().equals("1")) {
                        task = new FrmTicketAsyncTask(this, infoControle.getNumeroTicket(), "", "", _iTela, "", 15, false, true);
                    } else {
                        task = new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 15, false, true);
                    }

                    task.execute();
                }
            } else if (codigoAcao == DEF_FUNCAO_TROCA_TICKET) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    FrmTicketAsyncTask task;

                    InfoControle infoControle = Apoio.getInfoControle();

                    // A positive answer to id 1 starts code 15 with flags true, false. In map mode
                    // only the stored number is sent, not its subticket.
                    if (Apoio.getMapaDeMesa().equals("1")) {
                        task = new FrmTicketAsyncTask(this, infoControle.getNumeroTicket(), "", "", _iTela, "", 15, true, false);
                    } else {
                        task = new FrmTicketAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString(), txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 15, true, false);
                    }

                    task.execute();
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * Label for the number field: mesa for type "3", ficha for "4", and empty for any other type.
     */
    public String retornaDescricaoTicket() throws Exception {
        if (Apoio.getTipoComanda().equals("3"))
            return "Número da Mesa";
        else if (Apoio.getTipoComanda().equals("4"))
            return "Número da Ficha";
        else
            return "";
    }

    /**
     * Handles results from the menu, transfer, cancel, account and scanner screens, keyed by
     * request code. The typed fields are cleared first for every result, which is why the scanner
     * branch refills only the number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            limpaDados();

            switch (requestCode) {
                case R.layout.frm_cardapio: {
                    if (resultCode == 1) {
                        // When login is required after an order, result 1 is handed to
                        // Apoio.finalizaActivity instead of staying on this screen.
                        if (Apoio.getSolicitaLogin().equals("1")) {
                            Apoio.finalizaActivity(this, 1);
                        } else {
                            txtTicket.requestFocus();

                            DialogAlerta.show(this, "Pedido enviado com sucesso!", "Atenção", "OK");

                            // The map is refetched only in map mode, without subtickets and with a
                            // type other than "4". The same test repeats for results 3, 5 and 6
                            // and for the cancel screen.
                            if (Apoio.getMapaDeMesa().equals("1") && !Apoio.getUsaSubticket() && !Apoio.getTipoComanda().equalsIgnoreCase("4") && _iTela != 3) {
                                TaskListaTicket task = new TaskListaTicket(this);
                                task.execute();
                            }
                        }
                    } else if (resultCode == 2) {
                        // Result 2 closes this screen as well.
                        finish();
                    } else if (resultCode == 3) {
                        DialogAlerta.show(this, "Itens cancelados com sucesso!", "Atenção", "OK");

                        if (Apoio.getMapaDeMesa().equals("1") && !Apoio.getUsaSubticket() && !Apoio.getTipoComanda().equalsIgnoreCase("4") && _iTela != 3) {
                            TaskListaTicket task = new TaskListaTicket(this);
                            task.execute();
                        }
                    } else if (resultCode == 5) {
                        // The closed-account message depends on the encerrar setting, but the
                        // refetch does not.
                        if (Apoio.getEncerrarConta().equals("1"))
                            DialogAlerta.show(this, "Conta fechada com sucesso!", "Atenção", "OK");

                        if (Apoio.getMapaDeMesa().equals("1") && !Apoio.getUsaSubticket() && !Apoio.getTipoComanda().equalsIgnoreCase("4") && _iTela != 3) {
                            TaskListaTicket task = new TaskListaTicket(this);
                            task.execute();
                        }
                    } else if (resultCode == 6) {
                        DialogAlerta.show(this, "Itens transferidos com sucesso!", "Atenção", "OK");

                        if (Apoio.getMapaDeMesa().equals("1") && !Apoio.getUsaSubticket() && !Apoio.getTipoComanda().equalsIgnoreCase("4") && _iTela != 3) {
                            TaskListaTicket task = new TaskListaTicket(this);
                            task.execute();
                        }
                    }
                    break;
                }

                case R.layout.frm_transf: {
                    if (resultCode == 6) {
                        // A completed transfer is passed on as result 6 through
                        // Apoio.finalizaActivity.
                        Apoio.finalizaActivity(this, 6);
                    }
                    break;
                }

                case R.layout.frm_cancelar: {
                    if (resultCode == 3) {
                        DialogAlerta.show(this, "Itens cancelados com sucesso!", "Atenção", "OK");

                        if (Apoio.getMapaDeMesa().equals("1") && !Apoio.getUsaSubticket() && !Apoio.getTipoComanda().equalsIgnoreCase("4") && _iTela != 3) {
                            TaskListaTicket task = new TaskListaTicket(this);
                            task.execute();
                        }
                    }
                    break;
                }

                // The library's ScanContract parses the scanner result. A scan that returns no
                // intent does nothing.
                case QR_CODE_R: {
                    if (intent != null) {
                        ScanContract scanContract = new ScanContract();
                        ScanIntentResult scanIntentResult = scanContract.parseResult(resultCode, intent);

                        if (scanIntentResult != null) {
                            if (scanIntentResult.getContents() != null) {
                                // retiraCaracter cleans the content, and every @ is dropped before
                                // the text becomes the ticket number.
                                String numeroTicket = Apoio.retiraCaracter(scanIntentResult.getContents());
                                numeroTicket = numeroTicket.replace("@", "");

                                txtTicket.setText(numeroTicket);

                                // Clicking OK runs the full typed path, so the empty, subticket
                                // and transfer checks apply to scanned numbers too.
                                cmdOk.performClick();

                            } else {
                                DialogAlerta.show(this, "Não foi possível obter o número do ticket!", "Atenção", "OK");
                            }
                        }
                    }
                    break;
                }

                // Closing an account from frm_conta reloads through carregaDados, which refetches
                // the map when in map mode.
                case R.layout.frm_conta: {
                    if (resultCode == 5) {
                        DialogAlerta.show(this, "Conta fechada com sucesso!", "Atenção", "OK");

                        // atualiza estado das mesas
                        carregaDados();
                    }

                    break;
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmTicket.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    // desativa a transferencia e fecha a tela
    private void sairParaLogin() {
        // Clearing the shared flag first stops transfer mode from carrying over to the next screen
        // that reads InfoControle.
        Apoio.getInfoControle().setTransferencia(false);

        finish();
    }

    /**
     * Empties the four typed fields. The people count and the ticket stored in InfoControle are
     * left as they are.
     */
    private void limpaDados() {
        txtSubticket.setText("");
        txtTicket.setText("");

        txtLocalEntrega.setText("");
        txtApelido.setText("");
    }

    // atualiza dados de acordo com a lista de tickets
    public void atualizaMapaMesa() throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();

        // Replaces the full list. The state filter is applied only in preencheListaMapaMesa.
        _arrTickets = infoControle.getListaTickets();

        // preenche recyclerview
        preencheListaMapaMesa();
    }

    // abre um dialog para digitar o numero de pessoas da mesa
    public void popupNumeroPessoas() throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();

        // A fresh view and dialog are made on each call, so txtNumeroPessoas and cmdOkComPessoas
        // refer to the latest dialog, which onClick matches by identity.
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lst_pessoas, null);

        txtNumeroPessoas = (EditText) dialogView.findViewById(R.id.txtNumeroPessoas);
        cmdOkComPessoas = (Button) dialogView.findViewById(R.id.cmdEnviar);

        cmdOkComPessoas.setOnClickListener(this);

        dlgNumeroPessoas = new Dialog(this);
        dlgNumeroPessoas.setTitle("Digite a quantidade de pessoas da mesa.");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dlgNumeroPessoas.setContentView(dialogView, lp);

        // A stored count above 0 is shown for editing; 0 or less leaves the field empty.
        if (infoControle.getNuPessoas() > 0) {
            txtNumeroPessoas.setText(String.valueOf(infoControle.getNuPessoas()));
        } else {
            txtNumeroPessoas.setText("");
        }

        dlgNumeroPessoas.show();
    }

    /**
     * Opens the three-action menu for the tapped map ticket. The adapter is built after the dialog
     * shows and then set on the shared list, so onItemClick can recognise picks by this adapter.
     */
    public void popupOpcoes() throws Exception {
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lst_impressao, null);

        lstOpcoes = (ListView) dialogView.findViewById(R.id.FrmlstImpressao);

        dlgOpcoes = new Dialog(this);
        dlgOpcoes.setTitle("Escolha uma opção");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dlgOpcoes.setContentView(dialogView, lp);
        dlgOpcoes.show();

        carregaListaOpcoes(dialogView);

        lstOpcoes.setOnItemClickListener(this);
        lstOpcoes.setAdapter(_adapterOpcoes);
    }

    /**
     * Rebuilds the entries and makes a new adapter on each call. onItemClick maps positions 0, 1
     * and 2 to menu, pre-account and cancel, so the add order here is the contract; the values 1,
     * 5 and 2 are not read there.
     */
    public void carregaListaOpcoes(View v) throws Exception {
        _arrPerfilDeImpressao.clear();

        ComboInfo infoPerfil = null;

        infoPerfil = new ComboInfo("CARDÁPIO", "1");
        _arrPerfilDeImpressao.add(infoPerfil);

        infoPerfil = new ComboInfo("PRÉ-CONTA", String.valueOf(5));
        _arrPerfilDeImpressao.add(infoPerfil);

        infoPerfil = new ComboInfo("CANCELAR", "2");
        _arrPerfilDeImpressao.add(infoPerfil);

        _adapterOpcoes = new AdapterPerfilImpresao(v.getContext(), _arrPerfilDeImpressao);
    }

    /**
     * Labels each found ticket with the word for the type plus its code. For example, code 12
     * shows as Ficha 12 on type "4" and as Mesa 12 on any other type; the code alone is kept as
     * the value sent on pick.
     */
    public void carregaListaTickets(View v, ArrayList<Ticket> arrTickets) throws Exception {
        ComboInfo infoPerfil = null;

        String descMesa = "";

        if (Apoio.getTipoComanda().equals("4"))
            descMesa = "Ficha";
        else
            descMesa = "Mesa";

        _arrTicketsASelecionar.clear();

        for (int i = 0; i < arrTickets.size(); i++) {
            Ticket ticket = arrTickets.get(i);

            infoPerfil = new ComboInfo(descMesa + " " + ticket.getCodigo(), ticket.getCodigo());
            _arrTicketsASelecionar.add(infoPerfil);
        }

        _adapterTicketsASelecionar = new AdapterPerfilImpresao(v.getContext(), _arrTicketsASelecionar);

        lstOpcoes.setAdapter(_adapterTicketsASelecionar);
    }

    /**
     * Handles picks from the options menu and from the found-tickets list, told apart by which
     * adapter is attached.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            InfoControle infoControle = Apoio.getInfoControle();

            if (adapterView.getAdapter() == this._adapterOpcoes) {
                dlgOpcoes.dismiss();

                // Opening (position 0) is allowed for DIVIDIDO, ABERTO, LIVRE and CONSUMINDO, and
                // also for EM PAGAMENTO below. Any other state is refused with a message.
                if (i == 0) {
                    if (ticketSelecionadoOpcoes.getEstado().toUpperCase(Locale.getDefault()).equals("DIVIDIDO") ||
                            ticketSelecionadoOpcoes.getEstado().toUpperCase(Locale.getDefault()).equals("ABERTO") ||
                            ticketSelecionadoOpcoes.getEstado().toUpperCase(Locale.getDefault()).equals("LIVRE") ||
                            ticketSelecionadoOpcoes.getEstado().toUpperCase(Locale.getDefault()).equals("CONSUMINDO")) {
                        if (!infoControle.getApelido().equals("") && Apoio.getTipoComanda().equals("3") && !infoControle.getTransferencia() && !Apoio.getMapaDeMesa().equals("1")) {
                            new DialogAlerta().show(this, "Se você efetuar esta ação o apelido informado será perdido, deseja continuar?", "Atenção", "Sim", "Não", DEF_FUNCAO_TROCA_TICKET);
                        } else {
                            // A map code such as 12/3 is split on the Ticket itself into ticket 12
                            // and subticket 3 before use.
                            if (ticketSelecionadoOpcoes.getCodigo().contains("/")) {
                                ticketSelecionadoOpcoes.setSubticket(ticketSelecionadoOpcoes.getCodigo().substring(ticketSelecionadoOpcoes.getCodigo().indexOf("/") + 1));
                                ticketSelecionadoOpcoes.setCodigo(ticketSelecionadoOpcoes.getCodigo().substring(0, ticketSelecionadoOpcoes.getCodigo().indexOf("/")));
                            }

                            // With subtickets on and none known, subticket 1 is assumed, so code
                            // 12 goes out as ticket 12 with subticket 1.
                            if (Apoio.getUsaSubticket() && (ticketSelecionadoOpcoes.getSubticket() == null || ticketSelecionadoOpcoes.getSubticket().equals(""))) {
                                ticketSelecionadoOpcoes.setSubticket("1");
                            }

                            // The pick is stored in InfoControle, which the people-count and
                            // dialog handlers read in map mode.
                            infoControle.setNumeroTicket(ticketSelecionadoOpcoes.getCodigo());
                            infoControle.setSubticket(ticketSelecionadoOpcoes.getSubticket());

                            new FrmTicketAsyncTask(this, ticketSelecionadoOpcoes.getCodigo(), ticketSelecionadoOpcoes.getSubticket(), "", _iTela, "", 0, true, false).execute();
                        }
                    } else if (ticketSelecionadoOpcoes.getEstado().toUpperCase(Locale.getDefault()).equals("EM PAGAMENTO")) {
                        if (ticketSelecionadoOpcoes.getCodigo().contains("/")) {
                            ticketSelecionadoOpcoes.setSubticket(ticketSelecionadoOpcoes.getCodigo().substring(ticketSelecionadoOpcoes.getCodigo().indexOf("/") + 1));
                            ticketSelecionadoOpcoes.setCodigo(ticketSelecionadoOpcoes.getCodigo().substring(0, ticketSelecionadoOpcoes.getCodigo().indexOf("/")));
                        }

                        if (Apoio.getUsaSubticket() && (ticketSelecionadoOpcoes.getSubticket() == null || ticketSelecionadoOpcoes.getSubticket().equals(""))) {
                            ticketSelecionadoOpcoes.setSubticket("1");
                        }

                        infoControle.setNumeroTicket(ticketSelecionadoOpcoes.getCodigo());
                        infoControle.setSubticket(ticketSelecionadoOpcoes.getSubticket());

                        new FrmTicketAsyncTask(this, ticketSelecionadoOpcoes.getCodigo(), ticketSelecionadoOpcoes.getSubticket(), "", _iTela, "", 0, true, false).execute();
                    } else {
                        DialogAlerta.show(this, "Não é possível abrir esta mesa pelo estado: " + ticketSelecionadoOpcoes.getEstado().toUpperCase(Locale.getDefault()), "Atenção", "OK");
                        return;
                    }
                } else if (i == 1) {
                    if (ticketSelecionadoOpcoes.getCodigo().contains("/")) {
                        ticketSelecionadoOpcoes.setSubticket(ticketSelecionadoOpcoes.getCodigo().substring(ticketSelecionadoOpcoes.getCodigo().indexOf("/") + 1));
                        ticketSelecionadoOpcoes.setCodigo(ticketSelecionadoOpcoes.getCodigo().substring(0, ticketSelecionadoOpcoes.getCodigo().indexOf("/")));
                    }

                    if (Apoio.getUsaSubticket() && (ticketSelecionadoOpcoes.getSubticket() == null || ticketSelecionadoOpcoes.getSubticket().equals(""))) {
                        ticketSelecionadoOpcoes.setSubticket("1");
                    }

                    infoControle.setNumeroTicket(ticketSelecionadoOpcoes.getCodigo());
                    infoControle.setSubticket(ticketSelecionadoOpcoes.getSubticket());

                    // Pre-account sends tela 4 and code 5, matching the task that cmdConta starts.
                    new FrmTicketAsyncTask(this, ticketSelecionadoOpcoes.getCodigo(), ticketSelecionadoOpcoes.getSubticket(), "", 4, "", 5, true, false).execute();

                    // Cleared after use, so another action needs a new map tap.
                    ticketSelecionadoOpcoes = null;
                } else if (i == 2) {
                    // Cancel requires the cancel-items permission. Without it nothing is changed.
                    if (!Apoio.bCancelarItemDeVenda) {
                        DialogAlerta.show(this, "Sem acesso ao cancelamento de itens.", "Atenção", "OK");
                        return;
                    }

                    if (ticketSelecionadoOpcoes.getCodigo().contains("/")) {
                        ticketSelecionadoOpcoes.setSubticket(ticketSelecionadoOpcoes.getCodigo().substring(ticketSelecionadoOpcoes.getCodigo().indexOf("/") + 1));
                        ticketSelecionadoOpcoes.setCodigo(ticketSelecionadoOpcoes.getCodigo().substring(0, ticketSelecionadoOpcoes.getCodigo().indexOf("/")));
                    }

                    if (Apoio.getUsaSubticket() && (ticketSelecionadoOpcoes.getSubticket() == null || ticketSelecionadoOpcoes.getSubticket().equals(""))) {
                        ticketSelecionadoOpcoes.setSubticket("1");
                    }

                    infoControle.setNumeroTicket(ticketSelecionadoOpcoes.getCodigo());
                    infoControle.setSubticket(ticketSelecionadoOpcoes.getSubticket());

                    // Cancel sends tela 4 and code 6.
                    new FrmTicketAsyncTask(this, ticketSelecionadoOpcoes.getCodigo(), ticketSelecionadoOpcoes.getSubticket(), "", 4, "", 6, true, false).execute();

                    ticketSelecionadoOpcoes = null;
                } else if (i == 3) {
                    if (ticketSelecionadoOpcoes.getCodigo().contains("/")) {
                        ticketSelecionadoOpcoes.setSubticket(ticketSelecionadoOpcoes.getCodigo().substring(ticketSelecionadoOpcoes.getCodigo().indexOf("/") + 1));
                        ticketSelecionadoOpcoes.setCodigo(ticketSelecionadoOpcoes.getCodigo().substring(0, ticketSelecionadoOpcoes.getCodigo().indexOf("/")));
                    }

                    if (Apoio.getUsaSubticket() && (ticketSelecionadoOpcoes.getSubticket() == null || ticketSelecionadoOpcoes.getSubticket().equals(""))) {
                        ticketSelecionadoOpcoes.setSubticket("1");
                    }

                    infoControle.setNumeroTicket(ticketSelecionadoOpcoes.getCodigo());
                    infoControle.setSubticket(ticketSelecionadoOpcoes.getSubticket());

                    new FrmTicketAsyncTask(this, ticketSelecionadoOpcoes.getCodigo(), ticketSelecionadoOpcoes.getSubticket(), "", 4, "", 7, true, false).execute();

                    ticketSelecionadoOpcoes = null;
                }
            } else if (adapterView.getAdapter() == this._adapterTicketsASelecionar) {
                // The position indexes the list built by carregaListaTickets in the same order.
                // Only the number goes to the task, with a blank subticket.
                dlgTickets.dismiss();

                ComboInfo infoOpcao = _arrTicketsASelecionar.get(i);

                infoControle.setNumeroTicket(infoOpcao.getCodigo());

                new FrmTicketAsyncTask(this, infoOpcao.getCodigo(), "", txtLocalEntrega.getText().toString(), _iTela, txtApelido.getText().toString(), 0, true, false).execute();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Oblevex.localErro(FrmCardapio.class, e), "Atenção", "OK");
        }
    }

    /**
     * Shows the found tickets in the shared list. carregaListaTickets already attaches the
     * adapter, and setting it again here leaves the same one in place.
     */
    public void popupTicketEncontrados(ArrayList<Ticket> arrTicket) throws Exception {
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lst_impressao, null);

        lstOpcoes = (ListView) dialogView.findViewById(R.id.FrmlstImpressao);

        dlgTickets = new Dialog(this);
        dlgTickets.setTitle("Tickets encontrados");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dlgTickets.setContentView(dialogView, lp);
        dlgTickets.show();

        carregaListaTickets(dialogView, arrTicket);

        lstOpcoes.setOnItemClickListener(this);
        lstOpcoes.setAdapter(_adapterTicketsASelecionar);
    }

    /**
     * Inicia leitura do QR Code
     */
    private void fazLeituraQRCode() throws Exception {

        // Accepts every one-dimensional format the library lists plus QR codes, using camera 0
        // with no beep. The scan runs in FrmBarScanner, and the answer returns under QR_CODE_R.
        ScanOptions options = new ScanOptions();
        Collection<String> formats = new ArrayList<>();
        formats.addAll(ScanOptions.ONE_D_CODE_TYPES);
        formats.add("QR_CODE");

        options.setDesiredBarcodeFormats(formats);

        options.setPrompt("");
        options.setCameraId(0);
        options.setBeepEnabled(false);
        options.setBarcodeImageEnabled(true);
        options.setCaptureActivity(FrmBarScanner.class);

        startActivityForResult(options.createScanIntent(this), QR_CODE_R);
    }

    /**
     * Rebuilds the filtered subset and installs a new three-column vertical grid and a new adapter
     * on each call, passing the current transfer flag along.
     */
    public void preencheListaMapaMesa() throws Exception {
        InfoControle infoControle = Apoio.getInfoControle();

        ArrayList<Ticket> ticketFiltrados = filtraMesasMapa();

        rcvTickets.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        adapterMapaMesa = new AdapterMapaMesa(this, ticketFiltrados, infoControle.getTransferencia());
        rcvTickets.setAdapter(adapterMapaMesa);

        adapterMapaMesa.notifyDataSetChanged();
    }

    /**
     * Keeps each ticket whose state, upper-cased in the default locale, is in the filter; for
     * example, state Livre matches LIVRE. An empty filter gives an empty map.
     */
    private ArrayList<Ticket> filtraMesasMapa() throws Exception {
        ArrayList<Ticket> ticketFiltrados = new ArrayList<>();

        for (Ticket ticket : _arrTickets) {
            String estadoTicket = ticket.getEstado().toUpperCase();

            if (arrFiltroMapaMesa.contains(estadoTicket)) {
                ticketFiltrados.add(ticket);
            }
        }

        return ticketFiltrados;
    }

    /**
     * Toggles one state, removing it when present and adding it otherwise, then redraws. It does
     * not look at the switch value, so the list and a switch stay in step only while they start in
     * step.
     */
    private void alteraFiltro(String estado) throws Exception {
        if (arrFiltroMapaMesa.contains(estado)) {
            arrFiltroMapaMesa.remove(estado);
        } else {
            arrFiltroMapaMesa.add(estado);
        }

        preencheListaMapaMesa();
    }

    /**
     * Builds the popup only once. Only states missing from the filter are switched off here, and
     * this happens before any listener is attached, so these setChecked calls do not toggle the
     * list.
     */
    private void mostraPopupWindowFiltro(View view) throws Exception {
        if (popupFiltro == null) {
            popupFiltro = new PopupWindow(this);
            View layout = getLayoutInflater().inflate(R.layout.popup_filtro, null);

            lblLimparFiltro = layout.findViewById(R.id.lblLimparFiltro);
            switchFiltroAberto = layout.findViewById(R.id.switchFiltroAberto);
            switchFiltroCancelado = layout.findViewById(R.id.switchFiltroCancelado);
            switchFiltroConsumindo = layout.findViewById(R.id.switchFiltroConsumindo);
            switchFiltroCheckout = layout.findViewById(R.id.switchFiltroCheckout);
            switchFiltroEmPagamento = layout.findViewById(R.id.switchFiltroEmPagamento);
            switchFiltroPago = layout.findViewById(R.id.switchFiltroPago);
            switchFiltroFinalizado = layout.findViewById(R.id.switchFiltroFinalizado);
            switchFiltroLivre = layout.findViewById(R.id.switchFiltroLivre);

            if (!arrFiltroMapaMesa.contains("ABERTO"))
                switchFiltroAberto.setChecked(false);

            if (!arrFiltroMapaMesa.contains("CANCELADO"))
                switchFiltroCancelado.setChecked(false);

            if (!arrFiltroMapaMesa.contains("CONSUMINDO"))
                switchFiltroConsumindo.setChecked(false);

            if (!arrFiltroMapaMesa.contains("CHECKOUT"))
                switchFiltroCheckout.setChecked(false);

            if (!arrFiltroMapaMesa.contains("EM PAGAMENTO"))
                switchFiltroEmPagamento.setChecked(false);

            if (!arrFiltroMapaMesa.contains("PAGO"))
                switchFiltroPago.setChecked(false);

            if (!arrFiltroMapaMesa.contains("FINALIZADO"))
                switchFiltroFinalizado.setChecked(false);

            if (!arrFiltroMapaMesa.contains("LIVRE"))
                switchFiltroLivre.setChecked(false);

            lblLimparFiltro.setOnClickListener(this);
            switchFiltroAberto.setOnCheckedChangeListener(this);
            switchFiltroCancelado.setOnCheckedChangeListener(this);
            switchFiltroConsumindo.setOnCheckedChangeListener(this);
            switchFiltroCheckout.setOnCheckedChangeListener(this);
            switchFiltroEmPagamento.setOnCheckedChangeListener(this);
            switchFiltroPago.setOnCheckedChangeListener(this);
            switchFiltroFinalizado.setOnCheckedChangeListener(this);
            switchFiltroLivre.setOnCheckedChangeListener(this);

            popupFiltro.setContentView(layout);

            // A transparent background together with outside-touchable and focusable lets a tap
            // outside dismiss the popup.
            Drawable transparentDrawable = getResources().getDrawable(R.color.transparent);

            popupFiltro.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupFiltro.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupFiltro.setBackgroundDrawable(transparentDrawable);
            popupFiltro.setOutsideTouchable(true);
            popupFiltro.setFocusable(true);
        }

        popupFiltro.showAsDropDown(view);
        View container;

        // After showing, the popup's window root is taken two parents up from the content on API
        // levels above 22 and one up otherwise. Its flags are then replaced by the dim flag at
        // 0.3, so the screen behind darkens.
        if (Build.VERSION.SDK_INT > 22) {
            container = (View) popupFiltro.getContentView().getParent().getParent();
        } else {
            container = (View) popupFiltro.getContentView().getParent();
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    /**
     * Maps each switch to its state, toggles it, then saves the whole list under
     * prefsfiltromapamesa.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        try {
            if (compoundButton == switchFiltroAberto) {
                alteraFiltro("ABERTO");
            } else if (compoundButton == switchFiltroCancelado) {
                alteraFiltro("CANCELADO");
            } else if (compoundButton == switchFiltroConsumindo) {
                alteraFiltro("CONSUMINDO");
            } else if (compoundButton == switchFiltroCheckout) {
                alteraFiltro("CHECKOUT");
            } else if (compoundButton == switchFiltroEmPagamento) {
                alteraFiltro("EM PAGAMENTO");
            } else if (compoundButton == switchFiltroPago) {
                alteraFiltro("PAGO");
            } else if (compoundButton == switchFiltroFinalizado) {
                alteraFiltro("FINALIZADO");
            } else if (compoundButton == switchFiltroLivre) {
                alteraFiltro("LIVRE");
                // DIVIDIDO has no switch of its own and follows LIVRE. On type "3", where both
                // start in the default set, they are shown or hidden together.
                alteraFiltro("DIVIDIDO");
            }

            // Saved after every change, including the ones fired while limpaFiltro turns switches
            // back on.
            Apoio.gravaPrefsValorArray(this, "prefsfiltromapamesa", arrFiltroMapaMesa);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Oblevex.localErro(FrmCardapio.class, e), "Atenção", "OK");
        }
    }
}
