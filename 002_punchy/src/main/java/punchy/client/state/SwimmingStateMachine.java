/*
 * Runs water-related overlay animations on the shared SWIM_HANDLER slot: swimming, walk-on-water,
 * falling toward water, and a dry-out clip after leaving water, rain or mud. tick is called once
 * per client tick and reads the player's water state and movement input. It then works through a
 * fixed order: mud wash, rain wetness, the falling check, dry-out, and finally the swim or
 * walk-on-water overlay; the mud and dry-out steps can end the tick early. The was* fields record
 * which clip this class started, so it stops only its own clips. It also skips the arm used by the
 * POSE_HANDLER animation and turns SweatStateMachine wetness on and off.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import punchy.client.PunchyClient;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemAnimationManager;
import punchy.config.PunchyConfig;

/**
 * Swimming overlay + fall-in-water + dry-out animations:
 *  - SWIM_HANDLER (dedicated handler)
 *  - Arm swap rule: use opposite arm of main animation
 *  - While submerged and moving: play swim overlay
 *  - While in shallow water on the ground: play walk-on-water overlay
 *  - Falling animation only triggers while airborne and actually falling toward water
 */
public class SwimmingStateMachine {

    // Minimum height above the water to start playing the falling animation
    private static final int MIN_FALL_HEIGHT_BLOCKS = 5;
    /**
     * findWaterDistanceBelow checks the start row plus up to this many rows below it, so 65
     * positions in all.
     */
    private static final int MAX_WATER_SCAN_BLOCKS = 64;
    // Require standing in water for this many ticks before playing dry-out
    private static final int DRY_OUT_MIN_WATER_TICKS = 80;
    // Require being in rain for this many ticks before becoming wet
    private static final int RAIN_WET_MIN_TICKS = 20;

    // Blend-in duration for walk-on-water (slower ease-in)
    private static final float WALK_ON_WATER_BLEND_IN_SECONDS = 0.42f;
    /**
     * Applied only when the falling clip starts fresh, through setBlendInDurationNext just before
     * play.
     */
    private static final float FALLING_IN_WATER_BLEND_IN_SECONDS = 0.64f;

    // Blend-out for walk-on-water (slower ease-out)
    private static final float WALK_ON_WATER_BLEND_OUT_SECONDS = 0.48f;
    /**
     * Passed to setBlendOutSlowNext right before the walk-on-water stop; the handler decides what
     * the value means.
     */
    private static final float WALK_ON_WATER_BLEND_OUT_SLOW = 1.35f;

    /**
     * The was* flags mark clips this class started on SWIM_HANDLER. Each stop helper runs only
     * when its flag is set, and the flag is cleared right after, so a stop is not repeated on
     * later ticks.
     */
    private boolean wasSwimming;
    private boolean wasFallingInWater;
    private boolean wasWalkingOnWater;
    /**
     * Reset each tick right after the main-arm suppression step. Only handleFallingInWater sets
     * it, when it stops the falling clip, so the swim and walk-on-water branches don't start a new
     * clip on the same tick that the falling clip blends out.
     */
    private boolean suppressSwimThisTick;
    /**
     * Arm used by the last single-arm swim play. It is null after walk-on-water, a dual-handed
     * play or any stop, which sends the next swim through the first-play arm release in
     * playOverlay.
     */
    private HumanoidArm lastSwimArm;
    /**
     * Arm of the POSE_HANDLER animation that was skip-requested, kept so the skip can be cleared
     * once that animation stops.
     */
    private HumanoidArm suppressedMainArm;
    private boolean wasDryingOut;
    private int dryOutCooldownTicks;
    /**
     * Set by handleMudWash after a mud dry-out ends. The next playOverlay call then blends from
     * the current pose instead of starting cold, and clears the flag.
     */
    private boolean blendNextWaterOverlay;
    private boolean wasTouchingWater;
    /**
     * Set when the player leaves water after a full DRY_OUT_MIN_WATER_TICKS of contact. It stays
     * set until the player is grounded or on a solid block and the dry-out can play.
     */
    private boolean pendingDryOut;
    /**
     * Consecutive ticks touching water, reset to 0 on the first dry tick. When the dry-out option
     * is off or the clip exists, it stops growing at DRY_OUT_MIN_WATER_TICKS.
     */
    private int waterContactTicks;
    private boolean wasRaining;
    /**
     * Consecutive rain ticks, capped at RAIN_WET_MIN_TICKS and reset on every dry tick.
     */
    private int rainContactTicks;
    private boolean pendingDryOutFromRain;
    /**
     * Countdown started after a long enough rain ends; when it reaches zero it sets
     * pendingDryOutFromRain.
     */
    private int rainStopDelayTicks;

    /**
     * Entry point, meant to run once per tick so the tick counters and the was* transitions stay
     * accurate. A null client or player does nothing.
     */
    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) return;
        // When the option is off, any water clip still on the handler is stopped and every flag is
        // reset, so turning it back on starts from a clean state.
        if (!PunchyConfig.enableSwimAnimation()) {
            stopAllSwimOverlays();
            return;
        }
        // Runs first so the main animation's arm is already skipped before any clip below picks an
        // arm.
        suppressSwimArmForMainAnimation();
        suppressSwimThisTick = false;

        boolean submerged = client.f_91074_.m_5842_();
        boolean inWater = client.f_91074_.m_20069_();
        boolean anyWater = inWater || submerged;
        boolean onGround = client.f_91074_.m_20096_();

        boolean forward = client.f_91066_ != null && client.f_91066_.f_92085_.m_90857_();
        boolean left = client.f_91066_ != null && client.f_91066_.f_92086_.m_90857_();
        boolean right = client.f_91066_ != null && client.f_91066_.f_92088_.m_90857_();
        // A non-zero strafe value replaces the left/right key states. For example, strafe 0.98
        // gives left=true and right=false even while the right key is held.
        float strafe = client.f_91074_.f_20900_; // -1..1 (right negative)
        if (java.lang.Math.abs(strafe) > 0.001f) {
            left = strafe > 0.0f;
            right = strafe < 0.0f;
        }

        // Vertical-only movement does not count, so a player drifting in water without input gets
        // no swim cycle.
        boolean moving = forward || left || right;
        boolean touchingWater = isTouchingWater(client);
        boolean raining = isRainingOnPlayer(client);

        boolean deepWater = submerged && isDeepWaterForSwim(client);

        // Washing mud takes priority. When handleMudWash returns true, rain, falling, dry-out and
        // the overlays are all skipped this tick, and only wasTouchingWater is updated.
        if (MudStateMachine.hasMud() && anyWater) {
            if (handleMudWash(client, anyWater, PunchyClient.MUD_STATE)) {
                wasTouchingWater = touchingWater;
                return;
            }
        }

        // Rain runs before dry-out because it may set pendingDryOutFromRain, which handleDryOut
        // uses on this same tick.
        handleRainWet(client, raining);
        handleFallingInWater(client, inWater, onGround);

        // True only on the tick the dry-out clip starts; the overlays are skipped then so they
        // don't replace it on the handler.
        if (handleDryOut(client, touchingWater, onGround)) {
            wasTouchingWater = touchingWater;
            wasRaining = raining;
            return;
        }

        // Both clips share one handler, so walk-on-water is stopped before the swim clip can take
        // over.
        if (submerged) {
            if (wasWalkingOnWater) { stopWalkOnWater(); wasWalkingOnWater = false; lastSwimArm = null; }

            // An idle submerged player gets no frozen pose, unlike walk-on-water; the swim clip is
            // simply stopped.
            if (!moving) {
                if (wasSwimming) { stopSwim(); wasSwimming = false; lastSwimArm = null; }
                return;
            }

            if (suppressSwimThisTick) return;

            // Swim speed comes from the clip-specific multiplier
            if (playOverlay(PunchyAnimationManager.SWIMING_CLIP, forward, left, right, false)) {
                wasSwimming = true;
            }
            return;
        }

        // Reached only when not submerged, so any swim left over from the last tick is ended here.
        if (wasSwimming) { stopSwim(); wasSwimming = false; lastSwimArm = null; }

        // Player is in water but NOT submerged => walking on water (surface water)
        if (inWater && !submerged) {
            if (suppressSwimThisTick) return;
            // Shallow means water at the player's block but not at the block below it; deeper
            // surface water gets no overlay.
            if (!isShallowWater(client)) {
                if (wasWalkingOnWater) { stopWalkOnWater(); wasWalkingOnWater = false; lastSwimArm = null; }
                return;
            }
            if (!onGround) {
                if (wasWalkingOnWater) { stopWalkOnWater(); wasWalkingOnWater = false; lastSwimArm = null; }
                return;
            }
            if (!PunchyConfig.enableWalkOnWaterAnimation()) {
                if (wasWalkingOnWater) { stopWalkOnWater(); wasWalkingOnWater = false; lastSwimArm = null; }
                return;
            }
            // An early exit when both arms block walk-on-water. playOverlay repeats this check
            // together with the swim suppression.
            boolean walkLeftSuppressed = BedrockItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.LEFT)
                    || ItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.LEFT);
            boolean walkRightSuppressed = BedrockItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.RIGHT)
                    || ItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.RIGHT);
            if (walkLeftSuppressed && walkRightSuppressed) {
                if (wasWalkingOnWater) { stopWalkOnWater(); wasWalkingOnWater = false; lastSwimArm = null; }
                return;
            }
            // Walk on water: freeze at start while idle
            if (playOverlay(PunchyAnimationManager.WALK_ON_WATER_CLIP, forward, left, right, !moving)) {
                wasWalkingOnWater = true;
            }
            wasTouchingWater = touchingWater;
            wasRaining = raining;
            return;
        }

        // Player is NOT in water at all, stop walk-on-water overlay if it was playing
        if (wasWalkingOnWater) { stopWalkOnWater(); wasWalkingOnWater = false; lastSwimArm = null; }
    }

    // ---------- Core overlay play ----------

    private boolean playOverlay(AnimationClip clip, boolean forward, boolean left, boolean right, boolean freezeAtStart) {
        if (clip == null) return false;

        // Ensure simple swim-cycle only (no dynamic_loop / ping-pong)
        PunchyAnimationManager.SWIM_HANDLER.setLoopSpeedParams(1.0f, 0.0f);

        HumanoidArm mainArm = resolveMainArm();

        boolean isWalkOnWater = (clip == PunchyAnimationManager.WALK_ON_WATER_CLIP);

        // Both arms may animate for walk-on-water, when moving forward, or when both strafe inputs
        // are active.
        boolean allowDual = isWalkOnWater
                || forward
                || (left && right);

        boolean leftSuppressed = BedrockItemAnimationManager.isSwimSuppressed(HumanoidArm.LEFT)
                || ItemAnimationManager.isSwimSuppressed(HumanoidArm.LEFT);
        boolean rightSuppressed = BedrockItemAnimationManager.isSwimSuppressed(HumanoidArm.RIGHT)
                || ItemAnimationManager.isSwimSuppressed(HumanoidArm.RIGHT);
        // Walk-on-water counts its own per-arm suppression on top of the swim suppression. In both
        // branches, one blocked arm forces single-arm play and two blocked arms cancel it.
        if (isWalkOnWater) {
            leftSuppressed = leftSuppressed
                    || BedrockItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.LEFT)
                    || ItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.LEFT);
            rightSuppressed = rightSuppressed
                    || BedrockItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.RIGHT)
                    || ItemAnimationManager.isWalkOnWaterSuppressed(HumanoidArm.RIGHT);
            if (leftSuppressed && rightSuppressed) {
                return false;
            }
            if (leftSuppressed || rightSuppressed) {
                allowDual = false;
            }
        } else {
            if (leftSuppressed && rightSuppressed) return false;
            if (leftSuppressed || rightSuppressed) {
                allowDual = false;
            }
        }

        // Dual-handed data is ignored when dual play is not allowed or when the main animation
        // holds an arm.
        PunchyAnimationManager.SWIM_HANDLER.setIgnoreDualHanded(!allowDual || mainArm != null);

        // A dual-handed main animation with no single arm leaves no free arm. Any running overlay
        // is stopped without clearing, and nothing plays.
        if (mainArm == null && isMainDualHanded()) {
            if (wasSwimming) { stopSwimWithoutClear(); wasSwimming = false; lastSwimArm = null; }
            if (wasWalkingOnWater) { stopWalkOnWaterWithoutClear(); wasWalkingOnWater = false; lastSwimArm = null; }
            return false;
        }

        // The dual_handed effect is sampled at the current playback time when this clip is already
        // running, otherwise at time 0, so a fresh clip is checked from its start.
        float effectTime = 0.0f;
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == clip) {
            effectTime = PunchyAnimationManager.SWIM_HANDLER.getCurrentTime();
        }
        boolean dualHanded = allowDual && clip.isEffectActive("dual_handed", effectTime);

        HumanoidArm arm;
        // With a main arm, the overlay takes the opposite arm. If that arm is suppressed and the
        // other is not, it moves to the other; if both are suppressed, it gives up. For example,
        // main RIGHT gives LEFT, and with LEFT suppressed it becomes RIGHT.
        if (mainArm != null) {
            dualHanded = false;
            arm = opposite(mainArm);
            if (arm == HumanoidArm.LEFT && leftSuppressed && !rightSuppressed) {
                arm = HumanoidArm.RIGHT;
            } else if (arm == HumanoidArm.RIGHT && rightSuppressed && !leftSuppressed) {
                arm = HumanoidArm.LEFT;
            } else if ((arm == HumanoidArm.LEFT && leftSuppressed) || (arm == HumanoidArm.RIGHT && rightSuppressed)) {
                return false;
            }
        } else {
            // A single arm is picked only for a non-dual swim. mainArm is always null in this
            // branch, so resolveSwimArm decides from the input alone.
            arm = (!dualHanded && !isWalkOnWater) ? resolveSwimArm(forward, left, right, mainArm) : null;
            // When exactly one arm is suppressed, a dual or walk-on-water play drops to the other
            // arm.
            if (arm == null && (leftSuppressed ^ rightSuppressed)) {
                arm = leftSuppressed ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            }

            // On the first single-arm play, the opposite arm is released. On a side switch, such
            // as LEFT to RIGHT, the previously used arm is released, so it doesn't keep a stale
            // swim pose.
            if (!dualHanded && !isWalkOnWater) {
                if (lastSwimArm == null && arm != null) {
                    HumanoidArm clearArm = opposite(arm);
                    if (clearArm == mainArm) {
                        PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(clearArm);
                    } else {
                        PunchyAnimationManager.SWIM_HANDLER.requestClearArm(clearArm);
                    }
                } else if (lastSwimArm != null && arm != null && lastSwimArm != arm) {
                    if (lastSwimArm == mainArm) {
                        PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(lastSwimArm);
                    } else {
                        PunchyAnimationManager.SWIM_HANDLER.requestClearArm(lastSwimArm);
                    }
                }
            }
        }

        // With no arm (dual play), suppressed arms are skipped one by one. With a chosen arm that
        // is suppressed, play falls back to the other arm or fails.
        if (arm == null) {
            if (leftSuppressed && rightSuppressed) return false;
            if (leftSuppressed) PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(HumanoidArm.LEFT);
            if (rightSuppressed) PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(HumanoidArm.RIGHT);
        } else if (arm == HumanoidArm.LEFT && leftSuppressed) {
            if (rightSuppressed) return false;
            arm = HumanoidArm.RIGHT;
        } else if (arm == HumanoidArm.RIGHT && rightSuppressed) {
            if (leftSuppressed) return false;
            arm = HumanoidArm.LEFT;
        }

        // Walk-on-water uses a slower blend-in.
        if (isWalkOnWater) {
            PunchyAnimationManager.SWIM_HANDLER.setBlendInDurationNext(WALK_ON_WATER_BLEND_IN_SECONDS);
        }

        // Walk-on-water never records an arm, so a later swim goes through the first-play release
        // path.
        lastSwimArm = isWalkOnWater ? null : arm;
        PunchyAnimationManager.SWIM_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.SWIM_HANDLER.setLooping(true);
        PunchyAnimationManager.SWIM_HANDLER.setFrozen(freezeAtStart);

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);

        // A pending post-mud blend wins first. An idle handler starts the clip plainly; a
        // different running clip is blended from its current pose. If the same clip is running, it
        // is left alone.
        if (blendNextWaterOverlay && PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            PunchyAnimationManager.SWIM_HANDLER.playWithBlendFromCurrentDynamic(clip, speedMultiplier, false);
            blendNextWaterOverlay = false;
        } else if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
        } else if (PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            PunchyAnimationManager.SWIM_HANDLER.playWithBlendFromCurrentDynamic(clip, speedMultiplier, false);
        }

        return true;
    }

    // ---------- Falling In Water ----------

    private void handleFallingInWater(Minecraft client, boolean inWater, boolean onGround) {
        AnimationClip clip = PunchyAnimationManager.FALLING_IN_WATER_CLIP;
        if (clip == null) {
            wasFallingInWater = false;
            return;
        }

        // The main animation wins. A running falling clip is stopped without clearing and not
        // restarted while the main animation plays.
        if (isMainAnimationActive()) {
            if (wasFallingInWater) {
                stopFallingInWaterWithoutClear();
                wasFallingInWater = false;
                lastSwimArm = null;
            }
            return;
        }

        // Once started, the clip keeps running until one end condition holds; the start conditions
        // are not checked again.
        if (wasFallingInWater) {
            if (inWater || onGround || !isActuallyFallingTowardWater(client)) {
                stopFallingInWater();
                suppressSwimThisTick = true;
                wasFallingInWater = false;
                lastSwimArm = null;
            }
            return;
        }

        // The water-distance scan runs only while not yet in water and only when the fall checks
        // pass.
        if (inWater) return;

        if (!shouldStartFallingInWater(client)) return;

        // Another clip already on the handler, such as a swim or dry-out, is not interrupted by a
        // fall.
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            return;
        }

        PunchyAnimationManager.SWIM_HANDLER.setActiveArm(null);
        PunchyAnimationManager.SWIM_HANDLER.setLooping(true);

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);

        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                || PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            PunchyAnimationManager.SWIM_HANDLER.setBlendInDurationNext(FALLING_IN_WATER_BLEND_IN_SECONDS);
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
        }

        wasFallingInWater = true;
    }

    /**
     * Like the other stop helpers, it does nothing while a non-looping dry-out is running, so
     * leaving the fall never cuts the dry-out short.
     */
    private void stopFallingInWater() {
        if (isDryOutActive()) return;
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    /**
     * Same guard, but uses stopWithoutClear; used when the main animation takes over.
     */
    private void stopFallingInWaterWithoutClear() {
        if (isDryOutActive()) return;
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    // ---------- Dry Out ----------

    private boolean handleDryOut(Minecraft client, boolean touchingWater, boolean onGround) {
        AnimationClip clip = PunchyAnimationManager.DRY_OUT_CLIP;

        // With the option off, wetness is still tracked for SweatStateMachine, but nothing plays
        // and both pending flags are dropped.
        if (!PunchyConfig.enableDryOutAnimation()) {
            if (wasDryingOut) {
                stopDryOutWithoutClear();
                wasDryingOut = false;
            }
            if (touchingWater) {
                waterContactTicks = Math.min(DRY_OUT_MIN_WATER_TICKS, waterContactTicks + 1);
                if (waterContactTicks >= DRY_OUT_MIN_WATER_TICKS) {
                    SweatStateMachine.startWet(true);
                }
            } else {
                waterContactTicks = 0;
                // Wetness ends only after any rain delay has run out and no rain is falling on the
                // player.
                if (rainStopDelayTicks <= 0 && !isRainingOnPlayer(client)) {
                    SweatStateMachine.stopWet();
                }
            }
            wasTouchingWater = touchingWater;
            pendingDryOut = false;
            pendingDryOutFromRain = false;
            return false;
        }

        // Without a clip, only contact tracking continues and nothing plays.
        if (clip == null) {
            wasDryingOut = false;
            wasTouchingWater = touchingWater;
            waterContactTicks = touchingWater ? waterContactTicks + 1 : 0;
            return false;
        }

        // The count from before this tick is kept, because the reset below would otherwise hide
        // how long the player had been in water on the tick they leave.
        int previousWaterTicks = waterContactTicks;
        if (touchingWater) {
            waterContactTicks = Math.min(DRY_OUT_MIN_WATER_TICKS, waterContactTicks + 1);
        } else {
            waterContactTicks = 0;
        }
        boolean leftWaterThisTick = wasTouchingWater && !touchingWater;
        wasTouchingWater = touchingWater;

        if (touchingWater) {
            pendingDryOut = false;
            if (waterContactTicks >= DRY_OUT_MIN_WATER_TICKS) {
                SweatStateMachine.startWet(true);
            }
        } else if (leftWaterThisTick && previousWaterTicks >= DRY_OUT_MIN_WATER_TICKS) {
            pendingDryOut = true;
        } else if (leftWaterThisTick) {
            pendingDryOut = false;
            SweatStateMachine.stopWet();
        }

        // The main animation cancels a running dry-out and its wetness. Pending flags survive, so
        // the dry-out can still play after the main animation ends if the player is grounded.
        if (isMainAnimationActive()) {
            if (wasDryingOut) {
                stopDryOutWithoutClear();
                wasDryingOut = false;
                SweatStateMachine.stopWet();
            }
            return false;
        }

        // Either the player's own ground state or a solid block below is enough, so the clip can
        // play at once on a ledge.
        if ((pendingDryOut || pendingDryOutFromRain) && (onGround || isStandingOnSolid(client))) {
            boolean leftSuppressed = BedrockItemAnimationManager.isRainDryOutSuppressed(HumanoidArm.LEFT)
                    || ItemAnimationManager.isRainDryOutSuppressed(HumanoidArm.LEFT);
            boolean rightSuppressed = BedrockItemAnimationManager.isRainDryOutSuppressed(HumanoidArm.RIGHT)
                    || ItemAnimationManager.isRainDryOutSuppressed(HumanoidArm.RIGHT);
            // If both arms block the dry-out, the pending request is dropped instead of retried
            // every tick.
            if (leftSuppressed && rightSuppressed) {
                pendingDryOut = false;
                pendingDryOutFromRain = false;
                return false;
            }
            // Any swim, walk-on-water or other clip is cleared from the handler first, because the
            // dry-out needs it alone.
            if (wasSwimming) { stopSwimWithoutClear(); wasSwimming = false; lastSwimArm = null; }
            if (wasWalkingOnWater) { stopWalkOnWaterWithoutClear(); wasWalkingOnWater = false; lastSwimArm = null; }
            if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                    && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
                PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
            }
            PunchyAnimationManager.SWIM_HANDLER.setActiveArm(null);
            // When exactly one arm is suppressed, that arm is skipped for this play only.
            if (leftSuppressed ^ rightSuppressed) {
                HumanoidArm skipArm = leftSuppressed ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
                PunchyAnimationManager.SWIM_HANDLER.setForcedSkipArmForNextPlay(skipArm);
            } else if (leftSuppressed) {
                PunchyAnimationManager.SWIM_HANDLER.setForcedSkipArmForNextPlay(HumanoidArm.LEFT);
            } else if (rightSuppressed) {
                PunchyAnimationManager.SWIM_HANDLER.setForcedSkipArmForNextPlay(HumanoidArm.RIGHT);
            }
            // Non-looping, so the clip ends by itself. isDryOutActive also relies on this to tell
            // a dry-out apart from a looping clip.
            PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
            PunchyAnimationManager.SWIM_HANDLER.setFrozen(false);

            float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
            spawnDryOutSplash(client);
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
            SweatStateMachine.startWet(false);
            wasDryingOut = true;
            pendingDryOut = false;
            pendingDryOutFromRain = false;
            return true;
        }

        // Once the clip has finished, the drying state ends and wetness is turned off.
        if (wasDryingOut && !isDryOutPlaying()) {
            wasDryingOut = false;
            SweatStateMachine.stopWet();
        }
        return false;
    }

    /**
     * Rain lasting at least RAIN_WET_MIN_TICKS makes the player wet and, after it stops, requests
     * a dry-out. For example, 25 rain ticks cap the count at 20. The first dry tick sets the delay
     * to 30 and counts it down to 29 on that same tick, so pendingDryOutFromRain is set on the
     * 30th dry tick. Shorter rain ends wetness at once unless a dry-out is running.
     */
    private void handleRainWet(Minecraft client, boolean raining) {
        if (!raining) {
            if (wasRaining) {
                if (rainContactTicks >= RAIN_WET_MIN_TICKS) {
                    rainStopDelayTicks = 30;
                } else {
                    pendingDryOutFromRain = false;
                    rainStopDelayTicks = 0;
                    if (!isDryOutPlaying() && !wasDryingOut) {
                        SweatStateMachine.stopWet();
                    }
                }
            }
            if (rainStopDelayTicks > 0) {
                rainStopDelayTicks--;
                if (rainStopDelayTicks == 0) {
                    pendingDryOutFromRain = true;
                }
            }
            rainContactTicks = 0;
            wasRaining = false;
            return;
        }

        // Rain that comes back during the delay cancels both the countdown and any pending
        // dry-out.
        rainStopDelayTicks = 0;
        pendingDryOutFromRain = false;

        wasRaining = true;
        rainContactTicks = Math.min(RAIN_WET_MIN_TICKS, rainContactTicks + 1);
        if (rainContactTicks >= RAIN_WET_MIN_TICKS) {
            SweatStateMachine.startWet(true);
        }
    }

    /**
     * Both the level-wide check and the check at the player's block position must pass.
     */
    private boolean isRainingOnPlayer(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;
        Level level = client.f_91074_.m_9236_();
        if (level == null || !level.m_46471_()) return false;
        BlockPos pos = client.f_91074_.m_20183_();
        return level.m_46758_(pos);
    }

    /**
     * Plays the dry-out clip while a muddy player is in water and mudState reports it is waiting
     * for one. It returns true while that clip plays or on the tick it starts, which ends tick
     * early.
     */
    private boolean handleMudWash(Minecraft client, boolean inAnyWater, MudStateMachine mudState) {
        if (client == null || client.f_91074_ == null) return false;
        if (!PunchyConfig.enableDryOutAnimation()) {
            if (wasDryingOut) {
                stopDryOutWithoutClear();
                wasDryingOut = false;
            }
            return false;
        }
        if (!inAnyWater) return false;
        boolean hasMud = MudStateMachine.hasMud();
        if (!hasMud) return false;

        // A dry-out already running keeps ownership of the handler, and tick returns before any
        // overlay.
        if (isDryOutPlaying()) {
            return true;
        }

        // A mud dry-out that has finished clears the flag and asks the next overlay to blend from
        // the current pose.
        if (wasDryingOut) {
            if (!isDryOutPlaying()) {
                wasDryingOut = false;
                blendNextWaterOverlay = true;
            }
            return false;
        }

        // Nothing starts until mudState reports it is waiting for a dry-out.
        if (mudState != null && !mudState.isWaitingDryOut()) {
            return false;
        }

        if (MudStateMachine.getMudAmount() > 0.0f && wasDryingOut && !isDryOutPlaying()) {
            wasDryingOut = false;
        }

        AnimationClip clip = PunchyAnimationManager.DRY_OUT_CLIP;
        if (clip == null) return false;

        if (isMainAnimationActive()) return false;

        // Overlays are stopped without clearing, so the dry-out can blend from the pose they leave
        // behind.
        if (wasWalkingOnWater) { stopWalkOnWaterWithoutClear(); wasWalkingOnWater = false; lastSwimArm = null; }
        if (wasSwimming) { stopSwimWithoutClear(); wasSwimming = false; lastSwimArm = null; }

        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
        }

        PunchyAnimationManager.SWIM_HANDLER.setActiveArm(null);
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.setFrozen(false);

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
        } else {
            PunchyAnimationManager.SWIM_HANDLER.playWithBlendFromCurrentDynamic(clip, speedMultiplier, false);
        }
        wasDryingOut = true;
        return true;
    }

    /**
     * Reports false whenever the dry-out option is off, even if the clip is still on the handler.
     */
    private boolean isDryOutPlaying() {
        if (!PunchyConfig.enableDryOutAnimation()) return false;
        return PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == PunchyAnimationManager.DRY_OUT_CLIP;
    }

    /**
     * Needs a real fall and water at least MIN_FALL_HEIGHT_BLOCKS below. For example, a player at
     * Y 70 over water whose top block is at Y 64 has its surface at 65, a distance of 5, so the
     * clip starts; a result of -1 never does.
     */
    private boolean shouldStartFallingInWater(Minecraft client) {
        if (client.f_91074_ == null) return false;

        if (!isActuallyFallingTowardWater(client)) return false;

        int distanceToWater = findWaterDistanceBelow(client.f_91074_.m_9236_(), client.f_91074_.m_20183_());
        return distanceToWater >= MIN_FALL_HEIGHT_BLOCKS;
    }

    /**
     * Despite its name, this checks only the player's own state: not on the ground, not in water,
     * two further player states false, vertical speed below -0.08, and the fall value above 1.5.
     * The water below is checked in shouldStartFallingInWater.
     */
    private boolean isActuallyFallingTowardWater(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;

        if (client.f_91074_.m_20096_() || client.f_91074_.m_20069_()) return false;
        if (client.f_91074_.m_21255_()) return false;
        if (client.f_91074_.m_150110_().f_35935_) return false;

        if (client.f_91074_.m_20184_().f_82480_ >= -0.08) return false;
        return client.f_91074_.f_19789_ > 1.5f;
    }

    /**
     * Scans straight down from the player's block and returns the height above the top face of the
     * first water block found. It returns -1 when a block passing the blocking check comes first
     * or nothing is found in 65 positions.
     */
    private int findWaterDistanceBelow(Level level, BlockPos start) {
        if (level == null || start == null) return -1;

        int startY = start.m_123342_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start.m_123341_(), startY, start.m_123343_());

        for (int i = 0; i <= MAX_WATER_SCAN_BLOCKS; i++) {
            int y = startY - i;
            pos.m_142448_(y);

            // Water is tested before the blocking check at the same position, so a position
            // holding water counts as water. Water at the start block gives max(0, -1) = 0.
            if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                int waterSurfaceY = y + 1;
                return Math.max(0, startY - waterSurfaceY);
            }

            if (level.m_8055_(pos).m_280555_()) return -1;
        }

        return -1;
    }

    // ---------- Stops ----------

    private void stopSwim() {
        if (isDryOutActive()) return;
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    private void stopSwimWithoutClear() {
        if (isDryOutActive()) return;
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    private void stopDryOutWithoutClear() {
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    /**
     * Both blend-out values are set right before the stop call, so they apply only to this stop.
     */
    private void stopWalkOnWater() {
        if (isDryOutActive()) return;
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        // Slow, smooth ease-out for walk-on-water
        PunchyAnimationManager.SWIM_HANDLER.setBlendOutDurationNext(WALK_ON_WATER_BLEND_OUT_SECONDS);
        PunchyAnimationManager.SWIM_HANDLER.setBlendOutSlowNext(WALK_ON_WATER_BLEND_OUT_SLOW);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    private void stopWalkOnWaterWithoutClear() {
        if (isDryOutActive()) return;
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    /**
     * Stops the handler only when it holds one of the four water clips, so an unrelated clip is
     * left running. It then clears every state flag and lastSwimArm, but keeps the tick counters
     * and suppressedMainArm.
     */
    private void stopAllSwimOverlays() {
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
            if (clip == PunchyAnimationManager.SWIMING_CLIP
                    || clip == PunchyAnimationManager.WALK_ON_WATER_CLIP
                    || clip == PunchyAnimationManager.FALLING_IN_WATER_CLIP
                    || clip == PunchyAnimationManager.DRY_OUT_CLIP) {
                PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
                PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
            }
        }
        wasSwimming = false;
        wasWalkingOnWater = false;
        wasFallingInWater = false;
        wasDryingOut = false;
        pendingDryOut = false;
        pendingDryOutFromRain = false;
        lastSwimArm = null;
    }

    /**
     * True only while the dry-out option is on and the handler is running the dry-out clip as
     * non-looping.
     */
    private boolean isDryOutActive() {
        if (!PunchyConfig.enableDryOutAnimation()) return false;
        AnimationClip clip = PunchyAnimationManager.DRY_OUT_CLIP;
        return PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == clip
                && clip != null
                && !PunchyAnimationManager.SWIM_HANDLER.isLooping(clip);
    }

    // ---------- Cooperation with MAIN slot ----------

    /**
     * If main slot is active, ensure its arm is skipped in SWIM handler
     * so they don't share arms.
     */
    private void suppressSwimArmForMainAnimation() {
        // Re-requests the skip every tick while the main animation plays, and releases the arm
        // only once after it ends.
        if (isMainAnimationActive()) {
            suppressedMainArm = resolveMainArm();
            if (suppressedMainArm != null) {
                PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(suppressedMainArm);
            }
            return;
        }
        if (suppressedMainArm != null) {
            PunchyAnimationManager.SWIM_HANDLER.requestClearArm(suppressedMainArm);
            suppressedMainArm = null;
        }
    }

    private boolean isMainAnimationActive() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying();
    }

    /**
     * Samples the dual_handed effect at the main clip's current time, so the result can change
     * during the clip.
     */
    private boolean isMainDualHanded() {
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) return false;
        punchy.client.animation.data.AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) return false;
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        return clip.isEffectActive("dual_handed", time);
    }

    /**
     * Null when the pose handler is idle or when its active arm is null.
     */
    private HumanoidArm resolveMainArm() {
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) return null;
        return PunchyAnimationManager.POSE_HANDLER.getActiveArm();
    }

    // ---------- Arm helpers ----------

    private HumanoidArm resolveSwimArm(boolean forward, boolean left, boolean right, HumanoidArm mainArm) {
        if (mainArm == HumanoidArm.LEFT) return HumanoidArm.RIGHT;
        if (mainArm == HumanoidArm.RIGHT) return HumanoidArm.LEFT;

        // No main arm: any forward-only -> RIGHT
        if (forward && !left && !right) return HumanoidArm.RIGHT;

        // Left-only -> LEFT, Right-only -> RIGHT
        if (left && !right) return HumanoidArm.LEFT;
        if (right && !left) return HumanoidArm.RIGHT;

        return HumanoidArm.RIGHT;
    }

    private HumanoidArm opposite(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
    }

    /**
     * Wider than inWater alone: a third player check also counts, so dry-out contact tracking can
     * run without swimming.
     */
    private boolean isTouchingWater(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;
        return client.f_91074_.m_20069_()
                || client.f_91074_.m_5842_()
                || client.f_91074_.m_20071_();
    }

    /**
     * Deep means water both at the player's block and at the block below.
     */
    private boolean isDeepWaterForSwim(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;
        BlockPos pos = client.f_91074_.m_20183_();
        return client.f_91074_.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && client.f_91074_.m_9236_().m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
    }

    /**
     * The exact counterpart of isDeepWaterForSwim, requiring no water at the block below.
     */
    private boolean isShallowWater(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;
        BlockPos pos = client.f_91074_.m_20183_();
        return client.f_91074_.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && !client.f_91074_.m_9236_().m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Spawns 8 particles within ±0.3 blocks of the player horizontally and 0.1 above their
     * position. They move upward at 0.06 to 0.10 with horizontal drift of ±0.02.
     */
    private void spawnDryOutSplash(Minecraft client) {
        if (client == null || client.f_91074_ == null || client.f_91073_ == null) return;
        Vec3 pos = client.f_91074_.m_20182_();
        RandomSource rand = client.f_91073_.f_46441_;
        for (int i = 0; i < 8; i++) {
            double x = pos.f_82479_ + (rand.m_188500_() - 0.5) * 0.6;
            double y = pos.f_82480_ + 0.1;
            double z = pos.f_82481_ + (rand.m_188500_() - 0.5) * 0.6;
            double vx = (rand.m_188500_() - 0.5) * 0.04;
            double vy = 0.06 + rand.m_188500_() * 0.04;
            double vz = (rand.m_188500_() - 0.5) * 0.04;
            client.f_91073_.m_7106_(ParticleTypes.f_123769_, x, y, z, vx, vy, vz);
        }
    }

    /**
     * Uses the same block check that ends the water scan, applied to the block directly below the
     * player.
     */
    private boolean isStandingOnSolid(Minecraft client) {
        if (client == null || client.f_91074_ == null) return false;
        BlockPos pos = client.f_91074_.m_20183_();
        return client.f_91074_.m_9236_().m_8055_(pos.m_7495_()).m_280555_();
    }
}
