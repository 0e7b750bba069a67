/*
 * Static accessors for fixed AWT colours and a text style.
 */
package app.render;

import java.awt.Color;

/**
 * Commonly used colours and text styles.
 */
public class Colors {
    public static Color white() {
        return Color.WHITE;
    }

    public static Color black() {
        return Color.BLACK;
    }

    /**
     * Returns the same constant as LocaleUtils.defaultTextRole().
     */
    public static TextStyle2 captionStyle() {
        return TextStyle2.CAPTION;
    }
}
