// Stand-in for Minecraft (intermediary names): GUI draw context, for building and running the mods without the game.
package net.minecraft;

import org.joml.Matrix3x2fStack;
import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_332 {
    private final Matrix3x2fStack field_44657 = new Matrix3x2fStack(16);
    public Matrix3x2fStack method_51448() { return field_44657; }
    /**
     * These drawing methods have empty bodies, so no fill, gradient, text, sprite or item is ever
     * drawn, unlike Minecraft's DrawContext, which sends each of them to rendering.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) { }
    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) { }
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) { }
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) { }
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) { }
    public void method_25293(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) { }
    public void method_25302(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) { }
    public void method_44379(int x1, int y1, int x2, int y2) { }
    public void method_44380() { }
    public void method_51427(class_1799 stack, int x, int y) { }
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) { }
    public void method_71048() { }
    private final class_310 field_44656;
    private final class_11246 field_59826;
    private final int standin$width, standin$height;
    public class_332(class_310 client, class_11246 state, int width, int height) { this.field_44656 = client; this.field_59826 = state; this.standin$width = width; this.standin$height = height; }
    public void method_71278() { }
}
