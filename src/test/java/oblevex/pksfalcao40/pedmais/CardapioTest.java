/*
 * Drives the menu screen FrmCardapio under Robolectric through whole orders. Each test logs in
 * with a mode code, opens a table or card through Ambiente.ticket and Ambiente.mesa, and taps
 * products by their visible text. It then sends with Ambiente.envia and checks what the server
 * stored through Ambiente.linhas or Ambiente.itens. Screens the menu starts are picked up with
 * abreFilha and, once done, handed back with Ambiente.volta so the parent receives their result.
 * Options normally read at login are set on Apoio right after logging in and before the screen
 * that shows them is opened.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.util.List;

import oblevex.pksfalcao40.pedmais.telas.FrmBuscaNome;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmCombinar;
import oblevex.pksfalcao40.pedmais.telas.FrmCombinarConferencia;
import oblevex.pksfalcao40.pedmais.telas.FrmCombos;
import oblevex.pksfalcao40.pedmais.telas.FrmFracionado;
import oblevex.pksfalcao40.pedmais.telas.FrmLiberarMarcha;
import oblevex.pksfalcao40.pedmais.telas.FrmLocalEntrega;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmObservacao;
import oblevex.pksfalcao40.pedmais.telas.FrmSubticket;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/** Taking an order on FrmCardapio and the screens it opens (tables 27-29, cards 42-45). */
@RunWith(RobolectricTestRunner.class)
public class CardapioTest {

    /**
     * Returns the window's root view, so text searches made by Ambiente.toca and Ambiente.textos
     * reach every widget of the screen, dialogs' owner bars and menus included, instead of one
     * container.
     */
    private static View tela(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Opens the screen the activity started. */
    private static <T extends Activity> T abreFilha(Activity pai) throws Exception {
        // Takes the intent the parent just started and builds that activity; the cast to the
        // expected screen class happens where the caller assigns the result.
        return Ambiente.abre(Ambiente.proximaTela(pai));
    }

    /**
     * Native graphics lets Robolectric measure real text, which the one-line title check below
     * relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pedidoPorClasseCodigoObservacaoEMarcha() throws Exception {
        // Mode "4" is the ficha login, which is why the held-item option is switched on right
        // after it.
        FrmMainActivity login = Ambiente.logado("4", "1234");
        // a login with the ficha module licensed reads this from CfgUsaMarcha
        Apoio.setUsaMarcha(true);
        FrmTicket t = Ambiente.ticket(login);
        // Opens card 45 on the menu screen; every item sold below lands on that card's account.
        FrmCardapio c = Ambiente.mesa(t, "45");
        // the title reads on one line beside the bar's icons
        assertEquals(1, ((TextView) c.findViewById(R.id.lblTitulo)).getLineCount());
        View grade = c.findViewById(R.id.gridItens);
        Ambiente.toca(grade, "SOBREMESAS");
        Ambiente.toca(grade, "PUDIM");
        // PUDIM was sold once, so adding two and taking one leaves 1 + 2 - 1 = 2, shown as 2.0.
        c.findViewById(R.id.lblMais2).performClick();
        c.findViewById(R.id.lblMenos1).performClick();
        assertEquals("2.0", ContaTest.texto(c, R.id.lblQtdProduto));
        // SORVETE becomes the last sold item, and the delete button removes only that one: the
        // server later lists PUDIM but no SORVETE.
        Ambiente.toca(grade, "SORVETE");
        c.findViewById(R.id.imgExcluirPedido).performClick();
        // Returns the grid from the SOBREMESAS items to the class list, so BEBIDAS can be found
        // afterwards.
        c.findViewById(R.id.cmdVoltarCardapio).performClick();

        // Opens the numeric keypad; it is pressed again after the confirmation to close it, so the
        // grid takes taps again.
        c.findViewById(R.id.lnlDigitacao).performClick();
        // Types code 1004 one digit at a time on the keypad.
        for (String n : new String[]{"1", "0", "0", "4"})
            Ambiente.toca(c.findViewById(R.id.lnlTeclado), n);
        c.findViewById(R.id.cmdBuscarProduto).performClick();
        // Product 1004 is sold only after the confirmation naming it is answered with "Sim".
        assertTrue(Ambiente.responde("Sim").contains("Confirma adicionar o produto AGUA MINERAL?"));
        c.findViewById(R.id.lnlDigitacao).performClick();

        // From here the items sold are held: the beer's line on the server ends with "marcha"
        // while the earlier ones do not.
        Ambiente.toca(tela(c), "Marchar");
        Ambiente.toca(grade, "BEBIDAS");
        Ambiente.toca(grade, "CERVEJA LONG NECK");
        // Selecting this beer opens the observation screen before the item is added.
        FrmObservacao o = abreFilha(c);
        // A listed observation and a typed one are both kept; the server line shows them
        // upper-cased and joined by "|", as "BEM GELADA|COM LIMAO".
        Ambiente.toca(o.findViewById(R.id.lstObs), "BEM GELADA");
        ((EditText) o.findViewById(R.id.txtObsDigitada)).setText("com limao");
        o.findViewById(R.id.cmdAdicionaObs).performClick();
        o.findViewById(R.id.cmdOkObs).performClick();
        Ambiente.volta(c, o);
        Ambiente.envia(c);
        // Each line is name, quantity and observations, with "marcha" added for the held item, in
        // the order the items were sold.
        assertEquals("PUDIM 2.0 \nAGUA MINERAL 1.0 \nCERVEJA LONG NECK 1.0 BEM GELADA|COM LIMAO marcha\n", Ambiente.linhas(4, "45"));

        // the held beer is released to the bar
        c = Ambiente.mesa(t, "45");
        Ambiente.menu(c, "MARCHA");
        FrmLiberarMarcha lm = abreFilha(c);
        // Selecting the BAR production place and marching it releases the held beer, so no line on
        // the card ends in "marcha" any more.
        Ambiente.toca(lm.findViewById(R.id.lstItens), "BAR");
        lm.findViewById(R.id.cmdMarchar).performClick();
        assertTrue(Ambiente.responde("OK").contains("Local de produção marchado com sucesso!"));
        assertFalse(Ambiente.linhas(4, "45").contains("marcha"));
    }

    @Test
    public void buscaPorNomeFracionadoECombo() throws Exception {
        // Mode "3" is the table login; table 28 gets the order.
        FrmMainActivity login = Ambiente.logado("3", "1234");
        FrmCardapio c = Ambiente.mesa(Ambiente.ticket(login), "28");
        c.findViewById(R.id.cmdBuscarNome).performClick();
        FrmBuscaNome b = abreFilha(c);
        ((EditText) b.findViewById(R.id.txtBusca)).setText("pic");
        Ambiente.toca(b.findViewById(R.id.rcvProdutos), "PICANHA NA BRASA KG");
        Ambiente.volta(c, b);
        // A product sold by weight opens the fraction screen, and the typed 0.75 becomes the sold
        // quantity.
        FrmFracionado f = abreFilha(c);
        ((EditText) f.findViewById(R.id.txtValor)).setText("0.75");
        f.findViewById(R.id.cmdOk).performClick();
        Ambiente.volta(c, f);
        assertEquals("0.75", ContaTest.texto(c, R.id.lblQtdProduto));

        Ambiente.menu(c, "COMBO");
        FrmCombos cs = abreFilha(c);
        // Choosing the combo opens the combination screen on top of the combo list.
        Ambiente.toca(tela(cs), "COMBO LANCHE");
        FrmCombinar cb = abreFilha(cs);
        Ambiente.toca(cb.findViewById(R.id.lstClasses), "LANCHES");
        Ambiente.toca(cb.findViewById(R.id.lstMaterial), "X-SALADA");
        // Choosing X-SALADA inside the combo also opens the observation screen.
        FrmObservacao o = abreFilha(cb);
        Ambiente.toca(o.findViewById(R.id.lstObs), "SEM TOMATE");
        o.findViewById(R.id.cmdOkObs).performClick();
        Ambiente.volta(cb, o);
        ((Gallery) cb.findViewById(R.id.lstClasses)).setSelection(2);
        Ambiente.toca(cb.findViewById(R.id.lstClasses), "REFRIGERANTES");
        Ambiente.toca(cb.findViewById(R.id.lstMaterial), "GUARANA LATA");
        // The details bar opens the conference screen, which lists each item with its observation
        // in lower case and the combo total.
        cb.findViewById(R.id.linearDetalhes).performClick();
        FrmCombinarConferencia cf = abreFilha(cb);
        String conferencia = Ambiente.textos(tela(cf));
        assertTrue(conferencia, conferencia.contains("X-SALADA\nsem tomate\n") && conferencia.contains("Total: R$37,00"));
        cb.findViewById(R.id.cmdCombinar).performClick();
        Ambiente.volta(cs, cb);
        Ambiente.volta(c, cs);
        Ambiente.envia(c);
        // BATATA FRITA is sent though it was never tapped: the combo adds it, so the combo's items
        // are at positions 1 to 3 after the picanha.
        assertEquals("PICANHA NA BRASA KG 0.75 \nBATATA FRITA 1.0 \nX-SALADA 1.0 SEM TOMATE\nGUARANA LATA 1.0 \n", Ambiente.linhas(3, "28"));
        List<JsonObject> itens = Ambiente.itens(3, "28");
        // The fourth item, GUARANA LATA, carries the combo's id 201, and it shares its "indice"
        // with BATATA FRITA, which groups the combo's items.
        assertEquals(201, itens.get(3).get("combo_id").getAsInt());
        assertEquals(itens.get(1).get("indice"), itens.get(3).get("indice"));
    }

    @Test
    public void menuLateralDaMesa() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        // a login with the mesa module licensed reads these from CfgUtilizaSubtickets and CfgNomeDaDivisaoEmSubtickets
        Apoio.setUsaSubticket(true);
        Apoio.setNomeSubticket("Assento");
        FrmTicket t = Ambiente.ticket(login);
        ((EditText) t.findViewById(R.id.txtSubticket)).setText("1");
        // the seat of a table that does not exist is refused with the table
        ((EditText) t.findViewById(R.id.txtTicket)).setText("99");
        t.findViewById(R.id.cmdOk).performClick();
        assertEquals("Mesa inválida.", Ambiente.mensagem());
        // The seat typed earlier still stands, so PUDIM goes to seat 1, stored on the server as
        // "29/1".
        FrmCardapio c = Ambiente.mesa(t, "29");
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        // The seat entry, upper-cased from the configured name, moves sales to seat 2; SORVETE is
        // then stored under "29/2".
        Ambiente.menu(c, "ASSENTO");
        FrmSubticket s = abreFilha(c);
        ((EditText) s.findViewById(R.id.txtSubticket)).setText("2");
        s.findViewById(R.id.cmdOk).performClick();
        Ambiente.volta(c, s);
        assertEquals("Mesa 29 - Assento 2", ContaTest.texto(c, R.id.lblTitulo));
        Ambiente.toca(c.findViewById(R.id.gridItens), "SORVETE");

        Ambiente.menu(c, "APELIDO");
        View d = Ambiente.dialogo();
        ((EditText) d.findViewById(R.id.txtApelido)).setText("Mesa da Ana");
        Ambiente.toca(d, "Informar");
        assertTrue(Ambiente.responde("OK").contains("Apelido informado com sucesso!"));

        Ambiente.menu(c, "PERFIL DE IMPRESSÃO");
        // Choosing this print profile stores the code "2" under "perfilimpressao" in the
        // "preferencias" file.
        Ambiente.toca(Ambiente.dialogo(), "SOMENTE COZINHA");
        assertEquals("2", Ambiente.app().getSharedPreferences("preferencias", 0).getString("perfilimpressao", ""));
        Ambiente.envia(c);
        assertEquals("PUDIM 1.0 \n", Ambiente.linhas(3, "29/1"));
        assertEquals("SORVETE 1.0 \n", Ambiente.linhas(3, "29/2"));
        // the table's ticket carries the items of both seats
        String ticket = Apoio.retornaImpressaoRemota(false);
        assertTrue(ticket, ticket.contains("PUDIM") && ticket.contains("SORVETE"));
        assertEquals("Mesa_da_Ana", Ambiente.servidor().conta(3, "29/2").getAsJsonArray("consumos").get(0).getAsJsonObject()
                .getAsJsonObject("ticket").get("apelido").getAsString());

        Ambiente.menu(c, "MESA");
        FrmTicket outra = abreFilha(c);
        ((EditText) outra.findViewById(R.id.txtTicket)).setText("28");
        outra.findViewById(R.id.cmdOk).performClick();
        // Switching tables finishes the new FrmTicket; waiting for that makes sure its result
        // exists before it is handed to the menu.
        Ambiente.espera(outra::isFinishing);
        Ambiente.volta(c, outra);
        assertTrue(ContaTest.texto(c, R.id.lblTitulo).startsWith("Mesa 28"));
        Ambiente.menu(c, "NOVO LOGIN");
        Ambiente.responde("Sim");
        // After "NOVO LOGIN" is confirmed, the menu screen finishes with result code 2.
        assertEquals(2, Shadows.shadowOf(c).getResultCode());
    }

    @Test
    public void localDeEntregaETrocaDeFicha() throws Exception {
        FrmMainActivity login = Ambiente.logado("4", "1234");
        // read at login from CfgPedeLocalDeEntregaDosItensVendidos and CfgTextoParaLocalDeEntrega...
        Apoio.setUsaLocalEntrega(true);
        Apoio.setNomeLocalEntrega("Local de entrega");
        FrmTicket t = Ambiente.ticket(login);
        FrmCardapio c = Ambiente.mesa(t, "42");
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        Ambiente.toca(c.findViewById(R.id.gridItens), "SORVETE");
        // The menu entry uses the configured delivery-place name as its label.
        Ambiente.menu(c, "Local de entrega");
        FrmLocalEntrega le = abreFilha(c);
        ((EditText) le.findViewById(R.id.txtLocalEntrega)).setText("Piscina");
        le.findViewById(R.id.cmdOk).performClick();
        Ambiente.envia(c);
        // The typed place is stored as "local_entrega" on the ticket of the card's first
        // consumption.
        assertEquals("Piscina", Ambiente.servidor().conta(4, "42").getAsJsonArray("consumos").get(0).getAsJsonObject()
                .getAsJsonObject("ticket").get("local_entrega").getAsString());

        // read at login from CfgUsaCheckin (ficha module)
        Apoio.setUsaCheckin(true);
        FrmCardapio c2 = Ambiente.mesa(t, "42");
        // The menu entry is found by its label exactly as written, "TROCAR FICHAR".
        Ambiente.menu(c2, "TROCAR FICHAR");
        View d = Ambiente.dialogo();
        ((EditText) d.findViewById(R.id.txtFicha)).setText("43");
        Ambiente.toca(d, "Trocar");
        // The switch runs only after the confirmation naming both cards is answered with "Sim".
        assertTrue(Ambiente.responde("Sim").contains("A ficha 42 será trocada pela ficha 43."));
        Ambiente.espera(c2::isFinishing);
        // Both items move to card 43 and card 42 is left with no lines at all.
        assertEquals("PUDIM 1.0 \nSORVETE 1.0 \n", Ambiente.linhas(4, "43"));
        assertEquals("", Ambiente.linhas(4, "42"));
    }

    @Test
    public void entradasQueOCardapioRecusa() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        Apoio.setUsaMarcha(true);
        FrmCardapio c = Ambiente.mesa(Ambiente.ticket(login), "27");
        // With held items switched on, the hold bar is visible on the menu screen.
        assertEquals(View.VISIBLE, c.findViewById(R.id.lnlMarcha).getVisibility());
        // Changing a quantity with nothing sold yet is refused.
        c.findViewById(R.id.lblMais1).performClick();
        assertEquals("Fazer uma venda para efetuar alteração.", Ambiente.mensagem());
        c.findViewById(R.id.cmdConferirParaEnviar).performClick();
        assertEquals("Não existe produtos para serem enviados!", Ambiente.mensagem());
        // A product that is only sold inside a combo is refused when tapped on the grid.
        Ambiente.toca(c.findViewById(R.id.gridItens), "X-BURGUER");
        assertEquals("Este produto só pode ser vendido dentro de um combo!", Ambiente.mensagem());
        c.findViewById(R.id.lnlDigitacao).performClick();
        // Searching with nothing typed asks for a code; code 99 is then typed and not found.
        c.findViewById(R.id.cmdBuscarProduto).performClick();
        assertEquals("Digite o código do produto.", Ambiente.mensagem());
        for (String n : new String[]{"9", "9"})
            Ambiente.toca(c.findViewById(R.id.lnlTeclado), n);
        c.findViewById(R.id.cmdBuscarProduto).performClick();
        assertEquals("Produto não encontrado.", Ambiente.mensagem());

        c.findViewById(R.id.cmdBuscarNome).performClick();
        FrmBuscaNome b = abreFilha(c);
        ((EditText) b.findViewById(R.id.txtBusca)).setText("picanha");
        Ambiente.toca(b.findViewById(R.id.rcvProdutos), "PICANHA NA BRASA KG");
        Ambiente.volta(c, b);
        FrmFracionado f = abreFilha(c);
        // Confirming without a quantity is refused; going back cancels the sale, so the
        // last-product label still reads "Nenhum produto vendido.".
        f.findViewById(R.id.cmdOk).performClick();
        assertEquals("Digite uma quantidade !", Ambiente.mensagem());
        f.findViewById(R.id.cmdVoltar).performClick();
        Ambiente.volta(c, f);
        assertEquals("Nenhum produto vendido.", ContaTest.texto(c, R.id.lblDescUltimoProduto));

        Ambiente.menu(c, "COMBO");
        FrmCombos cs = abreFilha(c);
        Ambiente.toca(tela(cs), "COMBO LANCHE");
        FrmCombinar cb = abreFilha(cs);
        // Combining with no choice made names the first class still short of items.
        cb.findViewById(R.id.cmdCombinar).performClick();
        assertEquals("Falta 1 item na classe LANCHES!", Ambiente.mensagem());
        cb.findViewById(R.id.cmdVolta).performClick();

        Ambiente.menu(c, "LIBERAR MARCHA");
        FrmLiberarMarcha lm = abreFilha(c);
        // Marching with no production place selected is refused.
        lm.findViewById(R.id.cmdMarchar).performClick();
        assertEquals("Nenhum local marchado selecionado!", Ambiente.mensagem());

        // Closes the keypad opened earlier so the grid takes taps again.
        c.findViewById(R.id.lnlDigitacao).performClick();
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        // Leaving for another table with an unsent item is refused.
        Ambiente.menu(c, "MESA");
        assertEquals("Existem itens que não foram enviados!", Ambiente.mensagem());
    }

    @Test
    public void entradasQueOMenuDaFichaRecusa() throws Exception {
        FrmMainActivity login = Ambiente.logado("4", "1234");
        Apoio.setUsaLocalEntrega(true);
        Apoio.setNomeLocalEntrega("Local de entrega");
        FrmTicket t = Ambiente.ticket(login);
        FrmCardapio c = Ambiente.mesa(t, "44");
        Ambiente.menu(c, "Local de entrega");
        FrmLocalEntrega le = abreFilha(c);
        // Confirming an empty delivery place is refused.
        le.findViewById(R.id.cmdOk).performClick();
        assertEquals("Digite o local de entrega", Ambiente.mensagem());
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        // Sending gives card 44 items before check-in is switched on.
        Ambiente.envia(c);

        Apoio.setUsaCheckin(true);
        ((EditText) t.findViewById(R.id.txtTicket)).setText("45");
        // Card 45 has no check-in, so it is refused once check-in is on, while card 44, which now
        // has items, still opens.
        t.findViewById(R.id.cmdOk).performClick();
        assertEquals("Deve ser efetuado o checkin da ficha primeiro", Ambiente.mensagem());
        FrmCardapio c2 = Ambiente.mesa(t, "44");
        Ambiente.menu(c2, "TROCAR FICHAR");
        View d = Ambiente.dialogo();
        // Pressing "Trocar" with no target card is refused.
        Ambiente.toca(d, "Trocar");
        assertTrue(Ambiente.responde("OK").contains("Informe a ficha destino!"));
        ((EditText) d.findViewById(R.id.txtFicha)).setText("44");
        Ambiente.toca(d, "Trocar");
        // Equal cards are refused only after the confirmation, and the menu screen stays open.
        Ambiente.responde("Sim");
        assertTrue(Ambiente.responde("OK").contains("Fichas de origem e destino são iguais."));
        assertFalse(c2.isFinishing());
    }
}
