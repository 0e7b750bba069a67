/*
 * Declares a renderer that resets resources, reports whether it is a fallback, draws a texture
 * region with colour and flags, and opens unscaled or scaled DrawContext2 sessions at a position;
 * reloading does nothing by default.
 */
package app.render;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public interface ResourceRenderer {
    public void resetResources();

    public boolean isFallback();

    public void drawTexture(class_332 context, int x, int y, class_2960 texture, float u, float v, float width, float height, float regionWidth, float regionHeight, int textureWidth, int textureHeight, int color, int flags);

    public default void reloadResources() {
    }

    public void initialize();

    public DrawContext2 openUnscaled(class_332 context, int x, int y);

    public DrawContext2 openScaled(class_332 context, int x, int y);
}
