/*
 * Holds a named setting with a list of string choices and the currently selected one. withValues,
 * withVisibility and selectIfPresent return this, so they chain after the constructor.
 */
package app.render;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class ChoiceSetting extends LabeledCondition {

    private String selected;

    private List<String> values;

    public String getSelected() { return selected; }

    public void setSelected(String s) { this.selected = s; }

    public List<String> getValues() { return values; }

    public void setValues(List<String> list) { this.values = list; }

    public ChoiceSetting(String name, String desc) {
        super(name, desc);
    }

    public ChoiceSetting withValues(String... vals) {
        this.values = Arrays.asList(vals);
        // withValues("A", "B") selects "A"; an empty list sets the selection to "".
        this.selected = values.isEmpty() ? "" : values.get(0);
        return this;
    }

    public ChoiceSetting withVisibility(Supplier<Boolean> vis) {
        setCondition(vis);
        return this;
    }

    public ChoiceSetting selectIfPresent(String name) {
        // A name not in the list is ignored and the selection stays as it was.
        if (values.contains(name)) selected = name;
        return this;
    }

    public boolean isSelected(String name) {
        // This throws if selected is null, as it is before withValues or after setSelected(null).
        return selected.equals(name);
    }
}
