package punchy.compat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.config.PunchyConfig;

/**
 * Punchy's side of working with Spatial GUI. Spatial GUI's own classes are not part of this build, so
 * its settings cannot be reached from here.
 */
public final class SpatialGuiCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("Punchy");

    private SpatialGuiCompat() {
    }

    /**
     * Turns Spatial GUI's first-person options on, once, when the menu's Spatial GUI switch is turned
     * on. Without Spatial GUI installed there is nothing to turn on.
     */
    public static void enableFirstPersonSettings() {
        if (!PunchyConfig.isSpatialGuiCompatAvailable()) {
            return;
        }
        LOGGER.warn("Punchy: Spatial GUI's first-person options cannot be set from this build; turn them on in Spatial GUI's own settings");
    }
}
