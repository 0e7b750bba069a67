// Stand-in for Minecraft's resource pack contents (net.minecraft.server.packs.PackResources): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs;

import java.nio.file.Path;

public interface PackResources extends AutoCloseable {
    String packId();

    /** The root folder (on disk or in a jar) holding assets/ and data/, or null when the pack has none. */
    default Path root() {
        return null;
    }

    @Override
    default void close() {
    }
}
