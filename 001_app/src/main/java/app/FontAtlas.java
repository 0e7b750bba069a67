/*
 * Names one font that FontRegistry registered. RenderHelper keys the text renderer it was handed
 * for the font by this name, so drawing and measuring with the handle reach that renderer.
 */
package app;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FontAtlas {
    public final String key;

    public FontAtlas(String key) {
        this.key = key;
    }
}
