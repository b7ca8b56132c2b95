/*
 * Robolectric tests that drive FrmTicket, the screen where a table or card is chosen. Tables are
 * picked by typed number, nickname, a scanner result or a tap on the table map, and each test
 * checks the screen that opens next and any dialog or message. Each test logs in through Ambiente
 * with option pairs, opens the ticket screen and acts on it. The helpers read the opened screen's
 * title, the map's last ticket list kept by Apoio.getInfoControle(), and the account state the
 * server reports. Several tests close a table's account with ConectorConta.fechaConta, which puts
 * it in EM PAGAMENTO, before choosing that table again.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ConectorEnviaPedido;
import oblevex.conectorc8.Ticket;
import oblevex.pksfalcao40.pedmais.telas.FrmCancelar;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmConta;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/** Picking a table or card on FrmTicket (tables 21-26 are this class's). */
@RunWith(RobolectricTestRunner.class)
public class MesaTest {

    /**
     * Reads the title label of the screen opened after a choice, which reads "Mesa N" for table N.
     */
    private static String titulo(Activity a) {
        return ((TextView) a.findViewById(R.id.lblTitulo)).getText().toString();
    }

    /** Whether the map's last reading shows the table in that state. */
    private static boolean noMapa(String mesa, String estado) {
        // The first ticket whose code matches decides the result; a table missing from the list
        // gives false, so Ambiente.espera keeps polling until the table appears in that state.
        for (Ticket x : Apoio.getInfoControle().getListaTickets())
            if (x.getCodigo().equals(mesa))
                return x.getEstado().equals(estado);
        return false;
    }

    private static String estado(String mesa) throws Exception {
        // Reads totais.estado from the JSON account the server returns for the table, so the check
        // does not depend on the map having refreshed.
        return Ambiente.servidor().conta(3, mesa).getAsJsonObject("totais").get("estado").getAsString();
    }

    @Test
    public void mesaPorNumeroApelidoOuCodigoDeBarras() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "codigobarras", "1");
        FrmTicket t = Ambiente.ticket(login);
        assertEquals("Mesa 21", titulo(Ambiente.mesa(t, "21")));

        // Registers the nickname ANA on table 22 first, so the nickname lookup has something to
        // find; txtTicket is then cleared so only the nickname is read.
        new ConectorEnviaPedido().enviaDadosApelido("22", "", false, "3", "ANA", Apoio.getSenha(), Apoio.getAPIKEY(), t);
        ((EditText) t.findViewById(R.id.txtTicket)).setText("");
        ((EditText) t.findViewById(R.id.txtApelido)).setText("ANA");
        t.findViewById(R.id.cmdOk).performClick();
        assertEquals("Mesa 22", titulo(Ambiente.abre(Ambiente.proximaTela(t))));

        // the camera is a device: the scanner's result comes back as Android hands it
        t.findViewById(R.id.cmdQrCode).performClick();
        // The scanner is started as a separate activity, so the test checks that the started
        // intent targets FrmBarScanner and then hands back SCAN_RESULT itself; the screen resolves
        // "@23@" to table 23.
        Intent scan = Shadows.shadowOf(t).getNextStartedActivity();
        assertEquals("oblevex.pksfalcao40.pedmais.telas.FrmBarScanner", scan.getComponent().getClassName());
        Shadows.shadowOf(t).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "@23@"));
        assertEquals("Mesa 23", titulo(Ambiente.abre(Ambiente.proximaTela(t))));
    }

    @Test
    public void mapaDeMesasComFiltroEAcoes() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "mapamesa", "1");
        FrmTicket t = Ambiente.ticket(login);
        RecyclerView mapa = t.findViewById(R.id.rcvTickets);
        Ambiente.espera(() -> mapa.getAdapter() != null);
        // The unfiltered map holds 30 tickets; scrolling to index 23 (the 24th item) lays out
        // table 24 so that toca can find it among the visible children.
        assertEquals(30, mapa.getAdapter().getItemCount());
        mapa.scrollToPosition(23);
        Ambiente.toca(mapa, "24");
        Ambiente.toca(Ambiente.dialogo(), "CARDÁPIO");
        FrmCardapio c = Ambiente.abre(Ambiente.proximaTela(t));
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        Ambiente.toca(c.findViewById(R.id.gridItens), "SORVETE");
        Ambiente.envia(c);
        // Robolectric does not return the menu's result on its own, so it is delivered here with
        // request code 1 and no data; that is what shows the success message and makes the map
        // reread, after which table 24 reads CONSUMINDO.
        Shadows.shadowOf(t).receiveResult(new Intent(t, FrmCardapio.class), 1, null);
        assertEquals("Pedido enviado com sucesso!", Ambiente.mensagem());
        Ambiente.espera(() -> noMapa("24", "CONSUMINDO"));

        // without free (or divided) tables the map keeps the busy ones; clearing the filter brings all back
        t.findViewById(R.id.cmdFiltro).performClick();
        PopupWindow filtro = Shadows.shadowOf(Ambiente.app()).getLatestPopupWindow();
        Ambiente.toca(filtro.getContentView(), "Livre");
        filtro.dismiss();
        // The expected count comes from the same list the map read; matches needs the whole state
        // to equal LIVRE or DIVIDIDO, so other states stay in the count.
        List<Ticket> ocupadas = Apoio.getInfoControle().getListaTickets().stream().filter(x -> !x.getEstado().matches("LIVRE|DIVIDIDO")).collect(Collectors.toList());
        assertEquals(ocupadas.size(), mapa.getAdapter().getItemCount());
        // Positions shift once the map is filtered, so table 24's index is taken from the filtered
        // list rather than reusing 23.
        mapa.scrollToPosition(ocupadas.indexOf(ocupadas.stream().filter(x -> x.getCodigo().equals("24")).findFirst().get()));
        Ambiente.toca(mapa, "24");
        Ambiente.toca(Ambiente.dialogo(), "PRÉ-CONTA");
        // PRÉ-CONTA on a table that is consuming opens FrmConta.
        assertEquals(FrmConta.class.getName(), Ambiente.proximaTela(t).getComponent().getClassName());
        t.findViewById(R.id.cmdFiltro).performClick();
        // Reuses the popup reference taken earlier, so clearing the filter acts on that same
        // content view.
        Ambiente.toca(filtro.getContentView(), "Limpar filtro");
        assertEquals(30, mapa.getAdapter().getItemCount());

        // Closing the account moves table 24 to EM PAGAMENTO; the refresh button rereads the map
        // and the wait polls until the map shows it.
        new ConectorConta().fechaConta(getClass(), "24", "", false, "", "3", Apoio.getSenha(), 0, Apoio.getAPIKEY(), "", t);
        t.findViewById(R.id.cmdAtualizar).performClick();
        Ambiente.espera(() -> noMapa("24", "EM PAGAMENTO"));
        mapa.scrollToPosition(23);
        Ambiente.toca(mapa, "24");
        Ambiente.toca(Ambiente.dialogo(), "CANCELAR");
        assertEquals(FrmCancelar.class.getName(), Ambiente.proximaTela(t).getComponent().getClassName());
    }

    @Test
    public void pessoasDaMesaLivreEReaberturaDaVendaEmPagamento() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "0");
        // a login with the mesa module licensed reads this from CfgPedeNumeroDePessoasAoAbrirMesa
        Apoio.setPedeNumeroPessoas(true);
        FrmTicket t = Ambiente.ticket(login);
        ((EditText) t.findViewById(R.id.txtTicket)).setText("25");
        t.findViewById(R.id.cmdOk).performClick();
        View pessoas = Ambiente.dialogo();
        ((EditText) pessoas.findViewById(R.id.txtNumeroPessoas)).setText("4");
        Ambiente.toca(pessoas, "Enviar");
        FrmCardapio c = Ambiente.abre(Ambiente.proximaTela(t));
        Ambiente.toca(c.findViewById(R.id.gridItens), "SOBREMESAS");
        Ambiente.toca(c.findViewById(R.id.gridItens), "PUDIM");
        Ambiente.toca(c.findViewById(R.id.gridItens), "SORVETE");
        Ambiente.envia(c);
        assertEquals(4, Ambiente.servidor().conta(3, "25").get("numeroDePessoas").getAsInt());

        new ConectorConta().fechaConta(getClass(), "25", "", false, "", "3", Apoio.getSenha(), 0, Apoio.getAPIKEY(), "", t);
        assertEquals("EM PAGAMENTO", estado("25"));
        ((EditText) t.findViewById(R.id.txtTicket)).setText("25");
        t.findViewById(R.id.cmdOk).performClick();
        // Choosing a table that is in payment asks whether to reopen the sale; answering Sim opens
        // the menu and puts the account back to CONSUMINDO.
        assertTrue(Ambiente.responde("Sim").contains("Deseja efetuar a reabertura da venda?"));
        assertEquals(FrmCardapio.class.getName(), Ambiente.proximaTela(t).getComponent().getClassName());
        assertEquals("CONSUMINDO", estado("25"));
    }

    @Test
    public void mesaEmPagamentoDigitadaNoCardapio() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2");
        FrmTicket t = Ambiente.ticket(login);
        // Posts an item on table 22 so it has an account that fechaConta can close.
        CancelamentoTest.lanca(3, "22", "1001", "1");
        new ConectorConta().fechaConta(getClass(), "22", "", false, "", "3", Apoio.getSenha(), 0, Apoio.getAPIKEY(), "", t);
        FrmCardapio c = Ambiente.mesa(t, "21");
        // The MESA menu entry on the menu screen opens a second FrmTicket for switching tables,
        // and table 22 is typed there.
        Ambiente.menu(c, "MESA");
        FrmTicket outra = Ambiente.abre(Ambiente.proximaTela(c));
        ((EditText) outra.findViewById(R.id.txtTicket)).setText("22");
        outra.findViewById(R.id.cmdOk).performClick();
        // as on the first table screen, the table in payment offers reopen or pay
        assertTrue(Ambiente.textos(Ambiente.dialogo()).contains("Que operação você deseja efetuar?"));
    }

    @Test
    public void mesaQueNaoPodeSerEscolhida() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1111", "codigobarras", "1", "mapamesa", "1");
        Apoio.setPedeNumeroPessoas(true);
        FrmTicket t = Ambiente.ticket(login);
        // the waiter may not cancel: the map refuses before reading the table
        RecyclerView mapa = t.findViewById(R.id.rcvTickets);
        Ambiente.espera(() -> mapa.getChildCount() > 0);
        // Table 1 is tapped here only to reach the action dialog; CANCELAR is refused with a
        // message for this login.
        Ambiente.toca(mapa, "1");
        Ambiente.toca(Ambiente.dialogo(), "CANCELAR");
        assertEquals("Sem acesso ao cancelamento de itens.", Ambiente.mensagem());

        t.findViewById(R.id.cmdTicketDigitado).performClick();
        // Pressing OK with both table and nickname empty is rejected before any lookup.
        t.findViewById(R.id.cmdOk).performClick();
        assertEquals("Digite a mesa ou o apelido.", Ambiente.mensagem());
        ((EditText) t.findViewById(R.id.txtTicket)).setText("99");
        t.findViewById(R.id.cmdOk).performClick();
        assertEquals("Mesa 99 não existe.", Ambiente.mensagem());
        ((EditText) t.findViewById(R.id.txtTicket)).setText("");
        ((EditText) t.findViewById(R.id.txtApelido)).setText("ninguem");
        t.findViewById(R.id.cmdOk).performClick();
        assertEquals("Mesa ou apelido inválido.", Ambiente.mensagem());

        t.findViewById(R.id.cmdQrCode).performClick();
        // A cancelled scan with an empty intent gives no ticket number, so the screen reports that
        // the ticket could not be read.
        Shadows.shadowOf(t).receiveResult(Shadows.shadowOf(t).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertEquals("Não foi possível obter o número do ticket!", Ambiente.mensagem());

        ((EditText) t.findViewById(R.id.txtTicket)).setText("26");
        t.findViewById(R.id.cmdOk).performClick();
        // Pressing Enviar without typing a number of people is refused with the zero-people
        // message, so table 26 is not opened.
        Ambiente.toca(Ambiente.dialogo(), "Enviar");
        assertEquals("Quantidade de pessoas não pode ser zero!", Ambiente.mensagem());
    }
}
