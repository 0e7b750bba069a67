/*
 * A fixed-length GUI animation that speeds up, then slows down (quadratic ease in and out).
 */
package app.render;

public class QuadEaseInOut extends Animation2 {

    public QuadEaseInOut(int duration, double amount) {
        setDuration(duration);
        setAmount(amount);
    }

    @Override
    public double calculation(double elapsed) {
        double x = Math.min(1.0, elapsed / this.duration);
        return x < 0.5 ? 2.0 * x * x : 1.0 - Math.pow(-2.0 * x + 2.0, 2) / 2.0;
    }
}
