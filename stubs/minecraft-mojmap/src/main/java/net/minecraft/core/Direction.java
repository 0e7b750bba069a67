// Stand-in for Minecraft's direction enum (net.minecraft.core.Direction): only what the mods call, plain state, no game logic.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public int m_122429_() {
        return getStepX();
    }

    public int m_122430_() {
        return getStepY();
    }

    public int m_122431_() {
        return getStepZ();
    }
}
