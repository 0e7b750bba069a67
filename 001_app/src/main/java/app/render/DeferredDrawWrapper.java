/*
 * Forwards 2D drawing calls to a wrapped DrawContext2, offering each operation as a public
 * Deferred method backed by a private Direct helper that makes the actual call on the wrapped
 * context. Every void Deferred method wraps its Direct call in a lambda and hands it to runNow.
 * Measurements and drawAurora go through resolveFloat or resolveBoolean instead. All three run the
 * work immediately on the calling thread, so calls reach the wrapped context in the order they are
 * made. A subclass that overrides runNow, resolveFloat or resolveBoolean changes when every routed
 * call executes.
 */
package app.render;

import java.awt.Color;

import net.minecraft.class_2960;

/**
 * Declared abstract while implementing DrawContext2, so a concrete subclass must supply any
 * interface members this class does not define itself.
 */
public abstract class DeferredDrawWrapper implements app.render.DrawContext2 {
    /**
     * Assigned once in the constructor and never replaced, so every forwarded call, including the
     * push and pop pairs, targets the same context. It is not checked for null; a null here
     * surfaces as a NullPointerException only when the first routed call runs.
     */
    public final app.render.DrawContext2 drawContext;

    public void drawTextDeferred(String text, float x, float y, float scale, Color color,
            app.render.FontWeight weight) {
        // The lambda captures the arguments when this method is called. If runNow is overridden to
        // postpone execution, the text and position used are the ones passed here, while the Color
        // and FontWeight references are shared with the caller.
        runNow(() -> drawTextDirect(text, x, y, scale, color, weight));
    }

    private void drawLineSegmentDirect(float startX, float startY, float endX, float endY, float width, Color color) {
        drawContext.drawLineSegment(startX, startY, endX, endY, width, color);
    }

    private void drawTextureRegionDirect(class_2960 resourceId, float x, float y, float width, float height,
            float radius, float bloom, int leftCrop, int topCrop, int rightCrop, int bottomCrop, float intensity,
            Color color) {
        drawContext.drawTextureRegion(resourceId, x, y, width, height, radius, bloom, leftCrop, topCrop, rightCrop,
                bottomCrop, intensity, color);
    }

    public void popBloomDeferred() {
        // Pop calls go straight to the wrapped context inside the lambda, with no Direct helper.
        // Because runNow executes in call order, this pop lands after any pushBloomDeferred the
        // caller issued before it.
        runNow(() -> drawContext.popBloom());
    }

    public void pushOpacityDeferred(float opacity) {
        runNow(() -> pushOpacityDirect(opacity));
    }

    public void pushBloomDeferred(float intensity) {
        runNow(() -> pushBloomDirect(intensity));
    }

    /**
     * Evaluates the supplier at once and returns its value. measureTextDeferred and
     * measureFontHeightDeferred return whatever this yields, so an override must still produce a
     * number before returning.
     */
    public float resolveFloat(app.render.FloatRenderable renderable) {
        return renderable.render();
    }

    private void fillAngledGradientDirect(float x, float y, float width, float height, float radius, Color startColor,
            Color endColor, float angle) {
        drawContext.fillAngledGradient(x, y, width, height, radius, startColor, endColor, angle);
    }

    /**
     * Reports the wrapped context's fallback flag directly, without going through runNow.
     */
    public boolean usesFallback() {
        return drawContext.isFallback();
    }

    public void fillAngledGradientDeferred(float x, float y, float width, float height, float radius,
            Color startColor, Color endColor, float angle) {
        runNow(() -> fillAngledGradientDirect(x, y, width, height, radius, startColor, endColor, angle));
    }

    public void popOpacityDeferred() {
        runNow(() -> drawContext.popOpacity());
    }

    public void fillCircleDeferred(float centerX, float centerY, float radius, Color color) {
        runNow(() -> fillCircleDirect(centerX, centerY, radius, color));
    }

    private void rotateDirect(float angle) {
        drawContext.rotate(angle);
    }

    private void pushBloomDirect(float intensity) {
        drawContext.pushBloom(intensity);
    }

    public void drawTextureFromResourceDeferred(String path, float x, float y, float width, float height, Color color) {
        runNow(() -> drawTextureFromResourceDirect(path, x, y, width, height, color));
    }

    public void applyClipDeferred() {
        runNow(() -> drawContext.applyClip());
    }

    private void scaleDirect(float x, float y) {
        drawContext.scale(x, y);
    }

    public void strokeRoundedRectDeferred(float x, float y, float width, float height, float radius, float thickness,
            Color color) {
        runNow(() -> strokeRoundedRectDirect(x, y, width, height, radius, thickness, color));
    }

    public void translateDeferred(float x, float y) {
        runNow(() -> translateDirect(x, y));
    }

    private void setClipDirect(float x, float y, float width, float height) {
        drawContext.setClip(x, y, width, height);
    }

    private void strokeCircleDirect(float centerX, float centerY, float radius, float thickness, Color color) {
        drawContext.strokeCircle(centerX, centerY, radius, thickness, color);
    }

    private void drawLineDirect(float startX, float startY, float endX, float endY, float width, Color color) {
        drawContext.drawLine(startX, startY, endX, endY, width, color);
    }

    public void setClipDeferred(float x, float y, float width, float height) {
        runNow(() -> setClipDirect(x, y, width, height));
    }

    public void drawRoundedTextureDeferred(String path, float x, float y, float width, float height, float radius,
            Color color) {
        runNow(() -> drawRoundedTextureDirect(path, x, y, width, height, radius, color));
    }

    private void drawGlowOutlineDirect(float x, float y, float width, float height, float radius, float glowRadius,
            float intensity, Color color) {
        drawContext.drawGlowOutline(x, y, width, height, radius, glowRadius, intensity, color);
    }

    private void fillRoundedRectDirect(float x, float y, float width, float height, float radius, Color color) {
        drawContext.fillRoundedRect(x, y, width, height, radius, color);
    }

    /**
     * drawLineSegmentDeferred and drawLineDeferred take identical parameters but forward to
     * different context methods, drawLineSegment and drawLine, so the two are not interchangeable.
     */
    public void drawLineSegmentDeferred(float startX, float startY, float endX, float endY, float width, Color color) {
        runNow(() -> drawLineSegmentDirect(startX, startY, endX, endY, width, color));
    }

    public void popClipDeferred() {
        runNow(() -> drawContext.popClip());
    }

    private void fillGlowingRoundedRectDirect(float x, float y, float width, float height, float radius, Color color,
            Color glowColor, float glowRadius, float intensity) {
        drawContext.fillGlowingRoundedRect(x, y, width, height, radius, color, glowColor, glowRadius, intensity);
    }

    private float measureTextDirect(String text, float scale, app.render.FontWeight weight) {
        return drawContext.measureText(text, scale, weight);
    }

    private void drawCamouflageDirect(float x, float y, float width, float height, float bloom) {
        drawContext.drawCamouflage(x, y, width, height, bloom);
    }

    public float measureFontHeightDeferred(float scale, app.render.FontWeight weight) {
        // Returns the wrapped context's font height for the given scale and weight through
        // resolveFloat, so the value is available as soon as this returns.
        return resolveFloat(() -> measureFontHeightDirect(scale, weight));
    }

    private void translateDirect(float x, float y) {
        drawContext.translate(x, y);
    }

    public void drawGlowOutlineDeferred(float x, float y, float width, float height, float radius, float glowRadius,
            float intensity, Color color) {
        runNow(() -> drawGlowOutlineDirect(x, y, width, height, radius, glowRadius, intensity, color));
    }

    private void drawRoundedTextureDirect(String path, float x, float y, float width, float height, float radius,
            Color color) {
        drawContext.drawRoundedTexture(path, x, y, width, height, radius, color);
    }

    private void pushOpacityDirect(float opacity) {
        drawContext.pushOpacity(opacity);
    }

    private void fillCircleDirect(float centerX, float centerY, float radius, Color color) {
        drawContext.fillCircle(centerX, centerY, radius, color);
    }

    /**
     * Single choke point for every void Deferred method. It calls run() on the current thread, so
     * any exception thrown by the wrapped context propagates straight back to the Deferred caller.
     */
    public void runNow(Runnable runnable) {
        runnable.run();
    }

    public void drawShadowDeferred(float x, float y, float width, float height, float radius, float speed,
            float strength, Color color) {
        runNow(() -> drawShadowDirect(x, y, width, height, radius, speed, strength, color));
    }

    private boolean drawAuroraDirect(int[] colors, int colorCount, float presence, float x, float y) {
        return drawContext.drawAurora(colors, colorCount, presence, x, y);
    }

    public boolean drawAuroraDeferred(int[] colors, int colorCount, float presence, float x, float y) {
        // Passes the colors array and colorCount through unchanged and returns the wrapped
        // context's boolean result through resolveBoolean. The array reference itself is handed
        // over, not a copy.
        return resolveBoolean(() -> drawAuroraDirect(colors, colorCount, presence, x, y));
    }

    private void fillHorizontalGradientDirect(float x, float y, float width, float height, float radius,
            Color startColor, Color endColor) {
        drawContext.fillHorizontalGradient(x, y, width, height, radius, startColor, endColor);
    }

    private void drawTextDirect(String text, float x, float y, float scale, Color color,
            app.render.FontWeight weight) {
        drawContext.drawText(text, x, y, scale, color, weight);
    }

    public void fillRectDeferred(float x, float y, float width, float height, Color color) {
        runNow(() -> fillRectDirect(x, y, width, height, color));
    }

    private void strokeRoundedRectDirect(float x, float y, float width, float height, float radius, float thickness,
            Color color) {
        drawContext.strokeRoundedRect(x, y, width, height, radius, thickness, color);
    }

    private void drawTextureFromResourceDirect(String path, float x, float y, float width, float height, Color color) {
        drawContext.drawTextureFromResource(path, x, y, width, height, color);
    }

    public void strokeCircleDeferred(float centerX, float centerY, float radius, float thickness, Color color) {
        runNow(() -> strokeCircleDirect(centerX, centerY, radius, thickness, color));
    }

    public void fillGlowingRoundedRectDeferred(float x, float y, float width, float height, float radius, Color color,
            Color glowColor, float glowRadius, float intensity) {
        runNow(() -> fillGlowingRoundedRectDirect(x, y, width, height, radius, color, glowColor, glowRadius,
                intensity));
    }

    public float measureTextDeferred(String text, float scale, app.render.FontWeight weight) {
        return resolveFloat(() -> measureTextDirect(text, scale, weight));
    }

    /**
     * Counterpart of resolveFloat for boolean results, used only by drawAuroraDeferred in this
     * class. It runs the supplier immediately and returns its value.
     */
    public boolean resolveBoolean(app.render.BooleanRenderable renderable) {
        return renderable.render();
    }

    public void strokeArcDeferred(float centerX, float centerY, float radius, float startAngle, float sweepAngle,
            float thickness, Color color) {
        runNow(() -> strokeArcDirect(centerX, centerY, radius, startAngle, sweepAngle, thickness, color));
    }

    private void fillRoundedCornersDirect(float x, float y, float width, float height, float topLeft, float topRight,
            float bottomRight, float bottomLeft, Color color) {
        drawContext.fillRoundedCorners(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color);
    }

    private void fillRectDirect(float x, float y, float width, float height, Color color) {
        drawContext.fillRect(x, y, width, height, color);
    }

    public void fillRoundedRectDeferred(float x, float y, float width, float height, float radius, Color color) {
        runNow(() -> fillRoundedRectDirect(x, y, width, height, radius, color));
    }

    public void fillHorizontalGradientDeferred(float x, float y, float width, float height, float radius,
            Color startColor, Color endColor) {
        runNow(() -> fillHorizontalGradientDirect(x, y, width, height, radius, startColor, endColor));
    }

    /**
     * pushClipDeferred and setClipDeferred both take a rectangle but forward to different context
     * methods, pushClip and setClip. applyClipDeferred and popClipDeferred take no arguments.
     */
    public void pushClipDeferred(float x, float y, float width, float height) {
        runNow(() -> pushClipDirect(x, y, width, height));
    }

    public void rotateDeferred(float angle) {
        runNow(() -> rotateDirect(angle));
    }

    /**
     * Stores the context that every Direct helper and every push, pop and flush call forwards to.
     * No other setup happens, so the wrapper is usable as soon as construction returns.
     */
    public DeferredDrawWrapper(app.render.DrawContext2 drawContext) {
        this.drawContext = drawContext;
    }

    private void drawShadowDirect(float x, float y, float width, float height, float radius, float speed,
            float strength, Color color) {
        drawContext.drawShadow(x, y, width, height, radius, speed, strength, color);
    }

    public void fillVerticalGradientDeferred(float x, float y, float width, float height, float radius,
            Color startColor, Color endColor) {
        runNow(() -> fillVerticalGradientDirect(x, y, width, height, radius, startColor, endColor));
    }

    private void strokeArcDirect(float centerX, float centerY, float radius, float startAngle, float sweepAngle,
            float thickness, Color color) {
        drawContext.strokeArc(centerX, centerY, radius, startAngle, sweepAngle, thickness, color);
    }

    public void flushBloomDeferred() {
        // Routed through runNow like the other calls, so the flush executes after every draw call
        // the same caller issued before it.
        runNow(() -> drawContext.flushBloom());
    }

    public void drawLineDeferred(float startX, float startY, float endX, float endY, float width, Color color) {
        runNow(() -> drawLineDirect(startX, startY, endX, endY, width, color));
    }

    public void fillRoundedCornersDeferred(float x, float y, float width, float height, float topLeft, float topRight,
            float bottomRight, float bottomLeft, Color color) {
        runNow(() -> fillRoundedCornersDirect(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color));
    }

    public void pushTransformDeferred() {
        // The push and pop transform calls forward with no arguments. Any translateDeferred,
        // scaleDeferred or rotateDeferred calls issued between them reach the wrapped context in
        // that same order.
        runNow(() -> drawContext.pushTransform());
    }

    public void drawCamouflageDeferred(float x, float y, float width, float height, float bloom) {
        runNow(() -> drawCamouflageDirect(x, y, width, height, bloom));
    }

    private void fillVerticalGradientDirect(float x, float y, float width, float height, float radius,
            Color startColor, Color endColor) {
        drawContext.fillVerticalGradient(x, y, width, height, radius, startColor, endColor);
    }

    public void drawTextureRegionDeferred(class_2960 resourceId, float x, float y, float width, float height,
            float radius, float bloom, int leftCrop, int topCrop, int rightCrop, int bottomCrop, float intensity,
            Color color) {
        // All thirteen parameters, including the class_2960 id and the four integer crop amounts,
        // are forwarded by position to drawTextureRegion. Reordering either signature would
        // silently swap values of the same type.
        runNow(() -> drawTextureRegionDirect(resourceId, x, y, width, height, radius, bloom, leftCrop, topCrop,
                rightCrop, bottomCrop, intensity, color));
    }

    private void pushClipDirect(float x, float y, float width, float height) {
        drawContext.pushClip(x, y, width, height);
    }

    private float measureFontHeightDirect(float scale, app.render.FontWeight weight) {
        return drawContext.measureFontHeight(scale, weight);
    }

    public void popTransformDeferred() {
        runNow(() -> drawContext.popTransform());
    }

    public void scaleDeferred(float x, float y) {
        runNow(() -> scaleDirect(x, y));
    }
}
