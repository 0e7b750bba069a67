/*
 * Scaffold standing in for the hidden-string layer: it decodes nothing. The decode methods hand
 * back the text they are given (the encoded values in the sources are empty and stay so), the key
 * and seed members return a fixed value, and the bootstrap links a call site to the handle it is
 * given.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, int key, int seed) { return text; }
    public static String decodeString(String text, int key, int seed) { return text; }
    public static String d(String text, int key, int seed) { return text; }

    public static int seed() { return 0; }
    public static int keySeed() { return 0; }
    public static int key() { return 0; }
    public static int mask() { return 0; }
    public static int nextKey() { return 0; }
    public static int runtimeKey() { return 0; }
    public static int keyMask() { return 0; }
    public static int salt() { return 0; }
    public static int nextMask() { return 0; }
    public static int xorKey() { return 0; }
    public static int getKey() { return 0; }
    public static int mixKey() { return 0; }
    public static int keyBase() { return 0; }
    public static int keyBits() { return 0; }
    public static int getSeed() { return 0; }
    public static int baseKey() { return 0; }
    public static int zI() { return 0; }

    public static CallSite いがさぐめよんよさととあのふにち(MethodHandles.Lookup lookup, String name, MethodType type, MethodHandle target) {
        return BootstrapHost.link(type, target);
    }
}
