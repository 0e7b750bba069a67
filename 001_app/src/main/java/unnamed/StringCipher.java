/*
 * Scaffold standing in for the hidden-string layer: it decodes nothing. The decode methods hand
 * back the text they are given, the key and seed members return a fixed value.
 */
package unnamed;

public final class StringCipher {
    private StringCipher() {
    }

    public static String decodeString(String text, int key, int seed) { return text; }
    public static String decrypt(String text, int key, int seed) { return text; }

    public static int seed() { return 0; }
    public static int key() { return 0; }
    public static int keySeed() { return 0; }
}
