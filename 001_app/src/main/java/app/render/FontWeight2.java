/*
 * The weight a HUD or GUI text is drawn in. TextBatchRenderer draws the bold weights with the
 * registry's second font and the others with its first.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum FontWeight2 {
    DEFAULT,
    TEST,
    SEMIBOLD,
    BOLD
}
