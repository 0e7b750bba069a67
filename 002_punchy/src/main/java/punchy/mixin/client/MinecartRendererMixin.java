/*
 * Changes how MinecartRenderer draws cart contents, but only while MinecartInHandContext is
 * active. At the head of renderMinecartContents, it cancels the contents render when the context
 * type is EntityType.f_20470_. For block state Blocks.f_50077_ with a non-zero getTntOffset(), it
 * calls m_85836_ and then m_252880_(0, offset, 0). A thread-local flag pairs that head call with a
 * single m_85849_ call in the return injection, so the two stay balanced.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.MinecartRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.MinecartInHandContext;

/**
 * Applies minecart-in-hand adjustments while keeping suppressed renders invisible.
 */
@Mixin(MinecartRenderer.class)
public class MinecartRendererMixin {
    /**
     * Set only when the head injection applied the offset. withInitial(false) makes every thread
     * start out reading false.
     */
    @Unique
    private static final ThreadLocal<Boolean> PUNCHY_TNT_OFFSET = ThreadLocal.withInitial(() -> false);

    @Inject(method = "renderMinecartContents", at = @At("HEAD"), cancellable = true)
    private void punchy$offsetTntHead(AbstractMinecart cart,
                                      float partialTicks,
                                      BlockState blockState,
                                      PoseStack matrices,
                                      MultiBufferSource buffer,
                                      int light,
                                      CallbackInfo ci) {
        if (!MinecartInHandContext.isActive()) {
            return;
        }

        // Cancelling at the head skips the original body, so the return injection is not reached
        // on this path and the flag stays false.
        if (MinecartInHandContext.getType() == EntityType.f_20470_) {
            ci.cancel();
            return;
        }

        // A null state or any other block leaves rendering untouched and the flag unset.
        if (blockState == null || blockState.m_60734_() != Blocks.f_50077_) {
            return;
        }

        float offset = MinecartInHandContext.getTntOffset();
        // A zero offset skips m_85836_, so no matching m_85849_ is needed at return.
        if (offset == 0f) {
            return;
        }

        matrices.m_85836_();
        matrices.m_252880_(0.0F, offset, 0.0F);
        PUNCHY_TNT_OFFSET.set(true);
    }

    @Inject(method = "renderMinecartContents", at = @At("RETURN"))
    private void punchy$offsetTntTail(AbstractMinecart cart,
                                      float partialTicks,
                                      BlockState blockState,
                                      PoseStack matrices,
                                      MultiBufferSource buffer,
                                      int light,
                                      CallbackInfo ci) {
        // When the head did nothing, the flag is false and m_85849_ is skipped.
        if (!PUNCHY_TNT_OFFSET.get()) {
            return;
        }
        // The flag is reset so that the next render on this thread starts out false.
        PUNCHY_TNT_OFFSET.set(false);
        matrices.m_85849_();
    }
}
