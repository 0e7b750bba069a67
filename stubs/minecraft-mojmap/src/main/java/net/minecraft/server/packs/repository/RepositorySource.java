// Stand-in for Minecraft's pack finder (net.minecraft.server.packs.repository.RepositorySource): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
