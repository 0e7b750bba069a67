/*
 * Restores the active tuning profile, then the active mix profile, for client startup.
 */
package punchy.client.tuning;

public final class TuningStartupBootstrap {
    private TuningStartupBootstrap() {
    }

    public static void restoreActiveProfilesForStartup() {
        TuningProfileManager.restoreActiveProfileForStartup();
        MixProfileManager.restoreActiveProfileForStartup();
    }
}
