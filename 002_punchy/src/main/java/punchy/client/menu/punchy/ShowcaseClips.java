package punchy.client.menu.punchy;

import punchy.client.menu.core.showcase.ArmRig;
import punchy.client.menu.core.showcase.ClipClock;

/**
 * The renderer's view of the loaded animations, in its own vocabulary, so the showcase depends on the
 * animation code only through a type it implements.
 */
public interface ShowcaseClips {

    /** A playable animation. */
    interface Clip extends ClipClock.Clip {
        boolean hasTrack(String track);

        /** True when this clip plays on both arms at the given runtime speed. */
        boolean dualHanded(float speed);

        /** Samples one track of the clip at a single time into {@code out}. */
        boolean sample(String track, float time, ArmRig.Sample out);

        /** An opaque handle for this clip, passed back to the renderer as-is. Null by default. */
        default Object handle() {
            return null;
        }
    }

    /** What one (slot, option) resolves to: a clip, the option used, and a note. */
    record Resolution(Clip clip, String optionId, String note) {}

    /** Resolves a slot and option to a clip. */
    Resolution resolve(String slotName, String option);

    /** The player's left-handed preference. */
    boolean leftHanded();

    /** Runtime speed multiplier. */
    float animationSpeed();

    /** Whether in-preview camera motion moves the view. False by default. */
    default boolean v2CameraMovesView() {
        return false;
    }
}
