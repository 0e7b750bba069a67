package app.render;

/**
 * The name the logic modules use for a NumberSetting: a double clamped to a range and rounded to a step.
 */
public class SteppedDoubleSetting extends NumberSetting {
    public SteppedDoubleSetting(String name, String description, double defaultValue, double min, double max, double step) {
        super(name, description, defaultValue, min, max, step);
    }
}
