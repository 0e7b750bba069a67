// Stand-in for Fabric Loader: what a mod's fabric.mod.json says about it (called members only).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    String getName();

    Version getVersion();
}
