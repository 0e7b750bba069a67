package punchy.client.menu.punchy;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import punchy.config.PunchyConfig;

/** What the menu reads and changes of the mod: its config, the mix slots and the profile stores. */
public interface PunchyBackend {

    /** A copy of the config in force. */
    PunchyConfig.Data snapshot();

    /** Puts {@code data} in force and saves it. */
    void applyAndSave(PunchyConfig.Data data);

    /** Replaces every mix choice at once. */
    void replaceSelections(Map<String, String> selections, Map<String, String> typeSelections,
            Map<String, Boolean> forceOverrides);

    void setAnimationSpeed(float speed);

    /** Whether Spatial GUI is installed. */
    boolean spatialGuiAvailable();

    /** Turns on Spatial GUI's own first-person options. */
    void enableSpatialGuiFirstPerson();

    void setDebugPosition(boolean enabled);

    /** The mod's config folder. */
    Path configDirectory();

    /** The mix slots on offer. */
    List<String> mixSlotIds();

    String mixSlotLabel(String slotId);

    /** The options of one mix slot. */
    List<MixOption> mixOptions(String slotId);

    String selectedMixOption(String slotId);

    /** Chooses an option for a slot and applies it; false when it could not be chosen. */
    boolean selectMixOption(String slotId, String optionId);

    /** Stores a slot's choice without applying it; false when it could not be stored. */
    boolean setMixSelection(String slotId, String optionId);

    /** Drops the mix choices, so the resource pack order decides again. */
    void resetMixToResourcePackOrder();

    ConfigProfiles configProfiles();

    MixProfiles mixProfiles();
}
