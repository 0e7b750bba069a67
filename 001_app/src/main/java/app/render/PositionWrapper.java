/*
 * Holds one position behind PositionProvider. setPosition replaces the stored reference, so later
 * getPosition calls return the new value. Neither method checks for null.
 */
package app.render;

import net.minecraft.class_243;

/**
 * Mutable position holder.
 */
public final class PositionWrapper implements PositionProvider {
    private class_243 position;

    public PositionWrapper(class_243 position) {
        this.position = position;
    }

    public class_243 getPosition() {
        return this.position;
    }

    public void setPosition(class_243 position) {
        this.position = position;
    }
}
