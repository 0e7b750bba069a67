/*
 * Draws just the two arms and their sleeves of the player's own model into the given buffer with
 * the player's skin texture. It finds the player's renderer and model and bails out unless they
 * are a LivingEntityRenderer and a PlayerModel. It then turns the pose stack 180 degrees, lets the
 * pose and swim handlers transform the arm parts, copies each arm's explicit transform onto its
 * sleeve, and renders arms then sleeves.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import punchy.client.access.TransformablePart;

/**
 * Renders a player's arms and sleeves using the player's model.
 */
public class PunchyPlayerRenderer {

    /**
     * Returns without drawing when the client, player or buffer is null, or when the renderer or
     * model is not of the expected type.
     */
    public static void render(AbstractClientPlayer player, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || player == null || buffer == null) {
            return;
        }

        EntityRenderer<? super AbstractClientPlayer> renderer = mc.m_91290_().m_114382_(player);
        if (!(renderer instanceof LivingEntityRenderer<?, ?>)) {
            return;
        }

        Object modelObj = ((LivingEntityRenderer<?, ?>) renderer).m_7200_();
        if (!(modelObj instanceof PlayerModel)) {
            return;
        }

        PlayerModel<?> playerModel = (PlayerModel<?>) modelObj;

        // Reset the arms to their initial pose
        playerModel.f_102811_.m_233569_();
        playerModel.f_102812_.m_233569_();

        poseStack.m_85836_();

        // Rotate the arms 180 degrees before applying transforms
        poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(180.0F));

        // Apply our custom modding transformations
        java.util.Map<String, ModelPart> partsMap = new java.util.HashMap<>();
        // Only the two arm parts go to the handlers; the sleeves get their transforms from the
        // copy that follows.
        partsMap.put("RightArm", playerModel.f_102811_);
        partsMap.put("LeftArm", playerModel.f_102812_);

        punchy.client.animation.PunchyAnimationManager.POSE_HANDLER.applyTransformations(partsMap, partialTicks);
        punchy.client.animation.PunchyAnimationManager.SWIM_HANDLER.applyTransformations(partsMap, partialTicks, false);

        // Sync sleeve transformations
        copyMatrixToSleeve(playerModel.f_102811_, playerModel.f_103375_);
        // Must run after the handlers so the sleeves pick up the arms' final explicit transforms.
        copyMatrixToSleeve(playerModel.f_102812_, playerModel.f_103374_);

        // Fall back to the default skin if the player's skin is unavailable
        net.minecraft.resources.ResourceLocation texture = net.minecraft.client.resources.DefaultPlayerSkin.m_118627_(player.m_20148_());
        // Any exception from the skin lookup is swallowed, and the default texture chosen above
        // stays in use.
        try {
            net.minecraft.resources.ResourceLocation tempTex = player.m_108560_();
            if (tempTex != null) texture = tempTex;
        } catch (Exception e) {}
        
        VertexConsumer vertexConsumer = buffer.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(texture));

        // Render arms and sleeves
        playerModel.f_102811_.m_104301_(poseStack, vertexConsumer, combinedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        playerModel.f_102812_.m_104301_(poseStack, vertexConsumer, combinedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        playerModel.f_103375_.m_104301_(poseStack, vertexConsumer, combinedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        playerModel.f_103374_.m_104301_(poseStack, vertexConsumer, combinedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);

        poseStack.m_85849_();
    }

    /**
     * Copies only when both parts implement TransformablePart; otherwise the sleeve is left
     * unchanged.
     */
    private static void copyMatrixToSleeve(ModelPart arm, ModelPart sleeve) {
        if (arm instanceof TransformablePart tArm && sleeve instanceof TransformablePart tSleeve) {
            tSleeve.punchy$setExplicitTransform(tArm.punchy$getExplicitTransform());
        }
    }
}
