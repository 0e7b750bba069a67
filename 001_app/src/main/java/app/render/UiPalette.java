/*
 * Static accessors for shared look values: each returns whatever UiStyles currently holds in one
 * static field, so later changes to those fields show through here, plus the fixed AWT black.
 */
package app.render;

import java.awt.Color;

public class UiPalette {
    public static Color getBlack() {
        return Color.BLACK;
    }

    public static BaseWidget getDefaultStyle() {
        return UiStyles.themeName;
    }

    public static BaseWidget getAccentStyle() {
        return UiStyles.defaultPalette;
    }

    public static BooleanSetting2 getBorderBrush() {
        return UiStyles.darkMode;
    }

    public static Anchor getFocusStyle() {
        return UiStyles.accentColor;
    }

    public static BaseWidget getDisabledStyle() {
        return UiStyles.themeMode;
    }

    public static BooleanSetting2 getHeaderStyle() {
        return UiStyles.highContrast;
    }

    public static Marker getFooterStyle() {
        return UiStyles.legacyFontSize;
    }
}
