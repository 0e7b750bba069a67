// Stand-in for Minecraft's item renderer (older generation) (net.minecraft.client.renderer.entity.ItemRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public static final ResourceLocation ENCHANTED_GLINT_ENTITY = ResourceLocation.withDefaultNamespace("textures/misc/enchanted_glint_entity.png");
    public static final ResourceLocation ENCHANTED_GLINT_ITEM = ResourceLocation.withDefaultNamespace("textures/misc/enchanted_glint_item.png");

    private final BakedModel missingModel = new SimpleBakedModel(List.of(), new ItemTransforms(), null);

    /** The stand-in has no item models: every stack gets the empty model. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Minecraft resolves each stack's own model, overrides included; this stub returns the
        // same empty model for every stack.
        return missingModel;
    }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return getModel(stack, level, entity, seed);
    }

    /** Applies the model's display transform for the context, then its quads. */
    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        ItemTransform transform = model.m_7442_().getTransform(displayContext);
        float flip = leftHand ? -1.0f : 1.0f;
        // Only the transform's translation is used; Minecraft's item transform also applies its
        // rotation and scale.
        poseStack.translate(flip * transform.f_111756_.x(), transform.f_111756_.y(), transform.f_111756_.z());
        poseStack.translate(-0.5f, -0.5f, -0.5f);
        renderModelLists(model, stack, packedLight, packedOverlay, poseStack, buffers.getBuffer(RenderType.m_110473_(TextureAtlas.f_118259_)));
        poseStack.popPose();
    }

    private void renderModelLists(BakedModel model, ItemStack stack, int packedLight, int packedOverlay, PoseStack poseStack, VertexConsumer consumer) {
        for (BakedQuad quad : model.m_213637_(null, null, RandomSource.create())) {
            // Writes one bare vertex at the origin per quad and ignores the quad's data; Minecraft
            // writes each quad's full vertex data, with colour, light and overlay.
            consumer.m_252986_(poseStack.last().pose(), 0.0f, 0.0f, 0.0f);
        }
    }

    public void m_115189_(BakedModel model, ItemStack stack, int packedLight, int packedOverlay, PoseStack poseStack, VertexConsumer consumer) {
        renderModelLists(model, stack, packedLight, packedOverlay, poseStack, consumer);
    }
}
