/*
 * Records the projection matrix of the hand pass, built with the hand field of view at the current
 * partial tick, in ParticleSpaceTransform so hand-space particle positions can be mapped into
 * world space.
 */
package punchy.client.modelparts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import punchy.mixin.client.accessor.ParticleGameRendererAccessor;

/**
 * Captures the hand-pass projection matrix (with the hand FOV) for particle
 * rendering.
 */
public final class ParticleHandProjection {
    private ParticleHandProjection() {}

    public static void capture(Minecraft client) {
        // With no renderer or player nothing is recorded, and the hand projection stored earlier
        // stays as it was.
        if (client == null || client.gameRenderer == null || client.player == null) return;
        GameRenderer renderer = client.gameRenderer;
        double fov = ((ParticleGameRendererAccessor) renderer).punchy$particleHandFov(
                renderer.getMainCamera(), client.getTimer().getGameTimeDeltaPartialTick(false), false);
        ParticleSpaceTransform.hand(renderer.getProjectionMatrix(fov));
    }
}
