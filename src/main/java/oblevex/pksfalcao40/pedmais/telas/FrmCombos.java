package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Combo;
import oblevex.conectorc8.ConectorCombo;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterCombo;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/**
 * Permite selecionar o combo que deseja servir, abrindo a tela de montagem do combo escolhido.
 */

public class FrmCombos extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // CONTROLES

    // Atributos correspondentes aos controles da interface da aplicação
    private Button cmdVoltar;
    private GridView _gridItens;
    private TextView lblTitulo;

    // Adapters
    AdapterCombo _adapterCombos;

    // Atributos de negócio
    private ArrayList<Combo> _arrCombo;

    // CONSTRUTOR

    public FrmCombos() {

        // Inicializando atributos da interface
        cmdVoltar = null;
        _gridItens = null;
        _adapterCombos = null;

        lblTitulo = null;

        // Inicializando atributos de negócio
        _arrCombo = null;
    }

    // ROTINAS ACESSÓRIAS - OPERAÇÃO

    /**
     * ATIVIDADE
     * Contexto padrão Android, com carregamento do arquivo XML para inicialização dos controles.
     * @param savedInstanceState Parâmetro padrão Android, sem tratamento
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_combos);

            // The combo list starts empty here, so if the consistency check below fails the grid
            // has no adapter and offers nothing to click.
            iniciaControles();

            // Combos are loaded only when the consistency check passes; otherwise the screen opens
            // with no title text and an empty grid.
            if (Apoio.verificaConsistenciaAplicacao(this)){
                carregaDados();
            }
    }

    /**
     * INICIAÇÃO DA TELA
     * Inicializa os controles da tela e associa as rotinas de tratamento de clique.
     */
    public void iniciaControles(){
        // Criando lista de negócio
        _arrCombo = new ArrayList<Combo>();

        // TÍTULO
        lblTitulo = (TextView)findViewById(R.id.lblTitulo);

        // GRID
        _gridItens = (GridView)findViewById(R.id.gridItens);

        // BOTÕES
        cmdVoltar = (Button)findViewById(R.id.cmdVoltar);

        // Associando rotinas de tratamento de clique
        cmdVoltar.setOnClickListener(this);
        _gridItens.setOnItemClickListener(this);
    }

    /**
     * Loads the title and then the combos. Any failure is logged and shown in an alert, and the
     * screen stays open with whatever was filled before the error.
     */
    public void carregaDados(){
        try{
            lblTitulo.setText(Apoio.getDescMesaTitulo());

            carregaListaCombos();

        }catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(FrmCombos.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * CLIQUE NOS COMPONENTES DA TELA
     * Trata o evento gerado pelo clique nos componentes da tela; o botão voltar encerra a tela.
     * @param view Parâmetro padrão de eventos onClick
     */
    @Override
    public void onClick(View view){
        try{


            if (view == cmdVoltar) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();

            } // if (view == cmdVoltar)

        }catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(FrmCombos.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is the layout id used in onItemClick, so these two must stay in step.
        // Only result code 4 is forwarded and closes this screen; any other result leaves the list
        // open.
        if (requestCode == R.layout.frm_combinar && resultCode == 4) {
            try {
                // Repassando o resultado desta janela
                Apoio.finalizaActivity(this, resultCode);

            } catch (Exception e) {
                LogTrace.escreve(Oblevex.localErro(FrmCombos.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
                DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");

            }
        }

    }

    /**
     * TRATA EVENTO DOS BOTÕES DE HARDWARE
     * Trata eventos gerados ao apertar o botão "BACK" do Android
     */
    @Override
    public void onBackPressed(){
        // Back behaves exactly like cmdVoltar.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Guardando o combo selecionado nas informações de controle
            InfoControle infoControle = Apoio.getInfoControle();

            // The position indexes _arrCombo directly because the adapter was built over this same
            // list in carregaListaCombos.
            Combo combo = _arrCombo.get(position);
            // The selection reaches FrmCombinar only through the shared InfoControle, because the
            // Intent below carries no extras.
            infoControle.setComboSelecionada(combo.getIdCombo());
            infoControle.setDescricaoComboSeleciona(combo.getDescCombo());

            Intent act = new Intent(this, FrmCombinar.class);

            startActivityForResult(act, R.layout.frm_combinar);

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmCombos.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * CARREGA TODOS OS COMBOS DA TABELA DE COMBOS E MONTA A VIEW COM OS ITENS CORRESPONDENTES NA TELA
     * @throws Exception
     */
    public void carregaListaCombos() throws Exception {
        try {
            // Abre a conexão com o banco de dados
            SQLiteDatabase db = Apoio.getDbConn(this);

            // Lista todas os combos existentes na tabela de combo
            ConectorCombo cc = new ConectorCombo();
            // This replaces the empty list from iniciaControles. The adapter is created afterwards
            // so that it and onItemClick share the same list.
            _arrCombo = cc.retornaListaCombo(db);

            // Configurando o adapter
            _adapterCombos = new AdapterCombo(this, _arrCombo);
            // CONFIGURANDO O GRID
            _gridItens.setAdapter(_adapterCombos);

            // Refresh
            _adapterCombos.notifyDataSetChanged();

        } catch (Exception e){
            // O erro é repassado para o nível acima
            throw(e);

        } finally {
            // Runs on success and on failure. A failure is rethrown unchanged to carregaDados,
            // which reports it.
            Apoio.closeDb();
        }
    }

}
