/*
 * The weight a HUD or GUI text is drawn in. RenderSystem2 draws a weight with an MSDF font of
 * FontRegistry where msdf() says so and that font is there (the bold weights take the registry's
 * second font, the others its first); otherwise it draws the game's font named by fontName(), and
 * imitates BOLD with a second, shifted pass.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum FontWeight2 {
    DEFAULT(true),
    TEST(false),
    SEMIBOLD(true),
    BOLD(true);

    /** The game's own font, drawn where no MSDF font can be. */
    private static final String GAME_FONT = "minecraft:default";

    private final boolean msdf;

    FontWeight2(boolean msdf) {
        this.msdf = msdf;
    }

    public String fontName() {
        return GAME_FONT;
    }

    public boolean msdf() {
        return msdf;
    }

    public boolean bold() {
        return this == BOLD || this == SEMIBOLD;
    }
}
