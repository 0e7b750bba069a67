// Stand-in for Forge's IModInfo (net.minecraftforge.forgespi.language.IModInfo): only what the mods call, plain state, no game logic.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
}
