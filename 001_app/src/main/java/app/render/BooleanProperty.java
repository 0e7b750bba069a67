/*
 * Adapts a BooleanSetting to the Option<Boolean> base by reading its value as a plain boolean.
 * Writes go through the base class only when the value changes. The static helpers call the
 * instance methods.
 */
package app.render;

public class BooleanProperty
extends Option<Boolean> {
    private final BooleanSetting source;

    public BooleanProperty(BooleanSetting setting) {
        super(setting);
        this.source = setting;
    }

    public boolean getValue() {
        // A null setting value reads as false.
        return Boolean.TRUE.equals(this.source.getValue());
    }

    public boolean isEnabled() {
        return this.getValue();
    }

    public void setValue(boolean enabled) {
        // An unchanged value skips the base write, so setting the current state does nothing.
        if (this.getValue() != enabled) {
            super.setValue(enabled);
        }
    }

    public void toggle() {
        this.setValue(!this.getValue());
    }

    public boolean isEnabledByDefault() {
        return Boolean.TRUE.equals(this.getDefaultValue());
    }

    public static boolean readValue(BooleanProperty setting) {
        return setting.getValue();
    }

    public static void writeValue(BooleanProperty setting, boolean enabled) {
        setting.setValue(enabled);
    }

    public static boolean readDefaultValue(BooleanProperty setting) {
        return setting.isEnabledByDefault();
    }

    @Override
    public void reset() {
        // A null default also counts as false, so reset then writes false.
        this.setValue(this.isEnabledByDefault());
    }
}
