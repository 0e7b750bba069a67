// Stand-in for Fabric Loader: a mod's version, as written in its fabric.mod.json.
package net.fabricmc.loader.api;

@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
