// Stand-in for Minecraft's boat base (boat package generation) (net.minecraft.world.entity.vehicle.boat.AbstractBoat): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.class_10255;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractBoat extends Entity implements class_10255 {
    public AbstractBoat(EntityType<?> type, Level level) {
        super(type, level);
    }

    private final boolean[] paddleState = new boolean[2];
    private final float[] paddlePositions = new float[2];

    public boolean getPaddleState(int side) {
        return paddleState[side];
    }

    public void setPaddleState(boolean left, boolean right) {
        paddleState[0] = left;
        paddleState[1] = right;
    }

    /** The rider's movement keys: forward works both paddles, left alone the right one, right alone the left one. */
    public void setInput(boolean left, boolean right, boolean forward, boolean back) {
        setPaddleState(right && !left || forward, left && !right || forward);
    }

    public float getRowingTime(int side, float partialTick) {
        return paddlePositions[side];
    }
}
