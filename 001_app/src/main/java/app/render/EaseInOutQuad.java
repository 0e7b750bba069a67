/*
 * Quadratic ease-in-out curve over a set duration, built with a duration and an amount.
 */
package app.render;

public class EaseInOutQuad
extends Animation2 {
    public EaseInOutQuad(int duration, double amount) {
        setDuration(duration);
        setAmount(amount);
    }

    @Override
    public double calculation(double value) {
        double adjustedValue = value / this.duration;
        // Time is first turned into a fraction of the duration: 0.25 gives 2·0.25² = 0.125, and
        // 0.75 gives 1 − 0.5²/2 = 0.875.
        return adjustedValue < 0.5 ? 2.0 * adjustedValue * adjustedValue : 1.0 - Math.pow(-2.0 * adjustedValue + 2.0, 2.0) / 2.0;
    }
}
