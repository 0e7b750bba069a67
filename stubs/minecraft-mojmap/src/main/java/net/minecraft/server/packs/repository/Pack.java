// Stand-in for Minecraft's resource pack entry (net.minecraft.server.packs.repository.Pack): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources openPrimary(String id);
    }

    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final Position position;

    public Pack(String id, Component title, boolean required, ResourcesSupplier resources, Position position) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.position = position;
    }

    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        return new Pack(id, title, required, resources, position);
    }

    public String getId() {
        return id;
    }

    public String m_10446_() {
        return getId();
    }

    public Position getDefaultPosition() {
        return position;
    }

    public PackResources open() {
        return resources.openPrimary(id);
    }
}
