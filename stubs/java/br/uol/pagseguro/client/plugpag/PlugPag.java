// Stand-in for the missing br.uol.pagseguro.client.plugpag.PlugPag (card-terminal SDK), written from its callers: there is no terminal, so every payment is refused.
package br.uol.pagseguro.client.plugpag;

public class PlugPag {
    public static final int TYPE_CREDITO = 1;
    public static final int TYPE_DEBITO = 2;
    public static final int TYPE_VOUCHER = 3;
    public static final int INSTALLMENT_TYPE_A_VISTA = 1;
    /**
     * Returns -1 without any Bluetooth attempt, where the SDK connects to the paired terminal.
     */
    public int InitBTConnection() { return -1; }
    public int SetVersionName(String appName, String appVersion) { return 0; }
    public int SimplePaymentTransaction(int type, int installmentType, int installments, String amount, String userReference) { return -1; }
    public String getHolder() { return null; }
    public String getCardBrand() { return null; }
    public String getTransactionCode() { return null; }
    public String getHostNsu() { return null; }
}
