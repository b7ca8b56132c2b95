package oblevex.pksfalcao40.pedmais.telas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.PagerAdapterConfiguracoes;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Classe responsável por gravar as configurações do aplicativo, podendo assumir duas facetas:
 *
 * a) Configuração normal -- refere-se aos parâmetros de configuração normal do aplicativo;
 * b) Configuração de pagamentos -- disponível apenas no modo avançado.
 */

public class FrmConfiguracoes extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        ViewPager.OnPageChangeListener {

    // CONTROLES

    // Atributos correspondentes aos controles da interface da aplicação
    private ViewPager viewPagerConfiguracoes;
    private BottomNavigationView bnvConfig;
    private Button cmdVoltar;
    private Button cmdGravarConfig;
    private TextView lblTitulo;

    // Atributos correspondentes às classes de persistência, em padrão "Adapter", voltados para
    // implementação da interface gráfica da aplicação

    // ADAPTERS
    private PagerAdapterConfiguracoes pagerAdapterConfiguracoes;

    // GERENCIAMENTO DE ESTADO

    private FrgConfig frgConfig;
    private FrgConfigPagamentos frgConfigPagamentos;

    // FLAGS DE SITUAÇÃO

    public boolean bModoAvancado;
    private boolean bInicializacao;

    // MÉTODOS - CONSTRUTORES

    public FrmConfiguracoes() {

        // Declare-se null todos os itens que não se sabe a princípio se serão efetivamente instanciados em runtime
        viewPagerConfiguracoes = null;
        bnvConfig = null;
        cmdVoltar = null;
        cmdGravarConfig = null;
        lblTitulo = null;

        // Adapters
        pagerAdapterConfiguracoes = null;
        frgConfig = null;
        frgConfigPagamentos = null;

        // Normal mode is the default until obtemParametros decides.
        bModoAvancado = false;
        // Stays true only until the first configuraNormalAvancado call, so the layout's own menu
        // is not reinflated on startup.
        bInicializacao = true;
    }

    // MÉTODOS - EVENTOS

    /**
     * ATIVIDADE
     * Contexto padrão Android, com carregamento do arquivo XML para inicialização dos controles.
     * @param savedInstanceState Parâmetro padrão Android, sem tratamento
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is inside the try as well. Any failure is logged and alerted, and the
        // screen may stay half initialised.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.frm_configuracoes);

            // This must run before iniciaControles, because bModoAvancado feeds both the pager
            // adapter and the menu setup.
            obtemParametros();
            iniciaControles();

        } catch(Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void obtemParametros() throws Exception {
        // With no comanda number, advanced mode is forced. Otherwise the mode comes from the
        // "config_avancada" extra, which defaults to normal when absent.
        if (Apoio.getNumeroComanda().equals("")) {
            // Sem comanda: configurações avançadas
            bModoAvancado = true;

        } else {
            // Com comanda: o modo vem do parâmetro recebido
            bModoAvancado = getIntent().getBooleanExtra("config_avancada", false);

        }
    }

    /**
     * INICIAÇÃO DA TELA
     * Inicializa os controles da tela, o ViewPager e o menu de navegação. Trata os eventos OnClick.
     * @throws Exception
     */
    public void iniciaControles() throws Exception {
        // Instanciando os controles
        viewPagerConfiguracoes = (ViewPager)findViewById(R.id.viewPagerConfiguracoes);
        bnvConfig = (BottomNavigationView)findViewById(R.id.bnvConfig);
        cmdVoltar = (Button)findViewById(R.id.cmdVoltar);
        cmdGravarConfig = (Button)findViewById(R.id.cmdGravarConfig);
        lblTitulo = (TextView)findViewById(R.id.lblTitulo);

        bnvConfig.setOnNavigationItemSelectedListener(this);

        // Associando rotinas de tratamento de clique
        cmdVoltar.setOnClickListener(this);
        cmdGravarConfig.setOnClickListener(this);

        // Iniciando os controles do ViewPager, usado junto ao Bottom Navigation View com Fragments
        iniciarViewPager();

        // Configurando o menu que é visto
         configuraNormalAvancado(bModoAvancado);
    }

    private void iniciarViewPager() throws Exception {

        // Instanciando os fragments que serão chamados pelo PagerAdapter
        frgConfig = new FrgConfig();
        frgConfigPagamentos = new FrgConfigPagamentos();

        // The adapter receives the same fragment instances that gravar() later calls, plus the
        // mode flag.
        pagerAdapterConfiguracoes = new PagerAdapterConfiguracoes(this,
                getSupportFragmentManager(),
                frgConfig,
                frgConfigPagamentos,
                bModoAvancado);

        // Four pages on each side keeps every page here alive, so neither fragment is destroyed
        // while the other one is visible.
        viewPagerConfiguracoes.setAdapter(pagerAdapterConfiguracoes);

        // Mantém os fragments vivos fora da tela
        viewPagerConfiguracoes.setOffscreenPageLimit(4);
        viewPagerConfiguracoes.addOnPageChangeListener(this);

    }

    // MÉTODOS DE UTILIDADE

    /**
     * GRAVAR – grava as configurações dos fragments e, havendo sucesso, volta à tela principal
     * @throws Exception
     */

    public void gravar() throws Exception {
        // Chamando o método de gravação do fragment que realmente fará isso
        boolean bGravouConfiguracoes = frgConfig.gravar();

        // Configuration is saved first. Payments are saved only if that succeeds, and only in
        // advanced mode.
        if (bGravouConfiguracoes) {
            boolean bGravouPagamentos;

            if (bModoAvancado) {
                bGravouPagamentos = frgConfigPagamentos.gravar();

            } else {
               // Normal mode has no payment page, so this step counts as successful.
               bGravouPagamentos = bGravouConfiguracoes;
            }

            // If payments fail, the screen stays on the current page without navigating. Only a
            // configuration failure jumps back to page 0.
            if (bGravouPagamentos) {
                    // Mensagem de gravação com sucesso
                Toast.makeText(this, "Configurações gravadas com sucesso!", Toast.LENGTH_SHORT).show();

                // Success opens a new FrmMainActivity and closes this screen.
                Intent act = new Intent(this, FrmMainActivity.class);
                startActivity(act);

                finish();
            }

        } else {
            // Se houver qualquer indicação de alerta, voltar à aba inicial, a de configuração!
            viewPagerConfiguracoes.setCurrentItem(0);

        }

    }

    /**
     * VOLTAR – abre a tela principal e finaliza a atividade
     * @throws Exception
     */
    public void voltar() throws Exception {
        // Leaves without saving anything.
        Intent act = new Intent(this, FrmMainActivity.class);
        startActivity(act);
        finish();

    }

    /**
     * TROCA DE FRAGMENT DE ACORDO COM A SELEÇÃO DE TAB
     * Nominalmente, modifica o título da tela e o objeto que está visível
     * @param menuItem
     * @return
     */

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        try {
            switch (menuItem.getItemId()) {
                case R.id.mnuConfiguracoes:
                    viewPagerConfiguracoes.setCurrentItem(0);
                    lblTitulo.setText(getString(R.string.title_frg_configuracoes));
                    break;

                case R.id.mnuPagamentos:
                    viewPagerConfiguracoes.setCurrentItem(1);
                    lblTitulo.setText(getString(R.string.title_frg_configuracoes_pagamento));
                    break;

            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        // Returning false means BottomNavigationView does not mark the tapped item as selected.
        // The page and title still change.
        return false;
    }
    /**
     * TRATA EVENTOS DE CLIQUE
     * Trata o evento gerado pelo clique nos botões de gravar e voltar.
     * @param view Parâmetro padrão de eventos onClick
     */
    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();

            if (viewId == R.id.cmdGravarConfig) {
                gravar();

            } else if (viewId == R.id.cmdVoltar) {
                voltar();

            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }

    }

    /**
     * TRATA EVENTOS DE BOTÃO DE HARDWARE
     */
    @Override
    public void onBackPressed() {
        try {
            voltar();

        } catch(Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");

        }

    }

    /**
     * EVENTO TROCA DE PÁGINA
     * Atualiza o título da tela conforme a página visível
     */
    @Override
    public void onPageSelected(int position) {
        try {
            // Only pages 0 and 1 have a title; any other page leaves the current text unchanged.
            if (viewPagerConfiguracoes.getCurrentItem() == 0) {
                lblTitulo.setText(getString(R.string.title_frg_configuracoes));

            } else if (viewPagerConfiguracoes.getCurrentItem() == 1) {
                lblTitulo.setText((getString(R.string.title_frg_configuracoes_pagamento)));

            }

        } catch(Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }

    }

    /**
     * On the first call the menu inflated from the layout is edited in place. Later calls clear it
     * and reinflate it first, so previously removed items return before the removals are applied
     * again.
     */
    public void configuraNormalAvancado(boolean normalAvancado) throws Exception {
        bModoAvancado = normalAvancado;

        if (!bInicializacao) {
            // Deve liberar o menu e preencher novamente quando não for a inicialização
            bnvConfig.getMenu().clear();
            bnvConfig.inflateMenu(R.menu.mnu_configuracoes);

        }

        // The payments item is removed in normal mode only, while mnuImpressao is removed in every
        // mode.
        if (!bModoAvancado) {
            // Esconder o item de forma de pagamento, pois em nível normal não tem acesso a essas definições
            bnvConfig.getMenu().removeItem(R.id.mnuPagamentos);

        }

        // Remove o item de impressão do menu
        bnvConfig.getMenu().removeItem(R.id.mnuImpressao);

        // The pager shows the payments page only in advanced mode.
        pagerAdapterConfiguracoes.configuraNormalAvancado(bModoAvancado);

        bInicializacao = false;

    }

    /**
     * Empty body required by ViewPager.OnPageChangeListener.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
