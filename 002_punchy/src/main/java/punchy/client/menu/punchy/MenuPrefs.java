/*
 * Keeps the menu preferences in plain fields for as long as one instance lives, with no loading or
 * saving here. Instances come only from inMemory, because the constructor is private. The setters
 * turn null into AUTO, so neither enum getter ever returns null.
 */
package punchy.client.menu.punchy;

import java.util.Locale;

import punchy.client.menu.core.ui.ShellPrefs;

/** The player's choices about the menu, held in memory. */
public final class MenuPrefs implements ShellPrefs {

    private Size menuSize = Size.AUTO;
    private Motion reduceMotion = Motion.AUTO;
    private boolean pauseWhileOpen = true;
    private boolean interfaceSounds = true;

    private MenuPrefs() {
    }

    /** Fresh choices, at their defaults. */
    public static MenuPrefs inMemory() {
        return new MenuPrefs();
    }

    /** A choice's stable id: its name in lower case. */
    public static String id(Enum<?> value) {
        // Locale.ROOT makes the lowering ignore the system locale, so a name like MENU_SIZE always
        // gives menu_size.
        return value.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public Size menuSize() {
        return menuSize;
    }

    @Override
    public void setMenuSize(Size size) {
        // A null size falls back to AUTO, which is also the field's starting value.
        this.menuSize = size == null ? Size.AUTO : size;
    }

    @Override
    public Motion reduceMotion() {
        return reduceMotion;
    }

    @Override
    public void setReduceMotion(Motion motion) {
        this.reduceMotion = motion == null ? Motion.AUTO : motion;
    }

    @Override
    public boolean pauseWhileOpen() {
        return pauseWhileOpen;
    }

    @Override
    public void setPauseWhileOpen(boolean pause) {
        this.pauseWhileOpen = pause;
    }

    @Override
    public boolean interfaceSounds() {
        return interfaceSounds;
    }

    @Override
    public void setInterfaceSounds(boolean sounds) {
        this.interfaceSounds = sounds;
    }
}
