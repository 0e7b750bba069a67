/*
 * Lets outside code call a minecart renderer's submitMinecartContents method by casting the
 * renderer to this interface.
 */
package punchy.mixin.client.accessor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.AbstractMinecartRenderer;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractMinecartRenderer.class)
public interface AbstractMinecartRendererAccessor {
    /**
     * Mixin forwards the arguments unchanged and in the same order to the target method, so the
     * caller must supply render states, a pose stack, a collector and light coordinates prepared
     * as the renderer itself would.
     */
    @Invoker("submitMinecartContents")
    void punchy$submitMinecartContents(
            MinecartRenderState minecartState,
            BlockModelRenderState blockState,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int lightCoords);
}
