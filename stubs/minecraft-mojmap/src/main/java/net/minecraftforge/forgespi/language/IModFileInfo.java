// Stand-in for Forge's mod file info (net.minecraftforge.forgespi.language.IModFileInfo): only what the mods call, plain state, no game logic.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
