/*
 * Static pass-through that hands every drawing argument unchanged to GlowRenderer.render; it holds
 * no state and cannot be instantiated.
 */
package app.render;

public final class OptionForwarder {
    private OptionForwarder() { /* no instances */ }

    public static void forwardOption(
            final AlphaHelper helper,
            final Rect2 bounds,
            final KeyKind option,
            final String label,
            final String hint,
            final float delta
    ) {
        GlowRenderer.render(helper, bounds, option, label, hint, delta);
    }
}
