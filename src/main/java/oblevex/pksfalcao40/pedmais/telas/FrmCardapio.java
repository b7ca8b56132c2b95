/*
 * Runs the product menu screen where items are added to the current order. It shows a grid of
 * classes and materials read from the local SQLite database, a numeric keypad and camera scanner
 * for finding a product by code or barcode, and a bar with the last product sold and buttons that
 * change its quantity. A side drawer lists further actions. The click, dialog, activity-result and
 * task callbacks all dispatch into helpers that read and write shared state held by the static
 * Apoio helpers and their InfoControle object. Class navigation is a stack of class ids whose
 * bottom entry 0 is the root level.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.ConectorClasse;
import oblevex.conectorc8.ConectorCombo;
import oblevex.conectorc8.ConectorHierarquia;
import oblevex.conectorc8.ConectorLayout;
import oblevex.conectorc8.ConectorMaterial;
import oblevex.conectorc8.ConectorPerfilImpressao;
import oblevex.conectorc8.Material;
import oblevex.conectorc8.PerfilImpressao;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.MyApplication;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterCardapio;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMenu;
import oblevex.pksfalcao40.pedmais.adapters.AdapterPerfilImpresao;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.CodigoDeBarras;
import oblevex.pksfalcao40.pedmais.rn.RNCodigoDeBarras;
import oblevex.pksfalcao40.pedmais.tasks.FrmOpcoesAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskCriaLockPagamento;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaApelido;
import oblevex.pksfalcao40.pedmais.tasks.TaskTrocaFicha;
import oblevex.pksfalcao40.pedmais.tasks.TaskVerificaPermissao;
import oblevex.pksfalcao40.pedmais.tasks.TaskVerificaPermissaoTransferencia;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;
import oblevex.pksfalcao40.pedmais.util.Menus;

/**
 * Implements four listener interfaces so every widget, list and dialog reports back to this one
 * instance. Each handler tells the sources apart by object identity, view id or dialog id.
 */
public class FrmCardapio extends OblevexActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnDialogAlertaListener, CompoundButton.OnCheckedChangeListener
{
	//classes de tela
	private ImageButton cmdInicioCardapio = null;
	/**
	 * Made visible whenever a class level is pushed, and hidden again once the stack is back at
	 * the root. This means it is only clickable when there is a level to pop.
	 */
	private ImageButton cmdVoltar = null;
	private ImageButton cmdOpcoes = null;
	private ImageButton cmdConferirParaEnviar = null;
	private ImageButton cmdBuscarNome = null;

	/**
	 * Shows _arrProdutos through _adapterMaterial. It is swapped with lnlTeclado, so exactly one
	 * of the two is visible after any toggle.
	 */
	private GridView gridCardapio = null;

	/**
	 * Together with the two labels below, this forms the last-sold bar that adicionaProduto,
	 * alteraProduto and carregaDadosBarra redraw.
	 */
	private TextView lblDescUltimoVendido = null;
	private TextView lblTitulo = null;
	private TextView lblQuantidadeProduto = null;
	private TextView lblLetraQtde = null;
	private LinearLayout layoutMais1 = null;
	private LinearLayout layoutMais2 = null;
	private LinearLayout layoutMenos1 = null;
	private LinearLayout layoutExcluir = null;
	private LinearLayout layoutObs = null;

	/**
	 * Tapping this area toggles between the keypad and the product grid.
	 */
	private LinearLayout lnlDigitacao = null;

	private LinearLayout lnlTeclado = null;
	private LinearLayout lnlMarcha = null;
	private LinearLayout lnlApelido = null;
	private TextView lblApelido = null;
	/**
	 * The drawer's item list. Positions map to _arrMenus, and each entry's number, not its
	 * position, selects the action in onItemClick.
	 */
	private ListView lstMenu = null;
	private DrawerLayout drawerLayout;

	private ListView lstImpressao = null;
	/**
	 * Kept as a field so the confirmation handled later in onReceiveData can dismiss it after the
	 * ficha swap task starts.
	 */
	private DlgTrocaFicha dlgTrocaFicha = null;

	/**
	 * Recreated on every carregaListaProdutos call. carregaDadosBarra calls notifyDataSetChanged
	 * on it, so a product list must have been loaded before the bar is drawn.
	 */
	private AdapterCardapio _adapterMaterial = null;
	private AdapterMenu adapterMenu;
	/**
	 * Built by carregaListaPerfilImpressao and attached to the profile list only after that list
	 * is filled.
	 */
	private AdapterPerfilImpresao _adapterPerfilImpressao = null;

	/**
	 * Stack of class ids for grid navigation. Index 0 always holds 0 for the root, and size minus
	 * one is the depth. For example, tapping class 12 and then class 40 gives [0, 12, 40], and one
	 * Back step pops 40 and shows class 12 again.
	 */
	private ArrayList<Integer> _arrRetornoTela = null;
	/**
	 * Items currently in the grid, indexed by grid position. It is replaced wholesale on each
	 * reload.
	 */
	private ArrayList<Material> _arrProdutos = null;
	private ArrayList<Menus> _arrMenus;
	/**
	 * Rows of the print-profile popup. Row 0 is always a blank entry, and the stored profiles
	 * follow it.
	 */
	private ArrayList<ComboInfo> _arrPerfilDeImpressao = null;

	/**
	 * Flips on every sale so the bar alternates white and yellow text.
	 */
	private boolean _bCor = false;
	/**
	 * These four codes select the branch in alteraProduto. They are assigned 1 to 4 in the
	 * constructor.
	 */
	private final int _iSOMAUM;
	private final int _iSOMADOIS;
	private final int _iSUBTRAIUM;
	private final int _iEXCLUI;
	/**
	 * These hold the colours of the first-level class that was tapped, passed to AdapterCardapio
	 * so deeper levels keep that colour. Both are reset to 0 whenever navigation returns to the
	 * root.
	 */
	private int _iUltimaCorLetra = 0;
	private int _iUltimaCorBotao = 0;
	/**
	 * Id of the class whose materials are listed. carregaListaProdutos only reads it when the
	 * depth is above zero.
	 */
	private int _iClasse = 0;

	//Combos
	private int _iComboRodizioSelecionado = -1;
	/**
	 * Item id of a combo already on the account and the item id of the slot the pending material
	 * should fill. The value -1 means no slot, and adicionaProduto treats only values above 0 as a
	 * slot sale.
	 */
	private int _iComboRodizioSlotSelecionado = -1;
	/**
	 * Material awaiting confirmation from the keypad, scanner, name search or grid. Dialogs 11 and
	 * 14 and materialExisteParaCombo all read it, so it must be set before any of them runs.
	 */
	private Material _materialDigitado = null;
	/**
	 * The combo slot entry chosen by materialExisteParaCombo. adicionaProduto raises its quantity
	 * counter so the slot fills up.
	 */
	private Material _materialSlotCombo = null;

	/**
	 * Print-profile popup, dismissed by salvaPerfilImpressao once a row is picked.
	 */
	private Dialog dlgImp;

	/**
	 * Mirrors InfoControle.getMarchar. Its changes are written back to InfoControle in
	 * onCheckedChanged.
	 */
	private Switch switchMarcha = null;

	private Button cmdTec1 = null;
	private Button cmdTec2 = null;
	private Button cmdTec3 = null;
	private Button cmdTec4 = null;
	private Button cmdTec5 = null;
	private Button cmdTec6 = null;
	private Button cmdTec7 = null;
	private Button cmdTec8 = null;
	private Button cmdTec9 = null;
	private Button cmdTec0 = null;
	private Button cmdTecLimpar = null;
	/**
	 * Holds the code being typed, up to 14 characters. It is cleared after a sale or confirmation.
	 */
	private TextView lblCodigoDigitado = null;
	private Button cmdBuscarProduto = null;
	private ImageButton cmdQrCode = null;
	/**
	 * These buttons belong to whichever password popup was inflated last. Both popups share
	 * txtSenha and cmdSairSenha, and onClick tells the two OK buttons apart by which field holds
	 * the sender.
	 */
	private Button cmdOkSenha = null;
	private Button cmdSairSenha = null;
	private Button cmdOkSenhaTransferencia = null;
	private EditText txtSenha = null;
	/**
	 * Request code for the scanner. Every other screen started for a result uses its layout
	 * resource id as the request code.
	 */
	private static final int QR_CODE = 99;
	/**
	 * Reused by both password popups, so only the most recent one can be dismissed through this
	 * field.
	 */
	private Dialog dlgSenhaTicket;
	/**
	 * Remembered so onReceiveData can recognise the answer to this particular question among all
	 * AlertaPadrao callbacks.
	 */
	private AlertDialog dlgConfirmaTrocarFicha = null;

	/**
	 * Only the four alteration codes need assigning here, since they are final. The other
	 * assignments repeat the field initialisers.
	 */
	public FrmCardapio()
	{
		_iSOMAUM = 1;
		_iSOMADOIS = 2;
		_iSUBTRAIUM = 3;
		_iEXCLUI = 4;
		_iUltimaCorLetra = 0;
		_iUltimaCorBotao = 0;
		_iClasse = 0;

		_iComboRodizioSelecionado = -1;
		_iComboRodizioSlotSelecionado = -1;
		_materialDigitado = null;
		_materialSlotCombo = null;

		switchMarcha = null;

		cmdTec1 = null;
		cmdTec2 = null;
		cmdTec3 = null;
		cmdTec4 = null;
		cmdTec5 = null;
		cmdTec6 = null;
		cmdTec7 = null;
		cmdTec8 = null;
		cmdTec9 = null;
		cmdTec0 = null;
		cmdTecLimpar = null;
		lblCodigoDigitado = null;
		cmdBuscarProduto = null;
		cmdQrCode = null;
		cmdOkSenha = null;
		cmdSairSenha = null;
		cmdOkSenhaTransferencia = null;
		txtSenha = null;
		dlgConfirmaTrocarFicha = null;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.frm_cardapio);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates the lists, binds every view and registers this instance as its listener. It must run
	 * before carregaDados, because carregaListaProdutos reads _arrRetornoTela and the bar code
	 * writes to these views.
	 */
	@Override public void iniciaControles() throws Exception
	{
		_arrProdutos = new ArrayList<Material>();
		_arrPerfilDeImpressao = new ArrayList<ComboInfo>();
		_arrRetornoTela = new ArrayList<Integer>();
		// Seeds the stack with the root id 0, giving depth zero so the first load shows the
		// top-level list.
		_arrRetornoTela.add(_iClasse);

		gridCardapio = (GridView)findViewById(R.id.gridItens);
		cmdInicioCardapio = (ImageButton)findViewById(R.id.cmdInicioCardapio);
		cmdVoltar = (ImageButton)findViewById(R.id.cmdVoltarCardapio);
		cmdOpcoes = (ImageButton)findViewById(R.id.cmdOpcao);
		cmdConferirParaEnviar = (ImageButton)findViewById(R.id.cmdConferirParaEnviar);

		lblDescUltimoVendido = (TextView)findViewById(R.id.lblDescUltimoProduto);
		lblTitulo = (TextView)findViewById(R.id.lblTitulo);
		lblQuantidadeProduto = (TextView)findViewById(R.id.lblQtdProduto);
		lblLetraQtde = (TextView)findViewById(R.id.lblLetraQtd);
		layoutMais1 = (LinearLayout)findViewById(R.id.lblMais1);
		layoutMais2 = (LinearLayout)findViewById(R.id.lblMais2);
		layoutMenos1 = (LinearLayout)findViewById(R.id.lblMenos1);
		layoutExcluir = (LinearLayout)findViewById(R.id.imgExcluirPedido);
		layoutObs = (LinearLayout)findViewById(R.id.imgObs);

		lnlDigitacao = (LinearLayout)findViewById(R.id.lnlDigitacao);
		lstMenu = (ListView)findViewById(R.id.lstMenu);
		lnlTeclado = (LinearLayout)findViewById(R.id.lnlTeclado);

		drawerLayout = (DrawerLayout)findViewById(R.id.dlPrincipal);
		switchMarcha = (Switch)findViewById(R.id.switchMarcha);
		lnlMarcha = (LinearLayout)findViewById(R.id.lnlMarcha);
		lnlApelido = (LinearLayout)findViewById(R.id.lnlApelido);
		lblApelido = (TextView)findViewById(R.id.lblApelido);

		cmdQrCode = (ImageButton)findViewById(R.id.cmdQrCode);
		cmdBuscarNome = (ImageButton)findViewById(R.id.cmdBuscarNome);

		cmdBuscarProduto = (Button)findViewById(R.id.cmdBuscarProduto);
		cmdTec1 = (Button)findViewById(R.id.cmdTec1);
		cmdTec2 = (Button)findViewById(R.id.cmdTec2);
		cmdTec3 = (Button)findViewById(R.id.cmdTec3);
		cmdTec4 = (Button)findViewById(R.id.cmdTec4);
		cmdTec5 = (Button)findViewById(R.id.cmdTec5);
		cmdTec6 = (Button)findViewById(R.id.cmdTec6);
		cmdTec7 = (Button)findViewById(R.id.cmdTec7);
		cmdTec8 = (Button)findViewById(R.id.cmdTec8);
		cmdTec9 = (Button)findViewById(R.id.cmdTec9);
		cmdTec0 = (Button)findViewById(R.id.cmdTec0);
		cmdTecLimpar = (Button)findViewById(R.id.cmdTecLimpar);
		lblCodigoDigitado = (TextView)findViewById(R.id.lblCodigoProduto);

		gridCardapio.setOnItemClickListener(this);
		cmdInicioCardapio.setOnClickListener(this);
		cmdVoltar.setOnClickListener(this);
		cmdOpcoes.setOnClickListener(this);
		layoutMais1.setOnClickListener(this);
		layoutMais2.setOnClickListener(this);
		layoutMenos1.setOnClickListener(this);
		layoutExcluir.setOnClickListener(this);
		layoutObs.setOnClickListener(this);
		cmdConferirParaEnviar.setOnClickListener(this);
		lstMenu.setOnItemClickListener(this);
		lnlDigitacao.setOnClickListener(this);
		lnlTeclado.setOnClickListener(this);
		switchMarcha.setOnCheckedChangeListener(this);

		cmdTec1.setOnClickListener(this);
		cmdTec2.setOnClickListener(this);
		cmdTec3.setOnClickListener(this);
		cmdTec4.setOnClickListener(this);
		cmdTec5.setOnClickListener(this);
		cmdTec6.setOnClickListener(this);
		cmdTec7.setOnClickListener(this);
		cmdTec8.setOnClickListener(this);
		cmdTec9.setOnClickListener(this);
		cmdTec0.setOnClickListener(this);
		cmdTecLimpar.setOnClickListener(this);

		cmdBuscarProduto.setOnClickListener(this);
		cmdQrCode.setOnClickListener(this);
		cmdBuscarNome.setOnClickListener(this);


	}

	/**
	 * Loading the product list first creates _adapterMaterial, which carregaDadosBarra then
	 * refreshes; the reverse order would hit a null adapter.
	 */
	@Override public void carregaDados() throws Exception
	{
		lblTitulo.setText(Apoio.getDescMesaTitulo());

		carregaListaProdutos();
		carregaDadosBarra();
		carregaMenu();
		// Restores the switch from InfoControle. Any resulting onCheckedChanged call only writes
		// the same value back.
		switchMarcha.setChecked(Apoio.getInfoControle().getMarchar());
		// Taken together, the two blocks show the marcha row only when the comanda type is "3" or
		// "4" and marcha is enabled. For type "4" with marcha on, the first block shows the row
		// and the second block matches neither branch, so the row stays visible.
		if (Apoio.getTipoComanda().equalsIgnoreCase("4") && Apoio.getUsaMarcha())
		{
			lnlMarcha.setVisibility(View.VISIBLE);
		}
		else
		{
			lnlMarcha.setVisibility(View.GONE);
		}

		if (Apoio.getTipoComanda().equalsIgnoreCase("3") && Apoio.getUsaMarcha())
		{
			lnlMarcha.setVisibility(View.VISIBLE);
		}
		else if (!Apoio.getTipoComanda().equalsIgnoreCase("4"))
		{
			lnlMarcha.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the drawer entries from the current settings. Entries appear in the order they are
	 * added, and each carries the number onItemClick dispatches on. Comanda type "5" leaves out
	 * the table, nickname, pre-bill, cancel, transfer and payment entries.
	 */
	private void carregaMenu() throws Exception
	{
		_arrMenus = new ArrayList<Menus>();
		String sTelaMesa = "";

		// Only the label of entry 2 changes: "FICHA" for type "4", "MAPA DE MESA" when the table
		// map is on without subtickets, and "MESA" otherwise.
		if(Apoio.getTipoComanda().equals("4"))
		{
			sTelaMesa = "FICHA";
		}
		else
		{
			if(!Apoio.getUsaSubticket() && Apoio.getMapaDeMesa().equals("1"))
			{
				sTelaMesa = "MAPA DE MESA";
			}
			else
			{
				sTelaMesa = "MESA";
			}
		}

		if(!Apoio.getTipoComanda().equals("5"))
		{
			_arrMenus.add(new Menus(sTelaMesa, 2, R.drawable.mesa));
		}

		// Entry 12 lets the user type a table number. It only appears with the table map on, no
		// subtickets and type "3".
		if(!Apoio.getUsaSubticket() && Apoio.getTipoComanda().equals("3") && Apoio.getMapaDeMesa().equals("1"))
		{
			_arrMenus.add(new Menus("DIGITAR MESA", 12, R.drawable.mesa));
		}

		// The subticket entry takes its label from the configured subticket name, upper-cased with
		// the device locale.
		if(Apoio.getUsaSubticket() && Apoio.getTipoComanda().equals("3"))
		{
			_arrMenus.add(new Menus(Apoio.getNomeSubticket().toUpperCase(Locale.getDefault()), 3, R.drawable.mesa));
		}

		if(!Apoio.getTipoComanda().equals("5"))
		{
			_arrMenus.add(new Menus("APELIDO", 13, R.drawable.apelido));
		}

		_arrMenus.add(new Menus("COMBO", 4, R.drawable.combo));

		if(!Apoio.getTipoComanda().equals("5"))
		{
			_arrMenus.add(new Menus("PRÉ-CONTA", 5, R.drawable.preconta));
			_arrMenus.add(new Menus("CANCELAR", 6, R.drawable.excluir));
			_arrMenus.add(new Menus("TRANSFERÊNCIA", 7, R.drawable.transferencia));
		}

		// Entry 18 is the same action under two labels, chosen by comanda type. Other types never
		// get it.
		if(Apoio.getTipoComanda().equals("3"))
		{
			if(Apoio.getUsaMarcha())
			{
				_arrMenus.add(new Menus("LIBERAR MARCHA", 18, R.drawable.ic_marcha));
			}
		}
		else if(Apoio.getTipoComanda().equals("4"))
		{
			if(Apoio.getUsaMarcha())
			{
				_arrMenus.add(new Menus("MARCHA", 18, R.drawable.ic_marcha));
			}
		}

		if(Apoio.getTipoComanda().equals("4"))
		{
			if(Apoio.getUsaCheckin())
			{
				_arrMenus.add(new Menus("TROCAR FICHAR", 23, R.drawable.transferencia));
			}
		}

		_arrMenus.add(new Menus("PERFIL DE IMPRESSÃO", 8, R.drawable.perfilimpressao));

		// The delivery-location entry needs local delivery enabled, type "4" and suspended sending
		// off, and it is labelled with the configured name.
		if(Apoio.getUsaLocalEntrega() && Apoio.getTipoComanda().equals("4") && !Apoio.getUsaEnvioSuspenso())
		{
			_arrMenus.add(new Menus(Apoio.getNomeLocalEntrega(), 9, R.drawable.perfilimpressao));
		}

		if(!Apoio.getTipoComanda().equals("5"))
		{
			// Payment is listed for the setting values "1" or "2". Cancelling a payment is listed
			// for every type other than "5", regardless of that setting.
			if(Apoio.getPagamentoHabilitado().equals("1") || Apoio.getPagamentoHabilitado().equals("2"))
			{
				_arrMenus.add(new Menus("PAGAMENTO", 16, R.drawable.pagamento));
			}

			_arrMenus.add(new Menus("CANCELA PAGAMENTO", 17, R.drawable.cancelamento_pagamento));
		}

		if (Apoio.isStone() && Apoio.bReimpressao){
			_arrMenus.add(new Menus("COMPROVANTES", 22, R.drawable.logout));
		}
		// The new-login entry is added unconditionally, so it is always the last row.
		_arrMenus.add(new Menus("NOVO LOGIN", 10, R.drawable.logout));

		adapterMenu = new AdapterMenu(this, _arrMenus);
		adapterMenu.notifyDataSetChanged();
		lstMenu.setAdapter(adapterMenu);
	}

	/**
	 * Draws the last-sold bar from InfoControle. Without a last product it shows a fixed message
	 * and quantity "0", and it then refreshes the grid adapter, which must already exist.
	 */
	public void carregaDadosBarra() throws Exception
	{
		String sUltimoVendido = "Nenhum produto vendido.";
		InfoControle infoPassagem = Apoio.getInfoControle();

		if(infoPassagem.getUltimoProdutoVendido() != null)
		{
			sUltimoVendido = infoPassagem.getUltimoProdutoVendido().getDescricao();

			lblDescUltimoVendido.setText(sUltimoVendido);
			// The quantity comes from the product's own string form, whereas adicionaProduto and
			// alteraProduto write String.valueOf of the double, for example "2.0".
			lblQuantidadeProduto.setText(infoPassagem.getUltimoProdutoVendido().getQuantidadeStr());
		}
		else
		{
			lblDescUltimoVendido.setText(sUltimoVendido);
			lblQuantidadeProduto.setText("0");
		}

		_adapterMaterial.notifyDataSetChanged();
	}

	/**
	 * Picks the source by stack depth. At depth zero it loads the top-level list, either from
	 * ConectorClasse when no layout is configured or for the configured layout id. Deeper levels
	 * load the materials of _iClasse. A new adapter is then built with the current colours.
	 */
	public void carregaListaProdutos() throws Exception
	{
		try
		{
			ConectorClasse cClasse = new ConectorClasse();
			ConectorLayout cMaterialLayout = new ConectorLayout();
			ConectorMaterial cMaterial = new ConectorMaterial();

			SQLiteDatabase dbConn = Apoio.getDbConn(this);

			if((_arrRetornoTela.size() - 1) == 0)
			{
				if(Apoio.getLayout().equals(""))
				{
					_arrProdutos = cClasse.retornaListaMaterial(dbConn);
				}
				else
				{
					// The layout setting is parsed as an int. A non-numeric value throws
					// NumberFormatException, which reaches the caller's catch block and is logged
					// and shown there.
					_arrProdutos = cMaterialLayout.retornaListaMaterialLayout(dbConn, Integer.parseInt(Apoio.getLayout()));
				}
			}
			else
			{
				_arrProdutos = cMaterial.retornaListaMaterial(dbConn, _iClasse);
			}

			_adapterMaterial = new AdapterCardapio(this, _arrProdutos, _iUltimaCorBotao, _iUltimaCorLetra);
			_adapterMaterial.notifyDataSetChanged();
			gridCardapio.setAdapter(_adapterMaterial);
		}
		finally
		{
			// The finally block closes the shared connection even when a query or parse throws.
			Apoio.closeDb();
		}
	}

	/**
	 * Creates a new order line with a fresh item id, adds 1 to its quantity and copies ticket,
	 * seat, nickname and delivery location from InfoControle. It records the line as the last
	 * sold, then stores it or opens the fraction or observation screen. Finally it redraws the bar
	 * and clears the typed code.
	 */
	public void adicionaProduto(String sCdProduto) throws Exception
	{
		// apos ser auferida quantidade, efetua lancamento, alterando a quantidade
		// do dataset ativo, e atualizando tambem o dataset dos totais
		ProdutoPedido produtoPedido = new ProdutoPedido(Apoio.retornaItemId(), sCdProduto, false, this);// cria classe de manutencao do ProdutoVendido (item + combo)
		InfoControle infoPassagem = Apoio.getInfoControle();

		produtoPedido.setQuantidade(produtoPedido.getQuantidade() + 1d);
		produtoPedido.setMesaFicha(infoPassagem.getNumeroTicket());
		produtoPedido.setNuAssento(infoPassagem.getSubticket());
		produtoPedido.setApelido(infoPassagem.getApelido());
		produtoPedido.setLocalEntrega(infoPassagem.getLocalEntrega());

		// For comanda type "5" the ticket is always forced to "0", whatever InfoControle holds.
		if(Apoio.getTipoComanda().equals("5"))
		{
			produtoPedido.setMesaFicha("0");
		}

		if(Apoio.getInfoControle().getMarchar())
		{
			produtoPedido.setMarchado(true);
		}

		// A slot chosen earlier by materialExisteParaCombo and confirmed in dialog 14 turns the
		// line into a zero-priced rodízio entry linked to that combo item and slot. Raising the
		// slot counter lets later checks skip the slot once it reaches its maximum.
		if(_iComboRodizioSelecionado > 0)
		{
			_materialSlotCombo.setQuantidadeClasseCombo(_materialSlotCombo.getQuantidadeClasseCombo() + 1);
			produtoPedido.setLancamentoRodizio(true);
			produtoPedido.setIndiceRodizio(_iComboRodizioSelecionado);
			produtoPedido.setSlotRodizio(_iComboRodizioSlotSelecionado);
			produtoPedido.setValor(0d);
		}

		// The pending selection is cleared before anything else can start, so the next sale never
		// inherits this slot or the name-search result.
		_iComboRodizioSelecionado = -1;
		_iComboRodizioSlotSelecionado = -1;
		_materialDigitado = null;
		Apoio.sCodigoParametro = null;

		infoPassagem.setUltimoProdutoVendido(produtoPedido);

		// A fractional product gets quantity 0 and is not stored here. FrmFracionado collects the
		// amount, and its result only redraws the bar.
		if(produtoPedido.getFracionado())
		{
			produtoPedido.setQuantidade(0d);
			startActivityForResult(new Intent(this, FrmFracionado.class), R.layout.frm_fracionado);
		}
		else
		{
			if(produtoPedido.getChamaObs())
			{
				Apoio.atualizaProduto(produtoPedido);
				// The last-sold entry is the same object set just above, handed to the observation
				// screen as its parameter.
				Apoio.getInfoControle().setProdutoPedidoParam(Apoio.getInfoControle().getUltimoProdutoVendido());
				startActivityForResult(new Intent(this, FrmObservacao.class), R.layout.frm_obs);
			}
			else
			{
				Apoio.atualizaProduto(produtoPedido);
			}
		}

		// Alternates between white and yellow, so a repeated sale of the same product
		// still visibly changes the bar.
		if(!_bCor)
		{
			lblDescUltimoVendido.setTextColor(Color.WHITE);
			lblQuantidadeProduto.setTextColor(Color.WHITE);
			lblLetraQtde.setTextColor(Color.WHITE);
			_bCor = true;
		}
		else
		{
			lblDescUltimoVendido.setTextColor(Color.YELLOW);
			lblQuantidadeProduto.setTextColor(Color.YELLOW);
			lblLetraQtde.setTextColor(Color.YELLOW);
			_bCor = false;
		}

		lblDescUltimoVendido.setText(produtoPedido.getDescricao());
		lblQuantidadeProduto.setText(String.valueOf(produtoPedido.getQuantidade()));

		lblCodigoDigitado.setText("");
		_adapterMaterial.notifyDataSetChanged();
	}

	/**
	 * Applies one of the four codes to the product in the last-sold bar and warns instead when
	 * nothing has been sold yet. For fractional products the three quantity codes open
	 * FrmFracionado rather than changing the amount here.
	 */
	public void alteraProduto(int iTipoAlteracao) throws Exception
	{
		InfoControle infoPassagem = Apoio.getInfoControle();
		ProdutoPedido produtoPedido;

		if(Apoio.getInfoControle().getUltimoProdutoVendido() == null)
		{
			DialogAlerta.show(this, "Fazer uma venda para efetuar alteração.", "Atenção", "OK");
		}
		else
		{
			if(iTipoAlteracao == _iSOMAUM)
			{
				if(infoPassagem.getUltimoProdutoVendido().getFracionado())
				{
					startActivityForResult(new Intent(this, FrmFracionado.class), R.layout.frm_fracionado);
				}
				else
				{
					infoPassagem.getUltimoProdutoVendido().setQuantidade(infoPassagem.getUltimoProdutoVendido().getQuantidade() + 1d);
				}
			}
			else if(iTipoAlteracao == _iSOMADOIS)
			{
				if(infoPassagem.getUltimoProdutoVendido().getFracionado())
				{
					startActivityForResult(new Intent(this, FrmFracionado.class), R.layout.frm_fracionado);
				}
				else
				{
					infoPassagem.getUltimoProdutoVendido().setQuantidade(infoPassagem.getUltimoProdutoVendido().getQuantidade() + 2d);
				}
			}
			else if(iTipoAlteracao == _iSUBTRAIUM)
			{
				if(infoPassagem.getUltimoProdutoVendido().getFracionado())
				{
					startActivityForResult(new Intent(this, FrmFracionado.class), R.layout.frm_fracionado);
				}
				else
				{
					infoPassagem.getUltimoProdutoVendido().setQuantidade(infoPassagem.getUltimoProdutoVendido().getQuantidade()
					   - 1d);

					// Subtraction never drops below one. A quantity of 1 becomes 0 and is set back
					// to 1, so removing a line needs the exclude action.
					if(infoPassagem.getUltimoProdutoVendido().getQuantidade() <= 0d)
					{
						infoPassagem.getUltimoProdutoVendido().setQuantidade(1d);
					}
				}
			}
			else if(iTipoAlteracao == _iEXCLUI)
			{
				// The stored line is looked up by the last product's item id. If it occupied a
				// rodízio slot, that slot's count is given back before the line is removed.
				produtoPedido = (ProdutoPedido)Apoio.retornaMapaProdutos().get(infoPassagem.getUltimoProdutoVendido().getItemID());

				if(produtoPedido.getIndiceRodizio() > -1)
				{
					Apoio.removeQuantidadeRodizio(produtoPedido.getIndiceRodizio(), produtoPedido.getSlotRodizio());
				}

				Apoio.retornaMapaProdutos().remove(Integer.valueOf(infoPassagem.getUltimoProdutoVendido().getItemID()));
				// With the last product cleared, carregaDadosBarra shows the "nothing sold"
				// message again.
				infoPassagem.setUltimoProdutoVendido(null);
				carregaDadosBarra();
			}

			// Every code except exclude stores the updated line and shows its new quantity.
			if(iTipoAlteracao != _iEXCLUI)
			{
				Apoio.atualizaProduto(infoPassagem.getUltimoProdutoVendido());
				lblQuantidadeProduto.setText(String.valueOf(infoPassagem.getUltimoProdutoVendido().getQuantidade()));
			}

			_adapterMaterial.notifyDataSetChanged();
		}
	}

	/**
	 * Opens FrmCombos only if the database holds at least one combo, and otherwise shows a
	 * warning.
	 */
	public void chamaCombo() throws Exception
	{
		try
		{
			SQLiteDatabase dbConn = Apoio.getDbConn(this);
			ConectorCombo bCombo = new ConectorCombo();

			if(bCombo.retornaListaCombo(dbConn).size() == 0)
			{
				DialogAlerta.show(this, "Não existem combos cadastrados!", "Atenção", "OK");
			}
			else
			{
				startActivityForResult(new Intent(this, FrmCombos.class), R.layout.frm_combos);
			}
		}
		finally
		{
			Apoio.closeDb();
		}
	}

	/**
	 * Dispatches on the clicked view. Any exception from a branch is logged and shown as a dialog,
	 * so a failed action never ends the screen.
	 */
	@Override public void onClick(View sender)
	{
		try
		{
			if(sender == gridCardapio)
			{
				int iIndice = Integer.parseInt(sender.getTag().toString());
				Material material = _arrProdutos.get(iIndice);

				// A class pushes its id and reloads the grid one level deeper, while a plain
				// material is sold directly.
				if(material.getClasse())
				{
					_iClasse = material.getNrId();
					cmdVoltar.setVisibility(View.VISIBLE);
					_arrRetornoTela.add(_iClasse);

					carregaListaProdutos();
				}
				else
				{
					adicionaProduto(material.getCdMaterial());
				}
			}
			else if(sender == cmdOkSenha)
			{
				String sSenha = txtSenha.getText().toString();

				// An empty password is refused. Otherwise it is stored in Apoio.sSenhaElevacao,
				// the popup closes, and the cancellation permission task starts.
				if(sSenha.equalsIgnoreCase(""))
				{
					DialogAlerta.show(this, "Digite uma senha!", "Atenção", "OK");
				}
				else
				{
					Apoio.sSenhaElevacao = sSenha;
					dlgSenhaTicket.dismiss();
					new TaskVerificaPermissao(this).execute();
				}
			}
			else if(sender == cmdOkSenhaTransferencia)
			{
				String sSenha = txtSenha.getText().toString();

				if(sSenha.equalsIgnoreCase(""))
				{
					DialogAlerta.show(this, "Digite uma senha!", "Atenção", "OK");
				}
				else
				{
					// Same flow as the previous branch, but it starts the transfer permission task
					// instead.
					Apoio.sSenhaElevacao = sSenha;
					dlgSenhaTicket.dismiss();
					new TaskVerificaPermissaoTransferencia(this).execute();
				}
			}
			else if(sender == cmdSairSenha)
			{
				dlgSenhaTicket.dismiss();
			}
			else if(sender == cmdBuscarNome)
			{
				startActivityForResult(new Intent(this, FrmBuscaNome.class), R.layout.frm_busca_nome);
			}
			else if(sender == cmdInicioCardapio)
			{
				// Resets the stack to the root alone, so the depth check below always holds and
				// clears the inherited colours.
				_arrRetornoTela.clear();
				_arrRetornoTela.add(0);

				cmdVoltar.setVisibility(View.INVISIBLE);

				if((_arrRetornoTela.size() - 1) == 0) // nr 0 é a classe pai, chama o layout completo normal
				{
					_iUltimaCorBotao = 0;
					_iUltimaCorLetra = 0;
				}

				carregaListaProdutos();

				lnlTeclado.setVisibility(View.GONE);
				gridCardapio.setVisibility(View.VISIBLE);
			}
			else if(sender == cmdVoltar)
			{
				// Pops the current level and shows the one beneath. The button is only visible
				// when the stack has at least two entries.
				_arrRetornoTela.remove(_arrRetornoTela.size() - 1);
				_iClasse = _arrRetornoTela.get(_arrRetornoTela.size() - 1);

				if((_arrRetornoTela.size() - 1) == 0) // nr 0 é a classe pai, chama o layout completo normal
				{
					cmdVoltar.setVisibility(View.INVISIBLE);
					_iUltimaCorBotao = 0;
					_iUltimaCorLetra = 0;
				}

				carregaListaProdutos();

				lnlTeclado.setVisibility(View.GONE);
				gridCardapio.setVisibility(View.VISIBLE);
			}
			else if(sender == cmdOpcoes)
			{
				drawerLayout.openDrawer(lstMenu);
			}
			else if(sender == layoutMais1)
			{
				alteraProduto(_iSOMAUM);
			}
			else if(sender == layoutMais2)
			{
				alteraProduto(_iSOMADOIS);
			}
			else if(sender == layoutMenos1)
			{
				alteraProduto(_iSUBTRAIUM);
			}
			else if(sender == layoutExcluir)
			{
				alteraProduto(_iEXCLUI);
			}
			else if(sender == layoutObs)
			{
				if(Apoio.getInfoControle().getUltimoProdutoVendido() == null)
				{
					DialogAlerta.show(this, "Fazer uma venda para efetuar alterações.", "Atenção", "OK");
				}
				else
				{
					Apoio.getInfoControle().setProdutoPedidoParam(Apoio.getInfoControle().getUltimoProdutoVendido());
					startActivity(new Intent(this, FrmObservacao.class));
				}
			}
			else if(sender == cmdConferirParaEnviar)
			{
				if(Apoio.retornaMapaProdutos().isEmpty())
				{
					DialogAlerta.show(this, "Não existe produtos para serem enviados!", "Atenção", "OK");
				}
				else
				{
					startActivityForResult(new Intent(this, FrmPedido.class), R.layout.frm_conferir);
				}
			}
			else if(sender == lnlDigitacao)
			{
				// Switches between the keypad and the grid; whichever is hidden becomes visible.
				if(lnlTeclado.getVisibility() == View.GONE)
				{
					lnlTeclado.setVisibility(View.VISIBLE);
					gridCardapio.setVisibility(View.GONE);
				}
				else
				{
					lnlTeclado.setVisibility(View.GONE);
					gridCardapio.setVisibility(View.VISIBLE);
				}
			}
			else if(sender.getId() == cmdTec1.getId())
			{
				incrementaCodigoDigitado("1");
			}
			else if(sender.getId() == cmdTec2.getId())
			{
				incrementaCodigoDigitado("2");
			}
			else if(sender.getId() == cmdTec3.getId())
			{
				incrementaCodigoDigitado("3");
			}
			else if(sender.getId() == cmdTec4.getId())
			{
				incrementaCodigoDigitado("4");
			}
			else if(sender.getId() == cmdTec5.getId())
			{
				incrementaCodigoDigitado("5");
			}
			else if(sender.getId() == cmdTec6.getId())
			{
				incrementaCodigoDigitado("6");
			}
			else if(sender.getId() == cmdTec7.getId())
			{
				incrementaCodigoDigitado("7");
			}
			else if(sender.getId() == cmdTec8.getId())
			{
				incrementaCodigoDigitado("8");
			}
			else if(sender.getId() == cmdTec9.getId())
			{
				incrementaCodigoDigitado("9");
			}
			else if(sender.getId() == cmdTec0.getId())
			{
				incrementaCodigoDigitado("0");
			}
			else if(sender.getId() == cmdTecLimpar.getId())
			{
				lblCodigoDigitado.setText("");
			}
			else if(sender == cmdBuscarProduto)
			{
				buscarProduto();
			}
			else if(sender == cmdQrCode)
			{
				fazLeituraQRCode();
			}
		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(erro), "Atenção", "OK");
		}
	}

	/**
	 * Looks the typed code up as a material code first and then as a barcode. A hit opens
	 * confirmation dialog 11, and the material waits in _materialDigitado for the answer.
	 */
	private void buscarProduto() throws Exception
	{
		try
		{
			SQLiteDatabase dbConn = Apoio.getDbConn(this);
			ConectorMaterial cMaterial;
			RNCodigoDeBarras bCodigoBarras;
			CodigoDeBarras codigoBarras;

			cMaterial = new ConectorMaterial();

			if(lblCodigoDigitado.getText().toString().equals(""))
			{
				DialogAlerta.show(this, "Digite o código do produto.", "Atenção", "OK");
			}
			else
			{
				_materialDigitado = cMaterial.retornaMaterial(dbConn, lblCodigoDigitado.getText().toString());

				if(_materialDigitado == null)
				{
					bCodigoBarras = new RNCodigoDeBarras();

					// sem material com esse codigo, tenta pelo codigo de barras
					codigoBarras = bCodigoBarras.retornaCodigoDeBarras(this, lblCodigoDigitado.getText().toString());

					// The barcode lookup reports no match through an empty sDsCodigoBarras, which
					// is answered with "not found".
					if(codigoBarras.sDsCodigoBarras.equals(""))
					{
						DialogAlerta.show(this, "Produto não encontrado.", "Atenção", "OK");
					}
					else
					{
						// A barcode hit is resolved to its material by the numeric id stored with
						// the barcode.
						_materialDigitado = cMaterial.retornaMaterialId(dbConn, codigoBarras.iNrId);

						if(_materialDigitado == null)
						{
							DialogAlerta.show(this, "Produto não encontrado.", "Atenção", "OK");
						}
						else
						{
							new DialogAlerta().show(this, "Confirma adicionar o produto " + _materialDigitado.getDescNome() + "?",
							   "Atenção", "Sim", "Não", 11);
						}
					}
				}
				else
				{
					new DialogAlerta().show(this, "Confirma adicionar o produto " + _materialDigitado.getDescNome() + "?",
					   "Atenção", "Sim", "Não", 11);
				}
			}
		}
		finally
		{
			Apoio.closeDb();
		}
	}

	/**
	 * Payment starts with a lock-creation task, not by opening the payment screen directly.
	 */
	private void chamaTelaPagamento() throws Exception
	{
		new TaskCriaLockPagamento(this).execute();
	}

	/**
	 * Caps the typed code at 14 characters. At 13 characters one more digit is accepted, and at 14
	 * further digits are ignored.
	 */
	private void incrementaCodigoDigitado(String sNumero) throws Exception
	{
		if(lblCodigoDigitado.getText().length() < 14)
		{
			lblCodigoDigitado.setText(lblCodigoDigitado.getText().toString() + sNumero);
		}
	}

	/**
	 * Handles taps from three lists: the drawer menu, the print-profile popup list and, in the
	 * final else, the product grid.
	 */
	@Override public void onItemClick(AdapterView<?> adapterView, View view, int iPosicao, long bid)
	{
		try
		{
			if(adapterView.getId() == R.id.lstMenu)
			{
				int iTipoMenu = _arrMenus.get(iPosicao).getNumero();

				// The drawer is closed before the action runs, so any dialog or screen opens over
				// the menu grid.
				drawerLayout.closeDrawer(lstMenu);

				if(iTipoMenu == 1) // enviar
				{
					if(Apoio.retornaMapaProdutos().isEmpty())
					{
						DialogAlerta.show(this, "Não existe produtos para serem enviados!", "Atenção", "OK");
					}
					else
					{
						startActivityForResult(new Intent(this, FrmPedido.class), R.layout.frm_conferir);
					}
				}
				else if(iTipoMenu == 2) // trocar ticket
				{
					boolean bPodeContinuar = false;

					// With comanda type "3", leaving the table is blocked while unsent items
					// remain in the order map.
					if(Apoio.getTipoComanda().equals("3") && !Apoio.retornaMapaProdutos().isEmpty())
					{
						DialogAlerta.show(this, "Existem itens que não foram enviados!", "Atenção", "OK");
					}
					else
					{
						bPodeContinuar = true;
					}

					if(bPodeContinuar)
					{
						// With NFC enabled and type "4", the screen simply finishes, instead of
						// opening FrmTicket with screen mode 2.
						if(Apoio.bHabilitaNFC && Apoio.getTipoComanda().equals("4"))
						{
							finish();
						}
						else
						{
							Intent intent = new Intent(this, FrmTicket.class);
							intent.putExtra("tela", 2);
							startActivityForResult(intent, R.layout.frm_ticket);
						}
					}
				}
				else if(iTipoMenu == 3) // ver subticket
				{
					startActivityForResult(new Intent(this, FrmSubticket.class), R.layout.frm_subticket);
				}
				else if(iTipoMenu == 4) // combos
				{

					chamaCombo();
				}
				else if(iTipoMenu == 5) // PRECONTA
				{
					new FrmOpcoesAsyncTask(this, 5).execute();
				}
				else if(iTipoMenu == 6) // CANCELAR
				{
					// When item cancellation is not allowed, dialog 2 offers a password prompt. A
					// Yes opens popupSenha, whose OK button runs the permission task.
					if(!Apoio.bCancelarItemDeVenda)
					{
						new DialogAlerta().show(this,
						   "Cancelamento de itens bloqueado. Deseja solicitar a senha para cancelamento?", "Atenção", "Sim",
						   "Não", 2);
					}
					else
					{
						new FrmOpcoesAsyncTask(this, 6).execute();
					}
				}
				else if(iTipoMenu == 7) // TRANSFERÊNCIA
				{
					// Same pattern for transfers, through dialog 3 and popupSenhaTransferencia.
					if(!Apoio.bTransferirItemDeVenda)
					{
						new DialogAlerta().show(this,
						   "Transferencia de itens bloqueado. Deseja solicitar a senha para transferencia?", "Atenção", "Sim",
						   "Não", 3);
					}
					else
					{
						new FrmOpcoesAsyncTask(this, 7).execute();
					}
				}
				else if(iTipoMenu == 8) // perfil de IMPRESSÃO
				{
					popupImpressao();
				}
				else if(iTipoMenu == 9) //LOCAL DE ENTREGA
				{
					startActivityForResult(new Intent(this, FrmLocalEntrega.class), R.layout.frm_local_entrega);
				}
				else if(iTipoMenu == 10) // LOGIN
				{
					// Both texts open dialog 10, and a Yes always ends the screen with result 2.
					// Only the wording warns that the nickname will be lost.
					if(!Apoio.getInfoControle().getApelido().equals(""))
					{
						new DialogAlerta().show(this,
						   "Se você efetuar esta ação o apelido informado será perdido, deseja continuar?", "Atenção", "Sim",
						   "Não", 10);
					}
					else
					{
						new DialogAlerta().show(this, "Deseja realmente sair?", "Atenção", "Sim", "Não", 10);
					}
				}
				else if(iTipoMenu == 12) // DIGITAR Mesa
				{
					boolean bPodeContinuar = false;

					// Same unsent-items rule as entry 2, then FrmTicket opens with screen mode 3.
					if(Apoio.getTipoComanda().equals("3") && !Apoio.retornaMapaProdutos().isEmpty())
					{
						DialogAlerta.show(this, "Existem itens que não foram enviados!", "Atenção", "OK");
					}
					else
					{
						bPodeContinuar = true;
					}

					if(bPodeContinuar)
					{
						Intent intent = new Intent(this, FrmTicket.class);
						intent.putExtra("tela", 3);
						startActivityForResult(intent, R.layout.frm_ticket);
					}
				}
				else if(iTipoMenu == 13) // APELIDO
				{
					chamaTelaApelido();
				}
				else if(iTipoMenu == 16) // PAGAMENTO
				{
					// Payment requires the receive-account permission flag.
					if(Apoio.bPodeReceberConta == false)
					{
						DialogAlerta.show(this, "Sem acesso ao recebimento de conta.", "Atenção", "OK");
					}
					else
					{
						chamaTelaPagamento();
					}
				}
				else if(iTipoMenu == 17) //CANCELAR PAGAMENTO
				{
					new FrmOpcoesAsyncTask(this, 17).execute();
				}
				else if(iTipoMenu == 18) //MARCHA
				{
					new FrmOpcoesAsyncTask(this, 18).execute();
				}
				else if(iTipoMenu == 23) //TROCAR FICHA
				{
					chamaTelaTrocarFicha();
				}
				else if(iTipoMenu == 22) //COMPROVANTES
				{
					startActivity(null);
				}
			}
			else if(adapterView.getId() == R.id.FrmlstImpressao)
			{
				salvaPerfilImpressao(iPosicao);
			}
			else
			{
				// Grid tap. Classes push a level, combos open FrmCombinar for that combo, and
				// materials with a non-empty code go through the combo-slot check before being
				// sold.
				Material material = _arrProdutos.get(iPosicao);

				if(material.getClasse())
				{
					_iClasse = material.getNrId();

					// Colours are captured only when leaving the root, so every deeper level keeps
					// the colours of the first class tapped.
					if(_arrRetornoTela.size() - 1 == 0) // nr 0 é a classe pai, chama o layout completo normal
					{
						_iUltimaCorBotao = material.getCorBotao();
						_iUltimaCorLetra = material.getCorLetra();
					}

					cmdVoltar.setVisibility(View.VISIBLE);
					_arrRetornoTela.add(_iClasse);

					carregaListaProdutos();
				}
				else if(material.getCombo())
				{
					InfoControle infoPassagem = Apoio.getInfoControle();

					infoPassagem.setComboSelecionada(material.getNrId());
					infoPassagem.setDescricaoComboSeleciona(material.getDescNome());

					startActivityForResult(new Intent(this, FrmCombinar.class), R.layout.frm_combinar);
				}
				else if(!material.getCdMaterial().equals(""))
				{
					_materialDigitado = material;

					// When a combo slot matches, materialExisteParaCombo has already opened dialog
					// 14 and the sale waits for that answer. Otherwise a combo-only product is
					// refused and any other product is sold.
					if(!materialExisteParaCombo(material.getNrId()))
					{
						if(material.bVendeNoCombo)
						{
							DialogAlerta.show(this, "Este produto só pode ser vendido dentro de um combo!", "Atenção", "OK");
						}
						else
						{
							adicionaProduto(material.getCdMaterial());
						}
					}
				}
			}
		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(erro), "Atenção", "OK");
		}
	}

	/**
	 * Back pops one class level. At the root it does nothing and never calls the superclass, so
	 * the Back key does not leave this screen.
	 */
	@Override public void onBackPressed()
	{
		try
		{
			if((_arrRetornoTela.size() - 1) > 0)
			{
				_arrRetornoTela.remove(_arrRetornoTela.size() - 1);
				_iClasse = _arrRetornoTela.get(_arrRetornoTela.size() - 1);

				if((_arrRetornoTela.size() - 1) == 0) // nr 0 é a classe pai, chama o layout completo normal
				{
					cmdVoltar.setVisibility(View.INVISIBLE);
					_iUltimaCorBotao = 0;
					_iUltimaCorLetra = 0;
				}

				carregaListaProdutos();
			}
		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(erro), "Atenção", "OK");
		}
	}

	/**
	 * Branches first on request code for the scanner, name search, fraction and payment screens.
	 * Every other screen is handled by its result code.
	 */
	@Override protected void onActivityResult(int requestCode, int iOpcao, Intent Intencao)
	{
		InfoControle infoPassagem = Apoio.getInfoControle();

		try
		{
			if(requestCode == QR_CODE)
			{
				if(iOpcao == Activity.RESULT_OK)
				{
					String sQrCode;

					// The scanned text is trimmed, placed in the code label and then goes through
					// the same lookup as typed codes.
					sQrCode = Intencao.getStringExtra("SCAN_RESULT").trim();

					lblCodigoDigitado.setText(sQrCode);
					buscarProduto();
				}
				else
				{
					DialogAlerta.show(this, "Não foi possível obter o código do produto!", "Atenção", "OK");
				}
			}
			else if(requestCode == R.layout.frm_busca_nome)
			{
				// The name search returns its choice through Apoio.sCodigoParametro. A null choice
				// or one with an empty code is ignored.
				if(Apoio.sCodigoParametro != null && !Apoio.sCodigoParametro.getCdMaterial().equals(""))
				{
					_materialDigitado = Apoio.sCodigoParametro;

					if(!materialExisteParaCombo(Apoio.sCodigoParametro.getNrId()))
					{
						if(_materialDigitado.bVendeNoCombo)
						{
							DialogAlerta.show(this, "Este produto só pode ser vendido dentro de um combo!", "Atenção", "OK");

							// Both pending fields are cleared when the product is refused, so
							// neither can leak into a later sale.
							_materialDigitado = null;
							Apoio.sCodigoParametro = null;
						}
						else
						{
							adicionaProduto(Apoio.sCodigoParametro.getCdMaterial());
						}
					}
				}
			}
			else if(requestCode == R.layout.frm_fracionado)
			{
				carregaDadosBarra();
			}
			else if(requestCode == R.layout.frm_pagamento)
			{
				// The payment screen ends this one with result 5 only when nothing is left to
				// receive and the close-account setting is "1" or "2".
				if((infoPassagem.getFaltaReceber() == 0d) && (Apoio.getEncerrarConta().equals("1") || Apoio.getEncerrarConta().equals("2")))
				{
					Apoio.finalizaActivity(this, 5);
				}
			}
			else
			{
				// Every other returning screen first resets the bar text to white; _bCor is left
				// as it was.
				lblDescUltimoVendido.setTextColor(Color.WHITE);
				lblQuantidadeProduto.setTextColor(Color.WHITE);
				lblLetraQtde.setTextColor(Color.WHITE);

				// Result 9 ends this screen with result 9 when login is required, and otherwise
				// only redraws the bar. The early return skips the remaining checks.
				if(iOpcao == 9)
				{
					if(Apoio.getSolicitaLogin().equals("1"))
					{
						Apoio.finalizaActivity(this, 9);
					}
					else
					{
						carregaDadosBarra();
					}

					return;
				}
				else if(iOpcao == 10)
				{
					lblTitulo.setText(Apoio.getDescMesaTitulo());
					carregaDadosBarra();
				}
				else if(iOpcao == 5)
				{
					// Results 5, 1, 2, 3 and 6 are passed on through Apoio.finalizaActivity with
					// the same code.
					Apoio.finalizaActivity(this, 5);
				}
				else if(iOpcao == 1)
				{
					Apoio.finalizaActivity(this, iOpcao);
				}
				else if(iOpcao == 2)
				{
					Apoio.finalizaActivity(this, 2);
				}
				else if(iOpcao == 3)
				{
					Apoio.finalizaActivity(this, 3);
				}
				else if(iOpcao == 8)
				{
					lblTitulo.setText(Apoio.getDescMesaTitulo());
					carregaDadosBarra();
				}
				else if(iOpcao == 6)
				{
					Apoio.finalizaActivity(this, 6);
				}
				else if(iOpcao == 4)
				{
					carregaDadosBarra();
				}
				else if(iOpcao == 12)
				{
					// Result 12 shows the nickname row and confirms it. Any unlisted result just
					// redraws the bar.
					carregaApelidoMesa();
					DialogAlerta.show(this, "Apelido informado com sucesso!", "Atenção", "OK");
				}
				else
				{
					carregaDadosBarra();
				}
			}
		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(erro), "Atenção", "OK");
		}
	}

	/**
	 * Shows the nickname row only when InfoControle holds a non-empty nickname.
	 */
	private void carregaApelidoMesa() throws Exception
	{
		InfoControle infoPassagem = Apoio.getInfoControle();
		String sApelido = infoPassagem.getApelido();

		if(!sApelido.isEmpty())
		{
			lnlApelido.setVisibility(View.VISIBLE);
			lblApelido.setText(sApelido);
		}
		else
		{
			lnlApelido.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the code of the chosen row as the print profile and persists it under
	 * "perfilimpressao" in the private "preferencias" file. commit writes it synchronously.
	 * Picking row 0 stores the code of the blank entry.
	 */
	public void salvaPerfilImpressao(int iPosicao)
	{
		String sPerfilImpressaoNome = "preferencias";
		SharedPreferences prefsPerfilImpressao = getSharedPreferences(sPerfilImpressaoNome, MODE_PRIVATE);
		SharedPreferences.Editor editorPerImp = prefsPerfilImpressao.edit();
		ComboInfo combo = _arrPerfilDeImpressao.get(iPosicao);

		Apoio.setPerfilImpressao(combo.getCodigo());

		editorPerImp.putString("perfilimpressao", Apoio.getPerfilImpressao());
		editorPerImp.commit();

		dlgImp.dismiss();
	}

	/**
	 * Inflates the profile list, shows it in a dialog and then fills and attaches its adapter. Any
	 * error is logged and shown here rather than passed to the caller.
	 */
	public void popupImpressao()
	{
		try
		{
			LayoutInflater layoutInflater;
			View lstImpressaoView;
			LinearLayout.LayoutParams layoutParamsImpressao;

			layoutInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			lstImpressaoView = layoutInflater.inflate(R.layout.lst_impressao, null);
			lstImpressao = (ListView)lstImpressaoView.findViewById(R.id.FrmlstImpressao);

			dlgImp = new Dialog(this);
			dlgImp.setTitle("PERFIL DE IMPRESSÃO");
			layoutParamsImpressao = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			   LinearLayout.LayoutParams.WRAP_CONTENT);
			dlgImp.setContentView(lstImpressaoView, layoutParamsImpressao);
			dlgImp.show();

			carregaListaPerfilImpressao(lstImpressaoView);

			lstImpressao.setOnItemClickListener(this);
			lstImpressao.setAdapter(_adapterPerfilImpressao);

		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Oblevex.localErro(FrmCardapio.class, erro), "Atenção", "OK");
		}

	}

	/**
	 * Clears the rows, adds the blank first entry and appends one row per profile for the current
	 * comanda type. For example, two stored profiles give three rows.
	 */
	public void carregaListaPerfilImpressao(View lstImpressaoView) throws Exception
	{
		ConectorPerfilImpressao bPerfilImpressao;
		ArrayList<PerfilImpressao> arrPerfilImpressao;

		try
		{
			SQLiteDatabase dbConn = Apoio.getDbConn(this);
			bPerfilImpressao = new ConectorPerfilImpressao();

			_arrPerfilDeImpressao.clear();

			arrPerfilImpressao = bPerfilImpressao.retornaPerfisImpressao(dbConn, Apoio.getTipoComanda());

			ComboInfo infoPerfil = new ComboInfo("", "");

			_arrPerfilDeImpressao.add(infoPerfil);

			for(PerfilImpressao perfilAtu: arrPerfilImpressao)
			{
				ComboInfo combo1 = new ComboInfo(perfilAtu.getDescricaoPerfil(), String.valueOf(perfilAtu.getIdPerfil()));
				_arrPerfilDeImpressao.add(combo1);
			}

			_adapterPerfilImpressao = new AdapterPerfilImpresao(lstImpressaoView.getContext(), _arrPerfilDeImpressao);
		}
		finally
		{
			Apoio.closeDb();
		}
	}

	/**
	 * iTipoDialogo is matched against the id passed as the last argument of DialogAlerta.show
	 * (10, 11, 14, 2, 3). iBotaoPressionado is matched against the DialogInterface button constants.
	 */
	@Override public void onDialogClick(DialogInterface dialog, int iBotaoPressionado, int iTipoDialogo)
	{
		try
		{
			if(iTipoDialogo == 10)
			{
				if(iBotaoPressionado == DialogInterface.BUTTON_POSITIVE)
				{
					Apoio.finalizaActivity(this, 2);
				}
			}
			else if(iTipoDialogo == 11)
			{
				if(iBotaoPressionado == DialogInterface.BUTTON_POSITIVE)
				{
					// A confirmed combo opens FrmCombinar for it, and the typed code and pending
					// material are then cleared.
					if(_materialDigitado.getCombo())
					{
						InfoControle infoPassagem = Apoio.getInfoControle();

						infoPassagem.setComboSelecionada(_materialDigitado.getNrId());
						infoPassagem.setDescricaoComboSeleciona(_materialDigitado.getDescNome());

						startActivityForResult(new Intent(this, FrmCombinar.class), R.layout.frm_combinar);

						lblCodigoDigitado.setText("");
						_materialDigitado = null;
					}
					else
					{
						// If the material fits a combo slot, dialog 14 is now open and
						// _materialDigitado is deliberately kept for its answer. It is cleared
						// only when no slot matched.
						if(!materialExisteParaCombo(_materialDigitado.getNrId()))
						{
							if(_materialDigitado.bVendeNoCombo)
							{
								DialogAlerta.show(this, "Este produto só pode ser vendido dentro de um combo!", "Atenção", "OK");
							}
							else
							{
								adicionaProduto(_materialDigitado.getCdMaterial());
							}

							_materialDigitado = null;
							lblCodigoDigitado.setText("");
						}
					}
				}
			}
			else if(iTipoDialogo == 14)
			{
				// Yes keeps the slot fields, so adicionaProduto makes a rodízio line. No clears
				// the combo id; a combo-only product is then refused, and any other product is
				// sold as a normal line.
				if(iBotaoPressionado != DialogInterface.BUTTON_POSITIVE)
				{
					_iComboRodizioSelecionado = -1;
					_materialSlotCombo = null;

					if(_materialDigitado.bVendeNoCombo)
					{
						DialogAlerta.show(this, "Produto só pode ser vendido dentro de um combo!", "Atenção", "OK");
						return;
					}
				}

				adicionaProduto(_materialDigitado.getCdMaterial());
			}
			else if(iTipoDialogo == 2)
			{
				if(iBotaoPressionado == DialogInterface.BUTTON_POSITIVE)
				{
					popupSenha();
				}
			}
			else if(iTipoDialogo == 3)
			{
				if(iBotaoPressionado == DialogInterface.BUTTON_POSITIVE)
				{
					popupSenhaTransferencia();
				}
			}
		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Oblevex.localErro(FrmCardapio.class, erro), "Atenção", "OK");
		}
	}

	@Override public void onCheckedChanged(CompoundButton compoundButton, boolean bValor)
	{
		try
		{
			if(compoundButton == switchMarcha)
			{
				Apoio.getInfoControle().setMarchar(bValor);
			}
		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, erro), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Oblevex.localErro(FrmCardapio.class, erro), "Atenção", "OK");
		}
	}

	/**
	 * Scans the account's combo products for one whose combo accepts this material id. It then
	 * walks that combo's slots, skipping full ones, and matches by class hierarchy link or by
	 * equal material code. The first match records the combo, slot and slot entry, opens dialog 14
	 * and returns true. Slot matching uses _materialDigitado, so callers set it beforehand.
	 */
	private boolean materialExisteParaCombo(int iMaterialId) throws Exception
	{
		try
		{
			boolean bExiste = false;
			ArrayList<Material> materialCombo;
			ArrayList<ProdutoVendido> produtos = Apoio.getInfoControle().getProdutoConta();

			// The database is only opened when the account has products. The finally block closes
			// the shared connection in either case.
			if(produtos != null && produtos.size() > 0)
			{
				SQLiteDatabase dbConn = Apoio.getDbConn(this);
				ConectorCombo cCombo = new ConectorCombo();

				for(ProdutoVendido produto: produtos)
				{
					if(bExiste)
					{
						break;
					}

					if(produto.getCombo())
					{
						if(cCombo.materialParaRodizio(dbConn, iMaterialId, produto.getComboID()))
						{
							ConectorHierarquia cHierarquia = new ConectorHierarquia();
							materialCombo = produto.getComboClasses();

							for(Material classeCombo: materialCombo)
							{
								// A slot whose count has reached its maximum is skipped; for
								// example, a count of 2 with a maximum of 2 is full.
								if(classeCombo.getQuantidadeClasseCombo() >= classeCombo.getNrQuantidadeMaxima())
								{
									continue;
								}

								if(classeCombo.getClasse())
								{
									if(cHierarquia.verificaExistanciaVinculo(dbConn, classeCombo.getNrId(), _materialDigitado.getCdMaterial()))
									{
										_iComboRodizioSelecionado = produto.getItemId();
										_iComboRodizioSlotSelecionado = classeCombo.getItemId();
										_materialSlotCombo = classeCombo;
										bExiste = true;

										new DialogAlerta().show(this,
										   "Deseja adicionar este material no combo " + produto.getDescricao() + "?", "Atenção",
										   "Sim", "Não", 14);
										// This break leaves the slot loop, and the bExiste check
										// at the top of the product loop stops the outer loop too.
										break;
									}
								}
								else
								{
									if(classeCombo.getCdMaterial().equals(_materialDigitado.getCdMaterial()))
									{
										_iComboRodizioSelecionado = produto.getItemId();
										_iComboRodizioSlotSelecionado = classeCombo.getItemId();
										_materialSlotCombo = classeCombo;

										bExiste = true;

										new DialogAlerta().show(this,
										   "Deseja adicionar este material no combo " + produto.getDescricao() + "?", "Atenção",
										   "Sim", "Não", 14);
										break;
									}
								}
							}
						}
					}
				}
			}

			return bExiste;
		}
		finally
		{
			Apoio.closeDb();
		}
	}

	/**
	 * Starts the scanner on camera 0 accepting every one-dimensional format plus QR, with no
	 * prompt or beep, using FrmBarScanner as the capture screen. The result arrives in
	 * onActivityResult under QR_CODE.
	 */
	private void fazLeituraQRCode()  throws Exception
	{
		final ScanOptions scanOptions;
		Collection<String> ocrTypes = new ArrayList<String>();

		scanOptions = new ScanOptions();

		ocrTypes.addAll(ScanOptions.ONE_D_CODE_TYPES);
		ocrTypes.add("QR_CODE");
		scanOptions.setDesiredBarcodeFormats(ocrTypes);
		scanOptions.setPrompt("");
		scanOptions.setCameraId(0);
		scanOptions.setBeepEnabled(false);
		scanOptions.setBarcodeImageEnabled(true);
		scanOptions.setCaptureActivity(FrmBarScanner.class);
		startActivityForResult(scanOptions.createScanIntent(this), QR_CODE);
	}

	/**
	 * Builds a fixed 600 by 200 password popup that cannot be cancelled, so only its two buttons
	 * close it. OK triggers the cancellation permission check.
	 */
	public void popupSenha() throws Exception
	{
		LayoutInflater layoutInflater;
		View lstSenhaView;
		LinearLayout.LayoutParams layoutParamsSenha;

		layoutInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		lstSenhaView = layoutInflater.inflate(R.layout.lst_senha, null);
		txtSenha = (EditText)lstSenhaView.findViewById(R.id.txtSenha);
		cmdOkSenha = (Button)lstSenhaView.findViewById(R.id.cmdOkSenha);
		cmdSairSenha = (Button)lstSenhaView.findViewById(R.id.cmdVoltarSenha);

		cmdOkSenha.setOnClickListener(this);
		cmdOkSenha.setTag(0);
		cmdSairSenha.setOnClickListener(this);
		cmdSairSenha.setTag(0);

		dlgSenhaTicket = new Dialog(this);
		dlgSenhaTicket.setTitle("Digite a senha");
		layoutParamsSenha = new LinearLayout.LayoutParams(600, 200);
		dlgSenhaTicket.setContentView(lstSenhaView, layoutParamsSenha);
		dlgSenhaTicket.setCancelable(false);
		dlgSenhaTicket.show();
	}

	/**
	 * Uses the same layout as popupSenha, but its OK button is held in cmdOkSenhaTransferencia, so
	 * onClick starts the transfer permission check instead.
	 */
	public void popupSenhaTransferencia() throws Exception
	{
		LayoutInflater layoutInflater;
		View lstSenhaView;
		LinearLayout.LayoutParams layoutParamsSenha;

		layoutInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		lstSenhaView = layoutInflater.inflate(R.layout.lst_senha, null);
		txtSenha = (EditText)lstSenhaView.findViewById(R.id.txtSenha);
		cmdOkSenhaTransferencia = (Button)lstSenhaView.findViewById(R.id.cmdOkSenha);
		cmdSairSenha = (Button)lstSenhaView.findViewById(R.id.cmdVoltarSenha);

		cmdOkSenhaTransferencia.setOnClickListener(this);
		cmdOkSenhaTransferencia.setTag(0);
		cmdSairSenha.setOnClickListener(this);
		cmdSairSenha.setTag(0);

		dlgSenhaTicket = new Dialog(this);
		dlgSenhaTicket.setTitle("Digite a senha");
		layoutParamsSenha = new LinearLayout.LayoutParams(600, 200);
		dlgSenhaTicket.setContentView(lstSenhaView, layoutParamsSenha);
		dlgSenhaTicket.setCancelable(false);
		dlgSenhaTicket.show();
	}

	/**
	 * When no REST address is configured, the whole application process is restarted through
	 * ProcessPhoenix. The broad Throwable catch keeps this check from ending the screen.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		try
		{
			if (Apoio.getEnderecoRest().equals("")){
				ProcessPhoenix.triggerRebirth(MyApplication.getAppContext());
			}

		}
		catch(Throwable e)
		{
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(getClass(), e), getString(R.string.atencao), getString(R.string.ok));
		}
	}

	private void chamaTelaApelido() throws Exception
	{
		DlgApelido dlg = new DlgApelido(this, this);
		dlg.show();
	}

	/**
	 * The dialog is kept in a field because onReceiveData dismisses it after the swap is
	 * confirmed.
	 */
	private void chamaTelaTrocarFicha() throws Exception
	{
		dlgTrocaFicha = new DlgTrocaFicha(this, this);
		dlgTrocaFicha.show();
	}

	/**
	 * Receives results from tasks and dialogs, identified by their class. On failure,
	 * parameters[0] holds a message string, and an empty message shows nothing.
	 */
	@Override public void onReceiveData(Class classe, int iOperation, boolean bSuccess, Object... parameters)
	{
		super.onReceiveData(classe, iOperation, bSuccess, parameters);
		try
		{
			if(classe == TaskEnviaApelido.class)
			{
				if(bSuccess)
				{
					new AlertaPadrao(this, null).abreDialogoPadrao("Apelido informado com sucesso!", getString(R.string.atencao));
				}
				else
				{
					if(!((String)parameters[0]).equals(""))
					{
						new AlertaPadrao(this, null).abreDialogoPadrao((String)parameters[0], getString(R.string.atencao));
					}
				}
			}
			else if(classe == DlgTrocaFicha.class)
			{
				// DlgTrocaFicha passes the question text, and the resulting confirmation dialog is
				// remembered for matching its answer.
				dlgConfirmaTrocarFicha = new AlertaPadrao(this, this).abreDialogoPergunta(parameters[0].toString(), "Atenção");
			}
			else if(classe == AlertaPadrao.class)
			{
				// AlertaPadrao reports the button code and its dialog. Only code 2 on the ficha
				// confirmation starts the swap task and closes DlgTrocaFicha.
				int iBotaoPressionado = (int)parameters[0];
				AlertDialog dlgAtu = (AlertDialog)parameters[1];

				if(dlgAtu == dlgConfirmaTrocarFicha)
				{
					if(iBotaoPressionado == 2)
					{
						new TaskTrocaFicha(this, this).execute();
						dlgTrocaFicha.dismiss();
					}
				}
			}

			// Checked separately from the chain above, so the swap task's result ends this screen
			// on success.
			if(classe == TaskTrocaFicha.class)
			{
				if(bSuccess)
				{
					finish();
				}
				else
				{
					if(!((String)parameters[0]).equals(""))
					{
						new AlertaPadrao(this, null).abreDialogoPadrao((String)parameters[0], getString(R.string.atencao));
					}
				}
			}

		}
		catch(Exception erro)
		{
			LogTrace.escreve(Oblevex.localErro(getClass(), erro), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
			new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), erro), getString(R.string.atencao));
		}

	}

}
