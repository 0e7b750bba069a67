/*
 * Two values naming a travel direction, forwards or backwards, with no behavior.
 */
package app.render;

public enum Direction {
    FORWARDS,
    BACKWARDS;

}
