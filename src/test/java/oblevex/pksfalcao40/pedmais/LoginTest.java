/*
 * Robolectric tests of the login screen FrmMainActivity against the server prepared by
 * Ambiente.configura. A valid login imports tables into the local database and sets the user's
 * name and rights in Apoio's static fields. Wrong or empty passwords are refused, and a module
 * check stops terminals without the licensed module. The configuration button's password decides
 * whether the advanced settings show. The last test checks that the licence classes reject empty
 * key material.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oblevex.cripto.Encryptor;
import oblevex.lock.LockV2;
import oblevex.pksfalcao40.pedmais.telas.FrmConfiguracoes;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.util.Apoio;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static FrmMainActivity entra(String senha) {
        // Each attempt builds a new screen, so nothing typed or shown by an earlier attempt
        // carries over.
        FrmMainActivity tela = Robolectric.buildActivity(FrmMainActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.txtSenha)).setText(senha);
        tela.findViewById(R.id.cmdEntrar).performClick();
        return tela;
    }

    private static int linhas(SQLiteDatabase db, String tabela) {
        // A table name cannot be a bound parameter, so it is concatenated, and only the fixed
        // names below are passed. COUNT(*) always returns one row, so moveToFirst succeeds even on
        // an empty table.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tabela, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void loginImportaOsDadosEParaNaChecagemDeModulo() throws Exception {
        Ambiente.configura("3");
        FrmMainActivity tela = entra("1234");
        // The login imports the data and fills Apoio before the mesa module check stops it, so the
        // tables and user fields are checked after that message.
        assertEquals("Sem acesso ao módulo mesa", Ambiente.mensagem());
        SQLiteDatabase db = Apoio.getDbConn(tela);
        for (String tabela : new String[]{"PKS_MATERIAL", "PKS_CLASSE", "PKS_LAYOUT", "PKS_DESCONTOS", "PKS_PAGAMENTO", "PKS_CONFIG"})
            assertTrue(tabela, linhas(db, tabela) > 0);
        Apoio.closeDb();
        assertEquals("GERENTE", Apoio.sNomeUsuario);
        assertEquals("1234", Apoio.getSenha());
        assertTrue(Apoio.bCancelarItemDeVenda && Apoio.bTransferirItemDeVenda);

        // Back from a work screen, the login is clean again.
        ((EditText) tela.findViewById(R.id.txtSenha)).setText("1234");
        Intent ticket = new Intent(tela, oblevex.pksfalcao40.pedmais.telas.FrmTicket.class);
        // The request code is R.layout.frm_ticket and the result is 2. After this return the
        // password field must be empty again.
        tela.startActivityForResult(ticket, R.layout.frm_ticket);
        org.robolectric.Shadows.shadowOf(tela).receiveResult(ticket, 2, null);
        assertEquals("", ((EditText) tela.findViewById(R.id.txtSenha)).getText().toString());
    }

    @Test
    public void senhaErradaVaziaEModuloFicha() throws Exception {
        Ambiente.configura("4");
        // Each attempt uses a fresh screen. 9999 and the empty password give the same message.
        // 1111 is accepted as GARCOM without cancel or transfer rights, then stopped by the ficha
        // module of terminal 4.
        entra("9999");
        assertEquals("Senha inválida.", Ambiente.mensagem());
        entra("");
        assertEquals("Senha inválida.", Ambiente.mensagem());
        entra("1111");
        assertEquals("Sem acesso ao módulo ficha", Ambiente.mensagem());
        assertEquals("GARCOM", Apoio.sNomeUsuario);
        assertTrue(!Apoio.bCancelarItemDeVenda && !Apoio.bTransferirItemDeVenda);
    }

    /** The password of the day opens the configuration advanced; any other, normal. */
    @Test
    public void senhaDoDiaAbreAConfiguracaoAvancada() throws Exception {
        Ambiente.configura("3");
        FrmMainActivity tela = Robolectric.buildActivity(FrmMainActivity.class).setup().get();
        // 4321 goes through the password that the configuration button asks for, and the advanced
        // section shows. The login password 1234 gives the normal screen.
        Ambiente.senha(tela.findViewById(R.id.cmdConfiguracoes), "4321");
        Intent it = Ambiente.proximaTela(tela);
        assertEquals(FrmConfiguracoes.class.getName(), it.getComponent().getClassName());
        FrmConfiguracoes config = Ambiente.abre(it);
        assertEquals(View.VISIBLE, config.findViewById(R.id.lnlAvancado).getVisibility());

        tela = Robolectric.buildActivity(FrmMainActivity.class).setup().get();
        Ambiente.senha(tela.findViewById(R.id.cmdConfiguracoes), "1234");
        config = Ambiente.abre(Ambiente.proximaTela(tela));
        assertEquals(View.GONE, config.findViewById(R.id.lnlAvancado).getVisibility());
    }

    /** A licence key needs the real key and salt: the placeholders' empty arrays make none. */
    @Test
    public void chaveDeLicencaSemChaveNemSaltERecusada() {
        assertThrows(IllegalArgumentException.class, () -> new Encryptor(new byte[0], new byte[0]));
        assertFalse(new LockV2().chaveValida("ABC123", "0000000000", LockV2.TIPO_ENTRADA));
    }
}
