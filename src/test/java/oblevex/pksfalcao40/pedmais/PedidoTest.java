/*
 * Drives the order screens end to end under Robolectric. Items are picked on FrmCardapio through
 * pede, and the order is opened on FrmPedido, where it is edited and sent. The outcome is checked
 * through the result codes the activities set and the lines Ambiente.linhas returns for a table or
 * a card. Robolectric does not deliver activity results by itself, so the tests pass each code
 * upward with receiveResult, from FrmPedido to the menu and then to FrmTicket. Account data, the
 * payment flag and the product map kept in Apoio carry over between the steps of one test, so the
 * steps must stay in order.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.pksfalcao40.pedmais.telas.FrmAutoficha;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentos;
import oblevex.pksfalcao40.pedmais.telas.FrmPedido;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/** Reviewing and sending the order on FrmPedido (tables 19 and 20; auto-ficha takes the lowest free card). */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    /**
     * Taps the SOBREMESAS group, then each named product, and finally presses cmdVoltarCardapio,
     * so every product passed in must be listed under that group. The first test adds a drink
     * afterwards with its own group and item taps.
     */
    private static void pede(FrmCardapio c, String... produtos) {
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        for (String p : produtos)
            Ambiente.toca(c.findViewById(R.id.gridItens), p);
        c.findViewById(R.id.cmdVoltarCardapio).performClick();
    }

    /**
     * Presses cmdConferirParaEnviar and opens the activity that click started, which callers treat
     * as FrmPedido with the order still unsent.
     */
    private static FrmPedido confere(FrmCardapio c) throws Exception {
        c.findViewById(R.id.cmdConferirParaEnviar).performClick();
        return Ambiente.abre(Ambiente.proximaTela(c));
    }

    @Test
    public void pedidoConferidoEnviadoEReleDaMesa() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        FrmTicket t = Ambiente.ticket(login);
        FrmCardapio c = Ambiente.mesa(t, "20");
        pede(c, "PUDIM", "SORVETE");
        Ambiente.toca(c.findViewById(R.id.gridItens), "BEBIDAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "AGUA MINERAL");

        FrmPedido p = confere(c);
        View lista = p.findViewById(R.id.lstPedido);
        // Deleting the water and raising SORVETE by one leaves PUDIM ×1 and SORVETE ×2, so 32,00
        // is one PUDIM plus two SORVETE, written with a decimal comma.
        Ambiente.toca(lista, "AGUA MINERAL");
        Ambiente.toca(lista, "Excluir");
        Ambiente.toca(lista, "SORVETE");
        Ambiente.toca(lista, "+1");
        assertEquals("32,00", ((TextView) p.findViewById(R.id.lblTotalPedido)).getText().toString());
        p.findViewById(R.id.cmdEnviar).performClick();
        // Answering Sim sends the order: the screen finishes with code 1, and table 20 then holds
        // only the two edited lines, without the water.
        Ambiente.responde("Sim");
        Ambiente.espera(p::isFinishing);
        assertEquals(1, Shadows.shadowOf(p).getResultCode());
        assertEquals("PUDIM 1.0 \nSORVETE 2.0 \n", Ambiente.linhas(3, "20"));

        // The menu answers FrmPedido's code 1 with its own 1, and FrmTicket's turn is the step
        // that produces the success message.
        Shadows.shadowOf(c).receiveResult(p.getIntent(), 1, null);
        assertEquals(1, Shadows.shadowOf(c).getResultCode());
        Shadows.shadowOf(t).receiveResult(c.getIntent(), 1, null);
        assertEquals("Pedido enviado com sucesso!", Ambiente.mensagem());
        // Reopening table 20 fills Apoio.getInfoControle() with the sent account, whose products
        // are read back by description alone.
        Ambiente.mesa(t, "20");
        StringBuilder lido = new StringBuilder();
        for (ProdutoVendido v : Apoio.getInfoControle().getProdutoConta())
            lido.append(v.getDescricao()).append('\n');
        assertEquals("PUDIM\nSORVETE\n", lido.toString());
    }

    @Test
    public void autoFichaTomaAProximaFichaEFinalizaOuVaiAoPagamento() throws Exception {
        FrmMainActivity login = Ambiente.logado("5", "1234");
        // The menu opens straight from login, with no table chosen, so sending leads to
        // FrmAutoficha instead of the ticket flow.
        FrmCardapio c = Ambiente.abre(new Intent(login, FrmCardapio.class));
        pede(c, "PUDIM", "SORVETE");
        FrmPedido p = Ambiente.envia(c);
        FrmAutoficha a = Ambiente.abre(Ambiente.proximaTela(p));
        // The card number is the label text after its fixed caption, and it is passed to
        // Ambiente.linhas with 4, where tables use 3.
        String ficha = ((TextView) a.findViewById(R.id.lblFicha)).getText().toString().replace("FICHA NÚMERO\n", "");
        assertEquals("PUDIM 1.0 \nSORVETE 1.0 \n", Ambiente.linhas(4, ficha));
        // FrmAutoficha's result is handed back to FrmPedido, which answers with code 9.
        a.findViewById(R.id.lnlFinalizar).performClick();
        Shadows.shadowOf(p).receiveResult(a.getIntent(), Shadows.shadowOf(a).getResultCode(), null);
        assertEquals(9, Shadows.shadowOf(p).getResultCode());

        // With payment enabled, the next send opens FrmPagamentos instead, on a different card
        // that holds only the new PUDIM.
        Apoio.setPagamentoHabilitado("1");
        pede(c, "PUDIM");
        p = Ambiente.envia(c);
        assertEquals(FrmPagamentos.class.getName(), Ambiente.proximaTela(p).getComponent().getClassName());
        String outra = Apoio.getInfoControle().getNumeroAutoFicha();
        assertFalse(outra.equals(ficha));
        assertEquals("PUDIM 1.0 \n", Ambiente.linhas(4, outra));
    }

    @Test
    public void pedidoQueNaoSeEnvia() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        FrmTicket t = Ambiente.ticket(login);
        FrmCardapio c = Ambiente.mesa(t, "19");
        pede(c, "PUDIM");
        FrmPedido p = confere(c);
        View lista = p.findViewById(R.id.lstPedido);
        Ambiente.toca(lista, "PUDIM");
        // The single PUDIM is lowered by one and the send prompt is refused with Não, so nothing
        // reaches table 19.
        Ambiente.toca(lista, "-1");
        p.findViewById(R.id.cmdEnviar).performClick();
        Ambiente.responde("Não");
        assertEquals("", Ambiente.linhas(3, "19"));
        // Deleting the only line empties the order, and FrmPedido finishes.
        Ambiente.toca(lista, "Excluir");
        assertTrue(p.isFinishing());

        pede(c, "PUDIM");
        Ambiente.envia(c);
        // Closing the account directly through ConectorConta puts table 19 in payment after its
        // PUDIM was sent.
        new ConectorConta().fechaConta(getClass(), "19", "", false, "", "3", Apoio.getSenha(), 0, Apoio.getAPIKEY(), "", t);
        c = Ambiente.mesa(t, "19");
        pede(c, "SORVETE");
        p = Ambiente.envia(c);
        // A SORVETE sent to a table in payment is refused with this message: the review stays
        // open, the product map keeps its one entry and the table still holds only PUDIM.
        assertEquals("Mesa 19 em pagamento: reabra a conta para lançar itens.", Ambiente.mensagem().trim());
        assertFalse(p.isFinishing());
        assertEquals(1, Apoio.retornaMapaProdutos().size());
        assertEquals("PUDIM 1.0 \n", Ambiente.linhas(3, "19"));
    }
}
