/*
 * Lets other code call two private rendering methods of ItemInHandRenderer by casting an instance
 * to this interface. Mixin generates each body as a direct call to the target method named in the
 * annotation.
 */
package punchy.mixin.client.accessor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls the first-person arm and map renderers of {@link ItemInHandRenderer}. */
@Mixin(ItemInHandRenderer.class)
public interface ItemInHandRendererInvoker {

    /**
     * Arguments must match the target's parameter order and types exactly; they pass through
     * unchanged.
     */
    @Invoker("renderPlayerArm")
    void punchy$renderPlayerArm(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                float equipProgress, float swingProgress, HumanoidArm arm);

    @Invoker("renderMap")
    void punchy$renderMap(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                          ItemStack stack);
}
