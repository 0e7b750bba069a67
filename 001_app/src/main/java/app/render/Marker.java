package app.render;

/**
 * The type of the events that the event buses carry.
 */
public interface Marker {
}
