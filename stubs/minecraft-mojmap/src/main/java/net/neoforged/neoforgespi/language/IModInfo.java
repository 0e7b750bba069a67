// Stand-in for NeoForge's IModInfo (net.neoforged.neoforgespi.language.IModInfo): only what the mods call, plain state, no game logic.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
}
