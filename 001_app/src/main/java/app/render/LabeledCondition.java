/*
 * Holds a fixed label, an optional description and an optional visibility supplier that can be
 * replaced later.
 */
package app.render;

import java.util.function.Supplier;

public class LabeledCondition {
    private final String label;

    private String description;

    private Supplier<Boolean> condition;

    public LabeledCondition(String label) {
        this.label = label;
    }

    public LabeledCondition(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public boolean isVisible() {
        // With no condition set the label is visible; the supplier is asked on every call and must
        // not return null, since unboxing it would throw.
        return condition == null || condition.get();
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public Supplier<Boolean> getCondition() {
        return condition;
    }

    public void setCondition(Supplier<Boolean> condition) {
        this.condition = condition;
    }
}
