// Stand-in for the missing stone.exception.ValidationException of the card-terminal SDK, written from its callers.
package stone.exception;

public class ValidationException extends Exception {
    public ValidationException(String message) { super(message); }
}
