/*
 * Unchecked exception for failed raycast operations. Because it extends RuntimeException, callers
 * need not declare it. Both constructors pass the message, and the optional cause, straight to the
 * superclass.
 */
package app.render;

/**
 * Exception thrown when a raycast operation fails.
 */
public class RaycastException extends RuntimeException {
    /**
     * Creates a new RaycastException with the specified detail message.
     * 
     * @param message the detail message
     */
    public RaycastException(String message) {
        super(message);
    }

    /**
     * Creates a new RaycastException with the specified detail message and cause.
     * 
     * @param message the detail message
     * @param cause the underlying cause
     */
    public RaycastException(String message, Throwable cause) {
        super(message, cause);
    }
}
