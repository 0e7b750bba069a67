/*
 * Mutable 2D float pair whose distance and offset helpers return new instances and leave the
 * receiver unchanged.
 */
package app.render;

import net.minecraft.class_3532;

public class Vector22 {
    private float x;
    private float y;

    public Vector22() {
    }

    public Vector22(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The x difference goes through class_3532.method_15393 before hypot while the y difference is
     * used raw.
     */
    public float distanceTo(Vector22 vector2) {
        final float dx = class_3532.method_15393(vector2.x - this.x);
        final float dy = vector2.y - this.y;
        return (float) Math.hypot(Math.abs(dx), Math.abs(dy));
    }

    public Vector22 add(float x, float y) {
        return new Vector22(this.x + x, this.y + y);
    }

    public Vector22 randomize(float randomAmount) {
        return randomize(randomAmount, randomAmount);
    }

    /**
     * Each axis gets a uniform offset in [-amount, amount); with amount 2 and Math.random()
     * returning 0.75, the offset is 0.75 * 4 - 2 = 1.
     */
    public Vector22 randomize(float randomAmountX, float randomAmountY) {
        final float randomX = (float) (Math.random() * randomAmountX * 2 - randomAmountX);
        final float randomY = (float) (Math.random() * randomAmountY * 2 - randomAmountY);
        return new Vector22(x + randomX, y + randomY);
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
