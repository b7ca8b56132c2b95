// Stand-in for the missing stone.exception.ConnectionNotFoundException of the card-terminal SDK, written from its callers.
package stone.exception;

public class ConnectionNotFoundException extends Exception {
}
