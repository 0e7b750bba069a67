/*
 * Drives procedural first-person arm motion for the local player: walk and sprint swings, jump and
 * landing bounce, sneak dip, fall and flight poses, lagging camera tilt, idle breathing, impact
 * springs and footstep timing. updateFrame measures wall-clock time between its calls, reads the
 * player's input, velocity and ground state, rebuilds a camera basis, and advances every blend,
 * phase and spring. The render side then calls applyToMatrix, applyRootSpaceMotion,
 * applyCameraLookToRoot and applyShieldImpactToRoot for each arm to turn that state into matrix
 * rotations and translations. The trigger methods only add spring velocity or set targets, and
 * onFootstep can hold a footstep until the swing reaches a stride contact.
 */
package punchy.client.state;

import java.util.LinkedHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import punchy.client.animation.Easing;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyConfig;

/**
 * All state lives in instance fields of the one INSTANCE returned by get(). The public static
 * fields are tuning values read on every update or apply call, so a change takes effect on the
 * next frame.
 */
public class MovementStateMachine {
    private static final MovementStateMachine INSTANCE = new MovementStateMachine();

    public static boolean APPLY_TO_ARMS = true;
    /**
     * Multiplies the input targets for the root offset; idleWeight is derived from those scaled
     * targets, so a WALK_SCALE of 0 also keeps the idle weight at full while moving.
     */
    public static float WALK_SCALE = 1.0f;

    /**
     * Root offset reached at full input before WALK_SCALE: a strafe value of 1 targets offsetX
     * 1.5, and a forward value of 1 targets offsetZ -1.6.
     */
    private static final float FORWARD_OFFSET = 1.6f;
    private static final float STRAFE_OFFSET = 1.5f;
    private static final float SMOOTH = 0.3f;

    /**
     * Jump spring tuning: a jump adds -2.8 to jumpVelocity (half that for an unjumped upward
     * takeoff) and a landing adds 2.4. With stiffness 75 the critical damping is 2*sqrt(75), about
     * 17.3, so damping 16 leaves a slight overshoot before settling.
     */
    public static float JUMP_IMPULSE = -2.8f;
    public static float LAND_IMPULSE = 2.4f;
    public static float JUMP_STIFFNESS = 75.0f;
    public static float JUMP_DAMPING = 16.0f;
    public static float JUMP_OFFSET_SCALE = 0.85f;
    public static float JUMP_ROT_SCALE = 1.65f;

    /**
     * CAMERA_TILT_SMOOTH sets camLerp as 1 - (1 - 0.45)^(dt*20). The yaw and pitch-tilt scales
     * turn a per-frame change in degrees into tilt targets, while the pitch offset scale is
     * applied to the absolute pitch.
     */
    public static float CAMERA_TILT_SMOOTH = 0.45f;
    public static float CAMERA_YAW_TILT_Y_SCALE = 0.018f;
    public static float CAMERA_YAW_TILT_Z_SCALE = 0.005f;
    public static float CAMERA_PITCH_OFFSET_SCALE = 0.01105f;
    public static float CAMERA_PITCH_TILT_X_SCALE = 0.027625f;

    /**
     * Impact springs: spear adds 0.5*40 = 20 to velocity, shield and action animation add 10.
     * Stiffness 60 with damping 15.5 is almost exactly critical (2*sqrt(60) is about 15.49), so
     * these return to rest with little or no overshoot.
     */
    public static float SPEAR_CHARGE_IMPACT_SCALE = 0.5f;
    public static float IMPACT_STIFFNESS = 60.0f;
    public static float IMPACT_DAMPING = 15.5f;
    public static float SHIELD_BLOCK_IMPACT_SCALE = 0.5f;
    public static float SHIELD_IMPACT_STIFFNESS = 60.0f;
    public static float SHIELD_IMPACT_DAMPING = 15.5f;
    public static float ACTION_ANIM_IMPULSE_SCALE = 0.5f;
    public static float ACTION_ANIM_STIFFNESS = 60.0f;
    public static float ACTION_ANIM_DAMPING = 15.5f;

    /**
     * The balance constants shape the per-arm boost set by triggerIdleBalance: the target decays
     * at 1 per second and scales idle intensity by up to 1 + 3.3. IDLE_BALANCE_SPEED_BONUS is 0,
     * so a boost changes amplitude but not speed.
     */
    public static float IDLE_INTENSITY = 2.0f;
    public static float IDLE_SPEED = 2.0f;
    private static final float IDLE_BALANCE_INTENSITY_SCALE = 3.3f;
    private static final float IDLE_BALANCE_SPEED_BONUS = 0.0f;
    private static final float IDLE_BALANCE_DECAY = 1.0f;
    private static final float IDLE_BALANCE_RAMP = 0.55f;
    private static final float IDLE_BALANCE_JITTER_SCALE = 0.006f;
    private static final float IDLE_BALANCE_JITTER_RAMP = 0.35f;
    private static final float IDLE_BALANCE_JITTER_MIN = 0.35f;
    private static final float IDLE_BALANCE_JITTER_MAX = 0.80f;

    /**
     * Sprint swing timing: the blend rises over about 0.07 s and falls over 0.35 s, phase speed
     * runs from 6.63 to 9.69 rad/s as the speed factor goes from 0 to 1, and each AMP and AMP_2
     * pair is the first- and second-harmonic amplitude mixed in computeSprintSwing.
     */
    private static final float SPRINT_BLEND_IN_TIME = 0.07f;
    private static final float SPRINT_BLEND_OUT_TIME = 0.35f;
    private static final float SPRINT_SPEED_SCALE = 1.6f;
    private static final float SPRINT_PHASE_SPEED = 6.63f;
    private static final float SPRINT_PHASE_SPEED_MAX = 9.69f;
    private static final float SPRINT_PITCH_AMP = 0.135f;
    private static final float SPRINT_PITCH_AMP_2 = 0.06f;
    private static final float SPRINT_YAW_AMP = 0.0375f;
    private static final float SPRINT_YAW_AMP_2 = 0.015f;
    private static final float SPRINT_ROLL_AMP = 0.0525f;
    private static final float SPRINT_ROLL_AMP_2 = 0.0225f;
    private static final float SPRINT_FWD_AMP = 3.6f;
    private static final float SPRINT_FWD_AMP_2 = 1.56f;
    private static final float SPRINT_FWD_PITCH_UP = 0.28f;
    private static final float SPRINT_INWARD_YAW = 0.045f;
    private static final float SPRINT_INWARD_ROLL = 0.03f;
    /**
     * Applied in computeSprintSwing times the eased blend and config intensity but not the speed
     * factor, so the arms angle inward as soon as sprinting blends in, before the stride speeds
     * up.
     */
    private static final float SPRINT_INWARD_YAW_STATIC =
            (float) Math.toRadians(25.0);
    private static final float SPRINT_UP_AMP = 0.12f;
    private static final float SPRINT_TILT_BOOST = 1.28f;

    /**
     * Walk swing timing follows the sprint set with slower blends, 0.35 s in and 0.60 s out, and a
     * 5.31 to 8.13 rad/s phase range.
     */
    private static final float WALK_BLEND_IN_TIME = 0.35f;
    private static final float WALK_BLEND_OUT_TIME = 0.60f;
    private static final float WALK_PHASE_SPEED = 5.31f;
    private static final float WALK_PHASE_SPEED_MAX = 8.13f;
    private static final float WALK_PITCH_AMP = 0.085f;
    private static final float WALK_PITCH_AMP_2 = 0.035f;
    private static final float WALK_YAW_AMP = 0.030f;
    private static final float WALK_YAW_AMP_2 = 0.012f;
    private static final float WALK_ROLL_AMP = 0.038f;
    private static final float WALK_ROLL_AMP_2 = 0.016f;
    private static final float WALK_SIDE_AMP = 1.85f;
    private static final float WALK_SIDE_UP_AMP = 0.11f;
    private static final float WALK_UP_AMP = 0.060f;
    private static final float WALK_INWARD_YAW = 0.022f;
    private static final float WALK_INWARD_ROLL = 0.018f;
    private static final float WALK_TILT_BOOST = 1.22f;

    /**
     * The phase speeds are negative, so fallOrbitPhase decreases and the orbit turns the opposite
     * way from the walk and sprint phases.
     */
    private static final float FALL_ORBIT_BLEND_IN_TIME = 0.16f;
    private static final float FALL_ORBIT_BLEND_OUT_TIME = 0.20f;
    private static final float FALL_ORBIT_PHASE_SPEED = -5.4f;
    private static final float FALL_ORBIT_PHASE_SPEED_MAX = -8.8f;
    private static final float FALL_ORBIT_FWD_AMP = 1.17f;
    private static final float FALL_ORBIT_UP_AMP = 0.68f;
    private static final float FALL_ORBIT_PITCH_AMP = 0.14f;
    private static final float FALL_ORBIT_ROLL_AMP = 0.10f;

    /**
     * The speed ranges map velocity length onto 0..1: the first pair applies while
     * player.m_21255_() holds, the second otherwise. FLIGHT_POSE_SIDE and FLIGHT_POSE_LIFT are 0,
     * so the side offset comes from sway alone and lift adds nothing.
     */
    private static final float FLIGHT_POSE_BLEND_IN_TIME = 0.52f;
    private static final float FLIGHT_POSE_BLEND_OUT_TIME = 0.24f;
    private static final float ELYTRA_POSE_SPEED_MIN = 0.55f;
    private static final float ELYTRA_POSE_SPEED_MAX = 1.75f;
    private static final float CREATIVE_POSE_SPEED_MIN = 0.16f;
    private static final float CREATIVE_POSE_SPEED_MAX = 0.85f;
    private static final float FLIGHT_POSE_BACK_HIGH_SCALE = 1.12f;
    private static final float FLIGHT_POSE_INWARD_DEGREES = 35.0f;
    private static final float FLIGHT_POSE_SIDE = 0.0f;
    private static final float FLIGHT_POSE_FORWARD = 5.80f;
    private static final float FLIGHT_POSE_UP = -0.55f;
    private static final float FLIGHT_POSE_LIFT = 0.0f;
    private static final float FLIGHT_POSE_SWAY_SPEED = 1.15f;
    private static final float FLIGHT_POSE_SWAY_SIDE_AMP = 0.12f;
    private static final float FLIGHT_POSE_SWAY_UP_AMP = 0.012f;
    /**
     * While the playing pose or swim clip carries the sync_walk_arms effect, both arms share the
     * left arm's swing state, and these scales damp rotation and root motion while widening the
     * side and up offsets.
     */
    private static final String SYNC_WALK_ARMS_EFFECT = "sync_walk_arms";
    private static final float SYNC_WALK_MOTION_SCALE = 0.70f;
    private static final float SYNC_ROOT_MOTION_SCALE = 0.75f;
    private static final float SYNC_WALK_ROTATION_SCALE = 0.38f;
    private static final float SYNC_WALK_SIDE_SCALE = 1.35f;
    private static final float SYNC_WALK_UP_SCALE = 1.12f;

    /**
     * Root offset in input space, eased toward the scaled input target each frame; applyToMatrix
     * turns it into a translation.
     */
    private float offsetX;
    private float offsetZ;
    
    /**
     * Spring pairs: updateFrame pulls each value back to rest by its stiffness and damping, and
     * the trigger methods only add to the velocity, so repeated triggers stack.
     */
    private float jumpValue;
    private float jumpVelocity;
    private float impactValue;
    private float impactVelocity;
    /**
     * Arm that shows the spear impact; the spring step clears it when the spring settles.
     */
    private HumanoidArm impactArm;
    private float shieldImpactValue;
    private float shieldImpactVelocity;
    private HumanoidArm shieldImpactArm;
    /**
     * These per-arm arrays, like the others below, use index 0 for LEFT and 1 for RIGHT.
     */
    private final float[] actionAnimValue = new float[2];
    private final float[] actionAnimVelocity = new float[2];
    /**
     * Number of action triggers per arm since the last consumeActionAnimKick read.
     */
    private final float[] actionAnimKick = new float[2];
    /**
     * Ground state from the previous updateFrame, compared with the current one to detect takeoff
     * and landing edges.
     */
    private boolean prevOnGround = true;
    /**
     * Counts updateFrame calls while airborne, so it depends on frame rate rather than game ticks;
     * the takeoff frame already counts as 1.
     */
    private int airborneTicks;
    private float airborneMaxFallDistance;
    private double airborneMinVy = 0.0;
    private boolean airborneJumped;
    /**
     * True when grounded, or when drifting down without a jump and with fall distance below 3.
     * While false, the walk and sprint blocks in updateFrame are skipped and the compute methods
     * return their last stored pose.
     */
    private boolean animGrounded;
    /**
     * Reference time for dt; onFootstep also reads it to tell whether updateFrame has run within
     * the last 0.4 s.
     */
    private long lastUpdateTime = System.nanoTime();
    /**
     * NaN marks that there is no previous sample, so the first frame seeds these and produces no
     * tilt.
     */
    private float lastCameraYaw = Float.NaN;
    private float lastCameraPitch = Float.NaN;
    private float cameraTiltY;
    private float cameraTiltZ;
    private float cameraPitchOffset;
    private float cameraPitchTiltX;
    /**
     * Unit camera axes rebuilt each frame from the player's view; the root-space methods move and
     * rotate along them.
     */
    private float cameraForwardX;
    private float cameraForwardY;
    private float cameraForwardZ;
    private float cameraRightX;
    private float cameraRightY;
    private float cameraRightZ;
    private float cameraUpX;
    private float cameraUpY;
    private float cameraUpZ;
    private float idleTime;
    private float idleWeight;
    private float idleBoostLeft;
    private float idleBoostRight;
    private float idleBoostLeftTarget;
    private float idleBoostRightTarget;
    private float idleJitterLeft;
    private float idleJitterRight;
    private float idleJitterLeftTarget;
    private float idleJitterRightTarget;
    private float idleJitterLeftTimer;
    private float idleJitterRightTimer;
    private final RandomSource idleJitterRandom = RandomSource.m_216327_();

    private final SneakSpringState sneakSpring = new SneakSpringState();

    /**
     * Set when player.m_20202_() is a Boat. It makes every apply method except
     * applyShieldImpactToRoot return early, vetoes walk, sprint, fall and flight targets, and
     * stops footsteps from being held.
     */
    private boolean suppressWalkSway;

    private float sprintBlend;
    private float sprintPhase;
    private float sprintPhaseVelocity;
    /**
     * 1 while sprint swing is allowed; isSprintSwingActive counts it, so the swing is active from
     * its first frame even while the blend is still 0.
     */
    private float sprintTarget;
    /**
     * Smoothed per-arm sprint pose, advanced inside computeSprintSwing rather than in updateFrame.
     */
    private final float[] sprintRotX = new float[2];
    private final float[] sprintRotY = new float[2];
    private final float[] sprintRotZ = new float[2];
    private final float[] sprintOffFwd = new float[2];
    private final float[] sprintOffUp = new float[2];
    /**
     * Starts at 1 so lateral tilt is fully allowed until an item profile disables it.
     */
    private final float[] sprintLateralGate = {1.0f, 1.0f};
    private float sprintSpeedFactor;
    /**
     * Last frame's dt, reused by the compute methods, which run outside updateFrame; those methods
     * fall back to 0.05 while it is 0.
     */
    private float sprintDt;

    private float walkBlend;
    private float walkPhase;
    private float walkPhaseVelocity;
    private final float[] walkRotX = new float[2];
    private final float[] walkRotY = new float[2];
    private final float[] walkRotZ = new float[2];
    private final float[] walkOffSide = new float[2];
    private final float[] walkOffUp = new float[2];
    private float walkSpeedFactor;
    /**
     * Ground state after the slime correction in updateFrame.
     */
    private boolean isGrounded;
    private float fallOrbitBlend;
    private float fallOrbitPhase;
    private float fallOrbitPhaseVelocity;
    private float fallOrbitSpeedFactor;
    private float flightPoseBlend;

    /**
     * Thresholds that tell a real airborne spell from a one-frame hop: vertical speed 0.10, one
     * airborne frame, fall distance 0.05. A fall distance of 3 stops walk and sprint from
     * advancing in the air.
     */
    private static final double MICRO_AIR_VEL_EPS = 0.10;
    private static final double VEL_IMPULSE_THRESHOLD = 0.10;
    private static final int MICRO_AIR_TICKS_MAX = 1;
    private static final float LAND_FALLDIST_THRESHOLD = 0.05f;
    private static final float AIR_FREEZE_FALLDIST_THRESHOLD = 3.0f;

    /** How long a held-back footstep may wait for the arm swing, and how old the swing state may be. */
    private static final long HELD_STEP_MAX_NANOS = 400_000_000L;

    /**
     * Footstep waiting for a stride contact; heldStepContact is the contact index at the moment it
     * was held, and heldStepNanos its age reference.
     */
    private BlockState heldStepState;
    private LocalPlayer heldStepPlayer;
    private int heldStepContact;
    private long heldStepNanos;

    public static MovementStateMachine get() {
        return INSTANCE;
    }

    /**
     * Adds 20 to the impact spring's velocity. applyRootSpaceMotion shows it only on this arm
     * unless walk-arm sync is active, and a second trigger before the spring settles adds to the
     * motion already under way and replaces the arm.
     */
    public void triggerSpearImpact(HumanoidArm arm) {
        this.impactArm = arm;
        this.impactVelocity += SPEAR_CHARGE_IMPACT_SCALE * 40.0f;
    }

    /**
     * Adds 10 to the shield spring's velocity; applyShieldImpactToRoot shows it on both arms,
     * weaker on the one that did not block.
     */
    public void triggerShieldBlockImpact(HumanoidArm arm) {
        this.shieldImpactArm = arm;
        this.shieldImpactVelocity += SHIELD_BLOCK_IMPACT_SCALE * 20.0f;
    }

    /**
     * A null arm is ignored; otherwise the arm's spring gets 10 more velocity and one more kick
     * for consumeActionAnimKick.
     */
    public void triggerActionAnimation(HumanoidArm arm) {
        if (arm == null) {
            return;
        }
        int idx = arm == HumanoidArm.LEFT ? 0 : 1;
        actionAnimVelocity[idx] += ACTION_ANIM_IMPULSE_SCALE * 20.0f;
        actionAnimKick[idx] += 1.0f;
    }

    /**
     * Does nothing; all advancing happens in updateFrame.
     */
    public void tick(Minecraft client) {
    }

    /**
     * Advances all motion state by the wall-clock time since the previous call. dt is capped at
     * 0.1 s so a stall cannot throw springs and blends far in one step, and a non-positive dt
     * returns after only updating the timestamp. Smoothing uses 1 - k^(dt*20), which gives the
     * same result per twentieth of a second at any frame rate: with k = 0.7, dt 0.05 gives 0.3,
     * and dt 0.025 gives about 0.163, which applied twice leaves the same 0.7 of the gap.
     */
    public void updateFrame(LocalPlayer player, float partialTicks) {
        long now = System.nanoTime();
        float dt = (now - lastUpdateTime) / 1_000_000_000.0f;
        lastUpdateTime = now;
        if (dt <= 0.0f) return;
        if (dt > 0.1f) dt = 0.1f;
        float lerpFactor = 1f - (float)Math.pow(0.7f, dt * 20.0f);
        float camLerp = 1f - (float)Math.pow(1f - CAMERA_TILT_SMOOTH, dt * 20.0f);
        sprintDt = dt;

        float targetX = 0.0f;
        float targetZ = 0.0f;

        if (player != null) {
            float forwardBack = Mth.m_14036_(player.f_20902_, -1.0f, 1.0f);
            float strafe = Mth.m_14036_(player.f_20900_, -1.0f, 1.0f);
            targetX = strafe * STRAFE_OFFSET;
            targetZ = -forwardBack * FORWARD_OFFSET;
            // Riding a Boat sets suppressWalkSway, which also vetoes sprint, walk, fall and flight
            // motion further down in this same frame.
            suppressWalkSway = player.m_20202_() instanceof Boat;
        } else {
            suppressWalkSway = false;
        }

        targetX *= WALK_SCALE;
        targetZ *= WALK_SCALE;

        // Each offset covers the lerpFactor share of the remaining distance per frame; with no
        // player both targets are 0, so the offset eases back to rest.
        offsetX = Mth.m_14179_(lerpFactor, offsetX, targetX);
        offsetZ = Mth.m_14179_(lerpFactor, offsetZ, targetZ);

        if (player != null) {
            // Pitch is held inside ±89.5 before forward is built. right comes from forward and
            // world up, then up from right and forward; each falls back to a fixed vector when its
            // m_82556_ value is under 1.0e-6, so a near-zero axis is not used.
            float clampedPitch = Mth.m_14036_(player.m_146909_(), -89.5f, 89.5f);
            Vec3 forward = Vec3.m_82498_(clampedPitch, player.m_146908_());
            cameraForwardX = (float) forward.f_82479_;
            cameraForwardY = (float) forward.f_82480_;
            cameraForwardZ = (float) forward.f_82481_;

            Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
            Vec3 right = forward.m_82537_(worldUp);
            if (right.m_82556_() < 1.0e-6) {
                right = new Vec3(1.0, 0.0, 0.0);
            } else {
                right = right.m_82541_();
            }
            Vec3 up = right.m_82537_(forward);
            if (up.m_82556_() < 1.0e-6) {
                up = worldUp;
            } else {
                up = up.m_82541_();
            }
            cameraRightX = (float) right.f_82479_;
            cameraRightY = (float) right.f_82480_;
            cameraRightZ = (float) right.f_82481_;
            cameraUpX = (float) up.f_82479_;
            cameraUpY = (float) up.f_82480_;
            cameraUpZ = (float) up.f_82481_;

            // A player just off the ground above the block checked by isStandingOnSlime, with
            // vertical speed within ±0.10 and no fall distance, still counts as grounded, so tiny
            // bounces there do not register as takeoffs.
            boolean slimeBelow = isStandingOnSlime(player);
            boolean onGround = player.m_20096_();
            if (!onGround && slimeBelow) {
                double vy = player.m_20184_().f_82480_;
                if (Math.abs(vy) <= MICRO_AIR_VEL_EPS && player.f_19789_ <= 0.0f) {
                    onGround = true;
                }
            }
            isGrounded = onGround;
            // On takeoff the airborne trackers restart from the current velocity. The jump spring
            // is only kicked when upward speed exceeds 0.10 or the value read into jumped is true,
            // and over slime only the jumped case counts: jumped gives -2.8, an unjumped upward
            // launch -1.4, and stepping off a ledge adds nothing.
            if (prevOnGround && !onGround) {
                airborneTicks = 0;
                airborneMaxFallDistance = 0.0f;
                airborneMinVy = player.m_20184_().f_82480_;
                boolean jumped = Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
                airborneJumped = jumped || player.m_20184_().f_82480_ > VEL_IMPULSE_THRESHOLD;
                float impulse = jumped ? JUMP_IMPULSE : JUMP_IMPULSE * 0.5f;
                if (!slimeBelow || jumped) {
                    if (jumped || player.m_20184_().f_82480_ > VEL_IMPULSE_THRESHOLD) {
                        jumpVelocity += impulse;
                    }
                }
            } else if (!prevOnGround && onGround) {
                // A landing only bounces when the airborne spell was real: more than one airborne
                // frame, fall distance over 0.05, or vertical speed below -0.10 at some point.
                // Since the takeoff frame already counts as 1, a one-frame hop with no drop skips
                // the impulse. Over slime the 2.4 impulse is scaled by 0.35 + 0.65 * fall distance
                // (bounded to 0..1): a fall of 0.4 gives 0.61, about 1.46.
                boolean realAir = airborneTicks > MICRO_AIR_TICKS_MAX
                        || airborneMaxFallDistance > LAND_FALLDIST_THRESHOLD
                        || airborneMinVy < -VEL_IMPULSE_THRESHOLD;
                if (realAir) {
                    float landImpulse = LAND_IMPULSE;
                    if (slimeBelow) {
                        float landScale = Mth.m_14036_(airborneMaxFallDistance / 1.0f, 0.0f, 1.0f);
                        landImpulse *= (0.35f + 0.65f * landScale);
                    }
                    jumpVelocity += landImpulse;
                }
                airborneTicks = 0;
                airborneMaxFallDistance = 0.0f;
                airborneMinVy = 0.0;
                airborneJumped = false;
            }
            prevOnGround = onGround;

            // Trackers update after the edge checks, so the takeoff frame records its own sample
            // and the landing frame adds none.
            if (!onGround) {
                airborneTicks++;
                airborneMaxFallDistance = Math.max(airborneMaxFallDistance, player.f_19789_);
                airborneMinVy = Math.min(airborneMinVy, player.m_20184_().f_82480_);
            }

            // Without a jump and before fall distance reaches 3, the body still counts as grounded
            // for animation, so walking down steps keeps the swing running; after a jump the walk
            // and sprint updates below are skipped and the stored swing holds.
            boolean allowAirAdvance = !isGrounded
                    && !airborneJumped
                    && airborneMaxFallDistance < AIR_FREEZE_FALLDIST_THRESHOLD;
            animGrounded = isGrounded || allowAirAdvance;

            boolean submergedAirborne = isSubmergedWithoutGround(player);
            float fallOrbitTargetBlend = 0.0f;
            // The orbit weight comes from downward speed as (speed - 0.04) / 0.85, so 0.5 gives
            // about 0.54; once fall distance exceeds 0.15, fall / 3 sets a floor, so 1.5 gives at
            // least 0.5. It stays 0 on the ground, when submerged without ground, while m_21255_
            // holds, in a boat, or with the config option off.
            if (PunchyConfig.enableFallArmAnimation()
                    && !onGround
                    && !submergedAirborne
                    && !player.m_21255_()
                    && !suppressWalkSway) {
                float downwardSpeed = (float) Math.max(0.0, -player.m_20184_().f_82480_);
                fallOrbitTargetBlend = Mth.m_14036_((downwardSpeed - 0.04f) / 0.85f, 0.0f, 1.0f);
                if (player.f_19789_ > 0.15f) {
                    fallOrbitTargetBlend = Math.max(
                            fallOrbitTargetBlend,
                            Mth.m_14036_(player.f_19789_ / 3.0f, 0.0f, 1.0f));
                }
            }
            // Rising weights use the 0.16 s blend time and falling ones 0.20 s; the step is dt
            // over that time, so at dt 0.05 a rising blend covers about 31% of the gap per frame.
            float fallBlendTime = fallOrbitTargetBlend > fallOrbitBlend
                    ? FALL_ORBIT_BLEND_IN_TIME
                    : FALL_ORBIT_BLEND_OUT_TIME;
            float fallBlendStep = fallBlendTime <= 0.0f ? 1.0f : dt / fallBlendTime;
            fallOrbitBlend = Mth.m_14036_(
                    fallOrbitBlend + ((fallOrbitTargetBlend - fallOrbitBlend) * fallBlendStep),
                    0.0f,
                    1.0f);
            fallOrbitSpeedFactor = Mth.m_14179_(
                    fallBlendStep,
                    fallOrbitSpeedFactor,
                    fallOrbitTargetBlend);
            // Phase only advances while the orbit is visible; below 0.001 the phase velocity
            // resets, so the next fall ramps its speed up from zero while keeping the old phase
            // angle.
            if (fallOrbitBlend > 0.001f) {
                float targetFallPhase = Mth.m_14179_(
                        fallOrbitSpeedFactor,
                        FALL_ORBIT_PHASE_SPEED,
                        FALL_ORBIT_PHASE_SPEED_MAX);
                float fallPhaseLerp = 1f - (float) Math.pow(0.74f, dt * 20.0f);
                fallOrbitPhaseVelocity = Mth.m_14179_(fallPhaseLerp, fallOrbitPhaseVelocity, targetFallPhase);
                fallOrbitPhase += fallOrbitPhaseVelocity * dt;
            } else {
                fallOrbitPhaseVelocity = 0.0f;
            }

            // The flight blend eases in over 0.52 s and out over 0.24 s toward the target from
            // resolveFlightPoseTargetBlend.
            float flightPoseTargetBlend = resolveFlightPoseTargetBlend(player);
            float flightBlendTime = flightPoseTargetBlend > flightPoseBlend
                    ? FLIGHT_POSE_BLEND_IN_TIME
                    : FLIGHT_POSE_BLEND_OUT_TIME;
            float flightBlendStep = flightBlendTime <= 0.0f ? 1.0f : dt / flightBlendTime;
            flightPoseBlend = Mth.m_14036_(
                    flightPoseBlend + ((flightPoseTargetBlend - flightPoseBlend) * flightBlendStep),
                    0.0f,
                    1.0f);

            // Yaw change since the last frame drives a lagging tilt: a 10 degree turn in one frame
            // targets cameraTiltY -0.18 and cameraTiltZ 0.05, each eased by camLerp, and both
            // targets return to 0 once turning stops.
            float yaw = player.m_146908_();
            if (Float.isNaN(lastCameraYaw)) {
                lastCameraYaw = yaw;
            }
            float yawDelta = Mth.m_14177_(yaw - lastCameraYaw);
            lastCameraYaw = yaw;
            float targetTiltY = -yawDelta * CAMERA_YAW_TILT_Y_SCALE;
            cameraTiltY = Mth.m_14179_(camLerp, cameraTiltY, targetTiltY);
            float targetTiltZ = yawDelta * CAMERA_YAW_TILT_Z_SCALE;
            cameraTiltZ = Mth.m_14179_(camLerp, cameraTiltZ, targetTiltZ);

            float pitch = player.m_146909_();
            if (Float.isNaN(lastCameraPitch)) {
                lastCameraPitch = pitch;
            }
            // The pitch delta is used without the yaw's Mth call; the offset follows absolute
            // pitch, so looking 45 degrees down targets about 0.497 and holds there, while the
            // pitch tilt returns to 0 once pitch stops changing.
            float pitchDelta = pitch - lastCameraPitch;
            lastCameraPitch = pitch;

            float targetPitchTiltX = -pitchDelta * CAMERA_PITCH_TILT_X_SCALE;
            cameraPitchTiltX = Mth.m_14179_(camLerp, cameraPitchTiltX, targetPitchTiltX);
            float targetPitchOffset = pitch * CAMERA_PITCH_OFFSET_SCALE;
            cameraPitchOffset = Mth.m_14179_(camLerp, cameraPitchOffset, targetPitchOffset);

            // Idle weight reaches 0 once the scaled root target has length 0.2, so any real input
            // silences the idle motion: full forward input gives length 1.6 and an idle target of
            // 0.
            float moveMag = Mth.m_14116_((targetZ * targetZ) + (targetX * targetX));
            float idleTarget = 1.0f - Mth.m_14036_(moveMag / 0.2f, 0.0f, 1.0f);
            idleWeight = Mth.m_14179_(camLerp, idleWeight, idleTarget);

            // The spring only reacts to changes, so calling setSneaking every frame adds an
            // impulse just on the frames where the state flips.
            boolean sneaking = player.m_6047_() || player.m_6144_();
            sneakSpring.setSneaking(sneaking);

            // Walk and sprint advance only while animGrounded and not submerged without ground.
            // Submerged, both fade out over about 0.22 s; in the remaining case, after a jump,
            // nothing here runs and both keep their current blend and phase.
            if (animGrounded && !submergedAirborne) {
                boolean sprintAllowed = shouldApplySprintSwing(player);
                float walkSpeed = player.f_267362_.m_267731_();

                float targetSprint = sprintAllowed ? 1.0f : 0.0f;
                sprintTarget = targetSprint;
                // Blending in takes 0.07 s and out 0.35 s; on the way out the step is squared, so
                // at dt 0.05 it drops from about 0.143 to 0.020 and the sprint swing lingers after
                // sprinting ends.
                float blendTime = targetSprint > sprintBlend ? SPRINT_BLEND_IN_TIME : SPRINT_BLEND_OUT_TIME;
                float blendStep = blendTime <= 0.0f ? 1.0f : dt / blendTime;
                if (targetSprint < sprintBlend) {
                    blendStep *= blendStep;
                }
                sprintBlend = Mth.m_14036_(sprintBlend + ((targetSprint - sprintBlend) * blendStep), 0.0f, 1.0f);
                // The speed factor follows the walk animation value times 1.6 (bounded to 0..1)
                // and sets phase speed between 6.63 and 9.69 rad/s. The config adjustment
                // multiplies that by 1 + adjust, floored at 0, so -0.5 halves it and anything at
                // or below -1 stops the phase.
                float targetSprintSpeed = sprintAllowed ? Mth.m_14036_(walkSpeed * SPRINT_SPEED_SCALE, 0.0f, 1.0f) : 0.0f;
                float sprintSpeedLerp = blendTime <= 0.0f ? 1.0f : dt / blendTime;
                sprintSpeedFactor = Mth.m_14179_(sprintSpeedLerp, sprintSpeedFactor, targetSprintSpeed);
                float targetPhaseSpeed = Mth.m_14179_(sprintSpeedFactor, SPRINT_PHASE_SPEED, SPRINT_PHASE_SPEED_MAX);
                float sprintSpeedAdjust = PunchyConfig.getSprintArmSwingSpeed();
                float speedScale = 1.0f + sprintSpeedAdjust;
                if (speedScale < 0.0f) {
                    speedScale = 0.0f;
                }
                targetPhaseSpeed *= speedScale;
                float phaseLerp = 1f - (float)Math.pow(0.75f, dt * 20.0f);
                sprintPhaseVelocity = Mth.m_14179_(phaseLerp, sprintPhaseVelocity, targetPhaseSpeed);
                sprintPhase += sprintPhaseVelocity * dt;

                // moveFactor takes the larger of the raw input magnitude and the player's walk
                // animation value, so either one can keep the walk swing allowed.
                float inputMag = Mth.m_14116_((player.f_20902_ * player.f_20902_) + (player.f_20900_ * player.f_20900_));
                float walkAnim = player.f_267362_.m_267731_();
                float moveFactor = Mth.m_14036_(Math.max(inputMag, walkAnim), 0.0f, 1.0f);
                boolean walkAllowed = shouldApplyWalkSwing(player, moveFactor);
                float targetWalk = walkAllowed ? 1.0f : 0.0f;
                // Same scheme as sprint with 0.35 s in and 0.60 s out, including the squared step
                // on the way out.
                float walkBlendTime = targetWalk > walkBlend ? WALK_BLEND_IN_TIME : WALK_BLEND_OUT_TIME;
                float walkBlendStep = walkBlendTime <= 0.0f ? 1.0f : dt / walkBlendTime;
                if (targetWalk < walkBlend) {
                    walkBlendStep *= walkBlendStep;
                }
                walkBlend = Mth.m_14036_(walkBlend + ((targetWalk - walkBlend) * walkBlendStep), 0.0f, 1.0f);
                float walkSpeedLerp = walkBlendTime <= 0.0f ? 1.0f : dt / walkBlendTime;
                float targetWalkSpeedFactor = walkAllowed ? moveFactor : 0.0f;
                walkSpeedFactor = Mth.m_14179_(walkSpeedLerp, walkSpeedFactor, targetWalkSpeedFactor);
                float walkTargetPhase = Mth.m_14179_(walkSpeedFactor, WALK_PHASE_SPEED, WALK_PHASE_SPEED_MAX);
                float walkPhaseLerp = 1f - (float) Math.pow(0.75f, dt * 20.0f);
                walkPhaseVelocity = Mth.m_14179_(walkPhaseLerp, walkPhaseVelocity, walkTargetPhase);
                walkPhase += walkPhaseVelocity * dt;
                // Once the walk blend has faded and walking is not allowed, the stored walk pose
                // is zeroed so the next walk starts from rest; the phase itself is kept.
                if (walkBlend <= 0.001f && !walkAllowed) {
                    walkBlend = 0.0f;
                    walkPhaseVelocity = 0.0f;
                    walkRotX[0] = 0.0f;
                    walkRotX[1] = 0.0f;
                    walkRotY[0] = 0.0f;
                    walkRotY[1] = 0.0f;
                    walkRotZ[0] = 0.0f;
                    walkRotZ[1] = 0.0f;
                    walkOffSide[0] = 0.0f;
                    walkOffSide[1] = 0.0f;
                    walkOffUp[0] = 0.0f;
                    walkOffUp[1] = 0.0f;
                }
            } else if (submergedAirborne) {
                // fadeStep is dt / 0.22, about 0.23 at dt 0.05; blends under 0.001 snap to 0 and
                // drop their phase velocity.
                float fadeStep = Mth.m_14036_(dt / 0.22f, 0.0f, 1.0f);
                sprintTarget = 0.0f;
                sprintBlend = Mth.m_14179_(fadeStep, sprintBlend, 0.0f);
                sprintSpeedFactor = Mth.m_14179_(fadeStep, sprintSpeedFactor, 0.0f);
                walkBlend = Mth.m_14179_(fadeStep, walkBlend, 0.0f);
                walkSpeedFactor = Mth.m_14179_(fadeStep, walkSpeedFactor, 0.0f);
                if (sprintBlend <= 0.001f) {
                    sprintBlend = 0.0f;
                    sprintPhaseVelocity = 0.0f;
                }
                if (walkBlend <= 0.001f) {
                    walkBlend = 0.0f;
                    walkPhaseVelocity = 0.0f;
                }
            }
        }
        
        // idleTime keeps running even without a player, so the idle phase never jumps back.
        idleTime += dt;
        
        // Boost targets fall linearly at 1 per second, so a trigger's target of 1 lasts one
        // second; the applied boost eases toward it at 1 - 0.45^(dt*20).
        if (idleBoostLeftTarget > 0.0f) {
            idleBoostLeftTarget = Math.max(0.0f, idleBoostLeftTarget - dt * IDLE_BALANCE_DECAY);
        }
        if (idleBoostRightTarget > 0.0f) {
            idleBoostRightTarget = Math.max(0.0f, idleBoostRightTarget - dt * IDLE_BALANCE_DECAY);
        }
        float boostLerp = 1f - (float) Math.pow(1f - IDLE_BALANCE_RAMP, dt * 20.0f);
        idleBoostLeft = Mth.m_14179_(boostLerp, idleBoostLeft, idleBoostLeftTarget);
        idleBoostRight = Mth.m_14179_(boostLerp, idleBoostRight, idleBoostRightTarget);
        updateIdleJitter(dt);

        // Semi-implicit Euler: velocity is stepped first, then value with the new velocity.
        // Near-zero value and velocity snap to exact zero, which lets the apply methods skip work
        // through their != 0 checks.
        float accel = (-JUMP_STIFFNESS * jumpValue) - (JUMP_DAMPING * jumpVelocity);
        jumpVelocity += accel * dt;
        jumpValue += jumpVelocity * dt;
        if (Math.abs(jumpValue) < 0.0001f && Math.abs(jumpVelocity) < 0.0001f) {
            jumpValue = 0.0f;
            jumpVelocity = 0.0f;
        }

        // Same integration as the jump spring; settling also clears impactArm so
        // applyRootSpaceMotion stops matching an arm.
        float impactAccel = (-IMPACT_STIFFNESS * impactValue) - (IMPACT_DAMPING * impactVelocity);
        impactVelocity += impactAccel * dt;
        impactValue += impactVelocity * dt;
        if (Math.abs(impactValue) < 0.0001f && Math.abs(impactVelocity) < 0.0001f) {
            impactValue = 0.0f;
            impactVelocity = 0.0f;
            impactArm = null;
        }

        float shieldImpactAccel = (-SHIELD_IMPACT_STIFFNESS * shieldImpactValue) - (SHIELD_IMPACT_DAMPING * shieldImpactVelocity);
        shieldImpactVelocity += shieldImpactAccel * dt;
        shieldImpactValue += shieldImpactVelocity * dt;
        if (Math.abs(shieldImpactValue) < 0.0001f && Math.abs(shieldImpactVelocity) < 0.0001f) {
            shieldImpactValue = 0.0f;
            shieldImpactVelocity = 0.0f;
            shieldImpactArm = null;
        }

        // Each arm's action spring is stepped the same way, independently of the other.
        for (int i = 0; i < 2; i++) {
            float actionAccel = (-ACTION_ANIM_STIFFNESS * actionAnimValue[i]) - (ACTION_ANIM_DAMPING * actionAnimVelocity[i]);
            actionAnimVelocity[i] += actionAccel * dt;
            actionAnimValue[i] += actionAnimVelocity[i] * dt;
            if (Math.abs(actionAnimValue[i]) < 0.0001f && Math.abs(actionAnimVelocity[i]) < 0.0001f) {
                actionAnimValue[i] = 0.0f;
                actionAnimVelocity[i] = 0.0f;
            }
        }

        // A held footstep plays once the swing passes into the next stride contact, once neither
        // swing is active, or after 0.4 s; this runs after the phases above have advanced in the
        // same frame.
        if (heldStepState != null
                && (stepContact() != heldStepContact
                        || (!isSprintSwingActive() && !isWalkSwingActive())
                        || now - heldStepNanos > HELD_STEP_MAX_NANOS)) {
            playHeldStep();
        }

        sneakSpring.tick(dt);
    }

    /**
     * Footstep sync: while the arms swing to a walk or sprint, the footstep is held back and played
     * when the swing next reaches a stride contact, so the steps keep time with the arms. Returns
     * whether the step was taken (the caller then skips its own step sound).
     */
    public boolean onFootstep(LocalPlayer player, BlockPos pos, BlockState state) {
        // Refuses in a boat, when updateFrame has not run for 0.4 s and so cannot advance the
        // phase to release the step, or when no swing is active; the caller then plays its own
        // sound. A step already held is played at once, so two quick steps are not merged into
        // one.
        if (player == null || pos == null || state == null || suppressWalkSway) return false;
        if (System.nanoTime() - lastUpdateTime > HELD_STEP_MAX_NANOS) return false;
        if (!isSprintSwingActive() && !isWalkSwingActive()) return false;
        if (heldStepState != null) {
            playHeldStep();
        }
        heldStepState = state;
        heldStepPlayer = player;
        // Recording the current contact index makes the step wait until the phase crosses the next
        // contact.
        heldStepContact = stepContact();
        heldStepNanos = System.nanoTime();
        return true;
    }

    /** Which stride contact (|sin| of the leading swing phase at 1) the swing is past. */
    private int stepContact() {
        // Uses whichever swing has the larger blend. The index steps up each time phase passes π/2
        // + kπ, where |sin| is 1: phase 2.0 gives floor(0.137) = 0, and phase 4.8 gives
        // floor(1.028) = 1.
        float phase = sprintBlend >= walkBlend ? sprintPhase : walkPhase;
        return (int) Math.floor((phase - (Math.PI / 2.0)) / Math.PI);
    }

    private void playHeldStep() {
        // The held fields are cleared before the checks, so a step whose player or level is gone
        // is dropped rather than retried every frame. Volume is 0.15 times the sound type's
        // m_56773_ value, played at the player's position.
        SoundType sound = heldStepState.m_60827_();
        LocalPlayer player = heldStepPlayer;
        heldStepState = null;
        heldStepPlayer = null;
        if (sound == null || player == null || player.m_9236_() == null) return;
        player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound.m_56776_(),
                SoundSource.PLAYERS, sound.m_56773_() * 0.15f, sound.m_56774_(), false);
    }

    public boolean isSprintSwingActive() {
        // Counts the sprint target as well as the blend, so a footstep on the first sprint frame
        // can already be held.
        return sprintTarget > 0.0f || sprintBlend > 0.001f;
    }

    public boolean isWalkSwingActive() {
        return walkBlend > 0.001f;
    }

    public float getSprintBlendAlpha() {
        // The same weight applyToMatrix uses to mix sprint over walk: smoothStep of the blend
        // times smoothStep of the speed factor, so 0.5 and 0.5 give 0.25.
        return smoothStep(sprintBlend) * smoothStep(sprintSpeedFactor);
    }

    public void applyToMatrix(Matrix4f matrix, float partialTicks, HumanoidArm currentArm) {
        // Applies per-arm motion in a fixed order: root input offset, the blended walk and sprint
        // swing, then the fall orbit and flight pose. Walk and sprint smoothing advance on every
        // call, so each call for an arm moves its stored pose one step. With walk-arm sync,
        // offsets go through translateLocal along the camera basis, in the outer space; otherwise
        // they are local, and the root offset puts offsetZ on the matrix's Y axis.
        if (matrix == null) return;
        if (suppressWalkSway) return;

        boolean syncWalkArms = isWalkArmSyncActive();
        float rootScale = syncWalkArms ? SYNC_ROOT_MOTION_SCALE : 1.0f;

        boolean skipWalkSway = false;
        if (!skipWalkSway && (offsetX != 0.0f || offsetZ != 0.0f)) {
            if (syncWalkArms) {
                matrix.translateLocal(
                        (cameraRightX * (offsetX * rootScale)) + (cameraForwardX * (offsetZ * rootScale)),
                        (cameraRightY * (offsetX * rootScale)) + (cameraForwardY * (offsetZ * rootScale)),
                        (cameraRightZ * (offsetX * rootScale)) + (cameraForwardZ * (offsetZ * rootScale))
                );
            } else {
                matrix.translate(offsetX * rootScale, offsetZ * rootScale, 0.0f);
            }
        }

        // Walk is the base and sprint is mixed in by sprintAlpha: at 0 only walk shows, at 1 only
        // sprint.
        SwingTransform walk = computeWalkSwing(currentArm);
        SwingTransform sprint = computeSprintSwing(currentArm);
        float sprintAlpha = smoothStep(sprintBlend) * smoothStep(sprintSpeedFactor);
        SwingTransform blended = SwingTransform.blend(walk, sprint, sprintAlpha);
        if (blended != null && currentArm != null) {
            int armIndex = currentArm == HumanoidArm.LEFT ? 0 : 1;
            // Each arm's gate eases toward 0 when the item profile disables sprint tilt, at 1 -
            // 0.72^(dt*20), or 0.28 at dt 0.05. lateralScale mixes 1 and the gate by sprintAlpha,
            // so walking keeps full yaw, roll and side offset while full sprint with a disabling
            // item removes them; pitch and the forward and up offsets are left alone.
            float dt = sprintDt > 0.0f ? sprintDt : 0.05f;
            float smooth = 1f - (float) Math.pow(0.72f, dt * 20.0f);
            float targetGate = isSprintLateralTiltEnabled(currentArm) ? 1.0f : 0.0f;
            sprintLateralGate[armIndex] = Mth.m_14179_(smooth, sprintLateralGate[armIndex], targetGate);
            float lateralScale = Mth.m_14179_(sprintAlpha, 1.0f, sprintLateralGate[armIndex]);
            blended = new SwingTransform(
                    blended.rotX,
                    blended.rotY * lateralScale,
                    blended.rotZ * lateralScale,
                    blended.offX * lateralScale,
                    blended.offY,
                    blended.offZ);
        }
        // Sync scales the whole swing by 0.70; the sprint weight already includes that factor in
        // computeSprintSwing, so a synced sprint swing ends up at 0.49.
        if (syncWalkArms && blended != null) {
            blended = blended.scaled(SYNC_WALK_MOTION_SCALE);
        }
        if (blended != null && blended.hasMotion()) {
            if (syncWalkArms) {
                applySwingRootSpace(matrix, blended);
            } else {
                matrix.rotateX(blended.rotX);
                matrix.rotateY(blended.rotY);
                matrix.rotateZ(blended.rotZ);
                matrix.translate(blended.offX, blended.offY, blended.offZ);
            }
        }

        applyFallOrbitMotion(matrix, currentArm, syncWalkArms);
        applyFlightPoseMotion(matrix, currentArm);
    }

    private void applyFallOrbitMotion(Matrix4f matrix, HumanoidArm currentArm, boolean syncWalkArms) {
        // Arms run half a cycle apart with mirrored roll unless synced. Offsets follow sin and cos
        // of the phase, so the hand circles with forward amplitude 1.17 and up amplitude 0.68 at
        // full weight, eased by smoothStep of the blend. The non-sync path puts forward on the
        // matrix Y axis and up on Z; the sync path scales rotation by 0.65 and offsets by 0.75 and
        // works in the camera basis.
        if (matrix == null || currentArm == null || fallOrbitBlend <= 0.001f) {
            return;
        }
        int armIndex = currentArm == HumanoidArm.LEFT ? 0 : 1;
        float armSign = syncWalkArms
                ? 1.0f
                : (armIndex == 0 ? 1.0f : -1.0f);
        float phase = fallOrbitPhase + (syncWalkArms ? 0.0f : (armSign < 0.0f ? (float)Math.PI : 0.0f));
        float w = smoothStep(fallOrbitBlend);
        float forward = Mth.m_14031_(phase) * FALL_ORBIT_FWD_AMP * w;
        float up = Mth.m_14089_(phase) * FALL_ORBIT_UP_AMP * w;
        float pitch = Mth.m_14031_(phase + 0.35f) * FALL_ORBIT_PITCH_AMP * w;
        float roll = Mth.m_14089_(phase + 0.12f) * FALL_ORBIT_ROLL_AMP * w * armSign;

        if (syncWalkArms) {
            pitch *= 0.65f;
            roll *= 0.65f;
            forward *= 0.75f;
            up *= 0.75f;
            matrix.rotate(pitch, cameraRightX, cameraRightY, cameraRightZ);
            matrix.rotate(roll, cameraForwardX, cameraForwardY, cameraForwardZ);
            matrix.translateLocal(
                    (cameraForwardX * forward) + (cameraUpX * up),
                    (cameraForwardY * forward) + (cameraUpY * up),
                    (cameraForwardZ * forward) + (cameraUpZ * up)
            );
        } else {
            matrix.rotateX(pitch);
            matrix.rotateZ(roll);
            matrix.translate(0.0f, forward, up);
        }
    }

    private void applyFlightPoseMotion(Matrix4f matrix, HumanoidArm currentArm) {
        // The blend is scaled by 1.12 before easeOutBack, so the full pose arrives at a blend of
        // about 0.89 and the easing's overshoot is cut at 1. Sway weight is w times the cube of
        // the smoothed speed blend, so a speed blend of 0.5 keeps only 0.125 of the sway. While
        // m_21255_ is false the target is 0, so the second speed range only shapes sway during the
        // fade-out.
        if (matrix == null || currentArm == null || flightPoseBlend <= 0.001f) {
            return;
        }
        float easedProgress = Mth.m_14036_(flightPoseBlend * FLIGHT_POSE_BACK_HIGH_SCALE, 0.0f, 1.0f);
        float w = Mth.m_14036_(Easing.easeOutBack(easedProgress), 0.0f, 1.0f);
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        Vec3 velocity = player == null ? null : player.m_20184_();
        float speed = velocity == null ? 0.0f : (float) velocity.m_82553_();
        float speedBlend;
        if (player != null && player.m_21255_()) {
            speedBlend = Mth.m_14036_(
                    (speed - ELYTRA_POSE_SPEED_MIN) / (ELYTRA_POSE_SPEED_MAX - ELYTRA_POSE_SPEED_MIN),
                    0.0f,
                    1.0f
            );
        } else {
            speedBlend = Mth.m_14036_(
                    (speed - CREATIVE_POSE_SPEED_MIN) / (CREATIVE_POSE_SPEED_MAX - CREATIVE_POSE_SPEED_MIN),
                    0.0f,
                    1.0f
            );
        }
        float smoothSpeedBlend = smoothStep(speedBlend);
        float swayWeight = w * smoothSpeedBlend * smoothSpeedBlend * smoothSpeedBlend;
        float swayTime = player == null ? 0.0f : player.f_19797_ * FLIGHT_POSE_SWAY_SPEED;
        float armSign = currentArm == HumanoidArm.LEFT ? -1.0f : 1.0f;
        // Inward rotation reaches 35 degrees at full weight: positive about Y for the left arm,
        // negative for the right.
        float inwardRot = (float) Math.toRadians(FLIGHT_POSE_INWARD_DEGREES) * w;
        if (currentArm == HumanoidArm.LEFT) {
            matrix.rotateY(inwardRot);
        } else {
            matrix.rotateY(-inwardRot);
        }

        float side = (FLIGHT_POSE_SIDE + (Mth.m_14031_(swayTime) * FLIGHT_POSE_SWAY_SIDE_AMP * armSign)) * swayWeight;
        float forward = FLIGHT_POSE_FORWARD * w;
        float up = (FLIGHT_POSE_UP * w)
                + (Mth.m_14031_((swayTime * 0.25f) + 0.6f) * FLIGHT_POSE_SWAY_UP_AMP * swayWeight);
        float lift = FLIGHT_POSE_LIFT * w;
        matrix.translate(side, forward + lift, up);
    }

    private float resolveFlightPoseTargetBlend(LocalPlayer player) {
        // A target appears only while player.m_21255_() holds and every veto passes: off the
        // ground, neither m_6069_ nor m_20069_, no swim clip playing, config enabled, no boat. It
        // is the speed mapped over 0.55..1.75, so a speed of 1.15 gives 0.5.
        if (player == null || suppressWalkSway) {
            return 0.0f;
        }
        if (player.m_20096_()) {
            return 0.0f;
        }
        if (player.m_6069_() || player.m_20069_()) {
            return 0.0f;
        }
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            return 0.0f;
        }
        if (!PunchyConfig.enableElytraFlightAnimation()) {
            return 0.0f;
        }
        Vec3 velocity = player.m_20184_();
        float speed = velocity == null ? 0.0f : (float) velocity.m_82553_();
        if (player.m_21255_()) {
            return Mth.m_14036_(
                    (speed - ELYTRA_POSE_SPEED_MIN) / (ELYTRA_POSE_SPEED_MAX - ELYTRA_POSE_SPEED_MIN),
                    0.0f,
                    1.0f
            );
        }
        return 0.0f;
    }

    public boolean isFlightPoseActive() {
        return flightPoseBlend > 0.001f;
    }

    public float getFlightPoseBlend() {
        return flightPoseBlend;
    }

    private void applySwingRootSpace(Matrix4f matrix, SwingTransform swing) {
        // Maps the swing's axes onto the camera basis: rotX about right, rotY about up, rotZ about
        // forward, and offX, offY, offZ along right, forward and up. Zero components are skipped.
        if (matrix == null || swing == null) {
            return;
        }
        if (swing.rotX != 0.0f) {
            matrix.rotate(swing.rotX, cameraRightX, cameraRightY, cameraRightZ);
        }
        if (swing.rotY != 0.0f) {
            matrix.rotate(swing.rotY, cameraUpX, cameraUpY, cameraUpZ);
        }
        if (swing.rotZ != 0.0f) {
            matrix.rotate(swing.rotZ, cameraForwardX, cameraForwardY, cameraForwardZ);
        }
        if (swing.offX != 0.0f || swing.offY != 0.0f || swing.offZ != 0.0f) {
            matrix.translateLocal(
                    (cameraRightX * swing.offX) + (cameraForwardX * swing.offY) + (cameraUpX * swing.offZ),
                    (cameraRightY * swing.offX) + (cameraForwardY * swing.offY) + (cameraUpY * swing.offZ),
                    (cameraRightZ * swing.offX) + (cameraForwardZ * swing.offY) + (cameraUpZ * swing.offZ)
            );
        }
    }

    public void applyRootSpaceMotion(Matrix4f matrix, float partialTicks, HumanoidArm currentArm) {
        // Adds spring and idle motion in camera space, in order: jump bounce, sneak dip, spear
        // impact, idle breathing. Jump and sneak share the same scales, so the sneak rest depth of
        // -0.12 becomes -0.102 along camera up. The impact shows only on impactArm unless synced,
        // pushing back along forward by 2.5 times its value while lifting by half of it.
        if (matrix == null) return;
        if (suppressWalkSway) return;
        boolean syncWalkArms = isWalkArmSyncActive();
        float rootScale = syncWalkArms ? SYNC_ROOT_MOTION_SCALE : 1.0f;

        if (jumpValue != 0.0f) {
            float offset = jumpValue * JUMP_OFFSET_SCALE * rootScale;
            matrix.translateLocal(cameraUpX * offset, cameraUpY * offset, cameraUpZ * offset);
            matrix.rotateX(jumpValue * JUMP_ROT_SCALE * rootScale);
        }

        float sneakOffset = sneakSpring.offset();
        if (sneakOffset != 0.0f) {
            float offset = sneakOffset * JUMP_OFFSET_SCALE * rootScale;
            matrix.translateLocal(cameraUpX * offset, cameraUpY * offset, cameraUpZ * offset);
            matrix.rotateX(sneakOffset * JUMP_ROT_SCALE * rootScale);
        }

        if (impactValue != 0.0f && (syncWalkArms || currentArm == impactArm)) {
            float recuo = (-impactValue * 2.5f) * rootScale;
            float up = (impactValue * 0.5f) * rootScale;
            matrix.translateLocal(cameraForwardX * recuo + cameraUpX * up,
                    cameraForwardY * recuo + cameraUpY * up,
                    cameraForwardZ * recuo + cameraUpZ * up);
            matrix.rotateX(-impactValue * 0.6f * rootScale);
        }

        // Intensity is IDLE_INTENSITY times idleWeight times 1 + 3.3 * boost: at full weight a
        // boost of 1 gives 2 * 4.3 = 8.6, raising the bob amplitude from 0.03 to 0.129. Synced
        // arms use the average of both arms' boost and jitter, and the lateral jitter only applies
        // while a boost remains.
        if (!suppressWalkSway && idleWeight > 0.0f && IDLE_INTENSITY != 0.0f) {
            float boost = syncWalkArms ? (idleBoostLeft + idleBoostRight) * 0.5f : getIdleBoost(currentArm);
            float speed = IDLE_SPEED * (1.0f + (boost * IDLE_BALANCE_SPEED_BONUS));
            float phase = idleTime * Math.max(0.01f, speed);
            float intensity = IDLE_INTENSITY * idleWeight * (1.0f + (boost * IDLE_BALANCE_INTENSITY_SCALE)) * rootScale;
            float bob = Mth.m_14031_(phase * 1.35f) * 0.015f * intensity;
            float sway = Mth.m_14031_(phase * 0.9f + 1.2f) * 0.020f * intensity;
            float tilt = Mth.m_14031_(phase * 0.75f + 0.5f) * 0.012f * intensity;

            matrix.translateLocal(cameraForwardX * sway + cameraUpX * bob,
                    cameraForwardY * sway + cameraUpY * bob,
                    cameraForwardZ * sway + cameraUpZ * bob);
            matrix.rotateX(tilt);
            float jitter = syncWalkArms ? (idleJitterLeft + idleJitterRight) * 0.5f : getIdleJitter(currentArm);
            if (jitter != 0.0f && boost > 0.0f) {
                float lateral = jitter * IDLE_BALANCE_JITTER_SCALE * boost;
                matrix.translateLocal(cameraRightX * lateral, cameraRightY * lateral, cameraRightZ * lateral);
            }
        }
    }

    public void applyCameraLookToRoot(Matrix4f matrix) {
        // Applies the lagging look: yaw tilt about camera up, roll about forward, pitch tilt about
        // right, then the absolute-pitch offset. The offset uses translate rather than
        // translateLocal, so it lands in the matrix's local frame after those rotations.
        if (matrix == null) return;
        if (suppressWalkSway) return;

        if (cameraTiltY != 0.0f) {
            matrix.rotate(cameraTiltY, cameraUpX, cameraUpY, cameraUpZ);
        }
        if (cameraTiltZ != 0.0f) {
            matrix.rotate(cameraTiltZ, cameraForwardX, cameraForwardY, cameraForwardZ);
        }

        if (cameraPitchTiltX != 0.0f) {
            matrix.rotate(cameraPitchTiltX, cameraRightX, cameraRightY, cameraRightZ);
        }

        if (cameraPitchOffset != 0.0f) {
            matrix.translate(cameraUpX * cameraPitchOffset,
                    cameraUpY * cameraPitchOffset,
                    cameraUpZ * cameraPitchOffset);
        }
    }

    public float getCameraRightX() {
        return cameraRightX;
    }

    public float getCameraRightY() {
        return cameraRightY;
    }

    public float getCameraRightZ() {
        return cameraRightZ;
    }

    public void applyShieldImpactToRoot(Matrix4f matrix, float partialTicks, HumanoidArm currentArm) {
        // Not gated by suppressWalkSway. The arms move along camera forward by 5 times the spring
        // value: full on the blocking arm, 0.6 on the other, 0.85 on both when synced.
        if (matrix == null) return;
        boolean syncWalkArms = isWalkArmSyncActive();
        if (shieldImpactValue != 0.0f && shieldImpactArm != null && currentArm != null) {
            float multiplier = syncWalkArms ? 0.85f : (currentArm == shieldImpactArm ? 1.0f : 0.6f);
            float recuo = shieldImpactValue * 5.0f * multiplier;
            matrix.translateLocal(cameraForwardX * recuo, cameraForwardY * recuo, cameraForwardZ * recuo);
            matrix.rotateX(-shieldImpactValue * 0.5f * multiplier);
        }
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetZ() { return offsetZ; }
    public float getJumpValue() { return jumpValue; }
    public float getImpactValue() { return impactValue; }
    public float getShieldImpactValue() { return shieldImpactValue; }
    public float getActionAnimValue(HumanoidArm arm) {
        // A null arm reads as 0 instead of indexing the array.
        if (arm == null) {
            return 0.0f;
        }
        return actionAnimValue[arm == HumanoidArm.LEFT ? 0 : 1];
    }
    public float consumeActionAnimKick(HumanoidArm arm) {
        // Returns the triggers counted since the last read and resets the count, so two triggers
        // between reads return 2 and the next call returns 0.
        if (arm == null) {
            return 0.0f;
        }
        int idx = arm == HumanoidArm.LEFT ? 0 : 1;
        float value = actionAnimKick[idx];
        actionAnimKick[idx] = 0.0f;
        return value;
    }

    public float getIdleTime() {
        return idleTime;
    }

    public float getIdleWeight() {
        return idleWeight;
    }

    public void triggerIdleBalance(HumanoidArm arm) {
        // Sets the arm's boost target to 1, which decays over one second, and zeroes its jitter
        // timer so a fresh jitter target is drawn on the next frame.
        if (arm == null) return;
        if (arm == HumanoidArm.LEFT) {
            idleBoostLeftTarget = 1.0f;
            idleJitterLeftTimer = 0.0f;
        } else {
            idleBoostRightTarget = 1.0f;
            idleJitterRightTimer = 0.0f;
        }
    }

    private float getIdleBoost(HumanoidArm arm) {
        if (arm == null) return 0.0f;
        return arm == HumanoidArm.LEFT ? idleBoostLeft : idleBoostRight;
    }

    private float getIdleJitter(HumanoidArm arm) {
        if (arm == null) return 0.0f;
        return arm == HumanoidArm.LEFT ? idleJitterLeft : idleJitterRight;
    }

    private void updateIdleJitter(float dt) {
        // Each arm draws a new target of 2r - 1 from a random draw whenever its timer runs out,
        // then waits a random 0.35 to 0.80 s. The applied jitter eases toward the target at 1 -
        // 0.65^(dt*20), and the separate timers let the two arms drift apart.
        idleJitterLeftTimer -= dt;
        if (idleJitterLeftTimer <= 0.0f) {
            idleJitterLeftTarget = (idleJitterRandom.m_188501_() * 2.0f) - 1.0f;
            idleJitterLeftTimer = Mth.m_14179_(
                    idleJitterRandom.m_188501_(),
                    IDLE_BALANCE_JITTER_MIN,
                    IDLE_BALANCE_JITTER_MAX);
        }
        idleJitterRightTimer -= dt;
        if (idleJitterRightTimer <= 0.0f) {
            idleJitterRightTarget = (idleJitterRandom.m_188501_() * 2.0f) - 1.0f;
            idleJitterRightTimer = Mth.m_14179_(
                    idleJitterRandom.m_188501_(),
                    IDLE_BALANCE_JITTER_MIN,
                    IDLE_BALANCE_JITTER_MAX);
        }
        float jitterLerp = 1f - (float) Math.pow(1f - IDLE_BALANCE_JITTER_RAMP, dt * 20.0f);
        idleJitterLeft = Mth.m_14179_(jitterLerp, idleJitterLeft, idleJitterLeftTarget);
        idleJitterRight = Mth.m_14179_(jitterLerp, idleJitterRight, idleJitterRightTarget);
    }

    private static boolean isStandingOnSlime(LocalPlayer player) {
        // Used by updateFrame to soften ground detection and the landing bounce; a null player or
        // level gives false.
        if (player == null || player.m_9236_() == null) {
            return false;
        }
        return player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50374_);
    }

    private boolean shouldApplySprintSwing(LocalPlayer player) {
        // Every veto is checked in order: config on with positive intensity, no boat, not
        // submerged without ground, m_20142_ true, none of m_6047_, m_6069_, m_21255_ or m_6117_,
        // and no pose or swim clip playing. The last test accepts forward input over 0.1 or a walk
        // animation value over 0.05.
        if (player == null) return false;
        if (!PunchyConfig.enableSprintArmSwing()) return false;
        if (PunchyConfig.getSprintArmSwingIntensity() <= 0.0f) return false;
        if (suppressWalkSway) return false;
        if (isSubmergedWithoutGround(player)) return false;
        if (!player.m_20142_()) return false;
        if (player.m_6047_() || player.m_6069_() || player.m_21255_()) return false;
        if (player.m_6117_()) return false;
        if (PunchyAnimationManager.POSE_HANDLER.isPlaying() || PunchyAnimationManager.SWIM_HANDLER.isPlaying()) return false;
        return player.f_20902_ > 0.1f || player.f_267362_.m_267731_() > 0.05f;
    }

    private boolean shouldApplyWalkSwing(LocalPlayer player, float moveFactor) {
        // Same vetoes as sprint minus the sprint flag, intensity and clip checks; a moveFactor
        // above 0.02 is enough, so even slight movement keeps the walk swing allowed.
        if (player == null) return false;
        if (!PunchyConfig.enableCustomWalk()) return false;
        if (suppressWalkSway) return false;
        if (isSubmergedWithoutGround(player)) return false;
        if (player.m_6047_() || player.m_6069_() || player.m_21255_()) return false;
        if (player.m_6117_()) return false;
        return moveFactor > 0.02f;
    }

    private boolean isSubmergedWithoutGround(LocalPlayer player) {
        // Reads isGrounded from the current frame, so within updateFrame it must run after that
        // field is assigned.
        if (player == null) return false;
        return player.m_5842_() && !isGrounded;
    }

    private SwingTransform computeWalkSwing(HumanoidArm currentArm) {
        // Builds this frame's walk targets and eases the stored per-arm pose toward them,
        // returning the stored pose. Weight is the eased blend times the speed factor, or the
        // eased blend alone in the air; a tiny weight leaves targets at 0 so the pose eases home.
        // While not animGrounded nothing is stored and the last pose comes back unchanged. Synced
        // arms share index 0, which is copied to index 1.
        if (currentArm == null) return SwingTransform.empty();
        boolean syncWalkArms = isWalkArmSyncActive();
        float walkEased = smoothStep(walkBlend);
        float effectiveSpeed = animGrounded ? walkSpeedFactor : 1.0f;
        float weight = walkEased * effectiveSpeed;
        int armIndex = currentArm == HumanoidArm.LEFT ? 0 : 1;
        int sourceIndex = syncWalkArms ? 0 : armIndex;
        float armSign = syncWalkArms
            ? 1.0f
            : (armIndex == 0 ? 1.0f : -1.0f);
        float phase = walkPhase + (syncWalkArms ? 0.0f : (armSign < 0.0f ? (float)Math.PI : 0.0f));
        float targetPitch = 0.0f;
        float targetYaw = 0.0f;
        float targetRoll = 0.0f;
        float targetSide = 0.0f;
        float targetUp = 0.0f;
        if (weight > 0.0001f) {
            // At phase π/2 with weight 1 the left pitch target is (0.085 - 0.035*0.55*sin(0.35)) *
            // 1.22, about 0.096; the right arm, offset by π, gets the mirrored stride and about
            // -0.112.
            float stride = Mth.m_14031_(phase);
            float stride2 = Mth.m_14031_(phase * 2.0f + 0.35f);
            float side = Mth.m_14031_(phase + 0.4f);
            float contact = Math.abs(stride);
            targetPitch = ((stride * WALK_PITCH_AMP) + (stride2 * WALK_PITCH_AMP_2 * 0.55f)) * weight;
            targetYaw = ((Mth.m_14031_(phase + 1.1f) * WALK_YAW_AMP * 0.75f)
                    + (Mth.m_14031_(phase * 2.0f + 0.2f) * WALK_YAW_AMP_2 * 0.50f)) * weight * armSign;
            targetYaw += (WALK_INWARD_YAW * weight * armSign);
            targetRoll = ((Mth.m_14089_(phase + 0.35f) * WALK_ROLL_AMP * 0.80f)
                    + (Mth.m_14031_(phase * 1.4f + 0.3f) * WALK_ROLL_AMP_2 * 0.45f)) * weight * armSign;
            targetRoll += (WALK_INWARD_ROLL * weight * armSign);
            targetSide = side * WALK_SIDE_AMP * 0.70f * weight * armSign;
            // Up dips with |stride| and the squared-stride term lifts it back; unlike the
            // rotations, targetUp gets no tilt boost.
            float uBias = (stride * stride * WALK_SIDE_UP_AMP * 0.35f) * weight;
            targetUp = (-contact * WALK_UP_AMP * 0.55f + Mth.m_14089_(phase * 2.0f + 0.2f) * WALK_UP_AMP * 0.25f) * weight
                    + uBias;
            targetPitch *= WALK_TILT_BOOST;
            targetYaw *= WALK_TILT_BOOST;
            targetRoll *= WALK_TILT_BOOST;
            if (syncWalkArms) {
                targetPitch *= SYNC_WALK_ROTATION_SCALE;
                targetYaw *= SYNC_WALK_ROTATION_SCALE;
                targetRoll *= SYNC_WALK_ROTATION_SCALE;
                targetSide *= SYNC_WALK_SIDE_SCALE;
                targetUp *= SYNC_WALK_UP_SCALE;
            }
        }
        if (animGrounded) {
            float dt = sprintDt > 0.0f ? sprintDt : 0.05f;
            // At dt 0.05 the stored pose covers 40% of the gap to its target per call.
            float smooth = 1f - (float) Math.pow(0.60f, dt * 20.0f);
            walkRotX[sourceIndex] = Mth.m_14179_(smooth, walkRotX[sourceIndex], targetPitch);
            walkRotY[sourceIndex] = Mth.m_14179_(smooth, walkRotY[sourceIndex], targetYaw);
            walkRotZ[sourceIndex] = Mth.m_14179_(smooth, walkRotZ[sourceIndex], targetRoll);
            walkOffSide[sourceIndex] = Mth.m_14179_(smooth, walkOffSide[sourceIndex], targetSide);
            walkOffUp[sourceIndex] = Mth.m_14179_(smooth, walkOffUp[sourceIndex], targetUp);
            if (syncWalkArms) {
                walkRotX[1] = walkRotX[0];
                walkRotY[1] = walkRotY[0];
                walkRotZ[1] = walkRotZ[0];
                walkOffSide[1] = walkOffSide[0];
                walkOffUp[1] = walkOffUp[0];
            }
        }
        return new SwingTransform(
                walkRotX[sourceIndex],
                walkRotY[sourceIndex],
                walkRotZ[sourceIndex],
                walkOffSide[sourceIndex],
                0.0f,
                walkOffUp[sourceIndex]
        );
    }

    private boolean isWalkArmSyncActive() {
        // Checks the pose handler first, then the swim handler: sync is on while either one is
        // playing a clip carrying the sync_walk_arms effect.
        AnimationClip poseClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (poseClip != null && PunchyAnimationManager.POSE_HANDLER.isPlaying()
            && poseClip.hasEffectAny(SYNC_WALK_ARMS_EFFECT)) {
            return true;
        }
        AnimationClip swimClip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        return swimClip != null && PunchyAnimationManager.SWIM_HANDLER.isPlaying()
            && swimClip.hasEffectAny(SYNC_WALK_ARMS_EFFECT);
    }

    private SwingTransform computeSprintSwing(HumanoidArm currentArm) {
        // Follows computeWalkSwing with sprint amplitudes; weight also includes config intensity
        // times 0.75 and, when synced, 0.70. Roll is only built when the item allows lateral tilt.
        // The forward offset uses just the positive half of the stride, and up to 0.28 * weight of
        // it becomes upward pitch, so the hand lifts as it reaches forward.
        if (currentArm == null) return SwingTransform.empty();
        boolean allowLateralTilt = isSprintLateralTiltEnabled(currentArm);
        boolean syncWalkArms = isWalkArmSyncActive();
        float eased = smoothStep(sprintBlend);
        float intensity = PunchyConfig.getSprintArmSwingIntensity() * 0.75f;
        float effectiveSpeed = animGrounded ? sprintSpeedFactor : 1.0f;
        float weight = eased * effectiveSpeed * intensity * (syncWalkArms ? SYNC_WALK_MOTION_SCALE : 1.0f);
        int armIndex = currentArm == HumanoidArm.LEFT ? 0 : 1;
        int sourceIndex = syncWalkArms ? 0 : armIndex;
        float armSign = syncWalkArms
            ? 1.0f
            : (armIndex == 0 ? 1.0f : -1.0f);
        float phase = sprintPhase + (syncWalkArms ? 0.0f : (armSign < 0.0f ? (float)Math.PI : 0.0f));
        float targetPitch = 0.0f;
        float targetYaw = 0.0f;
        float targetRoll = 0.0f;
        float targetForward = 0.0f;
        float targetUp = 0.0f;
        if (weight > 0.0001f) {
            float stride = Mth.m_14031_(phase);
            float stride2 = Mth.m_14031_(phase * 2.0f + 0.2f);
            float contact = Math.abs(stride);

            targetPitch = ((stride * SPRINT_PITCH_AMP * 1.20f)
                    + (stride2 * SPRINT_PITCH_AMP_2 * 0.90f)
                    - (contact * 0.035f)) * weight;
            targetYaw = ((Mth.m_14031_(phase + 1.1f) * SPRINT_YAW_AMP * 0.65f)
                    + (Mth.m_14031_(phase * 2.2f + 0.22f) * SPRINT_YAW_AMP_2 * 0.45f)) * weight * armSign;
            targetYaw += (SPRINT_INWARD_YAW * weight * armSign);
            // With config intensity 1 and a full blend this adds 0.436 * 0.75, about 0.327 rad,
            // before the 1.28 tilt boost.
            targetYaw += armSign * SPRINT_INWARD_YAW_STATIC * eased * intensity;
            if (allowLateralTilt) {
                targetRoll = ((Mth.m_14089_(phase + 0.35f) * SPRINT_ROLL_AMP * 0.85f)
                        + (Mth.m_14031_(phase * 1.6f + 0.35f) * SPRINT_ROLL_AMP_2 * 0.55f)) * weight * armSign;
                targetRoll += (SPRINT_INWARD_ROLL * weight * armSign);
            }

            targetForward = (Math.max(0.0f, stride) * SPRINT_FWD_AMP * 0.90f
                    + stride2 * SPRINT_FWD_AMP_2 * 0.45f) * weight;
            float forwardUpBias = Mth.m_14036_(targetForward, 0.0f, 1.0f) * SPRINT_FWD_PITCH_UP * weight;
            targetPitch -= forwardUpBias;

            targetUp = (-contact * SPRINT_UP_AMP * 0.70f + Mth.m_14089_(phase * 2.0f + 0.3f) * SPRINT_UP_AMP * 0.25f) * weight;

            targetPitch *= SPRINT_TILT_BOOST;
            targetYaw *= SPRINT_TILT_BOOST;
            targetRoll *= SPRINT_TILT_BOOST;
        }
        if (animGrounded) {
            float dt = sprintDt > 0.0f ? sprintDt : 0.05f;
            // At dt 0.05 the stored sprint pose covers 48% of the gap per call, quicker than walk.
            float smooth = 1f - (float) Math.pow(0.52f, dt * 20.0f);
            sprintRotX[sourceIndex] = Mth.m_14179_(smooth, sprintRotX[sourceIndex], targetPitch);
            sprintRotY[sourceIndex] = Mth.m_14179_(smooth, sprintRotY[sourceIndex], targetYaw);
            sprintRotZ[sourceIndex] = Mth.m_14179_(smooth, sprintRotZ[sourceIndex], targetRoll);
            sprintOffFwd[sourceIndex] = Mth.m_14179_(smooth, sprintOffFwd[sourceIndex], targetForward);
            sprintOffUp[sourceIndex] = Mth.m_14179_(smooth, sprintOffUp[sourceIndex], targetUp);
            if (syncWalkArms) {
                sprintRotX[1] = sprintRotX[0];
                sprintRotY[1] = sprintRotY[0];
                sprintRotZ[1] = sprintRotZ[0];
                sprintOffFwd[1] = sprintOffFwd[0];
                sprintOffUp[1] = sprintOffUp[0];
            }
        }
        return new SwingTransform(
                sprintRotX[sourceIndex],
                sprintRotY[sourceIndex],
                sprintRotZ[sourceIndex],
                0.0f,
                sprintOffFwd[sourceIndex],
                sprintOffUp[sourceIndex]
        );
    }

    private static boolean isSprintLateralTiltEnabled(HumanoidArm currentArm) {
        // Allows tilt by default when there is no client, player or arm. Otherwise both the stack
        // resolved for rendering and the held stack are checked, and either one disabling it is
        // enough.
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null || currentArm == null) {
            return true;
        }
        LocalPlayer player = client.f_91074_;
        ItemStack baseStack = getStackForArm(player, currentArm);
        boolean left = currentArm == HumanoidArm.LEFT;
        ItemStack renderStack = PunchyAnimationManager.resolveRenderStack(player, currentArm, baseStack);
        if (isSprintLateralTiltDisabledForStack(renderStack, left)) {
            return false;
        }
        if (isSprintLateralTiltDisabledForStack(baseStack, left)) {
            return false;
        }
        return true;
    }

    private static boolean isSprintLateralTiltDisabledForStack(ItemStack stack, boolean left) {
        // Candidate kinds go in order: the resolved kind, the block kinds for a BlockItem, then
        // INGREDIENT last; LinkedHashSet keeps that order and drops repeats. Any profile whose
        // disableSprintLateralTilt is TRUE decides, and a null flag counts as unset. Null or empty
        // stacks never disable.
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        LinkedHashSet<VanillaFirstPersonItemLayer.ToolKind> candidates = new LinkedHashSet<>();
        VanillaFirstPersonItemLayer.ToolKind resolved = ToolKindResolver.resolveItemKind(stack,
            VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (resolved != null) {
            candidates.add(resolved);
        }
        if (stack.m_41720_() instanceof BlockItem) {
            candidates.add(VanillaFirstPersonItemLayer.ToolKind.FULL_BLOCK);
            candidates.add(VanillaFirstPersonItemLayer.ToolKind.BLOCK);
            candidates.add(VanillaFirstPersonItemLayer.ToolKind.BUILDING_BLOCKS);
            candidates.add(VanillaFirstPersonItemLayer.ToolKind.COLORED_BLOCKS);
            candidates.add(VanillaFirstPersonItemLayer.ToolKind.NATURAL_BLOCKS);
            candidates.add(VanillaFirstPersonItemLayer.ToolKind.FUNCTIONAL_BLOCKS);
        }
        candidates.add(VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        for (VanillaFirstPersonItemLayer.ToolKind kind : candidates) {
            ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, left);
            if (profile != null && Boolean.TRUE.equals(profile.disableSprintLateralTilt)) {
                return true;
            }
        }
        return false;
    }

    private static ItemStack getStackForArm(LocalPlayer player, HumanoidArm arm) {
        // The arm counts as the main one when it matches m_5737_(); then m_21205_() is used,
        // otherwise m_21206_().
        if (player == null || arm == null) {
            return ItemStack.f_41583_;
        }
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        boolean armIsMain = (arm == HumanoidArm.RIGHT) == mainRight;
        return armIsMain ? player.m_21205_() : player.m_21206_();
    }

    private static float smoothStep(float value) {
        // Cubic ease 3t² - 2t³ on the bounded input: 0.25 gives about 0.156, 0.5 gives 0.5, and 0
        // and 1 map to themselves.
        float t = Mth.m_14036_(value, 0.0f, 1.0f);
        return t * t * (3.0f - (2.0f * t));
    }

    private static float wrapRadians(float value) {
        return (float)Math.atan2(Math.sin(value), Math.cos(value));
    }

    /**
     * Sinks to -0.12 while sneaking and returns to 0 otherwise. Each change of state adds an
     * impulse, -0.40 going down or 1.00 coming up, on top of the pull. Damping 14 with stiffness
     * 22 is above the critical 2*sqrt(22), about 9.4, so the motion settles without oscillating.
     */
    private static final class SneakSpringState {
        private static final float TARGET_DEPTH = -0.12f;
        private static final float DOWN_STIFFNESS = 22.0f;
        private static final float UP_STIFFNESS = 22.0f;
        private static final float DAMPING = 14.0f;
        private static final float DOWN_IMPULSE = -0.40f;
        private static final float UP_IMPULSE = 1.00f;

        private float value;
        private float velocity;
        private boolean sneaking;

        void setSneaking(boolean sneaking) {
            if (this.sneaking == sneaking) {
                return;
            }
            this.sneaking = sneaking;
            velocity += sneaking ? DOWN_IMPULSE : UP_IMPULSE;
        }

        /**
         * Snaps to exact rest only when not sneaking; while sneaking it settles on the target
         * depth without a snap.
         */
        void tick(float dt) {
            float target = sneaking ? TARGET_DEPTH : 0.0f;
            float stiffness = sneaking ? DOWN_STIFFNESS : UP_STIFFNESS;
            float accel = (stiffness * (target - value)) - (DAMPING * velocity);
            velocity += accel * dt;
            value += velocity * dt;

            if (!sneaking && Math.abs(value) < 0.0001f && Math.abs(velocity) < 0.0001f) {
                value = 0.0f;
                velocity = 0.0f;
            }
        }

        float offset() {
            return value;
        }
    }

    /**
     * Immutable six-part swing: three rotation angles and three offsets, whose axes depend on
     * whether applyToMatrix uses local axes or the camera basis.
     */
    private static final class SwingTransform {
        final float rotX;
        final float rotY;
        final float rotZ;
        final float offX;
        final float offY;
        final float offZ;

        private SwingTransform(float rotX, float rotY, float rotZ, float offX, float offY, float offZ) {
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.offX = offX;
            this.offY = offY;
            this.offZ = offZ;
        }

        static SwingTransform empty() {
            return new SwingTransform(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }

        boolean hasMotion() {
            // Any component beyond 1.0e-5 counts, so a nearly settled swing is skipped instead of
            // applied as tiny rotations.
            return Math.abs(rotX) > 1.0e-5f
                    || Math.abs(rotY) > 1.0e-5f
                    || Math.abs(rotZ) > 1.0e-5f
                    || Math.abs(offX) > 1.0e-5f
                    || Math.abs(offY) > 1.0e-5f
                    || Math.abs(offZ) > 1.0e-5f;
        }

        SwingTransform scaled(float scale) {
            // The factor is bounded to 0..2 first, so a negative scale yields no motion.
            float s = Mth.m_14036_(scale, 0.0f, 2.0f);
            return new SwingTransform(
                    rotX * s,
                    rotY * s,
                    rotZ * s,
                    offX * s,
                    offY * s,
                    offZ * s
            );
        }

        static SwingTransform blend(SwingTransform a, SwingTransform b, float alpha) {
            // A null side yields the other unchanged; otherwise each component is mixed by alpha
            // bounded to 0..1, so alpha 0.25 keeps 75% of a and 25% of b.
            if (a == null && b == null) {
                return null;
            }
            if (a == null) {
                return b;
            }
            if (b == null) {
                return a;
            }
            float t = Mth.m_14036_(alpha, 0.0f, 1.0f);
            float inv = 1.0f - t;
            return new SwingTransform(
                    (a.rotX * inv) + (b.rotX * t),
                    (a.rotY * inv) + (b.rotY * t),
                    (a.rotZ * inv) + (b.rotZ * t),
                    (a.offX * inv) + (b.offX * t),
                    (a.offY * inv) + (b.offY * t),
                    (a.offZ * inv) + (b.offZ * t)
            );
        }
    }
}
