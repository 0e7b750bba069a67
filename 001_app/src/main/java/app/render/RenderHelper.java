/*
 * Provides an immediate-mode 2D drawing layer for the client. Each draw call first checks that a
 * frame is open, then applies the current opacity and transform and forwards the shape to
 * ShapeBatcher or FontContext. beginFrame or setViewport opens a frame, and endFrame flushes it
 * and resets all per-frame state. Clip rectangles, opacities and transforms are stacks that nest
 * within a frame. Screen and region blurs must be prepared in the same frame before their draw
 * calls do anything. Static helpers cover GL blend and cull state, camera-relative translation and
 * world-to-screen projection, and ColorUtil packs, splits, blends and time-cycles ARGB colours.
 */
package app.render;

import app.FontAtlas;

import com.mojang.blaze3d.opengl.GlStateManager;

import java.awt.Color;
import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Quaternionf;
import org.joml.Vector2d;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Instance drawing and stack methods require an open frame through requireFrame. The constructor,
 * putFontRenderer, getBuffer and measureText work without one.
 */
@Environment(EnvType.CLIENT)
public final class RenderHelper {

    /**
     * Receives textured quads, blurs, drop shadows and scissor state directly, and is also passed
     * to the ShapeBatcher constructor.
     */
    private final FontContext textureManager;

    /**
     * Each entry is already intersected with the one beneath it, so the top entry alone describes
     * the active clip. The stack is cleared at frame start and at frame end.
     */
    private final ArrayDeque<RoundedRect> scissorStack = new ArrayDeque<>();
    /**
     * Holds cumulative opacities, each the product of every pushed value. resetOpacityStack leaves
     * a single 1.0 entry, and popOpacity never removes that base entry.
     */
    private final ArrayDeque<Float> opacityStack = new ArrayDeque<>();
    /**
     * Transform stack whose top array goes to every draw call and is used to map clip and blur
     * rectangles into screen pixels. getBuffer exposes it to callers.
     */
    private final MatrixStack buffer = new MatrixStack();
    /**
     * Maps FontAtlas.key to its renderer. It survives across frames, and text drawn with a font
     * that has no registered renderer is skipped without error.
     */
    private Map<String, MsdfTextRenderer> fontRenderers = new HashMap<>();
    private final ShapeBatcher batch;

    /**
     * Set only by a successful beginFrame and cleared by endFrame or endFrameInternal.
     * requireFrame tests it before every draw.
     */
    private boolean frameActive = false;
    private int viewportWidth = 0;
    private int viewportHeight = 0;
    /**
     * blurReady, blurRadius, blurWidth and blurHeight record the last prepareScreenBlur of this
     * frame, so prepareBlur can skip a repeat request.
     */
    private boolean blurReady = false;
    private float blurRadius = 0.0f;
    private int blurWidth = 0;
    private int blurHeight = 0;
    /**
     * Region-blur counterpart of the fields above. The pixel region stored here is also passed to
     * drawPreparedRegionBlurRounded.
     */
    private boolean regionBlurReady = false;
    private float regionBlurRadius = 0.0f;
    private int regionX = 0;
    private int regionY = 0;
    private int regionW = 0;
    private int regionH = 0;

    /**
     * Read once when the class initialises, from class_310.method_1551(). The static projection
     * helpers below read it.
     */
    public static class_310 client = class_310.method_1551();

    /**
     * Rejects a null context with an IllegalArgumentException whose message comes from
     * linkedString cell 0. It seeds the opacity stack with its base entry.
     */
    public RenderHelper(FontContext textureManager) {
        if (textureManager == null) {
            throw new IllegalArgumentException(linkedString(0, ""));
        }

        this.textureManager = textureManager;
        this.batch = new ShapeBatcher(textureManager);

        resetOpacityStack();
    }

    /**
     * Non-positive sizes are rejected before any state changes.
     */
    public void beginFrame(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width and height must be positive, got: " + width + "" + height);
        }

        // A frame that was left open is closed first, so its pending batch is flushed and its
        // stacks are cleared before the new frame starts. Exceptions from that close are swallowed
        // by endFrameInternal.
        if (frameActive) {
            endFrameInternal();
        }

        try {
            frameActive = true;
            viewportWidth = width;
            viewportHeight = height;
            // Clears both blur caches, so prepareBlur and updateRegionBlur must run again in every
            // frame before the blur draw calls have any effect.
            blurReady = false;
            blurRadius = 0.0f;
            blurWidth = 0;
            blurHeight = 0;
            regionBlurReady = false;
            regionBlurRadius = 0.0f;
            regionX = 0;
            regionY = 0;
            regionW = 0;
            regionH = 0;

            // FrameStats and then the context learn the new size. Scissor starts disabled,
            // matching the emptied scissor stack.
            if (textureManager != null) {
                FrameStats.getInstance().beginFrame(width, height);
                textureManager.beginFrame(width, height);
                textureManager.setScissorEnabled(false);
            }

            scissorStack.clear();
            buffer.reset();
            resetOpacityStack();
        } catch (Exception e) {
            frameActive = false;
            PrintStream err = System.err;
            String message = "" + e.getMessage();
            throw new RuntimeException(linkedString(3, ""), e);
        }
    }

    /**
     * Closes a frame that beginFrame found still open. It flushes pending shapes, ends the context
     * frame and the stats, and ignores any exception so the new frame can still begin. The finally
     * block resets every per-frame field.
     */
    private void endFrameInternal() {
        try {
            if (batch != null) {
                batch.flush();
            }
            if (textureManager != null) {
                textureManager.endFrame();
            }
            FrameStats.getInstance().endFrame();
        } catch (Exception ignored) {
        } finally {
            frameActive = false;
            viewportWidth = 0;
            viewportHeight = 0;
            blurReady = false;
            blurRadius = 0.0f;
            blurWidth = 0;
            blurHeight = 0;
            regionBlurReady = false;
            regionBlurRadius = 0.0f;
            regionX = 0;
            regionY = 0;
            regionW = 0;
            regionH = 0;
            scissorStack.clear();
            buffer.reset();
            resetOpacityStack();
        }
    }

    /**
     * Guard run first by every draw and stack method. It throws IllegalStateException with the
     * text from cell 4, 5 or 6 when no frame is open or when either drawing backend is absent.
     */
    private void requireFrame() {
        if (!frameActive) {
            throw new IllegalStateException(linkedString(4, ""));
        }
        if (textureManager == null) {
            throw new IllegalStateException(linkedString(5, ""));
        }
        if (batch == null) {
            throw new IllegalStateException(linkedString(6, ""));
        }
    }

    /**
     * Fills a rectangle with square corners, since all four radii are zero. The colour is faded by
     * the current opacity before batching with the current transform.
     */
    public void drawRect(float x, float y, float w, float h, int color) {
        requireFrame();

        batch.drawRect(x, y, w, h, 0.0f, 0.0f, 0.0f, 0.0f, applyOpacity(color), buffer.top());
    }

    public void drawRoundedRect(float x, float y, float w, float h, float r, int color) {
        drawRoundedRect(x, y, w, h, r, r, r, r, color);
    }

    /**
     * clampRadii cleans the radii before batching. For example, a 40×10 rectangle asked for radius
     * 8 gets 5 on each corner, half the shorter side.
     */
    public void drawRoundedRect(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int color) {
        requireFrame();

        float[] radii = makeRadii(r0, r1, r2, r3);
        clampRadii(w, h, radii);

        batch.drawRect(x, y, w, h, radii[0], radii[1], radii[2], radii[3], applyOpacity(color), buffer.top());
    }

    /**
     * Shorthand with tint -1, which sets every ARGB byte to 0xFF. It keeps flipY on and the blend
     * flag off.
     */
    public void drawTexture(int textureId, float x, float y, float w, float h) {
        drawTextureQuad(textureId, x, y, w, h, -1, true, false);
    }

    public void drawTexture(int textureId, float x, float y, float w, float h, int color) {
        drawTextureQuad(textureId, x, y, w, h, color, true, false);
    }

    public void drawTexture(int textureId, float x, float y, float w, float h, int color, boolean flipY) {
        drawTextureQuad(textureId, x, y, w, h, color, flipY, false);
    }

    /**
     * Same as drawTexture but with the blend flag set, which drawTextureQuad forwards as the last
     * argument to drawRgbaTexturedQuad.
     */
    public void drawTextureBlend(int textureId, float x, float y, float w, float h) {
        drawTextureQuad(textureId, x, y, w, h, -1, true, true);
    }

    public void drawTextureBlend(int textureId, float x, float y, float w, float h, int color, boolean flipY) {
        drawTextureQuad(textureId, x, y, w, h, color, flipY, true);
    }

    /**
     * The caller supplies the texture coordinates directly. The tint is always -1 faded by the
     * current opacity, and a texture id of zero or below draws nothing.
     */
    public void drawTextureUv(int textureId, float x, float y, float w, float h, float u0, float v0, float u1, float v1) {
        requireFrame();

        if (textureId <= 0) return;

        textureManager.drawRgbaTexturedQuad(textureId, x, y, w, h, u0, v0, u1, v1, applyOpacity(-1), buffer.top(), false);
    }

    /**
     * The corner radius is passed on as given, without clampRadii.
     */
    public void drawTextureUvRounded(int textureId, float x, float y, float w, float h, float u0, float v0, float u1, float v1, float radius) {
        requireFrame();

        if (textureId <= 0) return;

        textureManager.drawRgbaTexturedQuadRounded(textureId, x, y, w, h, u0, v0, u1, v1, radius, applyOpacity(-1), buffer.top(), false);
    }

    /**
     * Common path for the drawTexture and drawTextureBlend overloads. It skips non-positive
     * texture ids, maps flipY to a v range and always samples the full u range from 0 to 1.
     */
    private void drawTextureQuad(int textureId, float x, float y, float w, float h, int color, boolean flipY, boolean blend) {
        requireFrame();

        if (textureId <= 0) return;

        // flipY true passes v0=1 and v1=0, swapping the vertical texture coordinates; false passes
        // v0=0 and v1=1.
        float v0 = flipY ? 1.0f : 0.0f;
        float v1 = flipY ? 0.0f : 1.0f;
        textureManager.drawRgbaTexturedQuad(textureId, x, y, w, h, 0.0f, v0, 1.0f, v1, applyOpacity(color), buffer.top(), blend);
    }

    /** Starts the frame at the window's size, as beginFrame does; endFrame closes it. */
    public void setViewport(int width, int height) {
        beginFrame(width, height);
    }

    public void endFrame() {
        // Returns at once when no frame is open, so a second endFrame call has no effect.
        if (!frameActive) return;

        try {
            // The batch is flushed before the context frame ends, so queued shapes reach the
            // context first. The finally block below resets all per-frame state even when a step
            // throws.
            if (batch != null) {
                batch.flush();
            }
            if (textureManager != null) {
                textureManager.endFrame();
            }
            FrameStats.getInstance().endFrame();
        } catch (Exception e) {
            PrintStream err = System.err;
            String message = "" + e.getMessage();
        } finally {
            frameActive = false;
            viewportWidth = 0;
            viewportHeight = 0;
            blurReady = false;
            blurRadius = 0.0f;
            blurWidth = 0;
            blurHeight = 0;
            regionBlurReady = false;
            regionBlurRadius = 0.0f;
            regionX = 0;
            regionY = 0;
            regionW = 0;
            regionH = 0;
            scissorStack.clear();
            buffer.reset();
            resetOpacityStack();
        }
    }

    /**
     * Sends the shapes queued in the batch without closing the frame.
     */
    public void flush() {
        requireFrame();
        batch.flush();
    }

    /**
     * Integer rectangle clip with square corners, routed through the rounded version.
     */
    public void pushScissor(int x, int y, int w, int h) {
        pushRoundedScissor(x, y, w, h, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * The clip is mapped into screen pixels with the current transform and then intersected with
     * the active clip, so nested clips can only shrink. For example, a parent (0,0,100,100) with a
     * child (50,50,100,100) pushes (50,50,50,50) with square corners.
     */
    public void pushRoundedScissor(float x, float y, float w, float h, float r0, float r1, float r2, float r3) {
        requireFrame();

        RoundedRect rect = RoundedRect.fromRect(x, y, w, h, r0, r1, r2, r3, buffer.top());
        RoundedRect next = scissorStack.isEmpty() ? rect : RoundedRect.intersect(scissorStack.peek(), rect);
        scissorStack.push(next);
        applyScissor(next);
    }

    /**
     * A pop on an empty stack is ignored. After a pop, the parent clip is applied again, or
     * scissor is switched off when no clip remains.
     */
    public void popScissor() {
        requireFrame();

        if (scissorStack.isEmpty()) return;
        scissorStack.pop();
        if (scissorStack.isEmpty()) {
            textureManager.setScissorEnabled(false);
        } else {
            applyScissor(scissorStack.peek());
        }
    }

    /**
     * Turns scissor on and sends the rectangle with its radii in top-left, top-right,
     * bottom-right, bottom-left order. A null rectangle switches scissor off instead.
     */
    private void applyScissor(RoundedRect rect) {
        if (rect == null) {
            textureManager.setScissorEnabled(false);
            return;
        }

        textureManager.setScissorEnabled(true);
        textureManager.setScissorRect(rect.x(), rect.y(), rect.w(), rect.h(),
                rect.roundTopLeft(), rect.roundTopRight(), rect.roundBottomRight(), rect.roundBottomLeft());
    }

    /**
     * The outline grows by one unit on every side (x-1, y-1, w+2, h+2). Its thickness is at least
     * 1, so outlineSize 0.5 is drawn as 1.
     */
    public void drawOutline(float x, float y, float w, float h, int color, float outlineSize) {
        requireFrame();

        batch.drawRectOutline(x - 1, y - 1, w + 2, h + 2, 0.0f, 0.0f, 0.0f, 0.0f, applyOpacity(color), Math.max(1.0f, outlineSize), buffer.top());
    }

    public void drawRoundedOutline(float x, float y, float w, float h, float r, int color, float outlineSize) {
        drawRoundedOutline(x, y, w, h, r, r, r, r, color, outlineSize);
    }

    /**
     * Radii are clamped against the enlarged rectangle, not the original one. A 20×10 box becomes
     * 22×12, which allows corners up to 6 instead of 5.
     */
    public void drawRoundedOutline(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int color, float outlineSize) {
        requireFrame();

        float[] radii = makeRadii(r0, r1, r2, r3);
        float outlineX = x - 1;
        float outlineY = y - 1;
        float outlineW = w + 2;
        float outlineH = h + 2;
        clampRadii(outlineW, outlineH, radii);

        batch.drawRectOutline(outlineX, outlineY, outlineW, outlineH, radii[0], radii[1], radii[2], radii[3], applyOpacity(color), Math.max(1.0f, outlineSize), buffer.top());
    }

    /**
     * Each of the four corner colours is faded by the current opacity separately, then batched
     * with square corners.
     */
    public void drawGradient(float x, float y, float w, float h, int c0, int c1, int c2, int c3) {
        requireFrame();

        batch.drawGradient(x, y, w, h, 0.0f, 0.0f, 0.0f, 0.0f, applyOpacity(c0), applyOpacity(c1), applyOpacity(c2), applyOpacity(c3), buffer.top());
    }

    public void drawRoundedGradient(float x, float y, float w, float h, float r, int c0, int c1, int c2, int c3) {
        drawRoundedGradient(x, y, w, h, r, r, r, r, c0, c1, c2, c3);
    }

    public void drawRoundedGradient(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int c0, int c1, int c2, int c3) {
        requireFrame();

        float[] radii = makeRadii(r0, r1, r2, r3);
        clampRadii(w, h, radii);

        batch.drawGradient(x, y, w, h, radii[0], radii[1], radii[2], radii[3], applyOpacity(c0), applyOpacity(c1), applyOpacity(c2), applyOpacity(c3), buffer.top());
    }

    /**
     * The horizontal helpers give c0 and c3 the start colour and c1 and c2 the end colour. The
     * vertical helpers give c0 and c1 the start colour and c2 and c3 the end colour.
     */
    public void drawHorizontalGradient(float x, float y, float w, float h, int startColor, int endColor) {
        drawGradient(x, y, w, h, startColor, endColor, endColor, startColor);
    }

    public void drawVerticalGradient(float x, float y, float w, float h, int startColor, int endColor) {
        drawGradient(x, y, w, h, startColor, startColor, endColor, endColor);
    }

    /**
     * The rounded variants keep the same corner-colour assignment and add one radius or four
     * per-corner radii, which drawRoundedGradient clamps.
     */
    public void drawRoundedHorizontalGradient(float x, float y, float w, float h, float radius, int startColor, int endColor) {
        drawRoundedGradient(x, y, w, h, radius, startColor, endColor, endColor, startColor);
    }

    public void drawRoundedVerticalGradient(float x, float y, float w, float h, float radius, int startColor, int endColor) {
        drawRoundedGradient(x, y, w, h, radius, startColor, startColor, endColor, endColor);
    }

    public void drawRoundedHorizontalGradient(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int startColor, int endColor) {
        drawRoundedGradient(x, y, w, h, r0, r1, r2, r3, startColor, endColor, endColor, startColor);
    }

    public void drawRoundedVerticalGradient(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int startColor, int endColor) {
        drawRoundedGradient(x, y, w, h, r0, r1, r2, r3, startColor, startColor, endColor, endColor);
    }

    /**
     * segments and unused are forwarded to the batch untouched. Only the colour changes, faded by
     * the current opacity.
     */
    public void drawCircle(float cx, float cy, float radius, float segments, float unused, int color) {
        requireFrame();

        batch.drawCircle(cx, cy, radius, segments, unused, applyOpacity(color), buffer.top());
    }

    /**
     * outlineSize is forwarded as given, without the minimum of 1 that the rectangle outlines
     * apply.
     */
    public void drawCircleOutline(float cx, float cy, float radius, float segments, float unused, int color, float outlineSize) {
        requireFrame();

        batch.drawCircleOutline(cx, cy, radius, segments, unused, applyOpacity(color), outlineSize, buffer.top());
    }

    /**
     * The spread argument fills all four corner radii of the general form below.
     */
    public void drawDropShadow(float x, float y, float w, float h, float spread, float blurX, float blurY, int color) {
        drawDropShadow(x, y, w, h, spread, spread, spread, spread, blurX, blurY, color);
    }

    /**
     * Returns without drawing for empty or negative sizes, and when both blur sigmas are zero or
     * below. A negative sigma on one axis becomes 0 while the other axis still blurs.
     */
    public void drawDropShadow(float x, float y, float w, float h, float r0, float r1, float r2, float r3, float blurX, float blurY, int color) {
        requireFrame();

        if (w <= 0.0f || h <= 0.0f) return;

        float sigmaX = Math.max(0.0f, blurX);
        float sigmaY = Math.max(0.0f, blurY);
        if (sigmaX <= 0.0f && sigmaY <= 0.0f) return;

        float[] radii = makeRadii(r0, r1, r2, r3);
        clampRadii(w, h, radii);

        textureManager.drawDropShadowRect(x, y, w, h, radii[0], radii[1], radii[2], radii[3], sigmaX, sigmaY, applyOpacity(color), buffer.top());
    }

    public void drawBlurRounded(float x, float y, float w, float h, float r) {
        drawBlurRounded(x, y, w, h, r, 1.0f);
    }

    /**
     * Draws only after prepareBlur has run in this frame. The alpha is alphaScale clamped to 0..1
     * times the current opacity, so 0.8 under opacity 0.5 draws at 0.4, and any alpha at or below
     * 0.0001 is skipped.
     */
    public void drawBlurRounded(float x, float y, float w, float h, float r, float alphaScale) {
        requireFrame();

        if (!blurReady) return;

        float alpha = clamp01(alphaScale) * currentOpacity();
        if (alpha <= 0.0001f) return;

        textureManager.drawPreparedBlurRounded(x, y, w, h, Math.max(0.0f, r), alpha, buffer.top());
    }

    public void drawRegionBlurRounded(float x, float y, float w, float h, float r) {
        drawRegionBlurRounded(x, y, w, h, r, 1.0f);
    }

    /**
     * Uses the same gating for the region blur. The region stored by the last successful
     * updateRegionBlur is passed along with the draw rectangle.
     */
    public void drawRegionBlurRounded(float x, float y, float w, float h, float r, float alphaScale) {
        requireFrame();

        if (!regionBlurReady) return;

        float alpha = clamp01(alphaScale) * currentOpacity();
        if (alpha <= 0.0001f) return;

        textureManager.drawPreparedRegionBlurRounded(x, y, w, h, Math.max(0.0f, r), alpha, buffer.top(), regionX, regionY, regionW, regionH);
    }

    /**
     * Radii below this value are raised to it in both blur preparations, so a request of 0.2
     * prepares 0.5.
     */
    private static final float MIN_BLUR_RADIUS = 0.5f;
    /**
     * Radius difference up to which a repeated request counts as the same blur and is not prepared
     * again.
     */
    private static final float BLUR_TOLERANCE = 0.05f;

    /**
     * Prepares a full-viewport blur. blurReady is cleared at frame start, so the first call in a
     * frame always prepares; later calls with the same size and a radius within 0.05 return early.
     * For example, 8.0 then 8.03 prepares once, while 8.0 then 8.1 prepares twice.
     */
    public void prepareBlur(float radius) {
        requireFrame();

        int w = viewportWidth;
        int h = viewportHeight;
        // Without a viewport size the blur is marked not ready, so drawBlurRounded draws nothing.
        if (w <= 0 || h <= 0) {
            blurReady = false;
            blurWidth = 0;
            blurHeight = 0;
            return;
        }

        float clamped = Math.max(MIN_BLUR_RADIUS, radius);
        boolean matches = blurReady
                && blurWidth == w
                && blurHeight == h
                && Math.abs(blurRadius - clamped) <= BLUR_TOLERANCE;
        if (matches) return;

        // The cache fields change only after prepareScreenBlur returns. If it throws, blurReady
        // keeps its previous value.
        textureManager.prepareScreenBlur(w, h, clamped);
        blurReady = true;
        blurRadius = clamped;
        blurWidth = w;
        blurHeight = h;
    }

    /**
     * With cleanup true, it enables blending, sets source-alpha blending through glBlendFunc and
     * then separate colour and alpha factors, disables face culling, and opens all colour
     * channels. With false, it only opens the colour mask and enables blending.
     */
    public static void applyBlendState(boolean cleanup) {
        if (cleanup) {
            GlStateManager._enableBlend();
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GlStateManager._disableCull();
            GlStateManager._blendFuncSeparate(770, 771, 1, 0);
            GlStateManager._colorMask(true, true, true, true);
        } else {
            GlStateManager._colorMask(true, true , true , true);
            GlStateManager._enableBlend();
        }
    }

    /**
     * With cleanup true, it opens the colour mask, sets the separate blend factors, re-enables
     * face culling and then disables blending. With false, it does the same as
     * applyBlendState(false).
     */
    public static void applyCullState(boolean cleanup) {
        if (cleanup) {
            GlStateManager._colorMask(true, true, true, true);
            GlStateManager._blendFuncSeparate(770, 771, 1, 0);
            GlStateManager._enableCull();
            GlStateManager._disableBlend();
        } else {
            GlStateManager._colorMask(true, true , true , true);
            GlStateManager._enableBlend();
        }
    }

    public static void bufferHook(class_287 buffer) {
    }

    /**
     * Turns the rectangle into a whole-pixel screen region using the current transform and clamps
     * it to the viewport. It then asks the context to blur that region, unless the region and
     * radius match the last successful request.
     */
    public void updateRegionBlur(float x, float y, float w, float h, float radius) {
        requireFrame();

        if (viewportWidth <= 0 || viewportHeight <= 0 || w <= 0.0f || h <= 0.0f) {
            regionBlurReady = false;
            regionW = 0;
            regionH = 0;
            return;
        }

        // Example with an identity transform and a 100×100 viewport. The rectangle (10.4, 20.6,
        // 50, 30) has bounds 10.4..60.4 by 20.6..50.6, which floor and ceil to x0=10, y0=20,
        // x1=61, y1=51, giving region (10, 20, 51, 31).
        float[] transformed = buffer.top();
        BoundingBox bounds = boundsOf(transformed, x, y, w, h);
        int x0 = floorClamp(bounds.minX, viewportWidth);
        int y0 = floorClamp(bounds.minY, viewportHeight);
        int x1 = ceilClamp(bounds.maxX, viewportWidth);
        int y1 = ceilClamp(bounds.maxY, viewportHeight);
        int rw = Math.max(0, x1 - x0);
        int rh = Math.max(0, y1 - y0);
        // A region lying wholly off screen clamps to zero width or height, which clears the region
        // blur.
        if (rw <= 0 || rh <= 0) {
            regionBlurReady = false;
            regionW = 0;
            regionH = 0;
            return;
        }

        float clamped = Math.max(MIN_BLUR_RADIUS, radius);
        boolean matches = regionBlurReady
                && regionX == x0
                && regionY == y0
                && regionW == rw
                && regionH == rh
                && Math.abs(regionBlurRadius - clamped) <= BLUR_TOLERANCE;
        if (matches) return;

        // prepareRegionBlur reports success. On failure the region is zeroed, so
        // drawRegionBlurRounded stays disabled until a later call succeeds.
        regionBlurReady = textureManager.prepareRegionBlur(x0, y0, rw, rh, clamped);
        if (regionBlurReady) {
            regionBlurRadius = clamped;
            regionX = x0;
            regionY = y0;
            regionW = rw;
            regionH = rh;
        } else {
            regionBlurRadius = 0.0f;
            regionW = 0;
            regionH = 0;
        }
    }

    /**
     * Rounds down, then limits the result to 0..max, so -3.2 becomes 0 and 130.5 with max 100
     * becomes 100. It is used for the region's left and top edges.
     */
    private static int floorClamp(float value, int max) {
        int v = (int) Math.floor(value);
        if (v < 0) return 0;
        return v > max ? max : v;
    }

    /**
     * Rounds up, then limits the result to 0..max. Paired with floorClamp, it lets partial pixels
     * at the right and bottom edges count as part of the region.
     */
    private static int ceilClamp(float value, int max) {
        int v = (int) Math.ceil(value);
        if (v < 0) return 0;
        return v > max ? max : v;
    }

    /**
     * Transforms all four corners, because under rotation or mirroring any corner can end up at an
     * extreme. The result is the axis-aligned box around them in screen space.
     */
    private static BoundingBox boundsOf(float[] transform, float x, float y, float w, float h) {
        float x1 = x + w;
        float y1 = y + h;

        float t0x = transformX(transform, x, y);
        float t0y = transformY(transform, x, y);
        float t1x = transformX(transform, x1, y);
        float t1y = transformY(transform, x1, y);
        float t2x = transformX(transform, x1, y1);
        float t2y = transformY(transform, x1, y1);
        float t3x = transformX(transform, x, y1);
        float t3y = transformY(transform, x, y1);

        float minX = Math.min(Math.min(t0x, t1x), Math.min(t2x, t3x));
        float maxX = Math.max(Math.max(t0x, t1x), Math.max(t2x, t3x));
        float minY = Math.min(Math.min(t0y, t1y), Math.min(t2y, t3y));
        float maxY = Math.max(Math.max(t0y, t1y), Math.max(t2y, t3y));
        return new BoundingBox(minX, minY, maxX, maxY);
    }

    /**
     * Reads the array as affine rows with x' = m[0]x + m[1]y + m[2]. A null array or one shorter
     * than 6 leaves x unchanged. Example: m = {2,0,5, 0,2,7} maps (3,4) to x' = 11.
     */
    private static float transformX(float[] m, float x, float y) {
        if (m == null || m.length < 6) return x;
        return m[0] * x + m[1] * y + m[2];
    }

    /**
     * Second row of the same layout, y' = m[3]x + m[4]y + m[5]. With the example matrix above,
     * (3,4) maps to y' = 15.
     */
    private static float transformY(float[] m, float x, float y) {
        if (m == null || m.length < 6) return y;
        return m[3] * x + m[4] * y + m[5];
    }

    /**
     * Resets the stack before replacing its top, so transforms pushed earlier in the frame are
     * discarded rather than kept beneath the new matrix.
     */
    public void setMatrix(float[] matrix) {
        requireFrame();

        buffer.reset();
        buffer.replaceTop(matrix);
    }

    public void rotate(float degrees) {
        requireFrame();

        buffer.rotate(degrees);
    }

    /**
     * popMatrix, popTranslation and popScale each make the same buffer.pop() call. Which one a
     * caller uses makes no difference; pops undo transforms in stack order.
     */
    public void popMatrix() {
        requireFrame();

        buffer.pop();
    }

    public void translate(float tx, float ty) {
        requireFrame();

        buffer.translate(tx, ty);
    }

    public void popTranslation() {
        requireFrame();

        buffer.pop();
    }

    /**
     * Uniform scale that pivots on the origin (0,0).
     */
    public void scale(float scale) {
        scale(scale, scale);
    }

    public void scale(float sx, float sy) {
        requireFrame();

        buffer.scaleAt(sx, sy, 0.0f, 0.0f);
    }

    public void scaleAroundCenter(float scale) {
        scaleAroundCenter(scale, scale);
    }

    /**
     * Pivots on the viewport centre, for example (960, 540) in a 1920×1080 frame.
     */
    public void scaleAroundCenter(float sx, float sy) {
        requireFrame();

        if (viewportWidth <= 0 || viewportHeight <= 0) {
            throw new IllegalStateException(linkedString(7, ""));
        }
        float cx = viewportWidth * 0.5f;
        float cy = viewportHeight * 0.5f;
        buffer.scaleAt(sx, sy, cx, cy);
    }

    public void scaleAround(float scale, float cx, float cy) {
        scaleAround(scale, scale, cx, cy);
    }

    /**
     * Scales about a pivot point cx, cy given by the caller.
     */
    public void scaleAround(float sx, float sy, float cx, float cy) {
        requireFrame();

        buffer.scaleAt(sx, sy, cx, cy);
    }

    public void popScale() {
        requireFrame();

        buffer.pop();
    }

    /**
     * Opacities multiply, so pushing 0.5 twice gives 0.25. Values outside 0..1 are clamped first,
     * so pushing 2.0 leaves the current opacity unchanged.
     */
    public void pushOpacity(float opacity) {
        requireFrame();

        float current = currentOpacity();
        float next = clamp01(opacity);
        opacityStack.push(current * next);
    }

    public void popOpacity() {
        requireFrame();

        // The base entry is never popped, so unmatched pops leave the last remaining level in
        // place instead of emptying the stack.
        if (opacityStack.size() <= 1) return;
        opacityStack.pop();
    }

    /**
     * A null renderer is ignored and never clears an existing entry. A second renderer for the
     * same key replaces the first.
     */
    public void putFontRenderer(String key, MsdfTextRenderer renderer) {
        if (renderer == null) return;
        fontRenderers.put(key, renderer);
    }

    /**
     * Registers the renderer under font.key, the same key that drawText, drawAlignedText and
     * measureText look up. A null font throws NullPointerException on the field access.
     */
    public void putFontRenderer(FontAtlas font, MsdfTextRenderer renderer) {
        if (renderer == null) return;
        fontRenderers.put(font.key, renderer);
    }

    /**
     * Returns the live stack object, so transforms changed through it affect later draws.
     */
    public MatrixStack getBuffer() {
        return buffer;
    }

    /**
     * The renderer scale is half the requested size, so size 18 draws at scale 9. A non-positive
     * size or a font with no registered renderer draws nothing, while a null font throws.
     */
    public void drawText(FontAtlas font, float x, float y, float size, String text, int color) {
        requireFrame();

        if (font == null) {
            throw new IllegalArgumentException(linkedString(8, ""));
        }

        if (size <= 0.0f) return;

        float scale = size / 2;
        MsdfTextRenderer renderer = fontRenderers.get(font.key);
        if (renderer == null) return;

        renderer.drawTextWithMatrix(x, y, scale, text, applyOpacity(color), buffer.top());
    }

    /**
     * align is passed as a string to the renderer's drawTextAligned, together with the same
     * half-size scale and faded colour.
     */
    public void drawAlignedText(FontAtlas font, float x, float y, float size, String text, int color, String align) {
        requireFrame();

        if (font == null) {
            throw new IllegalArgumentException(linkedString(9, ""));
        }

        if (size <= 0.0f) return;

        float scale = size / 2;
        MsdfTextRenderer renderer = fontRenderers.get(font.key);
        if (renderer == null) return;

        renderer.drawTextAligned(x, y, scale, text, applyOpacity(color), align, buffer.top());
    }

    /**
     * Works without an open frame. Null text is measured as an empty string, and zero bounds are
     * returned for a non-positive size or an unregistered font.
     */
    public MsdfTextRenderer.TextBounds measureText(FontAtlas font, String text, float size) {
        if (font == null) {
            throw new IllegalArgumentException(linkedString(10, ""));
        }
        if (size <= 0.0f) {
            return new MsdfTextRenderer.TextBounds(0.0f, 0.0f);
        }

        float scale = size / 2;
        MsdfTextRenderer renderer = fontRenderers.get(font.key);
        if (renderer == null) {
            return new MsdfTextRenderer.TextBounds(0.0f, 0.0f);
        }

        return renderer.measure(text == null ? "" : text, scale);
    }

    /**
     * Leaves exactly one entry, 1.0, as the base level that every push multiplies against.
     */
    private void resetOpacityStack() {
        opacityStack.clear();
        opacityStack.push(1.0f);
    }

    /**
     * Returns 1.0 for an empty stack. resetOpacityStack and popOpacity keep at least one entry in
     * it.
     */
    private float currentOpacity() {
        return opacityStack.isEmpty() ? 1.0f : opacityStack.peek();
    }

    /**
     * Opacity of 0.999 or more returns the colour untouched. Otherwise all four channels are
     * multiplied, colour as well as alpha. At 0.5, 0xFF336699 becomes 0x801A334D, since 255→128,
     * 51→26, 102→51 and 153→77 with Math.round.
     */
    private int applyOpacity(int argb) {
        float opacity = currentOpacity();
        if (opacity >= 0.999f) return argb;

        int a = scaleChannel((argb >>> 24) & 0xFF, opacity);
        int r = scaleChannel((argb >>> 16) & 0xFF, opacity);
        int g = scaleChannel((argb >>> 8) & 0xFF, opacity);
        int b = scaleChannel(argb & 0xFF, opacity);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Clamps the product to 0..255 and rounds halves up, so 127.5 becomes 128.
     */
    private static int scaleChannel(int channel, float opacity) {
        float scaled = channel * opacity;
        if (scaled <= 0.0f) return 0;
        if (scaled >= 255.0f) return 255;
        return Math.round(scaled);
    }

    private static float clamp01(float value) {
        if (value < 0.0f) return 0.0f;
        return value > 1.0f ? 1.0f : value;
    }

    /**
     * For RoundedRect, these four values land in top-left, top-right, bottom-right, bottom-left
     * order.
     */
    private static float[] makeRadii(float r0, float r1, float r2, float r3) {
        return new float[]{r0, r1, r2, r3};
    }

    /**
     * Edits the array in place. NaN, infinite and negative radii become 0, and a zero width or
     * height zeroes every radius. Otherwise each radius is capped at half the shorter side, with
     * negative sizes measured by their absolute value.
     */
    private static void clampRadii(float w, float h, float[] radii) {
        // An array with fewer than four entries is rejected with the message from cell 11.
        if (radii == null || radii.length < 4) {
            throw new IllegalArgumentException(linkedString(11, ""));
        }

        for (int i = 0; i < 4; i++) {
            float value = radii[i];
            if (!Float.isFinite(value)) value = 0.0f;
            radii[i] = Math.max(0.0f, value);
        }

        w = Math.abs(w);
        h = Math.abs(h);
        if (w <= 0.0f || h <= 0.0f) {
            Arrays.fill(radii, 0.0f);
            return;
        }

        float limit = Math.min(w, h) * 0.5f;
        for (int i = 0; i < 4; i++) {
            radii[i] = Math.min(radii[i], limit);
        }
    }

    // Resolves the string call site kept in the given cell once, then runs the text through it.
    private static String linkedString(int cell, String encoded) {
        // CallSiteLinker.keep only stores into an empty cell, so each cell is filled at most once
        // across threads. A failed link is stored too, and later calls rethrow the same error.
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                // Builds the call site by invoking the BootstrapHost method from bootstrapHandle.
                // It passes this class's lookup, a method name, the String→String type and the
                // decoder handle as the extra argument.
                linked = CallSiteLinker.keep(cell,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        // invokeExact needs the static call type to be exactly String(String), which the String
        // cast and the single String argument provide. Any throwable, checked or not, is rethrown
        // unchanged through pass.
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up a static method on BootstrapHost once and caches it in cell 1. The method has the
     * bootstrap shape (Lookup, String, MethodType, MethodHandle) returning CallSite. A lookup
     * failure is stored as a LinkageError and rethrown by get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter list that site later fills as lookup, name, call type and decoder handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds this class's private static String→String target by name and caches the handle in cell
     * 2. The lookup is created inside this class, so it can reach private members.
     */
    private static MethodHandle decoderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup().findStatic(RenderHelper.class,
                                "\u3048\u3050\u304a\u3066\u3086\u304c\u3042\u304b\u3080", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking. cells is static, with
     * one slot for each index used here, 0 through 12, shared by all threads.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot. When two threads race, the first stored
         * result wins and both callers get that same object back.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a link failure is reported again each time
         * instead of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with the given arguments and checks that it returned a CallSite whose
         * target type equals values[2], the requested MethodType. Errors propagate unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... values) {
            try {
                Object result = bootstrap.invokeWithArguments(values);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It runs the
         * bootstrap, then passes the result through an identity handle of the class in values[2],
         * which converts it to that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... values) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(values);
                return MethodHandles.identity((Class<?>) values[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions to matching LinkageErrors. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError and anything else becomes
         * IncompatibleClassChangeError, keeping the cause. A cause that is already a LinkageError
         * is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Throws its argument as its own type while the compiler treats T as unchecked, so checked
         * exceptions escape without wrapping. The RuntimeException return type lets callers write
         * throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Equality and zero tests with a fixed tolerance of 0.0001, used by the matrix checks below.
     */
    private static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 0.0001f;
    }

    private static boolean nearZero(float value) {
        return Math.abs(value) <= 0.0001f;
    }

    /**
     * Reads a 3×3 row-major matrix. A null array or one shorter than 9 counts as identity, which
     * sends fromRect down its untransformed path.
     */
    private static boolean isIdentityMatrix(float[] m) {
        if (m == null || m.length < 9) return true;
        return nearlyEqual(m[0], 1f) && nearZero(m[1]) && nearZero(m[2])
                && nearZero(m[3]) && nearlyEqual(m[4], 1f) && nearZero(m[5])
                && nearZero(m[6]) && nearZero(m[7]) && nearlyEqual(m[8], 1f);
    }

    /**
     * True when the rotation and shear terms m[1] and m[3] are zero, m[6] and m[7] are zero and
     * m[8] is one. Scale and translation are allowed.
     */
    private static boolean isAxisAligned(float[] m) {
        if (m == null || m.length < 9) return true;
        return nearZero(m[1]) && nearZero(m[3]) && nearZero(m[6]) && nearZero(m[7]) && nearlyEqual(m[8], 1f);
    }

    /**
     * Same affine formula as transformX, but applied only to arrays of at least 9 entries.
     */
    private static float transformPointX(float[] m, float x, float y) {
        if (m == null || m.length < 9) return x;
        return m[0] * x + m[1] * y + m[2];
    }

    private static float transformPointY(float[] m, float x, float y) {
        if (m == null || m.length < 9) return y;
        return m[3] * x + m[4] * y + m[5];
    }

    /**
     * Takes the smaller absolute axis scale, so m[0]=2 and m[4]=-3 give 2. A scale at or below
     * 0.0001 returns 0.
     */
    private static float matrixScale(float[] m) {
        if (m == null || m.length < 9) return 1f;
        float sx = Math.abs(m[0]);
        float sy = Math.abs(m[4]);
        float min = Math.min(sx, sy);
        return min <= 0.0001f ? 0f : min;
    }

    /**
     * Clip rectangle in whole screen pixels with per-corner radii. A zero width or height stands
     * for an empty clip.
     */
    @Environment(EnvType.CLIENT)
    private record RoundedRect(int x, int y, int w, int h,
                               float roundTopLeft, float roundTopRight,
                               float roundBottomRight, float roundBottomLeft) {

        /**
         * Overload without a matrix, so the rectangle is only normalised and rounded outward.
         */
        private static RoundedRect fromRect(float x, float y, float w, float h,
                                            float r0, float r1, float r2, float r3) {
            return fromRect(x, y, w, h, r0, r1, r2, r3, null);
        }

        private static RoundedRect fromRect(float x, float y, float w, float h,
                                            float r0, float r1, float r2, float r3,
                                            float[] matrix) {
            // Any non-finite coordinate yields an empty clip at the origin.
            if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(w) || !Float.isFinite(h)) {
                return new RoundedRect(0, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f);
            }

            // Radii are clamped against the untransformed size first. The transformed branch
            // rescales and clamps them again.
            boolean transformed = matrix != null && matrix.length >= 9 && !isIdentityMatrix(matrix);
            float[] radii = makeRadii(r0, r1, r2, r3);
            clampRadii(Math.abs(w), Math.abs(h), radii);

            // Negative widths or heights are normalised by taking the min and max of both edges,
            // then the box is rounded outward to whole pixels. For example, x 10.5 with w 20.2
            // spans 10.5..30.7 and becomes x 10, w 21.
            if (!transformed) {
                float minX = Math.min(x, x + w);
                float minY = Math.min(y, y + h);
                float maxX = Math.max(x, x + w);
                float maxY = Math.max(y, y + h);
                minX = (float) Math.floor(minX);
                minY = (float) Math.floor(minY);
                maxX = (float) Math.ceil(maxX);
                maxY = (float) Math.ceil(maxY);
                int rx = (int) minX;
                int ry = (int) minY;
                int rw = Math.max(0, (int) (maxX - minX));
                int rh = Math.max(0, (int) (maxY - minY));
                if (rw <= 0 || rh <= 0) {
                    return new RoundedRect(rx, ry, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f);
                }
                return new RoundedRect(rx, ry, rw, rh,
                        radii[0], radii[1], radii[2], radii[3]);
            } else {
                // Transforms all four corners and takes their bounding box. It returns an empty
                // clip if any transformed corner is not finite.
                float x1 = x + w;
                float y1 = y + h;
                float[] cx = new float[]{x, x1, x, x1};
                float[] cy = new float[]{y, y, y1, y1};
                float minX = Float.POSITIVE_INFINITY;
                float minY = Float.POSITIVE_INFINITY;
                float maxX = Float.NEGATIVE_INFINITY;
                float maxY = Float.NEGATIVE_INFINITY;
                for (int i = 0; i < 4; i++) {
                    float tx = transformPointX(matrix, cx[i], cy[i]);
                    float ty = transformPointY(matrix, cx[i], cy[i]);
                    if (!Float.isFinite(tx) || !Float.isFinite(ty)) {
                        return new RoundedRect(0, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f);
                    }
                    minX = Math.min(minX, tx);
                    minY = Math.min(minY, ty);
                    maxX = Math.max(maxX, tx);
                    maxY = Math.max(maxY, ty);
                }

                minX = (float) Math.floor(Math.min(minX, maxX));
                minY = (float) Math.floor(Math.min(minY, maxY));
                maxX = (float) Math.ceil(Math.max(minX, maxX));
                maxY = (float) Math.ceil(Math.max(minY, maxY));

                int rx = (int) minX;
                int ry = (int) minY;
                int rw = Math.max(0, (int) (maxX - minX));
                int rh = Math.max(0, (int) (maxY - minY));
                if (rw <= 0 || rh <= 0) {
                    return new RoundedRect(rx, ry, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f);
                }

                // Rounded corners survive only pure scale and translation. Radii are multiplied by
                // matrixScale, so radius 4 under a 2× scale becomes 8, while any rotation or shear
                // leaves square corners.
                if (isAxisAligned(matrix)) {
                    float scale = matrixScale(matrix);
                    if (scale <= 0.0f) {
                        Arrays.fill(radii, 0.0f);
                    } else {
                        for (int i = 0; i < radii.length; i++) {
                            radii[i] *= scale;
                        }
                    }
                } else {
                    Arrays.fill(radii, 0.0f);
                }
                // The rescaled radii are clamped again to half the shorter side of the pixel box.
                clampRadii(Math.abs(maxX - minX), Math.abs(maxY - minY), radii);

                return new RoundedRect(rx, ry, rw, rh,
                        radii[0], radii[1], radii[2], radii[3]);
            }
        }

        /**
         * Returns the overlap of two clips; an empty overlap keeps its corner position with zero
         * size. Radii come from whichever input exactly equals the overlap, b first, otherwise
         * corners are square. A parent (0,0,100,100) r10 with child (10,10,20,20) r4 keeps 4, but
         * child (90,90,20,20) yields (90,90,10,10) with square corners.
         */
        private static RoundedRect intersect(RoundedRect a, RoundedRect b) {
            if (a == null) return b;
            if (b == null) return a;
            int x0 = Math.max(a.x, b.x);
            int y0 = Math.max(a.y, b.y);
            int x1 = Math.min(a.x + a.w, b.x + b.w);
            int y1 = Math.min(a.y + a.h, b.y + b.h);
            int nw = Math.max(0, x1 - x0);
            int nh = Math.max(0, y1 - y0);
            if (nw <= 0 || nh <= 0) {
                return new RoundedRect(x0, y0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f);
            }
            if (matchesRect(x0, y0, nw, nh, b)) {
                return new RoundedRect(x0, y0, nw, nh,
                        b.roundTopLeft, b.roundTopRight, b.roundBottomRight, b.roundBottomLeft);
            }
            if (matchesRect(x0, y0, nw, nh, a)) {
                return new RoundedRect(x0, y0, nw, nh,
                        a.roundTopLeft, a.roundTopRight, a.roundBottomRight, a.roundBottomLeft);
            }
            return new RoundedRect(x0, y0, nw, nh, 0.0f, 0.0f, 0.0f, 0.0f);
        }

        private static boolean matchesRect(int x, int y, int w, int h, RoundedRect rect) {
            return rect != null && rect.x == x && rect.y == y && rect.w == w && rect.h == h;
        }
    }

    /**
     * Float screen-space extents returned by boundsOf, before they are rounded to pixels.
     */
    @Environment(EnvType.CLIENT)
    private record BoundingBox(float minX, float minY, float maxX, float maxY) {
    }

    /**
     * Float convenience form that widens its arguments to double and defers to
     * translateToCameraPos.
     */
    public static void translateToCamera(class_4587 matrixStack, float x, float y, float z) {
        translateToCameraPos(matrixStack, (double) x, (double) y, (double) z);
    }

    /**
     * Translates the matrix stack by the world position minus the position from
     * client.method_1561().field_4686.method_71156(), making the coordinates camera-relative.
     */
    public static void translateToCameraPos(class_4587 matrixStack, double x, double y, double z) {
        class_243 camPos = client.method_1561().field_4686.method_71156();
        matrixStack.method_22904(x - camPos.field_1352, y - camPos.field_1351, z - camPos.field_1350);
    }

    /**
     * Projects a world point to screen coordinates. The offset is rotated by the inverted camera
     * rotation, optionally adjusted, and scaled by depth and tan(fov/2). It returns (0,0) when
     * there is no camera and null when the rotated z is zero or positive.
     */
    public static Vector2d worldToScreen(double worldX, double worldY, double worldZ) {
        class_4184 camera = client.method_1561().field_4686;
        if (camera == null) return new Vector2d(0.0, 0.0);

        class_243 camPos = camera.method_71156();
        // JOML's conjugate() changes the quaternion in place and returns it, so cameraRotation and
        // cameraRotationInverse are the same inverted object. The copy made by new Quaternionf
        // leaves the camera's own rotation untouched.
        Quaternionf cameraRotation = new Quaternionf(camera.method_23767());
        Quaternionf cameraRotationInverse = cameraRotation.conjugate();

        // The offset is the camera position minus the world point. The signs in the projection
        // below are written for this direction.
        Vector3f worldPos = new Vector3f(
                (float) (camPos.field_1352 - worldX),
                (float) (camPos.field_1351 - worldY),
                (float) (camPos.field_1350 - worldZ)
        );
        worldPos.rotate(cameraRotationInverse);

        float tickDelta = client.method_61966().method_60636();
        // Applies the adjustment only when the option read through method_42448 is set and the
        // entity from method_1560 is a class_1657.
        if (client.field_1690.method_42448().method_41753() &&
                client.method_1560() instanceof class_1657) {

            // horizDist is 0 for every tickDelta, so vertDist is 0 as well. The roll angle below
            // is therefore 0 degrees, and the pitch angle is |cos(-0.2)·bobAmount|·5, about
            // 4.90·|bobAmount| degrees.
            float horizDist = 0.0F + 0.0F * tickDelta;
            float vertDist = -horizDist;
            float bobAmount = camera.method_19330();

            float pitchSway = Math.abs(
                    (float) Math.cos(vertDist * (float) Math.PI - 0.2f) * bobAmount
            ) * 5.0f;
            Quaternionf pitchRotation = new Quaternionf().rotateAxis(
                    (float) Math.toRadians(pitchSway),
                    new Vector3f(1.0f, 0.0f, 0.0f)
            );
            Quaternionf pitchConjugate = pitchRotation.conjugate();
            worldPos.rotate(pitchConjugate);

            float rollSway = (float) Math.sin(vertDist * (float) Math.PI) * bobAmount * 3.0F;
            Quaternionf rollRotation = new Quaternionf().rotateAxis(
                    (float) Math.toRadians(rollSway),
                    new Vector3f(0.0f, 0.0f, 1.0f)
            );
            Quaternionf rollConjugate = rollRotation.conjugate();
            worldPos.rotate(rollConjugate);

            // With vertDist 0, the offset is (0, -|bobAmount|, 0) before the next line flips y. So
            // |bobAmount| is added to the y of the rotated point.
            Vector3f offset = new Vector3f(
                    (float) Math.sin(vertDist * (float) Math.PI) * bobAmount * 0.5F,
                    -Math.abs((float) Math.cos(vertDist * (float) Math.PI) * bobAmount),
                    0.0F
            );
            offset.y = -offset.y;
            worldPos.add(offset);
        }

        // 70 degrees is used only if neither lookup below replaces it.
        double fov = 70.0D;
        try {
            // Finds a declared method on class_757, named by cell 12 and taking (class_4184,
            // float, boolean), and calls it on client.field_1773. Any exception from the lookup,
            // call or cast falls back to the integer option read via method_41808.
            Method getFov = class_757.class.getDeclaredMethod(linkedString(12, ""), class_4184.class, float.class, boolean.class);
            getFov.setAccessible(true);
            fov = (double) getFov.invoke(client.field_1773, camera, tickDelta, true);
        } catch (Exception ex) {
            fov = (double) client.field_1690.method_41808().method_41753().intValue();
        }

        // Pixels per unit at this depth: half of method_4502 divided by z·tan(fov/2). For a height
        // of 1080, fov 70 and z = -10, tan(35°) ≈ 0.700, so scale ≈ 540 / -7.0 ≈ -77.1.
        float scale = client.method_22683().method_4502() / 2.0f /
                (worldPos.z() * (float) Math.tan(Math.toRadians(fov / 2.0)));
        // x is negated and offset by half of method_4486, and y is subtracted from half of
        // method_4502. In the example above, a point at x = 1, y = 2 lands at about (width/2 +
        // 77.1, 540 + 154.2).
        return worldPos.z() < 0.0f
                ? new Vector2d(
                -worldPos.x() * scale + client.method_22683().method_4486() / 2,
                client.method_22683().method_4502() / 2 - worldPos.y() * scale
        )
                : null;
    }
    /**
     * Static helpers for packed ARGB ints and AWT Colors: they split channels, replace alpha,
     * blend and cycle colours by the clock. lerpColor is the only instance method.
     */
    @Environment(EnvType.CLIENT)
    public static class ColorUtil {

        /**
         * Each float accessor extracts one byte and divides by 255, so 0x80 in the red byte gives
         * about 0.502.
         */
        public static float redFloat(int rgb) {
            return (rgb >> 16 & 0xFF) / 255f;
        }

        public static float greenFloat(int rgb) {
            return (rgb >> 8 & 0xFF) / 255f;
        }

        public static float blueFloat(int rgb) {
            return (rgb & 0xFF) / 255f;
        }

        /**
         * Uses a signed shift, but the 0xFF mask drops the sign bits, so 0xFF000000 still gives
         * 1.0.
         */
        public static float alphaFloat(int argb) {
            return (argb >> 24 & 0xFF) / 255f;
        }

        /**
         * AWT Color rejects an alpha outside 0..255 with IllegalArgumentException.
         */
        public static Color withAlpha(Color color, int alpha) {
            return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
        }

        /**
         * Builds the same Color as withAlpha.
         */
        public static Color withAlphaComponent(Color color, int alpha) {
            return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
        }

        /**
         * Alpha is shifted in without masking, so it must be 0..255. For example, 0x00FF00 with
         * alpha 128 gives 0x8000FF00.
         */
        public static int setAlpha(int rgb, int alpha) {
            return (rgb & 0x00FFFFFF) | (alpha << 24);
        }

        /**
         * Reads alpha from the top byte, so an int with no alpha byte, such as 0xFF0000, becomes
         * fully transparent red.
         */
        public static Color toColor(int rgb) {
            return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, (rgb >> 24) & 0xFF);
        }

        /**
         * The weight handed to NumberLerp.lerp is 1 - t clamped to 0..1, not t itself. Each
         * channel result is truncated by intValue.
         */
        public Color lerpColor(Color a, Color b, double t) {
            double p = (float) MathUtils.clampDoubleValue(1.0 - t, 0.0, 1.0);
            int r = NumberLerp.lerp(a.getRed(), b.getRed(), p).intValue();
            int g = NumberLerp.lerp(a.getGreen(), b.getGreen(), p).intValue();
            int bl = NumberLerp.lerp(a.getBlue(), b.getBlue(), p).intValue();
            int al = NumberLerp.lerp(a.getAlpha(), b.getAlpha(), p).intValue();
            return new Color(r, g, bl, al);
        }

        public static Color pulseColor(Color a, Color b, double seconds) {
            // Three sine periods per four-second cycle.
            float v = (float) Math.sin(18.84955592153876 * (seconds / 4.0 % 1.0));
            // Maps the sine's -1..1 range to 0..1, so v = 0 gives an even mix of a and b.
            float t = MathUtils.clamp(v / 2.0f + 0.5f, 0.0f, 1.0f);
            // Blends in 0..1 floats and builds the Color from floats, so each channel stays a
            // fraction of full intensity.
            float r = MathUtils.lerpFloat((float) a.getRed() / 255.0f, (float) b.getRed() / 255.0f, t);
            float g = MathUtils.lerpFloat((float) a.getGreen() / 255.0f, (float) b.getGreen() / 255.0f, t);
            float bl = MathUtils.lerpFloat((float) a.getBlue() / 255.0f, (float) b.getBlue() / 255.0f, t);
            float al = MathUtils.lerpFloat((float) a.getAlpha() / 255.0f, (float) b.getAlpha() / 255.0f, t);
            return new Color(r, g, bl, al);
        }

        /**
         * Turns the clock into a triangle wave. time runs 0..359 degrees and t = 2·min(time,
         * 360-time)/360, so times 0, 90, 180 and 270 give t 0, 0.5, 1 and 0.5. A delay of 0 uses
         * offset alone and avoids dividing by zero.
         */
        public static Color cycleColor(int delay, int offset, Color a, Color b, boolean hsb) {
            int time;
            if (delay == 0) {
                time = offset % 360;
            } else {
                time = (int) ((System.currentTimeMillis() / (long) delay + (long) offset) % 360L);
            }
            int p = (time >= 180 ? 360 - time : time) * 2;
            float t = (float) p / 360.0f;
            return hsb ? lerpHsb(a, b, t) : lerpRgb(a, b, t);
        }

        /**
         * Interpolates hue, saturation and brightness linearly, so hue goes the direct way round:
         * red (0) to magenta (about 0.83) passes through green and blue. Alpha is blended
         * separately and truncated, since RGBtoHSB drops it.
         */
        public static Color lerpHsb(Color a, Color b, float t) {
            float clamp = Math.min(1.0f, Math.max(0.0f, t));
            float[] hsvA = Color.RGBtoHSB(a.getRed(), a.getGreen(), a.getBlue(), null);
            float[] hsvB = Color.RGBtoHSB(b.getRed(), b.getGreen(), b.getBlue(), null);
            Color base = Color.getHSBColor(
                    MathUtils.lerpFloat(hsvA[0], hsvB[0], clamp),
                    MathUtils.lerpFloat(hsvA[1], hsvB[1], clamp),
                    MathUtils.lerpFloat(hsvA[2], hsvB[2], clamp)
            );
            int alpha = (int) MathUtils.lerpFloat(a.getAlpha(), b.getAlpha(), clamp);
            return new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);
        }

        /**
         * t is passed to lerpFloat unclamped, and each result is truncated to int before Color
         * checks its range.
         */
        public static Color lerpRgb(Color a, Color b, float t) {
            int r = (int) MathUtils.lerpFloat(a.getRed(), b.getRed(), t);
            int g = (int) MathUtils.lerpFloat(a.getGreen(), b.getGreen(), t);
            int bl = (int) MathUtils.lerpFloat(a.getBlue(), b.getBlue(), t);
            int al = (int) MathUtils.lerpFloat(a.getAlpha(), b.getAlpha(), t);
            return new Color(r, g, bl, al);
        }

        /**
         * A sawtooth, unlike cycleColor: t = ((now/speed + offset) % 360)/360 climbs toward 1 and
         * then wraps. With speed 10 at 123450 ms, 12345 % 360 = 105, so t ≈ 0.292. speed must be
         * non-zero, and new Color(r, g, bl) always gives alpha 255.
         */
        public static int cycle(int first, int second, int speed, int offset) {
            Color a = new Color(first);
            Color b = new Color(second);
            double t = (double) ((System.currentTimeMillis() / (long) speed + (long) offset) % 360L) / 360.0;
            int r = (int) ((float) a.getRed() * (1.0f - (float) t) + (float) b.getRed() * (float) t);
            int g = (int) ((float) a.getGreen() * (1.0f - (float) t) + (float) b.getGreen() * (float) t);
            int bl = (int) ((float) a.getBlue() * (1.0f - (float) t) + (float) b.getBlue() * (float) t);
            return new Color(r, g, bl).getRGB();
        }

        /**
         * The palette colour is passed as both ends, so the result is that colour made opaque, up
         * to float truncation of the channels.
         */
        public static int cycleBg(int speed, int offset) {
            int c = bgColor().getRGB();
            return cycle(c, c, speed, offset);
        }

        public static int cycleBg2(int speed, int offset) {
            int c = bg2Color().getRGB();
            return cycle(c, c, speed, offset);
        }

        public static int cycleOutline(int speed, int offset) {
            int c = outlineColor().getRGB();
            return cycle(c, c, speed, offset);
        }

        public static int cycleMain(int speed, int offset) {
            int c = mainColor().getRGB();
            return cycle(c, c, speed, offset);
        }

        public static int cycleText(int speed, int offset) {
            int c = textColor().getRGB();
            return cycle(c, c, speed, offset);
        }

        public static int cycleText2(int speed, int offset) {
            int c = text2Color().getRGB();
            return cycle(c, c, speed, offset);
        }

        /**
         * alpha is on a 0..255 scale: the new alpha is old alpha × alpha / 255. An opaque colour
         * with alpha 128 keeps 128, while one whose alpha byte is 0x80 gets 64.
         */
        public static int scaleAlpha(int rgb, float alpha) {
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            int a = (int) (((rgb >> 24) & 0xFF) * alpha / 255.0f);
            return argbPacked(r, g, b, a);
        }

        /**
         * Clamps t to 0..1 before blending each channel through NumberLerp.lerp.
         */
        public static int lerpArgb(int from, int to, double t) {
            double p = (float) MathUtils.clampDoubleValue(t, 0.0, 1.0);
            int r = NumberLerp.lerp((from >> 16) & 0xFF, (to >> 16) & 0xFF, p).intValue();
            int g = NumberLerp.lerp((from >> 8) & 0xFF, (to >> 8) & 0xFF, p).intValue();
            int b = NumberLerp.lerp(from & 0xFF, to & 0xFF, p).intValue();
            int a = NumberLerp.lerp((from >> 24) & 0xFF, (to >> 24) & 0xFF, p).intValue();
            return argb(r, g, b, a);
        }

        /**
         * Four fully saturated hues spaced 90 degrees apart on the same clock. A speed of 0 is
         * replaced by 1 to avoid dividing by zero.
         */
        public static int[] selfCycleQuad(int speed) {
            int[] out = new int[4];
            int s = speed == 0 ? 1 : speed;
            int a = hsbCycle(s, 1, 1.0f, 1.0f, 1.0f);
            int b = hsbCycle(s, 90, 1.0f, 1.0f, 1.0f);
            int c = hsbCycle(s, 180, 1.0f, 1.0f, 1.0f);
            int d = hsbCycle(s, 270, 1.0f, 1.0f, 1.0f);
            out[0] = a;
            out[1] = b;
            out[2] = c;
            out[3] = d;
            return out;
        }

        /**
         * The hue is the clock value (now / delay + offset) % 360 divided by 360. Alpha is scaled
         * to 0..255 and clamped, so alpha 1.2 still gives 255.
         */
        public static int hsbCycle(int delay, int offset, float saturation, float brightness, float alpha) {
            int time = (int) ((System.currentTimeMillis() / (long) delay + (long) offset) % 360L);
            int rgb = Color.HSBtoRGB((float) time / 360.0f, saturation, brightness);
            int r = redBits(rgb);
            int g = greenBits(rgb);
            int b = blueBits(rgb);
            int a = Math.max(0, Math.min(255, (int) (alpha * 255.0f)));
            return argb(r, g, b, a);
        }

        /**
         * center runs 180..360 on a triangle wave, picking stops from the middle of the list to
         * its end. t is the fraction past the picked stop, and next wraps to the first stop. With
         * three stops and time 90, center = 270 and 270/360·3 = 2.25, so pick 2, next 0 and t
         * 0.25. stops must be non-empty.
         */
        public static int cycleGradient(int delay, int offset, int... stops) {
            int time = (int) ((System.currentTimeMillis() / (long) delay + (long) offset) % 360L);
            int index = time > 180 ? 360 - time : time;
            int center = index + 180;
            int pick = (int) ((float) center / 360.0f * (float) stops.length);
            // center 360 makes pick equal to the length, so it is pulled back to the last stop,
            // with t = 1.
            if (pick == stops.length) {
                pick -= 1;
            }
            int next = pick == stops.length - 1 ? 0 : pick + 1;
            float t = (float) center / 360.0f * (float) stops.length - (float) pick;
            return lerpColorInt(stops[pick], stops[next], t);
        }

        /**
         * Works in 0..1 floats per channel and truncates on the way back, so halfway between 0 and
         * 255 gives 127.
         */
        public static int lerpColorInt(int c1, int c2, double t) {
            float[] a = argbToFloats(c1);
            float[] b = argbToFloats(c2);
            return packArgb(
                    (int) ((a[0] + (b[0] - a[0]) * t) * 255.0),
                    (int) ((a[1] + (b[1] - a[1]) * t) * 255.0),
                    (int) ((a[2] + (b[2] - a[2]) * t) * 255.0),
                    (int) ((a[3] + (b[3] - a[3]) * t) * 255.0)
            );
        }

        /**
         * Returns red, green, blue, alpha in that order, the order lerpColorInt and packArgb
         * expect.
         */
        public static float[] argbToFloats(int c) {
            return new float[]{
                    (float) redBits(c) / 255.0f,
                    (float) greenBits(c) / 255.0f,
                    (float) blueBits(c) / 255.0f,
                    (float) alphaBits(c) / 255.0f
            };
        }

        public static float[] colorToFloats(Color color) {
            return new float[]{
                    color.getRed() / 255.0f,
                    color.getGreen() / 255.0f,
                    color.getBlue() / 255.0f,
                    color.getAlpha() / 255.0f
            };
        }

        /**
         * Same computation as cycleMain.
         */
        public static int cycleMainSelf(int speed, int offset) {
            int base = mainColor().getRGB();
            return cycle(base, base, speed, offset);
        }

        public static int rgb(int r, int g, int b) {
            return argb(r, g, b, 255);
        }

        /**
         * redOf through alphaOf, redBits through alphaBits, and redPart through alphaPart all do
         * the same byte extraction.
         */
        public static int redOf(int rgb) {
            return (rgb >> 16) & 0xFF;
        }

        public static int greenOf(int rgb) {
            return (rgb >> 8) & 0xFF;
        }

        public static int blueOf(int rgb) {
            return rgb & 0xFF;
        }

        public static int alphaOf(int rgb) {
            return (rgb >> 24) & 0xFF;
        }

        public static int redBits(int argb) {
            return (argb >> 16) & 0xFF;
        }

        public static int greenBits(int argb) {
            return (argb >> 8) & 0xFF;
        }

        public static int blueBits(int argb) {
            return argb & 0xFF;
        }

        public static int alphaBits(int argb) {
            return (argb >> 24) & 0xFF;
        }

        /**
         * alpha is truncated toward zero and shifted in unmasked, so it must be 0..255. For
         * example, 127.9 becomes 127.
         */
        public static int setAlphaValue(int rgb, float alpha) {
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            int a = (int) alpha;
            return argb(r, g, b, a);
        }

        /**
         * Multiplies red, green and blue but keeps alpha, truncating the results. Color rejects
         * any channel pushed above 255, so scale must keep every channel within range.
         */
        public static int scaleColorRgb(int rgb, float scale) {
            float r = (float) redBits(rgb) * scale;
            float g = (float) greenBits(rgb) * scale;
            float b = (float) blueBits(rgb) * scale;
            int a = alphaBits(rgb);
            return colorFromFloats(r, g, b, a);
        }

        /**
         * Truncates each float to int before building the Color, so the values are on a 0..255
         * scale, not 0..1.
         */
        public static int colorFromFloats(float r, float g, float b, float a) {
            return new Color((int) r, (int) g, (int) b, (int) a).getRGB();
        }

        /**
         * Components are not masked, so each must already be 0..255; packArgb and argbPacked below
         * do the same packing.
         */
        public static int argb(int r, int g, int b, int a) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        /**
         * Same red, green, blue, alpha order as rgbaFloats and argbToFloats.
         */
        public static float[] channelFloats(int c) {
            return new float[]{
                    (float) ((c >> 16) & 0xFF) / 255.0f,
                    (float) ((c >> 8) & 0xFF) / 255.0f,
                    (float) (c & 0xFF) / 255.0f,
                    (float) ((c >> 24) & 0xFF) / 255.0f
            };
        }

        public static int withAlphaValue(int rgb, int alpha) {
            int r = redBits(rgb);
            int g = greenBits(rgb);
            int b = blueBits(rgb);
            return argb(r, g, b, alpha);
        }

        public static float[] rgbaFloats(int c) {
            return new float[]{
                    (float) ((c >> 16) & 0xFF) / 255.0f,
                    (float) ((c >> 8) & 0xFF) / 255.0f,
                    (float) (c & 0xFF) / 255.0f,
                    (float) ((c >> 24) & 0xFF) / 255.0f
            };
        }

        /**
         * Four hueHash values at speed 25 with offsets 1, 90, 180 and 270.
         */
        public static int[] hueHashQuad(int speed) {
            int[] out = new int[4];
            int s = speed == 0 ? 1 : speed;
            out[0] = hueHash(25, 1);
            out[1] = hueHash(25, 90);
            out[2] = hueHash(25, 180);
            out[3] = hueHash(25, 270);
            return out;
        }

        /**
         * For the first half of the cycle the hue is negated, and HSB hues wrap by their
         * fractional part, so 90 degrees (hue -0.25) gives the same colour as 270 degrees.
         * Saturation 0.5 and brightness 1 give pale colours, and AWT Color.hashCode returns the
         * packed ARGB value.
         */
        public static int hueHash(int speed, int offset) {
            int time = (int) ((System.currentTimeMillis() / (long) speed + (long) offset) % 360L);
            double degrees = time % 360.0;
            float hue;
            if (degrees / 360.0 < 0.5) {
                hue = -(float) (degrees / 360.0);
            } else {
                hue = (float) (degrees / 360.0);
            }
            return Color.getHSBColor(hue, 0.5f, 1.0f).hashCode();
        }

        /**
         * Color accessors are already 0..255, so no masking is needed before packing.
         */
        public static int colorToArgb(Color color) {
            return color.getAlpha() << 24 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue();
        }

        public static int alphaPart(int argb) {
            return (argb >> 24) & 0xFF;
        }

        public static int greenPart(int argb) {
            return (argb >> 8) & 0xFF;
        }

        public static int bluePart(int argb) {
            return argb & 0xFF;
        }

        public static int redPart(int argb) {
            return (argb >> 16) & 0xFF;
        }

        public static int packArgb(int r, int g, int b, int a) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        public static int argbPacked(int r, int g, int b, int a) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        /**
         * Uses ConfigHolder.theme when it is set. A null theme, or any Throwable while reading it,
         * falls back to the fallback palette constant.
         */
        private static Palette palette() {
            try {
                if (ConfigHolder.theme != null) {
                    return ConfigHolder.theme;
                }
            } catch (Throwable ignored) {
            }
            return Palette.RUBIDIUM;
        }

        private static Color mainColor() {
            return palette().getMain();
        }

        private static Color bgColor() {
            return palette().getBg();
        }

        private static Color bg2Color() {
            return palette().getBg2();
        }

        private static Color outlineColor() {
            return palette().getOutline();
        }

        private static Color textColor() {
            return palette().getText();
        }

        private static Color text2Color() {
            return palette().getText2();
        }

        /**
         * cycleMain with speed 10 and offset 255.
         */
        public static int defaultCycle() {
            return cycleMain(10, 255);
        }

        /**
         * The main colour, with its alpha scaled by alpha/255, repeated for the four corner
         * colours that the gradient calls take.
         */
        public static int[] mainQuad(int speed, int alpha) {
            int c = mainColor().getRGB();
            int v = scaleAlpha(c, alpha);
            return new int[]{v, v, v, v};
        }
    }

    // Target of the string call sites; found by name through decoderHandle().
    private static String えぐおてゆがあかむ(String encoded) {
        // Decodes with keys[0] and a second key built from StringDecoder.key(). Every linkedString
        // call reaches this method through its call site.
        return StringDecoder.decodeString(encoded, keys[0], 0x4eb5da9f ^ StringDecoder.key() ^ 0xe0c013d9);
    }

    /**
     * Computed once when the class initialises, each entry from StringDecoder.key() combined with
     * two constants. Only the first entry is read in this class.
     */
    private static int[] keys = new int[]{
        ((0x858c6a73 ^ StringDecoder.key()) ^ 0xb12304b0),
        ((0xb3b6cff7 ^ StringDecoder.key()) ^ 0xc5d3dcf0),
        ((0x5654d35c ^ StringDecoder.key()) ^ 0x104c6201),
        ((0x47379673 ^ StringDecoder.key()) ^ 0x95c58ee0)
    };
}
