package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import oblevex.pksfalcao40.pedmais.telas.FrmConfiguracoes;
import oblevex.pksfalcao40.pedmais.telas.FrmSplash;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void instalacaoNovaAbreConfiguracoes() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        ActivityController<FrmSplash> c = Robolectric.buildActivity(FrmSplash.class).setup();
        Intent proxima = null;
        for (int i = 0; i < 500 && proxima == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            proxima = Shadows.shadowOf(c.get()).getNextStartedActivity();
        }
        assertEquals(FrmConfiguracoes.class.getName(), proxima.getComponent().getClassName());
    }
}
