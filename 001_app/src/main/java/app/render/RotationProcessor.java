/*
 * A hook that derives a Rotation2 from a target and the previous and current rotations.
 */
package app.render;

public interface RotationProcessor {
   Rotation2 process(EntityTarget target, Rotation2 previous, Rotation2 current);
}
