/*
 * Smooths two values for the local player with springs: roll, driven by the per-call change in
 * camera yaw, and lift, driven by downward speed. update is meant to run once per frame and the
 * getters return the last results. The springs step once per call regardless of elapsed time; the
 * measured dt only counts down the landing timer.
 */
package punchy.client.render;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class AxolotlPhysics {
    private static final float ROLL_STIFFNESS = 0.18f;
    private static final float ROLL_DAMPING = 0.75f;
    private static final float ROLL_MAX_VELOCITY = 0.18f;
    private static final float ROLL_YAW_SCALE = 0.7f;

    private static final float LIFT_STIFFNESS = 0.12f;
    private static final float LIFT_DAMPING = 0.80f;
    private static final float LIFT_MAX_VELOCITY = 0.12f;
    private static final float LIFT_FALL_SCALE = 0.60f;
    private static final float LIFT_FALL_MAX = 0.28f;
    private static final float LIFT_MIN_FALL_SPEED = 0.05f;

    private static final float LANDING_SLOW_TIME = 0.20f;
    private static final float LANDING_RETURN_MULT = 0.5f;

    /**
     * Caps dt, so one long stall shortens the landing timer by at most 0.1 s.
     */
    private static final float MAX_DT = 0.1f;

    private final SpringAxis rollSpring = new SpringAxis(ROLL_STIFFNESS, ROLL_DAMPING, ROLL_MAX_VELOCITY);
    private final SpringAxis liftSpring = new SpringAxis(LIFT_STIFFNESS, LIFT_DAMPING, LIFT_MAX_VELOCITY);

    private float roll;
    private float lift;

    /**
     * NaN means no previous yaw, so the first update gives a zero yaw delta.
     */
    private float lastYaw = Float.NaN;
    private long lastUpdateTime = System.nanoTime();
    private boolean prevOnGround = true;
    private float landingSlowTimer;

    public void update(LocalPlayer player) {
        long now = System.nanoTime();
        float dt = (now - lastUpdateTime) / 1_000_000_000f;
        lastUpdateTime = now;

        if (dt <= 0f) return;
        if (dt > MAX_DT) dt = MAX_DT;

        float rollTarget = 0f;
        float liftTarget = 0f;

        if (player != null) {
            float yaw = resolveCameraYaw(player);
            if (Float.isNaN(lastYaw)) lastYaw = yaw;
            // Example: a 10 degree turn in one call gives a roll target of toRadians(-10) * 0.7,
            // about -0.122 rad.
            float yawDelta = Mth.m_14177_(yaw - lastYaw);
            lastYaw = yaw;
            rollTarget = (float) Math.toRadians(-yawDelta) * ROLL_YAW_SCALE;

            float velY = (float) player.m_20184_().f_82480_;
            // Example: velY -0.3 gives 0.3 * 0.6 = 0.18, under the 0.28 cap; velY -0.04 is too
            // slow and leaves the target at 0.
            if (velY < -LIFT_MIN_FALL_SPEED) {
                float fall = -velY;
                liftTarget = Mth.m_14036_(fall * LIFT_FALL_SCALE, 0f, LIFT_FALL_MAX);
            }

            boolean onGround = player.m_20096_();
            // The timer starts only on the change from airborne to grounded.
            if (!prevOnGround && onGround) {
                landingSlowTimer = LANDING_SLOW_TIME;
            }
            prevOnGround = onGround;
        } else {
            lastYaw = Float.NaN;
            prevOnGround = true;
            landingSlowTimer = 0f;
        }

        roll = rollSpring.update(rollTarget);

        if (landingSlowTimer > 0f) {
            landingSlowTimer = Math.max(0f, landingSlowTimer - dt);
        }

        float liftStiffness = LIFT_STIFFNESS;
        float liftDamping = LIFT_DAMPING;
        float liftMaxVelocity = LIFT_MAX_VELOCITY;
        // Right after landing, with no fall pulling, lift returns at half stiffness and half speed
        // cap; damping is unchanged.
        if (landingSlowTimer > 0f && liftTarget == 0f) {
            liftStiffness *= LANDING_RETURN_MULT;
            liftMaxVelocity *= LANDING_RETURN_MULT;
        }
        lift = liftSpring.update(liftTarget, liftStiffness, liftDamping, liftMaxVelocity);
    }

    public float getRoll() {
        return roll;
    }

    public float getLift() {
        return lift;
    }

    /**
     * Takes yaw from the look vector's horizontal components with atan2(-x, z), and falls back to
     * the player's stored yaw when the vector is near zero length.
     */
    private static float resolveCameraYaw(LocalPlayer player) {
        if (player == null) return 0f;
        Vec3 look = player.m_20252_(1.0f);
        if (look.m_82556_() < 1.0e-6) {
            return player.m_146908_();
        }
        return (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
    }

    private static final class SpringAxis {
        private final float stiffness;
        private final float damping;
        private final float maxVelocity;

        private float value;
        private float velocity;

        SpringAxis(float stiffness, float damping, float maxVelocity) {
            this.stiffness = stiffness;
            this.damping = damping;
            this.maxVelocity = maxVelocity;
        }

        float update(float target) {
            return update(target, stiffness, damping, maxVelocity);
        }

        /**
         * One step: the error times stiffness is added to velocity, which is clamped, damped and
         * added to the value. Example: value 0, target 0.1, stiffness 0.12, damping 0.8 gives
         * velocity 0.0096 and value 0.0096.
         */
        float update(float target, float stiffness, float damping, float maxVelocity) {
            float accel = (target - value) * stiffness;
            velocity += accel;
            velocity = Mth.m_14036_(velocity, -maxVelocity, maxVelocity);
            velocity *= damping;
            value += velocity;

            float delta = target - value;
            // Velocity pointing away from the remaining error means overshoot, so it is cut to a
            // quarter to stop oscillation.
            if (Math.signum(velocity) != Math.signum(delta)) {
                velocity *= 0.25f;
            }

            // Snaps to the target once both error and velocity are below 0.001, so the value
            // settles exactly.
            if (Math.abs(delta) < 0.001f && Math.abs(velocity) < 0.001f) {
                value = target;
                velocity = 0f;
            }

            return value;
        }
    }
}
