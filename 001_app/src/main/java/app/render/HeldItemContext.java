/*
 * Holds the matrices, stack and hand given at construction together with a scale and swing offset
 * that handlers may change. The defaults are a scale of 1 and zero swing on every axis.
 */
package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;

/**
 * Mutable context for a held item, with an adjustable scale and swing offset.
 */
public final class HeldItemContext extends CancellableEvent {
    private final class_4587 matrices;
    private final class_1799 stack;
    private final class_1268 hand;
    private float scale = 1.0f;
    private float swingX = 0.0f;
    private float swingY = 0.0f;
    private float swingZ = 0.0f;

    public HeldItemContext(class_4587 matrices, class_1799 stack, class_1268 hand) {
        this.matrices = matrices;
        this.stack = stack;
        this.hand = hand;
    }

    public class_4587 getMatrices() {
        return this.matrices;
    }

    public class_1799 getStack() {
        return this.stack;
    }

    public class_1268 getHand() {
        return this.hand;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Stores the value as given, with no range check, so zero or negative scales pass through.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getSwingX() {
        return this.swingX;
    }

    public float getSwingY() {
        return this.swingY;
    }

    public float getSwingZ() {
        return this.swingZ;
    }

    /**
     * Sets all three swing components together, because there is no per-axis setter.
     */
    public void setSwing(float x, float y, float z) {
        this.swingX = x;
        this.swingY = y;
        this.swingZ = z;
    }
}
