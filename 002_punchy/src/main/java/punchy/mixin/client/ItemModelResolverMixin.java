/*
 * Adjusts the item render state that ItemModelResolver.updateForTopItem has just filled, but only
 * for stacks shown in a hand. If the holder is using that same item and PunchyArmRenderer asks for
 * it, every active layer gets a baseline transform that was captured with use animation
 * suppressed; if the holder is not using an item, the current transform is recorded as that
 * baseline. Baselines live in a static cache keyed by item and display context, and a copy is made
 * on both store and read. A missing baseline is built by a nested resolver call on a fresh state,
 * with a thread-local flag set so the nested call skips this mixin. The creature bucket animation
 * and, for Better Combat weapons in third person, a vanilla transform override are applied
 * afterwards.
 */
package punchy.mixin.client;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CreatureBucketAnimator;
import punchy.client.render.OutlinePackBypassCache;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.UseAnimationSuppressor;
import punchy.compat.BetterCombatCompat;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;

@Mixin(ItemModelResolver.class)
public class ItemModelResolverMixin {

    /**
     * True only while this mixin runs its own nested resolver call. The check in the
     * post-processor then returns at once, so the nested call does not recurse into baseline
     * resolution again.
     */
    private static final ThreadLocal<Boolean> PUNCHY_REENTRANT = ThreadLocal.withInitial(() -> false);
    /**
     * Keyed by Item alone, not by components, so all stacks of one item share a baseline for each
     * display context. The inner EnumMap holds one transform per context.
     */
    private static final Map<Item, EnumMap<ItemDisplayContext, ItemTransform>> BASELINE_DISPLAY_CACHE = new HashMap<>();

    /**
     * Empty stacks are never blacklisted. For a player whose context maps to a hand, the per-hand
     * rule decides. Every other owner or context falls back to the item blacklist.
     */
    private static boolean isBlacklistedForDisplay(ItemStack stack, ItemDisplayContext displayContext, ItemOwner owner) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (owner instanceof Player player) {
            InteractionHand hand = resolveInteractionHand(player, displayContext);
            if (hand == null) {
                return PunchyConfig.isItemBlacklisted(stack);
            }
            return PunchyConfig.isHandBlacklisted(player, hand);
        }
        return PunchyConfig.isItemBlacklisted(stack);
    }

    /**
     * Turns a left or right display context into the hand on that side, taking the player's main
     * arm into account. Example: a player whose main arm is LEFT in THIRD_PERSON_RIGHT_HAND gives
     * arm RIGHT, mainRight false, so OFF_HAND. Contexts that are not hand contexts, such as GUI,
     * give null.
     */
    private static InteractionHand resolveInteractionHand(Player player, ItemDisplayContext displayContext) {
        if (player == null || displayContext == null) {
            return null;
        }

        HumanoidArm arm;
        if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
            arm = HumanoidArm.RIGHT;
        } else if (displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            arm = HumanoidArm.LEFT;
        } else {
            return null;
        }

        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        }
        return mainRight ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * Runs after vanilla has filled the state, so changes made here replace the resolver's result.
     * The guards are checked in order: outline bypass, reentrancy, empty stack, blacklist, then
     * non-hand contexts. Any of them leaves the vanilla state untouched.
     */
    @Inject(method = "updateForTopItem", at = @At("RETURN"))
    private void punchy$postProcessTopItem(
            ItemStackRenderState state,
            ItemStack stack,
            ItemDisplayContext displayContext,
            Level level,
            ItemOwner owner,
            int seed,
            CallbackInfo ci
    ) {
        if (isOutlinePackBypassActive()) {
            return;
        }

        // Set during resolveNeutralizedBaselineTransform and resolveVanillaTransform, so their
        // nested resolver calls leave the fresh state exactly as the resolver built it.
        if (PUNCHY_REENTRANT.get()) {
            return;
        }

        if (stack == null || stack.isEmpty()) {
            return;
        }

        if (isBlacklistedForDisplay(stack, displayContext, owner)) {
            return;
        }

        if (!isHandDisplayContext(displayContext)) {
            return;
        }

        // Owners that are not living entities count as having no entity, so they can never take
        // the neutralize branch.
        LivingEntity entity = owner instanceof LivingEntity living ? living : null;
        if (shouldNeutralizeUseTransforms(stack, displayContext, entity)) {
            // A cache hit skips the nested resolve. A null result from the nested resolve is not
            // cached, so it is tried again on the next frame.
            ItemTransform baseline = getCachedBaselineTransform(stack, displayContext);
            if (baseline == null) {
                baseline = resolveNeutralizedBaselineTransform(stack, displayContext, level, owner, seed);
                if (baseline != null) {
                    cacheBaselineTransform(stack, displayContext, baseline);
                }
            }
            if (baseline != null) {
                applyTransformToLayers(state, baseline);
            }
        } else if (entity == null || !entity.isUsingItem()) {
            cacheCurrentBaselineTransform(stack, displayContext, state);
        }

        // resolveHand maps left contexts to OFF_HAND whatever the main arm is, unlike
        // resolveInteractionHand.
        CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext), displayContext);

        // Runs after the baseline override, so for a Better Combat weapon in third person the
        // vanilla transform overwrites any neutralized baseline.
        applyVanillaWeaponDisplay(state, stack, displayContext, entity);
    }

    private static boolean isHandDisplayContext(ItemDisplayContext displayContext) {
        return displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    /**
     * True only when the arm renderer asks for neutralization and the entity is using an item that
     * matches this stack in both item and components. Stacks that match but are not in use return
     * false.
     */
    private static boolean shouldNeutralizeUseTransforms(ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (!isHandDisplayContext(displayContext)) {
            return false;
        }
        if (!PunchyArmRenderer.shouldNeutralizeUseTransforms()) {
            return false;
        }
        if (entity != null && entity.isUsingItem()) {
            ItemStack useStack = entity.getUseItem();
            return useStack != null && !useStack.isEmpty() && ItemStack.isSameItemSameComponents(stack, useStack);
        }
        return false;
    }

    /**
     * Records a baseline only on a cache miss, so later frames do not replace it. A state whose
     * layers all lack a transform stores nothing.
     */
    private static void cacheCurrentBaselineTransform(ItemStack stack, ItemDisplayContext displayContext, ItemStackRenderState state) {
        if (getCachedBaselineTransform(stack, displayContext) != null) {
            return;
        }

        ItemTransform current = resolveLayerTransform(state);
        if (current == null) {
            return;
        }

        cacheBaselineTransform(stack, displayContext, current);
    }

    /**
     * Not static because it needs this resolver instance to call updateForTopItem. The
     * suppressor's forced flag is saved and restored in finally, so an exception in the nested
     * call cannot leave it changed.
     */
    private ItemTransform resolveNeutralizedBaselineTransform(ItemStack stack, ItemDisplayContext displayContext, Level level, ItemOwner owner, int seed) {
        if (stack == null || stack.isEmpty() || displayContext == null) {
            return null;
        }

        // A fresh state keeps the caller's state untouched. Only the first layer transform it
        // yields is used.
        ItemStackRenderState baseline = new ItemStackRenderState();
        boolean prevForced = UseAnimationSuppressor.isForced();
        PUNCHY_REENTRANT.set(true);
        UseAnimationSuppressor.force(true);
        try {
            ((ItemModelResolver) (Object) this).updateForTopItem(
                    baseline, stack, displayContext, level, owner, seed
            );
        } finally {
            UseAnimationSuppressor.force(prevForced);
            PUNCHY_REENTRANT.set(false);
        }

        return resolveLayerTransform(baseline);
    }

    /**
     * For Better Combat weapons in third-person hand contexts, replaces every active layer
     * transform with one resolved through updateForLiving while the suppressor is forced. That
     * result is cached in PunchyArmRenderer by stack and context. First-person contexts and
     * entity-less owners are left alone.
     */
    private static void applyVanillaWeaponDisplay(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        if (state == null || stack == null || stack.isEmpty()) {
            return;
        }
        if (isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }

        if (entity == null) {
            return;
        }

        if (!BetterCombatCompat.isAvailable()
                || !PunchyConfig.isBetterCombatCompatEnabled()
                || !BetterCombatCompat.isWeaponStack(stack)) {
            return;
        }

        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return;
        }

        ItemTransform vanilla = PunchyArmRenderer.getCachedVanillaThirdPersonTransform(stack, displayContext);
        if (vanilla == null) {
            vanilla = resolveVanillaTransform(stack, displayContext, entity);
            if (vanilla != null) {
                // Only non-null results are cached, so a failed resolve is retried on the next
                // call.
                PunchyArmRenderer.cacheVanillaThirdPersonTransform(stack, displayContext, vanilla);
            }
        }
        if (vanilla == null) {
            return;
        }

        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return;
        }

        // The loop is bounded by both the active count and the array length, so a count larger
        // than the array cannot index past its end.
        for (int i = 0; i < count && i < layers.length; i++) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer != null) {
                layer.setItemTransform(vanilla);
            }
        }
    }

    /**
     * Returns a copy, so callers that change the vectors of the returned transform do not change
     * the cached entry.
     */
    private static ItemTransform getCachedBaselineTransform(ItemStack stack, ItemDisplayContext context) {
        if (stack == null || stack.isEmpty() || context == null) {
            return null;
        }

        Item item = stack.getItem();
        if (item == null) return null;

        EnumMap<ItemDisplayContext, ItemTransform> perContext = BASELINE_DISPLAY_CACHE.get(item);
        if (perContext == null) {
            return null;
        }

        ItemTransform cached = perContext.get(context);
        if (cached == null) {
            return null;
        }

        return cloneTransform(cached);
    }

    private static void cacheBaselineTransform(ItemStack stack, ItemDisplayContext context, ItemTransform transform) {
        if (stack == null || stack.isEmpty() || context == null || transform == null) {
            return;
        }

        Item item = stack.getItem();
        if (item == null) return;

        // Creates the per-item EnumMap on first store, then overwrites that context's entry.
        EnumMap<ItemDisplayContext, ItemTransform> perContext = BASELINE_DISPLAY_CACHE.computeIfAbsent(
                item, k -> new EnumMap<>(ItemDisplayContext.class)
        );

        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Copies each vector into a new Vector3f. If any of rotation, translation or scale is null the
     * result is null, so such a transform is neither stored nor handed out.
     */
    private static ItemTransform cloneTransform(ItemTransform transform) {
        if (transform == null) {
            return null;
        }

        Vector3fc rotation = transform.rotation();
        Vector3fc translation = transform.translation();
        Vector3fc scale = transform.scale();
        if (rotation == null || translation == null || scale == null) {
            return null;
        }

        return new ItemTransform(
                new Vector3f(rotation),
                new Vector3f(translation),
                new Vector3f(scale)
        );
    }

    /**
     * All active layers receive the same transform instance.
     */
    private static void applyTransformToLayers(ItemStackRenderState state, ItemTransform transform) {
        if (state == null || transform == null) {
            return;
        }

        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return;
        }

        for (int i = 0; i < count && i < layers.length; i++) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer != null) {
                layer.setItemTransform(transform);
            }
        }
    }

    /**
     * Static, so it goes through the resolver from Minecraft.getInstance and uses updateForLiving
     * with the entity in place of updateForTopItem. It uses the same reentrancy flag and
     * suppressor save-and-restore as the neutralized baseline path.
     */
    private static ItemTransform resolveVanillaTransform(ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        if (stack == null || stack.isEmpty() || displayContext == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return null;
        }
        ItemModelResolver resolver = mc.getItemModelResolver();
        if (resolver == null) {
            return null;
        }

        ItemStackRenderState baseline = new ItemStackRenderState();
        boolean prevForced = UseAnimationSuppressor.isForced();
        PUNCHY_REENTRANT.set(true);
        UseAnimationSuppressor.force(true);
        try {
            resolver.updateForLiving(
                    baseline, stack, displayContext, entity
            );
        } finally {
            UseAnimationSuppressor.force(prevForced);
            PUNCHY_REENTRANT.set(false);
        }

        return resolveLayerTransform(baseline);
    }

    /**
     * Returns the first non-null transform among the active layers, read through the layer
     * accessor. It returns null when the state has no layers, has a zero count, or no layer holds
     * a transform.
     */
    private static ItemTransform resolveLayerTransform(ItemStackRenderState state) {
        if (state == null) {
            return null;
        }

        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        ItemStackRenderState.LayerRenderState[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return null;
        }

        for (int i = 0; i < count && i < layers.length; i++) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer == null) continue;
            ItemTransform transform = ((ItemStackRenderStateLayerAccessor) layer).punchy$getItemTransform();
            if (transform != null) {
                return transform;
            }
        }

        return null;
    }

    /**
     * Left contexts map to OFF_HAND and every other context, including non-hand ones, to
     * MAIN_HAND. The main arm is ignored.
     */
    private static InteractionHand resolveHand(ItemDisplayContext displayContext) {
        if (displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return InteractionHand.OFF_HAND;
        }
        return InteractionHand.MAIN_HAND;
    }

    private static boolean isOutlinePackBypassActive() {
        return OutlinePackBypassCache.isActive();
    }
}
