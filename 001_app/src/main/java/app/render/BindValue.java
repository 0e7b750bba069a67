package app.render;

import com.google.gson.JsonElement;

/**
 * A key or mouse-button binding setting, stored in JSON as the binding's own object.
 */
public class BindValue extends ObservableProperty<KeyBinding> {

    public BindValue(String name, String description, KeyBinding defaultValue) {
        super(name, description, defaultValue, SelectionMode.BIND);
    }

    public BindValue(String name, String description, KeyBinding defaultValue, boolean persistent) {
        super(name, description, defaultValue, SelectionMode.BIND, persistent);
    }

    /** Whether a key or button is bound. */
    public boolean isEnabled() {
        return this.getValue() != null && this.getValue().isBound();
    }

    @Override
    public KeyBinding normalize(KeyBinding input) {
        return input == null ? KeyBinding.UNBOUND : input;
    }

    @Override
    public JsonElement toJson() {
        return this.getValue().toJson();
    }

    @Override
    public void fromJson(JsonElement element) {
        this.setValue(KeyBinding.fromJson(element));
    }
}
