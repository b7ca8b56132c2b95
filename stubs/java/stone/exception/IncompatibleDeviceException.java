// Stand-in for the missing stone.exception.IncompatibleDeviceException of the card-terminal SDK, written from its callers.
package stone.exception;

public class IncompatibleDeviceException extends Exception {
}
