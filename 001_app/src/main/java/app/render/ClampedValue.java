/*
 * Holds a low/high pair inside [minimum, maximum], snapped to multiples of step. The constructor
 * and setRange put the pair in order and snap each end. setLowValue and setHighValue keep low at
 * or below high by clamping against the other end. The first snapped pair is kept as the default,
 * which isDefault compares against and reset restores.
 */
package app.render;

public class ClampedValue extends ResettableSetting {

    private double maximum;
    private double lowValue;
    private double step;
    private double highValue;
    private double minimum;
    private final double defaultLow;
    private final double defaultHigh;

    public double getStep()
    {
        return step;
    }

    public void setLowValue(double aValue)
    {
        // The upper bound is the current high value, so low never passes high.
        lowValue = clampToStep(aValue, minimum, highValue);
    }

    @Override
    public boolean isDefault()
    {
        return lowValue == defaultLow && highValue == defaultHigh;
    }

    public double getDefaultHigh()
    {
        return defaultHigh;
    }

    public void setRange(double low, double high)
    {
        // reorder my bro
        if(low > high)
        {
            double temp = low;
            low = high;
            high = temp;
        }

        // Each end is clamped to [minimum, maximum] on its own after ordering, so both can end up
        // at the same bound.
        lowValue = clampToStep(low, minimum, maximum);
        highValue = clampToStep(high, minimum, maximum);
    }

    public double getMinimum()
    {
        return minimum;
    }

    public double getMaximum()
    {
        return maximum;
    }

    public ClampedValue(String aName, double aMin, double aMax, double aLowValue, double aHighValue, double aStep)
    {
        super(aName);

        minimum = aMin;
        maximum = aMax;
        step = aStep;

        // reorder my bro
        if(aLowValue > aHighValue)
        {
            double temp = aLowValue;
            aLowValue = aHighValue;
            aHighValue = temp;
        }

        lowValue = clampToStep(aLowValue, aMin, aMax);
        highValue = clampToStep(aHighValue, aMin, aMax);

        // Defaults are taken after snapping, so isDefault compares against the snapped pair, not
        // the raw arguments.
        defaultLow = lowValue;
        defaultHigh = highValue;
    }

    private double clampToStep(double value, double min, double max)
    {
        // round to the nearest multiple of step, then clamp into [min, max]
        double factor = 1.0f / step;
        // For example, with step 0.5 and value 1.3, factor is 2 and round(2.6) is 3. Dividing 3 by
        // 2 gives 1.5, which is then clamped to the given bounds.
        long tempValue = Math.round(value * factor);
        value = tempValue / factor;

        return Math.max(min, Math.min(max, value));
    }

    @SuppressWarnings("unused")
	public double getDefaultLow()
    {
        return defaultLow;
    }

    public void setMinimum(double aValue)
    {
        // Existing low and high values are not re-clamped here. The new bound applies from the
        // next setter call.
        minimum = aValue;
    }

    public void setMaximum(double aValue)
    {
        maximum = aValue;
    }

    @SuppressWarnings("unused")
	public void setStep(double aValue)
    {
        step = aValue;
    }

    public void setHighValue(double aValue)
    {
        // The lower bound is the current low value, so high never drops below low.
        highValue = clampToStep(aValue, lowValue, maximum);
    }

    @SuppressWarnings("unused")
	public double getHighValue()
    {
        return highValue;
    }

    public double getLowValue() {
        return lowValue;
    }

    @Override
    public void reset()
    {
        // Goes through setRange, so the defaults are re-clamped against the current minimum and
        // maximum.
        setRange(defaultLow, defaultHigh);
    }
}
