/*
 * Robolectric tests of the app's prints to a Bluetooth printer: the order ticket, the receipt
 * after emission and the self-service ficha, with their error paths. impressora pairs a device at
 * IMPRESSORA and sends the bytes of its next socket into a buffer. It must run before the print it
 * is to capture, and calling it again gives a fresh buffer for a reprint. Orders go through the
 * menu and order screens. A receipt's sale, lock and payment are posted to the server before the
 * emission screen opens. The tests check the printed text, the screens' messages and buttons, and
 * the server's account.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import oblevex.pksfalcao40.pedmais.telas.FrmAutoficha;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentosEmissao;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentosEmissaoImpressao;
import oblevex.pksfalcao40.pedmais.telas.FrmPedido;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/** Printing on the Bluetooth printer, which Robolectric's Bluetooth shadows stand in for. */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoTest {
    /**
     * The same address is paired here and given to the login as enderecobluetooth, so the app
     * finds the device it is told to use.
     */
    static final String IMPRESSORA = "00:11:22:33:44:55";

    /** Pairs the printer (or none) and gives what its next connection receives, or fails its writes. */
    static ByteArrayOutputStream impressora(boolean pareada, boolean falha) throws Exception {
        ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(IMPRESSORA);
        // With pareada false no device is bonded, which the app reports as an unpaired address.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                pareada ? Collections.singleton(d) : Collections.emptySet());
        ShadowBluetoothDevice.reset();
        // Only the three-argument write is overridden. OutputStream's write(byte[]) reaches it
        // too. With falha set, every such write throws the IOException whose message the app
        // shows.
        Shadows.shadowOf(d.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (falha)
                    throw new IOException("Falha de escrita");
                impresso.write(b, off, len);
            }
        });
        return impresso;
    }

    /** Orders a pudding for the table from the menu and sends it; returns the order screen. */
    static FrmPedido enviaPedido(FrmMainActivity login, String mesa) throws Exception {
        return enviaPedido(Ambiente.mesa(Ambiente.ticket(login), mesa));
    }

    static FrmPedido enviaPedido(FrmCardapio cardapio) throws Exception {
        ((TextView) cardapio.findViewById(R.id.lblCodigoProduto)).setText("4001");
        cardapio.findViewById(R.id.cmdBuscarProduto).performClick();
        assertTrue(Ambiente.alerta(true).contains("PUDIM"));
        cardapio.findViewById(R.id.cmdConferirParaEnviar).performClick();
        FrmPedido pedido = Ambiente.abre(Ambiente.proximaTela(cardapio));
        pedido.findViewById(R.id.cmdEnviar).performClick();
        assertEquals("Deseja realmente enviar o pedido?", Ambiente.alerta(true));
        return pedido;
    }

    static JSONObject rest(String metodo, String url, String corpo) throws Exception {
        // Calls the server with the logged-in password and returns the dados object of its reply.
        return new JSONObject(Ambiente.rest(metodo, url, corpo, Apoio.getSenha())).getJSONObject("dados");
    }

    /** A pudding sold and paid on the table, its receipt emitted by the screen the payment opens; returns the print screen. */
    static FrmPagamentosEmissaoImpressao comprovante(FrmMainActivity login, String mesa) throws Exception {
        String q = "?codigo=" + mesa + "&modo_venda=3";
        // The sale's operacao_id is stored in Apoio's current account before the emission screen
        // opens.
        Apoio.retornaConta().sOperacaoID = rest("POST", "/consumos/" + q, "{\"itens\":[{\"codigo\":\"4001\",\"quantidade\":1}]}")
                .getJSONObject("venda").getString("operacao_id");
        // The lock id comes wrapped in braces, which are stripped before it goes into the
        // payment's query as lock_id. The lock is taken with the logged-in password, so the
        // payment uses this terminal's own lock.
        String lock = rest("POST", "/caixa/lock/" + q, "{}").getString("id").replaceAll("[{}]", "");
        // 13.2 is paid with meio 1, and finaliza_conta true closes the account in the same call.
        rest("POST", "/caixa/" + q + "&lock_id=" + lock, "{\"meios\":[{\"codigo\":\"1\",\"valor\":13.2}],\"finaliza_conta\":true}");
        FrmPagamentosEmissao emissao = Ambiente.abre(new Intent(login, FrmPagamentosEmissao.class));
        // The success panel only shows once emission is done, so the test waits before clicking
        // through to the print screen.
        Ambiente.espera(() -> emissao.findViewById(R.id.lnlSucessoEnvio).isShown());
        emissao.findViewById(R.id.lnlSucessoEnvio).performClick();
        return Ambiente.abre(Ambiente.proximaTela(emissao));
    }

    static String mensagem(Activity a) {
        return ((TextView) a.findViewById(R.id.lblMensagem)).getText().toString();
    }

    @Test
    public void ticketImpressoAposPedido() throws Exception {
        ByteArrayOutputStream impresso = impressora(true, false);
        FrmMainActivity login = Ambiente.logado("3", "1234", "impressaohabilitada", "1", "enderecobluetooth", IMPRESSORA);
        FrmPedido pedido = enviaPedido(login, "5");
        // The question is read before the next impressora call, which swaps in a fresh buffer to
        // catch the reprint.
        assertTrue(Ambiente.textos(Ambiente.dialogo()).contains("O ticket foi impresso corretamente?"));
        assertTrue(impresso.toString().contains("MESA 5\r\n") && impresso.toString().contains("1 x PUDIM\r\n"));
        ByteArrayOutputStream reimpresso = impressora(true, false);
        // Answering false prints again into reimpresso and asks once more. Answering true lets the
        // order screen finish with result 1 and the product map emptied.
        assertEquals("O ticket foi impresso corretamente?", Ambiente.alerta(false));
        assertEquals("O ticket foi impresso corretamente?", Ambiente.alerta(true));
        assertTrue(reimpresso.toString().contains("MESA 5\r\n") && reimpresso.toString().contains("1 x PUDIM\r\n"));
        assertTrue(pedido.isFinishing());
        assertEquals(1, Shadows.shadowOf(pedido).getResultCode());
        assertTrue(Ambiente.servidor().conta(3, "5").toString().contains("\"descricao\":\"PUDIM\""));
        assertTrue(Apoio.retornaMapaProdutos().isEmpty());
    }

    @Test
    public void comprovanteImpressoAposEmissao() throws Exception {
        ByteArrayOutputStream impresso = impressora(true, false);
        FrmMainActivity login = Ambiente.logado("3", "1234", "impressaoemissao", "2", "enderecobluetooth", IMPRESSORA);
        FrmPagamentosEmissaoImpressao tela = comprovante(login, "8");
        Ambiente.espera(() -> mensagem(tela).equals("IMPRESSO COM SUCESSO!"));
        String texto = impresso.toString();
        assertTrue(texto.contains("Via Consumidor\r\n") && texto.contains("PUDIM") && texto.contains(Apoio.retornaConta().sChaveEmissao + "\r\n"));
        // The receipt's QR code tag must not reach the printer as plain text.
        assertFalse(texto.contains("<QRCODE>"));
        assertTrue(tela.findViewById(R.id.lnlBotoesSucesso).isShown());
        tela.findViewById(R.id.lnlEncerrar).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(tela).getResultCode());
    }

    @Test
    public void fichaImpressaNoAutoatendimento() throws Exception {
        ByteArrayOutputStream impresso = impressora(true, false);
        // Terminal 5 opens the menu directly. After the send, the order screen leads to
        // FrmAutoficha, whose ficha number from Apoio names both the printed header and the server
        // account.
        FrmMainActivity login = Ambiente.logado("5", "1234", "impressaohabilitada", "1", "enderecobluetooth", IMPRESSORA);
        FrmPedido pedido = enviaPedido((FrmCardapio) Ambiente.abre(new Intent(login, FrmCardapio.class)));
        FrmAutoficha tela = Ambiente.abre(Ambiente.proximaTela(pedido));
        Ambiente.espera(() -> mensagem(tela).equals("IMPRESSO COM SUCESSO!"));
        String ficha = Apoio.getInfoControle().getNumeroAutoFicha();
        assertTrue(impresso.toString().contains("FICHA " + ficha + "\r\n") && impresso.toString().contains("1 x PUDIM\r\n"));
        assertTrue(Ambiente.servidor().conta(4, ficha).toString().contains("\"descricao\":\"PUDIM\""));
        tela.findViewById(R.id.lnlFinalizar).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(tela).getResultCode());
    }

    @Test
    public void falhaDeImpressaoMostraErro() throws Exception {
        // Receipt: no printer paired, then a printer whose writes fail; the error buttons come back each time.
        impressora(false, false);
        // Password 1111 logs in GARCOM, the user LoginTest shows without cancel or transfer
        // rights.
        FrmMainActivity login = Ambiente.logado("3", "1111", "impressaoemissao", "2", "enderecobluetooth", IMPRESSORA,
                "impressaohabilitada", "1", "habilitacaosenhaticket", "1");
        FrmPagamentosEmissaoImpressao tela = comprovante(login, "9");
        // With no printer paired, the print fails before any write. The screen shows its error
        // text and error buttons.
        assertEquals("O endereço informado não se encontra pareado!", Ambiente.alerta(true));
        assertEquals("ERRO AO EFETUAR IMPRESSÃO", mensagem(tela));
        assertTrue(tela.findViewById(R.id.lnlBotoesErro).isShown());
        // A printer whose writes fail is paired before the retry, so the retry reaches the write
        // and shows the exception's message.
        impressora(true, true);
        tela.findViewById(R.id.lnlTentarNovamente).performClick();
        assertEquals("Falha de escrita", Ambiente.alerta(true));
        assertTrue(tela.findViewById(R.id.lnlBotoesErro).isShown() && !tela.findViewById(R.id.lnlBotoesSucesso).isShown());
        // Ticket: the failed print asks whether to leave; a reprint asks a password, refused to a waiter.
        FrmPedido pedido = enviaPedido(login, "10");
        // Answering false to leaving without a print opens the password dialog for a reprint. 1111
        // has no reprint permission. Answering true then leaves the order screen with result 1.
        assertEquals("Não foi possível imprimir o ticket: Falha de escrita\nDeseja sair sem imprimir?", Ambiente.alerta(false));
        Dialog senha = ShadowDialog.getLatestDialog();
        ((TextView) senha.findViewById(R.id.txtSenha)).setText("1111");
        senha.findViewById(R.id.cmdOkSenha).performClick();
        assertEquals("Não foi possível imprimir o ticket: Sem permissão para reimpressão.\nDeseja sair sem imprimir?", Ambiente.alerta(true));
        assertEquals(1, Shadows.shadowOf(pedido).getResultCode());
    }
}
