// Stand-in for Minecraft's Util (net.minecraft.Util): only what the mods call, plain state, no game logic.
package net.minecraft;

public final class Util {
    private Util() {}
}
