/*
 * The theme part of the click GUI, made when the screen opens; the themes it shows are
 * ConfigHolder's theme and selectedTheme.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ThemeScreen {
}
