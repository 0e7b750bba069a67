// Stand-in for Minecraft (intermediary names): identifier, for building and running the mods without the game.
package net.minecraft;

public final class class_2960 {
    private final String standin$namespace, standin$path;
    private class_2960(String namespace, String path) { this.standin$namespace = namespace; this.standin$path = path; }
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }
    /**
     * Checks no characters here; Minecraft throws for an identifier with characters outside its
     * allowed set.
     */
    public static class_2960 method_12829(String id) { int colon = id.indexOf(':'); return colon < 0 ? method_60656(id) : new class_2960(id.substring(0, colon), id.substring(colon + 1)); }
    public String method_12836() { return standin$namespace; }
    public String method_12832() { return standin$path; }
    public boolean equals(Object o) { return o instanceof class_2960 id && id.standin$namespace.equals(standin$namespace) && id.standin$path.equals(standin$path); }
    public int hashCode() { return 31 * standin$namespace.hashCode() + standin$path.hashCode(); }
    public String toString() { return standin$namespace + ":" + standin$path; }
}
