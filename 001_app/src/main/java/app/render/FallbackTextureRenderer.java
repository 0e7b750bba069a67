/*
 * Serves as the TextureBackend that reports itself as the fallback and needs no setup or resource
 * reset. It draws through class_332: openScaled and openUnscaled wrap it in a ShapeDrawer with
 * per-axis scale factors, and drawTexture scales the pose for a single method_25302 call.
 */
package app.render;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class FallbackTextureRenderer implements TextureBackend {

    @Override
    public void initialize() {
    }

    @Override
    public void resetResources() {
    }

    @Override
    public boolean isFallback() {
        return true;
    }

    @Override
    public DrawContext2 openScaled(class_332 guiGraphics, int logicalWidth, int logicalHeight) {
        // Each factor is a size from method_22683() divided by the logical size, with Math.max(1,
        // …) keeping both sides at least 1. For example, 1920 over 960 gives 2.0.
        int sw = Math.max(1, class_310.method_1551().method_22683().method_4486());
        int sh = Math.max(1, class_310.method_1551().method_22683().method_4502());
        return new ShapeDrawer(guiGraphics, (float) sw / Math.max(1, logicalWidth), (float) sh / Math.max(1, logicalHeight));
    }

    @Override
    public DrawContext2 openUnscaled(class_332 guiGraphics, int screenWidth, int screenHeight) {
        return new ShapeDrawer(guiGraphics, 1.0F, 1.0F);
    }

    @Override
    public void drawTexture(class_332 guiGraphics, int screenWidth, int screenHeight, class_2960 texture,
                            float x, float y, float width, float height, float u, float v,
                            int texWidth, int texHeight, int areaWidth, int areaHeight) {
        int sw = Math.max(1, class_310.method_1551().method_22683().method_4486());
        int sh = Math.max(1, class_310.method_1551().method_22683().method_4502());
        Matrix3x2fStack pose = guiGraphics.method_51448();
        // Pushing and popping confines the scale to this one draw, so later drawing on guiGraphics
        // keeps its pose.
        pose.pushMatrix();
        pose.scale((float) sw / Math.max(1, screenWidth), (float) sh / Math.max(1, screenHeight));
        // Position and size are rounded to ints, so 10.6 becomes 11.
        guiGraphics.method_25302(class_10799.field_56883, texture, Math.round(x), Math.round(y), u, v, Math.round(width), Math.round(height), texWidth, texHeight, areaWidth, areaHeight);
        pose.popMatrix();
    }
}
