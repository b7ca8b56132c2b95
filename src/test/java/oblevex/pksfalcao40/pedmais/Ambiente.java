package oblevex.pksfalcao40.pedmais;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backoffice.Servidor;
import oblevex.pksfalcao40.pedmais.util.InfraEstruturaApp;

/**
 * What the tests share: the replacement server, a configured terminal, and waiting for the app's
 * background tasks and the screens they open.
 */
public class Ambiente {
    private static Servidor servidor;

    public static synchronized Servidor servidor() throws Exception {
        if (servidor == null) {
            servidor = new Servidor(Paths.get("stubs/servidor/dados.json"));
            servidor.inicia(0);
        }
        return servidor;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions a device grants at install. */
    public static void concedePermissoes() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** The terminal as the configuration screen saves it, pointed at the replacement server, loaded as the start loads it. */
    public static void configura(String tipoComanda, String... outras) throws Exception {
        SharedPreferences.Editor e = app().getSharedPreferences("preferencias", 0).edit()
                .putString("enderecorest", servidor().endereco()).putString("numerocomanda", "7")
                .putString("tipocomanda", tipoComanda).putString("timeout", "10");
        for (int i = 0; i + 1 < outras.length; i += 2)
            e.putString(outras[i], outras[i + 1]);
        e.commit();
        new InfraEstruturaApp().alimentaVariaveisGlobais(app());
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void espera(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condicao.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("tempo esgotado");
    }

    /** The next screen the activity starts, once it starts one. */
    public static Intent proximaTela(Activity a) throws InterruptedException {
        Intent[] it = new Intent[1];
        espera(() -> (it[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return it[0];
    }

    /** Opens the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abre(Intent it) throws Exception {
        Class<T> c = (Class<T>) Class.forName(it.getComponent().getClassName());
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** Every text the screen shows, one per line. */
    public static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE)
            return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
