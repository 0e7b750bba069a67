/*
 * Carries either a loaded theme or an error message; checkCondition reports success purely by the
 * theme being non-null.
 */
package app.render;

public record ThemeResult(ThemePalette theme, String error) {
    public boolean checkCondition() {
        return getTheme(this) != null;
    }

    public String getError() {
        return error;
    }

    public static ThemePalette getTheme(ThemeResult themeResult) {
        return themeResult.theme;
    }

    public ThemePalette getTheme3() {
        return getTheme(this);
    }
}
