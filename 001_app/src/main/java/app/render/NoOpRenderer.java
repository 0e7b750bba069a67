/*
 * Singleton DrawContext2 that draws nothing: every fill, stroke, text, texture, clip and close
 * call returns at once. The two text measurements still compute sizes through calc and
 * FontModeResolver, so layout can run without any drawing.
 */
package app.render;

import java.awt.Color;

/**
 * 空操作渲染代理。
 */
public enum NoOpRenderer implements DrawContext2 {
    INSTANCE;

    @Override
    public void fillRect(float x, float y, float w, float h, Color color) {}

    @Override
    public void fillRoundedRect(float x, float y, float w, float h, float radius, Color color) {}

    @Override
    public void fillCircle(float cx, float cy, float r, Color color) {}

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, float lineWidth, Color color) {}

    @Override
    public void drawText(String text, float x, float y, float height, Color color, FontWeight weight) {}

    @Override
    public void setClip(float x, float y, float w, float h) {}

    @Override
    public void applyClip() {}

    @Override
    public void close() {}

    @Override
    public boolean isFallback() {
        // Reports false, so this renderer does not mark itself as a fallback even though it draws
        // nothing.
        return false;
    }

    @Override
    public void drawCamouflage(float x, float y, float w, float h, float radius) {}

    @Override
    public float measureText(String text, float height, FontWeight weight) {
        // The width comes from calc, using the default font mode for the given weight.
        return calc.getTextWidth(FontModeResolver.getDefaultMode(weight), text, height);
    }

    @Override
    public float measureFontHeight(float size, FontWeight weight) {
        // REGULAR and POPPINS return the requested size itself (12 gives 12), while other weights
        // ask calc for the height of their default mode.
        return weight != FontWeight.REGULAR && weight != FontWeight.POPPINS
                ? calc.getFontHeight(FontModeResolver.getDefaultMode(weight), size)
                : size;
    }

    @Override
    public void drawRoundedTexture(String textureIdentifier, float x, float y, float w, float h, float radius, Color color) {}

    @Override
    public void fillVerticalGradient(float x, float y, float w, float h, float radius, Color topColor, Color bottomColor) {}

    @Override
    public void drawTextureFromResource(String location, float x, float y, float width, float height, Color color) {}
    
    @Override
    public void strokeRoundedRect(float x, float y, float w, float h, float radius, float lineWidth, Color color) {}
    
        @Override
    public void fillGlowingRoundedRect(
        float x,
        float y,
        float w,
        float h,
        float radius,
        Color fillColor,
        Color shadowColor,
        float intensity,
        float falloff
    ) {}
}
