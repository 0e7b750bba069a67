/*
 * Drives a per-arm motion effect for held items that have a definition in BedrockItemSystem, and
 * turns it into a FeedbackPose of offsets, angles and scales. tick is called once per client tick:
 * for each HumanoidArm it picks the stack in that arm, and ArmState.tick either runs the live
 * simulation from the player's motion, ground contact and view angles, or eases values back to
 * rest through tickDisabled. Each ArmState copies its current values into prev fields before
 * changing them, so getPose, called with partialTicks between ticks, can blend the last two tick
 * states in sample. getPose returns null for an arm until tick has run at least once.
 */
package punchy.client.bedrockitems;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

final class BedrockPufferPhysicsStateMachine {
    /**
     * With TICK_TIME_SCALE this sets phase speed per tick: walkPhase gains
     * 0.05*2.16*(1.2+3*walkWeight), which is 0.1296 when standing and 0.4536 at full walk weight.
     */
    private static final float BASE_DT = 1.0f / 20.0f;
    /**
     * Exponent in rate and in the damping powers, and multiplier on each velocity and position
     * step, so raising it speeds up most effects at once.
     */
    private static final float TICK_TIME_SCALE = 2.16f;
    /**
     * SPRING_INPUT turns vertical velocity into spring push, SPRING_GRAVITY pulls spring back
     * toward zero, and SPRING_DAMPING is raised to TICK_TIME_SCALE, so 0.82 keeps about 65% of
     * springSpeed each tick.
     */
    private static final float SPRING_INPUT = 0.32f;
    private static final float SPRING_GRAVITY = 0.055f;
    private static final float SPRING_DAMPING = 0.82f;

    /**
     * One ArmState per arm, created on first tick and never removed, so a state outlives item
     * swaps and only eases out.
     */
    private final EnumMap<HumanoidArm, ArmState> states = new EnumMap<>(HumanoidArm.class);

    /**
     * Without a client or player each arm still runs tickDisabled, so values keep decaying and the
     * prev snapshot stays current instead of freezing a stale pose.
     */
    void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            for (HumanoidArm arm : HumanoidArm.values()) {
                states.computeIfAbsent(arm, key -> new ArmState()).tickDisabled();
            }
            return;
        }

        for (HumanoidArm arm : HumanoidArm.values()) {
            ArmState state = states.computeIfAbsent(arm, key -> new ArmState());
            ItemStack stack = resolveStack(client, arm);
            BedrockItemDefinition def = BedrockItemSystem.get().resolveDefinition(stack);
            // An empty or unsupported stack gives no definition and sends that arm through the
            // same decay as a missing player.
            boolean enabled = def != null;
            state.tick(client, enabled);
        }
    }

    /**
     * Returns null for a null arm or for an arm not yet ticked, so callers must check before
     * applying the pose.
     */
    FeedbackPose getPose(HumanoidArm arm, float partialTicks) {
        if (arm == null) {
            return null;
        }
        ArmState state = states.get(arm);
        if (state == null) {
            return null;
        }
        return state.sample(arm, partialTicks);
    }

    /**
     * When the player's m_5737_() is RIGHT, the right arm takes m_21205_() and the left arm
     * m_21206_(); otherwise the pair swaps. A missing client, player or arm yields
     * ItemStack.f_41583_.
     */
    private static ItemStack resolveStack(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null || arm == null) {
            return ItemStack.f_41583_;
        }
        boolean mainRight = client.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? client.f_91074_.m_21205_() : client.f_91074_.m_21206_();
        }
        return mainRight ? client.f_91074_.m_21206_() : client.f_91074_.m_21205_();
    }

    /**
     * Each animated field has a prev twin written at the start of tick and tickDisabled, and
     * sample blends the pair; a new animated field needs a snapshot line in both methods and a
     * blend in sample. Speeds and prevYaw/prevPitch have no twin because sample never reads them.
     */
    private static final class ArmState {
        private float weight;
        private float spring;
        private float springSpeed;
        private float wobbleTime;
        private float landingPunch;
        private float finLift;
        private float walkWeight;
        private float walkPhase;
        private float camLat;
        private float camLatSpeed;
        private float camVert;
        private float camVertSpeed;
        private float highFallTiltGate;
        private float highFallPitchDrive;
        private float prevYaw;
        private float prevPitch;
        /**
         * False after construction and after tickDisabled; while false, tick seeds prevOnGround,
         * prevYaw and prevPitch from the player so the first live tick sees no landing and no view
         * change.
         */
        private boolean cameraPrimed;

        private float prevWeight;
        private float prevSpring;
        private float prevWobbleTime;
        private float prevLandingPunch;
        private float prevLandingPitchVisual;
        private float prevFinLift;
        private float prevWalkWeight;
        private float prevWalkPhase;
        private float prevCamLat;
        private float prevCamVert;
        private float prevHighFallTiltGate;
        private float prevHighFallPitchDrive;
        private float jumpTiltCap;
        private float prevJumpTiltCap;
        private boolean prevHighFallMode;

        private boolean prevOnGround;
        private int airTicks;
        private float landingPitchVisual;

        void tick(Minecraft client, boolean enabled) {
            prevWeight = weight;
            prevSpring = spring;
            prevWobbleTime = wobbleTime;
            prevLandingPunch = landingPunch;
            prevLandingPitchVisual = landingPitchVisual;
            prevFinLift = finLift;
            prevWalkWeight = walkWeight;
            prevWalkPhase = walkPhase;
            prevCamLat = camLat;
            prevCamVert = camVert;
            prevHighFallTiltGate = highFallTiltGate;
            prevHighFallPitchDrive = highFallPitchDrive;
            prevJumpTiltCap = jumpTiltCap;

            if (!enabled || client == null || client.f_91074_ == null) {
                tickDisabled();
                return;
            }

            LocalPlayer player = client.f_91074_;
            float vy = (float) player.m_20184_().f_82480_;
            float vx = (float) player.m_20184_().f_82479_;
            float vz = (float) player.m_20184_().f_82481_;
            float yaw = player.m_146908_();
            float pitchLook = player.m_146909_();
            boolean onGround = player.m_20096_();
            float fallDistance = player.f_19789_;

            // rate(0.48f) is about 0.756 per tick; weight scales most terms in sample, so the
            // effect fades in after an item becomes live.
            weight = Mth.m_14179_(rate(0.48f), weight, 1.0f);

            // Downward motion (negative vy) pushes springSpeed up, the restoring term pulls toward
            // zero, damping applies, then position advances. For vy = -0.5 the input adds
            // 0.5*0.32*2.16 = 0.3456 to springSpeed.
            springSpeed += (-vy * SPRING_INPUT) * TICK_TIME_SCALE;
            springSpeed -= SPRING_GRAVITY * spring * TICK_TIME_SCALE;
            springSpeed *= (float) Math.pow(SPRING_DAMPING, TICK_TIME_SCALE);
            spring += springSpeed * TICK_TIME_SCALE;
            spring = Mth.m_14036_(spring, -2.2f, 2.8f);

            boolean justLanded = false;
            // Before priming, the previous ground state equals the current one, so re-enabling in
            // the air or on the ground never fires a landing.
            if (!cameraPrimed) prevOnGround = onGround;
            // First grounded tick after being airborne: landing punch goes to full and the spring
            // is kicked down by halving spring, keeping 45% of springSpeed, then subtracting fixed
            // amounts.
            if (!prevOnGround && onGround) {
                landingPunch = 1.0f;
                spring *= 0.5f;
                springSpeed *= 0.45f;
                springSpeed -= 0.55f;
                spring -= 0.28f;
                justLanded = true;
                airTicks = 0;
            } else if (onGround) {
                airTicks = 0;
            } else {
                airTicks = Math.min(airTicks + 1, 200);
            }

            // On the landing tick landingPunch stays at 1; decay starts on the next tick.
            if (!justLanded) {
                landingPunch = Mth.m_14179_(rate(0.22f), landingPunch, 0.0f);
            }

            // landingPitchVisual trails landingPunch with about 0.145 per tick while rising and
            // 0.223 while falling, so the pitch builds more slowly than it releases.
            float landingRise = rate(0.07f);
            float landingFall = rate(0.11f);
            landingPitchVisual = Mth.m_14179_(landingPunch > landingPitchVisual ? landingRise : landingFall, landingPitchVisual, landingPunch);

            // Falling means airborne with downward speed above 0.005; the gate moves 0.10 per
            // tick, so it needs ten ticks to open fully.
            float highFallTarget = (!onGround && -vy > 0.005f) ? 1.0f : 0.0f;
            highFallTiltGate = moveTowards(highFallTiltGate, highFallTarget, 0.10f);
            boolean highFallMode = !onGround && -vy > 0.005f;
            if (highFallMode) {
                // Target is the larger of two normalised measures, speed over 0.05..0.5 and
                // fallDistance over 5..12. Example: -vy = 0.275 gives 0.5 and fallDistance 8.5
                // gives 0.5, so the target is 0.5.
                float velNorm = Mth.m_14036_((-vy - 0.05f) / 0.45f, 0.0f, 1.0f);
                float distNorm = Mth.m_14036_((fallDistance - 5.0f) / 7.0f, 0.0f, 1.0f);
                float targetDrive = Math.max(velNorm, distNorm);
                // On the first falling tick the drive is seeded from positive spring so pitch does
                // not drop as the mode starts; spring 1.2 seeds 0.5.
                if (!prevHighFallMode) {
                    float springSeed = Mth.m_14036_(Math.max(0.0f, spring) / 2.4f, 0.0f, 1.0f);
                    highFallPitchDrive = Math.max(highFallPitchDrive, springSeed);
                }
                // The drive rises by 1/32 per tick but falls by only 1/120 while falling, so a
                // brief dip in speed barely lowers it; once not falling it drains by 1/15.
                float step = targetDrive >= highFallPitchDrive ? (1.0f / 32.0f) : (1.0f / 120.0f);
                highFallPitchDrive = moveTowards(highFallPitchDrive, targetDrive, step);
            } else {
                highFallPitchDrive = moveTowards(highFallPitchDrive, 0.0f, 1.0f / 15.0f);
            }

            // Keep the largest spring tilt reached while airborne as the pitch cap.
            if (!onGround) {
                float jumpRef = Math.abs(spring * 11.5f);
                jumpTiltCap = Math.max(jumpTiltCap, jumpRef);
            } else if (!justLanded) {
                jumpTiltCap = Mth.m_14179_(rate(0.30f), jumpTiltCap, 0.0f);
            }

            float finTarget = onGround ? 0.0f : 1.0f;
            // finLift heads to 1 in the air with a smaller factor and back to 0 on the ground with
            // a larger one.
            finLift = Mth.m_14179_(rate(onGround ? 0.30f : 0.14f), finLift, finTarget);

            float horizontalSpeed = Mth.m_14116_(vx * vx + vz * vz);
            // The target ramps from 0 at horizontalSpeed 0.02 to 1 at 0.12, so 0.07 gives 0.5;
            // airborne it is 0, and the larger airborne factor clears the bob quickly.
            float walkTarget = onGround && horizontalSpeed > 0.02f ? Mth.m_14036_((horizontalSpeed - 0.02f) / 0.10f, 0.0f, 1.0f) : 0.0f;
            walkWeight = Mth.m_14179_(rate(onGround ? 0.24f : 0.36f), walkWeight, walkTarget);
            walkPhase += BASE_DT * TICK_TIME_SCALE * (1.2f + walkWeight * 3.0f);

            if (!cameraPrimed) {
                prevYaw = yaw;
                prevPitch = pitchLook;
                cameraPrimed = true;
            }
            // Angles are measured against last tick's values, then replaced, so each tick sees
            // only its own turn.
            float yawDelta = Mth.m_14177_(yaw - prevYaw);
            float pitchDelta = pitchLook - prevPitch;
            prevYaw = yaw;
            prevPitch = pitchLook;

            // Changes of 0.9 or less count as zero. The target opposes the turn: yawInput 20 gives
            // camLatTarget -0.38.
            float yawInput = Math.abs(yawDelta) > 0.9f ? yawDelta : 0.0f;
            float pitchInput = Math.abs(pitchDelta) > 0.9f ? pitchDelta : 0.0f;
            float sensitivity = 0.019f;
            float cameraSpring = 0.14f;
            float camLatTarget = Mth.m_14036_(-yawInput * sensitivity, -1.1f, 1.1f);
            float camVertTarget = Mth.m_14036_(-pitchInput * sensitivity, -1.0f, 1.0f);
            // A damped spring per axis: the target pushes speed, 0.07 times displacement pulls
            // back, damping keeps about 0.686 per tick, then position advances and is clamped to
            // the target's range.
            camLatSpeed += camLatTarget * cameraSpring * TICK_TIME_SCALE;
            camVertSpeed += camVertTarget * cameraSpring * TICK_TIME_SCALE;
            camLatSpeed -= 0.07f * camLat * TICK_TIME_SCALE;
            camVertSpeed -= 0.07f * camVert * TICK_TIME_SCALE;
            camLatSpeed *= (float) Math.pow(0.84f, TICK_TIME_SCALE);
            camVertSpeed *= (float) Math.pow(0.84f, TICK_TIME_SCALE);
            camLat += camLatSpeed * TICK_TIME_SCALE;
            camVert += camVertSpeed * TICK_TIME_SCALE;
            camLat = Mth.m_14036_(camLat, -1.1f, 1.1f);
            camVert = Mth.m_14036_(camVert, -1.0f, 1.0f);

            // Runs faster with spring displacement: 0.1188 per tick at rest plus 0.0756 per unit
            // of |spring|.
            wobbleTime += BASE_DT * TICK_TIME_SCALE * (1.1f + Math.abs(spring) * 0.7f);
            // Stored last because the landing and falling checks above compare against the
            // previous tick's flags.
            prevOnGround = onGround;
            prevHighFallMode = highFallMode;
        }

        /**
         * Eases values toward rest with the same prev snapshot as tick, while phases keep
         * advancing at base speed. Clearing cameraPrimed, prevOnGround and prevHighFallMode makes
         * the next live tick reseed from the player.
         */
        void tickDisabled() {
            prevWeight = weight;
            prevSpring = spring;
            prevWobbleTime = wobbleTime;
            prevLandingPunch = landingPunch;
            prevLandingPitchVisual = landingPitchVisual;
            prevFinLift = finLift;
            prevWalkWeight = walkWeight;
            prevWalkPhase = walkPhase;
            prevCamLat = camLat;
            prevCamVert = camVert;
            prevHighFallTiltGate = highFallTiltGate;
            prevHighFallPitchDrive = highFallPitchDrive;
            prevJumpTiltCap = jumpTiltCap;

            weight = Mth.m_14179_(rate(0.28f), weight, 0.0f);
            springSpeed = Mth.m_14179_(rate(0.28f), springSpeed, 0.0f);
            spring = Mth.m_14179_(rate(0.28f), spring, 0.0f);
            landingPunch = Mth.m_14179_(rate(0.24f), landingPunch, 0.0f);
            // Follows landingPunch after it has decayed this tick, so both settle together.
            landingPitchVisual = Mth.m_14179_(rate(0.12f), landingPitchVisual, landingPunch);
            finLift = Mth.m_14179_(rate(0.40f), finLift, 0.0f);
            walkWeight = Mth.m_14179_(rate(0.36f), walkWeight, 0.0f);
            walkPhase += BASE_DT * TICK_TIME_SCALE;
            camLatSpeed = Mth.m_14179_(rate(0.35f), camLatSpeed, 0.0f);
            camVertSpeed = Mth.m_14179_(rate(0.35f), camVertSpeed, 0.0f);
            camLat = Mth.m_14179_(rate(0.35f), camLat, 0.0f);
            camVert = Mth.m_14179_(rate(0.35f), camVert, 0.0f);
            highFallTiltGate = moveTowards(highFallTiltGate, 0.0f, 1.0f / 15.0f);
            highFallPitchDrive = moveTowards(highFallPitchDrive, 0.0f, 1.0f / 15.0f);
            jumpTiltCap = Mth.m_14179_(rate(0.32f), jumpTiltCap, 0.0f);
            wobbleTime += BASE_DT * TICK_TIME_SCALE;
            airTicks = 0;
            prevOnGround = false;
            cameraPrimed = false;
            prevHighFallMode = false;
        }

        /**
         * partialTicks is clamped to 0..1 and each value is blended between its prev and current
         * state; weight w scales most outputs, though walkBob and walkRoll are scaled only by walk
         * weight.
         */
        FeedbackPose sample(HumanoidArm arm, float partialTicks) {
            float t = Mth.m_14036_(partialTicks, 0.0f, 1.0f);
            float w = Mth.m_14036_(Mth.m_14179_(t, prevWeight, weight), 0.0f, 1.0f);
            float s = Mth.m_14179_(t, prevSpring, spring);
            float wt = Mth.m_14179_(t, prevWobbleTime, wobbleTime);
            float punch = Mth.m_14036_(Mth.m_14179_(t, prevLandingPunch, landingPunch), 0.0f, 1.0f);
            float landingPitch = smoothStep01(Mth.m_14036_(Mth.m_14179_(t, prevLandingPitchVisual, landingPitchVisual), 0.0f, 1.0f));
            float fin = Mth.m_14036_(Mth.m_14179_(t, prevFinLift, finLift), 0.0f, 1.0f);
            float walkW = Mth.m_14036_(Mth.m_14179_(t, prevWalkWeight, walkWeight), 0.0f, 1.0f);
            float walkT = Mth.m_14179_(t, prevWalkPhase, walkPhase);
            float camLatNow = Mth.m_14179_(t, prevCamLat, camLat);
            float camVertNow = Mth.m_14179_(t, prevCamVert, camVert);

            float wave = (float) Math.sin(wt * 8.2f) * 0.012f * w;
            float walkBob = (float) Math.sin(walkT) * 0.5f * walkW;
            float walkRoll = (float) Math.sin(walkT + 0.75f) * 3.0f * walkW;
            float camLatNorm = Mth.m_14036_(camLatNow / 1.1f, -1.0f, 1.0f);
            float camLatEased = easeInOutSigned(camLatNorm) * 1.1f;
            float camVertNorm = Mth.m_14036_(camVertNow, -1.0f, 1.0f);
            float camVertEased = easeInOutSigned(camVertNorm);

            // Only translateX is mirrored for the left arm; roll keeps the same sign on both
            // sides.
            float armSign = arm == HumanoidArm.LEFT ? -1.0f : 1.0f;
            float translateX = camLatEased * 0.24f * w * armSign;
            // At w = 1, s = 0 and punch = 1 this is -0.92 plus walkBob and the camera term.
            float translateY = (s * 0.62f - punch * 0.92f) * w + walkBob - camVertEased * 0.20f * w;
            float translateZ = s * 0.26f * w;

            float highFallTiltNow = Mth.m_14036_(Mth.m_14179_(t, prevHighFallTiltGate, highFallTiltGate), 0.0f, 1.0f);
            float highFallPitchDriveNow = Mth.m_14036_(Mth.m_14179_(t, prevHighFallPitchDrive, highFallPitchDrive), 0.0f, 1.0f);
            float jumpCapNow = Math.max(0.0f, Mth.m_14179_(t, prevJumpTiltCap, jumpTiltCap));
            // Falling raises the fall tilt by up to 22% as the gate opens.
            float highFallMul = Mth.m_14179_(highFallTiltNow, 1.0f, 1.22f);
            float fallPitchSource = Math.max(0.0f, s);
            float fallPitchTerm = (fallPitchSource * 11.5f + highFallPitchDriveNow * 5.0f) * highFallMul * w;

            // As landing pitch eases in, fall tilt fades out; at landingPitch 1 only the landing
            // and camera terms remain.
            fallPitchTerm *= (1.0f - landingPitch);
            float rawPitch = fallPitchTerm - landingPitch * 30.0f * w - camVertEased * 8.0f * w;
            // Clamp is 8 at rest, 23 at full landing pitch, and jumpCapNow when that is larger,
            // e.g. 9.2.
            float pitchCap = Math.max(2.0f, Math.max(8.0f + landingPitch * 15.0f, jumpCapNow));
            float pitch = Mth.m_14036_(rawPitch, -pitchCap, pitchCap);
            float roll = (float) Math.sin(wt * 1.6f) * 1.8f * w + walkRoll + camLatEased * 5.0f * w;

            // Positive spring stretches Y and narrows X and Z; the clamps keep Y within 0.94..1.08
            // and X/Z within 0.92..1.05.
            float stretchY = 1.0f + s * 0.028f * w + wave;
            float squashXZ = 1.0f - s * 0.024f * w - wave * 0.3f;
            stretchY = Mth.m_14036_(stretchY, 0.94f, 1.08f);
            squashXZ = Mth.m_14036_(squashXZ, 0.92f, 1.05f);

            return new FeedbackPose(
                translateX,
                translateY,
                translateZ,
                pitch,
                roll,
                squashXZ,
                stretchY,
                squashXZ,
                fin,
                Math.abs(s) * w);
        }

        /**
         * Returns 1-(1-b)^2.16 so a per-tick factor matches TICK_TIME_SCALE; base 0.5 gives about
         * 0.776. Clamping to 0.999 keeps 1-b above zero.
         */
        private static float rate(float base) {
            float b = Mth.m_14036_(base, 0.0f, 0.999f);
            return 1.0f - (float) Math.pow(1.0f - b, TICK_TIME_SCALE);
        }

        /**
         * Cosine ease on |x| with the sign restored: 0.25 gives 0.146, 0.5 gives 0.5, and inputs
         * beyond ±1 saturate at ±1.
         */
        private static float easeInOutSigned(float x) {
            float a = Mth.m_14036_(Math.abs(x), 0.0f, 1.0f);
            float eased = 0.5f - 0.5f * (float) Math.cos(Math.PI * a);
            return Math.signum(x) * eased;
        }

        /**
         * Steps by |step| without overshooting, and returns target when already equal.
         */
        private static float moveTowards(float current, float target, float step) {
            float s = Math.abs(step);
            if (current < target) {
                return Math.min(current + s, target);
            }
            return Math.max(current - s, target);
        }

        /**
         * Input is clamped first, so 0.25 gives 0.156 and out-of-range values give 0 or 1.
         */
        private static float smoothStep01(float t) {
            float x = Mth.m_14036_(t, 0.0f, 1.0f);
            return x * x * (3.0f - 2.0f * x);
        }
    }

    /**
     * Built only by sample; scaleX and scaleZ there always share one value, finLift is clamped to
     * 0..1 and impactWave is |spring| times weight.
     */
    record FeedbackPose(float translateXUnits, float translateYUnits, float translateZUnits, float pitchDeg, float rollDeg, float scaleX, float scaleY, float scaleZ, float finLift, float impactWave) {
        /**
         * True only when each component is within 1e-4 of neutral: 0 for offsets, angles, finLift
         * and impactWave, and 1 for the scales.
         */
        boolean isIdentity() {
            return Math.abs(translateXUnits) < 1.0e-4f
                && Math.abs(translateYUnits) < 1.0e-4f
                && Math.abs(translateZUnits) < 1.0e-4f
                && Math.abs(pitchDeg) < 1.0e-4f
                && Math.abs(rollDeg) < 1.0e-4f
                && Math.abs(scaleX - 1.0f) < 1.0e-4f
                && Math.abs(scaleY - 1.0f) < 1.0e-4f
                && Math.abs(scaleZ - 1.0f) < 1.0e-4f
                && Math.abs(finLift) < 1.0e-4f
                && Math.abs(impactWave) < 1.0e-4f;
        }
    }
}
