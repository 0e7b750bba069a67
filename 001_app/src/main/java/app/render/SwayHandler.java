/*
 * The free-look camera angle: while set, CameraMixin turns the camera to it instead of to the
 * player's own yaw and pitch, so the player can look around without turning.
 */
package app.render;

public final class SwayHandler {
    private static volatile Angle rotation;

    private SwayHandler() {
    }

    /** The free-look angle, or null when the camera follows the player. */
    public static Angle getRotation() {
        return rotation;
    }
}
