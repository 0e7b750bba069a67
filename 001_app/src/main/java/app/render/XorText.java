/*
 * Keeps text only in XOR-masked form next to the repeating key that masks it, so character i is
 * encoded[i] ^ key[i % key.length]. The public constructor draws a random key, fromLiteral masks a
 * literal with a given key, and fromEncoded takes already-masked data as is. charAt,
 * contentEquals, hashCode and copyDecodedTo unmask one character at a time, while toString builds
 * a decoded copy.
 */
package app.render;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

/**
 * XOR-encoded immutable character sequence.
 */
public final class XorText implements CharSequence {

    private final char[] encoded;
    /**
     * Never empty after construction, because the private constructor swaps an empty key for one
     * zero char, which keeps the modulo in charAt from dividing by zero.
     */
    private final char[] key;

    public static XorText fromString(String value) {
        return new XorText(value);
    }

    public static XorText fromLiteral(String literal, char[] keyUsed) {
        char[] source = literal.toCharArray();
        for (int i = 0; i < source.length; i++) {
            // With an empty key each char is XORed with zero and stays unchanged, which matches
            // the {0} key substituted later.
            source[i] = (char) (source[i] ^ (keyUsed.length == 0 ? '\0' : keyUsed[i % keyUsed.length]));
        }
        return new XorText(source, keyUsed, true);
    }

    public static XorText fromEncoded(char[] encoded, char[] key) {
        return new XorText(encoded, key, true);
    }

    public XorText(String source) {
        // Key length is the text length clamped to 1..64, so a 100-char string reuses a 64-char
        // key and an empty string still gets one key char.
        char[] generatedKey = new char[Math.min(Math.max(source.length(), 1), 64)];
        var random = ThreadLocalRandom.current();
        for (int i = 0; i < generatedKey.length; i++) {
            generatedKey[i] = (char) random.nextInt(65535);
        }
        char[] bytes = source.toCharArray();
        xorInPlace(bytes, generatedKey, 0, bytes.length);
        this.encoded = bytes;
        this.key = generatedKey;
    }

    private XorText(char[] encoded, char[] key, boolean preEncoded) {
        this.encoded = encoded;
        this.key = key.length == 0 ? new char[]{0} : key;
    }

    public boolean contentEquals(CharSequence sequence) {
        if (sequence == null || sequence.length() != encoded.length) {
            return false;
        }
        for (int i = 0; i < encoded.length; i++) {
            // Compares decoded chars one by one without building a String.
            if (charAt(i) != sequence.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int length() {
        return encoded.length;
    }

    @Override
    public char charAt(int index) {
        return (char) (encoded[index] ^ key[index % key.length]);
    }

    @Override
    public String toString() {
        char[] decoded = Arrays.copyOf(encoded, encoded.length);
        xorInPlace(decoded, key, 0, decoded.length);
        return new String(decoded);
    }

    @Override
    public boolean isEmpty() {
        return encoded.length == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CharSequence sequence)) return false;
        return contentEquals(sequence);
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < encoded.length; i++) {
            // Uses the same 31-based formula as String.hashCode over the decoded chars, so the
            // result equals toString().hashCode().
            h = 31 * h + charAt(i);
        }
        return h;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        char[] segment = new char[end - start];
        System.arraycopy(encoded, start, segment, 0, segment.length);
        // Also copy the corresponding part of the key to maintain decoding position consistency
        char[] subKey = new char[segment.length];
        // Rotates the key to start so the slice decodes the same way; with key length 3 and start
        // 2, subKey begins key[2], key[0].
        for (int i = 0; i < subKey.length; i++) {
            subKey[i] = key[(start + i) % key.length];
        }
        return new XorText(segment, subKey, true);
    }

    /**
     * Writes the decoded characters into {@code dest} starting at
     * {@code offset} and returns {@code dest}.
     */
    public char[] copyDecodedTo(char[] dest, int offset) {
        for (int i = 0; i < encoded.length; i++) {
            // dest must hold offset + length() chars, or the write throws
            // ArrayIndexOutOfBoundsException.
            int idx = offset + i;
            char e = encoded[i];
            char k = key[i % key.length];
            dest[idx] = (char) ((e | k) - (e & k)); // x ^ y == (x | y) - (x & y)
        }
        return dest;
    }

    private static void xorInPlace(char[] data, char[] k, int offset, int length) {
        // The key index comes from i rather than i - offset, so it matches charAt only when offset
        // is 0, which both callers pass.
        for (int i = offset; i < offset + length; i++) {
            // XOR written as (a & ~b) | (b & ~a)
            data[i] = (char) (data[i] & ~k[i % k.length] | k[i % k.length] & ~data[i]);
        }
    }

    public static char[] getEncoded(XorText instance) {
        // Returns the internal array itself, so writing to it changes this instance.
        return instance.encoded;
    }

    public static char[] getKey(XorText instance) {
        return instance.key;
    }
}
