// Stand-in for Fabric Loader: the loader as the mods see it (called members only).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

import net.fabricmc.loader.stub.StubLoader;

public interface FabricLoader {

    static FabricLoader getInstance() {
        return StubLoader.INSTANCE;
    }

    /** The run folder: system property {@code fabric.runDir}, default {@code ./run}. */
    Path getGameDir();

    /** {@code config} under the run folder. */
    Path getConfigDir();

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Collection<ModContainer> getAllMods();
}
