/*
 * Holds the pure math for model-particle movement: a cube collision box, velocity after a
 * collision, and exact integration of velocity under per-tick multiplicative drag plus constant
 * vertical acceleration over a fractional number of ticks.
 */
package punchy.client.modelparts;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Pure motion equations for particle collision and closed-form air motion. */
final class ParticleMotion {
    record Step(Vec3 displacement, Vec3 velocity) {}

    static AABB bounds(Vec3 position, float size) {
        // The half-size is clamped to [0.005, 0.25], so size 1.0 gives a box 0.5 wide.
        double radius = Math.max(0.005, Math.min(0.25, size));
        return new AABB(position.x - radius, position.y - radius, position.z - radius,
                position.x + radius, position.y + radius, position.z + radius);
    }

    static Vec3 collideVelocity(Vec3 velocity, Vec3 requested, Vec3 allowed, double ticks) {
        boolean hitX = Math.abs(allowed.x - requested.x) > 1.0E-7;
        boolean hitY = Math.abs(allowed.y - requested.y) > 1.0E-7;
        boolean hitZ = Math.abs(allowed.z - requested.z) > 1.0E-7;
        // Friction applies only when downward motion was stopped; over 2 ticks horizontal speed
        // scales by 0.68^2, about 0.462.
        double friction = hitY && requested.y < 0.0 ? Math.pow(0.68, ticks) : 1.0;
        return new Vec3(hitX ? 0.0 : velocity.x * friction, hitY ? 0.0 : velocity.y,
                hitZ ? 0.0 : velocity.z * friction);
    }

    static Step integrate(Vec3 velocity, float drag, float gravity, double ticks) {
        double acceleration = gravity / 20.0;
        if (ticks <= 0.0) return new Step(Vec3.ZERO, velocity);
        // Drag is clamped to [1e-6, 1.2] and turned into a continuous decay rate; drag 0.98 gives
        // a rate of about -0.0202, so velocity scales by e^(rate·t).
        double rate = Math.log(Math.max(1.0E-6, Math.min(1.2, drag)));
        // Without drag the motion is plain uniform acceleration.
        if (Math.abs(rate) < 1.0E-7) {
            return new Step(velocity.scale(ticks).add(0, acceleration * ticks * ticks * 0.5, 0),
                    velocity.add(0, acceleration * ticks, 0));
        }
        double factor = Math.exp(rate * ticks);
        // This is the integral of e^(rate·s) over the elapsed ticks, the distance factor for the
        // starting velocity; expm1 keeps it accurate when rate·ticks is near zero.
        double integral = Math.expm1(rate * ticks) / rate;
        return new Step(velocity.scale(integral).add(0, acceleration * (integral - ticks) / rate, 0),
                velocity.scale(factor).add(0, acceleration * integral, 0));
    }

}
