/*
 * Covers the configuration screen: checking and saving the terminal settings to the "preferencias"
 * file and to both Apoio classes, the connection test against the test server, the payments page
 * opened by password, and the menu actions. Every test first calls Ambiente.novoProcesso. abre
 * builds the screen directly with the config_avancada extra, escolhe picks a spinner entry by its
 * code and checks that it took, and digita types into a field.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

import oblevex.android.ComboInfo;
import oblevex.pksfalcao40.pedmais.telas.FrmConfiguracoes;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmSplash;
import oblevex.pksfalcao40.pedmais.util.Apoio;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoTest {

    @Before
    public void novoProcesso() throws Exception {
        Ambiente.novoProcesso();
    }

    private static SharedPreferences prefs() {
        return Ambiente.app().getSharedPreferences("preferencias", 0);
    }

    /**
     * Builds and starts the screen without a login, passing whether the advanced part is
     * requested.
     */
    private static FrmConfiguracoes abre(boolean bAvancada) {
        return Robolectric.buildActivity(FrmConfiguracoes.class,
                new Intent(Ambiente.app(), FrmConfiguracoes.class).putExtra("config_avancada", bAvancada)).setup().get();
    }

    private static void escolhe(FrmConfiguracoes tela, int id, String codigo) {
        Spinner s = tela.findViewById(id);
        // Finds the spinner position whose entry has this code; the assertion below fails if no
        // entry has it.
        s.setSelection(Apoio.retornaPosicaoCombo2(s, codigo));
        // Running the main looper lets the spinner's selection listeners act before the selection
        // is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(codigo, ((ComboInfo) s.getSelectedItem()).getCodigo());
    }

    private static void digita(FrmConfiguracoes tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    @Test
    public void gravaOTerminalEONovoInicioAbreOLogin() throws Exception {
        // The server's address without the scheme, as a user would type it.
        String endereco = Ambiente.servidor().endereco().substring("http://".length());
        FrmConfiguracoes tela = abre(false);
        digita(tela, R.id.txtEnderecoRest, endereco);
        digita(tela, R.id.txtNumeroComanda, "12");
        digita(tela, R.id.txtTimeoutComunicacao, "30");
        escolhe(tela, R.id.cboTipoComanda, "4");
        escolhe(tela, R.id.cboMapaDeMesa, "1");
        tela.findViewById(R.id.cmdGravarConfig).performClick();
        // Saving goes on to the login screen, and the values reach both the preferences and
        // conectorc8.Apoio.
        assertEquals(FrmMainActivity.class.getName(), Ambiente.proximaTela(tela).getComponent().getClassName());
        assertEquals("http://" + endereco, prefs().getString("enderecorest", ""));
        assertEquals("12", prefs().getString("numerocomanda", ""));
        assertEquals("4", prefs().getString("tipocomanda", ""));
        assertEquals("1", prefs().getString("mapamesa", ""));
        assertEquals("http://" + endereco, oblevex.conectorc8.Apoio.getEnderecoRest());
        assertEquals("30", oblevex.conectorc8.Apoio.getTimeoutComunicacao());

        // Another value, typed with the scheme and a trailing slash, and the table mode.
        tela = abre(false);
        digita(tela, R.id.txtEnderecoRest, "HTTP://" + endereco + "/");
        escolhe(tela, R.id.cboTipoComanda, "3");
        tela.findViewById(R.id.cmdGravarConfig).performClick();
        Ambiente.proximaTela(tela);
        assertEquals("http://" + endereco, prefs().getString("enderecorest", ""));
        assertEquals("3", Apoio.getTipoComanda());

        // With permissions granted and the in-memory address cleared, the splash screen goes to
        // the login using the saved settings, which restores the command number "12".
        Ambiente.concedePermissoes();
        Apoio.setEnderecoRest("");
        FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
        assertEquals(FrmMainActivity.class.getName(), Ambiente.proximaTela(splash).getComponent().getClassName());
        assertEquals("12", Apoio.getNumeroComanda());
    }

    @Test
    public void camposVaziosSaoRecusadosEVoltarNaoGrava() throws Exception {
        FrmConfiguracoes tela = abre(false);
        digita(tela, R.id.txtEnderecoRest, "127.0.0.1:5000/v1");
        // The command number is checked before the address, so each empty field gets its own
        // message.
        digita(tela, R.id.txtNumeroComanda, "");
        tela.findViewById(R.id.cmdGravarConfig).performClick();
        assertEquals("Digite um número de comanda válido !", Ambiente.mensagem());
        digita(tela, R.id.txtNumeroComanda, "3");
        digita(tela, R.id.txtEnderecoRest, "");
        tela.findViewById(R.id.cmdGravarConfig).performClick();
        assertEquals("Digite um endereço REST válido !", Ambiente.mensagem());
        // A refused save writes nothing to the preferences.
        assertFalse(prefs().contains("numerocomanda"));

        digita(tela, R.id.txtEnderecoRest, "127.0.0.1:5000/v1");
        // Going back returns to the login without saving the typed address.
        tela.findViewById(R.id.cmdVoltar).performClick();
        assertEquals(FrmMainActivity.class.getName(), Ambiente.proximaTela(tela).getComponent().getClassName());
        assertFalse(prefs().contains("enderecorest"));
    }

    @Test
    public void testeDeConexaoMostraAVersaoOuAFalha() throws Exception {
        FrmConfiguracoes tela = abre(false);
        digita(tela, R.id.txtEnderecoRest, Ambiente.servidor().endereco().substring("http://".length()));
        tela.findViewById(R.id.cmdTesteConexao).performClick();
        String m = Ambiente.mensagem();
        // A working server gives the success text ending with the version it reports.
        assertTrue(m, m.startsWith("Teste de conexão efetuado com sucesso!") && m.endsWith("3.8.2"));

        // Nothing answers on port 1, so the test reports failure.
        digita(tela, R.id.txtEnderecoRest, "127.0.0.1:1/v1");
        tela.findViewById(R.id.cmdTesteConexao).performClick();
        assertEquals("Teste de conexão falhou!", Ambiente.mensagem());
    }

    @Test
    public void senhaDoDiaLiberaOsPagamentosQueSeGravamComORestante() throws Exception {
        // Logs in in table mode with "numerocomanda" preset to "9".
        FrmMainActivity login = Ambiente.logado("3", "1234", "numerocomanda", "9");
        // from the login, a password other than the day's opens the normal configuration
        Ambiente.senha(login.findViewById(R.id.cmdConfiguracoes), "1234");
        FrmConfiguracoes tela = Ambiente.abre(Ambiente.proximaTela(login));
        ViewPager pager = tela.findViewById(R.id.viewPagerConfiguracoes);
        // Without the advanced part the pager has only one page.
        assertEquals(1, pager.getAdapter().getCount());
        // A wrong password shows an error and leaves the advanced panel hidden.
        Ambiente.senha(tela.findViewById(R.id.cmdConfiguracaoAvancada), "0000");
        assertEquals("Senha inválida!", Ambiente.mensagem());
        assertEquals(View.GONE, tela.findViewById(R.id.lnlAvancado).getVisibility());

        Ambiente.senha(tela.findViewById(R.id.cmdConfiguracaoAvancada), "4321");
        // The accepted password opens the advanced panel asynchronously, hence the wait before
        // counting the pager's two pages.
        Ambiente.espera(() -> tela.findViewById(R.id.lnlAvancado).getVisibility() == View.VISIBLE);
        assertEquals(2, pager.getAdapter().getCount());
        ((com.google.android.material.bottomnavigation.BottomNavigationView) tela.findViewById(R.id.bnvConfig)).setSelectedItemId(R.id.mnuPagamentos);
        // The payments menu item moves the pager to page index 1.
        assertEquals(1, pager.getCurrentItem());

        escolhe(tela, R.id.cboAtivo, "1");
        tela.findViewById(R.id.cmdGravarConfig).performClick();
        // Turning payments on without a payment type is refused on save.
        assertEquals("Escolha o tipo de pagamento!", Ambiente.mensagem());
        escolhe(tela, R.id.cboTipoPagamento, "2");
        escolhe(tela, R.id.cboDebito, "2");
        escolhe(tela, R.id.cboCredito, "3");
        escolhe(tela, R.id.cboVoucher, "2");
        escolhe(tela, R.id.cboHabilitarCarteiraDigital, "1");
        escolhe(tela, R.id.cboImpressaoEmissao, "1");
        digita(tela, R.id.txtSenhaCancelamento, "1234");
        tela.findViewById(R.id.cmdGravarConfig).performClick();
        Ambiente.proximaTela(tela);
        // The payment choices are saved as their spinner codes, and the cancellation password is
        // read back through Apoio.
        assertEquals("1", prefs().getString("pagamentohabilitado", ""));
        assertEquals("2", prefs().getString("tipopagamento", ""));
        assertEquals("3", prefs().getString("pagamentocredito", ""));
        assertEquals("1", prefs().getString("carteiradigital", ""));
        assertEquals("1234", Apoio.getSenhaCancelamento());
        assertEquals("1", prefs().getString("impressaoemissao", ""));

        // The manager's own password unlocks as well; on a new start the payments page shows what was saved.
        prefs().edit().putString("senhagerente", "777").commit();
        // Reloads the table-mode settings before a fresh screen is opened with the manager's
        // password.
        Ambiente.configura("3");
        FrmConfiguracoes outra = abre(false);
        Ambiente.senha(outra.findViewById(R.id.cmdConfiguracaoAvancada), "777");
        Ambiente.espera(() -> outra.findViewById(R.id.lnlAvancado).getVisibility() == View.VISIBLE);
        // The payments page of the new screen starts from the saved choice "1".
        assertEquals("1", ((ComboInfo) ((Spinner) outra.findViewById(R.id.cboImpressaoEmissao)).getSelectedItem()).getCodigo());
    }

    @Test
    public void menuCopiaOBancoEHabilitaOLogDetalhado() throws Exception {
        Ambiente.logado("3", "1234", "numerocomanda", "9");
        FrmConfiguracoes tela = abre(false);
        // Turning on the detailed log creates "_debug.txt" in the folder from
        // Apoio.getPathRecSDCard.
        assertTrue(Shadows.shadowOf(tela).clickMenuItem(R.id.frmConfigMnuLogDetalhado));
        assertEquals("Log detalhado habilitado com sucesso!", Ambiente.mensagem());
        assertTrue(new File(Apoio.getPathRecSDCard(tela), "_debug.txt").exists());
        // Copying the database writes "banco.db" to the folder from Apoio.getPathBackupDatabase.
        assertTrue(Shadows.shadowOf(tela).clickMenuItem(R.id.frmConfigMnuCopiarBanco));
        assertTrue(new File(Apoio.getPathBackupDatabase(tela), "banco.db").exists());
    }
}
