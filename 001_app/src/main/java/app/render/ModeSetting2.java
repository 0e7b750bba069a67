package app.render;

/**
 * The name some modules use for a StringListSetting: one choice out of a fixed list.
 */
public class ModeSetting2 extends StringListSetting {
    public ModeSetting2(String name, String description, String defaultValue, String... options) {
        super(name, description, defaultValue, options);
    }
}
