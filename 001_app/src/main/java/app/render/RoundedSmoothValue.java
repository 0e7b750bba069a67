/*
 * Presents the wrapped stepped setting as a whole number: no decimal places, scale 1, and
 * Math.round rounding so 2.5 gives 3.
 */
package app.render;

public class RoundedSmoothValue extends DoubleSetting2 {
    public RoundedSmoothValue(NumberSetting steppedDoubleSetting) {
        super(steppedDoubleSetting);
    }

    @Override
    public int getDecimalPlaces() {
        return 0;
    }

    public double getScale() {
        return 1.0;
    }

    public int getRoundedValue2() {
        return (int)Math.round(getValue());
    }
}
