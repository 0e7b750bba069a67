/*
 * Defines nine text styles, each pairing a size with a FontWeight, and exposes them through one
 * shared array instead of values().
 */
package app.render;

/** Text style scale: font size and weight. */
public enum TextStyle2 {
    CAPTION(7.1f, FontWeight.MEDIUM),
    SMALL(7.7f, FontWeight.MEDIUM),
    OVERLINE(6.6f, FontWeight.SEMIBOLD),
    BODY(8.4f, FontWeight.MEDIUM),
    LABEL(8.6f, FontWeight.MEDIUM),
    STRONG(8.9f, FontWeight.SEMIBOLD),
    TITLE(10.6f, FontWeight.SEMIBOLD),
    HEADING(14.0f, FontWeight.SEMIBOLD),
    DISPLAY(21.0f, FontWeight.BOLD);

    /**
     * Filled in the static block, which runs after all constants exist, in declaration order; that
     * order is not by size, since OVERLINE at 6.6 is smaller than CAPTION at 7.1.
     */
    private static final TextStyle2[] ENUM_VALUES;
    public final float size;
    public final FontWeight face;

    static {
        ENUM_VALUES = new TextStyle2[]{CAPTION, SMALL, OVERLINE, BODY, LABEL,
                STRONG, TITLE, HEADING, DISPLAY};
    }

    TextStyle2(float size, FontWeight face) {
        this.size = size;
        this.face = face;
    }

    private static TextStyle2[] createValues() {
        return new TextStyle2[]{CAPTION, SMALL, OVERLINE, BODY, LABEL, STRONG,
                TITLE, HEADING, DISPLAY};
    }

    public static TextStyle2[] getENUM_VALUES() {
        // Returns the shared array itself, unlike values(), which copies, so writing into the
        // result changes it for every caller.
        return ENUM_VALUES;
    }
}
