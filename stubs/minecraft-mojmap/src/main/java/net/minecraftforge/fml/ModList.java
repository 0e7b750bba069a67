// Stand-in for Forge's mod list (net.minecraftforge.fml.ModList): only what the mods call, plain state, no game logic.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public IModFileInfo getModFileById(String modId) {
        return null;
    }
}
