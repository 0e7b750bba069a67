package app.render;

/**
 * Has no members; the private constructor stops instances being created.
 */
public final class Utils {

    private Utils() {}
}
