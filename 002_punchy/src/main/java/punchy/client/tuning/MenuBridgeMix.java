/*
 * Forwards the mix profile operations (listing, saving, loading, deleting, the active name and
 * unloading to default) to MixProfileManager and returns its results unchanged.
 */
package punchy.client.tuning;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import punchy.client.menu.api.MenuLog;

public final class MenuBridgeMix {

	private MenuBridgeMix() {}

	public static final String ACTIVE_PROFILE_FILE = ".active_mix_profile";

	public static Path profilesDirectory() {
		return MixProfileManager.profilesDirectoryPath();
	}

	public static List<String> listProfiles() {
		return MixProfileManager.listProfiles();
	}

	public static boolean saveCurrentAs(String name) {
		return MixProfileManager.saveCurrentAs(name);
	}

	public static boolean loadProfile(String name) {
		return MixProfileManager.loadProfile(name);
	}

	public static boolean deleteProfile(String name) {
		return MixProfileManager.deleteProfile(name);
	}

	public static String getActiveProfileName() {
		return MixProfileManager.getActiveProfileName();
	}

	/**
	 * Unlike the other methods, this one does not pass failures on: an IOException from the
	 * manager is logged through MenuLog and swallowed, so the caller continues as if the marker
	 * were written.
	 */
	public static void setActiveProfileName(String name) {
		try {
			MixProfileManager.setActiveProfileName(name);
		} catch (IOException e) {
			// A marker that cannot be written is logged rather than thrown.
			MenuLog.warn("Punchy menu: the active setup marker could not be written", e);
		}
	}

	public static boolean unloadActiveProfileToDefault() {
		return MixProfileManager.unloadActiveProfileToDefault();
	}
}
