/*
 * Simulates a damped spring for each arm that swings the arm's render pose in response to camera
 * turns, movement-state changes and vertical motion. updateFrame must run once per rendered frame
 * before any applyTo: it measures elapsed time and look deltas from the player and caches them
 * under a new frame id. applyTo then advances that arm's State at most once per frame id, turns
 * its two angles into a rotation about a pivot, and multiplies it into the current pose. The
 * applied matrix is kept per arm so getLastAppliedMatrix can return a copy within the same frame,
 * and reset drops frame validity and all arm states when there is no player.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

import punchy.client.state.MovementStateMachine;

/**
 * Pendulum physics for third-person arm motion.
 * Approximates a damped spring/pendulum based on look yaw/pitch and vertical motion.
 */
public class PendulumPhysics {
    /**
     * Single shared instance, so every caller shares the same frame snapshot and per-arm states
     * through get().
     */
    private static final PendulumPhysics INSTANCE = new PendulumPhysics();

    /**
     * Global defaults that resolveSettings copies on every applyTo call, so changing them takes
     * effect on the next call unless a PhysicsSettings override replaces the field.
     */
    public static float PENDULUM_LIMIT_DEG = 55f;
    public static float PENDULUM_FORCE = 0.75f;
    public static float PENDULUM_SPEED = 16f;
    public static float PENDULUM_CAMERA_SENS = 0.30f;
    public static float PENDULUM_GRAVITY = 25.0f;
    public static float PENDULUM_MOTION_SENS = 0.20f;

    /**
     * NaN marks that no previous sample exists; updateFrame then seeds the value with the current
     * angle so the first delta is zero rather than a jump measured from 0.
     */
    private float lastYaw = Float.NaN;
    private float lastPitch = Float.NaN;
    /**
     * reset() does not touch this timestamp, so the first sample after a reset measures from the
     * last successful call, and the 0.1 s cap limits that gap.
     */
    private long lastUpdateTime = System.nanoTime();

    /**
     * Snapshot written once by updateFrame and read by applyTo, so both arms step their State with
     * identical inputs within one frame.
     */
    private float frameDt;
    private float frameYawDelta;
    private float framePitchDelta;
    private float framePitch;
    private float frameWalkSpeed;
    private float frameWalkPos;
    private float frameVelY;
    private boolean frameOnGround;
    private boolean frameShaderActive;
    /**
     * frameValid blocks applyTo until a player has been sampled; frameId increases by one per
     * sample so each State can tell whether it has already stepped this frame.
     */
    private boolean frameValid;
    private long frameId;
    private Boolean lastLoggedShaderState;

    /**
     * Spring state is created lazily per arm, so the left and right arms keep separate angles and
     * velocities.
     */
    private final EnumMap<HumanoidArm, State> states = new EnumMap<>(HumanoidArm.class);
    /**
     * Delta matrix last multiplied into each arm's pose, or an identity matrix when both angles
     * were zero.
     */
    private final EnumMap<HumanoidArm, org.joml.Matrix4f> lastApplied = new EnumMap<>(HumanoidArm.class);

    public static PendulumPhysics get() {
        return INSTANCE;
    }

    /**
     * Without a player, all state is cleared so that the next sample starts fresh instead of
     * computing deltas against a stale yaw.
     */
    public void updateFrame(LocalPlayer player, float partialTicks) {
        if (player == null) {
            reset();
            return;
        }

        long now = System.nanoTime();
        // Converts wall-clock nanoseconds to seconds; for example, 16,666,667 ns gives about
        // 0.0167 s.
        float dt = (now - lastUpdateTime) / 1_000_000_000.0f;
        lastUpdateTime = now;
        // A non-positive dt, such as two equal nanoTime readings, keeps the previous snapshot and
        // frameId, so applyTo reuses the old frame.
        if (dt <= 0.0f) {
            return;
        }
        // Caps a long stall at a single 0.1 s step so the spring integration is not fed one huge
        // jump.
        if (dt > 0.1f) {
            dt = 0.1f;
        }

        float yaw = player.m_5675_(partialTicks);
        float pitch = player.m_5686_(partialTicks);

        // Right after construction or reset, these assignments make both deltas zero.
        if (Float.isNaN(lastYaw)) {
            lastYaw = yaw;
        }
        if (Float.isNaN(lastPitch)) {
            lastPitch = pitch;
        }

        float yawDelta = Mth.m_14177_(yaw - lastYaw);
        float pitchDelta = pitch - lastPitch;

        lastYaw = yaw;
        lastPitch = pitch;

        // The walk, vertical-velocity and ground fields captured here feed the walk bob, vertical
        // impulse and takeoff/landing kicks in State.update.
        frameWalkSpeed = player.f_267362_.m_267731_();
        frameWalkPos = player.f_267362_.m_267756_();
        frameVelY = (float) player.m_20184_().f_82480_;
        frameOnGround = player.m_20096_();
        // The shader state is queried every frame; it sets the sign of rotZ and chooses which axes
        // applyTo rotates about.
        frameShaderActive = detectShaderStateStable();
        if (lastLoggedShaderState == null || lastLoggedShaderState.booleanValue() != frameShaderActive) {
            lastLoggedShaderState = frameShaderActive;
        }

        frameDt = dt;
        frameYawDelta = yawDelta;
        framePitchDelta = pitchDelta;
        framePitch = pitch;
        frameValid = true;
        // Incrementing frameId last publishes the snapshot; each State compares its lastFrameId
        // against it so it steps only once per frame.
        frameId++;
    }

    /**
     * Returns without changes for a null stack, mode or arm, for mode NONE, or before the first
     * valid updateFrame. A null pivot is treated as the local origin.
     */
    public void applyTo(PoseStack poseStack, ToolTuning.PhysicsMode mode, Vector3f pivot, ToolTuning.PhysicsSettings overrides, HumanoidArm arm, float partialTicks) {
        if (poseStack == null || mode == null || mode == ToolTuning.PhysicsMode.NONE || !this.frameValid || arm == null) {
            return;
        }

        // Settings are resolved on every call, but only the call that steps the State this frame
        // feeds its spring settings into the simulation; invert applies on every call.
        ResolvedSettings settings = resolveSettings(overrides);
        State state = this.states.computeIfAbsent(arm, k -> new State());
        // Only the first applyTo for this arm in a frame advances the spring; later calls in the
        // same frame reuse the stored angles.
        if (state.lastFrameId != this.frameId) {
            state.update(this.frameDt, this.frameYawDelta, this.framePitchDelta, this.framePitch,
                this.frameWalkSpeed, this.frameWalkPos, this.frameVelY, this.frameOnGround, settings, arm);
            state.lastFrameId = this.frameId;
        }

        float rotX = Mth.m_14179_(partialTicks, state.prevAngleX, state.angleX);
        float rotZ = Mth.m_14179_(partialTicks, state.prevAngleZ, state.angleZ);
        // FORWARD_PENDULUM keeps only the X swing and drops the sideways swing.
        if (mode == ToolTuning.PhysicsMode.FORWARD_PENDULUM) {
            rotZ = 0.0f;
        }

        // The shader flag flips Z, then invert flips both axes; with both set, Z keeps its
        // original sign and only X is negated.
        if (this.frameShaderActive) {
            rotZ = -rotZ;
        }

        if (settings.invert) {
            rotX = -rotX;
            rotZ = -rotZ;
        }

        // Zero rotation stores an identity matrix and leaves the pose untouched, so
        // getLastAppliedMatrix still reports a result for this frame.
        if (rotX == 0.0f && rotZ == 0.0f) {
            this.lastApplied.put(arm, new org.joml.Matrix4f());
            state.lastAppliedFrameId = this.frameId;
            return;
        }

        float pivotX = pivot != null ? pivot.x : 0.0f;
        float pivotY = pivot != null ? pivot.y : 0.0f;
        float pivotZ = pivot != null ? pivot.z : 0.0f;

        // Extract the rigid (translation + rotation) transform of the current pose and the pivot in that space
        org.joml.Matrix4f currentPose = new org.joml.Matrix4f(poseStack.m_85850_().m_252922_());
        org.joml.Vector3f pivotWorld = new org.joml.Vector3f(pivotX, pivotY, pivotZ);
        // pivotWorld becomes the pivot expressed in the pose's parent space, transformed by the
        // full current pose including any scale.
        currentPose.transformPosition(pivotWorld);
        org.joml.Vector3f translation = currentPose.getTranslation(new org.joml.Vector3f());
        // The quaternion is read unnormalised, so a scaled pose yields a scaled quaternion;
        // normalising it below removes that scale, and a near-zero length falls back to identity.
        org.joml.Quaternionf rotation = currentPose.getUnnormalizedRotation(new org.joml.Quaternionf());

        // Safeguards against degenerate scaling
        if (rotation.lengthSquared() < 1e-8f) {
            rotation.identity();
        } else {
            rotation.normalize();
        }

        // Rebuilds the pose from translation and normalised rotation only, leaving scale out of
        // the conjugation below.
        org.joml.Matrix4f rigidPose = new org.joml.Matrix4f().translationRotate(translation, rotation);

        // Accumulate the pendulum effect in pure WORLD SPACE
        org.joml.Matrix4f worldPendulum = new org.joml.Matrix4f();
        // Translate to the pivot, rotate, then translate back, which rotates about the pivot
        // point; both translations are skipped when the pivot maps to the origin.
        if (pivotWorld.x != 0 || pivotWorld.y != 0 || pivotWorld.z != 0) {
            worldPendulum.translate(pivotWorld);
        }
        
        // With a shader pack active, the rotations use the fixed parent-space Z and X axes;
        // otherwise they use axes derived from the camera's yaw and pitch.
        if (this.frameShaderActive) {
            if (rotZ != 0.0f) {
                worldPendulum.rotateZ((float) Math.toRadians(rotZ));
            }
            if (rotX != 0.0f) {
                worldPendulum.rotateX((float) Math.toRadians(rotX));
            }
        } else {
            // lastYaw was set to this frame's yaw in updateFrame, and framePitch is cached, so
            // both arms rotate about the same camera axes.
            float yawRad = (float) Math.toRadians(lastYaw);
            float pitchRad = (float) Math.toRadians(this.framePitch);
            float cosPitch = Mth.m_14089_(pitchRad);
            org.joml.Vector3f cameraForward = new org.joml.Vector3f(
                -Mth.m_14031_(yawRad) * cosPitch,
                -Mth.m_14031_(pitchRad),
                Mth.m_14089_(yawRad) * cosPitch);
            
            if (cameraForward.lengthSquared() < 1.0e-6f) {
                cameraForward.set(0.0f, 0.0f, 1.0f);
            } else {
                cameraForward.normalize();
            }
            // The right axis has no y part and depends only on yaw, so pitching the camera does
            // not tilt the axis of the forward swing.
            org.joml.Vector3f cameraRight = new org.joml.Vector3f(-Mth.m_14089_(yawRad), 0.0f, -Mth.m_14031_(yawRad));
            if (cameraRight.lengthSquared() < 1.0e-6f) {
                cameraRight.set(1.0f, 0.0f, 0.0f);
            } else {
                cameraRight.normalize();
            }

            // Z is applied before X, the same order as in the shader branch.
            if (rotZ != 0.0f) {
                worldPendulum.rotate((float) Math.toRadians(rotZ), cameraForward.x, cameraForward.y, cameraForward.z);
            }
            if (rotX != 0.0f) {
                worldPendulum.rotate((float) Math.toRadians(rotX), cameraRight.x, cameraRight.y, cameraRight.z);
            }
        }

        if (pivotWorld.x != 0 || pivotWorld.y != 0 || pivotWorld.z != 0) {
            worldPendulum.translate(-pivotWorld.x, -pivotWorld.y, -pivotWorld.z);
        }

        // Calculate local delta matrix: rigidPose_inverse * worldPendulum * rigidPose
        org.joml.Matrix4f applied = new org.joml.Matrix4f(rigidPose).invert().mul(worldPendulum).mul(rigidPose);

        // When the pose has no scale, pose × applied equals worldPendulum × pose, so the swing
        // happens in parent space about pivotWorld.
        poseStack.m_85850_().m_252922_().mul(applied);

        // Resets the second matrix to the inverse-transpose of the new pose's 3x3 part, which
        // keeps normals perpendicular to surfaces after the rotation.
        poseStack.m_85850_().m_252943_().set(new org.joml.Matrix3f(poseStack.m_85850_().m_252922_()).invert().transpose());
        // Stored together with the current frame id so getLastAppliedMatrix returns it only during
        // this frame.
        this.lastApplied.put(arm, applied);
        state.lastAppliedFrameId = this.frameId;
    }

    /**
     * Returns false when no client instance exists, the Iris answer when either API package
     * responds, and true when neither responds.
     */
    private static boolean detectShaderStateStable() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return false;
        }

        Boolean irisState = queryIrisShaderPackInUse();
        if (irisState != null) {
            return irisState;
        }

        // Default to the shader sign when Iris cannot be queried
        return true;
    }

    /**
     * Tries the net.irisshaders package first, then net.coderbot. Any Throwable, including a
     * missing class, is swallowed so rendering continues without Iris; null means neither attempt
     * produced a Boolean.
     */
    private static Boolean queryIrisShaderPackInUse() {
        try {
            Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object api = apiClass.getMethod("getInstance").invoke(null);
            Object value = apiClass.getMethod("isShaderPackInUse").invoke(api);
            if (value instanceof Boolean bool) {
                return bool;
            }
        } catch (Throwable ignored) {
            // fall through
        }

        try {
            Class<?> apiClass = Class.forName("net.coderbot.iris.api.v0.IrisApi");
            Object api = apiClass.getMethod("getInstance").invoke(null);
            Object value = apiClass.getMethod("isShaderPackInUse").invoke(api);
            if (value instanceof Boolean bool) {
                return bool;
            }
        } catch (Throwable ignored) {
            // fall through
        }

        return null;
    }

    /**
     * Returns null unless this arm's matrix was produced in the current frame, so matrices from
     * earlier frames or from before a reset are not handed out. The result is a copy, so callers
     * may modify it without touching the stored matrix.
     */
    public org.joml.Matrix4f getLastAppliedMatrix(HumanoidArm arm) {
        if (arm == null) {
            return null;
        }
        State state = this.states.get(arm);
        if (state == null || state.lastAppliedFrameId != this.frameId) {
            return null;
        }
        org.joml.Matrix4f matrix = this.lastApplied.get(arm);
        return matrix == null ? null : new org.joml.Matrix4f(matrix);
    }

    private static float clampAngle(float value, float limit) {
        if (value > limit) {
            return limit;
        }
        if (value < -limit) {
            return -limit;
        }
        return value;
    }

    /**
     * Clearing states makes each arm restart with zero angles and re-seed its motion baselines.
     * lastApplied entries stay in the map, but getLastAppliedMatrix ignores them because no State
     * exists.
     */
    private void reset() {
        this.lastYaw = Float.NaN;
        this.lastPitch = Float.NaN;
        this.frameValid = false;
        this.frameId = 0;
        this.states.clear();
    }

    /**
     * Starts from the static defaults and replaces each field whose override is non-null.
     */
    private static ResolvedSettings resolveSettings(ToolTuning.PhysicsSettings overrides) {
        ResolvedSettings settings = new ResolvedSettings();
        settings.limitDeg = PENDULUM_LIMIT_DEG;
        settings.limitDegUp = PENDULUM_LIMIT_DEG;
        settings.limitDegDown = PENDULUM_LIMIT_DEG;
        settings.force = PENDULUM_FORCE;
        settings.speed = PENDULUM_SPEED;
        settings.cameraSens = PENDULUM_CAMERA_SENS;
        settings.gravity = PENDULUM_GRAVITY;
        settings.motionSens = PENDULUM_MOTION_SENS;
        settings.invert = false;

        // Records whether either directional limit was given explicitly.
        boolean hasUpDown = false;
        if (overrides != null) {
            if (overrides.limitDeg != null) {
                settings.limitDeg = overrides.limitDeg;
            }
            if (overrides.limitDegUp != null) {
                settings.limitDegUp = overrides.limitDegUp;
                hasUpDown = true;
            }
            if (overrides.limitDegDown != null) {
                settings.limitDegDown = overrides.limitDegDown;
                hasUpDown = true;
            }
            if (overrides.force != null) {
                settings.force = overrides.force;
            }
            if (overrides.speed != null) {
                settings.speed = overrides.speed;
            }
            if (overrides.cameraSens != null) {
                settings.cameraSens = overrides.cameraSens;
            }
            if (overrides.gravity != null) {
                settings.gravity = overrides.gravity;
            }
            if (overrides.motionSens != null) {
                settings.motionSens = overrides.motionSens;
            }
            if (overrides.invert != null) {
                settings.invert = overrides.invert;
            }
        }

        // Without explicit up/down limits, a positive limitDeg sets both directions; for example,
        // limitDeg 30 gives up = down = 30. With only limitDegUp 40, down stays at the default 55,
        // and a limitDeg of 0 or less leaves both at their defaults.
        if (!hasUpDown && settings.limitDeg > 0.0f) {
            settings.limitDegUp = settings.limitDeg;
            settings.limitDegDown = settings.limitDeg;
        }

        return settings;
    }

    /**
     * Settings resolved for one applyTo call; limitDeg is used only inside resolveSettings, while
     * the spring reads limitDegUp and limitDegDown.
     */
    private static final class ResolvedSettings {
        float limitDeg;
        float limitDegUp;
        float limitDegDown;
        float force;
        float speed;
        float cameraSens;
        float gravity;
        float motionSens;
        boolean invert;
    }

    /**
     * Spring state for one arm: angleX is pulled toward a pitch-based target, and angleZ springs
     * back toward zero. The prev values hold the previous step for partialTicks blending in
     * applyTo.
     */
    private static final class State {
        /**
         * Gains that turn movement deltas into angular velocity in degrees per second; the *_ANGLE
         * and *_KICK angle constants shift the angle directly in degrees.
         */
        private static final float WALK_TO_YAW = 18.0f;
        private static final float WALK_TO_PITCH = 16.0f;
        private static final float WALK_BOB_TO_YAW = 12.0f;
        /**
         * Turns a per-step offset change into a rate as if steps ran 60 times a second,
         * independent of the actual dt.
         */
        private static final float WALK_MOTION_REFERENCE_RATE = 60.0f;
        private static final float JUMP_TO_PITCH = 36.0f;
        private static final float IMPACT_TO_PITCH = 42.0f;
        private static final float SHIELD_TO_PITCH = 30.0f;
        private static final float ACTION_ANIM_TO_PITCH = 34.0f;
        private static final float ACTION_ANIM_KICK_TO_PITCH = 220.0f;
        private static final float ACTION_ANIM_KICK_ANGLE = 1.8f;
        private static final float VERTICAL_DV_TO_PITCH = 460.0f;
        private static final float VERTICAL_IMPULSE_MAX = 120.0f;
        private static final float TAKEOFF_IMPULSE = 180.0f;
        private static final float LANDING_IMPULSE = 240.0f;
        private static final float TAKEOFF_ANGLE_KICK = 4.5f;
        private static final float LANDING_ANGLE_KICK = 6.0f;
        private static final float VERTICAL_VEL_TO_TARGET = 28.0f;
        private static final float VERTICAL_TARGET_MAX = 18.0f;

        /**
         * Angles are in degrees (applyTo converts them with Math.toRadians), and velocities are in
         * degrees per second.
         */
        float angleX;
        float angleZ;
        float prevAngleX;
        float prevAngleZ;
        float velocityX;
        float velocityZ;

        /**
         * Baselines from the previous step: only changes since then produce impulses, so steady
         * values add nothing.
         */
        float lastOffsetX;
        float lastOffsetZ;
        float lastJumpValue;
        float lastImpactValue;
        float lastShieldImpactValue;
        float lastActionAnimValue;
        float lastVelY;
        /**
         * Set on the first step, which only records baselines so pre-existing values do not fire a
         * spurious impulse.
         */
        boolean motionInitialized;
        boolean verticalInitialized;
        boolean prevOnGround = true;
        boolean hitLimitX;
        boolean hitLimitZ;
        /**
         * frameId is at least 1 whenever a State steps, so -1 forces a step on first use and keeps
         * getLastAppliedMatrix from returning anything before the first apply.
         */
        long lastFrameId = -1;
        long lastAppliedFrameId = -1;

        /**
         * Performs one semi-implicit Euler step: impulses update velocity, the spring and damping
         * act, and the angle then advances with the new velocity. Limits clamp the result, and
         * tiny values settle to zero.
         */
        void update(float dt, float yawDeltaDeg, float pitchDeltaDeg, float playerPitchDeg, float walkSpeed, float walkPos, float velY, boolean onGround, ResolvedSettings settings, HumanoidArm arm) {
            // At a limit, velocity is reflected and scaled by rebound and then by limitDamp; for
            // example, 100 deg/s returns as -100 × 0.10 × 0.25 = -2.5 deg/s.
            float rebound = 0.10f;
            float limitDamp = 0.25f;
            float dampingBase = 2.2f;
            float settleEps = 0.00025f;
            // Saved before any kicks so that the blended angle in applyTo spans the whole step,
            // kicks included.
            this.prevAngleX = this.angleX;
            this.prevAngleZ = this.angleZ;

            // Camera turns push against the turn. With defaults (cameraSens 0.30, force 0.75,
            // inertia 15), a 10° yaw delta gives inputYaw -3, so velocityZ += 3 × 15 × 5 = 225; a
            // 10° pitch delta adds -45 to velocityX.
            float inputYaw = -yawDeltaDeg * settings.cameraSens;
            float inputPitch = -pitchDeltaDeg * settings.cameraSens;

            float inertia = settings.force * 20.0f;

            this.velocityZ -= inputYaw * inertia * 5.0f;
            this.velocityX += inputPitch * inertia;

            // When get() returns null, the movement impulses are skipped, but the camera, vertical
            // and spring terms still apply.
            MovementStateMachine movement = MovementStateMachine.get();
            if (movement != null) {
                float offsetX = movement.getOffsetX();
                float offsetZ = movement.getOffsetZ();
                float jumpValue = movement.getJumpValue();
                float impactValue = movement.getImpactValue();
                float shieldImpactValue = movement.getShieldImpactValue();
                    float actionAnimValue = movement.getActionAnimValue(arm);
                    float actionAnimKick = movement.consumeActionAnimKick(arm);

                if (!this.motionInitialized) {
                    this.lastOffsetX = offsetX;
                    this.lastOffsetZ = offsetZ;
                    this.lastJumpValue = jumpValue;
                    this.lastImpactValue = impactValue;
                    this.lastShieldImpactValue = shieldImpactValue;
                    this.lastActionAnimValue = actionAnimValue;
                    this.motionInitialized = true;
                }

                float deltaOffsetX = offsetX - this.lastOffsetX;
                float deltaOffsetZ = offsetZ - this.lastOffsetZ;
                float deltaJump = jumpValue - this.lastJumpValue;
                float deltaImpact = impactValue - this.lastImpactValue;
                float deltaShield = shieldImpactValue - this.lastShieldImpactValue;
                float deltaActionAnim = actionAnimValue - this.lastActionAnimValue;

                this.lastOffsetX = offsetX;
                this.lastOffsetZ = offsetZ;
                this.lastJumpValue = jumpValue;
                this.lastImpactValue = impactValue;
                this.lastShieldImpactValue = shieldImpactValue;
                this.lastActionAnimValue = actionAnimValue;

                // For example, an offset change of 0.01 gives 0.6; with WALK_TO_YAW 18 and
                // motionSens 0.20, that subtracts 2.16 from velocityZ.
                float walkYawImpulse = deltaOffsetX * WALK_MOTION_REFERENCE_RATE;
                float walkPitchImpulse = deltaOffsetZ * WALK_MOTION_REFERENCE_RATE;

                // A motionSens of 0 disables the walk, jump, impact and shield impulses, but the
                // action-anim delta and kick below still apply.
                if (settings.motionSens != 0.0f) {
                    float motionYaw = walkYawImpulse * WALK_TO_YAW;
                    float motionPitch = walkPitchImpulse * WALK_TO_PITCH + deltaJump * JUMP_TO_PITCH + deltaImpact * IMPACT_TO_PITCH + deltaShield * SHIELD_TO_PITCH;

                    // Adds an oscillating bob scaled by walkSpeed; it is skipped when walkSpeed is
                    // 0.01 or less.
                    if (walkSpeed > 0.01f) {
                        float walkBob = (float) Math.sin(walkPos * 1.1f) * walkSpeed;
                        motionYaw += walkBob * WALK_BOB_TO_YAW;
                    }

                    this.velocityZ -= motionYaw * settings.motionSens;
                    this.velocityX += motionPitch * settings.motionSens;
                }

                this.velocityX += deltaActionAnim * ACTION_ANIM_TO_PITCH;
                // A non-zero kick both adds velocity and shifts the angle immediately, so the
                // offset is visible on this very step.
                if (actionAnimKick != 0.0f) {
                    this.velocityX += actionAnimKick * ACTION_ANIM_KICK_TO_PITCH;
                    this.angleX += actionAnimKick * ACTION_ANIM_KICK_ANGLE;
                }
            }

            // Never below 0.55, so the arm still follows vertical speed when motionSens is small
            // or zero.
            float motionWeight = Math.max(0.55f, Math.abs(settings.motionSens));

            if (!this.verticalInitialized) {
                this.lastVelY = velY;
                this.prevOnGround = onGround;
                this.verticalInitialized = true;
            } else {
                float deltaVelY = velY - this.lastVelY;
                this.lastVelY = velY;

                // A drop of 0.1 in vertical velocity gives -(-0.1) × 460 = 46, with
                // VERTICAL_IMPULSE_MAX passed as the bound on either side.
                float verticalImpulse = Mth.m_14036_(-deltaVelY * VERTICAL_DV_TO_PITCH, -VERTICAL_IMPULSE_MAX, VERTICAL_IMPULSE_MAX);
                this.velocityX += verticalImpulse;

                // Takeoff needs upward speed above 0.08 and gives a negative kick of 4.5° and
                // -180; landing gives a positive kick of 6° and +240.
                if (this.prevOnGround && !onGround && velY > 0.08f) {
                    this.angleX -= TAKEOFF_ANGLE_KICK;
                    this.velocityX -= TAKEOFF_IMPULSE;
                } else if (!this.prevOnGround && onGround) {
                    this.angleX += LANDING_ANGLE_KICK;
                    this.velocityX += LANDING_IMPULSE;
                }

                this.prevOnGround = onGround;
            }

            // The target is the player's pitch plus a vertical-speed term; for example, velY -0.5
            // gives 14, times 0.55, so 7.7° extra with default motionSens.
            float targetPitch = playerPitchDeg;
            float verticalTargetPitch = Mth.m_14036_(-velY * VERTICAL_VEL_TO_TARGET, -VERTICAL_TARGET_MAX, VERTICAL_TARGET_MAX);
            targetPitch += verticalTargetPitch * motionWeight;

            // A non-positive limit borrows the other direction's value; the target is kept inside
            // these pitch limits.
            if (settings.limitDegUp > 0.0f || settings.limitDegDown > 0.0f) {
                float up = settings.limitDegUp > 0.0f ? settings.limitDegUp : settings.limitDegDown;
                float down = settings.limitDegDown > 0.0f ? settings.limitDegDown : settings.limitDegUp;
                targetPitch = Mth.m_14036_(targetPitch, -down, up);
            }

            float accelX = (targetPitch - this.angleX) * settings.gravity;

            // The Z spring uses 0.6 of the X stiffness and pulls toward zero rather than a target.
            float accelZ = -this.angleZ * (settings.gravity * 0.6f);

            // Higher speed means less damping: the default is 2.2 / 16 = 0.1375. Speed is floored
            // at 0.001 so a zero setting does not divide by zero.
            float damping = dampingBase / Math.max(settings.speed, 0.001f);
            this.velocityX += (accelX - this.velocityX * damping) * dt;
            this.velocityZ += (accelZ - this.velocityZ * damping) * dt;

            // Extra exponential decay on top of the linear damping term: e^(-0.1375 × 0.0167) ≈
            // 0.9977 for a 60 fps frame.
            float velocityDecay = (float) Math.exp(-damping * dt);
            this.velocityX *= velocityDecay;
            this.velocityZ *= velocityDecay;

            this.angleX += this.velocityX * dt;
            this.angleZ += this.velocityZ * dt;

            if (settings.limitDegUp > 0.0f || settings.limitDegDown > 0.0f) {
                float limitUp = settings.limitDegUp > 0.0f ? settings.limitDegUp : settings.limitDegDown;
                float limitDown = settings.limitDegDown > 0.0f ? settings.limitDegDown : settings.limitDegUp;
                // Z uses the larger of the two pitch limits in both directions.
                float limitZ = Math.max(limitUp, limitDown);
                // Velocity is reflected only when the angle was inside the range before this step,
                // so an arm already resting on a limit is clamped without bouncing again each
                // step.
                boolean crossedLimitX = this.prevAngleX > -limitDown && this.prevAngleX < limitUp;
                boolean crossedLimitZ = Math.abs(this.prevAngleZ) < limitZ;

                if (this.angleX > limitUp) {
                    this.angleX = limitUp;
                    if (crossedLimitX && this.velocityX > 0.0f) {
                        this.velocityX = -this.velocityX * rebound;
                        this.velocityX *= limitDamp;
                    }
                } else if (this.angleX < -limitDown) {
                    this.angleX = -limitDown;
                    if (crossedLimitX && this.velocityX < 0.0f) {
                        this.velocityX = -this.velocityX * rebound;
                        this.velocityX *= limitDamp;
                    }
                }

                if (this.angleZ > limitZ) {
                    this.angleZ = limitZ;
                    if (crossedLimitZ && this.velocityZ > 0.0f) {
                        this.velocityZ = -this.velocityZ * rebound;
                        this.velocityZ *= limitDamp;
                    }
                } else if (this.angleZ < -limitZ) {
                    this.angleZ = -limitZ;
                    if (crossedLimitZ && this.velocityZ < 0.0f) {
                        this.velocityZ = -this.velocityZ * rebound;
                        this.velocityZ *= limitDamp;
                    }
                }
            }

            // Snaps near-rest values to exactly zero, which lets applyTo's zero check skip the
            // pose math.
            if (Math.abs(this.angleX) < settleEps && Math.abs(this.velocityX) < settleEps) {
                this.angleX = 0.0f;
                this.velocityX = 0.0f;
            }
            if (Math.abs(this.angleZ) < settleEps && Math.abs(this.velocityZ) < settleEps) {
                this.angleZ = 0.0f;
                this.velocityZ = 0.0f;
            }
        }
    }
}
