package punchy.client.menu.api;

import java.util.Locale;

/** How a slider shows its value. */
public enum Format {
    /** Two decimals, as in {@code 5.50}. */
    DECIMAL2;

    /** The value as this format writes it. */
    public String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
