/*
 * Wraps the item renderer's render call. The HEAD hook records the stack, display context and hand
 * side per thread. For a first-person stack matching the one in use, it swaps PunchyArmRenderer's
 * baseline use transform to the cached idle transform; otherwise it caches the model's transform
 * for that context. The RETURN hook restores the baseline and clears the recorded values. While
 * they are set, renderModelLists, hooked both by name and by its literal name m_115189_, may be
 * cancelled and replaced with CreatureBucketAnimator.renderSplit.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CreatureBucketAnimator;
import punchy.client.render.PunchyArmRenderer;
import punchy.mixin.client.accessor.ItemRendererInvoker;
import punchy.util.ItemStackCompat;

@Mixin(ItemRenderer.class)
public class ItemRendererMixin {

    /**
     * Set while renderSplit runs, so any nested renderModelLists call skips the creature-bucket
     * hook and draws normally.
     */
    private static final ThreadLocal<Boolean> PUNCHY_REENTRANT_MODEL_LISTS = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<ItemTransform> PUNCHY_PREV_BASELINE = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> PUNCHY_BASELINE_ACTIVE = ThreadLocal.withInitial(() -> false);
    /**
     * These hold the arguments of the current render call for the renderModelLists hook, which
     * does not receive the context or hand side itself.
     */
    private static final ThreadLocal<ItemStack> PUNCHY_CURRENT_STACK = new ThreadLocal<>();
    private static final ThreadLocal<ItemDisplayContext> PUNCHY_DISPLAY_CONTEXT = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> PUNCHY_LEFT_HAND = new ThreadLocal<>();

    @Inject(
        method = "render",
        at = @At("HEAD")
    )
    private void punchy$lockUseDisplayBaseline(
        ItemStack stack,
        ItemDisplayContext displayContext,
        boolean leftHand,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        int packedOverlay,
        BakedModel model,
        CallbackInfo ci
    ) {
        // These are recorded before any early return, so the renderModelLists hook sees them for
        // every stack and context.
        PUNCHY_DISPLAY_CONTEXT.set(displayContext);
        PUNCHY_LEFT_HAND.set(leftHand);
        PUNCHY_CURRENT_STACK.set(stack);

        if (stack == null || stack.m_41619_() || model == null) {
            return;
        }

        if (displayContext != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            && displayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();

        if (mc == null) {
            return;
        }

        LocalPlayer player = mc.f_91074_;

        if (player != null && player.m_6117_()) {
            ItemStack useStack = player.m_21211_();

            if (useStack != null
                && !useStack.m_41619_()
                && ItemStackCompat.isSameItemSameComponents(stack, useStack)) {
                // The idle transform cached in earlier non-use frames is preferred, so during use
                // the baseline is the transform the item had before use began. Resolving a
                // transform is only the fallback.
                ItemTransform baseline = PunchyArmRenderer.getCachedIdleTransform(stack, displayContext);

                if (baseline == null) {
                    baseline = PunchyArmRenderer.resolveBaselineUseTransform(stack, displayContext, player);
                }

                if (baseline == null) {
                    return;
                }

                PUNCHY_PREV_BASELINE.set(PunchyArmRenderer.getBaselineUseTransform());
                PUNCHY_BASELINE_ACTIVE.set(true);
                PunchyArmRenderer.setBaselineUseTransform(baseline);

                return;
            }
        }

        // When the item is not in use, the model's transform for this first-person context is
        // cached for a later use to lock onto.
        ItemTransform idle = model.m_7442_().m_269404_(displayContext);

        if (idle != null) {
            PunchyArmRenderer.cacheIdleUseTransform(stack, displayContext, idle);
        }
    }

    @Inject(
        method = "render",
        at = @At("RETURN")
    )
    private void punchy$restoreUseDisplayBaseline(
        ItemStack stack,
        ItemDisplayContext displayContext,
        boolean leftHand,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        int packedOverlay,
        BakedModel model,
        CallbackInfo ci
    ) {
        // When no baseline was replaced, only the recorded arguments are cleared.
        if (!PUNCHY_BASELINE_ACTIVE.get()) {
            PUNCHY_CURRENT_STACK.remove();
            PUNCHY_DISPLAY_CONTEXT.remove();
            PUNCHY_LEFT_HAND.remove();

            return;
        }

        PunchyArmRenderer.setBaselineUseTransform(PUNCHY_PREV_BASELINE.get());
        PUNCHY_PREV_BASELINE.remove();
        PUNCHY_BASELINE_ACTIVE.set(false);

        PUNCHY_CURRENT_STACK.remove();
        PUNCHY_DISPLAY_CONTEXT.remove();
        PUNCHY_LEFT_HAND.remove();
    }

    @Redirect(
        method = "render",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/block/model/ItemTransforms;getTransform(Lnet/minecraft/world/item/ItemDisplayContext;)Lnet/minecraft/client/renderer/block/model/ItemTransform;"
        ),
        require = 0
    )
    private ItemTransform punchy$neutralizeUseTransform(ItemTransforms transforms, ItemDisplayContext context) {
        // Calls the same method with the same argument, so the result is unchanged; require = 0
        // lets the redirect be absent.
        return transforms.m_269404_(context);
    }

    @Inject(
        method = "renderModelLists",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void punchy$renderCreatureBucketInModelLists(
        BakedModel model,
        ItemStack stack,
        int light,
        int overlay,
        PoseStack poseStack,
        VertexConsumer consumer,
        CallbackInfo ci
    ) {
        punchy$renderCreatureBucketInModelListsInternal(model, stack, light, overlay, poseStack, consumer, ci);
    }

    /**
     * remap = false targets this literal method name, and require = 0 lets either this hook or the
     * one above be missing.
     */
    @Inject(
        method = "m_115189_",
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 0
    )
    private void punchy$renderCreatureBucketInModelListsForge(
        BakedModel model,
        ItemStack stack,
        int light,
        int overlay,
        PoseStack poseStack,
        VertexConsumer consumer,
        CallbackInfo ci
    ) {
        punchy$renderCreatureBucketInModelListsInternal(model, stack, light, overlay, poseStack, consumer, ci);
    }

    private void punchy$renderCreatureBucketInModelListsInternal(
        BakedModel model,
        ItemStack stack,
        int light,
        int overlay,
        PoseStack poseStack,
        VertexConsumer consumer,
        CallbackInfo ci
    ) {
        // On a nested call the hook returns without cancelling, so vanilla draws the model lists.
        if (PUNCHY_REENTRANT_MODEL_LISTS.get()) {
            return;
        }

        ItemDisplayContext context = PUNCHY_DISPLAY_CONTEXT.get();

        if (!CreatureBucketAnimator.shouldAnimate(stack, context)) {
            return;
        }

        ci.cancel();

        // A null hand side, for example when the render HEAD hook did not run, is treated as right
        // hand.
        Boolean leftHand = PUNCHY_LEFT_HAND.get();

        PUNCHY_REENTRANT_MODEL_LISTS.set(true);

        try {
            CreatureBucketAnimator.renderSplit(
                (ItemRendererInvoker) this,
                model,
                stack,
                light,
                overlay,
                poseStack,
                consumer,
                leftHand != null && leftHand
            );
        } finally {
            // The finally block clears the flag even if renderSplit throws, so later calls are not
            // stuck on the vanilla path.
            PUNCHY_REENTRANT_MODEL_LISTS.set(false);
        }
    }

}
