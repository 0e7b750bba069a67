// Stand-in for Minecraft's folder-backed pack resources (net.minecraft.server.packs.PathPackResources): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs;

import java.nio.file.Path;

public class PathPackResources implements PackResources {
    private final String packId;
    private final Path root;

    public PathPackResources(String packId, Path root) {
        this.packId = packId;
        this.root = root;
    }

    @Override
    public String packId() {
        return packId;
    }

    @Override
    public Path root() {
        return root;
    }
}
