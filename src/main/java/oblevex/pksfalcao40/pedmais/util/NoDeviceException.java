/*
 * Checked exception that only passes its message to Exception.
 */
package oblevex.pksfalcao40.pedmais.util;

public class NoDeviceException extends Exception {
    public NoDeviceException(String erro) {
        super(erro);
    }
}
