package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorCombo;
import oblevex.conectorc8.ConectorMaterial;
import oblevex.conectorc8.Material;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterComboClasses;
import oblevex.pksfalcao40.pedmais.adapters.AdapterComboCombinado;
import oblevex.pksfalcao40.pedmais.adapters.AdapterComboMaterial;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

// ---------------------------------------------------------------------------------
// Classe FrmCombinar [Activity]- Permite ao operador escolher os itens que devem
//                       ser vendidos em combo
// ---------------------------------------------------------------------------------

public class FrmCombinar extends Activity implements
		View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Gallery galClasses = null;
	private ListView lstMaterialClasse = null;
	private ListView lstSelecionado = null;
	private LinearLayout layoutLinearDetalhes = null;
	private Button cmdVoltar = null;
	private Button cmdComb = null;

	private AdapterComboCombinado _adapterComboMaterialSelecionado = null;
	private AdapterComboMaterial _adapterComboMaterialClasses = null;
	private AdapterComboClasses _adapterComboClasses = null;

	private TextView lblTitulo = null;

	// Listas de classes, materiais da classe e itens selecionados
	private ArrayList<Material> _arrComboClasses = null;
	private ArrayList<Material> _arrMaterialClasse = null;
	private ArrayList<ProdutoPedido> _arrMaterialSelecionado = null;

	private int _iPosicaoUltimaClasseSelecionada = 0;

	private TextView lblTotal = null;

	// ---------------------------------------------------------------------------------
	// Método onCreate [Evento]- Monta a tela e carrega os dados do combinado
	// ---------------------------------------------------------------------------------
	public void onCreate(Bundle savedInstanceState) {

		// Content view must be set before iniciaControles, since every findViewById there reads
		// from this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_combinar);

		// Inicia os controles
		iniciaControles();

		// Carrega as classes
		carregaDados();

	}

	// ---------------------------------------------------------------------------------
	// Método iniciaControles [Método]- Mapeia todos os controles visuais
	// ---------------------------------------------------------------------------------
	public void iniciaControles() {

		cmdVoltar = (Button) findViewById(R.id.cmdVolta);
		galClasses = (Gallery) findViewById(R.id.lstClasses);
		lstMaterialClasse = (ListView) findViewById(R.id.lstMaterial);
		lstSelecionado = (ListView) findViewById(R.id.lstSelecionado);
		lblTitulo = (TextView) findViewById(R.id.lblTitulo);
		cmdComb = (Button) findViewById(R.id.cmdCombinar);

		layoutLinearDetalhes = (LinearLayout) findViewById(R.id.linearDetalhes);

		lblTotal = (TextView) findViewById(R.id.lblTotal);

		// _arrMaterialSelecionado is only assigned here, so the adapter below keeps pointing at
		// the same list and notifyDataSetChanged reflects every add and remove.
		_arrMaterialSelecionado = new ArrayList<>();

		_arrMaterialClasse = new ArrayList<>();

		// Atualiza o adaptador de produtos selecionados
		_adapterComboMaterialSelecionado = new AdapterComboCombinado(this, _arrMaterialSelecionado);
		lstSelecionado.setAdapter(_adapterComboMaterialSelecionado);

		cmdVoltar.setOnClickListener(this);

		galClasses.setOnItemClickListener(this);
		lstMaterialClasse.setOnItemClickListener(this);

		cmdComb.setOnClickListener(this);

		layoutLinearDetalhes.setOnClickListener(this);
	}

	// ---------------------------------------------------------------------------------
	// Método carregaDados [Método]- Responsável pelo carregamento dos dados
	// ---------------------------------------------------------------------------------
	public void carregaDados() {

		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();
		SQLiteDatabase db = null;

		try {

			// Tenta obter uma conexão com o banco de dados do aplicativo
			db = Apoio.getDbConn(this);

			// Combo mode is switched on and the shared selection is reset before the default slots
			// are written into it.
			i.setCombinado(true);
			i.setCombinadoItensSelecionados(null);

			// Carrega as classes na primeira Gallery
			carregaClassesCombo(db);

			// Carrega os slots padrões do combinado
			carregaSlotsPadroes(db);

			// Configura o título da tela
			lblTitulo.setText(Apoio.getDescMesaTitulo());

			// Calcula valor total do combo
			calculaTotalCombo();

		} catch (Exception e) {
			// Salva o erro num log
			LogTrace.escreve(Oblevex.localErro(FrmCombinar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());

			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");

		} finally {
			// Closed in finally so the connection is released on both the success and the error
			// path.
			Apoio.closeDb();
		}
	}

	// ---------------------------------------------------------------------------------
	// Método carregaClassesCombo [Método]- Método que interage com o conector de combo
	// para obter a lista de classes e adicioná-las ao adaptador para
	// que este identifique no layout
	// ---------------------------------------------------------------------------------
	public void carregaClassesCombo(SQLiteDatabase db) throws Exception {
		ConectorCombo cCombo = null;

		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		cCombo = new ConectorCombo();
		// Positions in this list become the classeCombo index stored in every ProdutoPedido, so
		// the list must not be reordered while the screen is open.
		_arrComboClasses = cCombo.retornaListaClassesCombo(db, i.getComboSelecionada());

		_adapterComboClasses = new AdapterComboClasses(this, _arrComboClasses);

		galClasses.setAdapter(_adapterComboClasses);
		_adapterComboClasses.notifyDataSetChanged();

	}

	// ---------------------------------------------------------------------------------
	// Método carregaMateriaisClasse [Método]- Método que interage com o conector de
	// material para obter a lista de materiais que interessam
	// a classe selecionada
	// ---------------------------------------------------------------------------------
	public void carregaMateriaisClasse(SQLiteDatabase db, int iIDClasse) throws Exception {
		ConectorMaterial cMaterial = null;
		Material mItemPai = null;

		cMaterial = new ConectorMaterial();
		// Uses the last Gallery position, not iIDClasse, so the caller must set
		// _iPosicaoUltimaClasseSelecionada first; a sub-class opened from the material list still
		// inherits the Gallery class price.
		mItemPai = _arrComboClasses.get(_iPosicaoUltimaClasseSelecionada);

		_arrMaterialClasse = cMaterial.retornaListaMaterial(db, iIDClasse);

		// Caso a classe tenha um preço informado, ele é aplicado
		// a todos os materiais da classe
		if(mItemPai.getNrPreco() > 0){
			for(Material mat : _arrMaterialClasse){
				mat.setNrPreco(mItemPai.getNrPreco());
			}
		}

		// The connector returns a new list, so a new adapter is bound instead of just notifying
		// the old one.
		_adapterComboMaterialClasses = new AdapterComboMaterial(this, _arrMaterialClasse);
		lstMaterialClasse.setAdapter(_adapterComboMaterialClasses);

		_adapterComboMaterialClasses.notifyDataSetChanged();
	}

	// ---------------------------------------------------------------------------------
	// Método limpaListaMateriasClasse [Método]- Método que atualiza o adaptador dos
	// materiais ao mudar de classe
	// ---------------------------------------------------------------------------------
	public void limpaListaMateriasClasse() throws Exception {

		_arrMaterialClasse.clear();

		_adapterComboMaterialClasses = new AdapterComboMaterial(this, _arrMaterialClasse);
		lstMaterialClasse.setAdapter(_adapterComboMaterialClasses);

		_adapterComboMaterialClasses.notifyDataSetChanged();
	}

	// ---------------------------------------------------------------------------------
	// Método removeItem [Método]- Responsável por remover o item do combo, pois
	// em alguns casos este será obrigatório
	// ---------------------------------------------------------------------------------
	public void removeItem(int iPosicao) throws Exception {

		ProdutoPedido pedido = null;
		Material classe = null;

		int classeCombo = 0;
		int esObrigatorio = 0;

		boolean flContinua = false;

		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		// iPosicao is the row position in _arrMaterialSelecionado; getClasseCombo is an index into
		// _arrComboClasses, not an id.
		pedido = _arrMaterialSelecionado.get(iPosicao);

		classe = _arrComboClasses.get(pedido.getClasseCombo());
		esObrigatorio = classe.getQuantidadeClasseCombo();
		classeCombo = pedido.getClasseCombo();

		// Verifica se o item já foi levado até a quantidade mínima permitida (obrigatoriedade)
		flContinua = (!classe.getClasse() && (esObrigatorio == classe.getNrQuantidadeMinima())
				? false
				: true);

		if (flContinua) {
			_arrMaterialSelecionado.remove(iPosicao);

			// Remove da estrutura de combinado
			i.getCombinadoItensSelecionados().remove(Integer.valueOf(pedido.getItemID()));

			// Remove uma quantidade da classe de combo
			_arrComboClasses.get(classeCombo).setQuantidadeClasseCombo(esObrigatorio - 1);

			_adapterComboMaterialSelecionado.notifyDataSetChanged();
			_adapterComboClasses.notifyDataSetChanged();

			// Calcula valor total do combo
			calculaTotalCombo();

		} else {
			DialogAlerta.show(this,
					"Material é obrigatório e não pode ser retirado!",
					"Atenção",
					"OK");
		}

	}

	// ---------------------------------------------------------------------------------
	// Método onCombinar [Método]- Responsável por consistir integridade dos itens do
	// combinado e adicioná-los como um único item do pedido
	// ---------------------------------------------------------------------------------
	public void onCombinar() throws Exception {
		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		ArrayList<ProdutoPedido> arrCombo = null;
		ProdutoPedido pedido = null;

		// Chama o método para validar os produtos do combinado
		if (validaItensCombo()) {

			arrCombo = new ArrayList<>();
			// Combined items are taken from the shared map, which consisteValores keeps in sync
			// with the computed valorCombo of each item.
			arrCombo.addAll(i.getCombinadoItensSelecionados().values());

			// Adiciona o total do combinado como um produto valido
			pedido = new ProdutoPedido();

			if(i.getMarchar()){
				pedido.setMarchado(true);
			}else{
				pedido.setMarchado(false);
			}

			pedido.setItemID(Apoio.retornaItemId());
			pedido.setDescricao(i.getDescricaoComboSelecionada());
			pedido.setCombinado(true);
			pedido.setItensCombinado(arrCombo);
			// The combo is sold as a single unit whose value is the sum of its items.
			pedido.setQuantidade(1.0);
			pedido.setClasseID(i.getComboSelecionada());
			// Unlike calculaTotalCombo, this sum is not rounded at each step.
			pedido.setValor(valorTotalCombo());
			pedido.setObservacoes(pedido.obtemObservacao(i.getComboSelecionada(), this));
			pedido.setMesaFicha(i.getNumeroTicket());
			pedido.setNuAssento(i.getSubticket());
			pedido.setApelido(i.getApelido());

			i.setFlCor(!i.getFlCor());
			// Combo mode ends here before the activity closes; onDestroy clears it again for exits
			// that skip combining.
			i.setCombinado(false);
			i.setUltimoProdutoVendido(pedido);

			// Atualiza o produto do pedido
			Apoio.atualizaProduto(pedido);

			Apoio.finalizaActivity(this, 4);
		}

	}

	// ---------------------------------------------------------------------------------
	// Método validaItensCombo [Método]- Responsável por validar se o combinado
	// foi feito de maneira correta
	// ---------------------------------------------------------------------------------
	public boolean validaItensCombo() {

		// Stops at the first class below its minimum, so only one message is shown per attempt.
		for (Material mat : _arrComboClasses) {
			if (mat.getQuantidadeClasseCombo() < mat.getNrQuantidadeMinima()) {

				// Erro, a obrigatoriedade não foi completada
				StringBuilder msg = new StringBuilder();
				// Example: minimum 3 with 1 chosen gives "Faltam 2 itens na classe ..."; with 1
				// missing the text is singular.
				int iFaltam = mat.getNrQuantidadeMinima() - mat.getQuantidadeClasseCombo();

				msg.append(iFaltam > 1 ? "Faltam " : "Falta ")
						.append(iFaltam)
						.append(iFaltam > 1 ? " itens na classe " : " item na classe ")
						.append(mat.getDescNome())
						.append("!");

				DialogAlerta.show(this,
						msg.toString(),
						"Atenção",
						"OK");

				return false;
			}
		}

		return true;
	}

	// ---------------------------------------------------------------------------------
	// Método carregaSlotsPadroes [Método]- Método responsável por listar os slots
	// padrões
	// ---------------------------------------------------------------------------------
	public void carregaSlotsPadroes(SQLiteDatabase db) throws Exception {
		int iIndice = 0;
		ConectorCombo cCombo = null;

		ProdutoPedido pedido = null;

		ArrayList<Material> arrMateriaisPadroes = new ArrayList<>();

		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		cCombo = new ConectorCombo();
		arrMateriaisPadroes = cCombo.retornaListaSlotPadrao(db, i.getComboSelecionada());

		for (Material mat : arrMateriaisPadroes) {
			iIndice = 0;
			// Each default slot yields nrQuantidadeMinima separate items of quantity 1, e.g.
			// minimum 2 gives two rows.
			while (iIndice < mat.getNrQuantidadeMinima()) {
				// Instancia o produto do pedido
				pedido = new ProdutoPedido(Apoio.retornaItemId(),
						mat.getCdMaterial(),
						false,
						this);

				for (int iFor = 0; iFor < _arrComboClasses.size(); iFor++) {
					// Matches by id and cdMaterial, skipping classes already at their minimum, so
					// repeated slots for the same class fill the next matching entry.
					if ((_arrComboClasses.get(iFor).getNrId() == mat.getNrId()) &&
							(_arrComboClasses.get(iFor).getCdMaterial().equals(mat.getCdMaterial())) &&
							(_arrComboClasses.get(iFor).getNrQuantidadeMinima()
									!= _arrComboClasses.get(iFor).getQuantidadeClasseCombo())) {

						_arrComboClasses.get(iFor).setQuantidadeClasseCombo(_arrComboClasses.get(iFor).getQuantidadeClasseCombo() + 1);

						pedido.setClasseCombo(iFor);
						pedido.setQuantidade(1.0);

						if(mat.getNrPreco() > 0){
							pedido.setValor(mat.getNrPreco());
						}

						break;
					}
				}

				// The item is added even when no class matched.
				_arrMaterialSelecionado.add(pedido);

				// Adiciona o pedido aos itens selecionados do combinado
				i.getCombinadoItensSelecionados().put(pedido.getItemID(), pedido);

				iIndice += 1;
			}
		}

		// The total is not computed here; carregaDados calls calculaTotalCombo afterwards.
		_adapterComboMaterialSelecionado.notifyDataSetChanged();
	}

	// ---------------------------------------------------------------------------------
	// Método adicionaItemAoCombo [Método]- Método responsável por identificar o material
	// escolhido pelo usuário
	// ---------------------------------------------------------------------------------
	public void adicionaItemAoCombo(SQLiteDatabase db, Material mat) throws Exception {

		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		Material matPai;

		int iLabelClasse = 0;
		ProdutoPedido pedido = null;

		// A class entry only drills down into its materials; no item is added.
		if (mat.getClasse()) {
			carregaMateriaisClasse(db, mat.getNrId());
		} else {
			matPai = _arrComboClasses.get(_iPosicaoUltimaClasseSelecionada);
			iLabelClasse = matPai.getQuantidadeClasseCombo();

			// Verifica se o limite máximo já não foi atingido
			if (iLabelClasse < matPai.getNrQuantidadeMaxima()) {
				// Adiciona uma unidade
				iLabelClasse += 1;
				matPai.setQuantidadeClasseCombo(iLabelClasse);

				_adapterComboMaterialSelecionado.notifyDataSetChanged();

				// Instancia o produto do pedido
				pedido = new ProdutoPedido(Apoio.retornaItemId(),
						mat.getCdMaterial(),
						false,
						this);

				pedido.setClasseCombo(_iPosicaoUltimaClasseSelecionada);

				// Caso tenha sido informado um valor, ele deve ser setado para o botão filho
				if(mat.getNrPreco() > 0) {
					pedido.setValor(mat.getNrPreco());
				}

				pedido.setQuantidade(1.0);
				// Inserted at the top, so the positions of existing rows shift by one.
				_arrMaterialSelecionado.add(0, pedido);

				// Adiciona o pedido aos itens selecionados do combinado
				i.getCombinadoItensSelecionados().put(pedido.getItemID(), pedido);

				_adapterComboClasses.notifyDataSetChanged();

				// Chama a activity de observação
				if (pedido.getChamaObs()) {
					i.setProdutoPedidoParam(pedido);
					startActivityForResult(new Intent(this, FrmObservacao.class), R.layout.frm_obs);
				}

				// Calcula valor total do combo
				calculaTotalCombo();
			} else {
				DialogAlerta.show(this,
						"Quantidade máxima atingida!",
						"Atenção",
						"OK");
			}
		}

	}

	// ---------------------------------------------------------------------------------
	// Método calculaTotalCombo [Método]- Responsável por calcular o preço total do combo,
	// verificando cada caso
	// ---------------------------------------------------------------------------------
	public void calculaTotalCombo() throws Exception {
		double dTotal = 0;

		for (ProdutoPedido pedido : _arrMaterialSelecionado) {

			// Verifica a precificação do material em questão
			consisteValores(pedido);

			// Acumula arredondando para duas casas decimais
			dTotal = Math.round((dTotal + pedido.getValorCombo() * pedido.getQuantidade()) * 100) / 100.0;
		}

		lblTotal.setText("Total: " + Apoio.formataNumeroComMoeda(dTotal, "R$", 2));

	}

	// ---------------------------------------------------------------------------------
	// Método consisteValores [Método]- Responsável por verificar de que maneira os
	// valores do combo serão calculados
	// ---------------------------------------------------------------------------------
	public void consisteValores(ProdutoPedido pedido) throws Exception {
		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		Material matPai = _arrComboClasses.get(pedido.getClasseCombo());

		// Aqui é setada a quantidade
		if(matPai.getQuantificacao().toUpperCase().equals("FRACIONADO") &&
				matPai.getQuantidadeClasseCombo() > 0){
			pedido.setQuantidade(1.0 / matPai.getQuantidadeClasseCombo());
		}

		// Maior preço
		if (matPai.getPrecificacao().toUpperCase().equals("MAIOR PREÇO")) {
			pedido.setValorCombo(retornaMaiorValor(pedido.getClasseCombo()));

		// Média
		} else if (matPai.getPrecificacao().toUpperCase().equals("MÉDIA")) {
			pedido.setValorCombo(retornaMedia(pedido.getClasseCombo()));

		// Rodizio
		} else if ((matPai.getPrecificacao().toUpperCase().equals("RODIZIO")) ||
				(matPai.getPrecificacao().toUpperCase().equals("RODÍZIO"))) {
			pedido.setValorCombo(0);

		// Soma
		} else {
			pedido.setValorCombo(pedido.getValor());
		}
		// Written back so FrmCombinarConferencia and onCombinar read the recalculated valorCombo
		// and quantity.
		i.getCombinadoItensSelecionados().put(pedido.getItemID(), pedido);
	}

	// ---------------------------------------------------------------------------------
	// Método retornaMaiorValor [Método]- Responsável por comparar e retornar o maior
	// valor dos itens do combo
	// ---------------------------------------------------------------------------------
	public double retornaMaiorValor(int iClasse) throws Exception {
		double dRetorno = 0;
		// Starts at zero, so zero or negative values yield 0.
		double dMaior = 0;

		for (int iFor = 0; iFor < _arrMaterialSelecionado.size(); iFor++) {
			if (_arrMaterialSelecionado.get(iFor).getClasseCombo() == iClasse) {
				dRetorno = _arrMaterialSelecionado.get(iFor).getValor();
				if (dRetorno > dMaior) dMaior = dRetorno;
			}
		}
		return dMaior;
	}

	// ---------------------------------------------------------------------------------
	// Método retornaMedia [Método]- Responsável por calcular e retornar a media de todos
	// os valores do combo
	// ---------------------------------------------------------------------------------
	public double retornaMedia(int iClasse) throws Exception {
		double dSoma = 0;
		double dRetorno = 0;
		int iQuantidade = 0;

		// Example: values 10 and 14 in the class give 12.
		for (int iFor = 0; iFor < _arrMaterialSelecionado.size(); iFor++) {
			if (_arrMaterialSelecionado.get(iFor).getClasseCombo() == iClasse) {
				dSoma += _arrMaterialSelecionado.get(iFor).getValor();
				iQuantidade += 1;
			}

		}

		// From consisteValores the item itself is in the class, so iQuantidade is at least 1
		// there.
		if (_arrMaterialSelecionado.size() > 0) {
			dRetorno = dSoma / iQuantidade;
		}

		return dRetorno;
	}

	// ---------------------------------------------------------------------------------
	// Método onClick [Evento]- OnClickListener, responsável por identificar clique
	// de elemento(s) visual(is) da tela
	// ---------------------------------------------------------------------------------
	public void onClick(View v) {
		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		try {
			// Remover item do combinado
			if (v.getId() == R.id.lstCombinadoLnExclui) {
				// The row tag is parsed as the item's position in _arrMaterialSelecionado.
				int iPosicao = Integer.parseInt(v.getTag().toString());
				removeItem(iPosicao);

				// Abrir observação do item do combinado
			} else if (v.getId() == R.id.lstCombinadoLnObs) {
				int iPosicao = Integer.parseInt(v.getTag().toString());

				i.setProdutoPedidoParam(_arrMaterialSelecionado.get(iPosicao));
				startActivityForResult(new Intent(this, FrmObservacao.class), R.layout.frm_obs);

				// Voltar para a tela anterior
			} else if (v == cmdVoltar) {
				finish();

				// Chama o método para combinar os produtos
			} else if (v == cmdComb) {
				onCombinar();

				// Mostrar conferencia dos produtos escolhidos
			} else if (v == layoutLinearDetalhes) {
				// The conference screen reads the shared selection map, so it shows the values
				// from the last calculaTotalCombo.
				startActivityForResult(new Intent(this, FrmCombinarConferencia.class), R.layout.frm_combo_conferencia);
			}

		} catch (Exception e) {
			// Salva o erro num log
			LogTrace.escreve(Oblevex.localErro(FrmCombinar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());

			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	// ---------------------------------------------------------------------------------
	// Método onDestroy [Evento]- onDestroy, usado para finalizar modo Combo
	// ---------------------------------------------------------------------------------
	@Override
	public void onDestroy() {

		// Instancia a variável de controle
		InfoControle i = Apoio.getInfoControle();

		super.onDestroy();

		// Clears combo mode on every exit, including Voltar and the back button.
		i.setCombinado(false);
	}

	// ---------------------------------------------------------------------------------
	// Método onItemClick [Evento]- OnItemClickListener resposável por identificar
	// o click de um dos ítems da lista
	// ---------------------------------------------------------------------------------
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		SQLiteDatabase db = null;
		Material mat;

		try {

			// Tenta estabelecer conexão com o BD
			db = Apoio.getDbConn(this);

			// Caso seja o Gallery
			if (parent.getId() == R.id.lstClasses) {

				mat = _arrComboClasses.get(position);

				// Recorded before loading, since carregaMateriaisClasse and adicionaItemAoCombo
				// read this position.
				_iPosicaoUltimaClasseSelecionada = position;

				if (mat.getClasse()) {
					carregaMateriaisClasse(db, mat.getNrId());
				} else {
					// Se for um material, atualiza a lista de materiais (limpando)
					limpaListaMateriasClasse();

					// Verifica se o limite maximo já não foi atingido
					adicionaItemAoCombo(db, mat);
				}
			} else if (parent.getId() == R.id.lstMaterial) {
				mat = _arrMaterialClasse.get(position);

				// Verifica se o limite maximo já não foi atingido
				adicionaItemAoCombo(db, mat);
			}
		} catch (Exception e) {
			// Salva o erro num log
			LogTrace.escreve(Oblevex.localErro(FrmCombinar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());

			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		} finally {
			// Each click opens its own connection and releases it here.
			Apoio.closeDb();
		}
	}

	// ---------------------------------------------------------------------------------
	// Método onBackPressed - Evento que responde ao botão voltar do Android
	// ---------------------------------------------------------------------------------
	public void onBackPressed() {
		// Back behaves like Voltar; the system default handling is not called.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request codes are layout ids; after an observation edit only the list is refreshed,
			// not the total.
			case R.layout.frm_obs:
				try {
					_adapterComboMaterialSelecionado.notifyDataSetChanged();
				} catch (Exception e) {
					// Salva o erro num log
					LogTrace.escreve(Oblevex.localErro(FrmCombinar.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());

					DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
				}
				break;
		}
	}

	// ---------------------------------------------------------------------------------
	// Método valorTotalCombo [Método]- Calcula valor total dos produtos do combinado
	// ---------------------------------------------------------------------------------
	public double valorTotalCombo() throws Exception {
		double dRetorno = 0;

		for (ProdutoPedido pedido : _arrMaterialSelecionado) {
			// Relies on valorCombo already set by consisteValores through calculaTotalCombo.
			dRetorno += (pedido.getValorCombo() * pedido.getQuantidade());
		}

		return dRetorno;
	}

}
