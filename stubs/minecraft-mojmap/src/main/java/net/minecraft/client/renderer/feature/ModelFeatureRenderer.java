// Stand-in for Minecraft's model feature renderer (net.minecraft.client.renderer.feature.ModelFeatureRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
