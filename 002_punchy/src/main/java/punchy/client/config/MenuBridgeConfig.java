package punchy.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import punchy.client.menu.api.MenuLog;
import punchy.client.tuning.HandPoseProfiles;
import punchy.config.PunchyConfig;

/**
 * The settings profiles of the menu's Profiles page, in {@code config/punchy/config_profiles}: each
 * profile is a saved {@link PunchyConfig.Data}, and the hand poses saved under the same name go with
 * it. One profile is marked active.
 */
public final class MenuBridgeConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String EXT = ".json";
    public static final String ACTIVE_PROFILE_FILE = ".active_profile";

    private MenuBridgeConfig() {
    }

    /** The profiles folder, made when missing. */
    public static Path profilesDirectory() {
        Path dir = profilesDir();
        try {
            Files.createDirectories(dir);
        } catch (IOException ignored) {
        }
        return dir;
    }

    /** The saved profiles' names, sorted. */
    public static List<String> listProfiles() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> stream = Files.list(profilesDirectory())) {
            stream.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(EXT))
                    .map(name -> name.substring(0, name.length() - EXT.length()))
                    .filter(name -> !name.isEmpty() && name.equals(sanitizeProfileName(name)))
                    .sorted(Comparator.naturalOrder())
                    .forEach(out::add);
        } catch (IOException ignored) {
        }
        return out;
    }

    /** Saves {@code data} as the profile {@code name}, with the current hand poses. */
    public static boolean saveCurrentAs(String name, PunchyConfig.Data data) {
        String safe = sanitizeProfileName(name);
        if (safe.isEmpty() || data == null) {
            return false;
        }
        try {
            Path target = profilesDirectory().resolve(safe + EXT);
            try (Writer writer = Files.newBufferedWriter(target)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            MenuLog.warn("Punchy menu: the profile " + safe + " could not be saved", e);
            return false;
        }
        HandPoseProfiles.save(safe);
        return true;
    }

    /** The settings of the profile {@code name}, with its hand poses put in force; null when there is none. */
    public static PunchyConfig.Data load(String name) {
        String safe = sanitizeProfileName(name);
        if (safe.isEmpty()) {
            return null;
        }
        Path source = profilesDirectory().resolve(safe + EXT);
        if (!Files.isRegularFile(source)) {
            return null;
        }
        PunchyConfig.Data data;
        try (Reader reader = Files.newBufferedReader(source)) {
            data = GSON.fromJson(reader, PunchyConfig.Data.class);
        } catch (Exception e) {
            MenuLog.warn("Punchy menu: the profile " + safe + " could not be read", e);
            return null;
        }
        if (data != null && HandPoseProfiles.exists(safe)) {
            HandPoseProfiles.load(safe);
        }
        return data;
    }

    /** Deletes the profile {@code name} and its hand poses; the active mark goes with it. */
    public static boolean deleteProfile(String name) {
        String safe = sanitizeProfileName(name);
        if (safe.isEmpty()) {
            return false;
        }
        try {
            boolean deleted = Files.deleteIfExists(profilesDirectory().resolve(safe + EXT));
            if (safe.equals(getActiveProfileName())) {
                Files.deleteIfExists(activeProfilePath());
            }
            if (HandPoseProfiles.exists(safe)) {
                HandPoseProfiles.delete(safe);
            }
            return deleted;
        } catch (IOException e) {
            MenuLog.warn("Punchy menu: the profile " + safe + " could not be deleted", e);
            return false;
        }
    }

    /** The active profile's name, null when none is marked. */
    public static String getActiveProfileName() {
        Path marker = activeProfilePath();
        try {
            if (!Files.isRegularFile(marker)) {
                return null;
            }
            String safe = sanitizeProfileName(Files.readString(marker).trim());
            return safe.isEmpty() ? null : safe;
        } catch (IOException ignored) {
            return null;
        }
    }

    /** Marks {@code name} active; a null or blank name clears the mark. */
    public static void setActiveProfileName(String name) {
        String safe = sanitizeProfileName(name);
        try {
            if (safe.isEmpty()) {
                Files.deleteIfExists(activeProfilePath());
            } else {
                Files.createDirectories(activeProfilePath().getParent());
                Files.writeString(activeProfilePath(), safe);
            }
        } catch (IOException e) {
            MenuLog.warn("Punchy menu: the active profile marker could not be written", e);
        }
    }

    /** A profile name made safe as a file name: unsafe characters become {@code _}, leading dots go. */
    public static String sanitizeProfileName(String raw) {
        if (raw == null) {
            return "";
        }
        String cleaned = raw.trim().replaceAll("[^a-zA-Z0-9._-]", "_");
        while (cleaned.startsWith(".")) {
            cleaned = cleaned.substring(1);
        }
        return cleaned;
    }

    private static Path activeProfilePath() {
        return profilesDir().resolve(ACTIVE_PROFILE_FILE);
    }

    private static Path profilesDir() {
        Minecraft mc = Minecraft.getInstance();
        Path game = mc != null ? mc.gameDirectory.toPath() : Path.of(".");
        return game.resolve("config").resolve("punchy").resolve("config_profiles");
    }
}
