/*
 * Order review screen. It lists the products held in the shared product map from Apoio, grouped
 * and sorted by comanda type, and lets the user change quantities, delete items, add observations
 * and mark items; it sends the order after confirmation. Row views carry their map key in their
 * tag, so onClick parses the tag, addresses the map directly, and then rebuilds the list or the
 * total. The fractional-quantity and observation screens return through onActivityResult, which
 * reloads the view, while other request codes pass result 9 or RESULT_FIRST_USER on to this
 * screen's caller. A password dialog built in popupSenhaImpressaoNovamente reuses onClick for its
 * buttons before a ticket is reprinted.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterPedido;
import oblevex.pksfalcao40.pedmais.tasks.FrmPedidoAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskImpressaoTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;
import oblevex.pksfalcao40.pedmais.util.ProdutoPedidoComparator;
import oblevex.pksfalcao40.pedmais.util.ProdutoPedidoComparatorSubTicket;

/**
 * A single instance handles clicks from its own buttons and list rows, DialogAlerta button
 * callbacks, and item switch changes.
 */
public class FrmPedido extends Activity implements View.OnClickListener, OnDialogAlertaListener, CompoundButton.OnCheckedChangeListener {
	
	//Contantes do OnClickListener
	private static final int DEF_FUNCAO_ENVIO = 0;

	/**
	 * Replaced on every carregaLista call. Quantity edits only call notifyDataSetChanged, because
	 * the list it was given holds the same ProdutoPedido objects as the map.
	 */
	private AdapterPedido _adapterPedido = null;
	private ListView lstPedido = null;
	private Button cmdEnviarPedido = null;
	private Button cmdVoltar = null;
	private TextView lblTitulo = null;
	private TextView lblTotal = null;
	private TextView lblApelido = null;
	private LinearLayout lnlLocalEntrega = null;
	private LinearLayout lnlApelido = null;
	private EditText txtLocalEntrega = null;
	private TextView lblLocalEntrega = null;
	/**
	 * These four are set only when popupSenhaImpressaoNovamente builds the password dialog. Until
	 * then they are null, so onClick's identity checks against them never match.
	 */
	private Button cmdOkSenha = null;
	private Button cmdSairSenha = null;
	private EditText txtSenha = null;
	private Dialog dlgSenhaTicket;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.frm_conferir);
			// iniciaControles must run before carregaDados, which writes to the views it looks up.
			// Any exception is logged and shown, and the screen stays open.
			iniciaControles();
			carregaDados();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}
	
	public void iniciaControles() throws Exception {
		cmdEnviarPedido = (Button) findViewById(R.id.cmdEnviar);
		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		lstPedido = (ListView) findViewById(R.id.lstPedido);
		lblTitulo = (TextView) findViewById(R.id.lblTitulo);
		lblTotal = (TextView) findViewById(R.id.lblTotalPedido);
		lnlLocalEntrega = (LinearLayout) findViewById(R.id.lnlLocalEntrega);
		txtLocalEntrega = (EditText) findViewById(R.id.txtLocalDeEntrega);
		lblLocalEntrega = (TextView) findViewById(R.id.lblLocalEntrega);
		lnlApelido = (LinearLayout) findViewById(R.id.lnlApelido);
		lblApelido = (TextView) findViewById(R.id.lblApelido);
		cmdVoltar.setOnClickListener(this);
		cmdEnviarPedido.setOnClickListener(this);
		lblTitulo.setText(Apoio.getDescMesaTitulo());
	}

	public void carregaDados() throws Exception {

		Apoio.atualizaMapaDeProdutos();
		Apoio.getInfoControle().setUltimoProdutoVendido(null);

		carregaApelidoMesa();
		carregaLista();
		defineTotalPedido();

		// The delivery-place panel appears only for comanda type "4" with suspended sending
		// enabled. Its text is read when sending is confirmed in onDialogClick.
		if (Apoio.getUsaEnvioSuspenso() && Apoio.getTipoComanda().equals("4")) {
			lblLocalEntrega.setText(Apoio.getNomeLocalEntrega());
			// The type is compared upper-cased: "NUMERO" gets a numeric keyboard, while "TEXTO"
			// and any other value get plain text.
			if (Apoio.getTipoDeLocalEntrega().toUpperCase(Locale.getDefault()).equals("TEXTO")) {
				txtLocalEntrega.setInputType(InputType.TYPE_CLASS_TEXT);

			} else if (Apoio.getTipoDeLocalEntrega().toUpperCase(Locale.getDefault()).equals("NUMERO")) {

				txtLocalEntrega.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				txtLocalEntrega.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			lnlLocalEntrega.setVisibility(View.VISIBLE);

		} else {
			lnlLocalEntrega.setVisibility(View.GONE);
		}
	}

	private void carregaApelidoMesa() throws Exception {
		String strApelido;

		strApelido = Apoio.getInfoControle().getApelido();
		// An empty nickname hides the row; a null one would throw here.
		if (!strApelido.isEmpty()) {
			lnlApelido.setVisibility(View.VISIBLE);
			lblApelido.setText(strApelido);
		} else {
			lnlApelido.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("rawtypes")
	private void defineTotalPedido() throws Exception {
		double nTotal;

		nTotal = 0;
		// Sums getTotal over every product in the map. For example, totals 12.50 and 7.50 give
		// 20.00, and an empty map gives 0.
		for (Object key : Apoio.retornaMapaProdutos().keySet()) {
			ProdutoPedido produtoPedido = (ProdutoPedido) Apoio.retornaMapaProdutos().get(key);
			nTotal += produtoPedido.getTotal();
		}

		lblTotal.setText(Apoio.formataNumeroComMoeda(nTotal, "", 2));
	}

	public void carregaLista() throws Exception {
		int nFicha;
		ArrayList<ProdutoPedido> listaOrdenada;
		ProdutoPedido itemPedido;
		ProdutoPedidoComparator comparator;
		ProdutoPedidoComparatorSubTicket comparatorSubTicket;

		listaOrdenada = new ArrayList<ProdutoPedido>();
		// The list holds the same ProdutoPedido objects as the map, so the resets and header
		// fields set below change the map's items too.
		listaOrdenada.addAll(Apoio.retornaMapaProdutos().values());

		// Header fields are cleared on every item first, so a header from an earlier build never
		// stays on an item that no longer opens its group.
		for (ProdutoPedido p : listaOrdenada) {
			p.setDescricaoFicha("");
			p.setMostraDescricaoFicha("none");
			p.setMostraFicha(false);
			p.setMarcado(false);
		}

		if (Apoio.getTipoComanda().equals("4")) {
			comparator = new ProdutoPedidoComparator();
			Collections.sort(listaOrdenada, comparator);

			// nFicha starts at -1, so the first item always opens a group. Headers mark each
			// change between neighbours, so there is one header per ficha only if the comparator
			// keeps equal fichas together. For example, fichas 42, 42, 7 in that order give "FICHA
			// 000042" on the first item and "FICHA 000007" on the third. A non-numeric ficha
			// throws NumberFormatException into the caller's catch.
			nFicha = -1;
			for (Object o : listaOrdenada) {
				itemPedido = (ProdutoPedido) o;

				if (Integer.parseInt(itemPedido.getMesaFicha()) != nFicha) {
					itemPedido.setDescricaoFicha(String.format("FICHA %06d", Integer.parseInt(itemPedido.getMesaFicha())));
					itemPedido.setMostraDescricaoFicha("block");
					itemPedido.setMostraFicha(true);
					nFicha = Integer.parseInt(itemPedido.getMesaFicha());
				}
			}

		} else if (Apoio.getUsaSubticket() && Apoio.getTipoComanda().equals("3")) {
			comparatorSubTicket = new ProdutoPedidoComparatorSubTicket();
			Collections.sort(listaOrdenada, comparatorSubTicket);

			// Same grouping by seat number for subticket comandas. For example, seats 1, 1, 2 put
			// the subticket name followed by 1 on the first item and by 2 on the third.
			nFicha = -1;
			for (Object o : listaOrdenada) {
				itemPedido = (ProdutoPedido) o;

				if (Integer.parseInt(itemPedido.getNuAssento()) != nFicha) {
					itemPedido.setDescricaoFicha(String.format("%s %s", Apoio.getNomeSubticket(), itemPedido.getNuAssento()));
					itemPedido.setMostraDescricaoFicha("block");
					itemPedido.setMostraFicha(true);
					nFicha = Integer.parseInt(itemPedido.getNuAssento());
				}
			}

		} else {
			// For type "5", every item's ficha is overwritten with "0" in the map's own objects
			// before sorting. Neither this branch nor the default one sets headers.
			if (Apoio.getTipoComanda().equals("5")) {
				for (Object o : listaOrdenada) {
					itemPedido = (ProdutoPedido) o;
					itemPedido.setMesaFicha("0");
				}
				comparator = new ProdutoPedidoComparator();
				Collections.sort(listaOrdenada, comparator);
			} else {
				comparator = new ProdutoPedidoComparator();
				Collections.sort(listaOrdenada, comparator);
			}
		}

		_adapterPedido = new AdapterPedido(this, listaOrdenada);
		_adapterPedido.notifyDataSetChanged();
		lstPedido.setAdapter(_adapterPedido);
	}

	@Override
	public void onClick(View view) {
		try {
			int posicao;
			posicao = 0;
			// Send and back carry no numeric tag. Every other view that reaches here, including
			// the password buttons tagged 0, must have a tag that parses as an int, which is used
			// as the key into the product map.
			if (view != cmdEnviarPedido && view != cmdVoltar) {
				posicao = Integer.parseInt(view.getTag().toString());
			}

			ProdutoPedido produtoPedido;

			if (view == cmdEnviarPedido) {
				DialogAlerta dialog = new DialogAlerta();
				// DEF_FUNCAO_ENVIO comes back as tipoAcao in onDialogClick, where only the
				// positive button sends the order.
				dialog.show(this, "Deseja realmente enviar o pedido?", "Atenção", "Sim", "Não", DEF_FUNCAO_ENVIO);
			} else if (view.getId() == R.id.lblMais) {
				produtoPedido = (ProdutoPedido) Apoio.retornaMapaProdutos().get(posicao);

				// Rodízio items keep a fixed quantity, in both the plus and the minus paths.
				if (produtoPedido.getLancamentoRodizio()) {
					DialogAlerta.show(this, "Materiais do rodízio não podem ter a quantidade alterada", "Atenção", "OK");
				} else {
					// Fractional items are edited in FrmFracionado, with the item handed over
					// through InfoControle; result 11 reloads the list and total. The total is
					// also recomputed right away, before that screen returns.
					if (produtoPedido.getFracionado()) {
						Apoio.getInfoControle().setProdutoPedidoParam(produtoPedido);
						Intent intentFracionado = new Intent(this, FrmFracionado.class);
						this.startActivityForResult(intentFracionado, R.layout.frm_fracionado);
					} else {
						produtoPedido.setQuantidade(produtoPedido.getQuantidade() + 1);
						_adapterPedido.notifyDataSetChanged();
					}
					defineTotalPedido();
				}

			} else if (view.getId() == R.id.lblMenos) {
				produtoPedido = (ProdutoPedido) Apoio.retornaMapaProdutos().get(posicao);

				if (produtoPedido.getLancamentoRodizio()) {
					DialogAlerta.show(this, "Materiais do rodízio não podem ter a quantidade alterada", "Atenção", "OK");
				} else {
					if (produtoPedido.getFracionado()) {
						Apoio.getInfoControle().setProdutoPedidoParam(produtoPedido);
						Intent intentFracionado = new Intent(this, FrmFracionado.class);
						this.startActivityForResult(intentFracionado, R.layout.frm_fracionado);
					} else {
						// The quantity never drops below 1. From 3 it goes to 2; from 1 the
						// subtraction gives 0, so it is set back to 1. Removing an item takes the
						// delete icon.
						if (!((produtoPedido.getQuantidade() - 1) <= 0)) {
							produtoPedido.setQuantidade(produtoPedido.getQuantidade() - 1);
						} else {
							produtoPedido.setQuantidade(1);
						}
						_adapterPedido.notifyDataSetChanged();
					}
					defineTotalPedido();
				}

			} else if (view.getId() == R.id.imgExcluir) {
				InfoControle infoControle = Apoio.getInfoControle();
				produtoPedido = (ProdutoPedido) Apoio.retornaMapaProdutos().get(posicao);
				ProdutoPedido ultimoProdutoVendido = infoControle.getUltimoProdutoVendido();

				// A rodízio item gives back its slot quantity before it leaves the map.
				if (produtoPedido.getIndiceRodizio() > -1) {
					Apoio.removeQuantidadeRodizio(produtoPedido.getIndiceRodizio(), produtoPedido.getSlotRodizio());
				}

				Apoio.retornaMapaProdutos().remove(Integer.valueOf(posicao));
				// The last sold product is cleared when it has the same item ID as the deleted
				// one.
				if (infoControle.getUltimoProdutoVendido() != null) {
					if (ultimoProdutoVendido.getItemID() == produtoPedido.getItemID()) {
						infoControle.setUltimoProdutoVendido(null);
					}
				}

				// Deleting the last product closes the screen. Otherwise the list and total are
				// rebuilt, which also recomputes the group headers.
				if (Apoio.retornaMapaProdutos().isEmpty()) {
					finish();
				} else {
					carregaLista();
					defineTotalPedido();
				}
			} else if (view.getId() == R.id.imgObs) {
				ProdutoPedido pedido = (ProdutoPedido) Apoio.retornaMapaProdutos().get(posicao);

				Apoio.getInfoControle().setProdutoPedidoParam(pedido);

				Intent intentObs = new Intent(this, FrmObservacao.class);
				// FrmObservacao gets the item through InfoControle. Result 7 reloads the list but
				// not the total.
				this.startActivityForResult(intentObs, R.layout.frm_obs);
			} else if (view.getId() == R.id.lnlPrincipal) {
				ProdutoPedido produto = (ProdutoPedido) Apoio.retornaMapaProdutos().get(posicao);
				// Toggles the marked flag. carregaLista clears it on every rebuild.
				produto.setMarcado(!produto.isMarcado());
				_adapterPedido.notifyDataSetChanged();
			} else if (view == cmdVoltar) {
				finish();
			} else if (view == cmdOkSenha) {
				executaTaskValidacaoSenha();
			} else if (view == cmdSairSenha) {
				Apoio.iniciaAmbientePedido();
				Apoio.finalizaActivity(this, RESULT_FIRST_USER);
			}
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	private void executaTaskValidacaoSenha() throws Exception {

		// A password that is blank after trimming keeps the dialog open with a warning. Otherwise
		// the dialog closes and the trimmed text goes to TaskImpressaoTicket.
		if (txtSenha.getText().toString().trim().length() == 0) {

			DialogAlerta.show(this, "A senha não pode ficar vazia!", "Atenção", "OK");
			return;
		}
		dlgSenhaTicket.dismiss();
		new TaskImpressaoTicket(this, txtSenha.getText().toString().trim()).execute();
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which, int tipoAcao) {
		try {
			if (tipoAcao == DEF_FUNCAO_ENVIO) {
				if (which == Dialog.BUTTON_POSITIVE) {
					// The delivery-place text is stored in InfoControle before the send task
					// starts, even when its panel is hidden.
					Apoio.getInfoControle().setLocalEntrega(txtLocalEntrega.getText().toString());
					FrmPedidoAsyncTask pedidoAsyncTask = new FrmPedidoAsyncTask(this);
					pedidoAsyncTask.execute();
				}
			} else if (tipoAcao == 1) {
				if (which == Dialog.BUTTON_POSITIVE) {
					Apoio.iniciaAmbientePedido();
					Apoio.finalizaActivity(this, RESULT_FIRST_USER);
				} else {
					// A reprint asks for the password when the ticket print password setting is
					// "1".
					if (Apoio.getSenhaImpressaoTicket().equals("1")) {
						popupSenhaImpressaoNovamente();
					} else {
						new TaskImpressaoTicket(this, "").execute();
					}

				}
			}
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}

	}

	public void popupSenhaImpressaoNovamente() throws Exception {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.lst_senha, null);
		txtSenha = (EditText) layout.findViewById(R.id.txtSenha);
		
        cmdOkSenha = (Button) layout.findViewById(R.id.cmdOkSenha);
        cmdSairSenha = (Button) layout.findViewById(R.id.cmdVoltarSenha);
        cmdOkSenha.setOnClickListener(this);
        // Tags of 0 let these buttons pass the tag parse at the top of onClick.
        cmdOkSenha.setTag(0);
        cmdSairSenha.setOnClickListener(this);
        cmdSairSenha.setTag(0);
        
		// The fields are replaced on each call, so onClick's identity checks match only the
		// buttons of the latest dialog.
		dlgSenhaTicket = new Dialog(FrmPedido.this);
		dlgSenhaTicket.setTitle("Digite a senha");
		// 400 by 250 are raw pixel sizes for the layout params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 250);

		dlgSenhaTicket.setContentView(layout, params);
		// Not cancelable, so the dialog is left only through its OK or exit button.
		dlgSenhaTicket.setCancelable(false);
		dlgSenhaTicket.show();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// Request codes 1 and 10 finishing with RESULT_OK reset the order environment and
			// return 9. The CPF and payment screens' results 9 and RESULT_FIRST_USER are passed
			// straight on to this screen's caller.
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Apoio.iniciaAmbientePedido();
					Apoio.finalizaActivity(this, 9);
				}
				break;
			case 10:
				if (resultCode == RESULT_OK) {
					Apoio.iniciaAmbientePedido();
					Apoio.finalizaActivity(this, 9);
				}
				break;
			case R.layout.frm_cpf:
				if (resultCode == RESULT_FIRST_USER) {
					Apoio.finalizaActivity(this, RESULT_FIRST_USER);
				} else if (resultCode == 9) {
					Apoio.finalizaActivity(this, 9);
				}
				break;
			case R.layout.frm_pagamento:
				if (resultCode == 9) {
					Apoio.finalizaActivity(this, 9);
				}
				break;
			case R.layout.frm_fracionado:
				// Only result 11 from the fractional screen and result 7 from the observation
				// screen trigger a reload; any other result leaves the list as it was.
				if (resultCode == 11) {
					carregaLista();
					defineTotalPedido();
				}
				break;
			case R.layout.frm_obs:
				if (resultCode == 7) {
					carregaLista();
				}
				break;
			}
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// Caso o botão do item seja marchado;
			if (buttonView.getId() == R.id.switchMarcha && buttonView.isPressed()) {
				// Here the tag object itself is the map key, while onClick parses the tag's
				// string.
				ProdutoPedido produto = (ProdutoPedido) Apoio.retornaMapaProdutos().get(buttonView.getTag());
				produto.setMarchado(isChecked);
				_adapterPedido.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(FrmPedido.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}
}
