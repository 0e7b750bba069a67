/*
 * String setting that keeps a default and a current value. `reset` copies the default back, and
 * `isDefault` compares the two. The static accessors and the instance getters and setters all read
 * and write the same `value` field.
 */
package app.render;

import java.util.Objects;

public class ValueSetting
extends ResettableSetting {
    private final String defaultValue;
    private String value;

    public ValueSetting(String settingName, String defaultValue) {
        super(settingName);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public static void setRawValue(ValueSetting valueSetting, String value) {
        valueSetting.value = value;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public static String getValue(ValueSetting valueSetting) {
        return valueSetting.value;
    }

    @Override
    public boolean isDefault() {
        // `Objects.equals` treats two nulls as equal, so a null default with a null value counts
        // as default.
        return Objects.equals(ValueSetting.getValue(this), this.defaultValue);
    }

    @Override
    public void reset() {
        ValueSetting.setRawValue(this, this.defaultValue);
    }

    public static void writeValue(ValueSetting valueSetting, String value) {
        valueSetting.value = value;
    }

    public String getCurrent() {
        return ValueSetting.getValue(this);
    }

    public void setCurrent(String value) {
        ValueSetting.writeValue(this, value);
    }
}
