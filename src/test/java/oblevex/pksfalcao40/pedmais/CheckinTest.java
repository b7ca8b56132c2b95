/*
 * Exercises card check-in, the exit check and the checkout screen in ficha mode, and confirms each
 * outcome by reading the card's ticket on the test server. logadoFicha logs in and stores the
 * active card profiles, CancelamentoTest.lanca gives cards items, and paga settles them through
 * the cashier REST calls. dlgCheckin fills whichever card dialog is showing, and busca waits for
 * the search's dialog to close. checkout pauses the Choreographer, so painel can step the result
 * panel's animation a frame at a time and read its colour.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import oblevex.conectorc8.DAPerfilFicha;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckin;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckinDados;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckout;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmPodeSair;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/** Check-in of cards (ficha mode) and the checkout and exit checks. */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    /**
     * The login as ficha, behind the module check: a login with the ficha module also imports
     * the active card profiles, which this one, refused, does not; they are stored as it would.
     */
    static FrmMainActivity logadoFicha() throws Exception {
        FrmMainActivity login = Ambiente.logado("4", "1234");
        // The profiles are written straight into the app database, so the check-in dialog's
        // profile spinner has entries.
        SQLiteDatabase db = Apoio.getDbConn(login);
        try {
            // Each active profile from the catalogue is stored by id with its name trimmed and
            // upper-cased.
            for (JsonElement e : JsonParser.parseString(Ambiente.rest("GET", "/catalogos/perfis/?ativo=1", "", "1234")).getAsJsonObject().getAsJsonArray("dados"))
                new DAPerfilFicha().inserirPerfilFicha(db, e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("nome").getAsString().trim().toUpperCase());
        } finally {
            // Closing in finally keeps the database closed even when the request or an insert
            // throws.
            Apoio.closeDb();
        }
        return login;
    }

    static Dialog dlgCheckin(String ficha, int perfil) {
        // Must be called while a check-in dialog is showing: the last shown dialog that is still
        // open and holds the card field is the one filled.
        Dialog d = null;
        for (Dialog x : ShadowDialog.getShownDialogs())
            if (x.isShowing() && x.findViewById(R.id.txtFicha) != null)
                d = x;
        ((EditText) d.findViewById(R.id.txtFicha)).setText(ficha);
        ((Spinner) d.findViewById(R.id.cboPerfil)).setSelection(perfil);
        Ambiente.clica(d.findViewById(R.id.cmdEnviar));
        // Returns the dialog so callers can check whether it stayed open after a refusal.
        return d;
    }

    static void busca(FrmCheckin f, String texto) throws InterruptedException {
        ((EditText) f.findViewById(R.id.txtIdentificacao)).setText(texto);
        f.findViewById(R.id.cmdBuscar).performClick();
        // The search shows a dialog while it runs; waiting until the latest one closes makes sure
        // the list or the message has been filled.
        Ambiente.espera(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static JsonObject ticket(String ficha) throws Exception {
        // The ficha-mode account of the card; its first consumption's ticket holds the state,
        // profile and customer.
        return Ambiente.servidor().conta(4, ficha).getAsJsonArray("consumos").get(0).getAsJsonObject().getAsJsonObject("ticket");
    }

    @Test
    public void checkinDeClienteEncontradoENovo() throws Exception {
        FrmMainActivity login = logadoFicha();
        FrmCheckin f = Ambiente.abre(new Intent(login, FrmCheckin.class));
        // "CLI00" matches several customers, listed by name and phone.
        busca(f, "CLI00");
        RecyclerView r = f.findViewById(R.id.rcvClientes);
        assertTrue(Ambiente.textos(r).startsWith("Ana Souza\n11999990001\nBruno Lima\n"));
        Ambiente.clica(r.getChildAt(0).findViewById(R.id.lnlPrincipal));
        Intent it = Ambiente.proximaTela(f);
        FrmCheckinDados d = Ambiente.abre(it);
        // Tapping a found customer opens the data form already filled, with the CPF shown
        // formatted.
        assertEquals("123.456.789-09", ((EditText) d.findViewById(R.id.txtCPF)).getText().toString());
        Ambiente.clica(d.findViewById(R.id.lnlCheckin));
        // Card 61 with the profile at position 2, which the server then stores as perfil_id 2.
        dlgCheckin("61", 2);
        assertEquals("Checkin efetuado com sucesso!", Ambiente.alerta(true));
        Ambiente.volta(f, d);
        // A finished check-in clears the search field and hides the result list.
        assertEquals("", ((EditText) f.findViewById(R.id.txtIdentificacao)).getText().toString());
        assertEquals(View.GONE, r.getVisibility());

        ((EditText) f.findViewById(R.id.txtIdentificacao)).setText("CLI900");
        f.findViewById(R.id.lnlNovoCliente).performClick();
        d = Ambiente.abre(Ambiente.proximaTela(f));
        assertEquals("CLI900", ((EditText) d.findViewById(R.id.txtIdentificacao)).getText().toString());
        ((EditText) d.findViewById(R.id.txtNome)).setText("Davi Rocha");
        ((EditText) d.findViewById(R.id.txtCPF)).setText("52998224725");
        // The CPF field formats as it is typed: 52998224725 becomes 529.982.247-25.
        assertEquals("529.982.247-25", ((EditText) d.findViewById(R.id.txtCPF)).getText().toString());
        Ambiente.clica(d.findViewById(R.id.lnlCheckin));
        dlgCheckin("62", 1);
        assertEquals("Checkin efetuado com sucesso!", Ambiente.alerta(true));
        // For a new customer the form closes itself after the success alert.
        assertTrue(d.isFinishing());

        JsonObject ana = ticket("61"), davi = ticket("62");
        assertEquals("ABERTO", ana.get("estado").getAsString());
        assertEquals(2, ana.get("perfil_id").getAsInt());
        assertEquals("{0F6C1A52-0001-4C3B-9A10-000000000001}", ana.get("cliente_id").getAsString());
        assertEquals("ABERTO", davi.get("estado").getAsString());
        assertEquals(1, davi.get("perfil_id").getAsInt());
    }

    /** What the check-in screens check before anything reaches the server, and a card in use. */
    @Test
    public void checkinConfereOsCampos() throws Exception {
        FrmMainActivity login = logadoFicha();
        // Card 63 gets items first, so its check-in later finds it in use.
        CancelamentoTest.lanca(4, "63", "1001", "1");
        FrmCheckin f = Ambiente.abre(new Intent(login, FrmCheckin.class));
        // No customer matches, so the list is hidden and the message is shown instead.
        busca(f, "NINGUEM");
        assertEquals(View.GONE, f.findViewById(R.id.rcvClientes).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.lblMensagem).getVisibility());

        f.findViewById(R.id.lnlNovoCliente).performClick();
        FrmCheckinDados d = Ambiente.abre(Ambiente.proximaTela(f));
        ((EditText) d.findViewById(R.id.txtIdentificacao)).setText("");
        Ambiente.clica(d.findViewById(R.id.lnlCheckin));
        assertEquals("A identificação é um campo obrigatório!", Ambiente.alerta(true));
        ((EditText) d.findViewById(R.id.txtIdentificacao)).setText("CLI901");
        Ambiente.clica(d.findViewById(R.id.lnlCheckin));
        assertEquals("O nome é um campo obrigatório!", Ambiente.alerta(true));
        ((EditText) d.findViewById(R.id.txtNome)).setText("Eva Prado");
        ((EditText) d.findViewById(R.id.txtCPF)).setText("12345678900");
        // A CPF that is not valid stops the form before the card dialog opens.
        Ambiente.clica(d.findViewById(R.id.lnlCheckin));
        assertEquals("O CPF digitado não é válido!", Ambiente.alerta(true));
        // An empty CPF is allowed: the customer's data goes on to the card dialog.
        ((EditText) d.findViewById(R.id.txtCPF)).setText("");
        Ambiente.clica(d.findViewById(R.id.lnlCheckin));
        // The dialog checks the card number first, then the profile, then whether the card is in
        // use.
        Dialog dlg = dlgCheckin("", 1);
        assertEquals("Digite o número da ficha!", Ambiente.alerta(true));
        dlgCheckin("64", 0);
        assertEquals("Selecione o perfil da ficha!", Ambiente.alerta(true));
        dlgCheckin("63", 1);
        assertEquals("Ficha 63 já está em uso.", Ambiente.alerta(true));
        // On a card in use the dialog stays open, the form stays open and the card keeps its
        // state.
        assertTrue(dlg.isShowing() && !d.isFinishing());
        assertEquals("CONSUMINDO", ticket("63").get("estado").getAsString());
    }

    /** Pays a card in full at the cashier, as another terminal does. */
    static void paga(String ficha, double valor) throws Exception {
        // A cashier lock lasting 60 is taken first; its id comes wrapped in braces, which are
        // stripped before it is passed back.
        String lock = JsonParser.parseString(Ambiente.rest("POST", "/caixa/lock/?codigo=" + ficha + "&modo_venda=4", "{\"timeout\":60}", "1234"))
                .getAsJsonObject().getAsJsonObject("dados").get("id").getAsString().replaceAll("[{}]", "");
        // Pays the whole value with payment code "1" and closes the account, so the card reads as
        // paid.
        Ambiente.rest("POST", "/caixa/?codigo=" + ficha + "&modo_venda=4&lock_id=" + lock,
                "{\"meios\":[{\"codigo\":\"1\",\"valor\":" + valor + "}],\"finaliza_conta\":true}", "1234");
    }

    /**
     * Both the exit check and the checkout screen use these two ids, so one helper serves both.
     */
    static void consulta(Activity tela, String ficha) {
        ((EditText) tela.findViewById(R.id.txtTicket)).setText(ficha);
        tela.findViewById(R.id.cmdConsultar).performClick();
    }

    /** The checkout screen, its animations drawn frame by frame as the clock advances. */
    static FrmCheckout checkout(FrmMainActivity login) throws Exception {
        // While paused, frames run only as the main looper's clock is advanced, one every 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        return Ambiente.abre(new Intent(login, FrmCheckout.class));
    }

    /** The colour the result panel pulses to, halfway through its cycle, and its text. */
    static String painel(FrmCheckout c) throws InterruptedException {
        TextView l = c.findViewById(R.id.lblResultado);
        // Frames wait for the clock: it moves on while the task runs.
        for (int i = 0; l.getText().length() == 0; i++) {
            if (i > 1500)
                throw new AssertionError("tempo esgotado");
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The first frame starts the pulse; the next comes halfway through it.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // The first 16 ms frame starts the colour animation and 1500 ms more reach the middle of
        // its cycle, where the colour is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        int cor = ((ColorDrawable) c.findViewById(R.id.lnlResultado).getBackground()).getColor();
        // Green minus red above 0x80 reads as "verde", below -0x80 as "vermelho", and anything
        // else as the colour in hex; pure green 0xFF00FF00 gives 255 - 0 = 255, so "verde".
        int verde = Color.green(cor) - Color.red(cor);
        String s = (verde > 0x80 ? "verde" : verde < -0x80 ? "vermelho" : Integer.toHexString(cor)) + ": " + l.getText();
        // Clearing the text makes the next call wait for a new result instead of reading this one
        // again.
        l.setText("");
        return s;
    }

    @Test
    public void checkoutEPodeSair() throws Exception {
        FrmMainActivity login = logadoFicha();
        // Card 65 gets two units of one product and is never paid; card 66 gets two products and
        // is paid in full.
        CancelamentoTest.lanca(4, "65", "1001", "2");
        CancelamentoTest.lanca(4, "66", "1002", "1", "1004", "1");
        paga("66", 10.0);

        FrmPodeSair p = Ambiente.abre(new Intent(login, FrmPodeSair.class));
        // The exit check only reports: card 66 is still "PAGO" after it.
        consulta(p, "65");
        assertEquals("Ficha NÃO liberada.", Ambiente.mensagem());
        consulta(p, "66");
        assertEquals("Ficha liberada para sair!", Ambiente.mensagem());
        assertEquals("PAGO", ticket("66").get("estado").getAsString());

        FrmCheckout c = checkout(login);
        assertEquals("Número da Ficha", ((TextView) c.findViewById(R.id.lblNrTicket)).getText().toString());
        consulta(c, "65");
        // The checkout screen shows the result on the coloured panel, red for a card that may not
        // leave.
        assertEquals("vermelho: Ficha NÃO liberada.", painel(c));
        consulta(c, "66");
        assertEquals("verde: Ficha liberada para sair!", painel(c));
        // The settled card is checked out and free again; the other stays open.
        assertEquals("LIVRE", ticket("66").get("estado").getAsString());
        assertEquals("CONSUMINDO", ticket("65").get("estado").getAsString());
    }

    @Test
    public void checkoutConfereOCodigo() throws Exception {
        FrmMainActivity login = logadoFicha();
        FrmPodeSair p = Ambiente.abre(new Intent(login, FrmPodeSair.class));
        consulta(p, "");
        assertEquals("Digite a ficha", Ambiente.mensagem());
        consulta(p, "999");
        assertEquals("Ficha 999 não existe.", Ambiente.mensagem());
        FrmCheckout c = checkout(login);
        // An empty code is refused with a message, while an unknown card goes to the red panel.
        consulta(c, "");
        assertEquals("Digite a ficha", Ambiente.mensagem());
        consulta(c, "999");
        assertEquals("vermelho: Ficha 999 não existe.", painel(c));
    }
}
