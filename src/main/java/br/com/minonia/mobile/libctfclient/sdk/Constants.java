/*
 * Defines the Intent action and the extra keys used to send requests to, and read results from,
 * the activity that handles that action. LibCTFClient implements this interface so that its own
 * code and its nested builder can use the keys unqualified. The builder writes request keys into
 * one Intent, and createTefResult reads result keys back from the returned Intent. Some keys, such
 * as the transaction number and both confirmation flags, are used in both directions.
 */
package br.com.minonia.mobile.libctfclient.sdk;

public interface Constants {
    public static final String AUTORIZADORA = "br.com.minonia.mobile.ctfclient.intent.extra.AUTORIZADORA";
    public static final String BANDEIRA = "br.com.minonia.mobile.ctfclient.intent.extra.BANDEIRA";
    public static final String CARTAO = "br.com.minonia.mobile.ctfclient.intent.extra.CARTAO";
    public static final String CODIGO_TABELA = "br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_TABELA";
    public static final String COD_APROVACAO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_APROVACAO";
    public static final String COD_ERRO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_ERRO";
    public static final String COD_RESP_AUTORIZADORA = "br.com.minonia.mobile.ctfclient.intent.extra.COD_RESP_AUTORIZADORA";
    /**
     * When this key is missing from a result it reads as -1, and only 0 lets nextTransaction build
     * a follow-up.
     */
    public static final String COD_RETORNO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_RETORNO";
    public static final String COD_TRANSACAO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_TRANSACAO";
    /**
     * Read with a default of true when absent. Executed transactions get true unless the builder
     * opted out, and searches force it to false.
     */
    public static final String CONFIRMACAO_AUTOMATICA = "br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA";
    /**
     * Read with a default of false. When it is true, the next transaction keeps the same
     * transaction number instead of incrementing it.
     */
    public static final String CONFIRMACAO_REMOTA = "br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA";
    /**
     * Set to a long ID only by the three-argument executeTransaction; the two-argument form strips
     * it.
     */
    public static final String CONSULTA_ID = "br.com.minonia.mobile.ctfclient.intent.extra.CONSULTA_ID";
    /**
     * This is an action, not an extra. Every IntentBuilder creates its Intent with it, so the
     * target activity is resolved from this action.
     */
    public static final String CTFCLIENT_MAIN = "br.com.minonia.mobile.ctfclient.intent.action.CTFCLIENT";
    public static final String CUPOM_CLIENTE = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_CLIENTE";
    public static final String CUPOM_ESTABELECIMENTO = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_ESTABELECIMENTO";
    public static final String CUPOM_REDUZIDO = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_REDUZIDO";
    public static final String DADOS_ADICIONAIS = "br.com.minonia.mobile.ctfclient.intent.extra.DADOS_ADICIONAIS";
    public static final String DATA_HORA = "br.com.minonia.mobile.ctfclient.intent.extra.DATA_HORA";
    public static final String DATA_REFERENCIA = "br.com.minonia.mobile.ctfclient.intent.extra.DATA_REFERENCIA";
    public static final String DISPLAY = "br.com.minonia.mobile.ctfclient.intent.extra.DISPLAY";
    /**
     * Set to true for searches and removed for executed transactions. On results, it decides
     * whether acquirer and brand are read.
     */
    public static final String FLAG_CONSULTA = "br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA";
    public static final String ID = "br.com.minonia.mobile.ctfclient.intent.extra.ID";
    public static final String NSU_AUTORIZADORA = "br.com.minonia.mobile.ctfclient.intent.extra.NSU_AUTORIZADORA";
    public static final String NSU_CTF = "br.com.minonia.mobile.ctfclient.intent.extra.NSU_CTF";
    public static final String NUMERO_CICLOS = "br.com.minonia.mobile.ctfclient.intent.extra.NUMERO_CICLOS";
    public static final String NUM_TRANS = "br.com.minonia.mobile.ctfclient.intent.extra.NUM_TRANS";
    /**
     * Holds a nested Intent rather than a plain value, and createTefResult parses it recursively
     * into a second result.
     */
    public static final String PAGAMENTO_SERVICO = "br.com.minonia.mobile.ctfclient.intent.extra.PAGAMENTO_SERVICO";
    public static final String PARCELAS = "br.com.minonia.mobile.ctfclient.intent.extra.PARCELAS";
    public static final String REDE = "br.com.minonia.mobile.ctfclient.intent.extra.REDE";
    public static final String STATUS = "br.com.minonia.mobile.ctfclient.intent.extra.STATUS";
    public static final String TERMINAL = "br.com.minonia.mobile.ctfclient.intent.extra.TERMINAL";
    public static final String TOKEN = "br.com.minonia.mobile.ctfclient.intent.extra.TOKEN";
    /**
     * Carries the amount as a string of whole hundredths, so 12.345 is sent as "1235".
     */
    public static final String VALOR = "br.com.minonia.mobile.ctfclient.intent.extra.VALOR";
    public static final String VALOR_SAQUE = "br.com.minonia.mobile.ctfclient.intent.extra.VALOR_SAQUE";
    public static final String VERSAO_SDK = "br.com.minonia.mobile.ctfclient.intent.extra.VERSAO_SDK";
}
