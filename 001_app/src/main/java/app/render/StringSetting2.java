package app.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A free-text setting cut to a maximum length, stored in JSON as a plain string.
 */
public class StringSetting2 extends ObservableProperty<String> {
    private final int maxLength;

    public StringSetting2(String name, String description, String defaultValue, int maxLength) {
        super(name, description, defaultValue, SelectionMode.STRING);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    @Override
    public String normalize(String input) {
        String text = input == null ? "" : input;
        return this.maxLength > 0 && text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(this.getValue());
    }

    @Override
    public void fromJson(JsonElement element) {
        if (element != null && element.isJsonPrimitive()) {
            this.setValue(element.getAsString());
        }
    }
}
