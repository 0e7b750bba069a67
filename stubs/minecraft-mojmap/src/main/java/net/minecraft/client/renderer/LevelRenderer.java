// Stand-in for Minecraft's level renderer (net.minecraft.client.renderer.LevelRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class LevelRenderer {
    public void m_253210_(PoseStack view, Vec3 cameraPos, Matrix4f projection) {
    }
}
