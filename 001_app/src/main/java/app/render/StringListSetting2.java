/*
 * A named, described setting that holds a list of string values and an optional fixed list. Its
 * fluent with-methods return this for chaining, and withCondition stores the supplier through
 * LabeledCondition.
 */
package app.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class StringListSetting2 extends LabeledCondition {
    /**
     * Stays null until withFixedValues or setFixedValues is called.
     */
    private List<String> fixedValues;
    private List<String> values = new ArrayList<>();

    public List<String> getFixedValues() {
        return fixedValues;
    }

    public void setFixedValues(List<String> fixedValues) {
        this.fixedValues = fixedValues;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public StringListSetting2(String name, String description) {
        super(name, description);
    }

    public StringListSetting2 withFixedValues(String... values) {
        // Arrays.asList returns a fixed-size list backed by the varargs array, so calling add or
        // remove on it throws UnsupportedOperationException.
        this.fixedValues = Arrays.asList(values);
        return this;
    }

    public StringListSetting2 withValues(String... values) {
        // Copied into an ArrayList so that values can still be resized, unlike fixedValues.
        this.values = new ArrayList<>(Arrays.asList(values));
        return this;
    }

    public StringListSetting2 withCondition(Supplier<Boolean> condition) {
        this.setCondition(condition);
        return this;
    }

    public boolean containsValue(String value) {
        // Matches with equals, and throws NullPointerException if setValues(null) was called.
        return values.contains(value);
    }
}
