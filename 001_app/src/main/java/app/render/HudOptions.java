/*
 * How ItemRenderer shows an item on the HUD: whether the durability bar and the stack count are
 * drawn over it, the opacity the decorations are drawn at, and a tint whose alpha byte must not
 * be zero for the item to show.
 */
package app.render;

public record HudOptions(boolean showDurability, boolean showCount, float alpha, int color) {
    private static final HudOptions DEFAULTS = new HudOptions(false, false, 1.0F, 0xFFFFFFFF);

    /** The bare item, fully opaque. */
    public static HudOptions defaults() {
        return DEFAULTS;
    }

    /** The item with its durability bar and count, at the given opacity. */
    public static HudOptions decorated(float alpha) {
        return new HudOptions(true, true, Math.max(0.0F, Math.min(1.0F, alpha)), 0xFFFFFFFF);
    }
}
