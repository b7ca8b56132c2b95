package oblevex.pksfalcao40.pedmais.telas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Cliente;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.MyApplication;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterClientes;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.tasks.TaskBuscaClientes;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Check-in search screen: finds clients by an identification text, or opens FrmCheckinDados for a
 * chosen client or for a new one.
 */
public class FrmCheckin extends OblevexActivity implements View.OnClickListener {

    private Toolbar toolbar = null;

    private TextView lblUsuario = null;
    private TextView lblComanda = null;
    private TextView lblMensagem = null;
    private TextView lblMensagemLista = null;

    private Button cmdBuscar = null;
    private EditText txtIdentificacao = null;
    private RecyclerView rcvClientes = null;
    private LinearLayout lnlNovoCliente = null;

    private AdapterClientes adapterClientes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. iniciaControles and carregaDados are
        // OblevexActivity overrides that this class never calls itself, so the views must exist
        // before the base class runs.
        setContentView(R.layout.frm_checkin);
        super.onCreate(savedInstanceState);
    }

    /**
     * <b>Descricao</b>: Carrega os componentes da tela e define a propriedade onClick deles.
     *
     * @throws Exception
     */
    @Override
    public void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        lblUsuario = (TextView) findViewById(R.id.lblUsuario);
        lblComanda = (TextView) findViewById(R.id.lblComanda);
        lblMensagemLista = (TextView) findViewById(R.id.lblMensagemLista);

        cmdBuscar = (Button) findViewById(R.id.cmdBuscar);

        txtIdentificacao = (EditText) findViewById(R.id.txtIdentificacao);

        rcvClientes = (RecyclerView) findViewById(R.id.rcvClientes);

        lnlNovoCliente = (LinearLayout) findViewById(R.id.lnlNovoCliente);

        lblMensagem = (TextView) findViewById(R.id.lblMensagem);

        //Função genérica para desenhar a toolbar padrão
        Apoio.carregaToolbarVoltar(toolbar, this);
        setSupportActionBar(toolbar);
        Apoio.defineRodape(lblComanda, lblUsuario);

        cmdBuscar.setOnClickListener(this);
        lnlNovoCliente.setOnClickListener(this);
    }

    /**
     * <b>Descricao</b>: Método para preencher a lista de clientes.
     *
     * @param clientes
     * @throws Exception
     */
    private void preencheListaClientes(ArrayList<Cliente> clientes) throws Exception {
        adapterClientes = new AdapterClientes(this, this, clientes);

        // A grid with one column, so clients show as a single vertical list.
        rcvClientes.setLayoutManager(new GridLayoutManager(this, 1));
        rcvClientes.setAdapter(adapterClientes);

        // An empty result hides the list and its header and shows lblMensagem. Any other result
        // does the opposite.
        if (clientes.size() == 0){
            rcvClientes.setVisibility(View.GONE);
            lblMensagemLista.setVisibility(View.GONE);
            lblMensagem.setVisibility(View.VISIBLE);
        } else {
            rcvClientes.setVisibility(View.VISIBLE);
            lblMensagemLista.setVisibility(View.VISIBLE);
            lblMensagem.setVisibility(View.GONE);
        }
    }

    /**
     * <b>Descricao</b>: Método para chamar a tela para preencher os dados do cliente.
     *
     * @throws Exception
     */
    private void chamaTelaCheckinDados(String identificacao) throws Exception {
        Intent telaDados = new Intent(this, FrmCheckinDados.class);
        telaDados.putExtra("IDENTIFICACAO", identificacao);
        // Request code 14 must match the check in onActivityResult.
        startActivityForResult(telaDados, 14);
    }

    /**
     * <b>Descricao</b>: Método para tratar os eventos onClick dos componentes.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        try {
            // Read and trimmed once, because both buttons use the typed identification.
            String identificacao = txtIdentificacao.getText().toString().trim();

            if (view == cmdBuscar){
                //Rotina para buscar os clientes.
                TaskBuscaClientes taskBuscaClientes = new TaskBuscaClientes(this, this, identificacao);
                taskBuscaClientes.execute();
                // The search runs as a task, so the keyboard is closed right after it starts.
                // Results arrive later in onReceiveData.
                Apoio.fechaTeclado(this, getCurrentFocus());
            } else if (view == lnlNovoCliente){
                //Define o cliente como vazio e chama a tela de preenchimento de dados.
                Apoio.defineCliente(null);
                // The client is cleared first, so the data screen starts empty and gets only the
                // typed identification.
                chamaTelaCheckinDados(identificacao);
            }
        } catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            AlertaPadrao alertaPadrao = new AlertaPadrao(this, null);
            alertaPadrao.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            //Tratamento padrão para se o usuário clicar na seta para voltar da toolbar.
            int id = item.getItemId();
            if (id == android.R.id.home) {
                Apoio.finalizaActivity(this, RESULT_CANCELED);
                return true;
            }
        } catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            AlertaPadrao alertaPadrao = new AlertaPadrao(this, null);
            alertaPadrao.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
        // Every menu item is reported as handled, even after an error.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            //Se o endereço REST estiver em branco, o aplicativo é reiniciado
            if (Apoio.getEnderecoRest().equals("")) {
                ProcessPhoenix.triggerRebirth(MyApplication.getAppContext());
            }
        } catch (Throwable e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao), getString(R.string.ok));
        }
    }

    @Override
    public void carregaDados() {
        //Não há dados a carregar nesta tela
    }

    /**
     * <b>Descrição</b>: Evento disparado pelas classes que retornam dados para a tela
     *
     * @param classe     - classe que fez a chamada
     * @param codigo     - código de identificação da operação realizada
     * @param bRetorno   - se a operação foi bem sucedida
     * @param parametros - possíveis parâmetros passados
     */
    @Override
    public void onReceiveData(Class classe, int codigo, boolean bRetorno, Object... parametros){
        // The base class handles the event first. The branches below only add this screen's own
        // reactions.
        super.onReceiveData(classe, codigo, bRetorno, parametros);

        try {
            if (classe == TaskBuscaClientes.class){
                //Verifica se a task de busca de cliente retornou true ou false
                if (bRetorno){
                    // On success, parametros[0] holds the client list. On failure, it holds the
                    // message that is shown to the user.
                    preencheListaClientes((ArrayList<Cliente>) parametros[0]);
                } else {
                    //Se a task falhou
                    AlertaPadrao alertaPadrao = new AlertaPadrao(this, null);
                    alertaPadrao.abreDialogoPadrao(parametros[0].toString(), getString(R.string.atencao));
                }
            } else if (classe == AdapterClientes.class){
                // A tap on a row sends back the chosen Cliente. It becomes the current client, and
                // the data screen opens with no identification text because the client already
                // carries its data.
                Apoio.defineCliente((Cliente) parametros[0]);
                chamaTelaCheckinDados("");
            }
        } catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            AlertaPadrao alertaPadrao = new AlertaPadrao(this, null);
            alertaPadrao.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
        }
    }

    /**
     * <b>Descrição</b>: Método para limpar os dados da tela
     *
     * @throws Exception
     */
    private void limparDados() throws Exception {
        // preencheListaClientes with an empty list would show lblMensagem. The lines after it hide
        // all three views, so the screen returns to its initial, empty state.
        txtIdentificacao.setText("");
        preencheListaClientes(new ArrayList<Cliente>());
        Apoio.requisitarFoco(txtIdentificacao, this);

        rcvClientes.setVisibility(View.GONE);
        lblMensagemLista.setVisibility(View.GONE);
        lblMensagem.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Se a tela de check-in de dados retornar OK, limpa os dados da tela de busca de cliente.
        if (requestCode == 14) {
            if (resultCode == RESULT_OK){
                try {
                    limparDados();
                } catch (Exception e){
                    LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
                    AlertaPadrao alertaPadrao = new AlertaPadrao(this, null);
                    alertaPadrao.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), getString(R.string.atencao));
                }
            }
        }
    }
}
