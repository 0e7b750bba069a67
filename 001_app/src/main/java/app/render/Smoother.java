/*
 * Ease-out curve: x = a / duration gives 1 − (x − 1)², so x = 0.5 gives 0.75 and a equal to
 * duration gives 1.
 */
package app.render;

public class Smoother extends Animation2 {

    public Smoother(int duration, double amount) {
        setDuration(duration);
        setAmount(amount);
    }

    @Override
    public double calculation(double a) {
        double x = a / this.duration;
        return 1.d - ((x - 1.d) * (x - 1.d));
    }
}
