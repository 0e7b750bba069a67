/*
 * Application-level RaycastException that carries a message and, optionally, an underlying cause.
 */
package app.render;

public class AppException extends RaycastException {
    public AppException(String message) {
        super(message);
    }
    public AppException(String message, Throwable cause) {super(message, cause);}
}
