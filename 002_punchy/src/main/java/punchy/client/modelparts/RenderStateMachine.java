package punchy.client.modelparts;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.render.CustomItemModelRenderer;

/**
 * Coordinates the per-hand render of a resource-pack item model by delegating
 * to {@link CustomItemModelRenderer}.
 *
 * Stateless.
 */
final class RenderStateMachine {

    /**
     * Per-hand render hook. Returns true if this stack was rendered through a
     * resource-pack model; false means the caller should fall back to vanilla.
     *
     * See CustomItemModelRenderer.tryRender for the full state semantics.
     */
    boolean tryRenderItem(ItemStack stack,
                          LocalPlayer player,
                          HumanoidArm arm,
                          PoseStack poseStack,
                          MultiBufferSource buffer,
                          int packedLight,
                          float partialTicks,
                          boolean applyDisplay) {
        return CustomItemModelRenderer.tryRender(stack, player, arm, poseStack, buffer, packedLight, partialTicks, applyDisplay);
    }
}
