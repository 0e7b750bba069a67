package punchy.client.menu.punchy;

import java.util.List;

import punchy.client.menu.mc.MixEra;
import punchy.config.PunchyConfig;

/**
 * The parts of the menu that depend on the game version: how mix choices apply, which screens the
 * menu opens, and what the game's registries and resources hold. Screens go in and out as Object.
 */
public interface PunchyEra {

    /** Which mix behaviour this game version has. */
    MixEra mixEra();

    /** Applies the stored mix choices to the loaded animations. */
    void applyMaps();

    /** Runs once a client tick while the menu is open. */
    void tick();

    /** Puts a config in force for a live preview, without saving it. */
    void pushRuntime(PunchyConfig.Data data);

    /** The hand editor screen, returning to {@code menuScreen}. */
    Object handEditor(Object menuScreen);

    /** The game's key binds screen, returning to {@code menuScreen}. */
    Object keyBindsScreen(Object menuScreen);

    /** The mix slot the held item uses among {@code slotIds}, null for none. */
    String heldSlot(List<String> slotIds);

    /** The animation clip names of one option of a mix slot. */
    List<String> clipNames(String slot, String option);

    /** A resource's text, null when it cannot be read. */
    String readResource(String id);

    /** Every item the blacklist can offer. */
    List<CatalogEntry> blacklistCatalog();

    boolean itemExists(String id);

    /** The loaded animations, for the menu's previews. */
    ShowcaseClips showcaseClips();
}
