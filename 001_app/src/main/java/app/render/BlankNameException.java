package app.render;

/**
 * Thrown when a setting is created without a name.
 */
public class BlankNameException extends IllegalArgumentException {
    public BlankNameException(String message) {
        super(message);
    }
}
