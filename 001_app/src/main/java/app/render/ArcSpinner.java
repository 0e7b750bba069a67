/*
 * Describes an arc to draw and hands itself to the shared ArcRenderer for drawing. The compact
 * constructor always stores a nine-entry colour array, so renderer code can index colours 0 to 8
 * without length checks.
 */
package app.render;

import java.util.Arrays;

import net.minecraft.class_332;

public record ArcSpinner(float x, float y, float size, float thickness, float degree, float rotation, int[] colors) {
    public ArcSpinner {
        colors = normalizeColors(colors);
    }

    public ArcSpinner(float x, float y, float size, float thickness, float degree, float rotation, int color) {
        this(x, y, size, thickness, degree, rotation, new int[] { color });
    }

    public void render(class_332 graphics) {
        ArcRenderer.getInstance().draw(graphics, this);
    }

    public boolean visible() {
        return size > 0.0F && thickness > 0.0F && degree > 0.0F && hasVisibleColor();
    }

    private boolean hasVisibleColor() {
        for (int color : colors) {
            // The top byte is read as alpha, so colours that all have zero alpha make the spinner
            // invisible.
            if ((color >>> 24) != 0) return true;
        }
        return false;
    }

    private static int[] normalizeColors(int[] input) {
        if (input == null || input.length == 0) return new int[9];
        if (input.length == 1) {
            int[] filled = new int[9];
            Arrays.fill(filled, input[0]);
            return filled;
        }
        int[] out = new int[9];
        for (int i = 0; i < out.length; i++) {
            // Shorter arrays are padded by repeating the last colour, so {A,B} becomes A, B, then
            // seven more B. Entries past nine are dropped.
            out[i] = i < input.length ? input[i] : input[input.length - 1];
        }
        return out;
    }
}
