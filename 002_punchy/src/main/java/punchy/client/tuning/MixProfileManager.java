/*
 * Saves and loads named sets of three config maps (animation pack selections, pack type selections
 * and mix-specific force overrides) as pretty-printed JSON files in a profiles folder, with a
 * marker file there holding the active profile's name. Saving copies the maps out of a
 * `PunchyConfig` snapshot. Loading or unloading replaces those maps through
 * `PunchyConfig.applyAndSave`, then has `PunchyTuningConfig.loadAndApply` act on the result. Every
 * name passes through `sanitizeName` before it becomes a path. Failures come back as false, null
 * or an empty list, except in `setActiveProfileName`, which lets `IOException` through.
 */
package punchy.client.tuning;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

final class MixProfileManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String EXT = ".json";
	private static final String ACTIVE_PROFILE_FILE = ".active_mix_profile";

	/**
	 * Holds only the three maps that a profile file stores; `LinkedHashMap` keeps the config's key
	 * order on a round trip through JSON.
	 */
	private static final class MixProfileData {
		LinkedHashMap<String, String> animationPackSelections = new LinkedHashMap<>();
		LinkedHashMap<String, String> animationPackTypeSelections = new LinkedHashMap<>();
		LinkedHashMap<String, Boolean> mixSpecificForceOverride = new LinkedHashMap<>();
	}

	private MixProfileManager() {
	}

	/**
	 * Lists profile names without their extension, sorted. The extension test ignores case, so
	 * "Boxing.JSON" yields "Boxing", and the marker file never matches. If an `IOException`
	 * occurs, the names gathered up to that point are returned, which may be none.
	 */
	static List<String> listProfiles() {
		List<String> out = new ArrayList<>();
		Path dir = profilesDir();
		try {
			Files.createDirectories(dir);
			try (Stream<Path> stream = Files.list(dir)) {
				stream
						.filter(Files::isRegularFile)
						.map(path -> path.getFileName().toString())
						.filter(name -> name.toLowerCase(Locale.ROOT).endsWith(EXT))
						.map(name -> name.substring(0, name.length() - EXT.length()))
						.sorted(Comparator.naturalOrder())
						.forEach(out::add);
			}
		} catch (IOException ignored) {
		}
		return out;
	}

	/**
	 * Overwrites any profile with the same name and then marks it active. For example, " my mix!"
	 * is saved as "my_mix_.json". If the profile write fails, the marker is not reached and still
	 * names the old profile.
	 */
	static boolean saveCurrentAs(String name) {
		String safe = sanitizeName(name);
		if (safe.isEmpty()) {
			return false;
		}
		Path target = profilePath(safe);
		try {
			Files.createDirectories(target.getParent());
			MixProfileData data = readFromCurrentConfig();
			try (Writer writer = Files.newBufferedWriter(target)) {
				GSON.toJson(data, writer);
			}
			Files.createDirectories(activeProfilePath().getParent());
			Files.writeString(activeProfilePath(), safe);
			return true;
		} catch (IOException ignored) {
			return false;
		}
	}

	/**
	 * The broad catch also turns unreadable JSON or a failing config apply into false.
	 */
	static boolean loadProfile(String name) {
		String safe = sanitizeName(name);
		if (safe.isEmpty()) {
			return false;
		}
		Path source = profilePath(safe);
		if (!Files.isRegularFile(source)) {
			return false;
		}

		try (Reader reader = Files.newBufferedReader(source)) {
			MixProfileData data = GSON.fromJson(reader, MixProfileData.class);
			// The config is applied and saved before the marker is written, so a failed apply
			// leaves the marker unchanged; the tuning reload comes last so it acts on the new
			// maps.
			applyToCurrentConfig(data);
			Files.createDirectories(activeProfilePath().getParent());
			Files.writeString(activeProfilePath(), safe);

			Minecraft mc = Minecraft.m_91087_();
			PunchyTuningConfig.loadAndApply(mc != null ? mc.m_91098_() : null);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Returns whether the file existed. The marker is removed only when it names this profile, and
	 * the maps already in the config stay in effect.
	 */
	static boolean deleteProfile(String name) {
		String safe = sanitizeName(name);
		if (safe.isEmpty()) {
			return false;
		}
		try {
			boolean deleted = Files.deleteIfExists(profilePath(safe));
			String active = getActiveProfileName();
			if (active != null && active.equals(safe)) {
				Files.deleteIfExists(activeProfilePath());
			}
			return deleted;
		} catch (IOException ignored) {
			return false;
		}
	}

	static String getActiveProfileName() {
		Path marker = activeProfilePath();
		try {
			if (!Files.isRegularFile(marker)) {
				return null;
			}
			// The marker text is sanitized again, so "../x" comes back as "_x". A missing, blank
			// or unreadable marker gives null.
			String raw = Files.readString(marker).trim();
			String safe = sanitizeName(raw);
			return safe.isEmpty() ? null : safe;
		} catch (IOException ignored) {
			return null;
		}
	}

	/** Marks {@code name} as the active setup; a null or blank name clears the mark. */
	static void setActiveProfileName(String name) throws IOException {
		// A null, blank or all-dot name sanitizes to empty and clears the marker instead.
		String safe = sanitizeName(name);
		if (safe.isEmpty()) {
			Files.deleteIfExists(activeProfilePath());
			return;
		}
		Files.createDirectories(activeProfilePath().getParent());
		Files.writeString(activeProfilePath(), safe);
	}

	/** Leaves the active setup: the mark goes and every slot follows the resource pack order again. */
	static boolean unloadActiveProfileToDefault() {
		try {
			Files.deleteIfExists(activeProfilePath());
			// Passing null leaves all three config maps empty.
			applyToCurrentConfig(null);
			Minecraft mc = Minecraft.m_91087_();
			PunchyTuningConfig.loadAndApply(mc != null ? mc.m_91098_() : null);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	/** At startup, puts the setup marked active back in force; false when none is marked or it is gone. */
	static boolean restoreActiveProfileForStartup() {
		String active = getActiveProfileName();
		// Also false when the marked profile exists but fails to load.
		return active != null && loadProfile(active);
	}

	/**
	 * Returns the path even when creating the folder fails.
	 */
	static Path profilesDirectoryPath() {
		Path dir = profilesDir();
		try {
			Files.createDirectories(dir);
		} catch (IOException ignored) {
		}
		return dir;
	}

	/**
	 * A null map in the snapshot is written as an empty JSON object.
	 */
	private static MixProfileData readFromCurrentConfig() {
		PunchyConfig.Data snapshot = PunchyConfig.snapshot();
		MixProfileData data = new MixProfileData();
		if (snapshot.animationPackSelections != null) {
			data.animationPackSelections.putAll(snapshot.animationPackSelections);
		}
		if (snapshot.animationPackTypeSelections != null) {
			data.animationPackTypeSelections.putAll(snapshot.animationPackTypeSelections);
		}
		if (snapshot.mixSpecificForceOverride != null) {
			data.mixSpecificForceOverride.putAll(snapshot.mixSpecificForceOverride);
		}
		return data;
	}

	/**
	 * Replaces the three maps rather than merging them, so keys missing from the profile are
	 * dropped from the config; other fields of the snapshot are passed back as read.
	 */
	private static void applyToCurrentConfig(MixProfileData data) {
		PunchyConfig.Data snapshot = PunchyConfig.snapshot();
		snapshot.animationPackSelections = new LinkedHashMap<>();
		snapshot.animationPackTypeSelections = new LinkedHashMap<>();
		snapshot.mixSpecificForceOverride = new LinkedHashMap<>();

		if (data != null) {
			if (data.animationPackSelections != null) {
				snapshot.animationPackSelections.putAll(data.animationPackSelections);
			}
			if (data.animationPackTypeSelections != null) {
				snapshot.animationPackTypeSelections.putAll(data.animationPackTypeSelections);
			}
			if (data.mixSpecificForceOverride != null) {
				snapshot.mixSpecificForceOverride.putAll(data.mixSpecificForceOverride);
			}
		}

		PunchyConfig.applyAndSave(snapshot);
	}

	private static String sanitizeName(String raw) {
		if (raw == null) {
			return "";
		}
		// Replace unsafe characters and strip leading dots so names stay plain file names.
		String cleaned = raw.trim().replaceAll("[^a-zA-Z0-9._-]", "_");
		// For example, "  .hidden mix" becomes "hidden_mix". "..." becomes empty, which every
		// caller treats as no name.
		while (cleaned.startsWith(".")) {
			cleaned = cleaned.substring(1);
		}
		return cleaned;
	}

	private static Path profilesDir() {
		Minecraft mc = Minecraft.m_91087_();
		// When `mc` is null, the path is resolved from the relative path ".".
		Path game = mc != null ? mc.f_91069_.toPath() : Path.of(".");
		return game.resolve("config").resolve("punchy").resolve("mix_profiles");
	}

	private static Path profilePath(String name) {
		return profilesDir().resolve(name + EXT);
	}

	private static Path activeProfilePath() {
		return profilesDir().resolve(ACTIVE_PROFILE_FILE);
	}
}
