// Stand-in for Minecraft's player render state (net.minecraft.client.renderer.entity.state.AvatarRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends EntityRenderState {
    public int id;
}
