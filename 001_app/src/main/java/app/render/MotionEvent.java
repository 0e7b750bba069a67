/*
 * The local player's movement input for this tick, posted by MovementInputMixin before the input
 * is used. Handlers may press or release the movement keys and jump; whatever input the event holds
 * afterwards is what the player moves with. A blocked or frozen event holds no movement.
 */
package app.render;

import net.minecraft.class_10185;

public final class MotionEvent extends CancellableEvent {
    private static final class_10185 NONE = new class_10185(false, false, false, false, false, false, false);

    private class_10185 input;
    private boolean blocked;
    private boolean frozen;

    public MotionEvent(class_10185 input) {
        this.input = input;
    }

    public class_10185 getInput() {
        return this.blocked || this.frozen ? NONE : this.input;
    }

    public class_10185 getState() {
        return getInput();
    }

    /** Sideways input, left positive. */
    public float getMotionX() {
        return axis(getInput().comp_3161(), getInput().comp_3162());
    }

    /** Forward input, forward positive. */
    public float getMotionZ() {
        return axis(getInput().comp_3159(), getInput().comp_3160());
    }

    public void setDirections(boolean forward, boolean backward, boolean left, boolean right) {
        this.input = new class_10185(forward, backward, left, right, this.input.comp_3163(), this.input.comp_3164(), this.input.comp_3165());
    }

    public void applyState(boolean forward, boolean backward, boolean left, boolean right) {
        setDirections(forward, backward, left, right);
    }

    public void setJumping(boolean jumping) {
        this.input = new class_10185(this.input.comp_3159(), this.input.comp_3160(), this.input.comp_3161(), this.input.comp_3162(), jumping, this.input.comp_3164(), this.input.comp_3165());
    }

    /** The input has been used elsewhere (a free camera): the player itself gets none. */
    public void applyInput() {
        this.input = NONE;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    private static float axis(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
