package app.render;

/**
 * The name some modules use for a MultiStringOption: any number of choices out of a fixed list.
 */
public class ModeSetting extends MultiStringOption {
    public ModeSetting(String name, String description, String[] entries, String... defaults) {
        super(name, description, entries, defaults);
    }
}
