/*
 * The 2D drawing of the HUD and the click GUI, in GUI units: a GUI unit is GuiScale's base scale
 * in window pixels, so a screen is scaledWindowWidth() by scaledWindowHeight() units. A frame is
 * beginFrame2 (or beginGuiFrame), the draw calls, then flushAll; the calls go to the RenderHelper
 * that Rubidium keeps, which exists only while a GL context does. Without it nothing is drawn and
 * text measures zero.
 */
package app.render;

import app.FontAtlas;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class TextBatchRenderer {
    private static RenderHelper frame;

    private TextBatchRenderer() {
    }

    public static int scaledWindowWidth() {
        class_1041 window = window();
        return window == null ? 1 : Math.max(1, (int) Math.ceil(window.method_4489() / GuiScale.getBaseScale()));
    }

    public static int scaledWindowHeight() {
        class_1041 window = window();
        return window == null ? 1 : Math.max(1, (int) Math.ceil(window.method_4506() / GuiScale.getBaseScale()));
    }

    public static float unscale(float value) {
        float inverse = GuiScale.getInverseScale();
        return Math.abs(inverse) <= 0.0001F ? value : value / inverse;
    }

    public static double unscaleDouble(double value) {
        float inverse = GuiScale.getInverseScale();
        return Math.abs(inverse) <= 0.0001F ? value : value / inverse;
    }

    public static void beginFrame2(class_332 graphics) {
        class_1041 window = window();
        RenderHelper renderer = Rubidium.getRenderer();
        if (frame != null || renderer == null || window == null) return;
        renderer.setViewport(Math.max(1, window.method_4489()), Math.max(1, window.method_4506()));
        renderer.scale(GuiScale.getBaseScale());
        frame = renderer;
    }

    public static void beginGuiFrame(class_332 graphics) {
        beginFrame2(graphics);
    }

    public static void flushAll() {
        if (frame == null) return;
        frame.popScale();
        frame.endFrame();
        frame = null;
    }

    public static void drawQuad(float x, float y, float width, float height, float radius, int color) {
        fillRoundedRect(x, y, width, height, radius, color);
    }

    public static void fillRoundedRect(float x, float y, float width, float height, float radius, int color) {
        if (frame != null) frame.drawRoundedRect(x, y, width, height, radius, color);
    }

    public static void fillRoundedRectCorners(float x, float y, float width, float height,
                                              float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        if (frame != null) frame.drawRoundedRect(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /** The distance-field backend smooths every edge, so smoothness and edge width need nothing more. */
    public static void drawRoundedRectGpu(float x, float y, float width, float height, float radius,
                                          float smoothness, float aaWidth, int color) {
        fillRoundedRect(x, y, width, height, radius, color);
    }

    public static void drawShapeGpu(BlurEffect2 shape) {
        if (frame == null) return;
        frame.drawRoundedGradient(shape.x(), shape.y(), shape.width(), shape.height(),
                shape.radiusTopLeft(), shape.radiusTopRight(), shape.radiusBottomRight(), shape.radiusBottomLeft(),
                shape.colorTopLeft(), shape.colorTopRight(), shape.colorBottomRight(), shape.colorBottomLeft());
    }

    public static void outlineRoundedRect(float x, float y, float width, float height, float radius, float strokeWidth, int color) {
        if (frame != null) frame.drawRoundedOutline(x, y, width, height, radius, color, strokeWidth);
    }

    public static void outlineRoundedRectCorners(float x, float y, float width, float height,
                                                 float topLeft, float topRight, float bottomRight, float bottomLeft,
                                                 float strokeWidth, int color) {
        if (frame != null) frame.drawRoundedOutline(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color, strokeWidth);
    }

    public static void drawRoundedRect(class_332 graphics, float x, float y, float width, float height, float radius, int color) {
        fillRoundedRect(x, y, width, height, radius, color);
    }

    /** The texture coordinates come top edge, left edge, bottom edge, right edge, as the crop gives them. */
    public static void drawTexturedRect(int texture, float x, float y, float width, float height, float radius,
                                        float v0, float u0, float v1, float u1, int color) {
        if (frame != null) frame.drawTextureUvRounded(texture, x, y, width, height, u0, v0, u1, v1, radius);
    }

    public static void drawText(class_332 graphics, FontWeight2 weight, String text, float x, float y, float size, int color) {
        drawText(weight, text, x, y, size, color);
    }

    public static void drawText(FontWeight2 weight, String text, float x, float y, float size, int color) {
        FontAtlas font = fontOf(weight);
        if (frame != null && font != null && text != null) frame.drawText(font, x, y, size, text, color);
    }

    public static float measureWidth(FontWeight2 weight, String text, float size) {
        RenderHelper renderer = frame != null ? frame : Rubidium.getRenderer();
        FontAtlas font = fontOf(weight);
        return renderer == null || font == null ? 0.0F : renderer.measureText(font, text, size).width;
    }

    public static float textWidth(FontWeight2 weight, String text, float size) {
        return measureWidth(weight, text, size);
    }

    private static FontAtlas fontOf(FontWeight2 weight) {
        boolean bold = weight == FontWeight2.BOLD || weight == FontWeight2.SEMIBOLD;
        return bold && FontRegistry.secondaryFont != null ? FontRegistry.secondaryFont : FontRegistry.primaryFont;
    }

    private static class_1041 window() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.method_22683();
    }
}
