/*
 * Each tick, decides whether the local player counts as falling. If so, it marks both hands with
 * the persistent "falling" type and loops a configured falling clip on the shared pose handler; if
 * not, it clears those marks and stops the clip it started. tick combines the onGround and inWater
 * flags, vertical velocity, the player's f_19789_ value and a downward ray-cast distance.
 * distanceToGround and resolveTriggerFallBlocks produce the threshold that
 * resolveBestEntryForFalling uses to pick a config entry, trying the main-hand stack before the
 * off-hand one. activeClip, activeEntry and fallingStartNanos persist across ticks so stopIfActive
 * only stops its own clip and the speed boost ramps from the first falling tick.
 */
package punchy.client.state;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public class FallingStateMachine {
    private static final float MIN_FALL_DISTANCE_BLOCKS = 0.5f;
    private static final float FALLING_ENTRY_EPSILON = 0.0001f;
    private static final double FALLING_GROUND_DISTANCE_TRIGGER = 2.0;
    private static final double GROUND_SCAN_DEPTH = 12.0;
    private static final double EARLY_TRIGGER_FALL_VELOCITY = -0.04;
    private static final float FALLING_SPEED_START_BOOST = 15.0f;
    private static final float FALLING_SPEED_END_BOOST = 8.0f;
    private static final long FALLING_SPEED_RAMP_NANOS = 1_000_000_000L;
    /**
     * Static, so it is shared by every instance and read through getActiveType. tick sets it to
     * "falling" as soon as falling is detected, even when no clip is then found, and stopIfActive
     * resets it to null.
     */
    private static String activeType;
    private AnimationClip activeClip;
    private PunchyTuningConfig.CustomAnimationEntry activeEntry;
    /**
     * -1 means the boost ramp has not started; resolveFallingSpeedBoost stamps it on its first
     * call and stopIfActive resets it.
     */
    private long fallingStartNanos = -1L;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        // During an equip the hand markers are cleared, but stopIfActive is not called, so
        // activeClip and the ramp start survive until falling ends.
        if (HandEquipStateMachine.isEquipInProgress()) {
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "falling");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "falling");
            return;
        }
        boolean onGround = client.f_91074_.m_20096_();
        boolean inWater = client.f_91074_.m_20069_() || client.f_91074_.m_5842_();
        LocalPlayer player = client.f_91074_;
        double deltaY = player.m_20184_().f_82480_;
        // Counts as descending when velocity points down or f_19789_ is already positive.
        boolean descending = deltaY < 0.0 || player.f_19789_ > 0.0f;
        // Either threshold is enough: a tick with deltaY of -0.08 qualifies before f_19789_
        // reaches 0.5.
        boolean largeFall = (client.f_91074_.f_19789_ >= MIN_FALL_DISTANCE_BLOCKS)
                || deltaY <= EARLY_TRIGGER_FALL_VELOCITY;
        double groundDistance = distanceToGround(player);
        float triggerFallBlocks = resolveTriggerFallBlocks(player, groundDistance);
        // distanceToGround returns -1 when no ray hits within 12 blocks, so this is false over a
        // void and falling then depends on descending && largeFall alone.
        boolean twoBlocksAboveGround = groundDistance >= FALLING_GROUND_DISTANCE_TRIGGER;
        boolean falling = !onGround && !inWater && (twoBlocksAboveGround || (descending && largeFall));
        // Leaving the falling state clears both markers, stops the clip this machine started and
        // resets the speed ramp.
        if (!falling) {
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "falling");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "falling");
            stopIfActive();
            return;
        }
        ItemAnimationManager.setPersistentType(InteractionHand.MAIN_HAND, "falling", Boolean.TRUE, true);
        ItemAnimationManager.setPersistentType(InteractionHand.OFF_HAND, "falling", Boolean.TRUE, true);
        activeType = "falling";

        String desiredType = "falling";
        ClipSelection selection = resolveCustomClip(client, desiredType, triggerFallBlocks);
        // With no clip available, any clip started earlier is stopped, but the hand markers set
        // above stay in place.
        if (selection.clip == null) {
            if (activeClip != null) {
                stopIfActive();
            }
            return;
        }
        AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        boolean playing = PunchyAnimationManager.POSE_HANDLER.isPlaying();
        // A playing clip whose name contains "attack" or "critical" takes precedence, and the
        // falling clip waits for a later tick.
        if (playing && isAttackLikeClip(current)) {
            return;
        }
        // stopIfActive only stops the handler if the foreign clip happens to be activeClip, so
        // playing and current are read again afterwards.
        if (playing && current != selection.clip) {
            stopIfActive();
            playing = PunchyAnimationManager.POSE_HANDLER.isPlaying();
            current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        }
        // Recomputed every tick and pushed to an already-playing clip below, so the falling boost
        // keeps ramping while the loop runs.
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(selection.clip) * resolveFallingSpeedBoost();
        if (current == selection.clip && playing) {
            PunchyAnimationManager.POSE_HANDLER.setSpeedMultiplier(speedMultiplier);
            return;
        }
        HumanoidArm arm = selection.hand == null
                ? null
                : PunchyAnimationManager.getUseArm(client, selection.hand);
        // A clip with the dual_handed effect drops the arm restriction even though a hand was
        // selected.
        if (selection.clip.isEffectActive("dual_handed", 0.0f)) {
            arm = null;
        }
        CustomAnimationResolver.applyLoopSpeed(selection.entry);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(true);
        // The falling loop starts at full pose with no blend-in.
        boolean skipBlendIn = true;
        PunchyAnimationManager.POSE_HANDLER.play(selection.clip, speedMultiplier, skipBlendIn, false);
        // Recorded so stopIfActive can recognise this clip later, and so the activeClip check at
        // the no-clip branch knows something was started.
        activeClip = selection.clip;
        activeEntry = selection.entry;
        activeType = desiredType;
    }

    /**
     * Touches the pose handler only when its current clip is the one this machine started. In that
     * case it turns looping off, optionally zeroes the blend-out when the entry asks to skip it,
     * and then stops. The tracking fields and ramp are cleared in every case.
     */
    private void stopIfActive() {
        if (activeClip != null) {
            AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
            if (current == activeClip) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                if (CustomAnimationResolver.shouldSkipBlendOut(activeEntry)) {
                    PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
                }
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            }
        }
        activeClip = null;
        activeType = null;
        activeEntry = null;
        fallingStartNanos = -1L;
    }

    public static String getActiveType() {
        return activeType;
    }

    /**
     * Main hand wins. The off hand is consulted only when the main-hand stack yields no clip, and
     * the hand that matched is returned for the arm choice.
     */
    private ClipSelection resolveCustomClip(Minecraft client, String type, float triggerFallBlocks) {
        if (client == null || client.f_91074_ == null) {
            return new ClipSelection(null, null, null);
        }
        ItemStack main = client.f_91074_.m_21205_();
        ClipSelection selection = resolveFromStack(client, main, InteractionHand.MAIN_HAND, type, triggerFallBlocks);
        if (selection.clip != null) {
            return selection;
        }
        ItemStack off = client.f_91074_.m_21206_();
        return resolveFromStack(client, off, InteractionHand.OFF_HAND, type, triggerFallBlocks);
    }

    /**
     * entry may be null when no entry qualifies; resolveNamedOrTypeFallback is still called with
     * it, so a type fallback clip can still be returned.
     */
    private ClipSelection resolveFromStack(Minecraft client, ItemStack stack, InteractionHand hand, String type, float triggerFallBlocks) {
        if (stack == null) {
            return new ClipSelection(null, null, null);
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveBestEntryForFalling(stack, type, triggerFallBlocks);
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type, entry, client, hand);
        if (lookup.clip() == null) {
            return new ClipSelection(null, null, null);
        }
        return new ClipSelection(lookup.clip(), hand, entry);
    }

    // Picks the entry with the highest min_blocks that the current fall still reaches.
    private PunchyTuningConfig.CustomAnimationEntry resolveBestEntryForFalling(ItemStack stack, String type, float triggerFallBlocks) {
        List<PunchyTuningConfig.CustomAnimationEntry> entries = CustomAnimationResolver.findEntries(stack, type);
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry best = null;
        // Starts below 0 so the first qualifying entry is taken even when its min_blocks is 0.
        float bestMinBlocks = -1.0f;
        for (PunchyTuningConfig.CustomAnimationEntry candidate : entries) {
            if (candidate == null) {
                continue;
            }
            float minBlocks = resolveMinBlocks(candidate);
            // The epsilon absorbs float error at the boundary. With triggerFallBlocks 3.0 and
            // entries at min_blocks 0, 2 and 5, the 5 is skipped and the 2 wins. Ties keep the
            // earlier entry because the comparison below is strict.
            if (triggerFallBlocks + FALLING_ENTRY_EPSILON < minBlocks) {
                continue;
            }
            if (best == null || minBlocks > bestMinBlocks) {
                best = candidate;
                bestMinBlocks = minBlocks;
            }
        }
        return best;
    }

    /**
     * A missing or negative min_blocks becomes 0, so such an entry qualifies for any fall.
     */
    private static float resolveMinBlocks(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null || entry.min_blocks == null) {
            return 0.0f;
        }
        return Math.max(0.0f, entry.min_blocks.floatValue());
    }

    /**
     * Adds the f_19789_ value already accumulated to the remaining drop, both floored at 0. For
     * example, 1.5 plus a ground distance of 4.0 gives 5.5, while a -1 "no ground" result adds
     * nothing.
     */
    private static float resolveTriggerFallBlocks(LocalPlayer player, double groundDistance) {
        if (player == null) {
            return 0.0f;
        }
        float current = (float) Math.max(0.0, player.f_19789_);
        float distanceToGround = (float) Math.max(0.0, groundDistance);
        return current + distanceToGround;
    }

    // Casts rays down from the box center and four inset corners; returns the largest hit distance, or -1 if none hit.
    private static double distanceToGround(LocalPlayer player) {
        if (player == null || player.m_9236_() == null) {
            return -1.0;
        }
        AABB box = player.m_20191_();
        // Rays start 0.01 above the bottom of the box.
        double feetY = box.f_82289_ + 0.01;
        // The inset is 35% of the box width with a floor of 0.01; a 0.6-wide box gives 0.21,
        // putting the corner rays 0.09 from the centre line.
        double insetX = Math.max(0.01, (box.f_82291_ - box.f_82288_) * 0.35);
        double insetZ = Math.max(0.01, (box.f_82293_ - box.f_82290_) * 0.35);
        double centerX = (box.f_82288_ + box.f_82291_) * 0.5;
        double centerZ = (box.f_82290_ + box.f_82293_) * 0.5;
        double[] xs = new double[]{
                centerX,
                box.f_82288_ + insetX,
                box.f_82291_ - insetX,
                box.f_82288_ + insetX,
                box.f_82291_ - insetX
        };
        double[] zs = new double[]{
                centerZ,
                box.f_82290_ + insetZ,
                box.f_82290_ + insetZ,
                box.f_82293_ - insetZ,
                box.f_82293_ - insetZ
        };
        double best = -1.0;
        for (int i = 0; i < xs.length; i++) {
            Vec3 start = new Vec3(xs[i], feetY, zs[i]);
            // Each ray is 12 blocks long, so nothing deeper is seen. COLLIDER shapes stop it and
            // fluids are ignored.
            Vec3 end = start.m_82492_(0.0, GROUND_SCAN_DEPTH, 0.0);
            BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    player));
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                continue;
            }
            // Keeping the largest distance means a player half over a ledge is measured to the
            // lower floor, not the edge they overhang.
            double distance = Math.max(0.0, start.f_82480_ - hit.m_82450_().f_82480_);
            if (distance > best) {
                best = distance;
            }
        }
        return best;
    }

    private float resolveFallingSpeedBoost() {
        // The first call returns the full start boost of 15 and stamps the start time; later calls
        // measure elapsed time from it.
        long now = System.nanoTime();
        if (fallingStartNanos < 0L) {
            fallingStartNanos = now;
            return FALLING_SPEED_START_BOOST;
        }
        long elapsed = Math.max(0L, now - fallingStartNanos);
        // t is elapsed time as a fraction of one second, capped at 1: 0.25 s gives 0.25, and
        // anything past 1 s stays at 1. Both boosts go with t to Mth.m_14179_.
        float t = Math.min(1.0f, (float) elapsed / (float) FALLING_SPEED_RAMP_NANOS);
        return Mth.m_14179_(t, FALLING_SPEED_START_BOOST, FALLING_SPEED_END_BOOST);
    }

    private record ClipSelection(AnimationClip clip, InteractionHand hand, PunchyTuningConfig.CustomAnimationEntry entry) {
    }

    /**
     * Matches case-insensitively on "attack" or "critical" anywhere in the trimmed name. A null
     * clip, null name or blank name is not attack-like.
     */
    private static boolean isAttackLikeClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        if (name == null || name.isBlank()) {
            return false;
        }
        String normalized = name.trim().toLowerCase(Locale.ROOT);
        return normalized.contains("attack") || normalized.contains("critical");
    }
}
