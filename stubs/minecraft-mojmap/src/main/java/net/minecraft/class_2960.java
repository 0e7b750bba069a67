// Stand-in for ResourceLocation under its intermediary name class_2960 (net.minecraft.class_2960): only what the mods call, plain state, no game logic.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public String namespace() {
        return namespace;
    }

    public String path() {
        return path;
    }
}
