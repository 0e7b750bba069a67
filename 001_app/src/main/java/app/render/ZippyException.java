/*
 * Unchecked exception for Zippy UI failures, with an optional cause, so callers need not declare
 * it.
 */
package app.render;

/**
 * Исключение зиппи ui
 */
public class ZippyException extends RuntimeException {
    public ZippyException(String message) {
        super(message);
    }

    public ZippyException(String message, Throwable cause) {
        super(message, cause);
    }
}
