/*
 * Steps the player's view toward an entity target over several calls and records the last rotation
 * seen in movement packets. setPath installs a target and a tick budget. Each applyRotation call
 * then derives a new pending rotation from the previous one, or from the player's current view,
 * until the sequence finishes and the final yaw is written to the player. The packet hooks update
 * the server rotation separately from that sequence.
 */
package app.render;

import net.minecraft.class_2708;
import net.minecraft.class_2828;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class RotationManager {
    /**
     * One eager instance backs both the static getters and the instance methods, so they share the
     * same state.
     */
    private static final RotationManager INSTANCE = new RotationManager();

    private EntityTarget currentPath;
    private EntityTarget previousPath;
    private Rotation2 pendingRotation;
    private Rotation2 previousRotation;
    private Rotation2 playerRotation;
    private Rotation2 serverRotation = Rotation2.ZERO;
    private Rotation2 lastServerRotation = Rotation2.ZERO;
    /**
     * Starts at the path's getOrder() value and drops by one on each applyRotation call that does
     * not finish; at zero or below, the resolve call is told it is the last tick.
     */
    private int ticksRemaining;
    private boolean active;

    private RotationManager() {}

    public static RotationManager getInstance() {
        return INSTANCE;
    }

    public static EntityTarget getCurrentPath() {
        return INSTANCE.currentPath;
    }

    public static EntityTarget getPreviousPath() {
        return INSTANCE.previousPath;
    }

    public static Rotation2 getPendingRotation() {
        return INSTANCE.pendingRotation;
    }

    public static Rotation2 getPreviousRotation() {
        return INSTANCE.previousRotation;
    }

    public static Rotation2 getServerRotation() {
        return INSTANCE.serverRotation;
    }

    /**
     * Returns the same field as getServerRotation.
     */
    public static Rotation2 getServerRotationView() {
        return INSTANCE.serverRotation;
    }

    public static boolean isActive() {
        return INSTANCE.active;
    }

    public void setPath(EntityTarget path) {
        // The old path is saved only when one is being replaced, so setPath on an idle manager
        // keeps whatever previousPath already held.
        if (this.currentPath != null) {
            this.previousPath = this.currentPath;
        }
        this.currentPath = path;
        this.active = true;
        // path must not be null, since getOrder is called on it.
        this.ticksRemaining = path.getOrder();
    }

    public void reset() {
        this.pendingRotation = null;
        this.previousPath = null;
        this.currentPath = null;
        this.active = false;
    }

    public void applyRotation() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }

        // This is refreshed on every call, even when no path is set, so the distance check below
        // compares against the player's live view.
        this.playerRotation = new Rotation2(player.method_36454(), player.method_36455());

        if (this.currentPath == null) {
            return;
        }

        // Starting from the pending rotation lets each step build on the last one instead of
        // restarting from the player's view.
        Rotation2 base = this.pendingRotation != null ? this.pendingRotation : this.playerRotation;
        boolean lastTick = (this.ticksRemaining <= 0);
        Rotation2 candidate = this.currentPath.resolveRotation(base, lastTick).normalize();

        float delta = candidate.angleTo(this.playerRotation);

        // Finish once the path has run out of ticks or the target is within reach
        if ((lastTick && this.currentPath.getModifiers().isEmpty()) || delta <= this.currentPath.getSpeed()) {
            // Only yaw is written back. With speed 10 and delta 8, the sequence ends here on this
            // call.
            if (this.pendingRotation != null) {
                player.method_36456(AimHelper2.getTargetYaw(player, this.pendingRotation));
            }
            this.pendingRotation = null;
            this.previousPath = null;
            this.currentPath = null;
            this.active = false;
            return;
        }

        this.previousRotation = this.pendingRotation;
        this.pendingRotation = candidate;
        this.ticksRemaining--;
    }

    public void onMovePacket(class_2828 packet) {
        if (packet.method_36172()) {
            this.serverRotation = new Rotation2(packet.method_12271(0.0f), packet.method_12270(0.0f), true);
            this.lastServerRotation = this.serverRotation;
        }
    }

    public void onPositionLookPacket(class_2708 packet) {
        // Unlike onMovePacket, this packet always replaces the stored server rotation.
        this.serverRotation = new Rotation2(packet.comp_3228().comp_3150(), packet.comp_3228().comp_3151(), true);
        this.lastServerRotation = this.serverRotation;
    }

    /**
     * Differs from reset by also clearing previousRotation and playerRotation and by returning
     * both server rotations to ZERO.
     */
    public void clearState() {
        this.pendingRotation = null;
        this.previousRotation = null;
        this.playerRotation = null;
        this.currentPath = null;
        this.previousPath = null;
        this.active = false;
        this.serverRotation = Rotation2.ZERO;
        this.lastServerRotation = Rotation2.ZERO;
    }

    public boolean isRotating() {
        return this.active;
    }
}
