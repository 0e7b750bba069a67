/*
 * Casting the GameRenderer to this interface returns the value currently held in its
 * gameRenderState field, through a getter that Mixin generates without changing GameRenderer code.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.GameRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reads the {@link GameRenderState} held by {@code GameRenderer}, and its field of view for a camera.
 */
@Mixin(GameRenderer.class)
public interface ParticleGameRendererAccessor {

    @Accessor("gameRenderState")
    GameRenderState punchy$particleGameRenderState();

    @Invoker("getFov")
    double punchy$particleHandFov(Camera camera, float partialTick, boolean useFovSetting);
}
