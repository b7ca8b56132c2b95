/*
 * Runs cancel and transfer flows end to end. Each test logs in through Ambiente, posts a sale
 * straight to the server with lanca, opens the table's menu screen from the ticket screen, and
 * walks the side menu into FrmCancelar or FrmTransferencia. Rows are marked by tapping views
 * inside the list's drawn rows, and confirmations, reason lists and password popups are answered
 * as a user would. Results are checked both on screen, through messages and result codes, and on
 * the server, through the rows and totals it then holds. User 1234 runs the flows directly, while
 * 1111 is asked for an elevation password.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import oblevex.pksfalcao40.pedmais.telas.FrmCancelar;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.telas.FrmTransferencia;

/** Cancelling and transferring items from the menu screen of a table. */
@RunWith(RobolectricTestRunner.class)
public class CancelamentoTest {
    /**
     * Set by cardapio, so volta can hand results down to the ticket screen that opened the menu
     * screen.
     */
    private FrmTicket ticket;

    /** Sends an order for a table (3) or card (4): code, quantity pairs. */
    static void lanca(int modo, String codigo, String... itens) throws Exception {
        // For example, lanca(3,"21","1001","2","2001","1") posts
        // {"itens":[{"codigo":"1001","quantidade":2},{"codigo":"2001","quantidade":1}]}. The
        // quantity is left unquoted so it is a JSON number, and a trailing unpaired code is
        // ignored.
        StringBuilder b = new StringBuilder("{\"itens\":[");
        for (int i = 0; i + 1 < itens.length; i += 2)
            b.append(i > 0 ? "," : "").append("{\"codigo\":\"").append(itens[i]).append("\",\"quantidade\":").append(itens[i + 1]).append('}');
        // Always posted as user 1234, whatever user the test logged in as.
        Ambiente.rest("POST", "/consumos/?codigo=" + codigo + "&modo_venda=" + modo, b.append("]}").toString(), "1234");
    }

    /** Types the table on FrmTicket and opens its menu screen. */
    private FrmCardapio cardapio(FrmMainActivity login, String mesa) throws Exception {
        ticket = Ambiente.ticket(login);
        return Ambiente.mesa(ticket, mesa);
    }

    /** Marks the rows at the given positions as a tap on each does. */
    static void marca(Activity tela, int idLinha, int... linhas) {
        ListView l = tela.findViewById(R.id.lstItens);
        for (int i : linhas)
            l.getChildAt(i).findViewById(idLinha).performClick();
    }

    /** Types a password in the elevation popup and confirms it. */
    static void senha(String s) {
        // The first showing dialog with a password field gets the password. If none is up, the
        // test fails with "senha".
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txtSenha) != null) {
                ((EditText) d.findViewById(R.id.txtSenha)).setText(s);
                d.findViewById(R.id.cmdOkSenha).performClick();
                return;
            }
        throw new AssertionError("senha");
    }

    @Test
    public void cancelaItensComMotivo() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        // Three sale rows in this order; the assertions below read them back by position.
        lanca(3, "21", "1001", "2", "2001", "1", "1003", "3");
        FrmCardapio c = cardapio(login, "21");
        Ambiente.menu(c, "CANCELAR");
        Intent it = Ambiente.proximaTela(c);
        FrmCancelar f = Ambiente.abre(it);
        assertTrue(Ambiente.textos(f.getWindow().getDecorView()).contains("CERVEJA LONG NECK"));
        marca(f, R.id.rlItens, 0, 1, 2);
        // Every row marked, but one of the three beers stays on the table: not the whole sale.
        ((ListView) f.findViewById(R.id.lstItens)).getChildAt(2).findViewById(R.id.frmTransfLblItemMenos).performClick();
        f.findViewById(R.id.cmdCancelar).performClick();
        assertEquals("Deseja realmente cancelar os itens ?", Ambiente.alerta(true));
        // After the confirmation a list of reasons is shown. The entry at position 1 is picked,
        // and the server records it as motivo_id 2.
        ListView motivos = ShadowDialog.getLatestDialog().findViewById(R.id.FrmlstImpressao);
        assertEquals("ERRO DE LANCAMENTO", motivos.getAdapter().getItem(1).toString());
        motivos.performItemClick(null, 1, 1);
        Ambiente.espera(f::isFinishing);
        // The results go from FrmCancelar to the menu screen, then to the ticket screen, where the
        // success message shows.
        Ambiente.volta(ticket, c, f);
        assertEquals("Itens cancelados com sucesso!", Ambiente.mensagem());

        List<JsonObject> linhas = Ambiente.itens(3, "21");
        // Three rows plus one: the beer row is split, its remaining beer stays, and the two
        // cancelled beers are added as a new cancelled row.
        assertEquals(4, linhas.size());
        JsonObject coca = linhas.get(0), burguer = linhas.get(1), cerveja = linhas.get(2), canceladas = linhas.get(3);
        assertTrue(coca.get("cancelado").getAsBoolean());
        assertEquals(2, coca.get("motivo_id").getAsInt());
        assertTrue(burguer.get("cancelado").getAsBoolean() && !cerveja.get("cancelado").getAsBoolean());
        assertEquals(1.0, cerveja.get("quantidade").getAsDouble(), 0);
        assertEquals(2.0, canceladas.get("quantidade").getAsDouble(), 0);
        assertTrue(canceladas.get("cancelado").getAsBoolean());
        assertEquals(12.0, Ambiente.servidor().conta(3, "21").getAsJsonObject("totais").get("subtotal").getAsDouble(), 0.001);
    }

    /** Without the permission the cancel asks for an elevation password, used once for the cancel. */
    @Test
    public void cancelamentoSemPermissaoPedeSenhaDeElevacao() throws Exception {
        // User 1111 lacks the cancel permission, so the menu entry first offers to ask for a
        // password.
        FrmMainActivity login = Ambiente.logado("3", "1111");
        lanca(3, "22", "1002", "1", "2002", "2");
        FrmCardapio c = cardapio(login, "22");
        Ambiente.menu(c, "CANCELAR");
        assertEquals("Cancelamento de itens bloqueado. Deseja solicitar a senha para cancelamento?", Ambiente.alerta(true));
        // An empty password is refused with its own message, before any user check.
        senha("");
        assertEquals("Digite uma senha!", Ambiente.mensagem());
        // The user's own password does not raise its permissions.
        senha("1111");
        assertEquals("Usuário sem acesso para esta função.", Ambiente.mensagem());
        // A password no user has is refused the same way (the server answers 400).
        Ambiente.menu(c, "CANCELAR");
        assertEquals("Cancelamento de itens bloqueado. Deseja solicitar a senha para cancelamento?", Ambiente.alerta(true));
        senha("9999");
        assertEquals("Usuário sem acesso para esta função.", Ambiente.mensagem());
        // The refused attempts cancelled nothing, so the table is still in use.
        assertEquals("CONSUMINDO", Ambiente.servidor().conta(3, "22").getAsJsonObject("totais").get("estado").getAsString());

        Ambiente.menu(c, "CANCELAR");
        assertEquals("Cancelamento de itens bloqueado. Deseja solicitar a senha para cancelamento?", Ambiente.alerta(true));
        // 1234 is accepted, and the cancel screen opens.
        senha("1234");
        Intent it = Ambiente.proximaTela(c);
        FrmCancelar f = Ambiente.abre(it);
        // relativeCheck marks every row at once.
        f.findViewById(R.id.relativeCheck).performClick();
        f.findViewById(R.id.cmdCancelar).performClick();
        assertEquals("Deseja realmente cancelar os itens ?", Ambiente.alerta(true));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.FrmlstImpressao)).performItemClick(null, 0, 0);
        Ambiente.espera(f::isFinishing);
        // With everything cancelled, FrmCancelar finishes with result code 3.
        assertEquals(3, Shadows.shadowOf(f).getResultCode());
        // Everything marked: the whole sale goes, and the table is free again.
        assertEquals("LIVRE", Ambiente.servidor().conta(3, "22").getAsJsonObject("totais").get("estado").getAsString());
    }

    @Test
    public void transfereItensParaOutraMesa() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        lanca(3, "23", "1001", "2", "2001", "1", "1003", "3");
        FrmCardapio c = cardapio(login, "23");
        // The transfer entry opens a ticket screen for picking the destination table.
        Ambiente.menu(c, "TRANSFERÊNCIA");
        Intent paraDestino = Ambiente.proximaTela(c);
        FrmTicket destino = Ambiente.abre(paraDestino);
        ((EditText) destino.findViewById(R.id.txtTicket)).setText("24");
        destino.findViewById(R.id.cmdOk).performClick();
        Intent it = Ambiente.proximaTela(destino);
        FrmTransferencia f = Ambiente.abre(it);
        // The screen's first text names the origin and destination.
        assertTrue(Ambiente.textos(f.getWindow().getDecorView()).startsWith("23 para 24\n"));
        // Marks the rows at positions 0 and 2, codes 1001 and 1003, and leaves 2001 on table 23.
        marca(f, R.id.frmTransfRlItens, 0, 2);
        f.findViewById(R.id.cmdTransf).performClick();
        assertEquals("Deseja realmente efetuar a transferencia?", Ambiente.alerta(true));
        Ambiente.espera(f::isFinishing);
        // Four screens deep: f to destino, then destino to c, then c to ticket.
        Ambiente.volta(ticket, c, destino, f);
        assertEquals("Itens transferidos com sucesso!", Ambiente.mensagem());

        List<JsonObject> origem = Ambiente.itens(3, "23"), novas = Ambiente.itens(3, "24");
        // On the origin, the moved rows stay but are marked transferido, and the unmarked row is
        // not marked.
        assertTrue(origem.get(0).get("transferido").getAsBoolean());
        assertTrue(!origem.get(1).get("transferido").getAsBoolean());
        assertTrue(origem.get(2).get("transferido").getAsBoolean());
        assertEquals(2, novas.size());
        assertEquals("1001", novas.get(0).get("codigo").getAsString());
        assertEquals("1003", novas.get(1).get("codigo").getAsString());
        // All three of 1003 move, because no quantity was reduced before the transfer.
        assertEquals(3.0, novas.get(1).get("quantidade").getAsDouble(), 0);
    }

    /** Elevation password, the destination check and the item check of a transfer. */
    @Test
    public void transferenciaConfereSenhaDestinoEItens() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1111");
        lanca(3, "25", "1004", "2");
        FrmCardapio c = cardapio(login, "25");
        Ambiente.menu(c, "TRANSFERÊNCIA");
        assertEquals("Transferencia de itens bloqueado. Deseja solicitar a senha para transferencia?", Ambiente.alerta(true));
        senha("1111");
        assertEquals("Usuário sem acesso para esta função.", Ambiente.mensagem());
        Ambiente.menu(c, "TRANSFERÊNCIA");
        assertEquals("Transferencia de itens bloqueado. Deseja solicitar a senha para transferencia?", Ambiente.alerta(true));
        senha("1234");
        FrmTicket destino = Ambiente.abre(Ambiente.proximaTela(c));
        ((EditText) destino.findViewById(R.id.txtTicket)).setText("25");
        destino.findViewById(R.id.cmdOk).performClick();
        // A transfer to the same table is refused before the transfer screen opens.
        assertEquals("Origem e Destino não podem ser iguais!", Ambiente.mensagem());
        ((EditText) destino.findViewById(R.id.txtTicket)).setText("26");
        destino.findViewById(R.id.cmdOk).performClick();
        FrmTransferencia f = Ambiente.abre(Ambiente.proximaTela(destino));
        f.findViewById(R.id.cmdTransf).performClick();
        assertEquals("Deseja realmente efetuar a transferencia?", Ambiente.alerta(true));
        // With nothing marked, the confirmation is still asked, and only after "yes" does the app
        // report that nothing was selected.
        assertEquals("Nenhum produto selecionado!", Ambiente.mensagem());
        // The elevation password is still unused: it carries this transfer, which user 1111 could not make.
        marca(f, R.id.frmTransfRlItens, 0);
        f.findViewById(R.id.cmdTransf).performClick();
        assertEquals("Deseja realmente efetuar a transferencia?", Ambiente.alerta(true));
        Ambiente.espera(f::isFinishing);
        // A finished transfer gives result code 6.
        assertEquals(6, Shadows.shadowOf(f).getResultCode());
        assertEquals("1004", Ambiente.itens(3, "26").get(0).get("codigo").getAsString());
    }
}
