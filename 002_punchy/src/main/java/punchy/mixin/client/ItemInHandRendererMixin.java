/*
 * Lets the mod draw first-person arms itself by hooking the vanilla hand-and-held-item renderer.
 * At the head of renderHandsWithItems it opens a HandRenderBobContext, which the RETURN hook
 * closes. Inside that context it can undo the vanilla view bob with an inverse transform, and it
 * calls PunchyArmRenderer.renderFirstPerson. Vanilla's per-hand renderArmWithItem is then
 * cancelled, except where config or hand-equip state says vanilla should still draw that hand.
 * Around renderItem, a per-thread saved value and flag let the HEAD hook swap PunchyArmRenderer's
 * baseline use transform and the RETURN hook put it back. A parameter rewrite can also turn
 * third-person hand contexts into first-person ones.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.HandRenderBobContext;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.UseAnimationSuppressor;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;
import punchy.util.ResourceLocationCompat;

@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {

    /**
     * Baseline that was current before punchy$lockUseDisplayBaseline replaced it. It is restored
     * and removed by the RETURN hook or by clearBaselineHookState, and it is kept per thread.
     */
    private static final ThreadLocal<ItemTransform> PUNCHY_PREV_BASELINE = new ThreadLocal<>();
    /**
     * Set only when the HEAD hook actually replaced the baseline. It starts false, so a RETURN
     * without a matching replacement leaves the baseline alone.
     */
    private static final ThreadLocal<Boolean> PUNCHY_BASELINE_ACTIVE = ThreadLocal.withInitial(() -> false);

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"))
    private void punchy$renderFirstPersonModel(
        float partialTicks,
        PoseStack poseStack,
        MultiBufferSource.BufferSource nodeCollector,
        LocalPlayer player,
        int combinedLight,
        CallbackInfo ci
    ) {
        // The context is opened before the bob check reads its sample, and the RETURN hook below
        // closes it, so the arm rendering here happens inside it.
        HandRenderBobContext.begin();
        if (punchy$shouldSuppressVanillaHandBob()) {
            punchy$applyInverseVanillaBob(poseStack);
        }
        // Punchy's arms are drawn here, before the vanilla method body runs;
        // punchy$cancelVanillaArms then cancels vanilla's own drawing for each hand it takes over.
        PunchyArmRenderer.renderFirstPerson((ItemInHandRenderer) (Object) this, player, partialTicks, poseStack, nodeCollector, combinedLight);
    }

    /**
     * With require = 0 the mixin still applies if this injection point is not found, but then
     * end() is never called from here.
     */
    @Inject(method = "renderHandsWithItems", at = @At("RETURN"), require = 0)
    private void punchy$endHandRenderContext(
        float partialTicks,
        PoseStack poseStack,
        MultiBufferSource.BufferSource nodeCollector,
        LocalPlayer player,
        int combinedLight,
        CallbackInfo ci
    ) {
        HandRenderBobContext.end();
    }

    /**
     * Cancels vanilla first-person arm rendering for the local player so Punchy can draw the arms
     * itself. Hands that vanilla should still render are let through, and if such a hand is the one
     * currently using an item, the {@link UseAnimationSuppressor} state is reset.
     */
    @Inject(
        method = "renderArmWithItem",
        at = @At("HEAD"),
        cancellable = true
    )
    private void punchy$cancelVanillaArms(
        AbstractClientPlayer player,
        float partialTick,
        float pitch,
        InteractionHand hand,
        float swingProgress,
        ItemStack item,
        float equippedProgress,
        PoseStack poseStack,
        MultiBufferSource nodeCollector,
        int combinedLight,
        CallbackInfo ci
    ) {
        // Each early return below leaves ci uncancelled, so vanilla draws the arm in those cases.
        Minecraft mc = Minecraft.m_91087_();
        if (!mc.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        if (mc.f_91074_ != player) {
            return;
        }

        if (!PunchyConfig.isModEnabled()) {
            return;
        }

        // Vanilla keeps rendering this hand while it is being handed out.
        if (HandEquipStateMachine.shouldAllowVanillaHandOut(hand)) {
            // When the hand vanilla keeps drawing is also the hand in use, the
            // UseAnimationSuppressor state, its mesh start and its forced flag are all reset.
            if (punchy$isActiveUseHand(player, hand)) {
                UseAnimationSuppressor.clear();
                UseAnimationSuppressor.clearMeshStart();
                UseAnimationSuppressor.force(false);
            }
            return;
        }

        if (PunchyConfig.isHandBlacklisted(player, hand)) {
            // Blacklisted item on this hand; it is still hidden when the opposite hand holds a dual-handed item
            if (PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(mc, hand)) {
                // The blacklisted hand is hidden here instead of being handed back to vanilla.
                ci.cancel();

                return;
            }

            // This is the same suppressor reset as in the hand-out branch, for a blacklisted hand
            // that vanilla will draw.
            if (punchy$isActiveUseHand(player, hand)) {
                UseAnimationSuppressor.clear();
                UseAnimationSuppressor.clearMeshStart();
                UseAnimationSuppressor.force(false);
            }

            return;
        }

        // Every remaining case is drawn only by PunchyArmRenderer.renderFirstPerson, which was
        // called at the head of renderHandsWithItems.
        ci.cancel();
    }

    /**
     * True when the given hand holds the item the player is currently using.
     */
    private static boolean punchy$isActiveUseHand(AbstractClientPlayer player, InteractionHand hand) {
        // The null checks come first, so a missing player or hand gives false instead of throwing.
        return player != null && hand != null && player.m_6117_() && player.m_7655_() == hand;
    }

    /**
     * Returns false when the mod is off and true whenever custom walk is on. Otherwise it returns
     * true only when sprint arm swing is on and the sprint blend alpha is above 0.001, so a
     * near-zero leftover blend counts as no sprint.
     */
    private static boolean punchy$shouldSuppressVanillaHandBob() {
        if (!PunchyConfig.isModEnabled()) {
            return false;
        }

        if (PunchyConfig.enableCustomWalk()) {
            return true;
        }

        if (!PunchyConfig.enableSprintArmSwing()) {
            return false;
        }

        return MovementStateMachine.get().getSprintBlendAlpha() > 0.001f;
    }

    /**
     * Each rotation and the translation use the negated terms of the sampled walk distance and
     * bob. Example: walk 0.5 gives phase π/2, so sin is 1 and cos is 0. With bob 0.1, the first
     * angle is -|cos(1.3708)·0.1|·5 ≈ -0.099, the second is -0.3, and the translation is (-0.05,
     * 0, 0).
     */
    private static void punchy$applyInverseVanillaBob(PoseStack poseStack) {
        // Without a bob sample there is nothing to invert, so the pose is left untouched.
        if (poseStack == null || !HandRenderBobContext.hasBobSample()) {
            return;
        }

        float walk = HandRenderBobContext.getLastWalkDist();
        float bob = HandRenderBobContext.getLastBob();
        float phase = walk * (float) Math.PI;
        float sin = Mth.m_14031_(phase);
        float cos = Mth.m_14089_(phase);

        poseStack.m_252781_(Axis.f_252529_.m_252977_(-Math.abs(Mth.m_14089_(phase - 0.2f) * bob) * 5.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-(sin * bob * 3.0f)));
        poseStack.m_252880_(-(sin * bob * 0.5f), Math.abs(cos * bob), 0.0f);
    }

    @Inject(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD")
    )
    private void punchy$lockUseDisplayBaseline(
        LivingEntity entity,
        ItemStack stack,
        ItemDisplayContext displayContext,
        boolean leftHand,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int light,
        CallbackInfo ci
    ) {
        // When the compat check says to skip, any baseline left by an earlier HEAD is restored at
        // once, so it does not carry into this render.
        if (shouldSkipRenderItemHooksForInteractiveStuffCompat()) {
            clearBaselineHookState();
            return;
        }

        if (entity == null || stack == null || stack.m_41619_()) {
            return;
        }

        if (!entity.m_6117_()) {
            return;
        }

        if (PunchyConfig.isItemBlacklisted(stack)) {
            return;
        }

        ItemStack useStack = entity.m_21211_();

        // The baseline is only overridden when the stack being drawn is the same item, with the
        // same components, as the stack in use.
        if (useStack == null || useStack.m_41619_() || !ItemStackCompat.isSameItemSameComponents(stack, useStack)) {
            return;
        }

        ItemTransform baseline = PunchyArmRenderer.resolveBaselineUseTransform(stack, displayContext, entity);

        if (baseline == null) {
            return;
        }

        // The current baseline is saved so the RETURN hook can put it back. Only one saved value
        // is held per thread.
        PUNCHY_PREV_BASELINE.set(PunchyArmRenderer.getBaselineUseTransform());
        PUNCHY_BASELINE_ACTIVE.set(true);

        PunchyArmRenderer.setBaselineUseTransform(baseline);
    }

    @Inject(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("RETURN")
    )
    private void punchy$restoreUseDisplayBaseline(
        LivingEntity entity,
        ItemStack stack,
        ItemDisplayContext displayContext,
        boolean leftHand,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int light,
        CallbackInfo ci
    ) {
        // This is the same skip check as at HEAD, so a render skipped there also clears state
        // here.
        if (shouldSkipRenderItemHooksForInteractiveStuffCompat()) {
            clearBaselineHookState();
            return;
        }

        // The baseline is restored only if HEAD replaced it; otherwise the current baseline stays
        // as it is.
        if (!PUNCHY_BASELINE_ACTIVE.get()) {
            return;
        }

        PunchyArmRenderer.setBaselineUseTransform(PUNCHY_PREV_BASELINE.get());
        PUNCHY_PREV_BASELINE.remove();
        PUNCHY_BASELINE_ACTIVE.set(false);
    }

    /**
     * argsOnly makes this rewrite the displayContext parameter before renderItem uses it. The
     * entity and stack are captured only to decide whether to rewrite.
     */
    @ModifyVariable(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        argsOnly = true
    )
    private ItemDisplayContext punchy$forceVanillaDisplay(
        ItemDisplayContext displayContext,
        LivingEntity entity,
        ItemStack stack
    ) {
        if (!PunchyArmRenderer.shouldForceVanillaDisplay()) {
            return displayContext;
        }

        if (!shouldForceVanillaDisplay(displayContext, entity, stack)) {
            return displayContext;
        }

        // The hand side is kept: THIRD_PERSON_RIGHT_HAND becomes FIRST_PERSON_RIGHT_HAND, and left
        // maps to left.
        if (displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
            return ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        }

        if (displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        }

        return displayContext;
    }

    // Only third-person hand contexts are swapped, and only when the first-person transform
    // orients the item noticeably differently (up vectors diverge).
    private static boolean shouldForceVanillaDisplay(ItemDisplayContext displayContext, LivingEntity entity, ItemStack stack) {
        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return false;
        }

        if (entity == null || stack == null || stack.m_41619_()) {
            return false;
        }

        // The item currently in use keeps its third-person context, so its use pose is not
        // swapped.
        if (entity.m_6117_()) {
            ItemStack using = entity.m_21211_();

            if (using != null && !using.m_41619_() && ItemStackCompat.isSameItemSameComponents(stack, using)) {
                return false;
            }
        }

        if (stack.m_41720_() instanceof TridentItem) {
            return false;
        }

        if (PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }

        if (isResourcePackItemDefinition(stack)) {
            return false;
        }

        // INGREDIENT is passed as the default kind, so an item resolved to that default is
        // excluded by the check below.
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(
            stack,
            VanillaFirstPersonItemLayer.ToolKind.INGREDIENT
        );

        if (kind == VanillaFirstPersonItemLayer.ToolKind.INGREDIENT
            || kind == VanillaFirstPersonItemLayer.ToolKind.FOOD) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();

        if (mc == null) {
            return false;
        }

        ItemDisplayContext firstContext = displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        ItemTransform thirdTransform = PunchyArmRenderer.resolveBaselineUseTransform(stack, displayContext, entity);
        ItemTransform firstTransform = PunchyArmRenderer.resolveBaselineUseTransform(stack, firstContext, entity);

        if (thirdTransform == null || firstTransform == null) {
            return false;
        }

        Vector3f upThird = computeUpVector(thirdTransform);
        Vector3f upFirst = computeUpVector(firstTransform);

        if (upThird == null || upFirst == null) {
            return false;
        }

        // Both vectors are unit length, so dot is the cosine of the angle between them, and 0.6 is
        // about 53 degrees. Example: vectors 90 degrees apart give 0, which triggers the swap;
        // equal vectors give 1, which does not.
        float dot = upThird.dot(upFirst);

        return dot < 0.6f;
    }

    /**
     * Reads f_111755_ as X, Y and Z angles in degrees. JOML builds Rx·Ry·Rz, so the Z rotation
     * acts on the unit Y vector first. It returns null when the transform or that vector is
     * missing.
     */
    private static Vector3f computeUpVector(ItemTransform transform) {
        if (transform == null || transform.f_111755_ == null) {
            return null;
        }

        Vector3f rotation = transform.f_111755_;
        Matrix3f matrix = new Matrix3f()
            .rotateX((float) Math.toRadians(rotation.x))
            .rotateY((float) Math.toRadians(rotation.y))
            .rotateZ((float) Math.toRadians(rotation.z));
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);

        matrix.transform(up);

        // This guard keeps normalize from dividing a zero-length vector.
        if (up.lengthSquared() > 0.0f) {
            up.normalize();
        }

        return up;
    }

    /**
     * Builds a location in the item id's namespace with path items/<path>.json, for example
     * minecraft:items/stick.json. It returns true if any resource listed for that location comes
     * from a pack whose id is not "vanilla".
     */
    private static boolean isResourcePackItemDefinition(ItemStack stack) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc == null || mc.m_91098_() == null) {
            return false;
        }

        if (stack == null || stack.m_41619_()) {
            return false;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());

        if (itemId == null) {
            return false;
        }

        ResourceLocation defId = ResourceLocationCompat.fromNamespaceAndPath(
            itemId.m_135827_(),
            "items/" + itemId.m_135815_() + ".json"
        );
        List<Resource> resources = mc.m_91098_().m_213829_(defId);

        if (resources == null || resources.isEmpty()) {
            return false;
        }

        for (Resource resource : resources) {
            if (resource == null) {
                continue;
            }

            String packId = resource.m_215506_();

            // Resources with a null pack id are skipped, and so are those from the pack named
            // vanilla.
            if (packId != null && !"vanilla".equals(packId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when the compat option is on and the same options check used in
     * punchy$cancelVanillaArms passes. A null Minecraft or null options gives false.
     */
    private static boolean shouldSkipRenderItemHooksForInteractiveStuffCompat() {
        if (!PunchyConfig.isInteractiveStuffCompatEnabled()) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();

        return mc != null
            && mc.f_91066_ != null
            && mc.f_91066_.m_92176_().m_90612_();
    }

    /**
     * Runs the same three steps as the RETURN restore, but without first checking
     * PUNCHY_BASELINE_ACTIVE.
     */
    private static void clearBaselineHookState() {
        PunchyArmRenderer.setBaselineUseTransform(PUNCHY_PREV_BASELINE.get());
        PUNCHY_PREV_BASELINE.remove();
        PUNCHY_BASELINE_ACTIVE.set(false);
    }
}
