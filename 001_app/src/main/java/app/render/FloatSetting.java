package app.render;

import java.util.function.Supplier;

public class FloatSetting extends LabeledCondition {
    private float value;
    private float min;
    private float max;
    private boolean integer;

    public float getValue() {
        return this.value;
    }

    public float getMin() {
        return this.min;
    }

    public float getMax() {
        return this.max;
    }

    public boolean isInteger() {
        return this.integer;
    }

    public FloatSetting setValue(float value) {
        this.value = value;
        return this;
    }

    public FloatSetting(String name, String description) {
        super(name, description);
    }

    public FloatSetting setRange(float min, float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public FloatSetting setRange(int min, int max) {
        this.min = min;
        this.max = max;
        this.integer = true;
        return this;
    }

    public int getIntValue() {
        return (int)this.value;
    }

    public FloatSetting setVisibility(Supplier<Boolean> condition) {
        setCondition(condition);
        return this;
    }
}
