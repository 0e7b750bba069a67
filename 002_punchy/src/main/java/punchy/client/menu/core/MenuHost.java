package punchy.client.menu.core;

import java.nio.file.Path;

/** What the menu needs from the game that shows it. */
public interface MenuHost {

    /** A monotonic clock in nanoseconds. */
    long nanos();

    /** Window pixels per GUI unit. */
    int guiScale();

    int guiWidth();

    int guiHeight();

    /** The translation of {@code key} with {@code args}. */
    String tr(String key, Object... args);

    /** Whether the language has {@code key}. */
    boolean hasTr(String key);

    boolean modLoaded(String id);

    /** The installed version of a mod, null when it is not installed. */
    String modVersion(String id);

    /** The interface click sound at {@code pitch}. */
    void click(float pitch);

    /** Offers to open a web link. */
    void openLink(String url);

    /** Puts {@code text} on the clipboard. */
    void copy(String text);

    /** Whether the player turned distortion effects off, which the menu reads as a wish for less motion. */
    boolean distortionEffectsOff();

    boolean highContrast();

    /** The key bound to a key mapping, as shown to the player; null when unbound or unknown. */
    String keyLabel(String mappingName);

    /** Whether a key event is the key of a key mapping. */
    boolean keyMatches(String mappingName, InputEvent.Key e);

    /** Opens another screen (given as the host's screen object), null to close. */
    void setScreen(Object next);

    /** The screen the menu is drawn in. */
    Object menuScreen();

    /** The player's skin texture. */
    TexKey playerSkin();

    boolean slimArms();

    boolean windowFocused();

    /** Opens a folder in the system's file browser. */
    void openFolder(Path dir);
}
