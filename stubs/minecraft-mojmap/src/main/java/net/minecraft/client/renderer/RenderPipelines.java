// Stand-in for Minecraft's RenderPipelines (net.minecraft.client.renderer.RenderPipelines): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    private RenderPipelines() {}
}
