/*
 * Keeps named tuning profiles as JSON files in a profiles folder under config/punchy, plus a
 * marker file naming the active one. Each entry point passes the user's name through sanitizeName
 * and maps it to <name>.json. It then has PunchyTuningConfig save or apply that file, and only
 * after that succeeds does activateProfile rewrite the marker. Writes go through a temp file in
 * the same folder and then a move, which is atomic where the file system allows it. I/O failures
 * are swallowed and come back as false, null or an empty list.
 */
package punchy.client.tuning;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import punchy.config.PunchyTuningConfig;

public final class TuningProfileManager {

    private static final String EXT = ".json";
    private static final String ACTIVE_PROFILE_FILE = ".active_profile";

    private TuningProfileManager() {}

    /**
     * Keeps regular files ending in .json, strips the extension and drops stems that sanitizeName
     * would change, such as "my profile", so each listed name can be passed straight back to load
     * or delete. The marker never matches because it lacks the extension. Names are sorted in
     * natural String order, so uppercase comes first.
     */
    static List<String> listProfiles() {
        List<String> out = new ArrayList<>();
        Path dir = profilesDir();
        try {
            Files.createDirectories(dir);
            try (Stream<Path> stream = Files.list(dir)) {
                stream.filter(Files::isRegularFile)
                        .map(path -> path.getFileName().toString())
                        .filter(name -> name.endsWith(EXT))
                        .map(name -> name.substring(0, name.length() - EXT.length()))
                        .filter(name -> !name.isEmpty() && name.equals(sanitizeName(name)))
                        .sorted(Comparator.naturalOrder())
                        .forEach(out::add);
            }
        } catch (IOException ignored) {
        }
        return out;
    }

    static boolean saveCurrentAs(String name) {
        String safe = sanitizeName(name);
        if (safe.isEmpty()) {
            return false;
        }
        Path target = profilePath(safe);
        try {
            Files.createDirectories(target.getParent());
            // The profile is marked active only if the config reports that the delta was written.
            if (!PunchyTuningConfig.saveCurrentProfileDeltaToFile(target)) {
                return false;
            }
            return activateProfile(safe);
        } catch (IOException ignored) {
            return false;
        }
    }

    static boolean loadProfile(String name) {
        String safe = sanitizeName(name);
        if (safe.isEmpty()) {
            return false;
        }
        Path source = profilePath(safe);
        if (!Files.isRegularFile(source)) {
            return false;
        }
        if (PunchyTuningConfig.applyProfileFromFileLight(source)) {
            return activateProfile(safe);
        }
        return false;
    }

    static boolean deleteProfile(String name) {
        String safe = sanitizeName(name);
        if (safe.isEmpty()) {
            return false;
        }
        try {
            // Checked before deleting, because the marker only holds a name and would still match
            // after the file is gone.
            boolean wasActive = safe.equals(getActiveProfileName());
            boolean deleted = Files.deleteIfExists(profilePath(safe));
            // A missing file gives false and an inactive one just gives true; only deleting the
            // active profile also clears the marker and falls back to defaults.
            if (!deleted || !wasActive) {
                return deleted;
            }
            return clearActiveProfileAndApplyDefaults();
        } catch (IOException ignored) {
            return false;
        }
    }

    static boolean importProfile(Path source, String targetName) {
        if (source == null || !Files.isRegularFile(source)) {
            return false;
        }
        // Without a target name, the source's own file name is used with a .json ending removed in
        // any letter case, so "Fast.JSON" imports as "Fast".
        String fallback = source.getFileName() == null ? "" : source.getFileName().toString();
        if (fallback.toLowerCase().endsWith(EXT)) {
            fallback = fallback.substring(0, fallback.length() - EXT.length());
        }
        String safe = sanitizeName(targetName == null || targetName.isBlank() ? fallback : targetName);
        if (safe.isEmpty()) {
            return false;
        }
        Path target = profilePath(safe);
        try {
            Files.createDirectories(target.getParent());
            // Applied before copying, so a file the config rejects never lands in the profiles
            // folder.
            if (!PunchyTuningConfig.applyProfileFromFileLight(source)) {
                return false;
            }
            replaceFileAtomically(source, target);
            return activateProfile(safe);
        } catch (IOException ignored) {
            return false;
        }
    }

    public static String getActiveProfileName() {
        try {
            Path marker = activeProfilePath();
            if (!Files.isRegularFile(marker)) {
                return null;
            }
            // A hand-edited marker is trimmed and sanitized again; an empty result counts as no
            // active profile.
            String safe = sanitizeName(Files.readString(marker).trim());
            return safe.isEmpty() ? null : safe;
        } catch (IOException ignored) {
            return null;
        }
    }

    public static Path getActiveProfileFilePath() {
        String active = getActiveProfileName();
        if (active == null || active.isBlank()) {
            return null;
        }
        Path source = profilePath(active);
        if (Files.isRegularFile(source)) {
            return source;
        }
        // If the profile file is gone, the marker is deleted as a side effect, so later calls see
        // no active profile.
        try {
            Files.deleteIfExists(activeProfilePath());
        } catch (IOException ignored) {
        }
        return null;
    }

    private static String sanitizeName(String raw) {
        if (raw == null) {
            return "";
        }
        // Any character other than letters, digits, '.', '_' and '-' becomes '_', and then leading
        // dots are stripped: " my profile!" gives "my_profile_" and "..hidden" gives "hidden".
        // Null or all-dot input gives "", which each caller treats as rejection.
        String cleaned = raw.trim().replaceAll("[^a-zA-Z0-9._-]", "_");
        while (cleaned.startsWith(".")) {
            cleaned = cleaned.substring(1);
        }
        return cleaned;
    }

    private static Path profilesDir() {
        return punchyDir().resolve("profiles");
    }

    /** At startup, applies the profile marked active; false when none is marked or it is gone. */
    static boolean restoreActiveProfileForStartup() {
        Path active = getActiveProfileFilePath();
        return active != null && PunchyTuningConfig.applyProfileFromFileLight(active);
    }

    static Path profilesDirectoryPath() {
        Path dir = profilesDir();
        try {
            Files.createDirectories(dir);
        } catch (IOException ignored) {
        }
        return dir;
    }

    static boolean unloadActiveProfileToDefault() {
        try {
            return clearActiveProfileAndApplyDefaults();
        } catch (IOException ignored) {
            return false;
        }
    }

    private static Path activeProfilePath() {
        return profilesDir().resolve(ACTIVE_PROFILE_FILE);
    }

    private static Path profilePath(String name) {
        return profilesDir().resolve(name + EXT);
    }

    private static Path punchyDir() {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to the working directory when there is no client instance.
        Path game = mc != null ? mc.gameDirectory.toPath() : Path.of(".");
        return game.resolve("config").resolve("punchy");
    }

    private static boolean activateProfile(String profileName) {
        Path source = profilePath(profileName);
        try {
            if (!Files.exists(source)) {
                return false;
            }
            Files.createDirectories(activeProfilePath().getParent());
            writeStringAtomically(activeProfilePath(), sanitizeName(profileName));
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Deletes both the marker and punchy_tuning.json before the config applies its loaded
     * defaults; errors from the deletes reach the caller.
     */
    private static boolean clearActiveProfileAndApplyDefaults() throws IOException {
        Files.deleteIfExists(activeProfilePath());
        Files.deleteIfExists(punchyDir().resolve("punchy_tuning.json"));
        return PunchyTuningConfig.applyLoadedDefaultsOnly();
    }

    private static void writeStringAtomically(Path target, String value) throws IOException {
        // The temp file sits beside the target so the move stays on one file system; the finally
        // block removes it only if the write or move failed.
        Path temp = Files.createTempFile(target.getParent(), target.getFileName().toString(), ".tmp");
        try {
            Files.writeString(temp, value);
            moveAtomically(temp, target);
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    private static void replaceFileAtomically(Path source, Path target) throws IOException {
        Path temp = Files.createTempFile(target.getParent(), target.getFileName().toString(), ".tmp");
        try {
            Files.copy(source, temp, StandardCopyOption.REPLACE_EXISTING);
            moveAtomically(temp, target);
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    private static void moveAtomically(Path source, Path target) throws IOException {
        try {
            Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
