/*
 * Holds a multi-select set of strings drawn from a fixed list of allowed values (other non-empty
 * strings are kept as given when allowUnlisted is set), listed ones matched ignoring case and
 * stored in their listed spelling. Every change builds a new LinkedHashSet, which keeps
 * insertion order, and passes it to setValue. JSON round-trips as a plain array of those strings.
 */
package app.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultiStringOption extends ObservableProperty<Set<String>> {
    private final List<String> allowedValues;
    private final boolean allowUnlisted;

    /**
     * Shorthand that passes true for allowUnlisted.
     */
    public MultiStringOption(String name, String description, String[] entries, String... defaults) {
        this(name, description, true, entries, defaults);
    }

    public MultiStringOption(String name, String description, boolean allowUnlisted, String[] entries, String... defaults) {
        super(name, description, new LinkedHashSet<>(Arrays.asList(defaults)), app.render.SelectionMode.MULTI_MODE);
        // List.of makes an unmodifiable list and throws NullPointerException if entries or any of
        // its elements is null.
        this.allowedValues = List.of(entries);
        this.allowUnlisted = allowUnlisted;
        // The defaults go to setValue again after allowedValues and allowUnlisted are assigned, so
        // they are applied once the instance fields exist.
        setValue(new LinkedHashSet<>(Arrays.asList(defaults)));
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    public boolean isAllowUnlisted() {
        return allowUnlisted;
    }

    public boolean containsEntry(String entry) {
        // Looks the entry up by its allowed spelling, so with allowed values Red and Blue,
        // containsEntry("RED") checks for "Red".
        return getValue().contains(matchAllowedValue(entry));
    }

    public void setEntry(String entry, boolean enabled) {
        // Copies the current set so the held value is never changed in place.
        Set<String> updated = new LinkedHashSet<>(getValue());
        String normalized = matchAllowedValue(entry);
        if (enabled) {
            updated.add(normalized);
        } else {
            updated.remove(normalized);
        }

        setValue(updated);
    }

    public int entryCount() {
        return getValue().size();
    }

    @Override
    public JsonElement toJson() {
        JsonArray array = new JsonArray();
        for (String value : getValue()) {
            array.add(value);
        }

        return array;
    }

    @Override
    public void fromJson(JsonElement element) {
        // A missing or non-array element leaves the current value untouched. Array items that are
        // objects or JSON null are skipped.
        if (element == null || !element.isJsonArray()) {
            return;
        }

        Set<String> parsed = new LinkedHashSet<>();
        for (JsonElement entry : element.getAsJsonArray()) {
            if (entry.isJsonPrimitive()) {
                parsed.add(matchAllowedValue(entry.getAsString()));
            }
        }

        setValue(parsed);
    }

    @Override
    public Set<String> normalize(Set<String> value) {
        Set<String> normalized = new LinkedHashSet<>();
        if (value == null) {
            return normalized;
        }

        for (String entry : value) {
            String normalizedEntry = matchAllowedValue(entry);
            // Unmatched entries come back as an empty string unless unlisted values are allowed,
            // and empty strings are dropped here, and case
            // variants collapse: {"red", "RED"} with allowed value Red yields {"Red"}.
            if (!normalizedEntry.isEmpty()) {
                normalized.add(normalizedEntry);
            }
        }

        return normalized;
    }

    // Returns the allowed value equal to the entry ignoring case; when none matches, returns the
    // entry itself if unlisted values are allowed, or "" otherwise.
    private String matchAllowedValue(String entry) {
        if (entry == null) {
            return "";
        }

        for (String allowed : allowedValues) {
            if (allowed.equalsIgnoreCase(entry)) {
                return allowed;
            }
        }

        return allowUnlisted ? entry : "";
    }
}
