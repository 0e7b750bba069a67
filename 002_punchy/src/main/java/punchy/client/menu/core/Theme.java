package punchy.client.menu.core;

/** The menu's colours, as ARGB, in a normal and a high-contrast set. */
public final class Theme {

    private static final Theme NORMAL = new Theme(0xF0161718, 0xFF232425, 0xFF313233, 0xFF48494A,
            0xFFFFFFFF, 0xFFBDBDBD, 0xFFF2B01E, 0xFFE5484D, 0xFFFFD866, 0xFF5CB85C);
    private static final Theme HIGH_CONTRAST = new Theme(0xFF000000, 0xFF101010, 0xFF202020, 0xFFFFFFFF,
            0xFFFFFFFF, 0xFFE6E6E6, 0xFFFFD000, 0xFFFF5A5A, 0xFFFFFF00, 0xFF7CFF7C);

    private final int background;
    private final int surface;
    private final int surface2;
    private final int border;
    private final int text;
    private final int text2;
    private final int accent;
    private final int danger;
    private final int focus;
    private final int on;

    private Theme(int background, int surface, int surface2, int border, int text, int text2, int accent,
            int danger, int focus, int on) {
        this.background = background;
        this.surface = surface;
        this.surface2 = surface2;
        this.border = border;
        this.text = text;
        this.text2 = text2;
        this.accent = accent;
        this.danger = danger;
        this.focus = focus;
        this.on = on;
    }

    public static Theme of(boolean highContrast) {
        return highContrast ? HIGH_CONTRAST : NORMAL;
    }

    /** Behind the whole menu. */
    public int background() { return background; }
    /** Panels and cards. */
    public int surface() { return surface; }
    /** Controls on a panel. */
    public int surface2() { return surface2; }
    public int border() { return border; }
    public int text() { return text; }
    /** Secondary text: descriptions, captions. */
    public int text2() { return text2; }
    public int accent() { return accent; }
    public int danger() { return danger; }
    /** The keyboard focus ring. */
    public int focus() { return focus; }
    /** A switch that is on. */
    public int on() { return on; }

    /** {@code argb} with its alpha multiplied by {@code a} (0..1). */
    public static int mulAlpha(int argb, float a) {
        float clamped = Math.max(0f, Math.min(1f, a));
        int alpha = Math.round(alpha(argb) * clamped);
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    /** The alpha byte of {@code argb}, 0..255. */
    public static int alpha(int argb) {
        return argb >>> 24;
    }

    /** A blend of two colours, {@code t} of the way from {@code a} to {@code b}. */
    public static int mix(int a, int b, float t) {
        float u = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            out |= Math.round(ca + (cb - ca) * u) << shift;
        }
        return out;
    }
}
