// Stand-in for Fabric Loader: one mod as its fabric.mod.json describes it.
package net.fabricmc.loader.stub;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

record StubMod(String id, String name, String version, Map<String, List<String>> entrypoints, List<String> mixinConfigs)
        implements ModContainer, ModMetadata {

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Version getVersion() {
        // The version string is wrapped as given, never parsed; Fabric Loader parses a mod's
        // version as semantic where it can.
        return () -> version;
    }
}
