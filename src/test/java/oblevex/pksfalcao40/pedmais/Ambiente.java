/*
 * Drives the app under Robolectric as a user would, and checks the results on a local replacement
 * server. Each scenario starts with configura or logado, which call novoProcesso to drop the last
 * test's server, dialogs, database connection and order, then write preferences that point at a
 * fresh server. Screens are opened from the intents the app starts (proximaTela, then abre), and
 * results flow back down a stack of screens through volta. Almost every wait goes through espera,
 * which pumps the main looper and polls, so background tasks and the dialogs they show have time
 * to finish. Data is checked through the server's account JSON (itens, linhas) or through direct
 * REST calls.
 */
package oblevex.pksfalcao40.pedmais;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backoffice.Servidor;
import oblevex.conectorc8.RestCommunication;
import oblevex.pksfalcao40.pedmais.rn.RNCodigoDeBarras;
import oblevex.pksfalcao40.pedmais.rn.RNMateriais;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmPedido;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfraEstruturaApp;

/**
 * What the tests share: the replacement server, a configured terminal, and waiting for the app's
 * background tasks and the screens they open.
 */
public class Ambiente {
    /**
     * Shared by every helper and test. Created lazily by servidor() and cleared by novoProcesso,
     * so each test gets one server built from the data file as it stands.
     */
    private static Servidor servidor;

    /**
     * Synchronized so two callers cannot start two servers. The first call after novoProcesso
     * builds and starts a new one, and later calls return that same instance.
     */
    public static synchronized Servidor servidor() throws Exception {
        if (servidor == null) {
            servidor = new Servidor(Paths.get("stubs/servidor/dados.json"));
            // Started before it is returned, so the endereco() that configura writes into the
            // preferences belongs to a running server.
            servidor.inicia(0);
        }
        return servidor;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions a device grants at install. */
    public static void concedePermissoes() {
        // Robolectric grants nothing by default. Granting these lets the app's network checks pass
        // as they would on an installed device.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Each test runs in a new application, as a new process would, but the app's static state
     * stays from the test before: the shared database connection (to the last test's files) is
     * closed and the order and login are cleared. The server starts again too, with its data file
     * as it is: no test sees the tables of another.
     */
    public static synchronized void novoProcesso() throws InterruptedException {
        // What the test before left running ends against its own server, and its alerts go with it.
        ThreadPoolExecutor tarefas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls until the shared AsyncTask pool has no running and no queued task. Only then is
        // the server stopped, so no task from the last test reaches the new server.
        espera(() -> tarefas.getActiveCount() == 0 && tarefas.getQueue().isEmpty());
        // Forgets every dialog shown so far, so aberto, mensagem and alerta see only this test's
        // dialogs.
        ShadowDialog.reset();
        if (servidor != null)
            servidor.para();
        // Nulled after it is stopped, so the next servidor() call starts a new server from the
        // data file.
        servidor = null;
        android.database.sqlite.SQLiteDatabase db = Apoio.getDbConn(app());
        // Closes in a loop until the connection reports itself closed, rather than assuming one
        // close is enough. The next test then opens its own connection.
        while (db.isOpen())
            Apoio.closeDb();
        Apoio.iniciaAmbientePedido();
        Apoio.setSenha("");
    }

    /** The terminal as the configuration screen saves it, pointed at the replacement server, with the folders and settings the start prepares. */
    public static void configura(String tipoComanda, String... outras) throws Exception {
        // Must run first: the preferences below call servidor(), which has to be the new server
        // started after the old one is stopped.
        novoProcesso();
        SharedPreferences.Editor e = app().getSharedPreferences("preferencias", 0).edit()
                .putString("enderecorest", servidor().endereco()).putString("numerocomanda", "7")
                .putString("tipocomanda", tipoComanda).putString("timeout", "10");
        // outras is read as key, value pairs, and a trailing key with no value is skipped. For
        // example, {"a","1","b"} writes only a=1.
        for (int i = 0; i + 1 < outras.length; i += 2)
            e.putString(outras[i], outras[i + 1]);
        // commit writes synchronously, unlike apply, so the setup steps below and the activities
        // opened later read the new values.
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
        // layout=1 and perfilimpressao=1 go first. An editor keeps the last value put for a key,
        // so the caller's pairs can override them. For example, outras {"layout","2"} gives
        // {"layout","1","perfilimpressao","1","layout","2"}, and layout ends as 2.
        String[] prefs = new String[outras.length + 4];
        System.arraycopy(new String[]{"layout", "1", "perfilimpressao", "1"}, 0, prefs, 0, 4);
        System.arraycopy(outras, 0, prefs, 4, outras.length);
        configura(tipoComanda, prefs);
        // setup runs create, start and resume, so the screen is ready for typing.
        FrmMainActivity login = Robolectric.buildActivity(FrmMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtSenha)).setText(senha);
        login.findViewById(R.id.cmdEntrar).performClick();
        // The click starts the login in the background, and mensagem waits for its alert. Any
        // other message, such as a wrong password or a server error, fails the setup with that
        // text.
        String m = mensagem();
        if (!m.startsWith("Sem acesso ao módulo"))
            throw new AssertionError(m);
        // The steps the real login would take after the module check: prices and barcodes are
        // imported from the server, then the order state is started fresh.
        new RNMateriais().importaPreco(login);
        new RNCodigoDeBarras().importaCodigoDeBarras(login);
        Apoio.iniciaAmbientePedido();
        return login;
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void espera(BooleanSupplier condicao) throws InterruptedException {
        // At most 1500 rounds with a 10 ms sleep each, so about 15 seconds plus looper work before
        // it gives up.
        for (int i = 0; i < 1500; i++) {
            // Idling first runs what background tasks posted to the main thread (results,
            // dialogs), so the condition sees their effects.
            ShadowLooper.idleMainLooper();
            if (condicao.getAsBoolean())
                return;
            // The sleep gives the pool threads time to run between polls.
            Thread.sleep(10);
        }
        throw new AssertionError("tempo esgotado");
    }

    /** The next screen the activity starts, once it starts one. */
    public static Intent proximaTela(Activity a) throws InterruptedException {
        Intent[] it = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity removes the
        // intent it returns, so each call waits for a new start.
        espera(() -> (it[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return it[0];
    }

    /** Opens the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abre(Intent it) throws Exception {
        // The unchecked cast relies on the caller: T must match the class the intent names, or the
        // assignment at the call site throws ClassCastException.
        Class<T> c = (Class<T>) Class.forName(it.getComponent().getClassName());
        // The activity is built with the intent, so it reads its extras as it would when Android
        // starts it.
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** The message of the alert the app shows next (progress dialogs aside), once it shows. */
    public static String mensagem() throws InterruptedException {
        Dialog[] d = new Dialog[1];
        // Only dialogs that have the standard message view count, so progress dialogs and custom
        // layouts are passed over.
        espera(() -> (d[0] = aberto(x -> !(x instanceof ProgressDialog) && x.findViewById(android.R.id.message) != null)) != null);
        // Dismissed before returning, so the next call, which looks only at showing dialogs, waits
        // for a new alert instead of finding this one again.
        d[0].dismiss();
        return ((TextView) d[0].findViewById(android.R.id.message)).getText().toString();
    }

    /** The newest dialog still showing that passes the test, or null. */
    private static Dialog aberto(Predicate<Dialog> teste) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        // Scans from the end backwards: the list is in the order the dialogs were shown, so the
        // newest match wins.
        for (int i = l.size() - 1; i >= 0; i--)
            if (l.get(i).isShowing() && teste.test(l.get(i)))
                return l.get(i);
        return null;
    }

    /** Taps the view that shows the text, as a finger would: a list's row, or the nearest view that listens. */
    public static void toca(View raiz, String texto) {
        // A second goes by between taps, as it does for a person (the app drops double taps).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View v = acha(raiz, texto);
        // a list that just changed is drawn in the frames that follow
        for (int i = 0; v == null && i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            v = acha(raiz, texto);
        }
        if (v == null)
            throw new AssertionError("\"" + texto + "\" não está na tela:\n" + textos(raiz));
        // Walks from the found view up through its parents until one of them takes the tap.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A direct child of a list is a row, so the list's item click runs with that row's
            // position and id, as a real tap on the row does.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) v.getParent();
                int p = a.getPositionForView(v);
                a.performItemClick(v, p, a.getItemIdAtPosition(p));
                break;
            }
            // A CompoundButton counts even without a listener, because its click toggles its own
            // state.
            if (v.hasOnClickListeners() || v instanceof CompoundButton) {
                v.performClick();
                break;
            }
        }
        // Reached only when no ancestor took the tap, so v became null past the root.
        if (v == null)
            throw new AssertionError("nada responde ao toque em " + texto);
        // Runs what the tap posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static View acha(View v, String texto) {
        // A view that is invisible or gone hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        // The whole text must match exactly; the first hit in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View a = acha(((ViewGroup) v).getChildAt(i), texto);
                if (a != null)
                    return a;
            }
        return null;
    }

    /** The dialog shown last, once one that shows the text is up: its texts, after the text is tapped. */
    public static String responde(String botao) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        // Waits for a showing dialog with a visible view whose text is exactly the button's.
        espera(() -> (d[0] = aberto(x -> acha(x.getWindow().getDecorView(), botao) != null)) != null);
        // The texts are read before the tap, because the tap may close the dialog.
        String t = textos(d[0].getWindow().getDecorView());
        toca(d[0].getWindow().getDecorView(), botao);
        return t;
    }

    /** The dialog showing on top (progress dialogs aside), once one is up. */
    public static View dialogo() throws InterruptedException {
        Dialog[] d = new Dialog[1];
        espera(() -> (d[0] = aberto(x -> !(x instanceof ProgressDialog))) != null);
        return d[0].getWindow().getDecorView();
    }

    /** The table or card screen as the login opens it. */
    public static FrmTicket ticket(Activity login) throws Exception {
        return abre(new Intent(login, FrmTicket.class).putExtra("tela", 1).putExtra("avisacaixa", false));
    }

    /** Types the table or card number on FrmTicket and opens the menu screen it leads to. */
    public static FrmCardapio mesa(FrmTicket t, String numero) throws Exception {
        ((EditText) t.findViewById(R.id.txtTicket)).setText(numero);
        t.findViewById(R.id.cmdOk).performClick();
        // FrmTicket starts the menu screen in answer to OK; it is opened here as Android would
        // open it.
        return abre(proximaTela(t));
    }

    /** Opens FrmCardapio's side menu and taps an entry, scrolling the list to it. */
    public static void menu(Activity c, String item) throws Exception {
        ListView l = c.findViewById(R.id.lstMenu);
        c.findViewById(R.id.cmdOpcao).performClick();
        // the drawer's slide is an animation: let it end
        ((DrawerLayout) c.findViewById(R.id.dlPrincipal)).openDrawer(l, false);
        ShadowLooper.idleMainLooper();
        // When the entry is not among the drawn rows, jumping to the last row makes the list draw
        // the bottom of the menu. toca then retries while it lays out.
        if (acha(l, item) == null)
            l.setSelection(l.getCount() - 1);
        toca(l, item);
    }

    /** Screens opened one from another, each finishing in turn: each result is handed to the screen before it, as Android does. */
    public static void volta(Activity... pilha) throws Exception {
        // Goes from the top of the stack down, so each result reaches its parent before that
        // parent hands on its own. For example, volta(ticket, c, f) gives f's result to c, then
        // c's to ticket.
        for (int i = pilha.length - 1; i > 0; i--) {
            Activity filho = pilha[i];
            // Waiting for the finish makes the result code and data final.
            espera(filho::isFinishing);
            // Delivers to the parent the child's own intent with the result code and data the
            // child set.
            Shadows.shadowOf(pilha[i - 1]).receiveResult(filho.getIntent(), Shadows.shadowOf(filho).getResultCode(), Shadows.shadowOf(filho).getResultIntent());
        }
    }

    /** Reviews the order on FrmPedido and sends it, confirming; returns FrmPedido once the send ends. */
    public static FrmPedido envia(FrmCardapio c) throws Exception {
        c.findViewById(R.id.cmdConferirParaEnviar).performClick();
        FrmPedido p = abre(proximaTela(c));
        // Sending asks for confirmation, and answering "Sim" starts it.
        p.findViewById(R.id.cmdEnviar).performClick();
        responde("Sim");
        // The send has ended once no progress dialog is showing.
        espera(() -> aberto(x -> x instanceof ProgressDialog) == null);
        return p;
    }

    /** The item rows the server holds for a table (3) or card (4), seats included. */
    public static List<JsonObject> itens(int modo, String codigo) throws Exception {
        List<JsonObject> l = new ArrayList<>();
        // Flattens consumos[].venda.itens[] in server order, so several consumptions on one table
        // give their rows one after another.
        for (JsonElement c : servidor().conta(modo, codigo).getAsJsonArray("consumos"))
            for (JsonElement i : c.getAsJsonObject().getAsJsonObject("venda").getAsJsonArray("itens"))
                l.add(i.getAsJsonObject());
        return l;
    }

    /** Those rows as text, one a line: description, quantity, notes (| between them) and " marcha" while held. */
    public static String linhas(int modo, String codigo) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JsonObject i : itens(modo, codigo))
            sb.append(i.get("descricao").getAsString()).append(' ').append(i.get("quantidade").getAsDouble()).append(' ')
                    .append(i.get("observacao").getAsString().replace('\n', '|')).append(i.get("marchado").getAsBoolean() ? " marcha" : "").append('\n');
        return sb.toString();
    }

    /** Every text the screen shows, one per line. */
    public static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        // An invisible view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE)
            return "";
        // Empty text views are skipped, so no blank lines appear.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Sends a request to the server as the app does (logged in as senha) and returns its answer, failing on an error status. */
    public static String rest(String metodo, String rota, String corpo, String senha) throws Exception {
        // Makes the same call the app makes, sending senha as the login.
        oblevex.conectorc8.RestReturn r = RestCommunication.efetuaOperacaoRest(Ambiente.class, rota, senha, metodo, corpo, "pedmais", app());
        // Any status of 400 or above fails the test with the server's message.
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
        // The message views are tried in this order, and the first one with non-empty text gives
        // the returned message.
        int[] ids = {R.id.lblErro, R.id.lblMensagemDialogo, android.R.id.message};
        TextView[] t = new TextView[1];
        espera(() -> {
            // Only the latest dialog counts, and it must be showing and not a progress dialog.
            d[0] = ShadowDialog.getLatestDialog();
            if (d[0] == null || !d[0].isShowing() || d[0] instanceof ProgressDialog)
                return false;
            for (int id : ids)
                if ((t[0] = d[0].findViewById(id)) != null && t[0].getText().length() > 0)
                    return true;
            return false;
        });
        // Positive tries cmdOk, then cmdPositivo, then the AlertDialog's positive button. Negative
        // tries cmdNegativo, then the AlertDialog's negative button.
        View b = d[0].findViewById(positivo ? R.id.cmdOk : R.id.cmdNegativo);
        if (positivo && b == null)
            b = d[0].findViewById(R.id.cmdPositivo);
        if (b == null)
            b = ((android.app.AlertDialog) d[0]).getButton(positivo ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        b.performClick();
        ShadowLooper.idleMainLooper();
        // The text is read after the click, from the view found while waiting.
        return t[0].getText().toString();
    }

    /** Taps the button that asks for a password (of the day, or the manager's) and types it in the dialog that opens. */
    public static void senha(View botao, String senha) {
        botao.performClick();
        // No wait is made here: the click must have already put the password dialog up as the
        // latest dialog.
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dlg.findViewById(R.id.txtSenha)).setText(senha);
        dlg.findViewById(R.id.cmdOkSenha).performClick();
    }

    /** A tap a second after the last one, as a user makes it: OblevexClick drops quicker taps. */
    public static void clica(View v) {
        // Moves the clock on a second, so the tap is not taken as a double tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        v.performClick();
    }
}
