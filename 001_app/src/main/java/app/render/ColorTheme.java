/*
 * Fixed colour themes, each a display name with a pair of colours, found by name through byName.
 * RAINBOW has no colours and is the only theme that isSpecial reports.
 */
package app.render;

import java.awt.Color;

public enum ColorTheme {
    /**
     * The null colours are what isSpecial tests, so color1 and color2 return null for this theme
     * and callers must check isSpecial before using them.
     */
    RAINBOW("rainbow", null, null),
    BLUE("blue", new Color(0, 170, 255), new Color(170, 0, 255)),
    CYAN("cyan", new Color(0, 255, 255), new Color(0, 150, 255)),
    GREEN("green", new Color(0, 255, 130), new Color(0, 180, 70)),
    CRIMSON("crimson", new Color(220, 30, 60), new Color(130, 0, 40)),
    GOLD_ROSE("gold rose", new Color(255, 190, 120), new Color(230, 120, 90)),
    ICE("ice", new Color(200, 240, 255), new Color(120, 190, 255)),
    RED("red", new Color(255, 70, 70), new Color(180, 0, 60)),
    PINK("pink", new Color(255, 105, 180), new Color(255, 0, 150)),
    PURPLE("purple", new Color(180, 0, 255), new Color(90, 0, 200)),
    VIOLET("violet", new Color(190, 80, 255), new Color(120, 0, 220)),
    WHITE("white", new Color(255, 255, 255), new Color(180, 180, 180));

    /**
     * DEFAULT is another name for BLUE, not a separate constant.
     */
    public static final ColorTheme DEFAULT = BLUE;
    private final String displayName;
    private final Color color1;
    private final Color color2;

    ColorTheme(String displayName, Color color1, Color color2) {
        this.displayName = displayName;
        this.color1 = color1;
        this.color2 = color2;
    }

    public String displayName() {
        return this.displayName;
    }

    public boolean isSpecial() {
        return this.color1 == null;
    }

    public Color color1() {
        return this.color1;
    }

    public Color color2() {
        return this.color2;
    }

    /**
     * Matches either the display name or the constant name, ignoring case, so both "gold rose" and
     * "GOLD_ROSE" give GOLD_ROSE. Themes are checked in declaration order, and a null or unknown
     * name gives null rather than DEFAULT.
     */
    public static ColorTheme byName(String name) {
        if (name == null) {
            return null;
        }
        for (ColorTheme theme : values()) {
            if (theme.displayName.equalsIgnoreCase(name) || theme.name().equalsIgnoreCase(name)) {
                return theme;
            }
        }
        return null;
    }
}
