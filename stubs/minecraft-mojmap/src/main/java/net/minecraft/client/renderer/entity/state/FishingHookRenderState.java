// Stand-in for Minecraft's fishing hook render state (net.minecraft.client.renderer.entity.state.FishingHookRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.phys.Vec3;

public class FishingHookRenderState extends EntityRenderState {
    public Vec3 lineOriginOffset = Vec3.ZERO;
}
