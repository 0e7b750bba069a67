// Stand-in for Minecraft's BindGroupLayouts (net.minecraft.client.renderer.BindGroupLayouts): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
    private BindGroupLayouts() {}
}
