/*
 * Lets a type receive any number of Setting objects in one call.
 */
package app.render;

public interface Configurable {
    void settings(LabeledCondition ...settings);
}
