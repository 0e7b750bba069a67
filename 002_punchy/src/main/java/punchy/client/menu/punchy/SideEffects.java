package punchy.client.menu.punchy;

import punchy.client.menu.api.Text;
import punchy.config.PunchyConfig;

/**
 * Cross-setting effects, owned by the store so every write path that enforces them produces them.
 *
 * <p>Two hooks bracket the save. {@link #beforeSave} runs before the save and may rewrite the pending
 * config (Tuning implies Punchy), so the rewrite lands in the same write. {@link #afterSave} runs after,
 * driving the runtime and the notices.</p>
 */
public final class SideEffects {

    private SideEffects() {}

    static final Text TUNING_TURNS_ON = Text.key("punchy.menu.toast.tuning_turns_on", "Enable Tuning turned Punchy on.");
    static final Text PUNCHY_OFF_TUNING_OFF = Text.key("punchy.menu.toast.punchy_off_tuning", "Punchy is off, so Enable Tuning is off too.");
    static final Text SPATIAL_ONCE = Text.key("punchy.menu.toast.spatial_once", "Spatial GUI's options were turned on once. You can change them in its own settings.");

    /**
     * Tuning implies Punchy. If Punchy was just turned off while Tuning is on, Tuning is turned off too;
     * if Tuning was just turned on while Punchy is off, Punchy is turned on.
     *
     * <p>Works on the {@code after} config being assembled and must run <b>before</b> the save, so the
     * coupling lands in the same write as the toggle that caused it.</p>
     *
     * @return true if it rewrote a field
     */
    public static boolean beforeSave(PunchyConfig.Data before, PunchyConfig.Data after, Notifier notifier) {
        if (!PunchySettings.ENABLE_TUNING.get(after) || PunchySettings.ENABLE_MOD.get(after)) return false;

        if (PunchySettings.ENABLE_MOD.get(before)) {
            // Punchy was just turned off: Tuning goes off with it.
            PunchySettings.ENABLE_TUNING.set(after, false);
            if (notifier != null) notifier.info(PUNCHY_OFF_TUNING_OFF);
            return true;
        }
        if (PunchySettings.ENABLE_TUNING.get(before)) {
            // The pair was already inconsistent before this edit: leave it.
            return false;
        }

        PunchySettings.ENABLE_MOD.set(after, true);
        if (notifier != null) notifier.info(TUNING_TURNS_ON);
        return true;
    }

    /** Drives the runtime and fires the notices. Runs after the save. */
    public static void afterSave(PunchyConfig.Data before, PunchyConfig.Data after, PunchyBackend backend, Notifier notifier) {
        boolean tuning = PunchySettings.ENABLE_TUNING.get(after);
        boolean enabled = PunchySettings.ENABLE_MOD.get(after);
        boolean wasTuning = PunchySettings.ENABLE_TUNING.get(before);
        boolean wasEnabled = PunchySettings.ENABLE_MOD.get(before);
        if (wasTuning != tuning || wasEnabled != enabled) {
            backend.setDebugPosition(tuning && enabled);
        }

        if (!PunchySettings.SPATIAL_GUI.get(before) && PunchySettings.SPATIAL_GUI.get(after) && backend.spatialGuiAvailable()) {
            backend.enableSpatialGuiFirstPerson();
            if (notifier != null) notifier.info(SPATIAL_ONCE);
        }

        double speed = PunchySettings.ANIMATION_SPEED.get(after).doubleValue();
        if (Double.compare(PunchySettings.ANIMATION_SPEED.get(before).doubleValue(), speed) != 0) {
            backend.setAnimationSpeed((float) speed);
        }
    }
}
