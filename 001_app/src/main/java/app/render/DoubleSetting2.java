/*
 * Exposes a NumberSetting as a double-valued Option. Writes are clamped and snapped to the
 * setting's step, and reads are formatted to as many decimals as the step needs. Reads fall back
 * to the minimum when the value or default is null, and writes reach Option.setValue only when the
 * snapped value differs.
 */
package app.render;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleSetting2
        extends Option<Double> {

    private final NumberSetting delegate;

    public DoubleSetting2(NumberSetting setting) {
        super(setting);
        this.delegate = setting;
    }

    public double getValue() {
        Double v = delegate.getValue();
        return v == null ? getMin() : v.doubleValue();
    }

    public double getMin() {
        return delegate.getMin();
    }

    public double getMax() {
        return delegate.getMax();
    }

    public double getStep() {
        return delegate.getStep();
    }

    public double getDefault() {
        Double dv = getDefaultValue();
        return dv == null ? getMin() : dv.doubleValue();
    }

    public float getFloatValue() {
        return (float) getValue();
    }

    /**
     * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    public int getIntValue() {
        return (int) getValue();
    }

    /**
     * Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, so only a real
     * change reaches Option.setValue.
     */
    public void setValue(double val) {
        val = this.snapValue(val);
        double currentValue = this.getValue();
        if (Double.compare(currentValue, val) != 0) {
            super.setValue(val);
        }
    }

    /**
     * Clamps, rounds to the nearest multiple of step, then clamps again so the result stays in
     * range. With range 0..1 and step 0.25,
     * 0.6 gives 2.4 steps, which rounds to 2, so the result is 0.5. A step of zero or less only
     * clamps.
     */
    public double snapValue(double val) {
        double step = this.getStep();
        if (step <= 0.0) {
            return Math.max(this.getMin(), Math.min(this.getMax(), val));
        }

        double clamped = Math.max(this.getMin(), Math.min(this.getMax(), val));

        return Math.max(this.getMin(), Math.min(this.getMax(), Math.round(clamped / step) * step));
    }

    public int getDecimalPlaces() {
        double step = this.getStep();
        if (step >= 1.0) {
            return 0;
        }
        return DecimalFormatter.countDecimalPlaces(step);
    }

    public String formatValue() {
        int scale = this.getDecimalPlaces();

        return String.format("%." + scale + "f", this.getRoundedValue());
    }

    /**
     * BigDecimal(double) takes the exact binary value before HALF_UP rounding, so with two places
     * 0.125 becomes 0.13.
     */
    public double getRoundedValue() {
        int scale = this.getDecimalPlaces();

        if (scale <= 0) {
            return (double) Math.round(this.getValue());
        }

        BigDecimal bd = new BigDecimal(this.getValue());
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static double readValue(DoubleSetting2 setting) {
        return setting.getValue();
    }

    public static void writeValue(DoubleSetting2 setting, double value) {
        setting.setValue(value);
    }

    public static double readMin(DoubleSetting2 setting) {
        return setting.getMin();
    }

    public static double readMax(DoubleSetting2 setting) {
        return setting.getMax();
    }

    public static double readStep(DoubleSetting2 setting) {
        return setting.getStep();
    }

    public static double readDefault(DoubleSetting2 setting) {
        return setting.getDefault();
    }

    /**
     * Goes through setValue, so the default is snapped and applied only if it differs.
     */
    @Override
    public void reset() {
        this.setValue(this.getDefault());
    }

}
