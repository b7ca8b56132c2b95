/*
 * Robolectric tests of a table's bill screen, FrmConta, opened from FrmTicket after a login, with
 * the items posted to the server through Ambiente.rest beforehand. Each test logs in with one
 * terminal setting and uses its own table number. It then clicks the bill's controls and checks
 * the labels. After closing, it reads the account the server holds. ShadowDialog only hands back
 * the latest dialog, so each dialog is taken right after the click that opens it.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import oblevex.conectorc8.ProdutoPedido;
import oblevex.pksfalcao40.pedmais.telas.FrmConta;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;

@RunWith(RobolectricTestRunner.class)
public class ContaTest {

    /** The bill of a table, opened as FrmTicket's Conta button opens it. */
    static FrmConta abreConta(FrmMainActivity login, int mesa) throws Exception {
        // The table number is typed as a user would. The Conta click leaves the intent that
        // proximaTela returns and abre starts, so the result is the FrmConta the app itself chose
        // to open.
        FrmTicket ticket = Ambiente.ticket(login);
        ((EditText) ticket.findViewById(R.id.txtTicket)).setText(String.valueOf(mesa));
        ticket.findViewById(R.id.cmdConta).performClick();
        return Ambiente.abre(Ambiente.proximaTela(ticket));
    }

    /** The rows of a list, as its adapter draws them. */
    static String linhas(ListView lista) {
        StringBuilder sb = new StringBuilder();
        // getView gets no recycled view, so every row is drawn fresh and its texts are appended in
        // adapter order. An empty adapter gives an empty string.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            sb.append(Ambiente.textos(lista.getAdapter().getView(i, null, lista)));
        return sb.toString();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void preContaDivideAlteraServicoInformaCpfEFecha() throws Exception {
        // Terminal 3 logs in with password 1234 and the setting solicitacpf at 1. Closing the bill
        // later in this test shows the CPF dialog.
        FrmMainActivity login = Ambiente.logado("3", "1234", "solicitacpf", "1");
        // Set by the login only with the mesa module licensed: the table settings of the back office.
        Apoio.setPedeNumeroPessoasFechamento(true);
        // Six units of three products go to table 21 before the bill opens, so the bill has to
        // load them from the server.
        Ambiente.rest("POST", "/consumos/?codigo=21&modo_venda=3",
                "{\"itens\":[{\"codigo\":\"2001\",\"quantidade\":2},{\"codigo\":\"1001\",\"quantidade\":3},{\"codigo\":\"1004\",\"quantidade\":1}]}", "1234");
        FrmConta conta = abreConta(login, 21);
        String itens = linhas(conta.findViewById(R.id.lstConta));
        assertTrue(itens, itens.contains("X-BURGUER") && itens.contains("COCA-COLA LATA") && itens.contains("AGUA MINERAL"));
        assertEquals("R$78.80", texto(conta, R.id.lblTotal));

        // From the screen's starting count, lblMaisDois brings the people to 3. The share per
        // person is cut, not rounded: 78.80 / 3 = 26.266…, shown as R$26.26.
        conta.findViewById(R.id.lblMaisDois).performClick();
        assertEquals("3", texto(conta, R.id.lblQuantidadePessoas));
        assertEquals("R$26.26", texto(conta, R.id.lblPorPessoa));

        conta.findViewById(R.id.lnlAlteraServico).performClick();
        Dialog servico = ShadowDialog.getLatestDialog();
        ((EditText) servico.findViewById(R.id.txtValor)).setText("1200");
        Ambiente.clica(servico.findViewById(R.id.cmdEnviar));
        assertEquals("Serviço alterado com sucesso!", Ambiente.alerta(true));
        assertEquals("R$8.16", texto(conta, R.id.lblServico));
        assertEquals("R$80.16", texto(conta, R.id.lblTotal));

        // The close asks for confirmation first. The CPF dialog is the latest dialog only after
        // that alert is answered.
        conta.findViewById(R.id.cmdFechar).performClick();
        assertEquals("Deseja realmente fechar a conta?", Ambiente.alerta(true));
        Dialog cpf = ShadowDialog.getLatestDialog();
        ((EditText) cpf.findViewById(R.id.txtCPF)).setText("529.982.247-25");
        Ambiente.clica(cpf.findViewById(R.id.cmdInformar));
        Ambiente.espera(conta::isFinishing);
        // The test expects result code 5 when the screen finishes. The server then holds the bill
        // in payment with the new total and 3 people, and with the CPF stripped to its digits.
        assertEquals(5, Shadows.shadowOf(conta).getResultCode());
        JsonObject s = Ambiente.servidor().conta(3, "21");
        assertEquals("EM PAGAMENTO", s.getAsJsonObject("totais").get("estado").getAsString());
        assertEquals(80.16, s.getAsJsonObject("totais").get("total").getAsDouble(), 0.001);
        assertEquals(3, s.get("numeroDePessoas").getAsInt());
        assertEquals("52998224725", s.getAsJsonObject("consumidor").get("cpf_cnpj").getAsString());
    }

    @Test
    public void contaSemItensComItensPorEnviarOuPagamentoBloqueado() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2");
        FrmTicket ticket = Ambiente.ticket(login);
        ((EditText) ticket.findViewById(R.id.txtTicket)).setText("25");
        ticket.findViewById(R.id.cmdConta).performClick();
        assertEquals("Não existem itens na conta!", Ambiente.alerta(true));

        Ambiente.rest("POST", "/consumos/?codigo=25&modo_venda=3", "{\"itens\":[{\"codigo\":\"4001\",\"quantidade\":1},{\"codigo\":\"4002\",\"quantidade\":1}]}", "1234");
        // An empty ProdutoPedido in the shared product map is enough to make Conta refuse. The map
        // is cleared afterwards, or abreConta below would be refused the same way.
        Apoio.atualizaProduto(new ProdutoPedido());
        ticket.findViewById(R.id.cmdConta).performClick();
        assertEquals("Existem itens que não foram enviados!", Ambiente.alerta(true));
        Apoio.retornaMapaProdutos().clear();

        FrmConta conta = abreConta(login, 25);
        conta.findViewById(R.id.cmdPagamento).performClick();
        // This refusal comes while pagamentoParcialMesa is still off, as set by this login.
        assertTrue(Ambiente.alerta(true).startsWith("Pagamento não pode ser acessado"));
        // Set by the login only with the mesa module licensed: the table setting of the back office.
        Apoio.setPagamentoParcialMesa(true);
        // The lock is taken with password 1111, not the login's 1234. The bill then reports it as
        // held by another terminal.
        Ambiente.rest("POST", "/caixa/lock/?modo_venda=3&codigo=25", "{}", "1111");
        conta.findViewById(R.id.cmdPagamento).performClick();
        assertEquals("Conta em uso por outro terminal.", Ambiente.alerta(true));
    }

    @Test
    public void servicoForaDaFaixaEDocumentoInvalidoSaoRecusados() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "solicitacpf", "1");
        Apoio.setPedeNumeroPessoasFechamento(true);
        Ambiente.rest("POST", "/consumos/?codigo=26&modo_venda=3", "{\"itens\":[{\"codigo\":\"2002\",\"quantidade\":1},{\"codigo\":\"1001\",\"quantidade\":1}]}", "1234");
        FrmConta conta = abreConta(login, 26);
        // lblMenosUm brings the count to 1 from the screen's starting value.
        conta.findViewById(R.id.lblMenosUm).performClick();
        assertEquals("1", texto(conta, R.id.lblQuantidadePessoas));

        conta.findViewById(R.id.lnlAlteraServico).performClick();
        Dialog servico = ShadowDialog.getLatestDialog();
        ((EditText) servico.findViewById(R.id.txtValor)).setText("15000");
        Ambiente.clica(servico.findViewById(R.id.cmdEnviar));
        assertEquals("Percentual de serviço inválido.", Ambiente.alerta(true));
        assertEquals("R$3.30", texto(conta, R.id.lblServico));

        conta.findViewById(R.id.cmdFechar).performClick();
        // Answering the close confirmation is what opens the document dialog.
        Ambiente.alerta(true);
        Dialog doc = ShadowDialog.getLatestDialog();
        ((EditText) doc.findViewById(R.id.txtCPF)).setText("123.456.789-00");
        Ambiente.clica(doc.findViewById(R.id.cmdInformar));
        assertEquals("CPF inválido!", Ambiente.alerta(true));
        doc.findViewById(R.id.lblCNPJ).performClick();
        ((EditText) doc.findViewById(R.id.txtCNPJ)).setText("11.222.333/0001-80");
        Ambiente.clica(doc.findViewById(R.id.cmdInformar));
        assertEquals("CNPJ inválido!", Ambiente.alerta(true));
        ((EditText) doc.findViewById(R.id.txtCNPJ)).setText("11.222.333/0001-81");
        Ambiente.clica(doc.findViewById(R.id.cmdInformar));
        Ambiente.espera(conta::isFinishing);
        assertEquals("11222333000181", Ambiente.servidor().conta(3, "26").getAsJsonObject("consumidor").get("cpf_cnpj").getAsString());
    }
}
