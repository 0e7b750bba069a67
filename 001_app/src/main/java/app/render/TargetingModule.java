/*
 * The targeting module's prediction mode, which TargetTracker.predictPosition switches on: the
 * target flying up, being targeted, or being attacked. The module itself is not in the sources.
 */
package app.render;

public final class TargetingModule {
    public enum PredictionMode {
        FLYING_UP,
        TARGETTING,
        ATTACKING
    }
}
