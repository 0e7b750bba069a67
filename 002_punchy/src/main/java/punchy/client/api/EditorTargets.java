package punchy.client.api;

import java.nio.file.Path;

/**
 * The hand editor's targets that other mods register through Punchy's api, saved next to a hand
 * pose profile. No mod registers an editor target in this build, so a profile has none to save, load
 * or delete.
 */
public final class EditorTargets {

    private EditorTargets() {
    }

    /** Saves the registered targets' values with the profile {@code name} in {@code dir}. */
    public static void save(Path dir, String name) {
    }

    /** Puts the targets' values saved with the profile {@code name} back. */
    public static void load(Path dir, String name) {
    }

    /** Deletes the targets' values saved with the profile {@code name}. */
    public static void delete(Path dir, String name) {
    }
}
