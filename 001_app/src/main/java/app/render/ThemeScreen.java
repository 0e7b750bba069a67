/*
 * The theme page of the click GUI screen, made anew each time the screen opens. The themes it
 * offers and the one picked live in the shared click GUI state (ConfigHolder.palettes, theme,
 * selectedTheme), which the screen fills when it opens.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ThemeScreen {
}
