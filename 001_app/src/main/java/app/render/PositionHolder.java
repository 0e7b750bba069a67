/*
 * Carries the velocity a firework boost is about to give the local player; handlers may replace it
 * and the boost uses what they leave.
 */
package app.render;

import net.minecraft.class_243;

public final class PositionHolder extends CancellableEvent {
    private class_243 position;

    public PositionHolder(class_243 position) {
        this.position = position;
    }

    public class_243 getPosition() {
        return this.position;
    }

    public void setPosition(class_243 position) {
        this.position = position;
    }
}
