/*
 * Plays keyframed bone clips on a humanoid model: tick advances clip time and blend counters once
 * per game tick, and applyTransformations writes an interpolated matrix onto each model part every
 * frame. Tick keeps previous and current copies of each time and counter, so the frame pass can
 * interpolate by partialTicks. All play variants go through playInternal, which resets playback
 * state and uses up the one-shot "next" settings; beginBlendOut snapshots the pose so it can ease
 * toward identity after playback ends. Bones are matched to an arm by a left/right prefix or
 * suffix, and the other arm's bones are filtered out unless a dual_handed effect is active. A
 * secondary overlap clip can drive one arm's bones on its own clock, and arm-tuning queries read
 * clip effects and the held item's tuning profile.
 */
package punchy.client.animation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;
import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;
import punchy.client.api.ClipEvents;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.MovementStateMachine;

public class PoseHandler {
    /**
     * Blend counters count down from these durations, and tick divides each step by the matching
     * SLOW factor. A default blend-out of 0.28 with slow 1.8 therefore lasts about 0.28 × 1.8 ≈
     * 0.5 s of base delta, and a default blend-in of 0.2 with slow 1.0 lasts 0.2 s of animation
     * delta.
     */
    private static final float BLEND_OUT_SECONDS = 0.28f;
    private static final float BLEND_IN_SECONDS = 0.2f;
    private static final float BLEND_OUT_SLOW = 1.8f;
    private static final float BLEND_IN_SLOW = 1.0f;
    private static final float ANIM_POS_X_OFFSET = 0.0f;
    private static final float ANIM_POS_Z_OFFSET = 0.0f;
    /**
     * A timeline effect such as anim_speed_2 overrides the animation speed. resolveTimelineSpeed
     * clamps the parsed number into [0.5, 5.5], so anim_speed_9 gives 5.5, before multiplying by
     * timelineSpeedScale.
     */
    private static final String ANIM_SPEED_PREFIX = "anim_speed_";
    private static final float MIN_TIMELINE_SPEED = 0.5f;
    private static final float MAX_TIMELINE_SPEED = 5.5f;
    /**
     * setLoopSpeedParams clamps the max into [1, LOOP_SPEED_MAX_LIMIT] and the ramp into [0,
     * LOOP_SPEED_RAMP_LIMIT]. With the max limit at 1.0, a requested max of 2.0 is stored as 1.0.
     */
    private static final float DEFAULT_LOOP_SPEED_MAX = 2.0f;
    private static final float DEFAULT_LOOP_SPEED_RAMP = 0.6f;
    private static final float LOOP_SPEED_MAX_LIMIT = 1.0f;
    private static final float LOOP_SPEED_RAMP_LIMIT = 1.0f;
    /**
     * tickArmTuningSuppression moves the suppression alpha a fraction delta/duration of the
     * remaining gap each tick. With a 0.05 s tick, it closes about 28% of the gap per tick while
     * rising and about 10% while falling.
     */
    private static final float ARM_TUNING_SUPPRESS_IN_SECONDS = 0.18f;
    private static final float ARM_TUNING_SUPPRESS_OUT_SECONDS = 0.48f;
    /**
     * currentTime wraps at the clip length for looping clips, and expressionTime keeps growing.
     * The prev copies hold last tick's values, so frames can interpolate between the two ticks.
     */
    private AnimationClip currentClip;
    private float currentTime;
    private float prevTime;
    private float expressionTime;
    private float prevExpressionTime;
    /**
     * isPlaying false together with blendRemaining > 0 is the blend-out phase, in which only the
     * blendFrom snapshot is drawn.
     */
    private boolean isPlaying;
    /**
     * Seconds left in the blend-out and in the blend-in, counting down from blendOutDuration and
     * blendInDuration. The prev copies are used for partialTicks interpolation.
     */
    private float blendRemaining;
    private float prevBlendRemaining;
    private float blendInRemaining;
    private float prevBlendInRemaining;

    /**
     * Easing curve for the blend-in factor, chosen in applyBlendInEasing: SMOOTH uses smoothStep
     * with no overshoot, BACK uses easeInBack.
     */
    public enum BlendInEasing {
        BACK,
        SMOOTH
    }
    /**
     * Per-bone pose captured when a blend-out starts, and eased toward identity while
     * blendRemaining runs down.
     */
    private final Map<String, Sample> blendFrom = new HashMap<String, Sample>();
    /**
     * Per-bone pose of the previous clip, captured by playWithBlendFromCurrent; the new clip's
     * samples blend away from it during the blend-in.
     */
    private final Map<String, Sample> blendInFrom = new HashMap<String, Sample>();
    private boolean blendInFromActive;
    /**
     * When set, the previous clip (blendInClip) keeps advancing in tick and is sampled again each
     * frame as the blend-in source, instead of using a frozen snapshot.
     */
    private boolean blendInDynamic;
    private AnimationClip blendInClip;
    private float blendInTime;
    private float blendInPrevTime;
    private float blendInSpeedMultiplier = 1.0f;
    /**
     * activeArm is the arm currently driving the clip and clipArm the arm captured at play time.
     * blendArm is the arm whose bones are blending out, and each filter flag says whether bones
     * are restricted to that arm.
     */
    private HumanoidArm activeArm;
    private HumanoidArm clipArm;
    private boolean clipArmFilter;
    private HumanoidArm blendArm;
    private boolean blendArmFilter;
    private float blendOutDuration = BLEND_OUT_SECONDS;
    private float blendInDuration = BLEND_IN_SECONDS;
    private float blendOutSlow = BLEND_OUT_SLOW;
    private BlendInEasing blendInEasing = BlendInEasing.BACK;
    /**
     * One-shot overrides. playInternal uses up the blend-in ones and beginBlendOut the blend-out
     * ones, resetting each to null; when unset, the defaults apply.
     */
    private Float nextBlendInDuration;
    private Float nextBlendOutDuration;
    private Float nextBlendOutSlow;
    private BlendInEasing nextBlendInEasing;
    private boolean stopAfterCurrent;
    private boolean forceLoop;
    private float speedMultiplier = 1.0f;
    private boolean preBlendInActive;
    private boolean holdOnLastFrame;
    private boolean holdReleasePending;
    private boolean hasLooped;
    private boolean skipClearOnStop;
    /**
     * The clear and skip requests hold only during the tick in which they were made.
     * applyTransformations drops them once tickCounter has moved past the stamped tick.
     */
    private HumanoidArm pendingClearArm;
    private int pendingClearArmTick = -1;
    private HumanoidArm pendingSkipArm;
    private int pendingSkipArmTick = -1;
    /**
     * Bones of forcedSkipArm are never written for the whole playback. It is taken from
     * nextForcedSkipArm when the next play starts, and otherwise reset to null.
     */
    private HumanoidArm forcedSkipArm;
    private HumanoidArm nextForcedSkipArm;
    private boolean nextForcedSkipArmSet;
    /**
     * Per-arm blend-in counters started by requestBlendInArm. They scale that arm's bones on top
     * of the overall blend-in.
     */
    private float leftArmBlendRemaining;
    private float leftArmBlendPrevRemaining;
    private float rightArmBlendRemaining;
    private float rightArmBlendPrevRemaining;
    private int tickCounter;
    /**
     * While frozen, tick pins clip time and expression time to 0.
     */
    private boolean frozen;
    /**
     * Axis conventions used by matrixFromSample and quatFromEuler. javaBlock takes priority over
     * swapTranslationYZ, and mirrorX is applied last.
     */
    private boolean swapTranslationYZ;
    private boolean javaBlock;
    private boolean mirrorX;
    private float loopSpeedBoost = 1.0f;
    private float loopSpeedMax = DEFAULT_LOOP_SPEED_MAX;
    private float loopSpeedRamp = DEFAULT_LOOP_SPEED_RAMP;
    private boolean ignoreDualHanded;
    private boolean paused;
    /**
     * State of the secondary overlap clip. It drives only overlapArm's bones, runs on its own
     * clock, and after reaching its end blends to identity over BLEND_OUT_SECONDS scaled by
     * BLEND_OUT_SLOW.
     */
    private boolean overlapPrepared;
    private AnimationClip overlapClip;
    private float overlapTime;
    private float overlapPrevTime;
    private float overlapSpeedMultiplier = 1.0f;
    private float overlapBlendRemaining;
    private float overlapPrevBlendRemaining;
    private HumanoidArm overlapArm;
    /**
     * Arm-tuning suppression amount from 0 to 1, moved each tick by tickArmTuningSuppression and
     * interpolated per frame in getArmTuningFactor.
     */
    private float armTuningSuppressAlpha;
    private float prevArmTuningSuppressAlpha;
    /**
     * Set at play time when the triggering arm's tool profile keeps trigger-arm tuning. It keeps
     * that arm's tuning on through the following blend-out.
     */
    private boolean latchedKeepTriggerArmTuning;
    private HumanoidArm latchedTriggerArm;
    /**
     * Increases by one for each accepted play. playAtTime and similar methods compare it before
     * and after a call to see whether the play was blocked.
     */
    private long playbackId;
    /** Set while a variation that continues the current action plays: it is no new playback. */
    private boolean continuingAction;
    private boolean blendInRealTime;
    private boolean nextBlendInRealTime;
    /**
     * Real-time seconds for a smooth blend-out at the end of this playback; null means none.
     * beginBlendOut uses it up, and smoothBlendOut records that it did.
     */
    private Float smoothBlendOutOnFinish;
    private boolean smoothBlendOut;
    /**
     * Multiplies the resolved anim_speed value. When no speed effect is found, the NaN result
     * stays NaN.
     */
    private float timelineSpeedScale = 1.0f;

    /**
     * The shorter play overloads default to speed 1, blend-in enabled and no hold on the last
     * frame.
     */
    public void play(AnimationClip clip) {
        play(clip, 1.0f);
    }

    public void play(AnimationClip clip, float speedMultiplier) {
        play(clip, speedMultiplier, false);
    }

    public void play(AnimationClip clip, float speedMultiplier, boolean skipBlendIn) {
        play(clip, speedMultiplier, skipBlendIn, false);
    }

    public void play(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame) {
        playInternal(clip, speedMultiplier, skipBlendIn, holdOnLastFrame, false);
    }

    /**
     * The start time is applied only when playInternal accepted the clip, which shows as a changed
     * playbackId.
     */
    public void playAtTime(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame, float startTime) {
        long startId = this.playbackId;
        playInternal(clip, speedMultiplier, skipBlendIn, holdOnLastFrame, false);
        if (clip == null || this.playbackId == startId) {
            return;
        }
        float raw = startTime;
        float length = clip.getLength();
        // A looping clip wraps the start time into [0, length): with length 2.0, a start of 5.5
        // becomes 1.5, and -0.5 becomes -0.5 + 2.0 = 1.5. A non-looping clip clamps it into [0,
        // length], and a zero-length clip starts at 0.
        if (length > 0.0f) {
            if (clip.isLoop()) {
                startTime %= length;
                if (startTime < 0.0f) {
                    startTime += length;
                }
            } else {
                startTime = Mth.m_14036_(startTime, 0.0f, length);
            }
        } else {
            startTime = 0.0f;
        }
        this.currentTime = startTime;
        this.prevTime = startTime;
        // Expression time keeps the unwrapped value, so expressions continue as if the clip had
        // run from 0.
        this.expressionTime = raw;
        this.prevExpressionTime = raw;
        // Cleared so time advances from the start point at once, instead of waiting at frame 0 for
        // the blend-in to finish.
        this.preBlendInActive = false;
    }

    /**
     * Like playAtTime, but the blend-in source is the still-running previous clip.
     */
    public void playAtTimeWithBlendFromCurrent(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame, float startTime) {
        long startId = this.playbackId;
        playWithBlendFromCurrentDynamic(clip, speedMultiplier, holdOnLastFrame);
        if (clip == null || this.playbackId == startId) {
            return;
        }
        float raw = startTime;
        float length = clip.getLength();
        if (length > 0.0f) {
            if (clip.isLoop()) {
                startTime %= length;
                if (startTime < 0.0f) {
                    startTime += length;
                }
            } else {
                startTime = Mth.m_14036_(startTime, 0.0f, length);
            }
        } else {
            startTime = 0.0f;
        }
        this.currentTime = startTime;
        this.prevTime = startTime;
        this.expressionTime = raw;
        this.prevExpressionTime = raw;
        this.preBlendInActive = false;
    }

    public void playWithBlendFromCurrentDynamic(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame) {
        // The old clip's state is read before playInternal resets currentTime, prevTime and
        // speedMultiplier.
        AnimationClip fromClip = this.currentClip;
        float fromTime = this.currentTime;
        float fromPrevTime = this.prevTime;
        float fromSpeed = this.speedMultiplier;
        boolean shouldBlend = this.isPlaying && fromClip != null;
        // forceBlendIn makes the skip flag false, so blendInRemaining equals blendInDuration. That
        // is 0 only if a zero duration was queued with setBlendInDurationNext.
        playInternal(clip, speedMultiplier, false, holdOnLastFrame, true);
        this.blendInFrom.clear();
        this.blendInFromActive = false;
        // The old clip becomes the dynamic source only if something was playing and the requested
        // clip is now current. With no blend-in time left there is nothing to blend, so the source
        // is dropped.
        if (shouldBlend && this.currentClip == clip) {
            this.blendInDynamic = true;
            this.blendInClip = fromClip;
            this.blendInTime = fromTime;
            this.blendInPrevTime = fromPrevTime;
            this.blendInSpeedMultiplier = fromSpeed;
            if (this.blendInRemaining <= 0.0f) {
                this.blendInDynamic = false;
                this.blendInClip = null;
                this.blendInTime = 0.0f;
                this.blendInPrevTime = 0.0f;
                this.blendInSpeedMultiplier = 1.0f;
            }
        } else {
            this.blendInDynamic = false;
            this.blendInClip = null;
            this.blendInTime = 0.0f;
            this.blendInPrevTime = 0.0f;
            this.blendInSpeedMultiplier = 1.0f;
        }
    }

    /**
     * Samples every track of the current clip at its current time into blendInFrom before
     * playInternal resets the time. forceBlendIn keeps playInternal from clearing that snapshot.
     */
    public void playWithBlendFromCurrent(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame) {
        if (this.isPlaying && this.currentClip != null) {
            this.blendInFrom.clear();
            for (Map.Entry<String, BoneTrack> entry : this.currentClip.getTracks().entrySet()) {
                Sample sample = sampleTrack(entry.getValue(), this.currentTime, this.currentClip);
                this.blendInFrom.put(entry.getKey(), sample);
            }
            this.blendInFromActive = !this.blendInFrom.isEmpty();
        } else {
            this.blendInFrom.clear();
            this.blendInFromActive = false;
        }
        playInternal(clip, speedMultiplier, false, holdOnLastFrame, true);
    }

    private void playInternal(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame, boolean forceBlendIn) {
        // A blocked clip returns before any state changes; callers detect this because playbackId
        // does not move.
        if (PunchyAnimationManager.shouldBlockClip(clip, this.activeArm)) {
            return;
        }
        boolean blendOutPrepared = false;
        if (!blendOutPrepared) {
            HumanoidArm fromArm = this.activeArm;
            // When the arm now active differs from the arm the current clip was started for, the
            // old arm's bones get a blend-out snapshot. blendRemaining and blendFrom are then left
            // alone below, so those bones ease out while the new clip plays.
            blendOutPrepared = this.isPlaying && this.currentClip != null && fromArm != null && clip != null && fromArm != this.clipArm;
            if (blendOutPrepared) {
                beginOverlapBlendOut(fromArm);
            }
        }
        this.overlapPrepared = false;
        // The blend-in is skipped when requested, or, unless forced, when a clip is still playing
        // or blending out, so the new clip cuts in directly. A forced blend-in always runs unless
        // skipBlendIn is set.
        boolean skip = skipBlendIn || !forceBlendIn && (this.isPlaying || this.blendRemaining > 0.0f);
        this.currentClip = clip;
        this.playbackId++;
        // The real-time blend-in flag is used up here, so it applies to this playback only.
        this.blendInRealTime = this.nextBlendInRealTime;
        this.nextBlendInRealTime = false;
        this.smoothBlendOutOnFinish = null;
        this.smoothBlendOut = false;
        // A forced skip arm queued for the next play becomes active here; otherwise any earlier
        // one is cleared.
        if (this.nextForcedSkipArmSet) {
            this.forcedSkipArm = this.nextForcedSkipArm;
            this.nextForcedSkipArm = null;
            this.nextForcedSkipArmSet = false;
        } else {
            this.forcedSkipArm = null;
        }
        this.currentTime = 0.0f;
        this.prevTime = 0.0f;
        this.expressionTime = 0.0f;
        this.prevExpressionTime = 0.0f;
        this.isPlaying = true;
        this.hasLooped = false;
        if (!blendOutPrepared) {
            this.blendRemaining = 0.0f;
            this.prevBlendRemaining = 0.0f;
        }
        if (this.nextBlendInDuration != null) {
            this.blendInDuration = this.nextBlendInDuration.floatValue();
            this.nextBlendInDuration = null;
        } else {
            this.blendInDuration = BLEND_IN_SECONDS;
        }
        if (this.nextBlendInEasing != null) {
            this.blendInEasing = this.nextBlendInEasing;
            this.nextBlendInEasing = null;
        } else {
            this.blendInEasing = BlendInEasing.BACK;
        }
        // With a blend-in, both counters start at the full duration, so the first frame's blendInT
        // is 0 and the pose starts at the blend source.
        this.blendInRemaining = skip ? 0.0f : this.blendInDuration;
        this.prevBlendInRemaining = skip ? 0.0f : this.blendInDuration;
        if (!blendOutPrepared) {
            this.blendFrom.clear();
            this.blendArm = null;
            this.blendArmFilter = false;
        }
        if (!forceBlendIn) {
            this.blendInFrom.clear();
            this.blendInFromActive = false;
        }
        this.blendInDynamic = false;
        this.blendInClip = null;
        this.blendInTime = 0.0f;
        this.blendInPrevTime = 0.0f;
        this.blendInSpeedMultiplier = 1.0f;
        this.stopAfterCurrent = false;
        this.forceLoop = false;
        // The speed is clamped to at least 0.01 so clip time always moves forward; a requested 0
        // becomes 0.01.
        this.speedMultiplier = Math.max(0.01f, speedMultiplier);
        // While set, sampling stays at time 0 and tick does not advance clip time. The new clip
        // holds its first frame until the blend-in counter reaches 0.
        this.preBlendInActive = !skip && this.blendInRemaining > 0.0f;
        this.holdOnLastFrame = holdOnLastFrame;
        this.holdReleasePending = false;
        this.paused = false;
        this.clipArm = this.activeArm;
        this.clipArmFilter = this.activeArm != null;
        // Runs after isPlaying and currentClip are set, because the latch returns early when
        // nothing is playing.
        latchCompatKeepTriggerArmState();
        clearArmBlend();
        // Starts an idle balance on the other arm for one-handed clips. It is not started when the
        // clip is dual-handed at time 0, or for hand_in/hand_out clips.
        if (clip != null && this.activeArm != null
                && !isDualHandedActive(clip, 0.0f)
                && !isEquipClip(clip)) {
            HumanoidArm other = this.activeArm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            MovementStateMachine.get().triggerIdleBalance(other);
        }
        if (clip != null && this.activeArm != null && !isEquipClip(clip)
                && !isIdleLikeClip(clip)) {
            MovementStateMachine.get().triggerActionAnimation(this.activeArm);
        }
        // A new playback of the two layers the API samples is reported to its clip events as it starts.
        if (clip != null && !this.continuingAction) {
            // The layer is "action" for POSE_HANDLER, "overlay" for SWIM_HANDLER and null for
            // other handlers. The arm code is 1 for left, 2 for right and 3 when no arm is active.
            // A variation that continues the action is not reported.
            ClipEvents.started(this == PunchyAnimationManager.POSE_HANDLER ? "action" : this == PunchyAnimationManager.SWIM_HANDLER ? "overlay" : null,
                    this.playbackId, clip.getName(), this.activeArm == null ? 3 : this.activeArm == HumanoidArm.LEFT ? 1 : 2);
        }
    }

    /**
     * While playing, clipArm follows the switch so bone filtering moves to the new arm; when
     * stopped, the value only affects the next play.
     */
    public void setActiveArm(HumanoidArm arm) {
        this.activeArm = arm;
        if (this.isPlaying) {
            this.clipArm = arm;
            this.clipArmFilter = arm != null;
        }
    }

    /**
     * Keeps the current clip running as the overlap clip on its own arm, so a new clip on the
     * other arm does not cut it off. Nothing is done when the clip is dual-handed at this time, or
     * when the arm does not change.
     */
    public void prepareOverlapBlendOut(HumanoidArm nextArm, AnimationClip nextClip) {
        if (!this.isPlaying || this.currentClip == null) {
            return;
        }
        if (isDualHandedActive(this.currentClip, this.currentTime)) {
            return;
        }
        HumanoidArm fromArm = this.clipArm;
        if (fromArm == null || nextArm == null || fromArm == nextArm) {
            return;
        }
        this.overlapClip = this.currentClip;
        this.overlapTime = this.currentTime;
        this.overlapPrevTime = this.prevTime;
        this.overlapSpeedMultiplier = this.speedMultiplier;
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
        this.overlapArm = fromArm;
        this.overlapPrepared = true;
    }

    /**
     * Clears the arm's bones and skips them on frames of the current tick only; see the tick check
     * in applyTransformations.
     */
    public void requestClearArm(HumanoidArm arm) {
        this.pendingClearArm = arm;
        this.pendingClearArmTick = this.tickCounter;
    }

    /**
     * Skips the arm's bones without clearing them, for the current tick only.
     */
    public void requestSkipArm(HumanoidArm arm) {
        this.pendingSkipArm = arm;
        this.pendingSkipArmTick = this.tickCounter;
    }

    public void setForcedSkipArmForNextPlay(HumanoidArm arm) {
        this.nextForcedSkipArm = arm;
        this.nextForcedSkipArmSet = true;
    }

    /**
     * Restarts the blend-in for one arm's bones over BLEND_IN_SECONDS. The counter runs down by
     * animation delta in tickArmBlend.
     */
    public void requestBlendInArm(HumanoidArm arm) {
        if (arm == null || this.currentClip == null) {
            return;
        }
        if (!this.isPlaying) {
            return;
        }
        setArmBlendRemaining(arm, BLEND_IN_SECONDS);
        setArmBlendPrevRemaining(arm, BLEND_IN_SECONDS);
    }

    /**
     * A null clip or a null arm clears the overlap instead. A valid pair starts at time 0 with no
     * blend-out, and the speed is clamped to at least 0.01.
     */
    public void setSecondaryClip(AnimationClip clip, HumanoidArm arm, float speedMultiplier) {
        if (clip == null || arm == null) {
            clearSecondaryClip();
            return;
        }
        this.overlapClip = clip;
        this.overlapArm = arm;
        this.overlapTime = 0.0f;
        this.overlapPrevTime = 0.0f;
        this.overlapSpeedMultiplier = Math.max(0.01f, speedMultiplier);
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
    }

    public void clearSecondaryClip() {
        this.overlapClip = null;
        this.overlapTime = 0.0f;
        this.overlapPrevTime = 0.0f;
        this.overlapSpeedMultiplier = 1.0f;
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
        this.overlapArm = null;
        this.latchedKeepTriggerArmTuning = false;
        this.latchedTriggerArm = null;
    }

    /**
     * Freezing resets both clocks to 0, and tick keeps them there until it is unfrozen.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
        if (frozen) {
            this.currentTime = 0.0f;
            this.prevTime = 0.0f;
            this.expressionTime = 0.0f;
            this.prevExpressionTime = 0.0f;
        }
    }

    /**
     * A paused clip adds no time in tick, but the blend counters keep running.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isBlendOutActive() {
        return this.blendRemaining > 0.0f;
    }

    /**
     * Unlike stop, this also drops the clip, so the next applyTransformations takes the no-clip
     * branch and clears all parts when clearUnused is set.
     */
    public void resetImmediate() {
        stop();
        this.currentClip = null;
        this.blendRemaining = 0.0f;
        this.prevBlendRemaining = 0.0f;
        this.blendInRemaining = 0.0f;
        this.prevBlendInRemaining = 0.0f;
        this.blendFrom.clear();
        this.blendInFrom.clear();
        this.blendInFromActive = false;
        this.blendInDynamic = false;
        this.blendInClip = null;
        this.blendInTime = 0.0f;
        this.blendInPrevTime = 0.0f;
        this.blendInSpeedMultiplier = 1.0f;
        this.overlapClip = null;
        this.overlapTime = 0.0f;
        this.overlapPrevTime = 0.0f;
        this.overlapSpeedMultiplier = 1.0f;
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
        this.overlapArm = null;
        this.latchedKeepTriggerArmTuning = false;
        this.latchedTriggerArm = null;
    }

    public void setSwapTranslationYZ(boolean swapTranslationYZ) {
        this.swapTranslationYZ = swapTranslationYZ;
    }

    public void setJavaBlock(boolean javaBlock) {
        this.javaBlock = javaBlock;
    }

    public void setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
    }

    public void setLooping(boolean loop) {
        this.forceLoop = loop;
    }

    /** Scales the speed that the clip's own anim_speed timeline effects set. */
    public void setTimelineSpeedScale(float scale) {
        this.timelineSpeedScale = scale;
    }

    public void setSpeedMultiplier(float speedMultiplier) {
        this.speedMultiplier = Math.max(0.01f, speedMultiplier);
    }

    public void setIgnoreDualHanded(boolean ignore) {
        this.ignoreDualHanded = ignore;
    }

    /**
     * A null argument falls back to its default before clamping.
     */
    public void setLoopSpeedParams(Float max, Float ramp) {
        float maxValue = max != null ? max.floatValue() : DEFAULT_LOOP_SPEED_MAX;
        float rampValue = ramp != null ? ramp.floatValue() : DEFAULT_LOOP_SPEED_RAMP;
        this.loopSpeedMax = Mth.m_14036_(maxValue, 1.0f, LOOP_SPEED_MAX_LIMIT);
        this.loopSpeedRamp = Mth.m_14036_(rampValue, 0.0f, LOOP_SPEED_RAMP_LIMIT);
    }

    /**
     * The next setters clamp durations to 0 or more and the slow factor to at least 0.01. The slow
     * factor is a divisor in tick, so it must not be 0.
     */
    public void setBlendInDurationNext(float seconds) {
        this.nextBlendInDuration = Math.max(0.0f, seconds);
    }

    public void setBlendInEasingNext(BlendInEasing easing) {
        this.nextBlendInEasing = easing != null ? easing : BlendInEasing.BACK;
    }

    public void setBlendOutDurationNext(float seconds) {
        this.nextBlendOutDuration = Math.max(0.0f, seconds);
    }

    public void setBlendOutSlowNext(float slow) {
        this.nextBlendOutSlow = Math.max(0.01f, slow);
    }

    public void resetLoopSpeedParams() {
        setLoopSpeedParams(null, null);
    }

    /**
     * Turns looping off. When the clip reaches its end, tick blends out instead of wrapping.
     */
    public void requestStopAfterCurrent() {
        this.stopAfterCurrent = true;
        this.forceLoop = false;
    }

    /**
     * True whenever the given clip is the current one and is playing, whether or not it loops.
     */
    public boolean isLooping(AnimationClip clip) {
        return this.isPlaying && this.currentClip == clip;
    }

    public boolean isForceLooping() {
        return this.forceLoop;
    }

    public boolean hasLooped() {
        return this.hasLooped;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    /** Whether the playback stays on its last frame when it reaches the end. */
    public boolean isHoldingOnLastFrame() {
        return this.holdOnLastFrame;
    }

    public AnimationClip getCurrentClip() {
        return this.currentClip;
    }

    public float getCurrentTime() {
        return this.currentTime;
    }

    /** Time that keyframe expressions see; unlike the clip time it does not wrap when the clip loops. */
    public float getExpressionTime() {
        return this.expressionTime;
    }

    /** Counts the playbacks started; a variation that continues the current action keeps its id. */
    public long getPlaybackId() {
        return this.playbackId;
    }

    /** The next playback's blend-in runs in real time, not at the animation speed. */
    public void setBlendInRealTimeNext() {
        this.nextBlendInRealTime = true;
    }

    /**
     * When the current playback finishes, blend out smoothly (no overshoot) over the given real-time seconds;
     * 0 ends it without a blend-out.
     */
    public void setSmoothBlendOutOnFinish(float seconds) {
        this.smoothBlendOutOnFinish = Math.max(0.0f, seconds);
    }

    /** Stops now and blends out smoothly over the given real-time seconds; 0 stops at once. */
    public void stopImmediateWithSmoothBlendOut(float seconds) {
        // Setting smoothBlendOutOnFinish and clearing any queued blend-out duration sends
        // beginBlendOut down its smooth branch. That branch uses slow 1.0, so the duration is in
        // real seconds.
        if (seconds <= 0.0f || this.currentClip == null) {
            stop();
            return;
        }
        this.smoothBlendOutOnFinish = seconds;
        this.nextBlendOutDuration = null;
        stopImmediateWithBlendOut();
    }

    /**
     * Switches to another variation at the given clip and expression time, blending from the current pose.
     * With {@code continuingAction} the playback keeps its id, so its owner still sees it as its own.
     */
    public void playVariationAtTime(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame,
                                    float startTime, float expressionTime, boolean continuingAction) {
        // continuingAction is set only around the call, so playInternal does not report a new
        // playback and the flag cannot leak into later plays.
        long previousId = this.playbackId;
        this.continuingAction = continuingAction;
        playAtTimeWithBlendFromCurrent(clip, speedMultiplier, holdOnLastFrame, startTime);
        this.continuingAction = false;
        if (clip == null || this.currentClip != clip || !this.isPlaying) {
            return;
        }
        // The given expression time replaces the raw start time that
        // playAtTimeWithBlendFromCurrent stored.
        this.expressionTime = expressionTime;
        this.prevExpressionTime = expressionTime;
        // The earlier id is restored, so owners that compare playback ids still see the same
        // action.
        if (continuingAction) {
            this.playbackId = previousId;
        }
    }

    /**
     * Hands the current clip over to {@code loopClip} when the current clip reaches its end within the next
     * tick, so that no blend-out of the current clip shows in between. Returns whether the handoff happened.
     */
    public boolean handoffToLoopAtCurrentTick(AnimationClip loopClip, float speedMultiplier, float baseDeltaSeconds,
                                              float animationSpeed, float blendSeconds) {
        if (loopClip == null || !this.isPlaying || this.currentClip == null) {
            return false;
        }
        // Predicts the next tick's step with the same speed rules as tick. With length 1.0, time
        // 0.95 and a 0.05 step, 0.95 + 0.05 reaches 1.0, so the handoff happens on this tick.
        float delta = computeAnimDelta(this.currentClip, this.currentTime, baseDeltaSeconds, animationSpeed, this.speedMultiplier);
        if (this.currentTime + delta < this.currentClip.getLength()) {
            return false;
        }
        // These one-shot settings give the loop clip a real-time smoothStep blend-in from the
        // still-running old clip, which is passed as the dynamic source.
        setBlendInDurationNext(blendSeconds);
        setBlendInEasingNext(BlendInEasing.SMOOTH);
        setBlendInRealTimeNext();
        playVariationAtTime(loopClip, speedMultiplier, false, 0.0f, 0.0f, false);
        if (!this.isPlaying || this.currentClip != loopClip) {
            return false;
        }
        // Looping is enabled after the play because playInternal resets forceLoop.
        setLooping(true);
        return true;
    }


    public float getTuningFactor(float partialTicks, HumanoidArm arm) {
        if (this.currentClip == null) {
            return 1.0f;
        }
        // Effects are checked at the interpolated clip time. During pre-blend-in the time is 0,
        // matching what is being drawn.
        float sampleTime = Mth.m_14179_(partialTicks, this.prevTime, this.currentTime);
        float expressionSampleTime = Mth.m_14179_(partialTicks, this.prevExpressionTime, this.expressionTime);
        if (this.preBlendInActive) {
            sampleTime = 0.0f;
        }
        boolean suppress = this.currentClip.hasEffectAny("disable_tuning")
                && this.isPlaying
                && this.currentClip.isEffectActive("disable_tuning", sampleTime);
        // For the arm that is not active, disable_tuning applies only while the clip is
        // dual-handed. A one-handed action keeps the idle arm's tuning.
        if (suppress && this.activeArm != null && arm != null && arm != this.activeArm) {
            boolean dualHandedActive = isDualHandedActive(sampleTime);
            if (!dualHandedActive) {
                suppress = false;
            }
        }
        if (suppress) {
            return 0.0f;
        }
        if (this.isPlaying) {
            return 1.0f;
        }
        if (this.blendRemaining > 0.0f) {
            return 1.0f;
        }
        return 1.0f;
    }

    public float getArmTuningFactor(float partialTicks, HumanoidArm arm) {
        // A stopped handler still answers while the suppression alpha is fading out, so tuning
        // comes back gradually.
        if (this.currentClip == null && this.armTuningSuppressAlpha <= 0.0001f && this.prevArmTuningSuppressAlpha <= 0.0001f) {
            return 1.0f;
        }
        float sampleTime = Mth.m_14179_(partialTicks, this.prevTime, this.currentTime);
        float expressionSampleTime = Mth.m_14179_(partialTicks, this.prevExpressionTime, this.expressionTime);
        if (this.preBlendInActive) {
            sampleTime = 0.0f;
        }
        boolean keepArmTuning = isArmTuningKeepActive(sampleTime);
        boolean keepTriggerArmTuning = isCompatKeepTriggerArmTuningActive(sampleTime, arm);
        // The latched trigger-arm state only counts during a blend-out, when isPlaying is false
        // and the live check below returns false.
        boolean latchedKeepActive = this.latchedKeepTriggerArmTuning
                && this.latchedTriggerArm != null
                && arm != null
                && arm == this.latchedTriggerArm
                && (this.blendRemaining > 0.0f || this.prevBlendRemaining > 0.0f);
        boolean disableArmTuning = this.currentClip != null
                && this.currentClip.hasEffectAny("disable_arm_tuning")
                && this.isPlaying
                && this.currentClip.isEffectActive("disable_arm_tuning", sampleTime);
        // hand_in/hand_out clips never disable arm tuning while playing.
        if (this.isPlaying && isEquipClip(this.currentClip)) {
            disableArmTuning = false;
        }
        if (keepArmTuning && !disableArmTuning) {
            disableArmTuning = false;
        }
        if (disableArmTuning && this.activeArm != null && arm != null && arm != this.activeArm) {
            boolean dualHandedActive = isDualHandedActive(sampleTime);
            if (!dualHandedActive) {
                disableArmTuning = false;
            }
        }
        // Suppression alpha is interpolated between ticks and zeroed for the non-active arm of a
        // one-handed clip, so only the arm doing the action loses its tuning.
        float alpha = Mth.m_14179_(partialTicks, this.prevArmTuningSuppressAlpha, this.armTuningSuppressAlpha);
        alpha = Mth.m_14036_(alpha, 0.0f, 1.0f);
        boolean dualHandedActive = isDualHandedActive(sampleTime);
        if (!dualHandedActive && this.activeArm != null && arm != null) {
            if (arm != this.activeArm) {
                alpha = 0.0f;
            }
        }
        if (keepTriggerArmTuning) {
            disableArmTuning = false;
            alpha = 0.0f;
        }
        if (latchedKeepActive) {
            disableArmTuning = false;
            alpha = 0.0f;
        }
        float eased;
        // While playing, alpha is eased with easeOutBack and clamped. While fading out, the
        // mirrored form 1 − easeOutBack(1 − alpha) is used. Alpha 1 gives a factor of 0 and alpha
        // 0 gives 1.
        if (this.isPlaying && this.currentClip != null) {
            eased = Easing.easeOutBack(alpha);
            eased = Mth.m_14036_(eased, 0.0f, 1.0f);
        } else {
            eased = 1.0f - Easing.easeOutBack(1.0f - alpha);
            eased = Mth.m_14036_(eased, 0.0f, 1.0f);
        }
        // An active disable_arm_tuning effect returns 0 outright, regardless of alpha.
        if (disableArmTuning) {
            return 0.0f;
        }
        return 1.0f - eased;
    }

    /**
     * True when either pendulum effect is active at the interpolated clip time. For the non-active
     * arm it holds only while the clip is dual-handed.
     */
    public boolean isPendulumDisabled(float partialTicks, HumanoidArm arm) {
        if (this.currentClip == null || !this.isPlaying) {
            return false;
        }
        float sampleTime = Mth.m_14179_(partialTicks, this.prevTime, this.currentTime);
        if (this.preBlendInActive) {
            sampleTime = 0.0f;
        }
        boolean disable = (this.currentClip.hasEffectAny("disable_pendulum")
                && this.currentClip.isEffectActive("disable_pendulum", sampleTime))
                || (this.currentClip.hasEffectAny("disable_pendulum_physics")
                && this.currentClip.isEffectActive("disable_pendulum_physics", sampleTime));
        if (disable && this.activeArm != null && arm != null && arm != this.activeArm) {
            boolean dualHandedActive = isDualHandedActive(sampleTime);
            if (!dualHandedActive) {
                disable = false;
            }
        }
        return disable;
    }
    /**
     * currentClip and the clip times are kept. The next applyTransformations therefore sees a
     * stopped clip with no blend-out, clears the transforms once and then drops the clip.
     */
    public void stop() {
        this.isPlaying = false;
        this.blendRemaining = 0.0f;
        this.prevBlendRemaining = 0.0f;
        this.blendInRemaining = 0.0f;
        this.prevBlendInRemaining = 0.0f;
        this.blendFrom.clear();
        this.blendInFrom.clear();
        this.blendInFromActive = false;
        this.blendInDynamic = false;
        this.blendInClip = null;
        this.blendInTime = 0.0f;
        this.blendInPrevTime = 0.0f;
        this.blendInSpeedMultiplier = 1.0f;
        this.blendOutSlow = BLEND_OUT_SLOW;
        this.activeArm = null;
        this.clipArm = null;
        this.clipArmFilter = false;
        this.blendArm = null;
        this.blendArmFilter = false;
        this.blendOutDuration = BLEND_OUT_SECONDS;
        // A blend-in duration queued before the stop is used up here and does not reach the next
        // play.
        if (this.nextBlendInDuration != null) {
            this.blendInDuration = this.nextBlendInDuration.floatValue();
            this.nextBlendInDuration = null;
        } else {
            this.blendInDuration = BLEND_IN_SECONDS;
        }
        this.stopAfterCurrent = false;
        this.forceLoop = false;
        this.speedMultiplier = 1.0f;
        this.preBlendInActive = false;
        this.holdOnLastFrame = false;
        this.holdReleasePending = false;
        // Expression time is set back to the clip time, so any later sampling of this clip matches
        // the wrapped time.
        this.expressionTime = this.currentTime;
        this.prevExpressionTime = this.prevTime;
        this.skipClearOnStop = false;
        this.pendingClearArm = null;
        this.pendingClearArmTick = -1;
        this.pendingSkipArm = null;
        this.pendingSkipArmTick = -1;
        this.forcedSkipArm = null;
        this.nextForcedSkipArm = null;
        this.nextForcedSkipArmSet = false;
        clearArmBlend();
        this.frozen = false;
        this.paused = false;
        this.loopSpeedBoost = 1.0f;
        resetLoopSpeedParams();
        this.overlapClip = null;
        this.overlapTime = 0.0f;
        this.overlapPrevTime = 0.0f;
        this.overlapSpeedMultiplier = 1.0f;
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
        this.overlapArm = null;
        this.latchedKeepTriggerArmTuning = false;
        this.latchedTriggerArm = null;
        this.smoothBlendOutOnFinish = null;
        this.smoothBlendOut = false;
        clearArmTuningSuppression();
    }

    /**
     * A playing clip finishes first: a non-looping clip runs to its end, and a loop stops at its
     * next wrap, before blending out. A clip that is already stopped blends out at once from its
     * current time.
     */
    public void stopWithBlendOut() {
        if (this.currentClip == null) {
            stop();
            return;
        }
        this.holdOnLastFrame = false;
        if (this.isPlaying) {
            requestStopAfterCurrent();
        } else {
            beginBlendOut();
        }
    }

    /**
     * Pending requests, pauses and blend-in sources are cleared before beginBlendOut takes its
     * snapshot. The overlap clip is dropped after the snapshot.
     */
    public void stopImmediateWithBlendOut() {
        if (this.currentClip == null) {
            stop();
            return;
        }
        this.holdOnLastFrame = false;
        this.holdReleasePending = false;
        this.skipClearOnStop = false;
        this.pendingClearArm = null;
        this.pendingClearArmTick = -1;
        this.pendingSkipArm = null;
        this.pendingSkipArmTick = -1;
        clearArmBlend();
        this.frozen = false;
        this.paused = false;
        this.blendInFrom.clear();
        this.blendInFromActive = false;
        this.blendInDynamic = false;
        this.blendInClip = null;
        this.blendInTime = 0.0f;
        this.blendInPrevTime = 0.0f;
        this.blendInSpeedMultiplier = 1.0f;
        this.blendOutSlow = BLEND_OUT_SLOW;
        beginBlendOut();
        this.overlapClip = null;
        this.overlapTime = 0.0f;
        this.overlapPrevTime = 0.0f;
        this.overlapSpeedMultiplier = 1.0f;
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
        this.overlapArm = null;
    }
    /**
     * Like stop, but skipClearOnStop makes the next applyTransformations leave part transforms as
     * they are. activeArm, clipArm and the blend-in duration settings are kept, and
     * applyTransformations resets the arms.
     */
    public void stopWithoutClear() {
        this.isPlaying = false;
        this.blendRemaining = 0.0f;
        this.prevBlendRemaining = 0.0f;
        this.blendInRemaining = 0.0f;
        this.prevBlendInRemaining = 0.0f;
        this.blendFrom.clear();
        this.blendInFrom.clear();
        this.blendInFromActive = false;
        this.blendInDynamic = false;
        this.blendInClip = null;
        this.blendInTime = 0.0f;
        this.blendInPrevTime = 0.0f;
        this.blendInSpeedMultiplier = 1.0f;
        this.blendOutSlow = BLEND_OUT_SLOW;
        this.stopAfterCurrent = false;
        this.forceLoop = false;
        this.speedMultiplier = 1.0f;
        this.preBlendInActive = false;
        this.holdOnLastFrame = false;
        this.holdReleasePending = false;
        this.expressionTime = this.currentTime;
        this.prevExpressionTime = this.prevTime;
        this.skipClearOnStop = true;
        this.pendingClearArm = null;
        this.pendingClearArmTick = -1;
        this.pendingSkipArm = null;
        this.pendingSkipArmTick = -1;
        clearArmBlend();
        this.frozen = false;
        this.paused = false;
        this.loopSpeedBoost = 1.0f;
        resetLoopSpeedParams();
        this.overlapClip = null;
        this.overlapTime = 0.0f;
        this.overlapPrevTime = 0.0f;
        this.overlapSpeedMultiplier = 1.0f;
        this.overlapBlendRemaining = 0.0f;
        this.overlapPrevBlendRemaining = 0.0f;
        this.overlapArm = null;
        this.latchedKeepTriggerArmTuning = false;
        this.latchedTriggerArm = null;
        clearArmTuningSuppression();
    }

    public void tick(float baseDeltaSeconds, float animationSpeed) {
        this.tickCounter++;
        // Suppression is updated before time advances, so it reads last tick's clip time.
        tickArmTuningSuppression(baseDeltaSeconds);
        float currentAnimationSpeed = animationSpeed;
        float currentSpeed = this.speedMultiplier;
        // Equip clips ignore both the global speed and the per-play multiplier; consume and
        // fixed-speed clips ignore only the global speed. An active anim_speed effect replaces the
        // global speed and drops the multiplier. With speed 1.5, multiplier 2 and anim_speed_3 at
        // scale 1, the step is base × 3.
        if (isEquipClip(this.currentClip)) {
            currentAnimationSpeed = 1.0f;
            currentSpeed = 1.0f;
        } else if (isConsumeClip(this.currentClip)) {
            currentAnimationSpeed = 1.0f;
        } else if (isFixedSpeedClip(this.currentClip)) {
            currentAnimationSpeed = 1.0f;
        }
        float timelineSpeed = resolveTimelineSpeed(this.currentClip, this.currentTime);
        if (!Float.isNaN(timelineSpeed)) {
            currentAnimationSpeed = timelineSpeed;
            currentSpeed = 1.0f;
        }
        boolean loopingNow = this.isPlaying
                && this.currentClip != null
                && (this.currentClip.isLoop() || this.forceLoop)
                && !this.stopAfterCurrent;
        this.loopSpeedBoost = 1.0f;
        float adjustedAnimationSpeed = currentAnimationSpeed;
        float adjustedSpeed = currentSpeed;
        // loopSpeedBoost was just set to 1, so animDelta is base × speed × multiplier.
        float animDelta = baseDeltaSeconds * adjustedAnimationSpeed * adjustedSpeed * this.loopSpeedBoost;
        if (this.blendInDynamic && this.blendInClip != null) {
            // The dynamic blend-in source advances under its own speed rules and wraps or caps
            // through advanceClipTime.
            float blendInDelta = computeAnimDelta(this.blendInClip, this.blendInTime, baseDeltaSeconds, animationSpeed, this.blendInSpeedMultiplier);
            this.blendInPrevTime = this.blendInTime;
            this.blendInTime = advanceClipTime(this.blendInClip, this.blendInTime, blendInDelta);
        }
        if (this.overlapClip != null) {
            float secondarySpeed = animationSpeed;
            float secondaryMultiplier = this.overlapSpeedMultiplier;
            if (isEquipClip(this.overlapClip)) {
                secondarySpeed = 1.0f;
                secondaryMultiplier = 1.0f;
            } else if (isConsumeClip(this.overlapClip)) {
                secondarySpeed = 1.0f;
            } else if (isFixedSpeedClip(this.overlapClip)) {
                secondarySpeed = 1.0f;
            }
            float timelineSpeedSecondary = resolveTimelineSpeed(this.overlapClip, this.overlapTime);
            if (!Float.isNaN(timelineSpeedSecondary)) {
                secondarySpeed = timelineSpeedSecondary;
                secondaryMultiplier = 1.0f;
            }
            float secondaryDelta = baseDeltaSeconds * secondarySpeed * secondaryMultiplier;
            this.overlapPrevTime = this.overlapTime;
            this.overlapTime += secondaryDelta;
            // The overlap clip is capped at its length, and its blend-out starts only once. It
            // then runs down by base/BLEND_OUT_SLOW (about 0.5 s in total) and drops the overlap
            // clip when it reaches 0.
            if (this.overlapTime >= this.overlapClip.getLength()) {
                this.overlapTime = this.overlapClip.getLength();
                if (this.overlapBlendRemaining <= 0.0f) {
                    this.overlapBlendRemaining = BLEND_OUT_SECONDS;
                    this.overlapPrevBlendRemaining = this.overlapBlendRemaining;
                }
            }
            if (this.overlapBlendRemaining > 0.0f) {
                this.overlapPrevBlendRemaining = this.overlapBlendRemaining;
                this.overlapBlendRemaining = Math.max(0.0f, this.overlapBlendRemaining - baseDeltaSeconds / BLEND_OUT_SLOW);
                if (this.overlapBlendRemaining == 0.0f) {
                    this.overlapClip = null;
                    this.overlapArm = null;
                }
            }
        }
        if (this.isPlaying && this.currentClip != null) {
            if (this.blendInRemaining > 0.0f) {
                this.prevBlendInRemaining = this.blendInRemaining;
                // A real-time blend-in counts base seconds; otherwise it counts animation delta,
                // so a faster clip blends in faster. A 0.2 s blend-in with a 0.1 animation step
                // lasts two ticks.
                float blendInDelta = this.blendInRealTime ? baseDeltaSeconds : animDelta;
                this.blendInRemaining = Math.max(0.0f, this.blendInRemaining - blendInDelta / BLEND_IN_SLOW);
                // When the blend-in ends, preBlendInActive is cleared before the time-advance step
                // below, so the clip starts moving in this same tick.
                if (this.blendInRemaining == 0.0f) {
                    this.preBlendInActive = false;
                    this.blendInFrom.clear();
                    this.blendInFromActive = false;
                    this.blendInDynamic = false;
                    this.blendInClip = null;
                    this.blendInTime = 0.0f;
                    this.blendInPrevTime = 0.0f;
                    this.blendInSpeedMultiplier = 1.0f;
                }
            }
            tickArmBlend(animDelta);
            if (!this.preBlendInActive) {
                if (this.frozen) {
                    this.prevTime = 0.0f;
                    this.currentTime = 0.0f;
                    this.prevExpressionTime = 0.0f;
                    this.expressionTime = 0.0f;
                } else {
                    // A paused clip adds no time, but prevTime is still set to currentTime, so
                    // frames stop interpolating.
                    float effectiveDelta = this.paused ? 0.0f : animDelta;
                    this.prevTime = this.currentTime;
                    this.currentTime += effectiveDelta;
                    this.prevExpressionTime = this.expressionTime;
                    this.expressionTime += effectiveDelta;
                }
            }
            if (this.currentTime >= this.currentClip.getLength()) {
                // While holding, time is pinned to the length and tick returns, skipping looping,
                // blend-out and idle balance. releaseHold sets holdReleasePending so the next pass
                // at the end falls through.
                if (this.holdOnLastFrame) {
                    if (!this.holdReleasePending) {
                        this.currentTime = this.currentClip.getLength();
                        this.prevTime = this.currentTime;
                        return;
                    }
                    this.holdOnLastFrame = false;
                    this.holdReleasePending = false;
                }
                if (this.currentClip.isLoop() || this.forceLoop) {
                    if (!this.stopAfterCurrent) {
                        // After wrapping, prevTime can go negative, so the interpolation across
                        // the wrap stays continuous. With length 1.0, time 1.05 and step 0.1,
                        // current becomes 0.05 and prev −0.05.
                        this.currentTime %= this.currentClip.getLength();
                        this.prevTime = this.currentTime - animDelta;
                        this.hasLooped = true;
                    } else {
                        // Ending a loop, like ending a one-shot clip below, starts the blend-out
                        // and applies its first decrement in the same tick.
                        beginBlendOut();
                        this.stopAfterCurrent = false;
                        this.forceLoop = false;
                        this.prevBlendRemaining = this.blendRemaining;
                        this.blendRemaining = Math.max(0.0f, this.blendRemaining - baseDeltaSeconds / this.blendOutSlow);
                    }
                } else {
                    beginBlendOut();
                    this.stopAfterCurrent = false;
                    this.forceLoop = false;
                    this.prevBlendRemaining = this.blendRemaining;
                    this.blendRemaining = Math.max(0.0f, this.blendRemaining - baseDeltaSeconds / this.blendOutSlow);
                }
            }
            // After each wrap of a one-handed, non-equip clip, the other arm gets a new idle
            // balance.
            if (this.hasLooped && this.currentClip != null && this.activeArm != null) {
                this.hasLooped = false;
                if (!isEquipClip(this.currentClip)
                        && !isDualHandedActive(0.0f)) {
                    HumanoidArm other = this.activeArm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
                    MovementStateMachine.get().triggerIdleBalance(other);
                }
            }
        } else if (this.blendRemaining > 0.0f) {
            this.prevBlendRemaining = this.blendRemaining;
            this.blendRemaining = Math.max(0.0f, this.blendRemaining - baseDeltaSeconds / this.blendOutSlow);
        }
    }

    /**
     * Applies tick's speed rules to any clip and time without loopSpeedBoost. It is used to
     * predict steps for the handoff and the dynamic blend source.
     */
    private float computeAnimDelta(AnimationClip clip, float time, float baseDeltaSeconds, float animationSpeed, float clipSpeedMultiplier) {
        if (clip == null) {
            return 0.0f;
        }
        float currentAnimationSpeed = animationSpeed;
        float currentSpeed = clipSpeedMultiplier;
        if (isEquipClip(clip)) {
            currentAnimationSpeed = 1.0f;
            currentSpeed = 1.0f;
        } else if (isConsumeClip(clip)) {
            currentAnimationSpeed = 1.0f;
        } else if (isFixedSpeedClip(clip)) {
            currentAnimationSpeed = 1.0f;
        }
        float timelineSpeed = resolveTimelineSpeed(clip, time);
        if (!Float.isNaN(timelineSpeed)) {
            currentAnimationSpeed = timelineSpeed;
            currentSpeed = 1.0f;
        }
        return baseDeltaSeconds * currentAnimationSpeed * currentSpeed;
    }

    /**
     * Looping clips wrap into [0, length) and non-looping ones are capped at their length; a null
     * or zero-length clip gives 0.
     */
    private float advanceClipTime(AnimationClip clip, float time, float delta) {
        if (clip == null) {
            return 0.0f;
        }
        float length = clip.getLength();
        if (length <= 0.0f) {
            return 0.0f;
        }
        float next = time + delta;
        if (clip.isLoop()) {
            next %= length;
            if (next < 0.0f) {
                next += length;
            }
            return next;
        }
        return Math.min(next, length);
    }

    /**
     * Matches exact, case-sensitive names, plus the hand_in_ and hand_out_ prefixes.
     */
    private boolean isEquipClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return name != null
                && (name.equals("hand_in")
                || name.equals("hand_out")
                || name.startsWith("hand_in_")
                || name.startsWith("hand_out_"));
    }

    /**
     * Unlike the equip check, this comparison ignores case.
     */
    private boolean isIdleLikeClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        if (name == null) {
            return false;
        }
        name = name.toLowerCase(java.util.Locale.ROOT);
        return name.equals("idle") || name.startsWith("idle_");
    }

    private boolean isConsumeClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return "use_eat".equals(name) || "use_drink".equals(name);
    }

    private boolean isFixedSpeedClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return "falling_in_water".equals(name);
    }

    /**
     * Scans every effect active up to the given time. Each parseable anim_speed value overwrites
     * the one before it in iteration order, and an unparseable suffix is skipped. NaN means no
     * override, and NaN times the scale is still NaN, so callers' isNaN checks hold.
     */
    private float resolveTimelineSpeed(AnimationClip clip, float time) {
        if (clip == null) {
            return Float.NaN;
        }
        float resolved = Float.NaN;
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            for (String effect : entry.getValue()) {
                if (effect == null || effect.isBlank()) {
                    continue;
                }
                String normalized = effect.toLowerCase(Locale.ROOT).trim();
                if (!normalized.startsWith(ANIM_SPEED_PREFIX)) {
                    continue;
                }
                String numeric = normalized.substring(ANIM_SPEED_PREFIX.length());
                if (numeric.isEmpty()) {
                    continue;
                }
                try {
                    float value = Float.parseFloat(numeric);
                    resolved = Mth.m_14036_(value, MIN_TIMELINE_SPEED, MAX_TIMELINE_SPEED);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return resolved * this.timelineSpeedScale;
    }

    /**
     * If the clip is already at its end, the hold is simply dropped so the next tick loops or
     * blends out. Otherwise the release waits until the end is reached.
     */
    public void releaseHold() {
        if (!this.holdOnLastFrame || this.currentClip == null) {
            return;
        }
        if (this.currentTime >= this.currentClip.getLength()) {
            this.holdOnLastFrame = false;
            return;
        }
        this.holdReleasePending = true;
    }

    public void applyTransformations(Map<String, ModelPart> partsMap, float partialTicks) {
        applyTransformations(partsMap, partialTicks, true);
    }

    public void applyTransformations(Map<String, ModelPart> partsMap, float partialTicks, boolean clearUnused) {
        // Clear and skip requests from an earlier tick have expired and are discarded.
        if (this.pendingClearArm != null && this.pendingClearArmTick != this.tickCounter) {
            this.pendingClearArm = null;
            this.pendingClearArmTick = -1;
        }
        if (this.pendingSkipArm != null && this.pendingSkipArmTick != this.tickCounter) {
            this.pendingSkipArm = null;
            this.pendingSkipArmTick = -1;
        }
        HumanoidArm clearArm = this.pendingClearArm;
        HumanoidArm skipArm = this.pendingSkipArm;
        HumanoidArm forcedArm = this.forcedSkipArm;
        if (this.currentClip == null) {
            if (clearUnused) {
                clearTransforms(partsMap);
            }
            return;
        }
        // A clip that has stopped and finished blending out is cleaned up once and then dropped,
        // so later frames take the no-clip branch. skipClearOnStop leaves the parts untouched for
        // this one pass.
        if (!this.isPlaying && this.blendRemaining <= 0.0f) {
            if (this.skipClearOnStop) {
                // keep current part transforms intact
            } else if (clearUnused) {
                clearTransforms(partsMap);
            } else {
                clearTransformsForClipArm(partsMap);
            }
            this.skipClearOnStop = false;
            this.currentClip = null;
            this.activeArm = null;
            this.clipArm = null;
            this.clipArmFilter = false;
            this.blendArm = null;
            this.blendArmFilter = false;
            return;
        }
        if (clearArm != null) {
            clearTransformsForArm(partsMap, clearArm);
        }
        // preBlendInActive keeps the clip on frame 0 while the blend-in runs.
        float sampleTime = Mth.m_14179_(partialTicks, this.prevTime, this.currentTime);
        float expressionSampleTime = Mth.m_14179_(partialTicks, this.prevExpressionTime, this.expressionTime);
        if (this.preBlendInActive) {
            sampleTime = 0.0f;
        }
        float blendT = 0.0f;
        // blendT goes from 0 at the start of the blend-out to 1 at the end. With a duration of
        // 0.28 and 0.14 remaining it is 0.5 before easing; smooth blend-outs use smoothStep,
        // others easeOutBack.
        if (this.blendRemaining > 0.0f) {
            float blendRem = Mth.m_14179_(partialTicks, this.prevBlendRemaining, this.blendRemaining);
            blendT = 1.0f - blendRem / Math.max(0.0001f, this.blendOutDuration);
            blendT = this.smoothBlendOut ? Easing.smoothStep(blendT) : Easing.easeOutBack(blendT);
        }
        // blendInT stays 1, meaning no blending, unless a blend-in is running while the clip
        // plays.
        float blendInT = 1.0f;
        if (this.isPlaying && this.blendInRemaining > 0.0f) {
            float blendInRem = Mth.m_14179_(partialTicks, this.prevBlendInRemaining, this.blendInRemaining);
            blendInT = 1.0f - blendInRem / Math.max(0.0001f, this.blendInDuration);
            blendInT = applyBlendInEasing(blendInT);
        }
        float blendInSampleTime = Mth.m_14179_(partialTicks, this.blendInPrevTime, this.blendInTime);
        // While the clip is dual-handed, arm filtering is skipped and every track is drawn.
        boolean dualHandedActive = isDualHandedActive(sampleTime);
        float overlapSampleTime = Mth.m_14179_(partialTicks, this.overlapPrevTime, this.overlapTime);
        float overlapBlendT = 0.0f;
        if (this.overlapBlendRemaining > 0.0f) {
            float overlapRem = Mth.m_14179_(partialTicks, this.overlapPrevBlendRemaining, this.overlapBlendRemaining);
            overlapBlendT = 1.0f - overlapRem / Math.max(0.0001f, BLEND_OUT_SECONDS);
            overlapBlendT = Easing.easeOutBack(overlapBlendT);
        }
        for (Map.Entry<String, BoneTrack> entry : this.currentClip.getTracks().entrySet()) {
            String boneName = entry.getKey();
            BoneTrack track = entry.getValue();
            if (clearArm != null && isBoneForArm(boneName, clearArm)) {
                continue;
            }
            if (skipArm != null && isBoneForArm(boneName, skipArm)) {
                continue;
            }
            if (forcedArm != null && isBoneForArm(boneName, forcedArm)) {
                continue;
            }
            // The old arm's bones may still show their blend-out snapshot while a new clip plays
            // on the other arm.
            boolean allowBlendArm = this.blendRemaining > 0.0f
                    && this.blendArmFilter
                    && isBoneForArm(boneName, this.blendArm)
                    && (this.activeArm == null || !isBoneForArm(boneName, this.activeArm));
            if (!dualHandedActive) {
                if (this.isPlaying && this.activeArm != null && !isBoneForArm(boneName, this.activeArm) && !allowBlendArm) {
                    continue;
                }
                if (!this.isPlaying && this.blendRemaining > 0.0f
                        && this.blendArmFilter && !isBoneForArm(boneName, this.blendArm)) {
                    continue;
                }
            }
            ModelPart part = partsMap.get(boneName);
            if (part == null) {
                continue;
            }
            Sample sample;
            // Blend-out poses come only from the snapshot. A bone missing from it is left
            // untouched on this pass and is cleared by the cleanup loop below when clearUnused is
            // set.
            if (this.blendRemaining > 0.0f && (!this.isPlaying || allowBlendArm)) {
                Sample from = this.blendFrom.get(boneName);
                if (from == null) {
                    continue;
                }
                sample = blendToIdentity(from, blendT);
            } else {
                sample = sampleTrack(track, sampleTime, expressionSampleTime, this.currentClip);
                // A bone's blend-in factor is the overall factor times its arm's own factor; 0.5 ×
                // 0.5 gives 0.25.
                float boneBlendInT = blendInT;
                if (this.isPlaying) {
                    HumanoidArm boneArm = resolveBoneArm(boneName);
                    if (boneArm != null) {
                        float armBlendT = resolveArmBlendInT(boneArm, partialTicks);
                        boneBlendInT *= armBlendT;
                    }
                }
                if (boneBlendInT < 1.0f) {
                    // Blend sources in order: the live previous clip's track for this bone, then
                    // the frozen snapshot, then identity.
                    if (this.blendInDynamic && this.blendInClip != null) {
                        var fromTrack = this.blendInClip.getTracks().get(boneName);
                        Sample fromSample = fromTrack != null ? sampleTrack(fromTrack, blendInSampleTime, blendInSampleTime, this.blendInClip) : null;
                        if (fromSample != null) {
                            sample = blendBetweenSamples(fromSample, sample, boneBlendInT);
                        } else {
                            sample = blendFromIdentity(sample, boneBlendInT);
                        }
                    } else {
                        Sample from = this.blendInFromActive ? this.blendInFrom.get(boneName) : null;
                        if (from != null) {
                            sample = blendBetweenSamples(from, sample, boneBlendInT);
                        } else {
                            sample = blendFromIdentity(sample, boneBlendInT);
                        }
                    }
                }
            }
            // The animation acts in the part's local frame: the part's own translate, rotate-Z-Y-X
            // and scale come first, and the animation matrix is multiplied after them. Parts that
            // are not TransformablePart receive nothing.
            Matrix4f animationMatrix = matrixFromSample(sample);
            Matrix4f baseMatrix = new Matrix4f()
                    .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                    .rotateZ(part.f_104205_)
                    .rotateY(part.f_104204_)
                    .rotateX(part.f_104203_)
                    .scale(part.f_233553_, part.f_233554_, part.f_233555_);
            Matrix4f finalMatrix = baseMatrix.mul(animationMatrix);
            if (part instanceof TransformablePart transformablePart) {
                transformablePart.punchy$setExplicitTransform(finalMatrix);
            }
        }
        // The overlap pass runs after the main clip, so for its arm's bones its matrix replaces
        // the main clip's on this frame. It is skipped while the overlap clip is dual-handed.
        if (this.overlapClip != null && this.overlapArm != null) {
            boolean overlapDualHanded = isDualHandedActive(this.overlapClip, overlapSampleTime);
            if (!overlapDualHanded) {
                for (Map.Entry<String, BoneTrack> entry : this.overlapClip.getTracks().entrySet()) {
                    String boneName = entry.getKey();
                    if (!isBoneForArm(boneName, this.overlapArm)) {
                        continue;
                    }
                    if (skipArm != null && isBoneForArm(boneName, skipArm)) {
                        continue;
                    }
                    if (forcedArm != null && isBoneForArm(boneName, forcedArm)) {
                        continue;
                    }
                    ModelPart part = partsMap.get(boneName);
                    if (part == null) {
                        continue;
                    }
                    Sample sample = sampleTrack(entry.getValue(), overlapSampleTime, overlapSampleTime, this.overlapClip);
                    if (this.overlapBlendRemaining > 0.0f) {
                        sample = blendToIdentity(sample, overlapBlendT);
                    }
                    Matrix4f animationMatrix = matrixFromSample(sample);
                    Matrix4f baseMatrix = new Matrix4f()
                            .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                            .rotateZ(part.f_104205_)
                            .rotateY(part.f_104204_)
                            .rotateX(part.f_104203_)
                            .scale(part.f_233553_, part.f_233554_, part.f_233555_);
                    Matrix4f finalMatrix = baseMatrix.mul(animationMatrix);
                    if (part instanceof TransformablePart transformablePart) {
                        transformablePart.punchy$setExplicitTransform(finalMatrix);
                    }
                }
            }
        }
        // Cleanup while playing leaves bones of the overlap arm and of any skipped, cleared or
        // forced-skip arm alone. It clears bones outside the active arm of a one-handed clip and
        // bones that have no track in the current clip.
        if (this.isPlaying) {
            if (clearUnused) {
                for (Map.Entry<String, ModelPart> entry : partsMap.entrySet()) {
                    String boneName = entry.getKey();
                    if (boneName == null) {
                        continue;
                    }
                    if (this.overlapClip != null && this.overlapArm != null
                            && isBoneForArm(boneName, this.overlapArm)) {
                        continue;
                    }
                    if (clearArm != null && isBoneForArm(boneName, clearArm)) {
                        continue;
                    }
                    if (skipArm != null && isBoneForArm(boneName, skipArm)) {
                        continue;
                    }
                    if (forcedArm != null && isBoneForArm(boneName, forcedArm)) {
                        continue;
                    }
                    if (!dualHandedActive && this.activeArm != null && !isBoneForArm(boneName, this.activeArm)) {
                        clearPartTransform(entry.getValue());
                        continue;
                    }
                    if (!this.currentClip.getTracks().containsKey(boneName)) {
                        clearPartTransform(entry.getValue());
                    }
                }
            }
        } else if (this.blendRemaining > 0.0f && clearUnused) {
            for (Map.Entry<String, ModelPart> entry : partsMap.entrySet()) {
                String boneName = entry.getKey();
                if (boneName == null) {
                    continue;
                }
                if (this.overlapClip != null && this.overlapArm != null
                        && isBoneForArm(boneName, this.overlapArm)) {
                    continue;
                }
                if (clearArm != null && isBoneForArm(boneName, clearArm)) {
                    continue;
                }
                if (skipArm != null && isBoneForArm(boneName, skipArm)) {
                    continue;
                }
                if (forcedArm != null && isBoneForArm(boneName, forcedArm)) {
                    continue;
                }
                if (!dualHandedActive && this.blendArmFilter && !isBoneForArm(boneName, this.blendArm)) {
                    clearPartTransform(entry.getValue());
                    continue;
                }
                if (!this.blendFrom.containsKey(boneName)) {
                    clearPartTransform(entry.getValue());
                }
            }
        }
    }

    private void beginBlendOut() {
        if (this.currentClip == null) {
            return;
        }
        this.smoothBlendOut = false;
        // A pending smooth finish is used only when no blend-out duration is queued. It sets slow
        // 1.0 and smoothStep easing, so 0.6 means 0.6 real seconds without overshoot.
        if (this.smoothBlendOutOnFinish != null && this.nextBlendOutDuration == null) {
            this.nextBlendOutDuration = this.smoothBlendOutOnFinish;
            this.nextBlendOutSlow = 1.0f;
            this.smoothBlendOut = true;
        }
        this.smoothBlendOutOnFinish = null;
        this.isPlaying = false;
        this.blendInRemaining = 0.0f;
        this.prevBlendInRemaining = 0.0f;
        if (this.nextBlendOutDuration != null) {
            this.blendOutDuration = this.nextBlendOutDuration.floatValue();
            this.nextBlendOutDuration = null;
        } else {
            this.blendOutDuration = BLEND_OUT_SECONDS;
        }
        if (this.nextBlendOutSlow != null) {
            this.blendOutSlow = this.nextBlendOutSlow.floatValue();
            this.nextBlendOutSlow = null;
        } else {
            this.blendOutSlow = BLEND_OUT_SLOW;
        }
        // Both counters start at the full duration, so the first frame's blendT is 0 and the pose
        // starts exactly at the snapshot.
        this.prevBlendRemaining = this.blendOutDuration;
        this.blendRemaining = this.blendOutDuration;
        this.blendFrom.clear();
        // The blend arm falls back to clipArm when activeArm is already null. Dual-handed clips
        // snapshot every track.
        HumanoidArm blendArmSource = this.activeArm != null ? this.activeArm : (this.clipArmFilter ? this.clipArm : null);
        boolean dualHandedActive = isDualHandedActive(this.currentTime);
        this.blendArm = blendArmSource;
        this.blendArmFilter = blendArmSource != null && !dualHandedActive;
        for (Map.Entry<String, BoneTrack> entry : this.currentClip.getTracks().entrySet()) {
            if (this.blendArmFilter && !isBoneForArm(entry.getKey(), this.blendArm)) {
                continue;
            }
            // The snapshot uses the last tick's time, not the interpolated frame time.
            Sample sample = sampleTrack(entry.getValue(), this.currentTime, this.expressionTime, this.currentClip);
            this.blendFrom.put(entry.getKey(), sample);
        }
        this.speedMultiplier = 1.0f;
        this.preBlendInActive = false;
        this.holdOnLastFrame = false;
        this.holdReleasePending = false;
        clearArmBlend();
    }

    /**
     * Unlike beginBlendOut, this leaves playback running and keeps blendOutSlow. It only snapshots
     * the old arm's bones with the default duration.
     */
    private void beginOverlapBlendOut(HumanoidArm fromArm) {
        if (this.currentClip == null || fromArm == null) {
            return;
        }
        this.blendOutDuration = BLEND_OUT_SECONDS;
        this.prevBlendRemaining = this.blendOutDuration;
        this.blendRemaining = this.blendOutDuration;
        this.blendFrom.clear();
        boolean dualHandedActive = isDualHandedActive(this.currentTime);
        this.blendArm = fromArm;
        this.blendArmFilter = fromArm != null && !dualHandedActive;
        for (Map.Entry<String, BoneTrack> entry : this.currentClip.getTracks().entrySet()) {
            if (this.blendArmFilter && !isBoneForArm(entry.getKey(), this.blendArm)) {
                continue;
            }
            Sample sample = sampleTrack(entry.getValue(), this.currentTime, this.expressionTime, this.currentClip);
            this.blendFrom.put(entry.getKey(), sample);
        }
    }

    /**
     * Samples the current clip's track with the same value as clip time and expression time.
     */
    private Matrix4f calculateMatrix(BoneTrack track, float time) {
        Sample sample = sampleTrack(track, time, time, this.currentClip);
        return matrixFromSample(sample);
    }

    /**
     * Evaluates the keyframe at the handler's own expression time and chooses the rotation order
     * by the current clip time.
     */
    private Matrix4f matrixFromKeyframe(Keyframe kf) {
        Vector3f pos = kf.sampledPosition(this.expressionTime);
        Vector3f rotEuler = kf.sampledRotationEuler(this.expressionTime);
        Vector3f scl = kf.sampledScale(this.expressionTime);
        Quaternionf quat = quatFromEuler(rotEuler, this.currentClip, this.currentTime);
        return new Matrix4f().translate(pos).rotate(quat).scale(scl);
    }

    private Sample sampleTrack(BoneTrack track, float time, AnimationClip clip) {
        return sampleTrack(track, time, time, clip);
    }

    /**
     * Each channel picks its own neighbouring keyframes that carry that channel, so a
     * rotation-only key does not anchor position. Interpolation weights use sampleTime; expression
     * values are evaluated at exprTime. The defaults are the offset vector for position, identity
     * rotation and unit scale.
     */
    private Sample sampleTrack(BoneTrack track, float sampleTime, float exprTime, AnimationClip clip) {
        TreeMap<Float, Keyframe> index = track.getTimeIndex();

        Keyframe prevPos = findPrevWithPosition(index, sampleTime);
        Keyframe nextPos = findNextWithPosition(index, sampleTime);
        Vector3f pos = sampleVectorChannel(prevPos, nextPos, sampleTime, exprTime,
                new Vector3f(ANIM_POS_X_OFFSET, 0.0f, ANIM_POS_Z_OFFSET),
                (kf, time) -> kf.sampledPosition(time));

        Keyframe prevRot = findPrevWithRotation(index, sampleTime);
        Keyframe nextRot = findNextWithRotation(index, sampleTime);
        Quaternionf rot = sampleRotationChannel(prevRot, nextRot, sampleTime, exprTime, clip);

        Keyframe prevScale = findPrevWithScale(index, sampleTime);
        Keyframe nextScale = findNextWithScale(index, sampleTime);
        Vector3f scl = sampleVectorChannel(prevScale, nextScale, sampleTime, exprTime,
                new Vector3f(1.0f, 1.0f, 1.0f),
                (kf, time) -> kf.sampledScale(time));

        return new Sample(pos, rot, scl);
    }

    /**
     * floorKey includes a key exactly at the time, and ceilingKey in the matching next search does
     * too. On an exact keyframe, prev and next are the same key, its time span is 0, and t becomes
     * 0.
     */
    private Keyframe findPrevWithPosition(TreeMap<Float, Keyframe> index, float time) {
        Float key = index.floorKey(time);
        while (key != null) {
            Keyframe kf = index.get(key);
            if (kf != null && (kf.position() != null || kf.positionExpression() != null)) {
                return kf;
            }
            key = index.lowerKey(key);
        }
        return null;
    }

    private Keyframe findNextWithPosition(TreeMap<Float, Keyframe> index, float time) {
        Float key = index.ceilingKey(time);
        while (key != null) {
            Keyframe kf = index.get(key);
            if (kf != null && (kf.position() != null || kf.positionExpression() != null)) {
                return kf;
            }
            key = index.higherKey(key);
        }
        return null;
    }

    private Keyframe findPrevWithRotation(TreeMap<Float, Keyframe> index, float time) {
        Float key = index.floorKey(time);
        while (key != null) {
            Keyframe kf = index.get(key);
            if (kf != null && (kf.rotationEuler() != null || kf.rotationExpression() != null)) {
                return kf;
            }
            key = index.lowerKey(key);
        }
        return null;
    }

    private Keyframe findNextWithRotation(TreeMap<Float, Keyframe> index, float time) {
        Float key = index.ceilingKey(time);
        while (key != null) {
            Keyframe kf = index.get(key);
            if (kf != null && (kf.rotationEuler() != null || kf.rotationExpression() != null)) {
                return kf;
            }
            key = index.higherKey(key);
        }
        return null;
    }

    private Keyframe findPrevWithScale(TreeMap<Float, Keyframe> index, float time) {
        Float key = index.floorKey(time);
        while (key != null) {
            Keyframe kf = index.get(key);
            if (kf != null && (kf.scale() != null || kf.scaleExpression() != null)) {
                return kf;
            }
            key = index.lowerKey(key);
        }
        return null;
    }

    private Keyframe findNextWithScale(TreeMap<Float, Keyframe> index, float time) {
        Float key = index.ceilingKey(time);
        while (key != null) {
            Keyframe kf = index.get(key);
            if (kf != null && (kf.scale() != null || kf.scaleExpression() != null)) {
                return kf;
            }
            key = index.higherKey(key);
        }
        return null;
    }

    /**
     * Before the first or after the last keyframe, the nearest value is held. A null value falls
     * back to the other key, then to the default. With keys at 0.5 and 1.0 and a sample at 0.75, t
     * is 0.5.
     */
    private Vector3f sampleVectorChannel(
            Keyframe prev,
            Keyframe next,
            float sampleTime,
            float exprTime,
            Vector3f fallback,
            BiFunction<Keyframe, Float, Vector3f> getter
    ) {
        if (prev == null && next == null) {
            return new Vector3f(fallback);
        }
        if (prev == null) {
            Vector3f v = getter.apply(next, exprTime);
            return v == null ? new Vector3f(fallback) : new Vector3f(v);
        }
        if (next == null) {
            Vector3f v = getter.apply(prev, exprTime);
            return v == null ? new Vector3f(fallback) : new Vector3f(v);
        }

        Vector3f v1 = getter.apply(prev, exprTime);
        Vector3f v2 = getter.apply(next, exprTime);
        if (v1 == null && v2 == null) {
            return new Vector3f(fallback);
        }
        if (v1 == null) {
            return new Vector3f(v2);
        }
        if (v2 == null) {
            return new Vector3f(v1);
        }

        float t1 = prev.timeStamp();
        float t2 = next.timeStamp();
        float delta = t2 - t1;
        float t = delta == 0.0f ? 0.0f : (sampleTime - t1) / delta;
        return new Vector3f(v1).lerp(v2, t);
    }

    /**
     * Euler degrees are interpolated per axis along the shorter way round and only then converted
     * to a quaternion. t is clamped to [0, 1].
     */
    private Quaternionf sampleRotationChannel(Keyframe prev, Keyframe next, float sampleTime, float exprTime, AnimationClip clip) {
        if (prev == null && next == null) {
            return new Quaternionf();
        }
        if (prev == null) {
            Vector3f rot = next.sampledRotationEuler(exprTime);
            return rot == null ? new Quaternionf() : quatFromEuler(rot, clip, sampleTime);
        }
        if (next == null) {
            Vector3f rot = prev.sampledRotationEuler(exprTime);
            return rot == null ? new Quaternionf() : quatFromEuler(rot, clip, sampleTime);
        }

        Vector3f rot1 = prev.sampledRotationEuler(exprTime);
        Vector3f rot2 = next.sampledRotationEuler(exprTime);
        if (rot1 == null && rot2 == null) {
            return new Quaternionf();
        }
        if (rot1 == null) {
            return quatFromEuler(rot2, clip, sampleTime);
        }
        if (rot2 == null) {
            return quatFromEuler(rot1, clip, sampleTime);
        }

        float t1 = prev.timeStamp();
        float t2 = next.timeStamp();
        float delta = t2 - t1;
        float t = delta == 0.0f ? 0.0f : (sampleTime - t1) / delta;
        t = Mth.m_14036_(t, 0.0f, 1.0f);

        Vector3f rot = new Vector3f(
                lerpAngleDegrees(rot1.x, rot2.x, t),
                lerpAngleDegrees(rot1.y, rot2.y, t),
                lerpAngleDegrees(rot1.z, rot2.z, t)
        );
        return quatFromEuler(rot, clip, sampleTime);
    }

    /**
     * 170 → −170 gives a delta of −340, which becomes +20, so halfway is 180 instead of 0. A delta
     * of exactly 360 is kept, so a full turn stays a full turn.
     */
    private static float lerpAngleDegrees(float a, float b, float t) {
        float delta = b - a;
        float absDelta = Math.abs(delta);
        if (absDelta > 180.0f && absDelta < 359.9999f) {
            delta -= Math.signum(delta) * 360.0f;
        }
        return a + delta * t;
    }

    /**
     * Moves position toward zero, rotation toward identity and scale toward one; t = 1 gives the
     * rest pose.
     */
    private Sample blendToIdentity(Sample from, float t) {
        Vector3f pos = new Vector3f(from.pos).lerp(new Vector3f(0.0f, 0.0f, 0.0f), t);
        Quaternionf rot = new Quaternionf(from.rot).slerp(new Quaternionf(), t);
        Vector3f scl = new Vector3f(from.scl).lerp(new Vector3f(1.0f, 1.0f, 1.0f), t);
        return new Sample(pos, rot, scl);
    }

    /**
     * With javaBlock, the angles are negated with Y and Z swapped and applied in XYZ order,
     * ignoring clip effects. Otherwise a rotation_zyx effect beats rotation_xyz; without either,
     * names containing mace, trident or crossbow use XYZ and all others use ZYX.
     */
    private Quaternionf quatFromEuler(Vector3f rotDegrees, AnimationClip clip, float sampleTime) {
        float rx = (float) Math.toRadians(rotDegrees.x);
        float ry = (float) Math.toRadians(rotDegrees.y);
        float rz = (float) Math.toRadians(rotDegrees.z);
        if (this.javaBlock) {
            float jx = (float) Math.toRadians(-rotDegrees.x);
            float jy = (float) Math.toRadians(-rotDegrees.z);
            float jz = (float) Math.toRadians(-rotDegrees.y);
            return new Quaternionf().rotationXYZ(jx, jy, jz);
        }
        boolean forceXYZ = clip != null && (clip.isEffectActive("rotation_xyz", sampleTime) || clip.isEffectActive("rot_xyz", sampleTime));
        boolean forceZYX = clip != null && (clip.isEffectActive("rotation_zyx", sampleTime) || clip.isEffectActive("rot_zyx", sampleTime));
        String clipName = clip != null && clip.getName() != null ? clip.getName() : "";
        boolean useXYZ = clip != null && (clipName.contains("mace") || clipName.contains("trident") || clipName.contains("crossbow"));
        if (forceZYX) {
            useXYZ = false;
        } else if (forceXYZ) {
            useXYZ = true;
        }
        if (useXYZ) {
            return new Quaternionf().rotationXYZ(rx, ry, rz);
        }
        return new Quaternionf().rotationZYX(rz, ry, rx);
    }

    /**
     * The reverse of blendToIdentity: t = 0 is the rest pose and t = 1 the target sample.
     */
    private Sample blendFromIdentity(Sample to, float t) {
        Vector3f pos = new Vector3f(0.0f, 0.0f, 0.0f).lerp(to.pos, t);
        Quaternionf rot = new Quaternionf().slerp(to.rot, t);
        Vector3f scl = new Vector3f(1.0f, 1.0f, 1.0f).lerp(to.scl, t);
        return new Sample(pos, rot, scl);
    }

    private Sample blendBetweenSamples(Sample from, Sample to, float t) {
        Vector3f pos = new Vector3f(from.pos).lerp(to.pos, t);
        Quaternionf rot = new Quaternionf(from.rot).slerp(to.rot, t);
        Vector3f scl = new Vector3f(from.scl).lerp(to.scl, t);
        return new Sample(pos, rot, scl);
    }

    /**
     * javaBlock maps the translation to (−x, −z, −y); otherwise the Y and Z swap may apply.
     * mirrorX then wraps the matrix as S·M·S with S = scale(−1, 1, 1), which negates X translation
     * and the rotations about Y and Z.
     */
    private Matrix4f matrixFromSample(Sample sample) {
        Vector3f pos = new Vector3f(sample.pos);
        if (this.javaBlock) {
            pos.set(-pos.x, -pos.z, -pos.y);
        } else if (this.swapTranslationYZ) {
            pos.set(pos.x, pos.z, pos.y);
        }
        pos.x += ANIM_POS_X_OFFSET;
        pos.z += ANIM_POS_Z_OFFSET;
        Matrix4f matrix = new Matrix4f()
                .translate(pos)
                .rotate(sample.rot)
                .scale(sample.scl);
        if (this.mirrorX) {
            Matrix4f mirror = new Matrix4f().scale(-1.0f, 1.0f, 1.0f);
            matrix = new Matrix4f(mirror).mul(matrix).mul(mirror);
        }
        return matrix;
    }

    /**
     * A bone pose as translation, rotation and scale. The blend helpers always build new vectors
     * rather than changing these.
     */
    private static class Sample {
        final Vector3f pos;
        final Quaternionf rot;
        final Vector3f scl;

        private Sample(Vector3f pos, Quaternionf rot, Vector3f scl) {
            this.pos = pos;
            this.rot = rot;
            this.scl = scl;
        }
    }

    /**
     * With no clip, every part is cleared. Otherwise only the clip's bones are cleared, limited to
     * the active arm while playing.
     */
    private void clearTransforms(Map<String, ModelPart> partsMap) {
        if (partsMap == null || partsMap.isEmpty()) {
            return;
        }
        if (this.currentClip == null) {
            for (ModelPart part : partsMap.values()) {
                clearPartTransform(part);
            }
            return;
        }
        for (String boneName : this.currentClip.getTracks().keySet()) {
            if (this.isPlaying && this.activeArm != null && !isBoneForArm(boneName, this.activeArm)) {
                continue;
            }
            ModelPart part = partsMap.get(boneName);
            clearPartTransform(part);
        }
    }

    /**
     * Clears only the clip's bones on clipArm when clipArmFilter is set; otherwise all of its
     * bones.
     */
    private void clearTransformsForClipArm(Map<String, ModelPart> partsMap) {
        if (this.currentClip == null) {
            return;
        }
        for (String boneName : this.currentClip.getTracks().keySet()) {
            if (this.clipArmFilter && !isBoneForArm(boneName, this.clipArm)) {
                continue;
            }
            ModelPart part = partsMap.get(boneName);
            clearPartTransform(part);
        }
    }

    private void clearTransformsForArm(Map<String, ModelPart> partsMap, HumanoidArm arm) {
        if (this.currentClip == null || arm == null) {
            return;
        }
        for (String boneName : this.currentClip.getTracks().keySet()) {
            if (!isBoneForArm(boneName, arm)) {
                continue;
            }
            ModelPart part = partsMap.get(boneName);
            clearPartTransform(part);
        }
    }

    public HumanoidArm getActiveArm() {
        return this.activeArm;
    }

    /**
     * A null explicit transform returns the part to its normal pose.
     */
    private void clearPartTransform(ModelPart part) {
        if (part == null) {
            return;
        }
        if (part instanceof TransformablePart transformablePart) {
            transformablePart.punchy$setExplicitTransform(null);
        }
    }

    private void clearArmBlend() {
        this.leftArmBlendRemaining = 0.0f;
        this.leftArmBlendPrevRemaining = 0.0f;
        this.rightArmBlendRemaining = 0.0f;
        this.rightArmBlendPrevRemaining = 0.0f;
    }

    /**
     * Per-arm blend-ins count animation delta, like a non-real-time overall blend-in.
     */
    private void tickArmBlend(float animDelta) {
        if (!this.isPlaying || this.currentClip == null) {
            return;
        }
        if (this.leftArmBlendRemaining > 0.0f) {
            this.leftArmBlendPrevRemaining = this.leftArmBlendRemaining;
            this.leftArmBlendRemaining = Math.max(0.0f, this.leftArmBlendRemaining - animDelta / BLEND_IN_SLOW);
        }
        if (this.rightArmBlendRemaining > 0.0f) {
            this.rightArmBlendPrevRemaining = this.rightArmBlendRemaining;
            this.rightArmBlendRemaining = Math.max(0.0f, this.rightArmBlendRemaining - animDelta / BLEND_IN_SLOW);
        }
    }

    /**
     * Per-arm blend-ins always span BLEND_IN_SECONDS but share the playback's easing.
     */
    private float resolveArmBlendInT(HumanoidArm arm, float partialTicks) {
        float remaining = getArmBlendRemaining(arm);
        if (remaining <= 0.0f) {
            return 1.0f;
        }
        float prevRemaining = getArmBlendPrevRemaining(arm);
        float blendRem = Mth.m_14179_(partialTicks, prevRemaining, remaining);
        float blendT = 1.0f - blendRem / Math.max(0.0001f, BLEND_IN_SECONDS);
        return applyBlendInEasing(blendT);
    }

    private float applyBlendInEasing(float t) {
        return switch (this.blendInEasing) {
            case SMOOTH -> Easing.smoothStep(t);
            case BACK -> Easing.easeInBack(t);
        };
    }

    /**
     * hand_in clips and an active keep-tuning state without disable_arm_tuning reset suppression
     * to 0 at once. Otherwise alpha moves toward 1 while a non-equip clip plays and toward 0 after
     * it stops.
     */
    private void tickArmTuningSuppression(float deltaSeconds) {
        this.prevArmTuningSuppressAlpha = this.armTuningSuppressAlpha;
        boolean equipClip = this.isPlaying && isEquipClip(this.currentClip);
        if (equipClip) {
            String name = this.currentClip != null ? this.currentClip.getName() : "";
            String key = name == null ? "" : name.toLowerCase(Locale.ROOT);
            if (key.equals("hand_in") || key.startsWith("hand_in_")) {
                clearArmTuningSuppression();
                return;
            }
        }
        boolean disableArmTuning = this.isPlaying && this.currentClip != null
                && this.currentClip.hasEffectAny("disable_arm_tuning")
                && this.currentClip.isEffectActive("disable_arm_tuning", this.currentTime);
        boolean keepArmTuning = isArmTuningKeepActive(this.currentTime);
        if (keepArmTuning && !disableArmTuning) {
            clearArmTuningSuppression();
            return;
        }
        boolean shouldSuppress = this.isPlaying && this.currentClip != null && !equipClip;
        float target = shouldSuppress ? 1.0f : 0.0f;
        float duration = shouldSuppress ? ARM_TUNING_SUPPRESS_IN_SECONDS : ARM_TUNING_SUPPRESS_OUT_SECONDS;
        float step = duration <= 0.0f ? 1.0f : deltaSeconds / duration;
        step = Mth.m_14036_(step, 0.0f, 1.0f);
        this.armTuningSuppressAlpha = Mth.m_14179_(step, this.armTuningSuppressAlpha, target);
    }

    private void clearArmTuningSuppression() {
        this.armTuningSuppressAlpha = 0.0f;
        this.prevArmTuningSuppressAlpha = 0.0f;
    }

    /**
     * A keep_arm_tuning effect at this time wins; otherwise the held tools' profiles decide.
     */
    private boolean isArmTuningKeepActive(float time) {
        if (!this.isPlaying || this.currentClip == null) {
            return false;
        }
        boolean timelineKeep = this.currentClip.hasEffectAny("keep_arm_tuning")
                && this.currentClip.isEffectActive("keep_arm_tuning", time);
        if (timelineKeep) {
            return true;
        }
        return isCompatKeepArmTuningActive(time);
    }

    /**
     * With no active arm, either hand's profile can keep tuning. With an active arm, its profile
     * counts, and the other hand's counts too while dual-handed.
     */
    private boolean isCompatKeepArmTuningActive(float time) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return false;
        }
        LocalPlayer player = mc.f_91074_;
        if (this.activeArm == null) {
            return hasCompatKeepArmTuning(player, HumanoidArm.LEFT)
                    || hasCompatKeepArmTuning(player, HumanoidArm.RIGHT);
        }
        if (hasCompatKeepArmTuning(player, this.activeArm)) {
            return true;
        }
        if (isDualHandedActive(time)) {
            HumanoidArm other = this.activeArm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            return hasCompatKeepArmTuning(player, other);
        }
        return false;
    }

    private boolean hasCompatKeepArmTuning(LocalPlayer player, HumanoidArm arm) {
        ToolTuning.Profile profile = resolveCompatProfileForArm(player, arm);
        return profile != null && Boolean.TRUE.equals(profile.keepArmTuning);
    }

    /**
     * A trigger arm latched at play time decides this directly. Otherwise the arm must be the
     * active arm, or the manager's source arm, and hold a tool whose profile keeps trigger-arm
     * tuning.
     */
    private boolean isCompatKeepTriggerArmTuningActive(float time, HumanoidArm arm) {
        if (!this.isPlaying || this.currentClip == null || arm == null) {
            return false;
        }
        if (this.latchedKeepTriggerArmTuning && this.latchedTriggerArm != null) {
            return arm == this.latchedTriggerArm;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return false;
        }
        LocalPlayer player = mc.f_91074_;
        ToolTuning.Profile profile = resolveCompatProfileForArm(player, arm);
        HumanoidArm active = this.activeArm != null ? this.activeArm : PunchyAnimationManager.getSourceArm();
        return profile != null
                && Boolean.TRUE.equals(profile.keepTriggerArmTuning)
                && active != null
                && arm == active;
    }

    /**
     * Both latch fields are cleared first, so a new playback never inherits an earlier latch.
     */
    private void latchCompatKeepTriggerArmState() {
        this.latchedKeepTriggerArmTuning = false;
        this.latchedTriggerArm = null;
        if (!this.isPlaying || this.currentClip == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return;
        }
        HumanoidArm triggerArm = this.activeArm != null ? this.activeArm : PunchyAnimationManager.getSourceArm();
        if (triggerArm == null) {
            return;
        }
        ToolTuning.Profile profile = resolveCompatProfileForArm(mc.f_91074_, triggerArm);
        if (profile != null && Boolean.TRUE.equals(profile.keepTriggerArmTuning)) {
            this.latchedKeepTriggerArmTuning = true;
            this.latchedTriggerArm = triggerArm;
        }
    }

    /**
     * Picks the stack in the given arm's hand by comparing it with the player's main arm, then
     * lets the manager swap in the rendered stack. Empty stacks give no profile, and unknown items
     * resolve as INGREDIENT.
     */
    private ToolTuning.Profile resolveCompatProfileForArm(LocalPlayer player, HumanoidArm arm) {
        if (player == null || arm == null) {
            return null;
        }
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        ItemStack baseStack = arm == HumanoidArm.RIGHT
                ? (mainRight ? player.m_21205_() : player.m_21206_())
                : (mainRight ? player.m_21206_() : player.m_21205_());
        ItemStack stack = PunchyAnimationManager.resolveRenderStack(player, arm, baseStack);
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        boolean left = arm == HumanoidArm.LEFT;
        VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        return ToolTuning.resolveProfile(stack, kind, left);
    }

    private float getArmBlendRemaining(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? this.leftArmBlendRemaining : this.rightArmBlendRemaining;
    }

    private float getArmBlendPrevRemaining(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? this.leftArmBlendPrevRemaining : this.rightArmBlendPrevRemaining;
    }

    private void setArmBlendRemaining(HumanoidArm arm, float value) {
        if (arm == HumanoidArm.LEFT) {
            this.leftArmBlendRemaining = value;
        } else {
            this.rightArmBlendRemaining = value;
        }
    }

    private void setArmBlendPrevRemaining(HumanoidArm arm, float value) {
        if (arm == HumanoidArm.LEFT) {
            this.leftArmBlendPrevRemaining = value;
        } else {
            this.rightArmBlendPrevRemaining = value;
        }
    }

    /**
     * Bones without a side count for both arms, and so does a null name. "left_arm" belongs to
     * LEFT only, and "body" to either.
     */
    private boolean isBoneForArm(String boneName, HumanoidArm arm) {
        if (boneName == null) {
            return true;
        }
        boolean isLeft = isLeftBone(boneName);
        boolean isRight = isRightBone(boneName);
        if (!isLeft && !isRight) {
            return true;
        }
        return arm == HumanoidArm.LEFT ? isLeft : isRight;
    }

    /**
     * Returns the side in the name, or null when it has none or matches both.
     */
    private HumanoidArm resolveBoneArm(String boneName) {
        if (boneName == null) {
            return null;
        }
        boolean isLeft = isLeftBone(boneName);
        boolean isRight = isRightBone(boneName);
        if (isLeft && !isRight) {
            return HumanoidArm.LEFT;
        }
        if (isRight && !isLeft) {
            return HumanoidArm.RIGHT;
        }
        return null;
    }

    private boolean isLeftBone(String name) {
        return name.startsWith("left_") || name.endsWith("_left");
    }

    private boolean isRightBone(String name) {
        return name.startsWith("right_") || name.endsWith("_right");
    }

    /**
     * Swaps the side marker: "left_arm" becomes "right_arm" and "leg_right" becomes "leg_left";
     * names without one come back unchanged.
     */
    private String oppositeBoneName(String name) {
        if (name.startsWith("left_")) {
            return "right_" + name.substring("left_".length());
        }
        if (name.startsWith("right_")) {
            return "left_" + name.substring("right_".length());
        }
        if (name.endsWith("_left")) {
            return name.substring(0, name.length() - "_left".length()) + "_right";
        }
        if (name.endsWith("_right")) {
            return name.substring(0, name.length() - "_right".length()) + "_left";
        }
        return name;
    }

    /** Whether the playing clip's dual-handed effect holds at this frame. */
    public boolean isDualHandedPoseActive(float partialTicks) {
        // Tests the dual-handed effect at the clip time interpolated for this frame.
        return this.isPlaying && isDualHandedActive(this.prevTime + (this.currentTime - this.prevTime) * partialTicks);
    }

    private boolean isDualHandedActive(float time) {
        return isDualHandedActive(this.currentClip, time);
    }

    /**
     * ignoreDualHanded makes every clip count as one-handed, so arm filtering always applies.
     */
    private boolean isDualHandedActive(AnimationClip clip, float time) {
        if (this.ignoreDualHanded) {
            return false;
        }
        if (clip == null) {
            return false;
        }
        return clip.hasEffectAny("dual_handed") && clip.isEffectActive("dual_handed", time);
    }
}
