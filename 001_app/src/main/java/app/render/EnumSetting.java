/*
 * A string option stored under ConfigKey.ENUM and limited to a list of allowed tags. Reading and
 * writing both turn a matching value into the tag's own spelling and fall back to the default when
 * no tag matches.
 */
package app.render;

import java.util.Arrays;
import java.util.List;

public final class EnumSetting extends ConfigOption2<String, EnumSetting> {
    public EnumSetting(String key, String prettyName, String defaultValue, String... configValues) {
        // A null default becomes the empty string. A null varargs array becomes an empty tag list,
        // which turns off checking against tags.
        super(ConfigKey.ENUM, key, prettyName, defaultValue == null ? "" : defaultValue);
        setTags(configValues == null ? List.of() : Arrays.asList(configValues));
    }

    public EnumSetting(String key, String prettyName, String defaultValue, List<String> configValues) {
        super(ConfigKey.ENUM, key, prettyName, defaultValue == null ? "" : defaultValue);
        setTags(configValues);
    }

    /**
     * Trims the raw text, then returns the first tag that matches it ignoring case; with tags Low
     * and High, " low " gives "Low". Null or unmatched input gives the default, and with no tags
     * the trimmed text is returned as is.
     */
    @Override
    public String decode(String raw) {
        if (raw == null) {
            return getDefaultValue();
        }
        String trimmed = raw.trim();
        List<String> tags = getTags();
        if (tags.isEmpty()) {
            return trimmed;
        }
        for (String tag : tags) {
            if (tag.equalsIgnoreCase(trimmed)) {
                return tag;
            }
        }
        return getDefaultValue();
    }

    /**
     * Works the same way as decode but does not trim, so " Low " encodes to the default instead of
     * "Low".
     */
    @Override
    public String encode(String stored) {
        if (stored == null) {
            return getDefaultValue();
        }
        List<String> tags = getTags();
        if (tags.isEmpty()) {
            return stored;
        }
        for (String tag : tags) {
            if (tag.equalsIgnoreCase(stored)) {
                return tag;
            }
        }
        return getDefaultValue();
    }
}
