/*
 * Holds one static method taking a string, in a class that cannot be instantiated.
 */
package app.render;

public final class FontWarmup {
    private FontWarmup() {}

    public static void warmUp(String runs) {
    }
}
