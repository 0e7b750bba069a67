/*
 * Exposes ItemRenderer's quad renderer through a Mixin invoker, so code can draw a baked item
 * model's quads for a stack with a given light, overlay, pose and vertex consumer.
 */
package punchy.mixin.client.accessor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls {@link ItemRenderer}'s quad renderer of a baked item model. */
@Mixin(ItemRenderer.class)
public interface ItemRendererInvoker {

    /**
     * Mixin supplies the body, which calls renderModelLists with these arguments; callers reach it
     * by casting an ItemRenderer to this interface.
     */
    @Invoker("renderModelLists")
    void punchy$renderModelLists(BakedModel model, ItemStack stack, int light, int overlay, PoseStack poseStack,
                                 VertexConsumer consumer);
}
