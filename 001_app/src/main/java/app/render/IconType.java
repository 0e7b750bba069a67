/*
 * Lists the icons the renderer can draw, each optionally tied to a texture name; constants
 * declared without an argument get null from textureName.
 */
package app.render;

public enum IconType {
    CHEVRON_LEFT,
    CHEVRON_RIGHT,
    CHEVRON_UP("chevron-up"),
    CHEVRON_DOWN("chevron-down"),
    CHECK,
    PLUS("plus"),
    MINUS,
    CLOSE(""),
    SEARCH("search"),
    RESET,
    GRIP,
    POWER,
    USERS,
    CLIPBOARD,
    COPY("copy"),
    TRASH("trash"),
    FOLDER("folder"),
    PALETTE("palette"),
    LAYOUT("layout-dashboard"),
    KEYBOARD("keyboard"),
    SLIDERS("sliders-horizontal"),
    SETTINGS("settings-2"),
    WRENCH("wrench"),
    MOUSE("mouse"),
    KEY("key-round"),
    BOLT("bolt"),
    GRID,
    COMMAND,
    MAGNET,
    EYE,
    ARROW_RIGHT,
    DOT,
    SPARK;

    private final String texture;
    private static final IconType[] ENUM_VALUES;

    static {
        // Holds all 33 constants in declaration order. Unlike values(), which returns a fresh copy
        // on each call, getENUM_VALUES hands out this one array.
        ENUM_VALUES = new IconType[]{CHEVRON_LEFT, CHEVRON_RIGHT, CHEVRON_UP, CHEVRON_DOWN,
                CHECK, PLUS, MINUS, CLOSE, SEARCH, RESET, GRIP, POWER, USERS, CLIPBOARD, COPY, TRASH, FOLDER, PALETTE,
                LAYOUT, KEYBOARD, SLIDERS, SETTINGS, WRENCH, MOUSE, KEY, BOLT, GRID, COMMAND, MAGNET, EYE, ARROW_RIGHT,
                DOT, SPARK};
    }

    IconType() {
        this(null);
    }

    IconType(String texture) {
        this.texture = texture;
    }

    public String textureName() {
        return texture;
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes what every other
     * caller sees.
     */
    public static IconType[] getENUM_VALUES() {
        return ENUM_VALUES;
    }
}
