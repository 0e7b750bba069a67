// Stand-in for Forge's folder-backed pack resources (net.minecraftforge.resource.PathPackResources): only what the mods call, plain state, no game logic.
package net.minecraftforge.resource;

import java.nio.file.Path;
import net.minecraft.server.packs.PackResources;

public class PathPackResources implements PackResources {
    private final String packId;
    private final boolean isBuiltin;
    private final Path source;

    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        this.packId = packId;
        this.isBuiltin = isBuiltin;
        this.source = source;
    }

    @Override
    public String packId() {
        return packId;
    }

    @Override
    public Path root() {
        return source;
    }
}
