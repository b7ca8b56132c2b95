/*
 * Shared constants for the app: document type codes, result codes for returning screens and
 * intents, payment type codes, dialog answers, intent keys and actions, date formats, active and
 * inactive flags, and validation regexes.
 */
package oblevex.pksfalcao40.pedmais.constant;

public interface Const {
    int TIPO_DOCTO_CPF = 0;
    int TIPO_DOCTO_CNPJ = 1;

    String IMPRIMIR_COMPROVANTE = "IMPRIMIR_COMPROVANTE";

    int RETORNO_INTENT_VERO = 0;
    int RETORNO_FECHA_SCANNER = 12;
    int RETORNO_GETNET = 13;
    int RETORNO_TELA_CHECKIN_DADOS = 14;

    int TIPO_PAGAMENTO_DINHEIRO = 1;
    int TIPO_PAGAMENTO_CREDITO = 2;
    int TIPO_PAGAMENTO_DEBITO = 3;
    int TIPO_PAGAMENTO_VOUCHER_ALIMENTACAO = 4;
    int TIPO_PAGAMENTO_CARTEIRA_DIGITAL = 5;
    int TIPO_PAGAMENTO_VOUCHER_REFEICAO = 6;
    /**
     * These screen return codes reuse numbers from other groups, for example 1 is also
     * TIPO_PAGAMENTO_DINHEIRO, so a value means something only together with its group.
     */
    int RETORNA_TELA_PAGAMENTOS = 1;
    int RETORNA_TELA_PAGAMENTOS_MEIOS = 2;
    int RETORNA_TELA_PAGAMENTOS_MEIOS_ESCOLHA = 9;
    int RETORNA_TELA_PAGAMENTOS_INTEGRACAO = 3;
    int RETORNA_TELA_PAGAMENTOS_INTEGRACAO_REDE = 11;
    int RETORNA_TELA_PAGAMENTOS_ENVIO = 4;
    int RETORNA_TELA_PAGAMENTOS_EMISSAO = 5;
    int RETORNA_TELA_PAGAMENTOS_EMISSAO_IMPRESSAO = 6;
    int RETORNA_TELA_PAGAMENTOS_CARTEIRA_DIGITAL = 7;
    int RETORNA_TELA_PAGAMENTOS_QRCODE = 8;
    int RETORNA_TELA_AUTOFICHA = 10;
    int DIALOGO_RETORNO_OK = 1;
    int DIALOGO_RETORNO_SIM = 2;
    int DIALOGO_RETORNO_NAO = 3;

    String TOOLBAR_VOLTAR = "back";
    String TRANSACAO = "TRANSACAO";
    String VALOR_TRANSACAO = "VALOR";
    String TRANSACAO_CREDITO_VISTA = "CREDITO";
    String TRANSACAO_DEBITO = "DEBITO";
    String TRANSACAO_VOUCHER = "VOUCHER";
    String INTENT_PAGAR = "br.com.execucao.PAGAR";
    String INTENT_PAGAR_SITEF = "br.com.softwareexpress.sitef.msitef.ACTIVITY_CLISITEF";

    int TAMANHO_CAMPO_TROCO = 6;
    String FORMATO_PADRAO_DATA = "yyyy-MM-dd HH:mm:ss.SSS";
    String FORMATO_DATA_PT_BR = "dd/MM/yyyy";

    String ATIVO = "1";
    String INATIVO = "0";
    int QUANTIDADE_CASAS_DECIMAIS = 2;
    /**
     * Matches a single hyphen, slash or dot, so replacing every match with nothing turns
     * 123.456.789-09 into 12345678909.
     */
    String REGEX_FORMATA_CPF_CNPJ = "[-\\/.]";
    String REGEX_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    String REGEX_FORMATA_TELEFONE = "[-)( ]";
    /**
     * Two-digit area code, then 9 plus any digit or a single digit from 1 to 5, then seven digits:
     * 11987654321 splits as 11, 98, 7654321, and 1132345678 as 11, 3, 2345678.
     */
    String REGEX_TELEFONE_DDD = "^(?:\\d{2})(?:9[0-9]{1}|[1-5]{1})[0-9]{3}[0-9]{4}";
    /**
     * Same number pattern without the area code and without anchors.
     */
    String REGEX_TELEFONE = "(?:9[0-9]{1}|[1-5]{1})[0-9]{3}[0-9]{4}";
    int TIPO_DESCONTO_VALOR = 0;
    int TIPO_DESCONTO_PERCENTUAL = 1;

}
