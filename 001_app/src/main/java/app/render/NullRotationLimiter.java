/*
 * Posted on each tick of the death screen.
 */
package app.render;

public final class NullRotationLimiter implements Marker {
}
