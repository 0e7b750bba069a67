package app.render;

import java.util.function.Supplier;

/**
 * A range setting: a low and a high value between a minimum and a maximum, whole numbers when the
 * range was set from ints, and a visibility condition.
 */
public class LayoutBuilder extends LabeledCondition {

    private float low;
    private float high;
    private float min;
    private float max;
    private boolean integer;

    public float getLow() {
        return low;
    }

    public float getHigh() {
        return high;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public boolean isInteger() {
        return integer;
    }

    public LayoutBuilder setLow(float low) {
        this.low = low;
        return this;
    }

    public LayoutBuilder setHigh(float high) {
        this.high = high;
        return this;
    }

    /**
     * Sets the minimum and the maximum.
     */
    public LayoutBuilder setRange(float min, float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    /**
     * Sets the minimum and the maximum and marks the range as whole numbers.
     */
    public LayoutBuilder setRange(int min, int max) {
        this.min = min;
        this.max = max;
        this.integer = true;
        return this;
    }

    public LayoutBuilder(String key, String title) {
        super(key, title);
    }

    /**
     * Shows this element only if the condition is true.
     */
    public LayoutBuilder showIf(Supplier<Boolean> condition) {
        this.setCondition(condition);
        return this;
    }

}
