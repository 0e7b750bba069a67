/*
 * Injects into renderItemInHand just before vanilla turns off the light layer. Only when a player
 * exists, a shader pack is in use and Spatial GUI is handling the screen, it draws the hands
 * through the renderer's item-in-hand renderer. It uses the method's own pose stack, the game's
 * buffer source and the player's packed light. In every other case vanilla continues untouched.
 */
package punchy.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.compat.IrisShaderPackCompat;
import punchy.compat.SpatialGuiCompat;

/**
 * Draws the held hands late in {@code renderItemInHand} when a shader pack is in
 * use and Spatial GUI is handling the screen, replacing the Iris hand passes
 * skipped by {@link SpatialGuiIrisHandMixin}.
 */
@Mixin(GameRenderer.class)
public class SpatialGuiShaderHandMixin {

    /**
     * Supplies the buffer source that the late hand draw renders into.
     */
    @Shadow @Final
    private RenderBuffers renderBuffers;

    /**
     * With require = 1, Mixin reports an error if the target call is not found. The pose stack is
     * read from local slot 4, so the hands are drawn with the transform the method has already
     * built.
     */
    @Inject(
            method = "renderItemInHand",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/LightTexture;turnOffLightLayer()V"),
            require = 1)
    private void punchy$renderHandAfterSpatialGui(
            Camera camera, float partialTick, Matrix4f modelView, CallbackInfo ci,
            @Local(index = 4) PoseStack poseStack) {
        Minecraft client = Minecraft.getInstance();
        // Checks the same two conditions that make SpatialGuiIrisHandMixin skip the Iris passes,
        // so the hand is drawn late exactly when the early passes were skipped. The null-player
        // check is needed because the draw and the light lookup both use the player.
        if (client.player == null
                || !IrisShaderPackCompat.isShaderPackInUse()
                || !SpatialGuiCompat.isHandlingScreen(client)) {
            return;
        }

        ((GameRenderer) (Object) this).itemInHandRenderer.renderHandsWithItems(
                partialTick,
                poseStack,
                renderBuffers.bufferSource(),
                client.player,
                client.getEntityRenderDispatcher().getPackedLightCoords(client.player, partialTick));
    }
}
