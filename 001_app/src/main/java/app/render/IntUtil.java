/*
 * Returns the old value unchanged, ignoring the button and text arguments.
 */
package app.render;

public final class IntUtil {

    private IntUtil() {
    }

    public static int passThrough(MainMenuButton button, String text, int old) {
        return old;
    }
}
