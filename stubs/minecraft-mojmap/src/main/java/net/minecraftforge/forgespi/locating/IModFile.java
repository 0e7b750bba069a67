// Stand-in for Forge's mod file (net.minecraftforge.forgespi.locating.IModFile): only what the mods call, plain state, no game logic.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path findResource(String... path);
}
