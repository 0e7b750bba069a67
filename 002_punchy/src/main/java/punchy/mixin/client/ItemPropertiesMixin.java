/*
 * Replaces the values that ItemProperties hands out for bow, crossbow, fishing-rod and shield use
 * properties so that the first-person animations from PunchyAnimationManager and
 * UseAnimationSuppressor control them. The getProperty return injections swap the returned
 * ItemPropertyFunction for the six listed paths with a lambda that routes through
 * handleUseProperty and the compute helpers. The HEAD injections on the named lambda targets
 * instead return 0 or a recomputed progress in place of the stock value. Both routes share
 * shouldSuppress, which can put UseAnimationSuppressor into its suppressed state, and
 * resolveRemainingTicks, which reads the release start recorded there. When the local player's
 * m_6117_ is false, the pull, charge, duration and blink overrides clear the recorded starts.
 */
package punchy.mixin.client;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;

@Mixin(ItemProperties.class)
public class ItemPropertiesMixin {
    /**
     * Resolved once when the class loads. When no field is found this stays null, getFishingHook
     * then returns null, and computeFishingRodCast reports 0 for every player.
     */
    private static final Field PUNCHY_FISHING_FIELD = resolveFishingField();
    /**
     * Only paths in this set are wrapped. The check uses the ResourceLocation's path alone, so the
     * namespace plays no part.
     */
    private static final Set<String> WRAPPED_USE_PROPERTIES =
        Set.of("pull", "pulling", "charged", "firework", "cast", "blocking");

    /**
     * With require = 0 the mixin still applies when this target is absent. The m_117829_ injection
     * below covers the other method name, and both hand off to the same internal method.
     */
    @Inject(method = "getProperty", at = @At("RETURN"), cancellable = true, require = 0)
    private static void punchy$wrapUseProperties(Item item, ResourceLocation id, CallbackInfoReturnable<ItemPropertyFunction> cir) {
        punchy$wrapUsePropertiesInternal(item, id, cir);
    }

    @Inject(method = "m_117829_", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void punchy$wrapUsePropertiesForge(Item item, ResourceLocation id, CallbackInfoReturnable<ItemPropertyFunction> cir) {
        punchy$wrapUsePropertiesInternal(item, id, cir);
    }

    private static void punchy$wrapUsePropertiesInternal(Item item, ResourceLocation id, CallbackInfoReturnable<ItemPropertyFunction> cir) {
        // The stock function is captured so that every fallback in handleUseProperty can delegate
        // to it. When it is null nothing is wrapped.
        ItemPropertyFunction original = cir.getReturnValue();
        if (original == null || item == null || id == null) {
            return;
        }
        String path = id.m_135815_();
        if (path == null || !WRAPPED_USE_PROPERTIES.contains(path)) {
            return;
        }
        // Bows, crossbows and fishing rods get any of the six paths wrapped, while shields get
        // only "blocking". Any other pairing keeps the stock function; for example, a shield asked
        // for "pull" is returned unchanged.
        if (!(item instanceof BowItem) && !(item instanceof CrossbowItem) && !(item instanceof FishingRodItem)) {
            if (!("blocking".equals(path) && item instanceof ShieldItem)) {
                return;
            }
        }
        // The path is captured here, but the lambda re-runs the whole decision on every
        // evaluation, so it follows live player and suppressor state.
        ItemPropertyFunction wrapped = (stack, level, entity, seed) -> handleUseProperty(path, original, stack, level, entity, seed);
        cir.setReturnValue(wrapped);
    }

    /**
     * Each compute helper returns null to mean it has no opinion, and the stock function then
     * decides. Blacklisted stacks bypass every override below.
     */
    private static float handleUseProperty(String path, ItemPropertyFunction original, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        if (original == null) {
            return 0.0f;
        }
        if (stack != null && !stack.m_41619_() && PunchyConfig.isItemBlacklisted(stack)) {
            return original.m_141951_(stack, level, entity, seed);
        }
        if ("pull".equals(path)) {
            if (stack != null && stack.m_41720_() instanceof BowItem) {
                Float value = computeBowPull(stack, level, entity);
                return value != null ? value : original.m_141951_(stack, level, entity, seed);
            }
            if (stack != null && stack.m_41720_() instanceof CrossbowItem) {
                Float value = computeCrossbowPull(stack, level, entity);
                return value != null ? value : original.m_141951_(stack, level, entity, seed);
            }
        }
        // Bows and crossbows share computePulling, which compares items only, not components.
        if ("pulling".equals(path) && stack != null
            && (stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem)) {
            Float value = computePulling(stack, entity);
            return value != null ? value : original.m_141951_(stack, level, entity, seed);
        }
        // A positive stock value always wins, so the hook check can only lift a zero reading to 1
        // and never lowers one.
        if ("cast".equals(path) && stack != null && stack.m_41720_() instanceof FishingRodItem) {
            float orig = original.m_141951_(stack, level, entity, seed);
            if (orig > 0.0f) {
                return orig;
            }
            Float value = computeFishingRodCast(stack, entity);
            return value != null ? value : orig;
        }
        if ("blocking".equals(path) && stack != null && stack.m_41720_() instanceof ShieldItem) {
            Float value = computeBlocking(stack, entity);
            return value != null ? value : original.m_141951_(stack, level, entity, seed);
        }
        return original.m_141951_(stack, level, entity, seed);
    }

    /**
     * Only ever yields 0 or null. It forces 0 for the local first-person player while the
     * suppressor is suppressed or forced and the used stack matches by item and components; every
     * other case defers to the stock function.
     */
    private static Float computeBlocking(ItemStack stack, LivingEntity entity) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof ShieldItem)) {
            return null;
        }
        if (!(entity instanceof Player player)) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null
            || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON || mc.f_91074_ != player) {
            return null;
        }
        if (!player.m_6117_()) {
            return null;
        }
        ItemStack useStack = player.m_21211_();
        if (useStack == null || useStack.m_41619_() || !ItemStackCompat.isSameItemSameComponents(useStack, stack)) {
            return null;
        }
        if (UseAnimationSuppressor.isSuppressed() || UseAnimationSuppressor.isForced()) {
            return 0.0f;
        }
        return null;
    }

    /**
     * Players get 0 with no hook, 1 when a hook exists and either hand holds a stack matching by
     * item and components, and 0 otherwise. Non-players return null so the stock function decides.
     */
    private static Float computeFishingRodCast(ItemStack stack, LivingEntity entity) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof FishingRodItem)) {
            return null;
        }
        if (entity instanceof Player player) {
            FishingHook hook = getFishingHook(player);
            if (hook == null) {
                return 0.0f;
            }
            ItemStack main = player.m_21205_();
            if (!main.m_41619_() && ItemStackCompat.isSameItemSameComponents(main, stack)) {
                return 1.0f;
            }
            ItemStack off = player.m_21206_();
            if (!off.m_41619_() && ItemStackCompat.isSameItemSameComponents(off, stack)) {
                return 1.0f;
            }
            return 0.0f;
        }
        return null;
    }

    private static FishingHook getFishingHook(Player player) {
        if (player == null || PUNCHY_FISHING_FIELD == null) {
            return null;
        }
        // Any failure, including a failed get or cast, is treated as no hook.
        try {
            return (FishingHook) PUNCHY_FISHING_FIELD.get(player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Tries the mapped name, then the SRG name, then any field typed FishingHook.
    private static Field resolveFishingField() {
        try {
            Field field = Player.class.getDeclaredField("fishing");
            field.setAccessible(true);
            return field;
        } catch (Throwable ignored) {
        }
        try {
            Field field = Player.class.getDeclaredField("f_36083_");
            field.setAccessible(true);
            return field;
        } catch (Throwable ignored) {
        }
        try {
            // The fallback scan returns the first declared field whose type is exactly
            // FishingHook. A field declared with a subtype would not match.
            for (Field field : Player.class.getDeclaredFields()) {
                if (field == null) {
                    continue;
                }
                if (field.getType() == FishingHook.class) {
                    field.setAccessible(true);
                    return field;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Reads 1 only when the entity's m_6117_ holds and its m_21211_ stack has the same item;
     * suppression or a mismatch reads 0. Unlike the pull helpers, non-players also get a value
     * here, and the null level is fine because shouldSuppress never reads it.
     */
    private static Float computePulling(ItemStack stack, LivingEntity entity) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        if (entity == null) {
            return 0.0f;
        }
        if (shouldSuppress(stack, null, entity)) {
            return 0.0f;
        }
        if (!entity.m_6117_()) {
            return 0.0f;
        }
        ItemStack useStack = entity.m_21211_();
        if (useStack == null || useStack.m_41619_() || useStack.m_41720_() != stack.m_41720_()) {
            return 0.0f;
        }
        return 1.0f;
    }

    private static Float computeBowPull(ItemStack stack, ClientLevel level, LivingEntity entity) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof BowItem)) {
            return null;
        }
        if (entity == null) {
            return 0.0f;
        }
        if (shouldSuppress(stack, level, entity)) {
            return 0.0f;
        }
        // Non-players return null, so the stock function handles them.
        if (!(entity instanceof Player player)) {
            return null;
        }
        if (!player.m_6117_()) {
            if (isLocalPlayer(player)) {
                UseAnimationSuppressor.clearReleaseStart();
                UseAnimationSuppressor.clearMeshStart();
            }
            return 0.0f;
        }
        if (!matchesUseStackLoose(player, stack)) {
            return 0.0f;
        }
        if (!isLocalPlayer(player)) {
            // For other players the pull is m_41779_ minus m_21212_, divided by 20. For example,
            // 100 minus 90 gives 10, which reads 0.5.
            return (stack.m_41779_() - player.m_21212_()) / 20.0f;
        }
        int remaining = resolveRemainingTicks(player, level);
        int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks();
        long startTick = UseAnimationSuppressor.getReleaseStartTick();
        int elapsed;
        // When a release start is recorded, the pull counts from that point instead of from when
        // the use began. For example, startRemaining 50 and remaining 40 give elapsed 10, which
        // reads 0.5. With no record, the count falls back to m_41779_ minus remaining.
        if (startTick >= 0 && startRemaining >= 0) {
            elapsed = Math.max(0, startRemaining - remaining);
        } else {
            elapsed = stack.m_41779_() - remaining;
        }
        return elapsed / 20.0f;
    }

    private static Float computeCrossbowPull(ItemStack stack, ClientLevel level, LivingEntity entity) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof CrossbowItem)) {
            return null;
        }
        if (entity == null) {
            return 0.0f;
        }
        // When CrossbowItem.m_40932_ holds for the stack, the pull reads 0 before suppression or
        // any use checks run.
        if (CrossbowItem.m_40932_(stack)) {
            return 0.0f;
        }
        if (shouldSuppress(stack, level, entity)) {
            return 0.0f;
        }
        if (!(entity instanceof Player player)) {
            return null;
        }
        if (!player.m_6117_()) {
            if (isLocalPlayer(player)) {
                UseAnimationSuppressor.clearReleaseStart();
                UseAnimationSuppressor.clearMeshStart();
            }
            return 0.0f;
        }
        if (!matchesUseStackLoose(player, stack)) {
            return 0.0f;
        }
        // A duration of zero or less reads 0, which also guards the divisions below.
        int chargeDuration = CrossbowItem.m_40939_(stack);
        if (chargeDuration <= 0) {
            return 0.0f;
        }
        if (!isLocalPlayer(player)) {
            return (stack.m_41779_() - player.m_21212_()) / (float) chargeDuration;
        }
        int remaining = resolveRemainingTicks(player, level);
        int totalUse = stack.m_41779_();
        // endRemaining is the remaining value at which the fallback formula reaches 1. The two
        // windows below map their own start down to endRemaining onto 0..1. For example, totalUse
        // 100 and chargeDuration 25 give endRemaining 75; with a mesh start of 95 and remaining
        // 85, window is 20 and shownElapsed is 10, so progress is 0.5.
        int endRemaining = Math.max(0, totalUse - chargeDuration);
        int meshStartRemaining = UseAnimationSuppressor.getMeshStartRemainingTicks();
        // The mesh start takes priority over the release start. Each is used only when it lies
        // between endRemaining and totalUse.
        if (meshStartRemaining >= 0 && meshStartRemaining <= totalUse && meshStartRemaining >= endRemaining) {
            // The minimum of 1 avoids a division by zero when the start equals endRemaining. The
            // clamps keep the result within 0..1, unlike the unclamped fallback at the end.
            int window = Math.max(1, meshStartRemaining - endRemaining);
            int shownElapsed = Math.max(0, meshStartRemaining - remaining);
            float progress = (float) shownElapsed / (float) window;
            if (progress < 0.0f) {
                progress = 0.0f;
            }
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            return progress;
        }
        int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks();
        long startTick = UseAnimationSuppressor.getReleaseStartTick();
        if (startTick >= 0 && startRemaining >= 0 && startRemaining <= totalUse && startRemaining >= endRemaining) {
            int window = Math.max(1, startRemaining - endRemaining);
            int shownElapsed = Math.max(0, startRemaining - remaining);
            float progress = (float) shownElapsed / (float) window;
            if (progress < 0.0f) {
                progress = 0.0f;
            }
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            return progress;
        }
        // This fallback is not clamped and goes above 1 once remaining drops below endRemaining.
        int elapsed = totalUse - remaining;
        return elapsed / (float) chargeDuration;
    }

    /**
     * The five suppressUseState injections share one body. A blacklisted stack for the local
     * first-person player passes straight through; otherwise suppression forces 0 and cancels the
     * stock lambda.
     */
    @Inject(method = "method_43611", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState0(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
        }
    }

    @Inject(method = "method_27880", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState1(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
        }
    }

    @Inject(method = "method_27882", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState2(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
        }
    }

    @Inject(method = "method_27887", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState3(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
        }
    }

    @Inject(method = "method_27889", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState4(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
        }
    }

    /**
     * Mirrors the local branch of computeCrossbowPull, but matches the use stack strictly by item
     * and components. Non-local players, or a mismatched stack, keep the stock value.
     */
    @Inject(method = "method_27888", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$overrideCrossbowCharge(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
            return;
        }
        if (!(entity instanceof Player player) || !isLocalPlayer(player)) {
            return;
        }
        // Both the release and mesh starts are cleared, so a later use does not reuse stale
        // windows.
        if (!player.m_6117_()) {
            UseAnimationSuppressor.clearReleaseStart();
            UseAnimationSuppressor.clearMeshStart();
            return;
        }
        if (!matchesUseStack(player, stack)) {
            return;
        }
        if (CrossbowItem.m_40932_(stack)) {
            cir.setReturnValue(0.0f);
            return;
        }
        int chargeDuration = CrossbowItem.m_40939_(stack);
        if (chargeDuration <= 0) {
            cir.setReturnValue(0.0f);
            return;
        }
        int remaining = resolveRemainingTicks(player, level);
        int totalUse = stack.m_41779_();
        int endRemaining = Math.max(0, totalUse - chargeDuration);
        int meshStartRemaining = UseAnimationSuppressor.getMeshStartRemainingTicks();
        if (meshStartRemaining >= 0 && meshStartRemaining <= totalUse && meshStartRemaining >= endRemaining) {
            int window = Math.max(1, meshStartRemaining - endRemaining);
            int shownElapsed = Math.max(0, meshStartRemaining - remaining);
            float progress = (float) shownElapsed / (float) window;
            if (progress < 0.0f) {
                progress = 0.0f;
            }
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            cir.setReturnValue(progress);
            return;
        }
        int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks();
        long startTick = UseAnimationSuppressor.getReleaseStartTick();
        if (startTick >= 0 && startRemaining >= 0 && startRemaining <= totalUse && startRemaining >= endRemaining) {
            int window = Math.max(1, startRemaining - endRemaining);
            int shownElapsed = Math.max(0, startRemaining - remaining);
            float progress = (float) shownElapsed / (float) window;
            if (progress < 0.0f) {
                progress = 0.0f;
            }
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            cir.setReturnValue(progress);
            return;
        }
        int elapsed = totalUse - remaining;
        cir.setReturnValue(elapsed / (float) chargeDuration);
    }

    /**
     * Reports elapsed divided by 20. For example, m_41779_ 100 and remaining 80 give 20, which
     * reads 1.0. Only the release start is cleared here, not the mesh start.
     */
    @Inject(method = "method_27890", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$overrideUseDuration(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
            return;
        }
        if (!(entity instanceof Player player) || !isLocalPlayer(player)) {
            return;
        }
        if (!player.m_6117_()) {
            UseAnimationSuppressor.clearReleaseStart();
            return;
        }
        if (!matchesUseStack(player, stack)) {
            return;
        }
        int remaining = resolveRemainingTicks(player, level);
        int elapsed = stack.m_41779_() - remaining;
        cir.setReturnValue(elapsed / 20.0f);
    }

    @Inject(method = "method_49351", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$overrideUseBlink(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(stack, level, entity)) {
            cir.setReturnValue(0.0f);
            return;
        }
        if (!(entity instanceof Player player) || !isLocalPlayer(player)) {
            return;
        }
        if (!player.m_6117_()) {
            UseAnimationSuppressor.clearReleaseStart();
            return;
        }
        if (!matchesUseStack(player, stack)) {
            return;
        }
        int remaining = resolveRemainingTicks(player, level);
        // Gives a sawtooth that falls from 0.9 to 0 and repeats every 10 remaining ticks. For
        // example, remaining 37 reads 0.7.
        cir.setReturnValue((remaining % 10) / 10.0f);
    }

    /**
     * True only for the local first-person player who is using a stack of the same item that is
     * not preserved, and only while gated, suppressed or forced. It can call
     * UseAnimationSuppressor.suppress(), so evaluating a property changes shared state.
     */
    private static boolean shouldSuppress(ItemStack stack, ClientLevel level, LivingEntity entity) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (isUsingBlacklistedItem(entity)) {
            return false;
        }
        if (!(entity instanceof Player player)) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null
            || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON || mc.f_91074_ != player) {
            return false;
        }
        if (!player.m_6117_()) {
            return false;
        }
        if (!matchesUseStackLoose(player, stack)) {
            return false;
        }
        // Items other than bows, crossbows, shields and tridents keep their stock values unless
        // the suppressor is forced.
        if (shouldPreserveUseProperties(stack)) {
            return false;
        }
        // Start suppressing when the hand's use clip drives the mesh animation itself.
        if (UseAnimationSuppressor.getReleaseStartTick() < 0 && !UseAnimationSuppressor.isSuppressed()) {
            InteractionHand hand = player.m_7655_();
            if (stack.m_41720_() instanceof BowItem) {
                AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_bow", mc, hand);
                if (clip != null && (clip.hasEffectAny("start_mesh_animation")
                    || clip.hasEffectAny("loadstart") || clip.hasEffectAny("load_start"))) {
                    UseAnimationSuppressor.suppress();
                }
            } else if (stack.m_41720_() instanceof CrossbowItem && !CrossbowItem.m_40932_(stack)) {
                AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_crossbow", mc, hand);
                if (clip != null && (clip.hasEffectAny("start_mesh_animation")
                    || clip.hasEffectAny("loadstart") || clip.hasEffectAny("load_start")
                    || clip.hasEffectAny("suppress_mesh_animation"))) {
                    UseAnimationSuppressor.suppress();
                }
            }
        }
        // A gate keeps suppression in effect even when the suppressor is neither suppressed nor
        // forced.
        boolean gated = shouldGateUseDuration(entity) || shouldGateCrossbowCharge(stack, entity);
        if (!gated && !UseAnimationSuppressor.isSuppressed() && !UseAnimationSuppressor.isForced()) {
            return false;
        }
        return true;
    }

    private static boolean shouldPreserveUseProperties(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        // Shields and tridents return false here, so suppression may still apply to them.
        if (stack.m_41720_() instanceof ShieldItem || stack.m_41720_() instanceof TridentItem) {
            return false;
        }
        if (UseAnimationSuppressor.isForced()) {
            return false;
        }
        return !(stack.m_41720_() instanceof BowItem) && !(stack.m_41720_() instanceof CrossbowItem);
    }

    // True while the playing use_bow clip has not yet reached its mesh-start effect.
    private static boolean shouldGateUseDuration(LivingEntity entity) {
        if (isUsingBlacklistedItem(entity)) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null
            || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return false;
        }
        if (!(entity instanceof Player player) || mc.f_91074_ != player) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (!PunchyAnimationManager.isClipNamed(clip, "use_bow")) {
            return false;
        }
        boolean hasTrigger = clip.hasEffectAny("start_mesh_animation")
            || clip.hasEffectAny("loadstart") || clip.hasEffectAny("load_start");
        if (!hasTrigger) {
            return false;
        }
        // A trigger active at the current clip time means the mesh start has been reached and the
        // gate opens. Before that, the bow properties read 0.
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        boolean started = clip.isEffectActive("start_mesh_animation", time)
            || clip.isEffectActive("loadstart", time)
            || clip.isEffectActive("load_start", time);
        return !started;
    }

    private static boolean shouldGateCrossbowCharge(ItemStack stack, LivingEntity entity) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (!(stack.m_41720_() instanceof CrossbowItem)) {
            return false;
        }
        if (CrossbowItem.m_40932_(stack)) {
            return false;
        }
        // Gates an uncharged crossbow only while suppression is on and no release start has been
        // recorded yet.
        return UseAnimationSuppressor.isSuppressed() && UseAnimationSuppressor.getReleaseStartTick() < 0;
    }

    /**
     * This is the strict match, by item and components. matchesUseStackLoose below compares item
     * identity only, so differing components still count as a match there.
     */
    private static boolean matchesUseStack(Player player, ItemStack stack) {
        if (player == null || stack == null || stack.m_41619_()) {
            return false;
        }
        ItemStack useStack = player.m_21211_();
        if (useStack == null || useStack.m_41619_()) {
            return false;
        }
        return ItemStackCompat.isSameItemSameComponents(useStack, stack);
    }

    private static boolean matchesUseStackLoose(Player player, ItemStack stack) {
        if (player == null || stack == null || stack.m_41619_()) {
            return false;
        }
        ItemStack useStack = player.m_21211_();
        if (useStack == null || useStack.m_41619_()) {
            return false;
        }
        return useStack.m_41720_() == stack.m_41720_();
    }

    /**
     * True only for a blacklisted stack held by the local first-person player, which makes the
     * injections return early and keep stock values. Other viewpoints and players continue to the
     * suppression checks.
     */
    private static boolean shouldSkipBlacklist(ItemStack stack, LivingEntity entity) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (!(entity instanceof Player player)) {
            return false;
        }
        if (!PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null
            || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return false;
        }
        return mc.f_91074_ == player;
    }

    /**
     * Checks the stack currently in use rather than the stack being rendered, so a blacklisted
     * item in use disables suppression for every rendered stack.
     */
    private static boolean isUsingBlacklistedItem(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        if (!player.m_6117_()) {
            return false;
        }
        ItemStack useStack = player.m_21211_();
        return PunchyConfig.isItemBlacklisted(useStack);
    }

    private static boolean isLocalPlayer(Player player) {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && player != null && mc.f_91074_ == player;
    }

    // Uses the recorded release start when present, otherwise the player's own remaining use ticks.
    private static int resolveRemainingTicks(Player player, ClientLevel level) {
        if (player == null) {
            return 0;
        }
        long start = UseAnimationSuppressor.getReleaseStartTick();
        if (start >= 0 && level != null) {
            // The clamp at 0 covers a level time earlier than the recorded start. For example, a
            // start at time 1000 with startRemaining 60, read at 1015, returns 45; the result
            // never goes below 0.
            long elapsed = Math.max(0L, level.m_46467_() - start);
            int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks();
            if (startRemaining >= 0) {
                return Math.max(0, startRemaining - (int) elapsed);
            }
        }
        // Used when no release start is recorded or the level is null.
        return player.m_21212_();
    }
}
