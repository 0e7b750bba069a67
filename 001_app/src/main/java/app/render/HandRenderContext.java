/*
 * Carries a matrix stack, a hand and one float value for a cancellable hand-rendering event, with
 * every field fixed at construction.
 */
package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_4587;

public final class HandRenderContext extends CancellableEvent {
    private final class_4587 matrices;
    private final class_1268 hand;
    private final float tickDelta;

    public HandRenderContext(class_4587 matrices, class_1268 hand, float tickDelta) {
        this.matrices = matrices;
        this.hand = hand;
        this.tickDelta = tickDelta;
    }

    public class_4587 getMatrices() {
        return this.matrices;
    }

    public class_1268 getHand() {
        return this.hand;
    }

    public float getTickDelta() {
        return this.tickDelta;
    }

    /** The value HeldItemRendererMixin hands in is the hand's swing progress. */
    public float getSwingProgress() {
        // Both float getters return the same constructor argument, so getTickDelta and
        // getSwingProgress always agree.
        return this.tickDelta;
    }
}
