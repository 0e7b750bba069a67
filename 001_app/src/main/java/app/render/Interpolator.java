package app.render;

/**
 * An easing curve over progress in [0, 1], as the tweens use it.
 */
@FunctionalInterface
public interface Interpolator {
    double ease(double t);
}
