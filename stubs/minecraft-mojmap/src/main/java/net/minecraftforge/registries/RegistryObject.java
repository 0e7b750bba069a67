// Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject): only what the mods call, plain state, no game logic.
package net.minecraftforge.registries;

public class RegistryObject {
}
