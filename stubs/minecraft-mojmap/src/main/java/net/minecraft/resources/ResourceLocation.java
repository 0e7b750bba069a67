// Stand-in for Minecraft's resource location (older name of Identifier, which it extends here so both generations' code meets) (net.minecraft.resources.ResourceLocation): only what the mods call, plain state, no game logic.
package net.minecraft.resources;

public class ResourceLocation extends Identifier {
    public ResourceLocation(String namespace, String path) {
        super(namespace, path);
    }

    public ResourceLocation(String text) {
        this(parse(text).getNamespace(), parse(text).getPath());
    }

    public static ResourceLocation of(Identifier id) {
        return id == null || id instanceof ResourceLocation ? (ResourceLocation) id : new ResourceLocation(id.getNamespace(), id.getPath());
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String text) {
        return of(Identifier.parse(text));
    }

    public static ResourceLocation tryParse(String text) {
        return isValid(text) ? parse(text) : null;
    }

    public static ResourceLocation m_135820_(String text) {
        return tryParse(text);
    }

    public String m_135827_() {
        return getNamespace();
    }

    public String m_135815_() {
        return getPath();
    }
}
