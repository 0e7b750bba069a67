/*
 * Maps each theme tone to a Color taken from a ThemeSnapshot. Two lookups are provided, and the
 * first delegates to the second for tones it does not handle itself.
 */
package app.render;

import java.awt.Color;

public enum ThemeTone {
    NEUTRAL,
    ACCENT,
    SUCCESS,
    WARNING,
    DANGER;

    /**
     * Lists the constants in declaration order.
     */
    private static final ThemeTone[] ENUM_VALUES = {NEUTRAL, ACCENT, SUCCESS, WARNING, DANGER};

    public Color computeColorForThemeSnapshot(ThemeSnapshot theme) {
        // Only NEUTRAL and ACCENT differ from the second lookup; SUCCESS, WARNING and DANGER get
        // the same color from both.
        return switch (this) {
            case NEUTRAL -> theme.getPrimaryText();
            case ACCENT -> theme.getAccentText2();
            default -> computeColorForThemeSnapshot2(theme);
        };
    }

    public Color computeColorForThemeSnapshot2(ThemeSnapshot theme) {
        // The switch covers all five constants, so it needs no default branch.
        return switch (this) {
            case NEUTRAL -> theme.getSecondaryText2();
            case ACCENT -> theme.getAccent2();
            case SUCCESS -> theme.getSuccess();
            case WARNING -> theme.getWarning2();
            case DANGER -> theme.getDanger();
        };
    }

    // Returns the shared array itself, not a copy
    public static ThemeTone[] getENUM_VALUES() {
        return ENUM_VALUES;
    }
}
