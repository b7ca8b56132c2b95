package oblevex.pksfalcao40.pedmais;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backoffice.Servidor;
import oblevex.conectorc8.RestCommunication;
import oblevex.pksfalcao40.pedmais.rn.RNCodigoDeBarras;
import oblevex.pksfalcao40.pedmais.rn.RNMateriais;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.util.Apoio;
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

    /**
     * Each test runs in a new application, as a new process would, but the app's static state
     * stays from the test before: the shared database connection (to the last test's files) is
     * closed and the order and login are cleared. The server starts again too, with its data file
     * as it is: no test sees the tables of another.
     */
    public static synchronized void novoProcesso() {
        if (servidor != null)
            servidor.para();
        servidor = null;
        android.database.sqlite.SQLiteDatabase db = Apoio.getDbConn(app());
        while (db.isOpen())
            Apoio.closeDb();
        Apoio.iniciaAmbientePedido();
        Apoio.setSenha("");
    }

    /** The terminal as the configuration screen saves it, pointed at the replacement server, with the folders and settings the start prepares. */
    public static void configura(String tipoComanda, String... outras) throws Exception {
        novoProcesso();
        SharedPreferences.Editor e = app().getSharedPreferences("preferencias", 0).edit()
                .putString("enderecorest", servidor().endereco()).putString("numerocomanda", "7")
                .putString("tipocomanda", tipoComanda).putString("timeout", "10");
        for (int i = 0; i + 1 < outras.length; i += 2)
            e.putString(outras[i], outras[i + 1]);
        e.commit();
        new InfraEstruturaApp().criaDiretorios(app(), Ambiente.class, "param.cnf", "logerr.txt");
        new InfraEstruturaApp().alimentaVariaveisGlobais(app());
    }

    /**
     * The state the login leaves, behind the licence: the real login runs against the replacement
     * server, imports the data and stops at the module check, which no module passes; the steps
     * the login takes after that check are then taken here. Returns the login screen.
     */
    public static FrmMainActivity logado(String tipoComanda, String senha, String... outras) throws Exception {
        String[] prefs = new String[outras.length + 4];
        System.arraycopy(new String[]{"layout", "1", "perfilimpressao", "1"}, 0, prefs, 0, 4);
        System.arraycopy(outras, 0, prefs, 4, outras.length);
        configura(tipoComanda, prefs);
        FrmMainActivity login = Robolectric.buildActivity(FrmMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtSenha)).setText(senha);
        login.findViewById(R.id.cmdEntrar).performClick();
        String m = mensagem();
        if (!m.startsWith("Sem acesso ao módulo"))
            throw new AssertionError(m);
        new RNMateriais().importaPreco(login);
        new RNCodigoDeBarras().importaCodigoDeBarras(login);
        Apoio.iniciaAmbientePedido();
        return login;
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

    /** The message of the alert the app shows next (progress dialogs aside), once it shows. */
    public static String mensagem() throws InterruptedException {
        Dialog[] d = new Dialog[1];
        espera(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && !(d[0] instanceof ProgressDialog)
                && d[0].findViewById(android.R.id.message) != null);
        d[0].dismiss();
        return ((TextView) d[0].findViewById(android.R.id.message)).getText().toString();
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

    /** Sends a request to the server as the app does (logged in as senha) and returns its answer, failing on an error status. */
    public static String rest(String metodo, String rota, String corpo, String senha) throws Exception {
        oblevex.conectorc8.RestReturn r = RestCommunication.efetuaOperacaoRest(Ambiente.class, rota, senha, metodo, corpo, "pedmais", app());
        if (r.getCodigoRetorno() >= 400)
            throw new AssertionError(r.getMensagemRetorno());
        return r.getRetorno();
    }

    /**
     * The app's own alert or question shown next (AlertaPadrao or DialogAlerta): answers it with the
     * positive (OK / Sim) or the negative button and returns its text.
     */
    public static String alerta(boolean positivo) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        int[] ids = {R.id.lblErro, R.id.lblMensagemDialogo, android.R.id.message};
        TextView[] t = new TextView[1];
        espera(() -> {
            d[0] = ShadowDialog.getLatestDialog();
            if (d[0] == null || !d[0].isShowing() || d[0] instanceof ProgressDialog)
                return false;
            for (int id : ids)
                if ((t[0] = d[0].findViewById(id)) != null && t[0].getText().length() > 0)
                    return true;
            return false;
        });
        View b = d[0].findViewById(positivo ? R.id.cmdOk : R.id.cmdNegativo);
        if (positivo && b == null)
            b = d[0].findViewById(R.id.cmdPositivo);
        if (b == null)
            b = ((android.app.AlertDialog) d[0]).getButton(positivo ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        b.performClick();
        ShadowLooper.idleMainLooper();
        return t[0].getText().toString();
    }

    /** A tap a second after the last one, as a user makes it: OblevexClick drops quicker taps. */
    public static void clica(View v) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        v.performClick();
    }
}
