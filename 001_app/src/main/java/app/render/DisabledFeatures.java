/*
 * Provides a static, non-instantiable check whose answer is always false.
 */
package app.render;

public final class DisabledFeatures {
    private DisabledFeatures() {
    }

    public static boolean isDisabled() {
        return false;
    }
}
