package punchy.client.menu.punchy;

import java.util.Locale;
import java.util.Objects;

/**
 * One blacklist catalog entry: its id, its name, the mod that adds it and its kind. */
public record CatalogEntry(String id, String name, String modName, String kind) {

    public CatalogEntry {
        Objects.requireNonNull(id, "id");
        name = name == null || name.isBlank() ? id : name;
        modName = modName == null || modName.isBlank() ? humanize(namespaceOf(id)) : modName;
    }

    /// An entry with no kind set.
    public static CatalogEntry of(String id, String name, String modName) {
        return new CatalogEntry(id, name, modName, null);
    }

    public String namespace() {
        return namespaceOf(id);
    }

    /// Namespace of an id === an id without a colon is "minecraft".
    static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? "minecraft" : id.substring(0, colon);
    }

    /// A namespace turned into a readable name === "spider_eye" to "Spider Eye".
    static String humanize(String namespace) {
        StringBuilder out = new StringBuilder();
        for (String word : namespace.split("[_\\-.]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }
}
