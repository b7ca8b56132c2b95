// Stand-in for the missing br.uol.pagseguro.client.btserial.LogAndroid that BTSerial logs through, written from its callers.
package br.uol.pagseguro.client.btserial;

public class LogAndroid {
    public static boolean DEBUG;
}
