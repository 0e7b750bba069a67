/*
 * Record pairing a font size with a FontWeight2. Its generated equals and hashCode use both.
 */
package app.render;

import org.jetbrains.annotations.NotNull;

public record FontKey(int size, FontWeight2 type) {

    public FontWeight2 getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    @Override
    public @NotNull String toString() {
        return "FontKey[size=" + size + ", type=" + type + "]";
    }
}
