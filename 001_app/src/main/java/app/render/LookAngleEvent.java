/*
 * Carries the look vector the local player's travel step uses.
 */
package app.render;

import net.minecraft.class_243;

public final class LookAngleEvent implements Marker {
    private final class_243 lookVector;

    public LookAngleEvent(class_243 lookVector) {
        this.lookVector = lookVector;
    }

    public class_243 getLookVector() {
        return this.lookVector;
    }
}
