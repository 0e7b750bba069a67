/*
 * Immutable record that pairs a list of boxes with a landing tick and an airborne flag. The
 * instance and static accessors read the same components, and two lookups choose a box from the
 * list.
 */
package app.render;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_238;

public record LandingState(List<class_238> boxes, int landTick, boolean airborne) {
    public class_238 computeBox() {
        ThreadLocalRandom.current().nextInt(11);

        class_238 box;
        // A non-negative landTick is used directly as the index, so it must be below boxes.size().
        // A negative one falls back to the last box, which needs a non-empty list.
        if (getLandTick(this) >= 0) {
            ThreadLocalRandom.current().nextInt(14);
            box = this.boxes.get(getLandTick(this));
        } else {
            box = this.boxes.get(this.boxes.size() - 1);
        }

        return box;
    }

    public int getLandTick() {
        return landTick;
    }

    public static List<class_238> getBoxes(LandingState state) {
        return state.boxes;
    }

    public boolean getAirborne() {
        return LandingState.getAirborne(this);
    }

    public static boolean getAirborne(LandingState state) {
        return state.airborne;
    }

    public List getBoxes() {
        return LandingState.getBoxes(this);
    }

    public static int getLandTick(LandingState state) {
        return state.landTick;
    }

    public class_238 get(int i) {
        // Clamps the index into 0..size-1. With four boxes, -3 reads box 0 and 10 reads box 3. An
        // empty list still fails because the upper bound becomes -1.
        return this.boxes.get(Math.min(Math.max(0, i), getBoxes(this).size() - 1));
    }
}
