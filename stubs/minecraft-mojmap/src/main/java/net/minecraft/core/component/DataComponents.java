// Stand-in for Minecraft's DataComponents (net.minecraft.core.component.DataComponents): only what the mods call, plain state, no game logic.
package net.minecraft.core.component;

public final class DataComponents {
    private DataComponents() {}
}
