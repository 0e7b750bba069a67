// Stand-in for Minecraft's text field (net.minecraft.client.gui.components.EditBox): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    /**
     * A longer current value is not cut here, unlike Minecraft, which trims it and tells the
     * responder.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return getValue();
    }

    public void m_94144_(String text) {
        setValue(text);
    }

    public void m_94199_(int maxLength) {
        setMaxLength(maxLength);
    }
}
