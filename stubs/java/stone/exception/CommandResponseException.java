// Stand-in for the missing stone.exception.CommandResponseException of the card-terminal SDK, written from its callers.
package stone.exception;

public class CommandResponseException extends Exception {
    public CommandResponseException(String message) { super(message); }
}
