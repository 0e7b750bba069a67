/*
 * Posted around the local player's travel step with its movement input: once before the step
 * (pre is true; cancelling it skips the step) and once after it (pre is false).
 */
package app.render;

import net.minecraft.class_243;

public final class Waypoint extends CancellableEvent {
    private final class_243 movementInput;
    private final boolean pre;

    public Waypoint(class_243 movementInput, boolean pre) {
        this.movementInput = movementInput;
        this.pre = pre;
    }

    public class_243 getMovementInput() {
        return this.movementInput;
    }

    public boolean isPre() {
        return this.pre;
    }
}
