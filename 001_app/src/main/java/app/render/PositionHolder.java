/*
 * Carries the velocity a firework boost is about to give the local player; handlers may replace it
 * and the boost uses what they leave.
 */
package app.render;

import net.minecraft.class_243;

public final class PositionHolder extends CancellableEvent {
    private class_243 velocity;

    public PositionHolder(class_243 velocity) {
        this.velocity = velocity;
    }

    public class_243 getVelocity() {
        return this.velocity;
    }

    public void setVelocity(class_243 velocity) {
        this.velocity = velocity;
    }
}
