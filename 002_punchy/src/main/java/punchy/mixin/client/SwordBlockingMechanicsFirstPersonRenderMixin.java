/*
 * Cuts short the first-person hand rendering handler of another mod when a config flag and that
 * mod's presence both allow it, so the handler's own body never runs.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;
import punchy.config.PunchyConfig;

/**
 * Pseudo lets the mixin apply quietly when the target class is absent, and remap is off because
 * the target is not a Minecraft class.
 */
@Pseudo
@Mixin(targets = "fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler", remap = false)
public class SwordBlockingMechanicsFirstPersonRenderMixin {
    /**
     * require = 0 means a missing method is not an error; the full descriptor picks one overload
     * returning the target mod's EventResult.
     */
    @Inject(
            method = "onRenderBothHands(Lnet/minecraft/client/renderer/ItemInHandRenderer;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/world/entity/HumanoidArm;Lnet/minecraft/world/item/ItemStack;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IFFFFF)Lfuzs/puzzleslib/api/event/v1/core/EventResult;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private static void punchy$disableSwordBlockingFirstPersonRender(
            ItemInHandRenderer itemInHandRenderer,
            InteractionHand interactionHand,
            AbstractClientPlayer player,
            HumanoidArm humanoidArm,
            ItemStack itemStack,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int combinedLight,
            float partialTick,
            float interpolatedPitch,
            float swingProgress,
            float equipProgress,
            CallbackInfoReturnable<Object> cir) {
        // Leaves the handler untouched unless both the config flag and compat availability hold.
        if (!PunchyConfig.isSwordBlockingCompatEnabled() || !SwordBlockingMechanicsCompat.isAvailable()) {
            return;
        }
        // The return is typed Object because EventResult is reached only through the compat class.
        Object pass = SwordBlockingMechanicsCompat.getEventResultPass();
        // If no value could be obtained, the handler runs normally.
        if (pass != null) {
            cir.setReturnValue(pass);
            cir.cancel();
        }
    }
}
