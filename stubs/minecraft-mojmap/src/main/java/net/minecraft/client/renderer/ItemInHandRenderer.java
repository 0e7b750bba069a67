// Stand-in for Minecraft's first-person hand renderer (net.minecraft.client.renderer.ItemInHandRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.FirstPersonHandsAndItems;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;

/**
 * Equip progress is always 0, and the bare-arm and map drawers have empty bodies, so only non-map
 * held items reach the item renderer. The game animates raising the held item, draws the bare arm
 * and held maps, and skips the arm for an invisible player.
 */
public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final FirstPersonHandsAndItems hands = new FirstPersonHandsAndItems();

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Hand rendering entry: each hand with its item, main hand first. */
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffers, LocalPlayer player, int packedLight) {
        float swing = player.getAttackAnim(partialTicks);
        float pitch = player.getXRot();
        for (InteractionHand hand : InteractionHand.values()) {
            float handSwing = hand == player.swingingArm ? swing : 0.0f;
            renderArmWithItem(player, partialTicks, pitch, hand, handSwing, player.getItemInHand(hand), 0.0f, poseStack, buffers, packedLight);
        }
        buffers.endBatch();
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand, float swingProgress, ItemStack stack, float equippedProgress, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        boolean mainHand = hand == InteractionHand.MAIN_HAND;
        HumanoidArm arm = mainHand ? player.getMainArm() : player.getMainArm().getOpposite();
        poseStack.pushPose();
        if (stack.isEmpty()) {
            if (mainHand) {
                renderPlayerArm(poseStack, buffers, packedLight, equippedProgress, swingProgress, arm);
            }
        } else if (stack.getItem() instanceof MapItem) {
            renderMap(poseStack, buffers, packedLight, stack);
        } else {
            boolean right = arm == HumanoidArm.RIGHT;
            renderItem(player, stack, right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, !right, poseStack, buffers, packedLight);
        }
        poseStack.popPose();
    }

    private void renderPlayerArm(PoseStack poseStack, MultiBufferSource buffers, int packedLight, float equippedProgress, float swingProgress, HumanoidArm arm) {
    }

    private void renderMap(PoseStack poseStack, MultiBufferSource buffers, int packedLight, ItemStack stack) {
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (!stack.isEmpty()) {
            ItemRenderer itemRenderer = minecraft.getItemRenderer();
            itemRenderer.render(stack, displayContext, leftHand, poseStack, buffers, packedLight, OverlayTexture.NO_OVERLAY, itemRenderer.getModel(stack, entity.level(), entity, entity.getId()));
        }
    }

    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        renderItem(entity, stack, displayContext, leftHand, poseStack, buffers, packedLight);
    }
}
