/*
 * One rotation request of the Angle-based rotations: the angle to reach, the point and entity it
 * aims at, the limiter that paces each step, and how many ticks it holds. canApply tells whether
 * the rotation drives the player's movement (movement correction), isReady whether that may start.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;

public final class Effect {
    private final Angle angle;
    private final class_243 position;
    private final class_1297 entity;
    private final AngleLimiter limiter;
    private final int ticks;
    private final boolean enabled;
    private final boolean lit;

    public Effect(Angle angle, class_243 position, class_1297 entity, AngleLimiter limiter, int ticks, float speed, boolean enabled, boolean lit) {
        this.angle = angle;
        this.position = position;
        this.entity = entity;
        this.limiter = limiter;
        this.ticks = ticks;
        this.enabled = enabled;
        this.lit = lit;
    }

    public Angle getAngle() {
        return this.angle;
    }

    public int getTicks() {
        return this.ticks;
    }

    public boolean canApply() {
        return this.enabled;
    }

    public boolean isReady() {
        return this.lit;
    }

    /**
     * One step from current: toward this request's angle, or, when returning, back toward the
     * player's own rotation.
     */
    public Angle withAngleLimit(Angle current, boolean returning) {
        if (returning) return this.limiter.limitAngle(current, AngleMath.getDefaultAngle());
        return this.limiter.limitAngleChange(current, this.angle, this.position, this.entity);
    }
}
