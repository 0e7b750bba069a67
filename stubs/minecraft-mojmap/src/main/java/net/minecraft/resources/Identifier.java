// Stand-in for Minecraft's resource identifier (newer name; the stand-in's ResourceLocation extends it) (net.minecraft.resources.Identifier): only what the mods call, plain state, no game logic.
package net.minecraft.resources;

public class Identifier implements Comparable<Identifier> {
    private final String namespace;
    private final String path;

    protected Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /**
     * Checks no characters and never throws, unlike Minecraft, which throws on an invalid
     * namespace or path; a leading ':' leaves the namespace empty here, where Minecraft uses
     * minecraft.
     */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : fromNamespaceAndPath(text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) {
        return isValid(text) ? parse(text) : null;
    }

    /** Lowercase namespace and path of [a-z0-9_.-] (the path also '/'), joined by at most one ':'. */
    protected static boolean isValid(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        return !path.isEmpty() && namespace.chars().allMatch(c -> validChar(c, false)) && path.chars().allMatch(c -> validChar(c, true));
    }

    private static boolean validChar(int c, boolean path) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(Identifier other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
