// Stand-in for Minecraft's pack source (net.minecraft.server.packs.repository.PackSource): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.repository;

public enum PackSource {
    DEFAULT, BUILT_IN, FEATURE, WORLD, SERVER;

    public static final PackSource f_10528_ = BUILT_IN;
}
