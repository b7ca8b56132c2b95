/*
 * Reports whether the device needs support; the flag is always false, because collectInformations
 * only resets it.
 */
package stone.utils;

public class UserDeviceInfo {
    private boolean DEVICE_NEED_SUPPORT = false;

    public UserDeviceInfo() {
        collectInformations();
    }

    private void collectInformations() {
        DEVICE_NEED_SUPPORT = false;
    }

    public boolean isNeededSupport() {
        return DEVICE_NEED_SUPPORT;
    }
}
