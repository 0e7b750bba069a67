/*
 * Drives spear animations on PunchyAnimationManager.POSE_HANDLER: charge poses while the use key
 * holds a spear, a one-shot impact cue to MovementStateMachine, and attack clips for swings. tick
 * first aborts any HandEquipStateMachine equip when a spear use or spear swing is pending, then
 * runs tickUse, checkImpact and the swing check in that order. checkImpact reads the wasUsing
 * value that tickUse has just written. The charge stage comes from elapsed use ticks, attack clips
 * can cycle through configured combo variants, and isSpearStack decides which stacks count as
 * spears.
 */
package punchy.client.state;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.HitResult;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;
import punchy.util.ResourceLocationCompat;

public class SpearStateMachine {
    /**
     * If more than this many ticks pass between custom attack hits, the combo restarts at its
     * first variant.
     */
    private static final long COMBO_RESET_TICKS = 30L;
    private static final TagKey<Item> SPEAR_TAG = TagKey.m_203882_(
            Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "spears")
    );

    /**
     * wasUsing, usingHand, activeStage and activeUseClip describe the charge pose now playing,
     * which lets playUseStage skip restarting the same clip every tick.
     */
    private boolean wasUsing;
    private InteractionHand usingHand;
    private int activeStage;
    private AnimationClip activeUseClip;
    /**
     * Set once charge time passes stage3Limit and cleared only when the use key is released, so
     * holding the key after that keeps the pose stopped.
     */
    private boolean chargeMaxed;

    /**
     * Lets checkImpact fire once per contact instead of every tick the target stays in reach.
     */
    private boolean wasHitting;
    /**
     * -1 means no combo hit has happened yet, which forces the first index to 0.
     */
    private long lastComboTick = -1L;
    private int comboIndex;
    private int lastComboSize;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) return;

        // If no spear action wants the hands, or the abort is refused, the equip keeps priority
        // and this whole tick is skipped.
        if (HandEquipStateMachine.isEquipInProgress()) {
            if (!shouldAbortEquipForAction(client)) return;
            if (!HandEquipStateMachine.abortEquipForAction(client)) return;
        }

        tickUse(client);
        checkImpact(client);

        // The swing is only peeked here. It is consumed only when it came from the hand holding
        // the spear, and otherwise stays in AttackActionTracker.
        InteractionHand swingHand = AttackActionTracker.peekHand();
        if (swingHand == null) return;
        if (PunchyAnimationManager.isHandBlacklisted(client, swingHand)) return;

        InteractionHand spearHand = resolveSpearHand(client);
        if (spearHand == null || spearHand != swingHand) return;

        // It is consumed before the clip lookup, so a spear swing with no resolvable clip is still
        // used up.
        AttackActionTracker.consumeHand();

        AnimationClip clip = resolveSpearAttackClip(client, spearHand);
        if (clip == null) return;
        playSpearAttack(client, spearHand, clip);
    }

    /**
     * Repeats the tests from tickUse and tick: true when the use key is down while using a spear
     * stack, or when a pending swing came from the hand holding a spear.
     */
    private boolean shouldAbortEquipForAction(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;
        boolean useDown = client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_();
        boolean usingItem = client.f_91074_.m_6117_();
        ItemStack usingStack = client.f_91074_.m_21211_();
        boolean usingSpear = usingItem && useDown && isSpearStack(usingStack);
        InteractionHand swingHand = AttackActionTracker.peekHand();
        InteractionHand spearHand = resolveSpearHand(client);
        boolean attacking = swingHand != null && spearHand != null && spearHand == swingHand;
        return usingSpear || attacking;
    }

    private void tickUse(Minecraft client) {
        if (client == null || client.f_91074_ == null) return;

        boolean useDown = client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_();
        boolean usingItem = client.f_91074_.m_6117_();
        ItemStack usingStack = client.f_91074_.m_21211_();
        // Releasing the use key is the only thing that clears chargeMaxed.
        if (!useDown) {
            chargeMaxed = false;
        }
        boolean usingSpear = usingItem && useDown && isSpearStack(usingStack);

        if (usingSpear) {
            InteractionHand hand = client.f_91074_.m_7655_();
            if (PunchyAnimationManager.isHandBlacklisted(client, hand)) {
                // A blacklisted hand stops any charge pose already running; wasUsing ends false,
                // so the pose starts fresh once the hand is allowed again.
                if (wasUsing) {
                    UseActionTracker.clear();
                    stopUse();
                    wasUsing = false;
                }
                return;
            }
        }

        if (chargeMaxed && useDown) {
            if (wasUsing) {
                UseActionTracker.clear();
                stopUse();
                wasUsing = false;
            }
            return;
        }

        if (usingSpear) {
            UseActionTracker.clear();
            InteractionHand hand = client.f_91074_.m_7655_();
            ChargeInfo info = resolveChargeInfo(client, usingStack);
            // Passing the stage 3 limit stops the pose and latches chargeMaxed, which the check
            // above then keeps until the key is released.
            if (info.hasLimit && info.elapsedTicks > info.stage3Limit) {
                chargeMaxed = true;
                stopUse();
                wasUsing = false;
                return;
            }
            int stage = info.stage;
            if (stage == 0) {
                stopUse();
            } else {
                playUseStage(client, usingStack, hand, stage);
            }
        } else if (wasUsing) {
            UseActionTracker.clear();
            stopUse();
        }
        // wasUsing mirrors whether a spear use got past the checks this tick; the early returns
        // above set it or leave it false instead.
        wasUsing = usingSpear;
    }

    private void checkImpact(Minecraft client) {
        // Impact counts only during a spear charge; otherwise the edge flag resets so the next
        // charge can fire again.
        if (!wasUsing || client.f_91077_ == null) {
            wasHitting = false;
            return;
        }
        boolean isHitting = false;
        if (client.f_91077_.m_6662_() == HitResult.Type.ENTITY) {
            isHitting = true;
        } else if (client.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            // A block counts only when the hit location is closer than 3.0 to m_146892_; an entity
            // hit counts at whatever range the hit result reports.
            double dist = client.f_91077_.m_82450_().m_82554_(client.f_91074_.m_146892_());
            if (dist < 3.0) {
                isHitting = true;
            }
        }
        if (isHitting && !wasHitting) {
            InteractionHand hand = client.f_91074_.m_7655_();
            // The off hand maps to the arm opposite m_5737_ and the main hand to m_5737_ itself;
            // e.g. RIGHT with OFF_HAND gives LEFT.
            HumanoidArm arm = hand == InteractionHand.OFF_HAND
                    ? (client.f_91074_.m_5737_() == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT)
                    : client.f_91074_.m_5737_();
            MovementStateMachine.get().triggerSpearImpact(arm);
        }
        wasHitting = isHitting;
    }

    private void playUseStage(Minecraft client, ItemStack stack, InteractionHand hand, int stage) {
        AnimationClip clip = resolveUseClip(client, stack, hand, stage);
        if (clip == null) return;
        // Runs every tick of charging; returning when clip, stage and hand all match keeps the
        // pose from restarting.
        if (activeUseClip == clip && activeStage == stage && usingHand == hand) return;
        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        // Inverts the global speed: ANIMATION_SPEED 2 gives 0.5. The 0.01 floor stops a zero or
        // negative setting from dividing by zero and caps the multiplier at 100.
        float speedMultiplier = 1f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false, clip.isHoldOnLastFrame());
        activeUseClip = clip;
        activeStage = stage;
        usingHand = hand;
    }

    private void stopUse() {
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        PunchyAnimationManager.clearSourceHand();
        // Clearing the tracking fields makes the next playUseStage start a fresh clip even if it
        // matches the previous one.
        activeUseClip = null;
        activeStage = 0;
        usingHand = null;
    }

    /**
     * A custom charge clip from tuning wins. Failing that, stages 1 and 2 use fixed clips and
     * stage 3 a handed lookup of use_spear_pose_3; any other stage gets null.
     */
    private AnimationClip resolveUseClip(Minecraft client, ItemStack stack, InteractionHand hand, int stage) {
        AnimationClip custom = resolveCustomSpearChargeClip(client, stack, hand, stage);
        if (custom != null) return custom;
        if (stage == 1) return PunchyAnimationManager.USE_SPEAR_POSE_1;
        if (stage == 2) return PunchyAnimationManager.USE_SPEAR_POSE_2;
        if (stage == 3) return PunchyAnimationManager.resolveHandedClip("use_spear_pose_3", client, hand);
        return null;
    }

    private AnimationClip resolveCustomSpearChargeClip(Minecraft client, ItemStack stack, InteractionHand hand, int stage) {
        if (stack == null || stack.m_41619_()) return null;
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) return null;
        // Only the first spear-charge entry is considered
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (!isSpearChargeType(entry)) continue;
            String clipName = switch (stage) {
                case 1 -> entry.stage_1;
                case 2 -> entry.stage_2;
                case 3 -> entry.stage_3;
                default -> null;
            };
            // A blank name for this stage returns null and does not look at later entries, so
            // resolveUseClip falls back to the built-in pose.
            if (clipName == null || clipName.isBlank()) return null;

            AnimationClip exact = PunchyAnimationManager.resolveCustomClip(clipName);
            // An exact custom clip name is tried before the hand-aware named lookup.
            if (exact != null) return exact;
            return PunchyAnimationManager.resolveNamedClip(clipName, client, hand);
        }
        return null;
    }

    private ChargeInfo resolveChargeInfo(Minecraft client, ItemStack stack) {
        // With no client, the default is stage 1 with no usable limit.
        if (client == null || client.f_91074_ == null) return new ChargeInfo(1, 0, Integer.MAX_VALUE, false);
        // Elapsed ticks are m_41779_ minus (m_21212_ + 1), floored at 0. E.g. 72000 and 71984 give
        // 15, which is stage 2. Values 0–9 are stage 1, 10–19 stage 2, and 20 or more stage 3.
        int useDuration = stack.m_41779_() - (client.f_91074_.m_21212_() + 1);
        int elapsed = Math.max(0, useDuration);
        int stage1Limit = 10;
        int stage2Limit = 20;
        int stage3Limit = 30;
        if (elapsed < stage1Limit) return new ChargeInfo(1, elapsed, stage3Limit, false);
        if (elapsed < stage2Limit) return new ChargeInfo(2, elapsed, stage3Limit, false);
        return new ChargeInfo(3, elapsed, stage3Limit, false);
    }

    /**
     * The order is a custom combo variant from the attack entry, then the fixed ATTACK_SPEAR_CLIP,
     * then a handed lookup of attack_spear.
     */
    private AnimationClip resolveSpearAttackClip(Minecraft client, InteractionHand hand) {
        if (client == null || client.f_91074_ == null) return null;
        ItemStack stack = client.f_91074_.m_21120_(hand);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "attack");
        AnimationClip custom = resolveCustomSpearAttackClip(stack, hand, client, entry);
        if (custom != null) return custom;
        AnimationClip clip = PunchyAnimationManager.ATTACK_SPEAR_CLIP;
        if (clip != null) return clip;
        return PunchyAnimationManager.resolveHandedClip("attack_spear", client, hand);
    }

    private AnimationClip resolveCustomSpearAttackClip(ItemStack stack, InteractionHand hand, Minecraft client, PunchyTuningConfig.CustomAnimationEntry entry) {
        if (stack == null || stack.m_41619_()) return null;
        List<String> variants = CustomAnimationResolver.resolveComboNames(entry);
        if (variants.isEmpty()) return null;
        int index = nextComboIndex(currentTick(client), variants.size());
        String clipName = variants.get(index);
        return PunchyAnimationManager.resolveNamedClip(clipName, client, hand);
    }

    /**
     * With three variants, hits at ticks 100, 110, 120 and 130 return 0, 1, 2, 0. A hit at 170
     * resets to 0 because the gap from 130 is over 30.
     */
    private int nextComboIndex(long now, int total) {
        if (total <= 1) return 0;
        // The combo also restarts when the variant list changes size, since an old index may point
        // past the new list.
        if (lastComboTick < 0L || now - lastComboTick > COMBO_RESET_TICKS || total != lastComboSize) {
            comboIndex = 0;
        }
        if (comboIndex < 0 || comboIndex >= total) {
            comboIndex = 0;
        }
        int current = comboIndex;
        comboIndex = (comboIndex + 1) % total;
        lastComboTick = now;
        lastComboSize = total;
        return current;
    }

    /**
     * Unlike charge poses, attacks always set the arm from getUseArm, with no dual_handed check,
     * and play without holding the last frame.
     */
    private void playSpearAttack(Minecraft client, InteractionHand hand, AnimationClip clip) {
        HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false);
    }

    /**
     * The main hand is checked first, so a spear in both hands counts as main hand.
     */
    private InteractionHand resolveSpearHand(Minecraft client) {
        ItemStack main = client.f_91074_.m_21205_();
        if (isSpear(main)) return InteractionHand.MAIN_HAND;
        ItemStack offhand = client.f_91074_.m_21206_();
        if (isSpear(offhand)) return InteractionHand.OFF_HAND;
        return null;
    }

    /**
     * The tests run in priority order: tridents are excluded, a spear-charge custom entry forces
     * true, and then the use animation, the spears tag, the class name and the registry id are
     * tried.
     */
    public static boolean isSpearStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_41720_() instanceof TridentItem) return false;
        if (hasCustomSpearChargeAnimation(stack)) return true;
        // Any other specific custom animation makes the stack a non-spear, even if a later test
        // would match.
        if (ToolTuning.getSpecificCustomAnimation(stack) != null) return false;
        if (stack.m_41780_() == UseAnim.SPEAR) return true;
        if (stack.m_204117_(SPEAR_TAG)) return true;
        Item item = stack.m_41720_();
        if (isSpearClass(item)) return true;
        return isSpearId(item);
    }

    private static boolean hasCustomSpearChargeAnimation(ItemStack stack) {
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) return false;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (isSpearChargeType(entry)) return true;
        }
        return false;
    }

    private static boolean isSpearChargeType(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null || entry.type == null || entry.type.isBlank()) return false;
        String normalized = entry.type.trim().toLowerCase(Locale.ROOT)
                .replace("_", "")
                .replace("-", "")
                .replace(" ", "");
        return "spearcharge".equals(normalized);
    }

    private static boolean isSpearClass(Item item) {
        if (item == null) return false;
        String name = item.getClass().getName();
        String lower = name.toLowerCase(Locale.ROOT);
        // Matches a class name containing spearitem or a .spears. package segment,
        // case-insensitively.
        return lower.contains("spearitem") || lower.contains(".spears.");
    }

    private static boolean isSpearId(Item item) {
        if (item == null) return false;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) return false;
        String path = id.m_135815_();
        if (path == null) return false;
        String lower = path.toLowerCase();
        if (!lower.contains("spear")) return false;
        // The registry path must contain spear but not spearhead or spear_head; e.g. iron_spear
        // passes and iron_spear_head is rejected.
        return !lower.contains("spearhead") && !lower.contains("spear_head");
    }

    private long currentTick(Minecraft client) {
        // Combo gaps are measured with m_46467_ from f_91073_; this is 0 when f_91073_ is absent.
        return client.f_91073_ == null ? 0L : client.f_91073_.m_46467_();
    }

    private boolean isSpear(ItemStack stack) {
        return isSpearStack(stack);
    }

    /**
     * Holds one charge reading: stage 1–3, elapsed ticks, and the stage 3 limit, which only
     * applies when hasLimit is set.
     */
    private static class ChargeInfo {
        final int stage;
        final int elapsedTicks;
        final int stage3Limit;
        final boolean hasLimit;

        private ChargeInfo(int stage, int elapsedTicks, int stage3Limit, boolean hasLimit) {
            this.stage = stage;
            this.elapsedTicks = elapsedTicks;
            this.stage3Limit = stage3Limit;
            this.hasLimit = hasLimit;
        }
    }
}
