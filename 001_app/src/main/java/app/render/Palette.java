/*
 * The click GUI's colour themes, saved by name in gui.cfg (GuiSettings). Each holds the accent
 * colour, two background shades, the outline and two text shades that RenderHelper's colour
 * helpers and the GUI draw with.
 */
package app.render;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum Palette {
    THEME1(new Color(111, 168, 245), new Color(17, 19, 26), new Color(27, 30, 40), new Color(52, 58, 74), new Color(255, 255, 255), new Color(139, 147, 167)),
    RUBIDIUM(new Color(224, 49, 86), new Color(20, 16, 20), new Color(32, 25, 31), new Color(70, 44, 54), new Color(255, 255, 255), new Color(167, 139, 149));

    private final Color main;
    private final Color bg;
    private final Color bg2;
    private final Color outline;
    private final Color text;
    private final Color text2;

    Palette(Color main, Color bg, Color bg2, Color outline, Color text, Color text2) {
        this.main = main;
        this.bg = bg;
        this.bg2 = bg2;
        this.outline = outline;
        this.text = text;
        this.text2 = text2;
    }

    public Color getMain() {
        return main;
    }

    public Color getBg() {
        return bg;
    }

    public Color getBg2() {
        return bg2;
    }

    public Color getOutline() {
        return outline;
    }

    public Color getText() {
        return text;
    }

    public Color getText2() {
        return text2;
    }
}
