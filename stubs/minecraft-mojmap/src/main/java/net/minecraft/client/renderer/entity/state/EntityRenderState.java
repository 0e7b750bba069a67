// Stand-in for Minecraft's entity render state (net.minecraft.client.renderer.entity.state.EntityRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.LightTexture;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public int lightCoords = LightTexture.FULL_BRIGHT;
}
