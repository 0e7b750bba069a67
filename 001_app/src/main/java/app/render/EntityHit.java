/*
 * Holds the data for one target in final fields set once in the constructor. It turns a requested
 * Rotation into a limited one through its RotationLimiter, either against the player's current
 * rotation or against the stored origin, position and entity.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import render.ClientState;

/**
 * Immutable target data.
 */
public class EntityHit implements ClientState {
    private final Rotation origin;
    private final class_243 position;
    private final class_1297 entity;
    private final RotationLimiter direction;
    private final int slot;
    private final float distance;
    private final boolean hit;
    private final boolean inside;

    public boolean isHit() { return hit; }

    public boolean isInside() { return inside; }

    /**
     * Limits a rotation angle.
     * If absolute is true, limits it against the player's rotation.
     * Otherwise limits the change using this hit's origin, position and entity.
     */
    public Rotation withAngleLimit(Rotation angle, boolean absolute) {
        // Absolute mode ignores origin, position and entity and reads
        // RotationUtil.getPlayerRotation() at call time, so its result can differ between calls on
        // the same hit.
        if (absolute) return direction.limitAngle(angle, RotationUtil.getPlayerRotation());
        // Relative mode passes the values captured at construction rather than the player's
        // current rotation.
        return direction.limitAngleChange(angle, origin, position, entity);
    }

    // Standard accessors
    public Rotation getOrigin() { return origin; }
    public class_243 getPosition() { return position; }
    public class_1297 getEntity() { return entity; }
    public RotationLimiter getDirection() { return direction; }
    public int getSlot() { return slot; }
    public float getDistance() { return distance; }

    /**
     * Arguments are stored as given, without null checks or copies, so each getter returns the
     * very object that was passed in.
     */
    public EntityHit(Rotation origin, class_243 position, class_1297 entity,
               RotationLimiter direction, int slot, float distance, boolean hit, boolean inside) {
        this.origin = origin;
        this.position = position;
        this.entity = entity;
        this.direction = direction;
        this.slot = slot;
        this.distance = distance;
        this.hit = hit;
        this.inside = inside;
    }
}
