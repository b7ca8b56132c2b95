/*
 * Holds an order's payment state in public fields and builds a fixed-width text receipt from the
 * fiscal return kept in colibriRetornoNF. geraComprovanteFormatado picks one of two layouts by the
 * invoice model. Each layout walks the issuer header, the items, the totals, the payments, the
 * consumer id and a footer, appending to one StringBuilder. The finished text is stored in
 * sComprovanteFormatado rather than returned. The receipt code reads only colibriRetornoNF and
 * writes only sComprovanteFormatado; the other fields are plain state for callers.
 */
package oblevex.pksfalcao40.pedmais.model;

import oblevex.conectorc8.TEF;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class Conta {

    public int iTipoPagamento = 0;

    public double dValorPago = 0.0;
    public double dValorAPagar = 0.0;
    public double dDesconto = 0.0;
    public double dValorDigitado = 0.0;
    public String sCPFCNPJ = "";
    public String sLockPagamento = "";
    public String sValorDigitado = "";
    public String sFormaDePagamentoEnvio = "";
    public String sFormaDePagamentoCarteiraDigital = "";

    public String sOperacaoID = "";
    public String sChaveEmissao = "";
    /**
     * Holds the last receipt built by geraComprovanteFormatado, and stays empty until the first
     * call. Each call replaces it whole, so a caller must read it after the call and before the
     * next one.
     */
    public String sComprovanteFormatado = "";
    public String sIdDesconto = "";
    public String sQRCode = "";
    public String sPedidoIDQRCode = "";
    public String sApelido = "";
    public String sMesaFicha = "";
    public String sMesaFichaDestino = "";
    public String sMesaIdentificacao = "";

    /**
     * Must be set, along with invoiceFull and its issuer, recipient, item list and payment list,
     * before geraComprovanteFormatado runs. With the default null, the first dereference throws a
     * NullPointerException.
     */
    public ColibriRetorno colibriRetornoNF = null;
    public TEF tef = null;

    /**
     * Dispatches on invoiceFull.sModel and leaves its result in sComprovanteFormatado. Nothing is
     * returned, and nothing is written if a layout throws part-way.
     */
    public void geraComprovanteFormatado() {
        // Only the exact model "59" gets the SAT layout. Every other value, including an
        // unexpected one, falls through to the NFC-e layout.
        if (colibriRetornoNF.invoiceFull.sModel.equals("59")) {
            geraComprovanteSAT();
        } else {
            geraComprovanteNFCe();
        }

    }

    /**
     * Lays out the SAT receipt. The payment lines are built first, in their own buffer, because
     * the same pass adds up the total paid that the change line needs. They are spliced in later,
     * after the invoice total.
     */
    private void geraComprovanteSAT() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbItens = new StringBuilder();
        StringBuilder sbPagamento = new StringBuilder();
        StringBuilder sbFormaPagamento;
        StringBuilder sbAux;

        // Stays 0 unless a cash payment ("01") is found. Then it is the sum of all payments in
        // arrPagamento over the invoice value.
        double dTroco = 0.0;
        double dTotalPago = 0.0;
        boolean bDinheiro = false;

        // Each payment yields one line: a label block of 17 characters, 7 spaces, and an amount
        // block of 8.
        for (Pagamento pg : colibriRetornoNF.invoiceFull.arrPagamento) {
            sbFormaPagamento = new StringBuilder();
            dTotalPago += pg.dValor;

            if (pg.sTenderId.equals("01")) {
                sbFormaPagamento.append("Dinheiro");
                // Change is the total paid over the invoice value, floored at zero, worked out
                // after the loop. Paying 50.00 on a 42.30 invoice gives 7.70, and 40.00 gives 0.
                bDinheiro = true;
            } else if (pg.sTenderId.equals("02")) {
                sbFormaPagamento.append("Cheque");
            } else if (pg.sTenderId.equals("03")) {
                sbFormaPagamento.append("Cartao de Crédito");
            } else if (pg.sTenderId.equals("04")) {
                sbFormaPagamento.append("Cartao de Débito");
            } else if (pg.sTenderId.equals("05")) {
                sbFormaPagamento.append("Crédito Loja");
            } else if (pg.sTenderId.equals("10")) {
                sbFormaPagamento.append("Vale Alimentacao");
            } else if (pg.sTenderId.equals("11")) {
                sbFormaPagamento.append("Vale Refeicao");
            } else if (pg.sTenderId.equals("12")) {
                sbFormaPagamento.append("Vale Presente");
            } else if (pg.sTenderId.equals("13")) {
                sbFormaPagamento.append("Vale Combustível");
            } else if (pg.sTenderId.equals("99")) {
                sbFormaPagamento.append("Outros");
            }

            // Appending spaces and then cutting with substring sets a fixed column width. Short
            // text is padded, long text is cut, and the cut cannot run past the end. For example,
            // "Dinheiro" plus 19 spaces cut at 17 gives "Dinheiro" followed by 9 spaces.
            for (int i = 0; i < 19; i++) {
                sbFormaPagamento.append(" ");
            }

            // Any tender id not matched above leaves the label empty, so the line starts with 17
            // blanks.
            sbPagamento.append(sbFormaPagamento.substring(0, 17));
            sbPagamento.append("       ");

            sbFormaPagamento = new StringBuilder();

            // Any "." in the formatted amount becomes "," and any "R$" is removed, so the column
            // holds bare digits with a comma.
            sbFormaPagamento.append(Apoio.formataNumeroComMoedaV2(pg.dValor, "", 2).replace(".", ",").replace("R$", ""));
            for (int i = 0; i < 19; i++) {
                sbFormaPagamento.append(" ");
            }

            // The amount text is cut to 7 characters and trimmed before Apoio.padLeft fills it to
            // 8. A 7-character value such as "1234,56" fits exactly; longer text loses its tail.
            sbPagamento.append(Apoio.padLeft(sbFormaPagamento.substring(0, 7).trim(), ' ', 8));
            sbPagamento.append("\n");
        }
        if (bDinheiro) {
            dTroco = (dTotalPago - colibriRetornoNF.invoiceFull.dValueInvoice) <= 0.0 ? 0.0 : dTotalPago - colibriRetornoNF.invoiceFull.dValueInvoice;
        }
        // The issuer name is forced to exactly 32 characters, so a longer name is cut.
        sbAux = new StringBuilder();//Nome Emitente;
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sNome);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        sb.append(sbAux.substring(0, 32));
        sb.append("\n");
        sbAux = new StringBuilder();
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEndereco);
        sbAux.append(" ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEnderecoNumero);
        sbAux.append(" ");
        // When the complement is null, it is left out and only the trailing space remains.
        if (colibriRetornoNF.invoiceFull.issuer.sEnderecoComplemento != null) {
            sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEnderecoComplemento);
        }
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        // The address and district lines here are 34 characters wide, two more than the
        // 32-character name line.
        sb.append(sbAux.substring(0, 34));
        sb.append("\n");
        sbAux = new StringBuilder();
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sBairro);
        sbAux.append(" - ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sCidade);
        sbAux.append(", ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEstado);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        sb.append(sbAux.substring(0, 34));
        sb.append("\n");
        // The issuer id must have at least 14 characters, or substring throws. For example,
        // "12345678000195" prints as "12.345.678/0001-95".
        sb.append("CNPJ: ");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(0, 2));
        sb.append(".");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(2, 5));
        sb.append(".");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(5, 8));
        sb.append("/");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(8, 12));
        sb.append("-");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(12, 14));
        sb.append("\n");
        sb.append("IE: ");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sInscricaoEstadual);
        sb.append("\n");
        sb.append("--------------------------------\n");
        sb.append("         Extrato Nº");
        // The invoice number is printed as stored here, while the NFC-e layout parses it and
        // zero-pads it.
        sb.append(colibriRetornoNF.invoiceFull.sInvoiceNumber);
        sb.append("\n");
        sb.append("  CUPOM FISCAL ELETRONICA - SAT   \n");
        sb.append("--------------------------------\n");
        // The id goes on the next line after one leading space, which the "\n " string supplies.
        sb.append("CPF/CNPJ Consumidor:\n ");
        if (colibriRetornoNF.invoiceFull.recipient.sId != null && colibriRetornoNF.invoiceFull.recipient.sId.length() > 0) {
            // An 11-character id gets the CPF pattern, so "12345678909" prints as
            // "123.456.789-09". Any other non-empty id gets the CNPJ pattern and needs at least 14
            // characters.
            if (colibriRetornoNF.invoiceFull.recipient.sId.length() == 11) {
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(0, 3));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(3, 6));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(6, 9));
                sb.append("-");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(9, 11));
                sb.append("\n");
            } else {
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(0, 2));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(2, 5));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(5, 8));
                sb.append("/");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(8, 12));
                sb.append("-");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(12, 14));
                sb.append("\n");
            }
        } else {
            sb.append("NÃO IDENTIFICADO\n");
        }
        sbAux = new StringBuilder();//RAZÃO SOCIAL/NOME DO DESTINATÁRIO
        // A null name leaves only the padding, so the field prints as 15 blanks. A longer name is
        // cut to 15 characters.
        if (colibriRetornoNF.invoiceFull.recipient.sNome != null) sbAux.append(colibriRetornoNF.invoiceFull.recipient.sNome);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        sb.append("Razão Social/Nome: ").append(sbAux.substring(0, 15));
        sb.append("\n--------------------------------\n");

        sb.append("#   Codigo   Descricao\nQtd       UN Vl.Un R$ \nVl.Tot\n");
        sb.append("--------------------------------\n");

        // Each item yields three lines, matching the three-line column header above. The first
        // holds the index, code and description; the second the quantity, unit, unit price and
        // estimated tax; the third the item total.
        for (Itens it : colibriRetornoNF.invoiceFull.arrItens) {
            sbAux = new StringBuilder();
            // The item index is zero-padded to three digits, so 7 becomes "007". Apoio.padRight
            // then sizes it to 4.
            sbAux.append(String.format("%03d", it.iIdx));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            sbItens.append(Apoio.padRight(sbAux.substring(0, 3), ' ', 4));

            sbAux = new StringBuilder();
            sbAux.append(it.sId);
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            // The item code is cut to 4 characters and trimmed before being sized to 5. Four
            // spaces then separate it from the description.
            sbItens.append(Apoio.padRight(sbAux.substring(0, 4).trim(), ' ', 5));
            sbItens.append("    ");

            sbAux = new StringBuilder();
            sbAux.append(it.sDescricao);
            for (int i = 0; i < 50; i++) {
                sbAux.append(" ");
            }
            sbItens.append(sbAux.substring(0, 19));
            sbItens.append("\n");
            sbAux = new StringBuilder();
            // String.format without a locale uses the default locale. With a dot-decimal default,
            // a quantity of 1.5 gives "1.500" and then "1,500" after the replace.
            sbAux.append(String.format("%.3f", it.dQuantidade).replace(".", ","));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            sbItens.append(Apoio.padRight(sbAux.substring(0, 8), ' ', 9));
            sbItens.append(" ");
            sbItens.append(it.sUnidade);
            sbItens.append(" ");
            sbAux = new StringBuilder();
            sbAux.append(Apoio.formataNumeroComMoedaV2(it.dValorUnidade, "", 2).replace(".", ",").replace("R$", ""));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            sbItens.append(Apoio.padRight(sbAux.substring(0, 7), ' ', 8));

            sbItens.append("(");
            sbAux = new StringBuilder();
            // The estimated tax is not cut to a width, so a long value pushes the closing
            // parenthesis to the right.
            sbAux.append(Apoio.formataNumeroComMoedaV2(it.itemTaxptBR.dTotalEstimatedTaxAmount, "", 2).replace(".", ",").replace("R$", ""));
            sbItens.append(sbAux);

            sbItens.append(")\n");

            sbAux = new StringBuilder();
            sbAux.append(Apoio.formataNumeroComMoedaV2(it.dValorTotal, "", 2).replace(".", ",").replace("R$", ""));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }

            // The item total is cut to 7 characters with no padding, so it sits at the left of its
            // own line.
            sbItens.append(sbAux.substring(0, 7));
            sbItens.append("\n");


        }


        sb.append(sbItens.toString());

        sb.append("--------------------------------\n");
        sb.append("Total Bruto dos Itens ");

        sbAux = new StringBuilder();
        // The gross items total is read from dValueBaseCalculationICMS, not summed from the item
        // lines.
        sbAux.append(Apoio.formataNumeroComMoedaV2(colibriRetornoNF.invoiceFull.dValueBaseCalculationICMS, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        // The totals block cuts each value to 8 characters, trims it and gives it to Apoio.padLeft
        // with width 9. This keeps the amounts under the fixed-length labels before them.
        sb.append(Apoio.padLeft(sbAux.substring(0, 8).trim(), ' ', 9));
        sb.append("\n");

        sb.append("Acrescimo R$          ");

        sbAux = new StringBuilder();
        sbAux.append(Apoio.formataNumeroComMoedaV2(colibriRetornoNF.invoiceFull.dValorAumentado, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }

        sb.append(Apoio.padLeft(sbAux.substring(0, 8).trim(), ' ', 9));
        sb.append("\n");

        sb.append("Total R$              ");

        sbAux = new StringBuilder();
        sbAux.append(Apoio.formataNumeroComMoedaV2(colibriRetornoNF.invoiceFull.dValueInvoice, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        sb.append(Apoio.padLeft(sbAux.substring(0, 8).trim(), ' ', 9));
        sb.append("\n");
        // The payment lines built in the first loop go here, between the invoice total and the
        // change.
        sb.append(sbPagamento.toString());

        sb.append("Troco R$              ");

        sbAux = new StringBuilder();
        // The change is 0 when no cash payment was seen, whatever the payments add up to.
        sbAux.append(Apoio.formataNumeroComMoedaV2(dTroco, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        sb.append(Apoio.padLeft(sbAux.substring(0, 8).trim(), ' ', 9));
        sb.append("\n");
        sb.append("--------------------------------\n");

        // Each ";" in the additional information starts a new printed line.
        sb.append(colibriRetornoNF.invoiceFull.sInformacaoAdicional.replace(";", "\n"));
        sb.append("\n");
        sb.append("--------------------------------\n");
        sb.append("         SAT Nº ");
        sb.append(colibriRetornoNF.invoiceFull.sInvoiceNumber);
        sb.append("\n");
        sb.append("       ");
        // The last three characters of sDtRetorno are dropped here, so it must be at least three
        // characters long. The NFC-e layout prints the same value whole.
        sb.append(colibriRetornoNF.sDtRetorno.substring(0, colibriRetornoNF.sDtRetorno.length() - 3));
        sb.append("\n");
        sb.append(colibriRetornoNF.sDsChaveDaVenda);
        // "<BARCODE>" and "<QRCODE>" are markers embedded in the text, each followed by its data
        // on the same line. The SAT receipt carries both, and the QR marker repeats the sale key
        // printed just above.
        sb.append("\n\n\n<BARCODE>");
        sb.append(colibriRetornoNF.invoiceFull.sBarCode);
        sb.append("\n");
        sb.append("<QRCODE>");
        sb.append(colibriRetornoNF.sDsChaveDaVenda);
        sb.append("\n\n\n\n.\n");
        sComprovanteFormatado = sb.toString();

    }

    /**
     * Lays out the NFC-e receipt. Unlike the SAT layout, it totals the item quantities and values
     * itself while writing the item lines. It then prints the payments after the totals, followed
     * by a consultation address chosen by state code.
     */
    private void geraComprovanteNFCe() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbEmitente1 = new StringBuilder();
        StringBuilder sbAux;
        StringBuilder sbItem1 = new StringBuilder();
        // Both sums start at zero and grow once per item. With an empty item list, the quantity
        // prints as "0.0" and the amount to pay equals the surcharge alone.
        double qtd = 0.0;
        double vlrTotal = 0.0;

        sbAux = new StringBuilder();
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sNomeVenda);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        // No line break follows this name, so the 32-character sNomeVenda block runs straight into
        // the 32-character sNome block.
        sb.append(sbAux.substring(0, 32));

        sbAux = new StringBuilder();
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sNome);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        sb.append(sbAux.substring(0, 32));
        sb.append("\nCNPJ: ");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(0, 2));
        sb.append(".");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(2, 5));
        sb.append(".");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(5, 8));
        sb.append("/");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(8, 12));
        sb.append("-");
        sb.append(colibriRetornoNF.invoiceFull.issuer.sID.substring(12, 14));
        sb.append("\n");
        sbAux = new StringBuilder();
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEndereco);
        sbAux.append(" ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEnderecoNumero);
        sbAux.append(" ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEnderecoComplemento);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        sb.append(sbAux.substring(0, 32));
        sb.append("\n");
        sbAux = new StringBuilder();
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sBairro);
        sbAux.append(" - ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sCidade);
        sbAux.append(", ");
        sbAux.append(colibriRetornoNF.invoiceFull.issuer.sEstado);
        for (int i = 0; i < 100; i++) {
            sbAux.append(" ");
        }
        sb.append(sbAux.substring(0, 32));
        sb.append("\n");

        sb.append("--------------------------------\n");
        sb.append("DANFE NFC-e Documento Auxiliar da\nNota Fiscal de Consumidor\nEletronica\nNao permite aproveitamento de\ncredito de ICMS \n");
        sb.append("--------------------------------\n");
        sb.append("Codigo    Descricao\nQtd Un    Vl.Un         Vl.Tot\n");
        sb.append("--------------------------------\n");

        // Each item yields two lines, matching the two-line header. The first holds the code and
        // description; the second the quantity, unit, unit price and total.
        for (Itens it : colibriRetornoNF.invoiceFull.arrItens) {
            sbAux = new StringBuilder();
            sbAux.append(it.sId);
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            // The code is cut to 4 characters but not trimmed, unlike the SAT layout, and then
            // sized to 5.
            sbItem1.append(Apoio.padRight(sbAux.substring(0, 4), ' ', 5));
            sbItem1.append("     ");

            sbAux = new StringBuilder();
            sbAux.append(it.sDescricao);
            for (int i = 0; i < 50; i++) {
                sbAux.append(" ");
            }
            // The description column here is 22 characters wide, against 19 in the SAT layout.
            sbItem1.append(sbAux.substring(0, 22));
            sbItem1.append("\n");
            sbAux = new StringBuilder();
            sbAux.append(String.format("%.3f", it.dQuantidade).replace(".", ","));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            sbItem1.append(Apoio.padRight(sbAux.substring(0, 8), ' ', 9));
            sbItem1.append(" ");
            sbItem1.append(it.sUnidade);
            sbItem1.append(" ");
            sbAux = new StringBuilder();
            sbAux.append(Apoio.formataNumeroComMoedaV2(it.dValorUnidade, "", 2).replace(".", ",").replace("R$", ""));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            sbItem1.append(Apoio.padRight(sbAux.substring(0, 7), ' ', 8));

            sbAux = new StringBuilder();
            sbAux.append(Apoio.formataNumeroComMoedaV2(it.dValorTotal, "", 2).replace(".", ",").replace("R$", ""));
            for (int i = 0; i < 19; i++) {
                sbAux.append(" ");
            }
            sbItem1.append("  ");
            // The item total gets two spaces and is then handed to Apoio.padLeft with width 8. It
            // stays untrimmed, so trailing blanks from the cut are kept.
            sbItem1.append(Apoio.padLeft(sbAux.substring(0, 7), ' ', 8));
            sbItem1.append("\n");

            qtd += it.dQuantidade;
            vlrTotal += it.dValorTotal;
        }
        sb.append(sbItem1.toString());
        sb.append("--------------------------------\n");
        sb.append("Qtd. Total de Itens        ");

        sbAux = new StringBuilder();
        // Appending the double uses Double.toString, which keeps a dot, and the cut to 3
        // characters follows. So 3.0 prints "3.0", 1.5 prints "1.5", and 12.5 prints "12.".
        sbAux.append(qtd);
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        sb.append(Apoio.padLeft(sbAux.substring(0, 3), ' ', 4));
        sb.append("\n");
        sb.append("Valor Total R$        ");

        sbAux = new StringBuilder();
        sbAux.append(Apoio.formataNumeroComMoedaV2(colibriRetornoNF.invoiceFull.dValueInvoice, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        // Only this total line is sized to width 10; the surcharge and amount-to-pay lines below
        // use 8.
        sb.append(Apoio.padLeft(sbAux.substring(0, 7).trim(), ' ', 10));
        sb.append("\n");
        sb.append("Acrescimo R$            ");

        sbAux = new StringBuilder();
        sbAux.append(Apoio.formataNumeroComMoedaV2(colibriRetornoNF.invoiceFull.dValorAumentado, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        sb.append(Apoio.padLeft(sbAux.substring(0, 7).trim(), ' ', 8));
        sb.append("\n");

        sb.append("Valor a Pagar R$        ");

        sbAux = new StringBuilder();
        // The amount to pay is the summed item totals plus the surcharge, not dValueInvoice. For
        // example, items of 10.00 and 5.50 with a 1.00 surcharge give 16.50.
        sbAux.append(Apoio.formataNumeroComMoedaV2(vlrTotal + colibriRetornoNF.invoiceFull.dValorAumentado, "", 2).replace(".", ",").replace("R$", ""));
        for (int i = 0; i < 19; i++) {
            sbAux.append(" ");
        }
        sb.append(Apoio.padLeft(sbAux.substring(0, 7).trim(), ' ', 8));
        sb.append("\n");
        // Each payment yields one line: a label cut to 8 characters, 15 spaces, and an amount
        // sized to 9.
        for (Pagamento pg : colibriRetornoNF.invoiceFull.arrPagamento) {
            sbEmitente1 = new StringBuilder();
            if (pg.sTenderId.equals("01")) {
                sbEmitente1.append("Dinheiro");
            } else if (pg.sTenderId.equals("02")) {
                sbEmitente1.append("Cheque");
            } else if (pg.sTenderId.equals("03")) {
                sbEmitente1.append("Crédito");
            } else if (pg.sTenderId.equals("04")) {
                sbEmitente1.append("Débito");
            } else if (pg.sTenderId.equals("05")) {
                sbEmitente1.append("Crédito Loja");
            } else if (pg.sTenderId.equals("10")) {
                sbEmitente1.append("Vale Alimentação");
            } else if (pg.sTenderId.equals("11")) {
                sbEmitente1.append("Vale Refeição");
            } else if (pg.sTenderId.equals("12")) {
                sbEmitente1.append("Vale Presente");
            } else if (pg.sTenderId.equals("13")) {
                sbEmitente1.append("Vale Combustível");
            } else if (pg.sTenderId.equals("99")) {
                sbEmitente1.append("Outros");
            }

            for (int i = 0; i < 19; i++) {
                sbEmitente1.append(" ");
            }
            // Labels are cut to 8 characters, so "Crédito Loja" prints as "Crédito " and "Vale
            // Alimentação" as "Vale Ali". An unmatched tender id prints 8 blanks.
            sb.append(sbEmitente1.substring(0, 8));
            sb.append("               ");
            sbEmitente1 = new StringBuilder();
            sbEmitente1.append(Apoio.formataNumeroComMoedaV2(pg.dValor, "", 2).replace(".", ",").replace("R$", ""));
            for (int i = 0; i < 19; i++) {
                sbEmitente1.append(" ");
            }
            // The amount is cut to 9 characters and trimmed before Apoio.padLeft fills it back to
            // width 9.
            sb.append(Apoio.padLeft(sbEmitente1.substring(0, 9).trim(), ' ', 9));
            sb.append("\n");
        }
        sb.append("--------------------------------\n");
        sb.append("Consulte pela Chave de Acesso em \n");
        // The state code picks which consultation address is printed. A code not listed appends
        // nothing, leaving the heading followed by an empty line.
        if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("12")) {
            sb.append("www.sefaznet.ac.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("27")) {
            sb.append("www.sefaz.al.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("16")) {
            sb.append("www.sefaz.ap.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("13")) {
            sb.append("www.sefaz.am.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("29")) {
            sb.append("www.sefaz.ba.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("23")) {
            sb.append("www.sefaz.ce.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("53")) {
            sb.append("www.fazenda.df.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("32")) {
            sb.append("www.sefaz.es.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("52")) {
            sb.append("www.sefaz.go.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("21")) {
            sb.append("www.sefaz.ma.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("51")) {
            sb.append("http://www.sefaz.mt.gov.br/\nnfce/consultanfce");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("50")) {
            sb.append("http://www.dfe.ms.gov.br/\nnfce/");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("31")) {
            sb.append("http://nfce.fazenda.mg.gov.br/\nportalnfce");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("15")) {
            sb.append("www.sefa.pa.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("41")) {
            sb.append("http://www.fazenda.pr.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("26")) {
            sb.append("nfce.sefaz.pe.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("22")) {
            sb.append("www.sefaz.pi.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("33")) {
            sb.append("www.fazenda.rj.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("24")) {
            sb.append("www.set.rn.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("43")) {
            sb.append("www.sefaz.rs.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("11")) {
            sb.append("www.sefin.ro.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("14")) {
            sb.append("www.sefaz.rr.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("35")) {
            sb.append("https://www.nfce.fazenda.\nsp.gov.br/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("28")) {
            sb.append("http://www.nfce.se.gov.br/\nnfce/consulta");
        } else if (colibriRetornoNF.invoiceFull.sCodUf.equalsIgnoreCase("17")) {
            sb.append("www.sefaz.to.gov.br/\nnfce/consulta");
        }

        sb.append("\n");
        sb.append("--------------------------------\n");
        sb.append("CONSUMIDOR ");

        //CPF na Nota
        if (colibriRetornoNF.invoiceFull.recipient.sId != null && colibriRetornoNF.invoiceFull.recipient.sId.length() > 0) {
            // The consumer id uses the same rule as the SAT layout: exactly 11 characters print as
            // CPF, and any other non-empty id as CNPJ.
            if (colibriRetornoNF.invoiceFull.recipient.sId.length() == 11) {
                sb.append("CPF: ");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(0, 3));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(3, 6));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(6, 9));
                sb.append("-");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(9, 11));
                sb.append("\n");
            } else {
                // Any other non-empty id is shown as a CNPJ and must have
                // at least 14 characters.
                sb.append("CNPJ: ");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(0, 2));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(2, 5));
                sb.append(".");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(5, 8));
                sb.append("/");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(8, 12));
                sb.append("-");
                sb.append(colibriRetornoNF.invoiceFull.recipient.sId.substring(12, 14));
                sb.append("\n");
            }

        } else {
            sb.append("NAO IDENTIFICADO\n");
        }
        sb.append("--------------------------------\n");
        sb.append("NFC-e N ");
        // The parsed invoice number is zero-padded to nine digits, so a parsed value of 123 prints
        // as "000000123".
        sb.append(String.format("%09d", Apoio.tryParse(colibriRetornoNF.invoiceFull.sInvoiceNumber))); //Documento
        sb.append(" Série:");
        // The series is zero-padded to three digits in the same way, so 1 prints as "001".
        sb.append(String.format("%03d", Apoio.tryParse(colibriRetornoNF.invoiceFull.sInvoiceSerie))); //Série
        sb.append("\nDt. Emi.:");
        // The emission timestamp is rebuilt from fixed positions. Characters 8–9, 5–6 and 0–3 are
        // joined with "/", then characters 11–12 and 14–15 with ":". The string must therefore be
        // at least 16 characters long.
        sb.append(colibriRetornoNF.invoiceFull.sEmissaoDataComHora.substring(8, 10)); // Dt. Emi.:
        sb.append("/");
        sb.append(colibriRetornoNF.invoiceFull.sEmissaoDataComHora.substring(5, 7)); // Dt. Emi.:

        sb.append("/");
        sb.append(colibriRetornoNF.invoiceFull.sEmissaoDataComHora.substring(0, 4)); // Dt. Emi.:

        sb.append(" ");
        sb.append(colibriRetornoNF.invoiceFull.sEmissaoDataComHora.substring(11, 13)); // Dt. Emi.:

        sb.append(":");
        sb.append(colibriRetornoNF.invoiceFull.sEmissaoDataComHora.substring(14, 16));
        sb.append("\n");
        sb.append("Via Consumidor");
        sb.append("\n");
        sb.append("Protocolo de Autorizacao\n");
        // The authorization protocol and the return date are printed as received, each on its own
        // line under its label.
        sb.append(colibriRetornoNF.sProtocolo);
        sb.append("\nData de autorizacao\n");
        sb.append(colibriRetornoNF.sDtRetorno);
        sb.append("\n--------------------------------\n");
        sb.append("Informações Adicionais            \n");
        sb.append(colibriRetornoNF.invoiceFull.sInformacaoAdicional.replace(";", "\n"));
        // This layout carries only the "<QRCODE>" marker with the sale key, and no barcode marker.
        sb.append("\n\n\n<QRCODE>");
        sb.append(colibriRetornoNF.sDsChaveDaVenda);
        sb.append("\n\n\n\n.\n");
        sComprovanteFormatado = sb.toString();
    }
}
