package punchy.client.menu.punchy;

import java.nio.file.Path;
import java.util.List;

/** The named store of mix setups: save, load, delete, and the active one. */
public interface MixProfiles {

    /** The folder the setups live in. */
    Path directory();

    /** Names of the saved setups. */
    List<String> list();

    /** Saves the current mix choices under a name. */
    boolean save(String name);

    /** Loads a setup by name and puts it in force. */
    boolean load(String name);

    boolean delete(String name);

    /** The active setup's name. */
    String active();

    void setActive(String name);

    /** Leaves the active setup and goes back to the default choices. */
    boolean unloadToDefault();

    /** A setup name made safe as a file name: unsafe characters become {@code _}, leading dots go. */
    default String sanitize(String name) {
        if (name == null) {
            return "";
        }
        String cleaned = name.trim().replaceAll("[^a-zA-Z0-9._-]", "_");
        while (cleaned.startsWith(".")) {
            cleaned = cleaned.substring(1);
        }
        return cleaned;
    }
}
