/*
 * Painter wraps a DrawContext2 renderer and a class_332 context and serves as a drawing facade.
 * Most drawing calls multiply their geometry by one scale factor before forwarding, and skip the
 * call when the colour is null or fully transparent. Text metrics are cached and returned in
 * unscaled units, so centring and trimming maths stay in caller units. Clip rectangles are tracked
 * in scaled units on a stack so nested clips intersect and restore in order, and drawItem uses
 * that rectangle to cull and scissor item drawing. attachRenderer must run before any drawing, and
 * bindContext before drawItem. trimToWidth gets its suffix through a lazily linked call site
 * cached in Linkage.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class Painter {
    /**
     * One shared fully transparent colour; java.awt.Color is immutable, so every caller can reuse
     * this instance.
     */
    private static final java.awt.Color TRANSPARENT = new java.awt.Color(0, 0, 0, 0);
    /**
     * Each element is mixed with StringDecoder.seed() at class initialisation, so the effective
     * values depend on that seed; element 0 is what the decoding method reads.
     */
    private static int[] decryptionKeys = {0x5788c9ae ^ StringDecoder.seed() ^ 0x8501d7ec, 0x476f7846 ^ StringDecoder.seed() ^ 0x240171be, 0x2ebacf2a ^ StringDecoder.seed() ^ 0x869d5f72, 0xd6dc6384 ^ StringDecoder.seed() ^ 0x907086ab};
    /**
     * Keyed by the quantised size plus style, with no text, because font height does not depend on
     * the string; values are in unscaled units.
     */
    private final Map<String, Float> fontHeightCache = new HashMap<String, Float>();
    /**
     * Keyed by text, quantised size and style; cleared in attachRenderer because the values come
     * from the attached renderer's measurements.
     */
    private final Map<String, Float> textWidthCache = new java.util.HashMap<String, Float>();
    /**
     * Each entry is a saved clip state laid out as {active flag 1 or 0, x, y, width, height},
     * pushed by pushClip and restored by popClipState.
     */
    private final ArrayDeque<float[]> clipStack = new ArrayDeque();
    private class_332 drawContext;
    /**
     * Dereferenced without a null check by most drawing methods, so it must be set through
     * attachRenderer before any of them run and again after dispose.
     */
    private DrawContext2 renderer;
    /**
     * Multiplier applied to caller coordinates and sizes; setScale replaces non-positive values
     * with 1, so text measurement can divide by it.
     */
    private float scale = 1.0f;
    /**
     * The clip fields hold the current clip in scaled units, the same units drawItem compares item
     * bounds against.
     */
    private float clipX;
    private float clipY;
    private float clipWidth;
    private float clipHeight;
    private boolean clipActive;
    /**
     * Snapshot of KawaseBlur.isEnabled() taken in attachRenderer; it does not follow later changes
     * until the next attach.
     */
    private boolean lightTheme;

    /**
     * Only stores the context; drawItem returns early while it is null.
     */
    public void bindContext(class_332 drawContext) {
        Painter iconCanvas = this;
        Painter.setContext(iconCanvas, drawContext);
    }

    public void pushOpacity(float opacity) {
        this.renderer.pushOpacity(opacity);
    }

    public void drawText(String text, float x, float y, float size, Color color, TextStyle style) {
        // Null, empty or invisible text is dropped before reaching the renderer; position and font
        // size are scaled, so a size of 10 at scale 2 renders at 20.
        if (text != null && !text.isEmpty() && Painter.isVisibleColor(color)) {
            this.renderer.drawText(text, x * Painter.getScale(this), y * Painter.getScale(this), size * this.scale, color, style);
        }
    }

    public void popOpacity2() {
        Painter.getRenderer(this).popOpacity();
    }

    public void attachRenderer(DrawContext2 renderer) {
        this.renderer = renderer;
        // The caches are cleared together with the renderer swap, so widths measured by a previous
        // renderer are not reused.
        this.textWidthCache.clear();
        this.fontHeightCache.clear();
        this.lightTheme = KawaseBlur.isEnabled();
    }

    /**
     * Sets the renderer clip and the tracked rectangle directly, without saving the previous state
     * on clipStack, so popClipState cannot restore what this overwrites.
     */
    public void setClip2(float x, float y, float width, float height) {
        Painter.getRenderer(this).setClip(x * Painter.getScale(this), y * Painter.getScale(this), width * Painter.getScale(this), height * Painter.getScale(this));
        // Stored in scaled units, the same as pushClip, so later intersections and drawItem
        // culling compare like with like.
        this.clipX = x * this.scale;
        Painter.setClipY(this, y * Painter.getScale(this));
        this.clipWidth = width * this.scale;
        this.clipHeight = height * Painter.getScale(this);
        Painter.setClipActive(this, true);
    }

    public void strokeRoundedRect(float x, float y, float width, float height, float radius, float strokeWidth, Color color) {
        if (Painter.isVisibleColor(color)) {
            // The stroke width is floored at 0.75 after scaling, e.g. width 1 at scale 0.5 gives
            // 0.5 and is raised to 0.75, so thin strokes keep a minimum width.
            this.renderer.strokeRoundedRect(x * Painter.getScale(this), y * Painter.getScale(this), width * Painter.getScale(this), height * Painter.getScale(this), radius * this.scale, Math.max(0.75f, strokeWidth * this.scale), color);
        }
    }

    /**
     * opacity becomes the panel brightness and elevation the borderDepth argument of
     * drawTintedPanel.
     */
    public void drawPanel(float x, float y, float width, float height, float radius, ThemeSnapshot theme, Color surfaceTint, float opacity, float glowStrength, float elevation) {
        this.drawTintedPanel(x, y, width, height, radius, theme, surfaceTint, opacity, glowStrength, elevation, true);
    }

    private static boolean checkFallback(DrawContext2 drawContext2) {
        if (!drawContext2.isFallback()) {
        }
        return false;
    }

    public void popTransform3() {
        Painter.getRenderer(this).popTransform();
    }

    /**
     * Layers glow, fill, a top highlight gradient and a border, drawn back to front in that order;
     * every layer's alpha is scaled by the clamped brightness.
     */
    public void drawFloatingPanel(float x, float y, float width, float height, float radius, ThemeSnapshot theme, float brightness, float glowStrength, float borderDepth) {
        float clampedBrightness = Math.max(0.0f, Math.min(1.0f, brightness));
        // Near-zero brightness or an empty size draws nothing, so no glow is left behind a panel
        // that has faded out.
        if (clampedBrightness <= 0.001f || width <= 0.0f || height <= 0.0f) return;

        // Two outlines in the theme shadow colour: a wide soft one and a tight one. With
        // glowStrength 1 and brightness 1 the outer uses blur 36, spread 10 and alpha round(81.6)
        // = 82, and the inner uses blur 6, spread 2 and alpha 56.
        if (glowStrength > 0.0f) {
            java.awt.Color glow = theme.getTheme().getShadow2();
            this.drawGlowOutline2(x, y, width, height, radius, 26.0f + 10.0f * glowStrength, 10.0f * glowStrength,
                    Painter.withAlpha(glow, 81.6f * glowStrength * clampedBrightness));
            this.drawGlowOutline2(x, y, width, height, radius, 6.0f, 2.0f,
                    Painter.withAlpha(glow, 56.1f * glowStrength * clampedBrightness));
        }

        // Fixed ARGB fill; withAlpha replaces its alpha with 255 times brightness, so the body
        // fades with the panel.
        java.awt.Color fill = new java.awt.Color(-15066598, true);
        this.fillRoundedRect2(x, y, width, height, radius, Painter.withAlpha(fill, 255.0f * clampedBrightness));
        // Highlight over at most the top 34 units, going from the HUD text colour at about alpha
        // 15 down to transparent.
        this.drawVerticalGradient(x, y, width, Math.min(height, 34.0f), radius,
                Painter.withAlpha(HudStyle.getTextColor(), 15.299999f * clampedBrightness),
                TRANSPARENT);
        float borderAlpha = clampedBrightness;
        // The border moves from the hairline colour toward the accent by 0.25 × borderDepth;
        // borderDepth 0.86 gives a 21.5% blend, and the result's alpha is then multiplied by
        // brightness.
        java.awt.Color borderColor = Painter.multiplyAlpha(Painter.blendColors(theme.getHairline2(), theme.getAccent2(), 0.25f * borderDepth), borderAlpha);
        this.strokeRoundedRect(x, y, width, height, radius, 1.0f, borderColor);
    }

    public void drawElevation(float x, float y, float width, float height, float radius, ShadowPreset preset, ThemeSnapshot theme, float alpha) {
        // FLAT presets draw no elevation at all; other presets take blur, offset and opacity from
        // HudStyle.
        if (preset == ShadowPreset.FLAT) return;

        this.drawGlowOutline2(x, y, width, height, radius, HudStyle.getBlur(preset), HudStyle.getOffsetY(preset),
                Painter.withAlpha(theme.getTheme().getShadow2(), 255.0f * HudStyle.getOpacity(preset) * alpha));
    }

    /**
     * Width comes from getTextWidth in unscaled units, so x is a caller-unit horizontal centre and
     * y stays the top.
     */
    public void drawTextHCentered(String text, float x, float y, float size, Color color, TextStyle style) {
        this.drawText(text, x - this.getTextWidth(text, size, style) / 2.0f, y, size, color, style);
    }

    public void drawSpacer(float x, float y, float width, float height, float bandWidth) {
    }

    public void popBloom() {
        this.renderer.popBloom();
    }

    /**
     * Restores the state saved by the matching pushClip; with an empty stack poll returns null and
     * the clip is simply marked inactive.
     */
    public void popClipState() {
        Painter.getRenderer(this).popClip();
        float[] clipState = Painter.getClipStack(this).poll();
        if (clipState == null) {
            this.clipActive = false;
        } else {
            // Index 0 stores the active flag as 1 or 0, so any positive value restores it as
            // active.
            Painter.setClipActive(this, clipState[0] > 0.0f);
            Painter.setClipX(this, clipState[1]);
            Painter.setClipY(this, clipState[2]);
            Painter.setClipWidth(this, clipState[3]);
            Painter.setClipHeight(this, clipState[4]);
        }
    }

    /**
     * Here y is the vertical centre; the text is raised by half the cached font height.
     */
    public void drawTextVCentered(String text, float x, float y, float size, Color color, TextStyle style) {
        this.drawText(text, x, y - this.getFontHeight(size, style) / 2.0f, size, color, style);
    }

    /**
     * Centres on both axes: half the width to the left and half the font height up.
     */
    public void drawTextCentered(String text, float centerX, float y, float size, Color color, TextStyle style) {
        this.drawText(text, centerX - this.getTextWidth(text, size, style) / 2.0f, y - this.getFontHeight(size, style) / 2.0f, size, color, style);
    }

    /**
     * right is the right edge and y the vertical centre, e.g. text 40 wide with right 100 starts
     * at x 60.
     */
    public void drawTextRightAligned(String text, float right, float y, float size, Color color, TextStyle style) {
        this.drawText(text, right - this.getTextWidth(text, size, style), y - this.getFontHeight(size, style) / 2.0f, size, color, style);
    }

    /**
     * Unlike drawLine, this forwards to the renderer's drawLineSegment, with the same 0.75 minimum
     * on the scaled width.
     */
    public void drawSegment(float x1, float y1, float x2, float y2, float width, Color color) {
        if (Painter.isVisibleColor(color)) {
            this.renderer.drawLineSegment(x1 * Painter.getScale(this), y1 * Painter.getScale(this), x2 * Painter.getScale(this), y2 * Painter.getScale(this), Math.max(0.75f, width * Painter.getScale(this)), color);
        }
    }

    public static boolean isClipActive(Painter painter) {
        return painter.clipActive;
    }

    public static void setClipActive(Painter painter, boolean clipActive) {
        painter.clipActive = clipActive;
    }

    public static void setClipX(Painter painter, float clipX) {
        painter.clipX = clipX;
    }

    /**
     * Measures at the scaled size and divides by scale to return caller units, e.g. at scale 2 a
     * width of 80 measured at size 20 is returned as 40.
     */
    private Float measureTextWidth(String text, float size, TextStyle style, String cacheKey) {
        return Float.valueOf(this.renderer.measureText(text, size * this.scale, style) / this.scale);
    }

    /**
     * The top colour is the dimmed backdrop blended 18% toward the gradient start, the bottom
     * colour the same dim blended 12% toward the gradient middle; both carry alpha 255 × alpha and
     * cover the whole area with radius 0.
     */
    public void drawBackdrop(ThemeSnapshot theme, float width, float height, float alpha, float atmosphereStrength) {
        java.awt.Color dim2 = theme.getTheme().getBackdropDim();
        java.awt.Color dimmer2 = Painter.blendColors(Painter.withAlpha(dim2, 255.0f * alpha), Painter.withAlpha(theme.getGradientStart(), 255.0f * alpha), 0.18f);
        java.awt.Color dim = Painter.withAlpha(dim2, 255.0f * alpha);
        java.awt.Color dimmer = Painter.blendColors(dim, Painter.withAlpha(theme.getGradientMid(), 255.0f * alpha), 0.12f);
        this.drawVerticalGradient(0.0f, 0.0f, width, height, 0.0f, dimmer2, dimmer);
    }

    /**
     * Null or empty text has width 0 and is never measured or cached.
     */
    public float getTextWidth(String text, float size, TextStyle style) {
        if (text == null || text.isEmpty()) {
            return 0.0f;
        }
        // The size is quantised to quarter units, so 9.0 and 9.2 both give (int) 36.0 and (int)
        // 36.8 = 36 and share the first measurement made.
        String cacheKey = text + "" + (int)(size * 4.0f) + "" + style;
        return this.textWidthCache.computeIfAbsent(cacheKey, cacheKey2 -> this.measureTextWidth(text, size, style, (String)cacheKey2)).floatValue();
    }

    public void onMouseMove(double mouseX, double mouseY) {
    }

    public static ArrayDeque<float[]> getClipStack(Painter painter) {
        return painter.clipStack;
    }

    /**
     * No visibility check here: the tint is forwarded as given, even when null or transparent.
     */
    public void drawTexture(String id, float x, float y, float width, float height, float radius, Color tint) {
        Painter.getRenderer(this).drawRoundedTexture(id, x * Painter.getScale(this), y * Painter.getScale(this), width * Painter.getScale(this), height * this.scale, radius * Painter.getScale(this), tint);
    }

    /**
     * The expansion is floored at 0.5 after scaling, while the blur is only scaled.
     */
    public void drawShadowBox(float x, float y, float width, float height, float radius, float expansion, float blur, Color color) {
        if (color == null || color.getAlpha() <= 0) {
            return;
        }
        Painter.getRenderer(this).drawShadow(x * Painter.getScale(this), y * this.scale, width * this.scale, height * Painter.getScale(this), radius * Painter.getScale(this), Math.max(0.5f, expansion * Painter.getScale(this)), blur * Painter.getScale(this), color);
    }

    public void drawHorizontalGradient(float x, float y, float width, float height, float radius, Color leftColor, Color rightColor) {
        if (Painter.isVisibleColor(leftColor) || Painter.isVisibleColor(rightColor)) {
            this.renderer.fillHorizontalGradient(x * Painter.getScale(this), y * this.scale, width * this.scale, height * Painter.getScale(this), radius * Painter.getScale(this), leftColor, rightColor);
        }
    }

    public static class_332 getContext(Painter painter) {
        return painter.drawContext;
    }

    public static void setContext(Painter painter, class_332 drawContext) {
        painter.drawContext = drawContext;
    }

    /**
     * Linear interpolation of each RGBA channel with the amount clamped to 0..1, e.g. red 0 toward
     * 200 at 0.25 gives 50, and an amount of 1.5 returns the right colour.
     */
    public static java.awt.Color blendColors(java.awt.Color left, java.awt.Color right, float amount) {
        float t = Math.max(0.0f, Math.min(1.0f, amount));
        return new java.awt.Color(Math.round((float)left.getRed() + (float)(right.getRed() - left.getRed()) * t), Math.round((float)left.getGreen() + (float)(right.getGreen() - left.getGreen()) * t), Math.round((float)left.getBlue() + (float)(right.getBlue() - left.getBlue()) * t), Math.round((float)left.getAlpha() + (float)(right.getAlpha() - left.getAlpha()) * t));
    }

    public void onTick() {
    }

    public void drawCircleOutline(float centerX, float centerY, float radius, float strokeWidth, Color color) {
        if (Painter.isVisibleColor(color)) {
            this.renderer.strokeCircle(centerX * this.scale, centerY * Painter.getScale(this), radius * Painter.getScale(this), Math.max(0.75f, strokeWidth * Painter.getScale(this)), color);
        }
    }

    public void pushTransform() {
        this.renderer.pushTransform();
    }

    public boolean isLightTheme() {
        return this.lightTheme;
    }

    public static void setClipY(Painter painter, float clipY) {
        painter.clipY = clipY;
    }

    public static java.awt.Color getTransparent() {
        return TRANSPARENT;
    }

    public static DrawContext2 getRenderer(Painter painter) {
        return painter.renderer;
    }

    public static void setRenderer(Painter painter, DrawContext2 renderer) {
        painter.renderer = renderer;
    }

    /**
     * Applies the renderer clip and then marks the tracked clip inactive, so drawItem stops
     * culling and scissoring against it; clipStack is left untouched.
     */
    public void applyClip2() {
        Painter.getRenderer(this).applyClip();
        this.clipActive = false;
    }

    public void drawGlowingRoundedRect(float x, float y, float width, float height, float radius, Color startPaint, Color endPaint, float blur, float expand) {
        if (Painter.isVisibleColor(startPaint) || Painter.isVisibleColor(endPaint)) {
            Painter.getRenderer(this).fillGlowingRoundedRect(x * Painter.getScale(this), y * this.scale, width * this.scale, height * this.scale, radius * this.scale, startPaint, endPaint, blur * this.scale, expand * this.scale);
        }
    }

    public void drawTintedPanel(float x, float y, float width, float height, float radius, ThemeSnapshot theme, Color surfaceTint, float brightness, float glowStrength, float borderDepth, boolean active) {
        // Only the alpha of surfaceTint is read: alpha 255 gives strength 1, and null gives 0,
        // which leaves the border at the pure hairline colour.
        float tintStrength = surfaceTint == null ? 0.0f : (float)surfaceTint.getAlpha() / 255.0f;
        // The value is passed on as borderDepth, so a full tint blends the border 0.25 × 0.8 = 20%
        // toward the accent in the light theme and 21.5% otherwise.
        float panelBrightness = theme.getLight4() ? 0.8f * tintStrength : 0.86f * tintStrength;
        this.drawFloatingPanel(x, y, width, height, radius, theme, Math.max(0.0f, Math.min(1.0f, brightness)), glowStrength, panelBrightness);
    }

    public void onLayout(float width, float height, boolean active) {
    }

    public static void setClipHeight(Painter painter, float clipHeight) {
        painter.clipHeight = clipHeight;
    }

    public static void setClipWidth(Painter painter, float clipWidth) {
        painter.clipWidth = clipWidth;
    }

    public static float getClipX(Painter painter) {
        return painter.clipX;
    }

    /**
     * The renderer clip is pushed first and the tracked state saved before it is changed, so
     * popClipState can restore the exact previous rectangle and flag.
     */
    public void pushClip(float x, float y, float width, float height) {
        this.renderer.pushClip(x * Painter.getScale(this), y * this.scale, width * Painter.getScale(this), height * this.scale);
        this.clipStack.push(new float[]{Painter.isClipActive(this) ? 1.0f : 0.0f, Painter.getClipX(this), this.clipY, this.clipWidth, this.clipHeight});
        // Left, top, right and bottom are computed in scaled units so they can be compared with
        // the stored clip.
        float left = x * Painter.getScale(this);
        float top = y * this.scale;
        float right = left + width * this.scale;
        float bottom = top + height * this.scale;
        // Nested clips are intersected with the enclosing one
        if (Painter.isClipActive(this)) {
            // Example: an enclosing clip spanning x 10..110 and a new one spanning 50..150 leave
            // 50..110, a width of 60.
            left = Math.max(left, Painter.getClipX(this));
            top = Math.max(top, Painter.getClipY(this));
            right = Math.min(right, this.clipX + this.clipWidth);
            bottom = Math.min(bottom, this.clipY + Painter.getClipHeight(this));
        }
        Painter.setClipX(this, left);
        Painter.setClipY(this, top);
        // Width and height are floored at 0, so disjoint clips give an empty rectangle rather than
        // a negative one, and drawItem then culls everything.
        this.clipWidth = Math.max(0.0f, right - left);
        this.clipHeight = Math.max(0.0f, bottom - top);
        this.clipActive = true;
    }

    public void fillRoundedRect2(float x, float y, float width, float height, float radius, Color color) {
        if (Painter.isVisibleColor(color)) {
            Painter.getRenderer(this).fillRoundedRect(x * this.scale, y * Painter.getScale(this), width * this.scale, height * Painter.getScale(this), radius * Painter.getScale(this), color);
        }
    }

    /**
     * Negative blur strengths are clamped to 0 before reaching the renderer.
     */
    public void pushBloom(float blurStrength) {
        this.renderer.pushBloom(Math.max(0.0f, blurStrength));
    }

    public void flushBloom() {
        Painter.getRenderer(this).flushBloom();
    }

    public static float getClipY(Painter painter) {
        return painter.clipY;
    }

    public void drawVerticalGradient(float x, float y, float width, float height, float radius, Color topColor, Color bottomColor) {
        if (Painter.isVisibleColor(topColor) || Painter.isVisibleColor(bottomColor)) {
            Painter.getRenderer(this).fillVerticalGradient(x * Painter.getScale(this), y * Painter.getScale(this), width * this.scale, height * this.scale, radius * this.scale, topColor, bottomColor);
        }
    }

    public void drawCircle(float centerX, float centerY, float radius, Color color) {
        if (Painter.isVisibleColor(color)) {
            Painter.getRenderer(this).fillCircle(centerX * Painter.getScale(this), centerY * Painter.getScale(this), radius * this.scale, color);
        }
    }

    public static float getClipHeight(Painter painter) {
        return painter.clipHeight;
    }

    /**
     * Offsets are scaled like every other coordinate.
     */
    public void translate3(float x, float y) {
        this.renderer.translate(x * this.scale, y * this.scale);
    }

    /**
     * Translating to the point, scaling and translating back keeps (x, y) fixed on screen; the
     * factor is a ratio and is not multiplied by scale.
     */
    public void scaleAtPoint(float factor, float x, float y) {
        this.renderer.translate(x * Painter.getScale(this), y * Painter.getScale(this));
        this.renderer.scale(factor, factor);
        Painter.getRenderer(this).translate(-x * Painter.getScale(this), -y * Painter.getScale(this));
    }

    public void drawLine(float x1, float y1, float x2, float y2, float width, Color color) {
        if (Painter.isVisibleColor(color)) {
            this.renderer.drawLine(x1 * this.scale, y1 * this.scale, x2 * Painter.getScale(this), y2 * Painter.getScale(this), Math.max(0.75f, width * this.scale), color);
        }
    }

    public static float getClipWidth(Painter painter) {
        return painter.clipWidth;
    }

    public void strokeArc2(float centerX, float centerY, float radius, float strokeWidth, float startRadians, float sweepRadians, Color color) {
        if (Painter.isVisibleColor(color)) {
            Painter.getRenderer(this).strokeArc(centerX * Painter.getScale(this), centerY * Painter.getScale(this), radius * this.scale, strokeWidth * this.scale, startRadians, sweepRadians, color);
        }
    }

    /**
     * A null colour yields a new fully transparent colour instead of failing; alpha is rounded and
     * clamped, so 127.6 becomes 128, 300 becomes 255 and -5 becomes 0.
     */
    public static Color withAlpha(Color color, float alpha) {
        if (color == null) {
            return new Color(0, 0, 0, 0);
        }
        int nextAlpha = Math.max(0, Math.min(255, Math.round(alpha)));
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), nextAlpha);
    }

    public float getScale() {
        return this.scale;
    }

    public float getFontHeight(float size, TextStyle style) {
        // A size of 8 gives the key "32" followed by the style; sizes in the same quarter unit
        // share one entry.
        String cacheKey = "" + (int)(size * 4.0f) + style;
        return Painter.getFontHeightCache(this).computeIfAbsent(cacheKey, cacheKey2 -> this.computeFontHeight(size, style, (String)cacheKey2)).floatValue();
    }

    public static Map<String, Float> getFontHeightCache(Painter painter) {
        return painter.fontHeightCache;
    }

    /**
     * Same scale-then-divide scheme as measureTextWidth, so heights come back in caller units.
     */
    private Float computeFontHeight(float size, TextStyle style, String cacheKey) {
        return Float.valueOf(Painter.getRenderer(this).measureFontHeight(size * Painter.getScale(this), style) / this.scale);
    }

    /**
     * Scales the existing alpha, e.g. alpha 200 with multiplier 0.5 gives 100; a null colour gives
     * transparent through withAlpha.
     */
    public static java.awt.Color multiplyAlpha(Color color, float multiplier) {
        return Painter.withAlpha(color, (color == null ? 0.0f : (float)color.getAlpha()) * multiplier);
    }

    public boolean isUsable() {
        return Painter.getRenderer(this) != null && Painter.checkFallback(Painter.getRenderer(this));
    }

    /**
     * Neither the tint nor the renderer is checked here, and this overload takes no corner radius.
     */
    public void drawResourceTexture(String resourcePath, float x, float y, float width, float height, Color tint) {
        this.renderer.drawTextureFromResource(resourcePath, x * this.scale, y * this.scale, width * this.scale, height * this.scale, tint);
    }

    public void setScale(float scale) {
        // Non-positive scales are replaced by 1, which keeps the divisions in the measurement
        // methods away from zero and negative values.
        this.scale = scale <= 0.0f ? 1.0f : scale;
    }

    private static boolean isVisibleColor(Color color) {
        return color != null && color.getAlpha() > 0;
    }

    /**
     * Closes the renderer if one is attached and then clears every reference and the clip stack;
     * drawing afterwards needs attachRenderer (and bindContext for items) again.
     */
    public void dispose() {
        if (Painter.getRenderer(this) != null) {
            Painter.getRenderer(this).close();
        }
        Painter.setRenderer(this, null);
        this.drawContext = null;
        Painter.setClipActive(this, false);
        Painter.getClipStack(this).clear();
    }

    public void drawItem(class_1799 stack, float x, float y, float size) {
        class_332 context = Painter.getContext(this);
        // Returns early without a context, a stack, or a positive size, or when
        // stack.method_7960() reports true.
        if (context != null && stack != null && !stack.method_7960() && !(size <= 0.0f)) {
            // Items are positioned directly through the context's matrix stack in scaled units,
            // not through the renderer.
            float scaledX = x * this.scale;
            float scaledY = y * this.scale;
            float scaledSize = size * Painter.getScale(this);
            // Skip items that lie completely outside the active clip
            if (!Painter.isClipActive(this) || !(scaledX + scaledSize <= this.clipX)
                    && !(scaledY + scaledSize <= this.clipY)
                    && !(scaledX >= Painter.getClipX(this) + Painter.getClipWidth(this))
                    && !(scaledY >= Painter.getClipY(this) + this.clipHeight)) {
                // The clip bounds are widened to whole pixels with floor on the left and top and
                // ceil on the right and bottom, so a partly covered pixel is still inside.
                if (Painter.isClipActive(this)) {
                    context.method_44379((int)Math.floor(this.clipX),
                            (int)Math.floor(this.clipY),
                            (int)Math.ceil(Painter.getClipX(this) + this.clipWidth),
                            (int)Math.ceil(Painter.getClipY(this) + this.clipHeight));
                }
                // The matrix push and pop bracket the translate and scale, so the context's
                // transform is unchanged after the item is drawn.
                Matrix3x2fStack matrices = context.method_51448();
                matrices.pushMatrix();
                matrices.translate(scaledX, scaledY);
                // Items render at 16 units, so scale them to the requested size
                matrices.scale(scaledSize / 16.0f, scaledSize / 16.0f);
                // Drawn at the origin; the translate and scale above place it. For example, size
                // 24 at scale 2 gives 48 / 16 = 3, so the item draws at three times its base size.
                context.method_51427(stack, 0, 0);
                // The second call, which receives the font from class_310.method_1551(), runs only
                // when method_7947() exceeds 1.
                if (stack.method_7947() > 1) {
                    context.method_51431(class_310.method_1551().field_1772, stack, 0, 0);
                }
                matrices.popMatrix();
                // Pairs with the method_44379 call above, since both depend on the same clip flag,
                // which nothing changes in between.
                if (this.clipActive) {
                    context.method_44380();
                }
            }
        }
    }

    /**
     * Null text yields an empty string, and text that already fits is returned unchanged with no
     * suffix added.
     */
    public String trimToWidth(String text, float size, TextStyle style, float maxWidth) {
        if (text == null) {
            return "";
        }
        if (this.getTextWidth(text, size, style) <= maxWidth) {
            return text;
        }
        // The suffix comes from the linked call site invoked with an empty argument; it is
        // appended to every trimmed result.
        String suffix = Painter.invokeLinkedSite("");
        // Drop trailing characters until the text plus suffix fits
        String trimmed = text;
        // Each step removes one character and measures again, caching every prefix tried; the loop
        // stops at one character, so a result that still exceeds maxWidth is possible.
        while (trimmed.length() > 1 && this.getTextWidth(trimmed + suffix, size, style) > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + suffix;
    }

    /**
     * Each corner radius is scaled separately, so corners can differ, e.g. rounding only the top
     * two.
     */
    public void fillRoundedCorners(float x, float y, float width, float height, float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft, Color color) {
        if (Painter.isVisibleColor(color)) {
            this.renderer.fillRoundedCorners(x * Painter.getScale(this), y * Painter.getScale(this), width * this.scale, height * this.scale, radiusTopLeft * this.scale, radiusTopRight * Painter.getScale(this), radiusBottomRight * this.scale, radiusBottomLeft * this.scale, color);
        }
    }

    public void drawGlowOutline2(float x, float y, float width, float height, float radius, float blur, float spread, Color color) {
        if (Painter.isVisibleColor(color)) {
            // The blur is floored at 0.5 after scaling; the spread is only scaled.
            Painter.getRenderer(this).drawGlowOutline(x * this.scale, y * Painter.getScale(this), width * this.scale, height * Painter.getScale(this), radius * Painter.getScale(this), Math.max(0.5f, blur * this.scale), spread * this.scale, color);
        }
    }

    public void drawAngledGradient(float x, float y, float width, float height, float radius, Color startColor, Color endColor, float rotationRadians) {
        if (Painter.isVisibleColor(startColor) || Painter.isVisibleColor(endColor)) {
            // A null end colour is replaced by the transparent constant, so the renderer always
            // gets two colours even when only one is visible.
            Painter.getRenderer(this).fillAngledGradient(x * Painter.getScale(this), y * this.scale, width * Painter.getScale(this), height * Painter.getScale(this), radius * this.scale, startColor == null ? Painter.getTransparent() : startColor, endColor == null ? TRANSPARENT : endColor, rotationRadians);
        }
    }

    public void drawFilledRect(float x, float y, float width, float height, Color color) {
        if (Painter.isVisibleColor(color)) {
            Painter.getRenderer(this).fillRect(x * this.scale, y * this.scale, width * Painter.getScale(this), height * Painter.getScale(this), color);
        }
    }

    public void drawDropShadow(float x, float y, float width, float height, float radius, Color color) {
        if (color == null || color.getAlpha() <= 0) {
            return;
        }
        // Uses a fixed expansion of 10 and blur of 2, both scaled, unlike drawShadowBox, which
        // takes them as arguments.
        this.renderer.drawShadow(x * Painter.getScale(this), y * Painter.getScale(this), width * this.scale, height * this.scale, radius * Painter.getScale(this), 10.0f * this.scale, 2.0f * this.scale, color);
    }

    /**
     * Delegates to BlurUtil.drawBlurRegion with unscaled arguments and returns its result.
     */
    public boolean intersectsRect(float x, float y, float width, float height, float left, float top, BlurQuality quality) {
        return BlurUtil.drawBlurRegion(x, y, width, height, left, top, quality);
    }

    /**
     * Delegates to BlurUtil.drawBlur with an unscaled x and returns its result.
     */
    public boolean isVisibleAt(float x, BlurQuality quality) {
        return BlurUtil.drawBlur(x, quality);
    }

    // Looked up by name from decoderHandle()
    private static String えたくれとよろさぬわぞじみに(String encoded) {
        // The (String)String signature must match stringType(), or the findStatic lookup in
        // decoderHandle fails and its error is cached.
        return StringDecoder.decodeString(encoded, decryptionKeys[0], 0x6f4fa5d2 ^ StringDecoder.seed() ^ 0x65a8dcab);
    }

    public static float getScale(Painter painter) {
        return painter.scale;
    }

    // Links the call site through the bootstrap method on first use and invokes it
    private static String invokeLinkedSite(String argument) {
        // Cell 0 holds the linked call site; once it is filled, later calls skip linking and reuse
        // it, or rethrow its cached error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives the lookup, a name, the (String)String type and the
                // decoder handle, the four parameters declared by bootstrapType().
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A linkage failure, including one from bootstrapHandle or a wrapped bootstrap
                // error, is cached so every later call rethrows the same error instead of
                // relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which is why the result is cast to
            // String and the argument is typed String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, including checked exceptions, through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method in BootstrapHost, or the linkage error from
     * looking it up.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() rethrows a cached error, so a failed lookup fails the same way on every call.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the arguments passed to Linkage.site: lookup, name, method type and an extra method
     * handle, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by the call-site type and the decoder lookup, keeping the two signatures identical.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches the handle to the decoding method above, which is passed to the bootstrap as
     * its extra argument.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(Painter.class,
                        "\u3048\u305f\u304f\u308c\u3068\u3088\u308d\u3055\u306c\u308f\u305e\u3058\u307f\u306b",
                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches linked handles and call sites, or the error raised while linking them
    private static final class Linkage {
        /**
         * Three slots: 0 for the call site, 1 for the bootstrap handle and 2 for the decoder
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is meaningful: keep stores a null value together with an
         * error, or a value with a null error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result into a slot; a thread that loses the race
            // returns the stored entry, so all threads share one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrowing the stored error makes a failed link fail identically on every access
            // instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and checks that it returned a CallSite whose
         * target type equals arguments[2], the requested method type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors such as LinkageError propagate unchanged, while other throwables are
                // wrapped in BootstrapMethodError so callers only need to catch LinkageError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle of type arguments[2], so invoke converts it to that
         * type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching linkage error, preferring a LinkageError
         * cause if one exists.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing method and missing field exceptions.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The original cause is kept, or the reflective exception itself when it has none, so
            // the stack trace still shows the lookup failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it; the RuntimeException return type only lets
         * callers write throw pass(t), since it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
