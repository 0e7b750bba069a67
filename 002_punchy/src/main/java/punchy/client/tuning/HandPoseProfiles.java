package punchy.client.tuning;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import punchy.client.api.EditorTargets;
import punchy.client.config.MenuBridgeConfig;
import punchy.config.PunchyConfig;

// A profile of the hand-and-pose editor: the tuning profile plus the editor
// targets saved next to it.
public final class HandPoseProfiles {

	private HandPoseProfiles() {}

	public static List<String> list() {
		return TuningProfileManager.listProfiles();
	}

	public static boolean exists(String name) {
		return name != null && !name.isBlank() && list().contains(name);
	}

	// The currently applied profile: the menu's when it names one, else the
	// manager's.
	public static String inUse() {
		String menu = MenuBridgeConfig.getActiveProfileName();
		return menu == null || menu.isBlank() ? TuningProfileManager.getActiveProfileName() : menu;
	}

	// Write the current state under a name, with the editor targets next to it.
	public static boolean save(String name) {
		boolean saved = name != null && !name.isBlank() && TuningProfileManager.saveCurrentAs(name);
		if (saved) {
			EditorTargets.save(directory(), name);
		}
		return saved;
	}

	// Load the settings first, then the editor targets over them.
	public static boolean load(String name) {
		boolean loaded = exists(name) && TuningProfileManager.loadProfile(name);
		if (loaded) {
			EditorTargets.load(directory(), name);
		}
		return loaded;
	}

	// Delete; the editor targets of the name go with it.
	public static boolean delete(String name) {
		boolean deleted = exists(name) && TuningProfileManager.deleteProfile(name);
		if (deleted) {
			EditorTargets.delete(directory(), name);
		}
		return deleted;
	}

	// Create or re-save a profile from the editor.
	public static boolean saveFromEditor(String name) {
		String safe = MenuBridgeConfig.sanitizeProfileName(name);
		if (safe == null || safe.isBlank()) {
			return false;
		}
		Path settings = MenuBridgeConfig.profilesDirectory().resolve(safe + ".json");
		if (Files.isRegularFile(settings)) {
			// An existing profile is re-saved through the manager's path.
			return save(safe);
		}
		// New profile : build it from the snapshot and mark it active.
		if (!MenuBridgeConfig.saveCurrentAs(safe, PunchyConfig.snapshot())) {
			return false;
		}
		MenuBridgeConfig.setActiveProfileName(safe);
		return true;
	}

	public static Path directory() {
		return TuningProfileManager.profilesDirectoryPath();
	}
}
