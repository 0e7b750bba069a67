/*
 * Unchecked exception carrying a message and, optionally, the underlying cause.
 */
package app.render;

public class ModException extends RuntimeException {
    public ModException(String message) {
        super(message);
    }

    public ModException(String message, Throwable cause) {
        super(message, cause);
    }
}
