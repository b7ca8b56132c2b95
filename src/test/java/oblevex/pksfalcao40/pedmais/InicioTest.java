/*
 * Robolectric tests of where FrmSplash goes on launch. With permissions granted and no saved
 * settings, it opens FrmConfiguracoes and finishes. With enderecorest and numerocomanda in the
 * preferencias file, it opens FrmMainActivity. A denied permission result makes it finish.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oblevex.pksfalcao40.pedmais.telas.FrmConfiguracoes;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmSplash;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void instalacaoNovaAbreConfiguracoes() throws Exception {
        Ambiente.concedePermissoes();
        FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
        Intent it = Ambiente.proximaTela(splash);
        assertEquals(FrmConfiguracoes.class.getName(), it.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void terminalConfiguradoAbreLogin() throws Exception {
        Ambiente.concedePermissoes();
        // commit writes synchronously, so the settings are in place before the splash reads them.
        // Mode 0 is a private file.
        app().getSharedPreferences("preferencias", 0).edit().putString("enderecorest", "http://127.0.0.1:5999/v1").putString("numerocomanda", "3").commit();
        FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
        assertEquals(FrmMainActivity.class.getName(), Ambiente.proximaTela(splash).getComponent().getClassName());
    }

    @Test
    public void permissaoNegadaFechaOApp() {
        // No permissions are granted here, and the denial is delivered by hand with request code
        // 1.
        FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.INTERNET"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    private static android.app.Application app() {
        return Ambiente.app();
    }
}
