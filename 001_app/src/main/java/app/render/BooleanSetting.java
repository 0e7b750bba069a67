package app.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * An on/off setting, stored in JSON as a plain boolean.
 */
public class BooleanSetting extends ObservableProperty<Boolean> {

    public BooleanSetting(String name, String description, boolean defaultValue) {
        super(name, description, defaultValue, SelectionMode.BOOLEAN);
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(this.getValue());
    }

    @Override
    public void fromJson(JsonElement element) {
        if (element != null && element.isJsonPrimitive()) {
            this.setValue(element.getAsBoolean());
        }
    }
}
