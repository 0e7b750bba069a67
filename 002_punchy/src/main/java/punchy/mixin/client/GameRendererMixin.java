/*
 * Hooks the start of GameRenderer.bobView to store a walk-distance sample and a tilt value for the
 * camera's player in HandRenderBobContext. ci is never cancelled, so vanilla bobbing still runs
 * afterwards.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.HandRenderBobContext;

@Mixin(GameRenderer.class)
public class GameRendererMixin {

    @Inject(method = "bobView", at = @At("HEAD"), cancellable = true)
    private void punchy$disableViewBobDuringSprint(PoseStack poseStack, float tickDelta, CallbackInfo ci) {
        // A negative tickDelta stores no sample.
        if (tickDelta < 0.0F) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        Entity cameraEntity = mc.m_91288_();
        if (!(cameraEntity instanceof Player player)) return;

        float walkAmount = player.f_19787_ - player.f_19867_;
        // Extends f_19787_ by tickDelta of the last step, then negates it: current 10, previous 9,
        // delta 0.5 gives -10.5.
        float walkDistance = -(player.f_19787_ + walkAmount * tickDelta);
        float tilt = Mth.m_14179_(tickDelta, player.f_36099_, player.f_36100_);
        HandRenderBobContext.updateBobSample(walkDistance, tilt);
    }
}
