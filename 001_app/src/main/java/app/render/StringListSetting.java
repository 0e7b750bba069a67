/*
 * A string setting limited to a fixed list of options and saved as a JSON string primitive.
 * normalize turns input into the matching option's own spelling, or into the first option when
 * nothing matches.
 */
package app.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class StringListSetting extends ObservableProperty<String> {
    private final List<String> options;
    private final boolean caseSensitive;

    public StringListSetting(String key, String displayName, String defaultValue, String... options) {
        // This constructor always uses case-sensitive matching.
        this(key, displayName, true, defaultValue, options);
    }

    public StringListSetting(String key, String displayName, boolean caseSensitive, String defaultValue, String... options) {
        super(key, displayName, defaultValue, SelectionMode.MODE);
        // List.of makes an unmodifiable list and throws NullPointerException for a null array or a
        // null element.
        this.options = List.of(options);
        this.caseSensitive = caseSensitive;
        setValue(defaultValue);
    }

    public List<String> getOptions() {
        return this.options;
    }

    public String getCurrentValue() {
        return getValue();
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }

    /**
     * The input is normalized first, so a case-insensitive setting matches any spelling of the
     * option. Input that names no option is compared as if it were the first option.
     */
    public boolean matchesValue(String value) {
        return getValue().equals(normalize(value));
    }

    public boolean accepts(String value) {
        return matchesValue(value);
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(getValue());
    }

    @Override
    public void fromJson(JsonElement element) {
        // Null or non-primitive JSON is ignored and the current value stays as it is.
        if (element != null && element.isJsonPrimitive()) {
            setValue(element.getAsString());
        }
    }

    @Override
    public String normalize(String value) {
        // With no options every input becomes the empty string; with options, null input becomes
        // the first option.
        if (value == null || this.options.isEmpty()) {
            return this.options.isEmpty() ? "" : this.options.getFirst();
        }
        // The first match in list order wins; with caseSensitive false, "mode" matches the option
        // "Mode" and returns "Mode".
        for (String option : this.options) {
            if (this.caseSensitive ? option.equals(value) : option.equalsIgnoreCase(value)) {
                return option;
            }
        }
        return this.options.getFirst();
    }
}
