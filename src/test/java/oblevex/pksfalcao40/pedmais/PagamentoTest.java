/*
 * Robolectric tests of the payment flow: partial table payments with a discount, a CPF and two
 * tenders; the digital wallet's QR code; cancelling payments; auto-ficha orders with and without
 * payment; and keypad and discount checks. Static helpers build the state each test needs.
 * abrePagamento posts items to a table and opens its payment screen from the bill, pagaNoServidor
 * records payments under a lock that lock takes, pedeAutoficha types products on the menu keypad,
 * and toca taps a view and opens the screen it starts. The tests walk from FrmPagamentos to the
 * means screen, the integration screen and the send screen, then check both the shown text and the
 * test server's account totals. Apoio settings are set after login wherever the login would not
 * set them.
 */
package oblevex.pksfalcao40.pedmais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import oblevex.android.ComboInfo;
import oblevex.conectorc8.ConectorLock;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmConta;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentos;
import oblevex.pksfalcao40.pedmais.telas.FrmPagamentosEmissaoImpressao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Uses ContaTest's bill helpers (abreConta, texto, linhas) and tables 22 to 29, plus auto-fichas.
 */
@RunWith(RobolectricTestRunner.class)
public class PagamentoTest {

    /** The screen a tap on this one opens. */
    static <T extends Activity> T toca(Activity a, int id) throws Exception {
        // clica taps the view, proximaTela takes the intent that a started, and abre starts it;
        // the caller receives the new activity as T through inference, without a check.
        Ambiente.clica(a.findViewById(id));
        return Ambiente.abre(Ambiente.proximaTela(a));
    }

    /** An auto-ficha order of these products, typed on the menu screen and sent from the order screen; returns the order screen. */
    static Activity pedeAutoficha(FrmMainActivity login, String... codigos) throws Exception {
        Activity cardapio = Ambiente.abre(new Intent(login, FrmCardapio.class));
        for (String codigo : codigos) {
            for (char c : codigo.toCharArray())
                cardapio.findViewById(cardapio.getResources().getIdentifier("cmdTec" + c, "id", cardapio.getPackageName())).performClick();
            cardapio.findViewById(R.id.cmdBuscarProduto).performClick();
            // Each product found asks for confirmation before it is added; the prompt's text is
            // checked.
            assertTrue(Ambiente.alerta(true).startsWith("Confirma adicionar o produto"));
        }
        // Once all products are in, the review screen opens and its send is confirmed; the screen
        // the order was sent from is returned, so callers can take the screen it starts next.
        Activity pedido = toca(cardapio, R.id.cmdConferirParaEnviar);
        pedido.findViewById(R.id.cmdEnviar).performClick();
        assertEquals("Deseja realmente enviar o pedido?", Ambiente.alerta(true));
        return pedido;
    }

    /** Types an amount on the payment keypad, from zero. */
    static void digita(FrmPagamentos p, String digitos) {
        // Clearing first starts the amount at zero; digits then fill in from the cents, so "2500"
        // reads R$25,00.
        p.findViewById(R.id.lblLimpar).performClick();
        for (char c : digitos.toCharArray())
            p.findViewById(p.getResources().getIdentifier("lblNum" + c, "id", p.getPackageName())).performClick();
    }

    /** The payment screen of a table with items, opened from its bill. */
    static FrmPagamentos abrePagamento(FrmMainActivity login, int mesa, String itens) throws Exception {
        // Set by the login only with the mesa module licensed: the table setting of the back office.
        Apoio.setPagamentoParcialMesa(true);
        // Items go straight to the server's consumos endpoint under sale mode 3; then the bill is
        // opened and its payment button tapped.
        Ambiente.rest("POST", "/consumos/?codigo=" + mesa + "&modo_venda=3", "{\"itens\":[" + itens + "]}", "1234");
        return toca(ContaTest.abreConta(login, mesa), R.id.cmdPagamento);
    }

    /** A payment lock of the table's own, as another terminal takes it. */
    static String lock(int mesa) throws Exception {
        // The lock is taken through the REST API as another terminal would take it; the returned
        // id comes in braces, which are removed before the id goes into a query string.
        return JsonParser.parseString(Ambiente.rest("POST", "/caixa/lock/?modo_venda=3&codigo=" + mesa, "{}", "1234")).getAsJsonObject()
                .getAsJsonObject("dados").get("id").getAsString().replaceAll("[{}]", "");
    }

    /** Payments received on a table through the server, under a lock of their own. */
    static void pagaNoServidor(int mesa, String meios) throws Exception {
        // Each call takes a fresh lock, so these payments are recorded under an id other than the
        // app's own.
        Ambiente.rest("POST", "/caixa/?modo_venda=3&codigo=" + mesa + "&lock_id=" + lock(mesa), "{\"meios\":[" + meios + "]}", "1234");
    }

    /** The discount dialog, from the payment options. */
    static Dialog desconto(FrmPagamentos pag) throws Exception {
        // The payment options menu opens a dialog; its discount card opens the discount dialog,
        // which is returned as the latest dialog.
        Shadows.shadowOf(pag).clickMenuItem(R.id.menuAcaoPagamento);
        Ambiente.clica(ShadowDialog.getLatestDialog().findViewById(R.id.cardDesconto));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recebeEmDuasVezesComDescontoEmiteEImprime() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2", "encerrarconta", "1", "solicitacpf", "1",
                "solicitameio", "1", "impressaoemissao", "2", "permitirtrocopagamento", "0");
        // Set by the login only with the mesa module licensed: the table setting of the back office.
        Apoio.setPagamentoParcialMesa(true);
        // Two of 2001 and two of 1002 make a bill of R$68,20, as the payment screen shows.
        Ambiente.rest("POST", "/consumos/?codigo=22&modo_venda=3", "{\"itens\":[{\"codigo\":\"2001\",\"quantidade\":2},{\"codigo\":\"1002\",\"quantidade\":2}]}", "1234");
        FrmConta conta = ContaTest.abreConta(login, 22);
        FrmPagamentos pag = toca(conta, R.id.cmdPagamento);
        // With solicitacpf on, the payment screen opens with the CPF dialog.
        Dialog cpf = ShadowDialog.getLatestDialog();
        ((EditText) cpf.findViewById(R.id.txtCPF)).setText("529.982.247-25");
        Ambiente.clica(cpf.findViewById(R.id.cmdInformar));
        assertEquals("R$68,20", ContaTest.texto(pag, R.id.lblValorAPagar));

        Dialog d = desconto(pag);
        ((EditText) d.findViewById(R.id.txtValor)).setText("820");
        Ambiente.clica(d.findViewById(R.id.cmdEnviar));
        Ambiente.espera(() -> ContaTest.texto(pag, R.id.lblValorAPagar).equals("R$60,00"));
        assertEquals("R$8,20", ContaTest.texto(pag, R.id.lblDesconto));

        // R$25,00 in cash against the 60,00 due leaves R$35,00.
        digita(pag, "2500");
        Activity meios = toca(pag, R.id.lnlConfirmar);
        Activity integracao = toca(meios, R.id.lnlDinheiro);
        Activity envio = Ambiente.abre(Ambiente.proximaTela(integracao));
        Ambiente.espera(() -> ContaTest.texto(envio, R.id.lblMensagem).equals("ENVIADO COM SUCESSO!!"));
        Ambiente.clica(envio.findViewById(R.id.lnlSucessoEnvio));
        Ambiente.volta(pag, meios, integracao, envio);
        // Back on the payment screen, 35,00 is still due and 25,00 shows as paid.
        assertEquals("R$35,00", ContaTest.texto(pag, R.id.lblValorAPagar));
        assertEquals("R$25,00", ContaTest.texto(pag, R.id.lblValorPago));

        // The lock id is read before leaving; after the screen is left, the server no longer has
        // that lock.
        String lock = Apoio.retornaConta().sLockPagamento;
        Shadows.shadowOf(pag).clickMenuItem(android.R.id.home);
        Ambiente.volta(conta, pag);
        assertFalse(new ConectorLock().lockExiste(lock, "1234", "pedmais", pag));
        // The bill shows the paid amount with a point, R$25.00, while the payment screen uses a
        // comma.
        Ambiente.espera(() -> ContaTest.texto(conta, R.id.lblTotalPago).equals("R$25.00"));

        FrmPagamentos pag2 = toca(conta, R.id.cmdPagamento);
        // The CPF dialog opens again and is closed without a CPF.
        Ambiente.clica(ShadowDialog.getLatestDialog().findViewById(R.id.imgFechar));
        digita(pag2, "35000");
        pag2.findViewById(R.id.lnlConfirmar).performClick();
        // 350,00 is more than the 35,00 left and is refused; one backspace takes off the last
        // digit, 35000 becomes 3500, and the display reads R$ 35,00.
        assertEquals("O valor do pagamento não pode ultrapassar o saldo remancescente.", Ambiente.alerta(true));
        pag2.findViewById(R.id.lnlBackspace).performClick();
        assertEquals("R$ 35,00", ContaTest.texto(pag2, R.id.lblValorDigitado).replace('\u00A0', ' '));
        meios = toca(pag2, R.id.lnlConfirmar);
        Activity escolha = toca(meios, R.id.lnlCredito);
        RecyclerView lista = escolha.findViewById(R.id.rcvMeiosDePagamento);
        // Picks the first credit means in the list.
        Ambiente.clica(lista.getChildAt(0).findViewById(R.id.lnlPrincipal));
        integracao = toca(escolha, R.id.lnlConfirmar);
        Activity envio2 = Ambiente.abre(Ambiente.proximaTela(integracao));
        Ambiente.espera(() -> ContaTest.texto(envio2, R.id.lblMensagem).equals("ENVIADO COM SUCESSO!!"));
        // After the send succeeds the fiscal document is issued, and then printing starts.
        Activity emissao = toca(envio2, R.id.lnlSucessoEnvio);
        Ambiente.espera(() -> ContaTest.texto(emissao, R.id.lblMensagem).equals("EMITIDO COM SUCESSO!!"));
        FrmPagamentosEmissaoImpressao impressao = toca(emissao, R.id.lnlSucessoEnvio);
        // Printing runs and ends before the test does: no printer is paired here (ImpressaoTest prints).
        Ambiente.espera(() -> ContaTest.texto(impressao, R.id.lblMensagem).equals("ERRO AO EFETUAR IMPRESSÃO"));
        String comprovante = Apoio.retornaConta().sComprovanteFormatado;
        // The receipt lists the earlier cash line and the CPF given on the first payment, so it
        // covers both payments.
        assertTrue(comprovante, comprovante.matches("(?s).*Dinheiro +25,00\\n.*") && comprovante.contains("CPF: 529.982.247-25"));
        // Paying the whole balance with encerrarconta on leaves table 22 LIVRE.
        assertEquals("LIVRE", Ambiente.servidor().conta(3, "22").getAsJsonObject("totais").get("estado").getAsString());
    }

    @Test
    public void carteiraDigitalMostraOQrCodeEEsperaOPagamento() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2", "carteiradigital", "1");
        // One of 3001 and two of 1003; after 20,00 is paid by wallet, 30,60 is still due, so the
        // bill is 50,60.
        FrmPagamentos pag = abrePagamento(login, 23, "{\"codigo\":\"3001\",\"quantidade\":1},{\"codigo\":\"1003\",\"quantidade\":2}");
        // An empty entry leaves zero, which confirm refuses.
        digita(pag, "");
        pag.findViewById(R.id.lnlConfirmar).performClick();
        assertEquals("Digite um valor para efetuar o pagamento!", Ambiente.alerta(true));
        digita(pag, "2000");
        Activity meios = toca(pag, R.id.lnlConfirmar);
        Activity carteiras = toca(meios, R.id.lnlCarteiraDigital);
        RecyclerView lista = carteiras.findViewById(R.id.rcvMeiosDePagamento);
        assertEquals("PIX CARTEIRA DIGITAL", Ambiente.textos(lista.getChildAt(0)).trim());
        Ambiente.clica(lista.getChildAt(0).findViewById(R.id.lnlPrincipal));
        Activity qr = Ambiente.abre(Ambiente.proximaTela(carteiras));
        Ambiente.espera(() -> ContaTest.texto(qr, R.id.lblMensagem).equals("LEIA O QRCODE PARA EFETUAR O PAGAMENTO"));
        // The id the server issued for this wallet order, which the QR code must carry.
        String pedido = Ambiente.servidor().ultimoPedidoCarteira();
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
        // Reads the pixels of the bitmap shown on screen and decodes them with ZXing, so the check
        // covers the code's content and not only that an image is shown.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String lido = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("PIX|" + pedido + "|20.00", lido);

        // Approving the order on the server is what the QR screen waits for; it then confirms and
        // starts the send.
        assertTrue(Ambiente.servidor().marcaPagamentoAprovado(pedido));
        assertEquals("Pagamento efetuado com sucesso!", Ambiente.alerta(true));
        Activity envio = Ambiente.abre(Ambiente.proximaTela(qr));
        Ambiente.espera(() -> ContaTest.texto(envio, R.id.lblMensagem).equals("ENVIADO COM SUCESSO!!"));
        JsonObject t = Ambiente.servidor().conta(3, "23").getAsJsonObject("totais");
        assertEquals(30.6, t.get("faltaReceber").getAsDouble(), 0.001);
        // The wallet order id is stored on the payment as transacao_id.
        assertEquals(pedido, t.getAsJsonArray("pagamentos").get(0).getAsJsonObject().getAsJsonObject("dados_adicionais").get("transacao_id").getAsString());
    }

    @Test
    public void cancelaPagamentosMarcados() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2");
        Ambiente.rest("POST", "/consumos/?codigo=24&modo_venda=3", "{\"itens\":[{\"codigo\":\"2002\",\"quantidade\":1},{\"codigo\":\"4001\",\"quantidade\":1}]}", "1234");
        // Cash (code 1) for 10,00 and credit (code 2) for 15,00 are paid through the server, and
        // the list shows them as DINHEIRO and CARTAO DE CREDITO.
        pagaNoServidor(24, "{\"codigo\":\"1\",\"valor\":10},{\"codigo\":\"2\",\"valor\":15}");
        // Opens table 24's menu screen, whose options include CANCELA PAGAMENTO.
        Activity cardapio = Ambiente.mesa(Ambiente.ticket(login), "24");
        Ambiente.menu(cardapio, "CANCELA PAGAMENTO");
        Activity cancelar = Ambiente.abre(Ambiente.proximaTela(cardapio));
        ListView lista = cancelar.findViewById(R.id.lstItens);
        String linhas = ContaTest.linhas(lista);
        assertTrue(linhas, linhas.contains("DINHEIRO") && linhas.contains("CARTAO DE CREDITO"));

        cancelar.findViewById(R.id.cmdCancelar).performClick();
        assertEquals("Deseja realmente cancelar os pagamentos?", Ambiente.alerta(true));
        // The confirm is answered yes with nothing marked, so the next alert says no payment was
        // selected.
        assertEquals("Nenhum pagamento foi selecionado!", Ambiente.alerta(true));
        // Row 1, the 15,00 payment, is built through the adapter and its row layout clicked to
        // mark it.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.rlItens).performClick();
        cancelar.findViewById(R.id.cmdCancelar).performClick();
        assertEquals("Deseja realmente cancelar os pagamentos?", Ambiente.alerta(true));
        assertTrue(Ambiente.alerta(true).startsWith("Os pagamentos foram cancelados no "));
        Ambiente.espera(cancelar::isFinishing);
        JsonObject t = Ambiente.servidor().conta(3, "24").getAsJsonObject("totais");
        // Only the 15,00 payment is cancelled, so 10,00 stays paid.
        assertEquals(10.0, t.get("totalPago").getAsDouble(), 0.001);
        assertTrue(t.getAsJsonArray("pagamentos").get(1).getAsJsonObject().get("cancelado").getAsBoolean());

        // Another terminal cancels the payment left while it is marked here: the app says so.
        Ambiente.menu(cardapio, "CANCELA PAGAMENTO");
        Activity outra = Ambiente.abre(Ambiente.proximaTela(cardapio));
        ListView restante = outra.findViewById(R.id.lstItens);
        // Marks the remaining payment; the server then deletes that same payment under another
        // lock before the app tries to cancel it.
        restante.getAdapter().getView(0, null, restante).findViewById(R.id.rlItens).performClick();
        Ambiente.rest("DELETE", "/caixa/?modo_venda=3&codigo=24&lock_id=" + lock(24) + "&pagamento_id="
                + t.getAsJsonArray("pagamentos").get(0).getAsJsonObject().get("pagamento_id").getAsString(), "", "1234");
        outra.findViewById(R.id.cmdCancelar).performClick();
        assertEquals("Deseja realmente cancelar os pagamentos?", Ambiente.alerta(true));
        // The app reports that not every marked payment could be cancelled.
        assertEquals("Não foi possível cancelar todos os pagamentos selecionados no Colibri.", Ambiente.alerta(true));
    }

    @Test
    public void autofichaMostraAFichaEReimprimeComPermissao() throws Exception {
        // Logs in as 5, the auto-ficha login, with habilitacaosenhaticket on.
        FrmMainActivity login = Ambiente.logado("5", "1234", "habilitacaosenhaticket", "1");
        // The screen after the send shows the ficha number on the line after "FICHA NÚMERO".
        Activity ficha = Ambiente.abre(Ambiente.proximaTela(pedeAutoficha(login, "4001", "4002")));
        String numero = ContaTest.texto(ficha, R.id.lblFicha).replace("FICHA NÚMERO\n", "");
        // 4001 and 4002 total 22,00 on the server, which reads fichas under 4.
        assertEquals(22.0, Ambiente.servidor().conta(4, numero).getAsJsonObject("totais").get("total").getAsDouble(), 0.001);

        // Password 1111 is refused the reprint; 1234 is accepted, so printing goes ahead.
        for (String senha : new String[]{"1111", "1234"}) {
            Ambiente.clica(ficha.findViewById(R.id.lnlReimprimir));
            Dialog dlg = ShadowDialog.getLatestDialog();
            ((EditText) dlg.findViewById(R.id.txtSenha)).setText(senha);
            Ambiente.clica(dlg.findViewById(R.id.cmdInformar));
            if (senha.equals("1111"))
                assertEquals("Sem permissão para reimpressão.", Ambiente.alerta(true));
        }
        Ambiente.espera(() -> ContaTest.texto(ficha, R.id.lblMensagem).equals("IMPRIMINDO REMOTA"));
        // While it prints, the finish row stays hidden.
        assertEquals(View.GONE, ficha.findViewById(R.id.lnlFinalizar).getVisibility());
    }

    @Test
    public void tecladoLeOValorDigitadoEDescontoValidaOValor() throws Exception {
        // With permitirtrocopagamento on, an amount above the balance is accepted, unlike the
        // first test.
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2", "permitirtrocopagamento", "1");
        // 2001 plus 4002 make a 38,50 bill; the Funcionario discount below takes 3,50 off, leaving
        // 35,00.
        FrmPagamentos pag = abrePagamento(login, 27, "{\"codigo\":\"2001\",\"quantidade\":1},{\"codigo\":\"4002\",\"quantidade\":1}");
        digita(pag, "12345678");
        // The eighth digit is not taken: the display stops at R$ 12.345,67.
        assertEquals("R$ 12.345,67", ContaTest.texto(pag, R.id.lblValorDigitado).replace('\u00A0', ' '));
        toca(pag, R.id.lnlConfirmar);
        // Confirming stores the typed amount in the shared account as a double.
        assertEquals(12345.67, Apoio.retornaConta().dValorDigitado, 0.001);
        digita(pag, "5");
        pag.findViewById(R.id.lnlBackspace).performClick();
        // "5" typed and then backspaced brings the display back to zero.
        assertEquals("R$ 0,00", ContaTest.texto(pag, R.id.lblValorDigitado).replace('\u00A0', ' '));

        Dialog d = desconto(pag);
        Ambiente.clica(d.findViewById(R.id.cmdEnviar));
        // Sending an empty discount is refused.
        assertEquals("Digite um valor de desconto!", Ambiente.alerta(true));
        // In percent mode the Funcionario entry is picked from the list by the start of its
        // description.
        d.findViewById(R.id.lblPorcentual).performClick();
        Spinner descontos = d.findViewById(R.id.cboDesconto);
        for (int i = 0; i < descontos.getCount(); i++)
            if (((ComboInfo) descontos.getItemAtPosition(i)).getDescricao().startsWith("Funcionario"))
                descontos.setSelection(i);
        Ambiente.clica(d.findViewById(R.id.cmdEnviar));
        Ambiente.espera(() -> ContaTest.texto(pag, R.id.lblValorAPagar).equals("R$35,00"));
        d = desconto(pag);
        ((EditText) d.findViewById(R.id.txtValor)).setText("5000");
        Ambiente.clica(d.findViewById(R.id.cmdEnviar));
        assertEquals("Desconto maior que o valor da conta.", Ambiente.alerta(true));
        assertEquals(3.5, Ambiente.servidor().conta(3, "27").getAsJsonObject("totais").get("desconto").getAsDouble(), 0.001);
    }

    @Test
    public void cartaoSemCodigoDeMeioFalhaEIntegradoSoVerificaOApp() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234", "pagamentohabilitado", "2");
        // 2001 plus 4001 on table 28.
        FrmPagamentos pag = abrePagamento(login, 28, "{\"codigo\":\"2001\",\"quantidade\":1},{\"codigo\":\"4001\",\"quantidade\":1}");
        // Credit goes straight to the integration screen with no means code chosen, and the send
        // is refused.
        Activity integracao = toca(toca(pag, R.id.lnlConfirmar), R.id.lnlCredito);
        Activity envio = Ambiente.abre(Ambiente.proximaTela(integracao));
        assertEquals("Meio de pagamento  inválido.", Ambiente.alerta(true));
        assertEquals("O ENVIO FALHOU...", ContaTest.texto(envio, R.id.lblMensagem));
        // A retry fails the same way.
        envio.findViewById(R.id.lnlTentarNovamente).performClick();
        assertEquals("Meio de pagamento  inválido.", Ambiente.alerta(true));
        envio.findViewById(R.id.lnlSairSemEnviar).performClick();
        // Leaving without sending warns that nothing was recorded; the server's paid total stays
        // 0.
        assertTrue(Ambiente.alerta(true).startsWith("O pagamento NÃO foi registrado"));
        Ambiente.espera(envio::isFinishing);
        assertEquals(0.0, Ambiente.servidor().conta(3, "28").getAsJsonObject("totais").get("totalPago").getAsDouble(), 0.001);

        // Switches the payment settings without logging in again, so debit looks for an outside
        // payment app that Robolectric does not have.
        Apoio.setPagamentoHabilitado("1");
        Apoio.setTipoPagamento("2");
        integracao = toca(toca(pag, R.id.lnlConfirmar), R.id.lnlDebito);
        assertEquals("Aplicativo do PagSeguro não instalado!", Ambiente.alerta(true));
        assertEquals(View.VISIBLE, integracao.findViewById(R.id.lnlRetornar).getVisibility());
        // The return row shows, and no activity is started.
        assertEquals(null, Shadows.shadowOf(integracao).getNextStartedActivity());
    }

    @Test
    public void autofichaComPagamentoCancelaAoSairOuTerminaNaFicha() throws Exception {
        // Auto-ficha login with payment on: sending the order opens FrmPagamentos.
        FrmMainActivity login = Ambiente.logado("5", "1234", "pagamentohabilitado", "2");
        Activity pedido = pedeAutoficha(login, "4001");
        FrmPagamentos pag = Ambiente.abre(Ambiente.proximaTela(pedido));
        // The ficha number is read before leaving, because the next order replaces it.
        String ficha = Apoio.getInfoControle().getNumeroAutoFicha();
        Shadows.shadowOf(pag).clickMenuItem(android.R.id.home);
        // Leaving payment asks whether to cancel the order; confirming frees the ficha on the
        // server.
        assertEquals("O seu pedido será cancelado, deseja realmente sair?", Ambiente.alerta(true));
        Ambiente.espera(pag::isFinishing);
        assertEquals("LIVRE", Ambiente.servidor().conta(4, ficha).getAsJsonObject("totais").get("estado").getAsString());

        pedido = pedeAutoficha(login, "4002");
        pag = Ambiente.abre(Ambiente.proximaTela(pedido));
        // The second order is paid in full in cash.
        Activity integracao = toca(toca(pag, R.id.lnlConfirmar), R.id.lnlDinheiro);
        Activity envio = Ambiente.abre(Ambiente.proximaTela(integracao));
        Ambiente.espera(() -> ContaTest.texto(envio, R.id.lblMensagem).equals("ENVIADO COM SUCESSO!!"));
        Activity fim = toca(envio, R.id.lnlSucessoEnvio);
        assertEquals("FICHA NÚMERO\n" + Apoio.getInfoControle().getNumeroAutoFicha(), ContaTest.texto(fim, R.id.lblFicha));
        // After the ficha screen nothing is left to receive.
        assertEquals(0.0, Ambiente.servidor().conta(4, Apoio.getInfoControle().getNumeroAutoFicha()).getAsJsonObject("totais").get("faltaReceber").getAsDouble(), 0.001);
    }

    @Test
    public void semPagamentosNadaACancelarEPagamentoDaCarteiraCancelaOPedido() throws Exception {
        FrmMainActivity login = Ambiente.logado("3", "1234");
        Ambiente.rest("POST", "/consumos/?codigo=29&modo_venda=3", "{\"itens\":[{\"codigo\":\"2001\",\"quantidade\":1},{\"codigo\":\"1002\",\"quantidade\":1}]}", "1234");
        Activity cardapio = Ambiente.mesa(Ambiente.ticket(login), "29");
        Ambiente.menu(cardapio, "CANCELA PAGAMENTO");
        // With no payments on table 29, the menu option only shows an alert.
        assertEquals("Não existem pagamentos para serem cancelados!", Ambiente.alerta(true));

        // A 10,00 wallet order with means 4 is created on the server, then recorded as the table's
        // payment with that order as transacao_id.
        String pedido = JsonParser.parseString(Ambiente.rest("POST", "/payment/pagamento/", "{\"valor\":10,\"meio_id\":\"4\"}", "1234")).getAsJsonObject().get("pedido_id").getAsString();
        pagaNoServidor(29, "{\"codigo\":\"4\",\"valor\":10,\"dados_adicionais\":{\"transacao_id\":\"" + pedido + "\"}}");
        Ambiente.menu(cardapio, "CANCELA PAGAMENTO");
        Activity cancelar = Ambiente.abre(Ambiente.proximaTela(cardapio));
        // relativeCheck marks the only payment.
        cancelar.findViewById(R.id.relativeCheck).performClick();
        cancelar.findViewById(R.id.cmdCancelar).performClick();
        // Both alerts, the confirm and the result, are answered without checking their text.
        Ambiente.alerta(true);
        Ambiente.alerta(true);
        // Cancelling a wallet payment also cancels its order on the payment endpoint and clears
        // the table's paid total.
        assertEquals("cancelled", JsonParser.parseString(Ambiente.rest("GET", "/payment/pagamento/" + pedido + "/", "", "1234")).getAsJsonObject().get("status").getAsString());
        assertEquals(0.0, Ambiente.servidor().conta(3, "29").getAsJsonObject("totais").get("totalPago").getAsDouble(), 0.001);
    }
}
