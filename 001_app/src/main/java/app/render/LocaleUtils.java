/*
 * Static accessors that return shared locale, ordering, text-style and icon constants.
 */
package app.render;

import java.util.Comparator;
import java.util.Locale;

/**
 * Locale, ordering and UI style helpers.
 */
public class LocaleUtils {
    public static Locale rootLocale() {
        return Locale.ROOT;
    }

    /**
     * Folds case character by character and does not take a locale into account.
     */
    public static Comparator<String> caseInsensitiveOrder() {
        return String.CASE_INSENSITIVE_ORDER;
    }

    public static TextStyle2 defaultTextRole() {
        return TextStyle2.CAPTION;
    }

    public static IconType searchIcon() {
        return IconType.SEARCH;
    }
}
