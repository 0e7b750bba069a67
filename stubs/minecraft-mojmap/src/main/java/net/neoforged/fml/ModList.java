// Stand-in for NeoForge's mod list (net.neoforged.fml.ModList): only what the mods call, plain state, no game logic.
package net.neoforged.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return false;
    }
}
