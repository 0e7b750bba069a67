/*
 * Aims virtual projectiles that move in straight lines at a fixed speed per tick, because drag is
 * 1 and the vertical loss is 0. extrapolate returns the point reached after a number of ticks,
 * while findClosestApproach builds a reference path once with ProjectileMath and brute-forces a
 * grid of yaw and pitch values for the aim whose path passes nearest it. directionBetween and
 * addScaled are vector helpers for building offset points from a unit direction.
 */
package app.render;

import net.minecraft.class_243;

/**
 * Helpers for projectile trajectory extrapolation and closest-approach search.
 */
public class TrajectoryUtil {

    /** Fixed projectile speed per tick. */
    public static final double PROJECTILE_SPEED = 1.5;
    /**
     * Velocity multiplier applied every tick; at 1.0 the speed never decays.
     */
    public static final double AIR_DRAG        = 1.0;
    /** Per-tick loss of vertical velocity; zero, so there is no gravity. */
    public static final double NO_OFFSET       = 0.0;
    public static final double EYE_HEIGHT      = 1.8;
    /** Number of ticks to simulate for trajectory searches. */
    public static final int    MAX_STEPS       = 200;

    /**
     * Steps a virtual projectile from {@code origin} along ({@code yaw}, {@code pitch})
     * for {@code steps} ticks.
     */
    public static class_243 extrapolate(class_243 origin, float yaw, float pitch, int steps) {
        // Yaw 0 points along +z and positive pitch points down, e.g. yaw 90, pitch 0 gives
        // velocity (-1.5, 0, 0).
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double cosPitch = Math.cos(pitchRad);
        double vx = -Math.sin(yawRad) * cosPitch * PROJECTILE_SPEED;
        double vy = -Math.sin(pitchRad) * PROJECTILE_SPEED;
        double vz = Math.cos(yawRad) * cosPitch * PROJECTILE_SPEED;
        double x = origin.field_1352, y = origin.field_1351, z = origin.field_1350;
        for (int i = 0; i < steps; i++) {
            // With the current constants every step adds the same velocity, so the result is
            // origin plus steps times velocity; steps of 0 or less return origin's coordinates.
            vx *= AIR_DRAG; vy = (vy - NO_OFFSET) * AIR_DRAG; vz *= AIR_DRAG;
            x += vx; y += vy; z += vz;
        }
        return new class_243(x, y, z);
    }

    /**
     * Searches for the aim whose projectile, launched from {@code origin} at tick {@code airStart},
     * comes closest to the reference trajectory along ({@code baseYaw}, {@code basePitch}).
     *
     * <p>Tries yaw offsets of ±180° around {@code baseYaw} in 3° steps and pitches of ±90°
     * in 2° steps, simulating {@link #MAX_STEPS} ticks each.
     *
     * @param origin    launch position
     * @param baseYaw   reference yaw (also the centre of the yaw search)
     * @param basePitch reference pitch
     * @param airStart  tick at which the projectile starts flying
     * @param minIndex  only ticks >= minIndex count for distance scoring
     * @return best solution, or null if none was found
     */
    public static TrajectoryHit findClosestApproach(class_243 origin, float baseYaw, float basePitch,
                                                    int airStart, int minIndex) {
        // The reference path is indexed by tick so it can be compared with the simulated position
        // at the same step below.
        class_243[] trajectories = new class_243[MAX_STEPS];
        for (int i = 0; i < MAX_STEPS; i++)
            trajectories[i] = ProjectileMath.positionAfter(origin, baseYaw, basePitch, i);

        TrajectoryHit best = null;
        double bestDist = Double.MAX_VALUE;

        // 91 pitches times 121 yaw offsets, each simulating MAX_STEPS ticks, comes to about 2.2
        // million steps per call.
        for (int pitch = -90; pitch <= 90; pitch += 2) {
            for (int yawOff = -180; yawOff <= 180; yawOff += 3) {
                // Yaw is not wrapped, so results can fall outside ±180, e.g. baseYaw 170 with
                // offset 30 gives 200.
                float yaw = baseYaw + yawOff;
                double minDistSq = Double.MAX_VALUE;
                int closestStep = 0;

                // Simulate full trajectory for this yaw/pitch
                float cy = yaw, cp = pitch;
                class_243 pos = origin;
                boolean inAir = false;
                // Before airStart the position stays at origin; from airStart on it moves one
                // velocity step per tick, so at tick s it has moved s - airStart + 1 steps.
                for (int step = 0; step < MAX_STEPS; step++) {
                    if (step >= airStart) {
                        inAir = true;
                        // Compute velocity inline
                        double yRad = Math.toRadians(cy);
                        double pRad = Math.toRadians(cp);
                        double cosP = Math.cos(pRad);
                        double vx = -Math.sin(yRad) * cosP * PROJECTILE_SPEED;
                        double vy = -Math.sin(pRad) * PROJECTILE_SPEED;
                        double vz = Math.cos(yRad) * cosP * PROJECTILE_SPEED;
                        pos = new class_243(pos.field_1352 + vx, pos.field_1351 + vy,
                                pos.field_1350 + vz);
                    }

                    // Only ticks in flight and at or past minIndex are scored; ties do not replace
                    // the stored value, so closestStep keeps the earliest tick of the smallest
                    // distance.
                    if (inAir && step >= minIndex) {
                        double dSq = ProjectileMath.squaredDistance(pos, trajectories[step]);
                        if (dSq < minDistSq) {
                            minDistSq = dSq;
                            closestStep = step;
                        }
                    }
                }

                double dist = Math.sqrt(minDistSq);
                // Strict comparison keeps the first aim found among equal distances, scanning
                // pitch up from -90 and yaw offsets up from -180.
                if (closestStep >= minIndex && dist < bestDist) {
                    bestDist = dist;
                    best = new TrajectoryHit(yaw, pitch, closestStep, dist);
                }
            }
        }
        return best;
    }

    /** @return normalised {@code to - from} direction, or {@code (0, 0.5, 0)} when near zero. */
    public static class_243 directionBetween(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Lengths under 0.001 return the fixed vector (0, 0.5, 0), which has length 0.5.
        return (len < 0.001) ? new class_243(0, 0.5, 0) : new class_243(dx / len, dy / len, dz / len);
    }

    /** @return {@code origin + dir × offset}. */
    public static class_243 addScaled(class_243 origin, class_243 dir, double offset) {
        // Offset is measured in multiples of dir's length, so with a unit dir the point moves
        // exactly offset units.
        return new class_243(origin.field_1352 + dir.field_1352 * offset,
                origin.field_1351 + dir.field_1351 * offset,
                origin.field_1350 + dir.field_1350 * offset);
    }

    /**
     * Result of a trajectory search.
     */
    public static class TrajectoryHit {
        /**
         * The aim found by the search; steps is the tick of closest approach and distance the
         * straight-line distance from the reference path at that tick.
         */
        public final float yaw, pitch;
        public final int steps;
        public final double distance;

        public TrajectoryHit(float yaw, float pitch, int steps, double distance) {
            this.yaw = yaw; this.pitch = pitch; this.steps = steps; this.distance = distance;
        }
    }
}
