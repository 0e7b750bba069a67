// Stand-in for Minecraft's loaded language (net.minecraft.locale.Language): only what the mods call, plain state, no game logic.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    /**
     * Starts with no entries, so every key comes back unchanged until inject is called;
     * Minecraft's instance starts with the bundled English strings.
     */
    private static Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    public Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String format(String key, Object[] args) {
        String pattern = getOrDefault(key);
        if (args.length == 0) {
            return pattern;
        }
        try {
            return String.format(pattern, args);
        } catch (RuntimeException e) {
            return pattern;
        }
    }
}
