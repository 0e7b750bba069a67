/*
 * Moves a 2D point towards a target by a clamped fraction of the remaining distance per call,
 * snapping exactly onto the target once a step would be under 0.1.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class DampedPosition {
    private float posX;
    private float posY;

    public DampedPosition(float initialX, float initialY) {
        this.posX = initialX;
        this.posY = initialY;
    }

    public void approachTo(float targetX, float targetY, float damping) {
        this.posX = this.dampStep(targetX, this.posX, damping);
        this.posY = this.dampStep(targetY, this.posY, damping);
    }

    public void stepTowards(float targetX, float targetY) {
        this.posX = this.dampStep(targetX, this.posX, 1.0F);
        this.posY = this.dampStep(targetY, this.posY, 1.0F);
    }

    /**
     * Damping is clamped to [0, 1]; goal 10, current 0, damping 0.5 gives 5, then 7.5. A damping
     * of 0 makes the step 0, which is below 0.1, so the value jumps straight to the goal.
     */
    public float dampStep(float goal, float current, float damping) {
        if (damping < 0.0F) {
            damping = 0.0F;
        }

        if (damping > 1.0F) {
            damping = 1.0F;
        }

        float diff = goal - current;
        float step = Math.abs(diff) * damping;
        // Snap to the goal once the remaining step is tiny
        return step < 0.1F ? goal : current + (diff > 0.0F ? step : -step);
    }

    public float getPosX() {
        return this.posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return this.posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }
}
