// Stand-in for Minecraft's boat render state (net.minecraft.client.renderer.entity.state.BoatRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.state;

public class BoatRenderState extends EntityRenderState {
    public float yRot;
}
