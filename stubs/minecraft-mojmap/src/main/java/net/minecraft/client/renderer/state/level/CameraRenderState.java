// Stand-in for Minecraft's camera render state (net.minecraft.client.renderer.state.level.CameraRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public final Quaternionf orientation = new Quaternionf();
}
