/*
 * The silent rotation of the local player. A module asks for an angle (dispatchPacketRotation);
 * once a tick, before the movement packets, tick steps the rotation toward it through the request's
 * limiter, holds it for the requested ticks and then steps back to the player's own rotation, where
 * the request ends. While a rotation is pending, the mixins send and draw it in place of the
 * player's yaw and pitch: use-item and attack packets, the look vector of item raycasts, the third
 * person model and, when the request asks for it, the movement direction.
 */
package app.render;

import net.minecraft.class_310;
import net.minecraft.class_746;

public final class RotationHandler {
    public static final RotationHandler INSTANCE = new RotationHandler();

    /** Closer than this (degrees) to the player's own rotation, a returning rotation ends. */
    private static final float RETURN_DONE = 1.0F;

    private Effect target;
    private Priority2 priority = Priority2.LOWEST;
    private Object owner;
    private int holdTicks;
    private Angle rotation;
    private Angle previousRotation;
    private Angle serverRotation = Angle.ZERO;
    private float bodyYaw;
    private float prevBodyYaw;

    private RotationHandler() {
    }

    /**
     * Asks for the angle for the given ticks. A request of lower priority than the running one of
     * another owner is dropped.
     */
    public void dispatchPacketRotation(Angle angle, int ticks, EffectFactory factory, Priority2 priority, Object owner) {
        if (angle == null || factory == null) return;
        if (this.target != null && this.owner != owner && priority.ordinal() < this.priority.ordinal()) return;
        this.target = factory.create(angle, angle.toVector(), null, ticks);
        this.priority = priority;
        this.owner = owner;
        this.holdTicks = ticks;
    }

    /** Holds the current request for the given number of further ticks; 0 lets it return now. */
    public void extendHold(int ticks) {
        this.holdTicks = Math.max(0, ticks);
    }

    public void clearState() {
        this.target = null;
        this.owner = null;
        this.priority = Priority2.LOWEST;
        this.holdTicks = 0;
        this.rotation = null;
        this.previousRotation = null;
    }

    /** One tick of the rotation, run before the local player's movement packets. */
    public void tick() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            clearState();
            return;
        }
        Angle own = new Angle(player.method_36454(), player.method_36455());
        this.previousRotation = this.rotation != null ? this.rotation : own;
        this.prevBodyYaw = this.rotation != null ? this.bodyYaw : player.field_6283;
        if (this.target == null) {
            this.rotation = null;
            this.serverRotation = own;
            return;
        }
        boolean returning = this.holdTicks <= 0;
        Angle next = this.target.withAngleLimit(this.rotation != null ? this.rotation : own, returning);
        if (returning && Math.hypot(AngleMath.difference(next, own).getYaw(), AngleMath.difference(next, own).getPitch()) < RETURN_DONE) {
            clearState();
            this.serverRotation = own;
            return;
        }
        this.rotation = next;
        this.serverRotation = next;
        this.bodyYaw = next.getYaw();
        if (this.holdTicks > 0) this.holdTicks--;
    }

    public Effect getTarget() {
        return this.target;
    }

    public Angle getRotation() {
        return this.rotation;
    }

    public boolean hasPendingRotation() {
        return this.rotation != null;
    }

    public Angle getPendingRotation() {
        return this.rotation;
    }

    public Angle getTargetRotation() {
        return this.rotation;
    }

    public Angle getPreviousRotation() {
        return this.previousRotation;
    }

    public Angle getServerRotation() {
        return this.serverRotation;
    }

    /** The player's own rotation, or null without a player. */
    public Angle getPlayerRotation() {
        class_746 player = class_310.method_1551().field_1724;
        return player == null ? null : new Angle(player.method_36454(), player.method_36455());
    }

    public Angle getRotationOrDefault() {
        return this.rotation != null ? this.rotation : getPlayerRotation();
    }

    /** Where the running request aims, else the rotation in use. */
    public Angle getAimRotationOrDefault() {
        return this.target != null ? this.target.getAngle() : getRotationOrDefault();
    }

    /** The rotation in use when the request drives movement, else the player's own. */
    public Angle getActiveRotation() {
        return this.rotation != null && this.target != null && this.target.canApply() ? this.rotation : getPlayerRotation();
    }

    public float getCurrentYaw() {
        return getRotationOrDefault().getYaw();
    }

    public float getCurrentPitch() {
        return getRotationOrDefault().getPitch();
    }

    public float getBodyYaw() {
        return this.bodyYaw;
    }

    public float getPrevBodyYaw() {
        return this.prevBodyYaw;
    }
}
