/*
 * Lets the user pick items of the current ticket to cancel. carregaListaItens takes the sale's
 * products from InfoControle and gives zero-priced combo components rows of their own. It keeps
 * the rows whose ticket code matches the current ticket and records each row's starting quantity.
 * The Cancel button asks for confirmation; onDialogClick then unmarks combo components whose
 * parent is marked, decides whether the cancellation is total, and either opens the reason picker
 * or starts FrmCancelarAsyncTask directly. Picking a reason in onItemClick starts the same task
 * with that reason's code.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.ConectorMotivoDeCancelamento;
import oblevex.conectorc8.MotivoDeCancelamento;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterCancelar;
import oblevex.pksfalcao40.pedmais.adapters.AdapterPerfilImpresao;
import oblevex.pksfalcao40.pedmais.tasks.FrmCancelarAsyncTask;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmCancelar extends Activity implements View.OnClickListener, OnDialogAlertaListener, AdapterView.OnItemClickListener {

	private TextView lblTitulo = null;
	private Button cmdCancelar = null;
	private Button cmdVoltar = null;
	private ImageView imgCheck = null;
	private ImageView imgUnCheck = null;
	private ListView lstItens = null;
	private RelativeLayout _layoutCheck = null;
	private RelativeLayout _layoutUncheck = null;
	private AdapterCancelar _adapterCancelar = null;
	private LinearLayout lnlCancelarDetalhada = null;
	private boolean bListaDetalhada = false;
	/**
	 * Request code that ties the confirmation dialog to its branch in onDialogClick.
	 */
	public int DESEJA_CANCELAR_ITENS=0;

	/**
	 * Rows that are shown and handed to the cancel task; each carregaListaItens call refills them.
	 */
	private ArrayList<ProdutoVendido> _arrProdutoVendido;

    //Motivo de cancelamento
    private Dialog dlgMotivoCancelamento;
    private ListView lstOpcoes = null;
    private ArrayList<ComboInfo> arrMotivosCancelamento = null;
    private AdapterPerfilImpresao adapterMotivoDeCancelamento = null;
    /**
     * Worked out again on each confirm.
     */
    private boolean bCancelamentoTotal = true;
    // Each row's quantity as the sale holds it, before "-" lowers it.
    private HashMap<ProdutoVendido, Double> _hashQuantidades = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cancelar);
		iniciaControles();
		// Data is loaded only when the application consistency check passes; otherwise the title
		// and list are left unset.
		if (Apoio.verificaConsistenciaAplicacao(this))
			carregaDados();
	}

	public void iniciaControles() {
		lblTitulo = (TextView) findViewById(R.id.lblTitulo);
		cmdCancelar = (Button) findViewById(R.id.cmdCancelar);
		cmdCancelar.setOnClickListener(this);
		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		cmdVoltar.setOnClickListener(this);
		lstItens = (ListView) findViewById(R.id.lstItens);
		_layoutCheck = (RelativeLayout) findViewById(R.id.relativeCheck);
		_layoutCheck.setOnClickListener(this);
		_layoutUncheck = (RelativeLayout) findViewById(R.id.relativeUncheck);
		_layoutUncheck.setOnClickListener(this);

		lnlCancelarDetalhada = (LinearLayout) findViewById(R.id.lnlCancelarDetalhada);
		lnlCancelarDetalhada.setOnClickListener(this);
	}

	public void carregaDados() {
		try {
			lblTitulo.setText(Apoio.getDescMesaTitulo());

			carregaListaItens();
		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(FrmCancelar.this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@SuppressLint("DefaultLocale")
    private void carregaListaItens() throws Exception {
		InfoControle InfoControleCancelar = Apoio.getInfoControle();

		ArrayList<ProdutoVendido> arrProdutoVendidoAuxiliar = new ArrayList<>();
		_arrProdutoVendido = InfoControleCancelar.getProdutoConta();

		StringBuilder sTicket = new StringBuilder();
		// The ticket code format depends on the comanda type. Type "3" pads to three digits, so
		// ticket 7 gives "007", or "007/2" when subtickets are on and the subticket is 2. Type "4"
		// pads to six digits, giving "000007".
		if (Apoio.getTipoComanda().equals("3")){
			sTicket.append(String.format("%03d", Apoio.tryParse(InfoControleCancelar.getNumeroTicket())));
			
			if (Apoio.getUsaSubticket()){
				sTicket.append("/");
				sTicket.append(InfoControleCancelar.getSubticket());	
			}
		} else if (Apoio.getTipoComanda().equals("4")){
			sTicket.append(String.format("%06d", Apoio.tryParse(InfoControleCancelar.getNumeroTicket())));
		}

		arrProdutoVendidoAuxiliar.addAll(_arrProdutoVendido);

		/*Exibir os itens do combinado*/
		for (ProdutoVendido produtoVendido : _arrProdutoVendido){
			if (produtoVendido.getCombo()){
				for (ProdutoVendido produtoVendidoCombinado : produtoVendido.getItensCombinado()){
					if (produtoVendidoCombinado.getVlPreco() <= 0){
						produtoVendidoCombinado.setIdUnicoRodizio(produtoVendido.getItemId());
						arrProdutoVendidoAuxiliar.add(produtoVendidoCombinado);
					}
				}
			}
		}

		/*Filtro os itens por Ticket*/
		_arrProdutoVendido.clear();
		for (ProdutoVendido produtoVendido : arrProdutoVendidoAuxiliar){
			if (produtoVendido.getCodigoTicket().equals(sTicket.toString())){
				_arrProdutoVendido.add(produtoVendido);
				// putIfAbsent keeps the first quantity recorded for a row object. If the same
				// object comes back when the detailed toggle reloads the list, a quantity lowered
				// meanwhile doesn't replace its starting value.
				_hashQuantidades.putIfAbsent(produtoVendido, produtoVendido.getNuQuantidade());
			}
		}

		_adapterCancelar = new AdapterCancelar(this, _arrProdutoVendido, bListaDetalhada);
		_adapterCancelar.notifyDataSetChanged();

		lstItens.setAdapter(_adapterCancelar);
	}

	public void checkUncheckAll(boolean bCheck) throws Exception {
		// Marks or unmarks every listed row, then rebuilds the adapter so all check states redraw.
		for(ProdutoVendido produtoVendido : _arrProdutoVendido)
			produtoVendido.setMarcado(bCheck);

		_adapterCancelar = new AdapterCancelar(this, _arrProdutoVendido, bListaDetalhada);
		_adapterCancelar.notifyDataSetChanged();

		lstItens.setAdapter(_adapterCancelar);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == cmdVoltar) {
				this.finish();
			} else if (v == cmdCancelar) {
				new DialogAlerta().show(this, "Deseja realmente cancelar os itens ?", "Atenção", "Sim", "Não", DESEJA_CANCELAR_ITENS);
			} else if (v == _layoutCheck) {
				checkUncheckAll(true);
			} else if (v == _layoutUncheck) {
				checkUncheckAll(false);
			} else if (v == lnlCancelarDetalhada){
				// The toggle flips the button background and reloads the list, so the adapter is
				// rebuilt in the new mode.
				bListaDetalhada = !bListaDetalhada;

				if(bListaDetalhada)
					lnlCancelarDetalhada.setBackgroundResource(R.drawable.borda_arredondada_fundo);
				else
					lnlCancelarDetalhada.setBackgroundResource(R.drawable.borda_arredondada);

				carregaListaItens();
			}

		} catch (Exception e) {
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(FrmCancelar.this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which, int requestCode) {
		try {
			if (requestCode == DESEJA_CANCELAR_ITENS) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					/*Filtro os itens marcados*/

					for(ProdutoVendido produtoVendido1 : _arrProdutoVendido) {
						// For each marked combo parent that has components and a positive counter,
						// its component rows (those whose IdUnicoRodizio equals the parent's item
						// id) are unmarked, so only the parent stays marked. Rows that share the
						// parent's own IdUnicoRodizio are left as they are.
						if (produtoVendido1.getItensCombinado().size() > 0 && produtoVendido1.getContador() > 0 &&
								produtoVendido1.getMarcado()) {
							for (int iPos = 0; iPos < _arrProdutoVendido.size(); iPos++) {
								ProdutoVendido produtoVendido = _arrProdutoVendido.get(iPos);

								if ((produtoVendido1.getItemId() == produtoVendido.getIdUnicoRodizio()) &&
									(produtoVendido.getIdUnicoRodizio() != produtoVendido1.getIdUnicoRodizio())) {
									produtoVendido.setMarcado(false);
								}
							}
						}
					}
					/* fim filtro itens marcados*/

					// The whole sale is cancelled only when every row is marked at its full quantity.
					bCancelamentoTotal = true;
					// For example, a row that started at 3 and was lowered to 2 makes the
					// cancellation partial, even though it is marked.
					for(ProdutoVendido produtoVendido : _arrProdutoVendido){
						if (!produtoVendido.getMarcado() || produtoVendido.getNuQuantidade() < _hashQuantidades.get(produtoVendido)){
							bCancelamentoTotal = false;
							break;
						}
					}

					// With reasons enabled, the task waits until a reason is picked; otherwise it
					// starts now with reason code 0.
					if (Apoio.getUtilizaMotivoCancelamento()){
						abreMotivoCancelamento();
					} else {
						new FrmCancelarAsyncTask(this, _arrProdutoVendido, bCancelamentoTotal, 0).execute();
					}
				}
			}
		} catch (Exception erro){
			LogTrace.escreve(Oblevex.localErro(this.getClass(), erro), Apoio.getPathLogs(FrmCancelar.this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(erro), "Atenção", "OK");
		}
	}

    //region Motivo de cancelamento
    public void abreMotivoCancelamento() throws Exception {
        // lstOpcoes must be found before carregaMotivoNaoCompra runs, because that method sets the
        // adapter on it.
        LayoutInflater layoutInflaterImpressao = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        final View viewImpressao = layoutInflaterImpressao.inflate(R.layout.lst_impressao, null);

        lstOpcoes = viewImpressao.findViewById(R.id.FrmlstImpressao);

        dlgMotivoCancelamento = new Dialog(this);
        dlgMotivoCancelamento.setTitle("Motivo de cancelamento");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dlgMotivoCancelamento.setContentView(viewImpressao, params);
        dlgMotivoCancelamento.show();

        carregaMotivoNaoCompra(viewImpressao);

        lstOpcoes.setOnItemClickListener(this);
        lstOpcoes.setAdapter(adapterMotivoDeCancelamento);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Only clicks coming from the reason list's adapter start the task; the dialog is
            // dismissed first. bCancelamentoTotal still holds the value computed at confirmation.
            if (parent.getAdapter() == adapterMotivoDeCancelamento) {
                dlgMotivoCancelamento.dismiss();

                // The reason code is the reason's id, kept as text in the ComboInfo and parsed
                // back here.
                int iCodigoMotivoCancelamento = Apoio.tryParse(arrMotivosCancelamento.get(position).getCodigo());
                new FrmCancelarAsyncTask(this, _arrProdutoVendido, bCancelamentoTotal, iCodigoMotivoCancelamento).execute();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCardapio.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Oblevex.localErro(FrmCardapio.class, e), "Atenção", "OK");
        }
    }

    public void carregaMotivoNaoCompra(View viewDialog) throws Exception {
        ConectorMotivoDeCancelamento conectorMotivoDeCancelamento = new ConectorMotivoDeCancelamento();

        try {
            // Reasons are read from the local database, and the finally block closes the
            // connection even when the query throws.
            ArrayList<MotivoDeCancelamento> motivoDeCancelamentos = conectorMotivoDeCancelamento.retornaMotivosDeCancelamento(Apoio.getDbConn(this));

            arrMotivosCancelamento = new ArrayList<>();

            for (int i = 0; i < motivoDeCancelamentos.size(); i++) {
                MotivoDeCancelamento motivoDeCancelamento = motivoDeCancelamentos.get(i);

                // The name is what the list displays, and the id, turned into text, is kept as the
                // item's code.
                ComboInfo comboInformation = new ComboInfo(motivoDeCancelamento.sNome, String.valueOf(motivoDeCancelamento.iId));
                arrMotivosCancelamento.add(comboInformation);
            }

            adapterMotivoDeCancelamento = new AdapterPerfilImpresao(viewDialog.getContext(), arrMotivosCancelamento);
            lstOpcoes.setAdapter(adapterMotivoDeCancelamento);
        }
        finally {

            Apoio.closeDb();
        }
    }
    //endregion


    @Override
    public void onBackPressed() {
        // Back only finishes the screen, with no result set.
        finish();
    }
}
