package punchy.client.menu.api;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Objects;

/**
 * A translatable menu string: a translation key, its English fallback and the format arguments. The
 * menu resolves it through the host's language (see {@code Ui.tr}); where the key is unknown the
 * fallback is used.
 */
public final class Text {

    /** No text: an empty key and an empty fallback. */
    public static final Text EMPTY = new Text("", "", new Object[0]);

    private final String key;
    private final String fallback;
    private final Object[] args;

    private Text(String key, String fallback, Object[] args) {
        this.key = key == null ? "" : key;
        this.fallback = fallback == null ? "" : fallback;
        this.args = args == null ? new Object[0] : args;
    }

    /** A translated text with its English fallback and optional format arguments. */
    public static Text key(String key, String fallback, Object... args) {
        return new Text(key, fallback, args == null ? new Object[0] : args.clone());
    }

    /** The same key and fallback with these format arguments. */
    public Text withArgs(Object... newArgs) {
        return new Text(key, fallback, newArgs == null ? new Object[0] : newArgs.clone());
    }

    public String key() {
        return key;
    }

    /** The English text as written, before the arguments are put in. */
    public String fallback() {
        return fallback;
    }

    public Object[] args() {
        return args.clone();
    }

    public boolean isEmpty() {
        return key.isEmpty() && fallback.isEmpty();
    }

    /** The English text with its arguments put in. */
    public String english() {
        return format(fallback, args);
    }

    /** {@code pattern} formatted with {@code args}; the pattern itself when it does not take them. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return pattern;
        }
        try {
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException badPattern) {
            return pattern;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Text t && key.equals(t.key) && fallback.equals(t.fallback)
                && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return english();
    }
}
