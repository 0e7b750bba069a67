package punchy.client.menu.punchy;

import java.nio.file.Path;
import java.util.List;

import punchy.config.PunchyConfig;

/**
 * The named-profile store === save, load, delete, and the active profile.
 */
public interface ConfigProfiles {

    /// The folder the profiles live in.
    Path directory();

    /// Names of the saved profiles.
    List<String> list();

    /// Saves a config snapshot under a name.
    boolean save(String name, PunchyConfig.Data snapshot);

    /// Reads a profile by name.
    PunchyConfig.Data load(String name);

    /// Deletes a profile.
    boolean delete(String name);

    /// The active profile name.
    String active();

    /// Records the active profile name.
    void setActive(String name);

    /// Normalizes a profile name into a key.
    String sanitize(String name);
}
