/*
 * Posted around the local player's travel step with its movement input: once before the step
 * (hidden is true; cancelling it skips the step) and once after it (hidden is false).
 */
package app.render;

import net.minecraft.class_243;

public final class Waypoint extends CancellableEvent {
    private final class_243 movementInput;
    private final boolean hidden;

    public Waypoint(class_243 movementInput, boolean hidden) {
        this.movementInput = movementInput;
        this.hidden = hidden;
    }

    public class_243 getMovementInput() {
        return this.movementInput;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
