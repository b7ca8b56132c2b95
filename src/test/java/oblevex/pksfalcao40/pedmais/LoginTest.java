package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.util.Apoio;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginImportaOsDadosEParaNaChecagemDeModulo() throws Exception {
        Ambiente.configura("3");
        FrmMainActivity tela = Robolectric.buildActivity(FrmMainActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.txtSenha)).setText("1234");
        tela.findViewById(R.id.cmdEntrar).performClick();
        assertEquals("Sem acesso ao módulo mesa", Ambiente.mensagem());
        SQLiteDatabase db = Apoio.getDbConn(tela);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM PKS_MATERIAL", null);
        c.moveToFirst();
        assertTrue(c.getInt(0) > 0);
        c.close();
        Apoio.closeDb();
        assertEquals("GERENTE", Apoio.sNomeUsuario);
    }
}
