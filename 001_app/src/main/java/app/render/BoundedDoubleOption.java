/*
 * Holds a double option clamped between a min and a max, with a fixed number of decimals used for
 * rounding and display. The initial value passes through setValue, so it is clamped before it is
 * kept as the default that reset restores and isDefault compares against.
 */
package app.render;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ThreadLocalRandom;

public class BoundedDoubleOption extends ResettableSetting
{
    private double value;
    private final double defaultValue;
    private final double min;
    private final double max;
    private final int decimals;

    public BoundedDoubleOption(String key, double initial, double min, double max, int decimals)
    {
        super(key);
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.setValue(initial);
        this.defaultValue = this.value;
    }

    public double getMin()
    {
        return this.min;
    }

    public double getMax()
    {
        return this.max;
    }

    public double getDefaultValue()
    {
        return this.defaultValue;
    }

    public double getValue()
    {
        return this.value;
    }

    public double getRoundedValue()
    {
        return this.round(this.value);
    }

    public int getDecimals()
    {
        return this.decimals;
    }

    public void setValue(double value)
    {
        // Clamps into [min, max]: with a range of 0 to 1, 1.5 becomes 1.0 and -2 becomes 0.0.
        double clamped = Math.max(this.min, Math.min(this.max, value));
        if (Double.compare(this.value, clamped) != 0)
        {
            this.setRaw(clamped);
            return;
        }
        this.value = clamped;
    }

    @Override
    public void reset()
    {
        this.setRaw(this.defaultValue);
    }

    @Override
    public boolean isDefault()
    {
        // Compares the raw stored value exactly against the default, not the rounded value.
        return this.value == this.defaultValue;
    }

    public String getDisplayString()
    {
        return String.format("%." + this.decimals + "f", this.getRoundedValue());
    }

    private double round(double value)
    {
        if (this.decimals <= 0)
        {
            ThreadLocalRandom.current().nextInt(8);
            return (double)Math.round(value);
        }
        // BigDecimal takes the exact binary value of the double, so with 2 decimals 2.675 rounds
        // to 2.67, not 2.68.
        return new BigDecimal(value).setScale(this.decimals, RoundingMode.HALF_UP).doubleValue();
    }

    private void setRaw(double value)
    {
        this.value = value;
    }
}
