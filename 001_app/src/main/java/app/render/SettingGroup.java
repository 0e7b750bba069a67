/*
 * Groups labeled settings under one collapsible entry, keeping its open flag apart from the
 * inherited visibility condition that setVisibleIf sets. Children are held in insertion order and
 * looked up by label without regard to case, and the mutators return the group so calls can be
 * chained.
 */
package app.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class SettingGroup extends LabeledCondition {
    /**
     * The getter is suppressed so Lombok does not generate isVisible for this flag; the open state
     * is read through isVisible2 instead.
     */
    @Getter(AccessLevel.NONE)
    private boolean visible;
    private List<LabeledCondition> children = new ArrayList<>();

    public SettingGroup(final String name, final String description) {
        super(name, description);
    }

    /** Whether the group is open; isVisible stays the group's own visibility condition. */
    public boolean isVisible2() {
        return visible;
    }

    public List<LabeledCondition> getChildren() {
        return children;
    }

    public SettingGroup setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Appends in argument order and keeps duplicates.
     */
    public SettingGroup addChildren(final LabeledCondition... children) {
        this.children.addAll(Arrays.asList(children));
        return this;
    }

    /**
     * Stores the supplier through the inherited setCondition and returns this group for chaining.
     */
    public SettingGroup setVisibleIf(final Supplier<Boolean> condition) {
        this.setCondition(condition);
        return this;
    }

    /**
     * Returns the first child whose label matches ignoring case, or null when none does.
     */
    public LabeledCondition findChild(final String name) {
        return children.stream()
                .filter(child -> child.getLabel().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }
}
