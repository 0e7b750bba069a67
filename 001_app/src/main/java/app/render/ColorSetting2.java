package app.render;

import java.awt.Color;

/**
 * The name some modules use for a ColorSetting.
 */
public class ColorSetting2 extends ColorSetting {
    public ColorSetting2(String name, String description, Color color) {
        super(name, description, color);
    }
}
