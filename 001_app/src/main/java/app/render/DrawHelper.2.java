/*
 * Static 2D drawing for overlays: filled, gradient, bordered and textured rectangles and sprites,
 * in screen coordinates with the origin at the top left. Each draw takes one of two paths. When
 * RendererProbe.isSupported() is true, it builds an orthographic pose stack and calls
 * RoundedRectRenderer. Otherwise it hands the quad to a sub-state of the GlStateBackup from
 * CrosshairTarget.getTarget(), and draws nothing when that state is absent. pushGlState and
 * popGlState bracket overlay drawing with a depth counter, so nested pairs touch GL only at the
 * outermost level. Draws asked for with defer are queued; the outermost pop runs them after
 * putting back the caller's GL state, and reset drops them.
 */
package app.render;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_1058;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Every member is static, so the nesting counter, the saved GL state and the deferred queue are
 * shared by all callers.
 */
public class DrawHelper {
    /**
     * Counts nested pushGlState calls; GL state is read and written only when it goes from 0 to 1
     * and from 1 back to 0.
     */
    private static int glStateDepth = 0;
    /**
     * The saved fields hold what the outermost push found and what the matching pop writes back;
     * the blend-factor defaults equal the function that push itself applies.
     */
    private static boolean savedDepthTest = false;
    private static boolean savedDepthMask = false;
    private static boolean savedBlend = false;
    private static boolean savedScissor = false;
    private static int savedSrcRgb = GL11.GL_SRC_ALPHA;
    private static int savedDstRgb = GL11.GL_ONE_MINUS_SRC_ALPHA;
    private static int savedSrcAlpha = GL11.GL_ONE;
    private static int savedDstAlpha = GL11.GL_ONE_MINUS_SRC_ALPHA;
    /**
     * Draws queued with defer set to true; flushDeferred runs them in insertion order and clears
     * the list, while reset clears it without running them.
     */
    private static final List<Runnable> deferredCalls = new ArrayList<>();
    private static final float ZERO_F = 0f;
    /**
     * Pushes made at this depth or deeper return without incrementing glStateDepth.
     */
    private static final int MAX_NESTING = 50;

    /**
     * Fetched fresh on every draw, so a change of target between two calls takes effect at once.
     */
    private static GlStateBackup currentBatch() {
        return CrosshairTarget.getTarget();
    }

    private static boolean hasBatch(GlStateBackup batch) {
        return batch != null;
    }

    /**
     * Divides the window value by the scale factor and rounds up, so a partial scaled pixel still
     * counts; e.g. 1921 / 2.0 = 960.5 gives 961.
     */
    public static int scaledWidth() {
        class_1041 window = class_310.method_1551().method_22683();
        return (int) Math.ceil((double) window.method_4489() / window.method_4495());
    }

    public static int scaledHeight() {
        class_1041 window = class_310.method_1551().method_22683();
        return (int) Math.ceil((double) window.method_4506() / window.method_4495());
    }

    public static float scaleFactor() {
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    public static float unitScale() {
        float s = (float) class_310.method_1551().method_22683().method_4495();
        return s / s;
    }

    // Only the outermost push saves the current GL state and applies the overlay state.
    public static void pushGlState() {
        // Runs on every push, nested or capped ones included, before the depth checks.
        LegacyRenderStates.resetCachedState();
        if (glStateDepth >= MAX_NESTING) return;
        // Post-increment: a depth of 0 becomes 1 and falls through to capture and apply state; any
        // deeper push only counts itself.
        if (glStateDepth++ > 0) return;

        // Captured before any change, so the pop can put back exactly what the caller had.
        savedDepthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        savedDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        savedBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        savedScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        savedSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        savedDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        savedSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        savedDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);

        // Overlay state: no depth test and no depth writes, so quads land over everything already
        // drawn. Blending is on with source-alpha colour blending and alpha summed as one plus
        // one-minus-source-alpha. Scissor clipping is off.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    // The outermost pop restores the saved GL state and runs the deferred draws.
    public static void popGlState() {
        // An unmatched pop clamps the counter to zero and does nothing else, so extra pops cannot
        // push the depth below zero.
        if (glStateDepth <= 0) {
            glStateDepth = 0;
            return;
        }
        // Pre-decrement: only the pop that takes the depth from 1 to 0 restores state.
        if (--glStateDepth > 0) return;

        GL11.glDepthMask(savedDepthMask);
        if (savedDepthTest) {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
        } else {
            GL11.glDisable(GL11.GL_DEPTH_TEST);
        }
        // Push always turned blending on, so blending only needs turning off when it was off
        // before.
        if (!savedBlend) {
            GL11.glDisable(GL11.GL_BLEND);
        }
        if (savedScissor) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
        } else {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
        // The blend factors are restored even when blending ends up disabled, so a later enable
        // sees the caller's function.
        GL14.glBlendFuncSeparate(savedSrcRgb, savedDstRgb, savedSrcAlpha, savedDstAlpha);

        // Deferred draws run after the restore, so they see the caller's GL state rather than the
        // overlay state that push set.
        flushDeferred();
    }

    public static void clearDepthIfScreen() {
        // Clears only the depth buffer, never colour, and only when method_1522 returns non-null.
        if (class_310.method_1551().method_1522() != null) {
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * Applies the same blend function as pushGlState, but saves nothing first.
     */
    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void setDepthMask(boolean depthMask) {
        GL11.glDepthMask(depthMask);
    }

    /**
     * Fills a nine-entry colour array with one colour and sets all corner values to zero, then
     * draws through the batch fog state. With no batch or no fog state it builds a plain quad
     * itself, so the fillRect family always draws something.
     */
    public static void fillRect(float x, float y, float w, float h, int color) {
        int[] colors = ColorTools.filledArrayNine(color);
        float[] corners = new float[]{ZERO_F, ZERO_F, ZERO_F, ZERO_F};

        GlStateBackup batch = currentBatch();
        if (hasBatch(batch) && batch.getFogState() != null) {
            batch.getFogState().drawQuadColors(x, y, w, h, colors, corners);
        } else {
            drawQuadFallback(x, y, w, h, color);
        }
    }

    /**
     * Same as fillRect with the given alpha in all four corner slots; the self-built quad uses
     * only the colour's own alpha byte.
     */
    public static void fillRectAlpha(float x, float y, float w, float h, int color, float alpha) {
        int[] colors = ColorTools.filledArrayNine(color);
        float[] corners = new float[]{alpha, alpha, alpha, alpha};

        GlStateBackup batch = currentBatch();
        if (hasBatch(batch) && batch.getFogState() != null) {
            batch.getFogState().drawQuadColors(x, y, w, h, colors, corners);
        } else {
            drawQuadFallback(x, y, w, h, color);
        }
    }

    /**
     * The corner array handed to drawQuadColors is ordered top-right, top-left, bottom-right,
     * bottom-left.
     */
    public static void fillRectGradient(float x, float y, float w, float h, int color, float topRight, float topLeft, float bottomRight, float bottomLeft) {
        int[] colors = ColorTools.filledArrayNine(color);
        float[] corners = new float[]{topRight, topLeft, bottomRight, bottomLeft};

        GlStateBackup batch = currentBatch();
        if (hasBatch(batch) && batch.getFogState() != null) {
            batch.getFogState().drawQuadColors(x, y, w, h, colors, corners);
        } else {
            drawQuadFallback(x, y, w, h, color);
        }
    }

    /**
     * Orthographic matrix with top set to 0 and bottom to the height, so y grows downward from the
     * top-left corner. Built new on each call from the window's method_4486 and method_4502.
     */
    private static Matrix4f orthoProjection() {
        class_310 client = class_310.method_1551();
        float width = client.method_22683().method_4486();
        float height = client.method_22683().method_4502();
        return new Matrix4f().setOrtho(0.0F, width, height, 0.0F, -1000.0F, 1000.0F);
    }

    /**
     * The same projection as orthoProjection, written into the top matrix of a new pose stack that
     * RoundedRectRenderer takes as its pose; a new stack per call means no transform carries over
     * between draws.
     */
    private static class_4587 orthoPoseStack() {
        class_4587 poseStack = new class_4587();
        poseStack.method_23760().method_23761()
                .setOrtho(0.0F, class_310.method_1551().method_22683().method_4486(),
                class_310.method_1551().method_22683().method_4502(), 0.0F, -1000.0F, 1000.0F);
        return poseStack;
    }

    /**
     * Unpacks ARGB into 0..1 floats; e.g. 0x80FF0000 gives a = 128/255 ≈ 0.502, r = 1, g = 0, b =
     * 0.
     */
    private static void drawQuadFallback(float x, float y, float w, float h, int color) {
        float a = (float) (color >> 24 & 255) / 255f;
        float r = (float) (color >> 16 & 255) / 255f;
        float g = (float) (color >> 8 & 255) / 255f;
        float b = (float) (color & 255) / 255f;

        Matrix4f matrix4f = orthoProjection();
        // The six vertices form two triangles, (x,y),(x,y+h),(x+w,y) and
        // (x+w,y),(x,y+h),(x+w,y+h), which together cover the rectangle in one solid colour.
        class_287 builder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
        builder.method_22918(matrix4f, x, y, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x, y + h, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x + w, y, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x + w, y, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x, y + h, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x + w, y + h, 0).method_22915(r, g, b, a);
        // method_60800 finishes the buffer, and the result is passed to LegacyRenderStates to
        // draw.
        LegacyRenderStates.drawMeshData(builder.method_60800());
    }

    /**
     * On the renderer path only the first four colours count. Missing entries default to
     * colors[0], and an empty array gives -1 (0xFFFFFFFF, all channels 255). The renderer receives
     * them in the order 0, 1, 3, 2. The single alpha value becomes the uniform CornerRadii there
     * and the four corner entries on the fallback path. With no batch or fog state nothing is
     * drawn.
     */
    public static void fillRectColors(float x, float y, float w, float h, int[] colors, float alpha) {
        float[] alphas = new float[]{alpha, alpha, alpha, alpha};

        if (RendererProbe.isSupported()) {
            int c0 = colors.length > 0 ? colors[0] : -1;
            int c1 = colors.length > 1 ? colors[1] : c0;
            int c2 = colors.length > 2 ? colors[2] : c0;
            int c3 = colors.length > 3 ? colors[3] : c0;
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, c0, c1, c3, c2, CornerRadii.uniform(alpha));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColors(x, y, w, h, colors, alphas);
            }
        }
    }

    /**
     * Reads colors as nine entries and picks indices 0, 2, 8 and 6, handing them to the renderer
     * as 0, 2, 6, 8, the same order drawRectSparse uses for p0, p2, p6, p8. Shorter arrays fall
     * back to entry 0, or to -1 when empty.
     */
    public static void fillRectSparse(float x, float y, float w, float h, int[] colors, float alpha) {
        float[] alphas = new float[]{alpha, alpha, alpha, alpha};

        if (RendererProbe.isSupported()) {
            int c0 = colors.length > 0 ? colors[0] : -1;
            int c1 = colors.length > 2 ? colors[2] : c0;
            int c2 = colors.length > 8 ? colors[8] : c0;
            int c3 = colors.length > 6 ? colors[6] : c0;
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, c0, c1, c3, c2, CornerRadii.uniform(alpha));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColors(x, y, w, h, colors, alphas);
            }
        }
    }

    /**
     * CornerRadii.of receives top-right, top-left, bottom-left, bottom-right, while the fallback
     * array keeps top-right, top-left, bottom-right, bottom-left. Changing either order means
     * keeping both mappings in step.
     */
    public static void fillRectCorners(float x, float y, float w, float h, int[] colors, float topRight, float topLeft, float bottomRight, float bottomLeft) {
        float[] corners = new float[]{topRight, topLeft, bottomRight, bottomLeft};

        if (RendererProbe.isSupported()) {
            int c0 = colors.length > 0 ? colors[0] : -1;
            int c1 = colors.length > 1 ? colors[1] : c0;
            int c2 = colors.length > 2 ? colors[2] : c0;
            int c3 = colors.length > 3 ? colors[3] : c0;
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, c0, c1, c3, c2, CornerRadii.of(topRight, topLeft, bottomLeft, bottomRight));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColors(x, y, w, h, colors, corners);
            }
        }
    }

    /**
     * Combines the sparse colour picking of fillRectSparse with the per-corner values and the two
     * corner orderings of fillRectCorners.
     */
    public static void fillRectSparseCorners(float x, float y, float w, float h, int[] colors, float topRight, float topLeft, float bottomRight, float bottomLeft) {
        float[] corners = new float[]{topRight, topLeft, bottomRight, bottomLeft};

        if (RendererProbe.isSupported()) {
            int c0 = colors.length > 0 ? colors[0] : -1;
            int c1 = colors.length > 2 ? colors[2] : c0;
            int c2 = colors.length > 8 ? colors[8] : c0;
            int c3 = colors.length > 6 ? colors[6] : c0;
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, c0, c1, c3, c2, CornerRadii.of(topRight, topLeft, bottomLeft, bottomRight));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColors(x, y, w, h, colors, corners);
            }
        }
    }

    /**
     * All nine colours and p10 reach drawQuadColorsSparse on the fallback path. The renderer path
     * uses only p0, p2, p6 and p8 and never reads p10. p9 is the uniform corner value on both
     * paths.
     */
    public static void drawRectSparse(float x, float y, float w, float h, int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, float p9, float p10) {
        int[] colors = new int[]{p0, p1, p2, p3, p4, p5, p6, p7, p8};
        float[] corners = new float[]{p9, p9, p9, p9};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, p0, p2, p6, p8, CornerRadii.uniform(p9));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColorsSparse(x, y, w, h, colors, corners, p10);
            }
        }
    }

    /**
     * Array form of drawRectSparse: initAlpha takes the role of p9 and finalAlpha that of p10, and
     * renderer colours are picked as in fillRectSparse.
     */
    public static void drawRectSparseAlt(float x, float y, float w, float h, int[] colors, float initAlpha, float finalAlpha) {
        float[] corners = new float[]{initAlpha, initAlpha, initAlpha, initAlpha};

        if (RendererProbe.isSupported()) {
            int c0 = colors.length > 0 ? colors[0] : -1;
            int c1 = colors.length > 2 ? colors[2] : c0;
            int c2 = colors.length > 8 ? colors[8] : c0;
            int c3 = colors.length > 6 ? colors[6] : c0;
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, c0, c1, c3, c2, CornerRadii.uniform(initAlpha));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColorsSparse(x, y, w, h, colors, corners, finalAlpha);
            }
        }
    }

    /**
     * Like drawRectSparse without the extra trailing value; the fallback calls drawQuadColors
     * rather than the sparse variant.
     */
    public static void drawRectIndexed(float x, float y, float w, float h, int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, float p9) {
        int[] colors = new int[]{p0, p1, p2, p3, p4, p5, p6, p7, p8};
        float[] corners = new float[]{p9, p9, p9, p9};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectGradient(orthoPoseStack(), x, y, w, h, p0, p2, p6, p8, CornerRadii.uniform(p9));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getFogState() != null) {
                batch.getFogState().drawQuadColors(x, y, w, h, colors, corners);
            }
        }
    }

    /**
     * The renderer path draws a border from initAlpha, the colour and finalAlpha as the uniform
     * corner. The fallback goes to the batch scissor state, which alone receives dither and scale,
     * and draws nothing when that state is absent.
     */
    public static void drawRectTinted(float x, float y, float w, float h, float initAlpha, int color, float finalAlpha, float dither, float scale) {
        float[] corners = new float[]{finalAlpha, finalAlpha, finalAlpha, finalAlpha};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.uniform(finalAlpha));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getScissorState() != null) {
                batch.getScissorState().drawScissorColors(x, y, w, h, color, initAlpha, corners, dither, scale);
            }
        }
    }

    /**
     * Per-corner version of drawRectTinted, with the same two corner orderings as fillRectCorners.
     */
    public static void drawRectTintedAlpha(float x, float y, float w, float h, float initAlpha, int color, float topRight, float topLeft, float bottomRight, float bottomLeft, float dither, float scale) {
        float[] corners = new float[]{topRight, topLeft, bottomRight, bottomLeft};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.of(topRight, topLeft, bottomLeft, bottomRight));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getScissorState() != null) {
                batch.getScissorState().drawScissorColors(x, y, w, h, color, initAlpha, corners, dither, scale);
            }
        }
    }

    /**
     * The renderer path uses only colors[0], or -1 when the array is empty. The fallback passes
     * the whole array, eight copies of initAlpha, the four corners and a fixed 1f to the batch
     * overlay state.
     */
    public static void drawRectTexturedTinted(float x, float y, float w, float h, float initAlpha, int[] colors, float finalAlpha) {
        float[] alphas = new float[]{initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha};
        float[] corners = new float[]{finalAlpha, finalAlpha, finalAlpha, finalAlpha};

        if (RendererProbe.isSupported()) {
            int color = colors.length > 0 ? colors[0] : -1;
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.uniform(finalAlpha));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getOverlayState() != null) {
                batch.getOverlayState().drawOverlayColors(x, y, w, h, colors, alphas, corners, 1f);
            }
        }
    }

    /**
     * Expands one colour into the eight-entry array the overlay state expects; corners are zero on
     * both paths.
     */
    public static void drawRectTextured(float x, float y, float w, float h, float initAlpha, int color) {
        int[] colors = ColorTools.filledArrayEight(color);
        float[] alphas = new float[]{initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha};
        float[] corners = new float[]{ZERO_F, ZERO_F, ZERO_F, ZERO_F};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.zero());
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getOverlayState() != null) {
                batch.getOverlayState().drawOverlayColors(x, y, w, h, colors, alphas, corners, 1f);
            }
        }
    }

    /**
     * As drawRectTextured, but with finalAlpha as the uniform corner value on both paths.
     */
    public static void drawRectTextured2(float x, float y, float w, float h, float initAlpha, int color, float finalAlpha) {
        int[] colors = ColorTools.filledArrayEight(color);
        float[] alphas = new float[]{initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha};
        float[] corners = new float[]{finalAlpha, finalAlpha, finalAlpha, finalAlpha};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.uniform(finalAlpha));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getOverlayState() != null) {
                batch.getOverlayState().drawOverlayColors(x, y, w, h, colors, alphas, corners, 1f);
            }
        }
    }

    /**
     * Per-corner version of drawRectTextured2, using the same two corner orderings as
     * fillRectCorners.
     */
    public static void drawRectTexturedUv(float x, float y, float w, float h, float initAlpha, int color, float topRight, float topLeft, float bottomRight, float bottomLeft) {
        int[] colors = ColorTools.filledArrayEight(color);
        float[] alphas = new float[]{initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha, initAlpha};
        float[] corners = new float[]{topRight, topLeft, bottomRight, bottomLeft};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.of(topRight, topLeft, bottomLeft, bottomRight));
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getOverlayState() != null) {
                batch.getOverlayState().drawOverlayColors(x, y, w, h, colors, alphas, corners, 1f);
            }
        }
    }

    /**
     * The renderer fills with the colour alone; initAlpha reaches only the light-state fallback,
     * with all four corner values at zero.
     */
    public static void drawRectGlyph(float x, float y, float w, float h, float initAlpha, int color) {
        float[] alphas = new float[]{ZERO_F, ZERO_F, ZERO_F, ZERO_F};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectFill(orthoPoseStack(), x, y, w, h, color, CornerRadii.zero());
        } else {
            // Same lookup that currentBatch performs.
            GlStateBackup batch = CrosshairTarget.getTarget();
            if (hasBatch(batch) && batch.getLightState() != null) {
                batch.getLightState().drawLightQuad(x, y, w, h, initAlpha, alphas, color);
            }
        }
    }

    /**
     * finalAlpha is the uniform corner value on both paths; initAlpha again reaches only the light
     * state.
     */
    public static void drawRectGlyph2(float x, float y, float w, float h, float initAlpha, float finalAlpha, int color) {
        float[] corners = new float[]{finalAlpha, finalAlpha, finalAlpha, finalAlpha};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectFill(orthoPoseStack(), x, y, w, h, color, CornerRadii.uniform(finalAlpha));
        } else {
            GlStateBackup batch = CrosshairTarget.getTarget();
            if (hasBatch(batch) && batch.getLightState() != null) {
                batch.getLightState().drawLightQuad(x, y, w, h, initAlpha, corners, color);
            }
        }
    }

    /**
     * Per-corner fill, using the same two corner orderings as fillRectCorners.
     */
    public static void drawRectGlyphUv(float x, float y, float w, float h, float initAlpha, float topRight, float topLeft, float bottomRight, float bottomLeft, int color) {
        float[] corners = new float[]{topRight, topLeft, bottomRight, bottomLeft};

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectFill(orthoPoseStack(), x, y, w, h, color, CornerRadii.of(topRight, topLeft, bottomLeft, bottomRight));
        } else {
            GlStateBackup batch = CrosshairTarget.getTarget();
            if (hasBatch(batch) && batch.getLightState() != null) {
                batch.getLightState().drawLightQuad(x, y, w, h, initAlpha, corners, color);
            }
        }
    }

    /**
     * The drawTexture variants all route to drawTextureInternal and differ only in UVs (the full
     * 0..1 range or a given region) and in which values fill alphaScale and the last argument.
     */
    public static void drawTexture(class_2960 texture, float x, float y, float w, float h, int color) {
        drawTextureInternal(texture, x, y, w, h, 0f, 0f, 1f, 1f, color, 1f, 0f);
    }

    public static void drawTextureAlpha(class_2960 texture, float x, float y, float w, float h, float alpha, int color) {
        drawTextureInternal(texture, x, y, w, h, 0f, 0f, 1f, 1f, color, alpha, 0f);
    }

    public static void drawTextureUv(class_2960 texture, float x, float y, float w, float h, float initAlpha, float finalAlpha, int color) {
        drawTextureInternal(texture, x, y, w, h, 0f, 0f, 1f, 1f, color, initAlpha, finalAlpha);
    }

    public static void drawTextureRegion(class_2960 texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1, int color) {
        drawTextureInternal(texture, x, y, w, h, u0, v0, u1, v1, color, 1f, 0f);
    }

    /**
     * alphaScale is fixed at 1, and alpha goes into the last slot, which drawTextureInternal uses
     * as the corner value.
     */
    public static void drawTextureRegionAlpha(class_2960 texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1, int color, float alpha) {
        drawTextureInternal(texture, x, y, w, h, u0, v0, u1, v1, color, 1f, alpha);
    }

    /**
     * u1 and v1 act as a width and height added to u0 and v0, and all are divided by the sheet
     * size; e.g. u0 = 16, u1 = 32, texWidth = 256 gives u from 0.0625 to 0.1875.
     */
    public static void drawTextureSheet(class_332 context, class_2960 texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1, float texWidth, float texHeight, int color) {
        drawTextureInternal(texture, x, y, w, h, u0 / texWidth, v0 / texHeight, (u0 + u1) / texWidth, (v0 + v1) / texHeight, color, 1f, 0f);
    }

    public static void drawTextureSheetAlpha(class_332 context, class_2960 texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1, float texWidth, float texHeight, int color, float alpha) {
        drawTextureInternal(texture, x, y, w, h, u0 / texWidth, v0 / texHeight, (u0 + u1) / texWidth, (v0 + v1) / texHeight, color, 1f, alpha);
    }

    /**
     * The renderer path binds the texture and draws with the alpha from the colour's top byte,
     * using dither as the uniform corner; alphaScale is not read there. Any Throwable from binding
     * or drawing is caught and that draw is dropped without notice. The fallback hands four copies
     * of the colour and of dither, with alphaScale, to the batch texture state.
     */
    public static void drawTextureInternal(class_2960 texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1, int color, float alphaScale, float dither) {
        int[] colors = new int[]{color, color, color, color};
        float[] corners = new float[]{dither, dither, dither, dither};

        if (RendererProbe.isSupported()) {
            // E.g. 0x80FFFFFF gives 128/255 ≈ 0.502; only the alpha byte matters on this path.
            float a = (float) (color >> 24 & 255) / 255f;
            try {
                RoundedRectRenderer.bindTexture(texture);
                RoundedRectRenderer.RoundedRectTextured.drawRoundedRectUv(orthoPoseStack(), x, y, w, h, u0, v0, u1, v1, a, CornerRadii.uniform(dither));
            } catch (Throwable t) {
            }
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getTextureState() != null) {
                batch.getTextureState().drawTextureQuad(texture, x, y, w, h, u0, v0, u1, v1, colors, corners, alphaScale);
            }
        }
    }

    public static void drawSprite(class_1058 sprite, float x, float y, float w, float h, int color) {
        drawSpriteInternal(sprite, x, y, w, h, color, true);
    }

    /**
     * Returns early for a null sprite or a zero width or height. The texture from method_45852 and
     * the UV bounds method_4594, method_4593, method_4577 and method_4575 come from the sprite.
     * flipped only matters on the fallback, where it becomes an alphaScale of 1 or 0.
     */
    public static void drawSpriteInternal(class_1058 sprite, float x, float y, float w, float h, int color, boolean flipped) {
        if (sprite == null || w == 0f || h == 0f) return;
        float flip = flipped ? 1f : 0f;

        if (RendererProbe.isSupported()) {
            RoundedRectRenderer.bindTexture(sprite.method_45852());
            RoundedRectRenderer.RoundedRectTextured.drawRoundedRectUv(orthoPoseStack(), x, y, w, h, sprite.method_4594(), sprite.method_4593(), sprite.method_4577(), sprite.method_4575(), (float) (color >> 24 & 255) / 255f, CornerRadii.zero());
        } else {
            drawTextureInternal(sprite.method_45852(), x, y, w, h, sprite.method_4594(), sprite.method_4593(), sprite.method_4577(), sprite.method_4575(), color, flip, 0f);
        }
    }

    public static void drawSpriteRaw(class_1058 sprite, float x, float y, float w, float h, int color) {
        drawSpriteInternal(sprite, x, y, w, h, color, false);
    }

    public static void drawTextureBound(int texture, float x, float y, float w, float h, float red, float green, float blue, float alpha) {
        // Packs 0..1 channels into ARGB without clamping; e.g. red 1, green 0.5, blue 0, alpha 1
        // gives 255, 127, 0, 255, i.e. 0xFF7F0000.
        int color = (int) (alpha * 255f) << 24 | (int) (red * 255f) << 16 | (int) (green * 255f) << 8 | (int) (blue * 255f);
        int[] colors = new int[]{color, color, color, color};
        float[] corners = new float[]{ZERO_F, ZERO_F, ZERO_F, ZERO_F};

        if (RendererProbe.isSupported()) {
            try {
                // The previous 2D binding is read first and bound again after the draw, so the
                // caller's texture stays bound.
                int old = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
                RoundedRectRenderer.RoundedRectTextured.drawRoundedRectTexture(orthoPoseStack(), x, y, w, h, alpha, CornerRadii.zero());
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, old);
            } catch (Throwable t) {
            }
        } else {
            GlStateBackup batch = currentBatch();
            if (hasBatch(batch) && batch.getTextureState() != null) {
                batch.getTextureState().drawTextureColors(texture, x, y, w, h, colors, corners, alpha);
            }
        }
    }

    /**
     * Uses the rounded-up sizes from scaledWidth and scaledHeight rather than the window values
     * that orthoProjection reads; y again grows downward.
     */
    public static Matrix4f currentMatrix() {
        int width = scaledWidth();
        int height = scaledHeight();
        return new Matrix4f().ortho(0.0F, width, height, 0.0F, -1000.0F, 1000.0F);
    }

    /**
     * The matrix is computed at call time, not at flush, so a deferred draw keeps the size that
     * was current when it was queued.
     */
    public static void drawRectMatrix(class_332 context, float x, float y, float w, float h, float initAlpha, float finalAlpha, int color, boolean defer) {
        Matrix4f matrix4f = currentMatrix();
        drawRectWithMatrix(matrix4f, x, y, w, h, initAlpha, finalAlpha, color, defer);
    }

    public static void drawRectMatrixSparse(class_332 context, float x, float y, float w, float h, float initAlpha, float finalAlpha, boolean defer, int... colors) {
        Matrix4f matrix4f = currentMatrix();
        drawRectWithMatrixSparse(matrix4f, x, y, w, h, initAlpha, finalAlpha, defer, colors);
    }

    /**
     * With defer set, the lambda captures the matrix and all arguments and runs on the next
     * flushDeferred, from the outermost popGlState or from a direct call; otherwise it draws at
     * once.
     */
    public static void drawRectWithMatrix(Matrix4f matrix4f, float x, float y, float w, float h, float initAlpha, float finalAlpha, int color, boolean defer) {
        if (defer) {
            deferredCalls.add(() -> GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, color));
        } else {
            GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, color);
        }
    }

    /**
     * The colors varargs array is captured by reference, so a caller's changes to it before the
     * flush appear in the deferred draw.
     */
    public static void drawRectWithMatrixSparse(Matrix4f matrix4f, float x, float y, float w, float h, float initAlpha, float finalAlpha, boolean defer, int... colors) {
        if (defer) {
            deferredCalls.add(() -> GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, colors));
        } else {
            GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, colors);
        }
    }

    /**
     * Always draws at once with a freshly computed matrix; there is no defer option.
     */
    public static void drawRectCurrent(float x, float y, float w, float h, float initAlpha, float finalAlpha, int color) {
        Matrix4f matrix4f = currentMatrix();
        GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, color);
    }

    public static void drawRectCurrentSparse(float x, float y, float w, float h, float initAlpha, float finalAlpha, int... colors) {
        Matrix4f matrix4f = currentMatrix();
        GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, colors);
    }

    /**
     * Follows the same deferral rule as drawRectMatrix, but for OverlayRenderer2, with the last
     * argument fixed at zero.
     */
    public static void drawGlyphMatrix(class_332 context, float x, float y, float w, float h, float p0, float p1, float p2, int p3, int p4, boolean defer) {
        Matrix4f matrix4f = currentMatrix();
        if (defer) {
            deferredCalls.add(() -> OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, p0, p1, p2, p3, p4, ZERO_F));
        } else {
            OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, p0, p1, p2, p3, p4, ZERO_F);
        }
    }

    /**
     * Immediate overlay draw with a matrix the caller supplies.
     */
    public static void drawGlyphWithMatrix(Matrix4f matrix4f, float x, float y, float w, float h, float p0, float p1, float p2, int p3, int p4) {
        OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, p0, p1, p2, p3, p4, ZERO_F);
    }

    /**
     * Immediate overlay draw with the current scaled-size matrix.
     */
    public static void drawGlyphCurrent(float x, float y, float w, float h, float p0, float p1, float p2, int p3, int p4) {
        Matrix4f matrix4f = currentMatrix();
        OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, p0, p1, p2, p3, p4, ZERO_F);
    }

    /**
     * Runs queued draws in the order added, then empties the list. A queued draw that queues
     * another during the loop changes the ArrayList mid-iteration and raises
     * ConcurrentModificationException, so deferred draws must not defer further.
     */
    public static void flushDeferred() {
        for (Runnable runnable : deferredCalls) {
            runnable.run();
        }
        deferredCalls.clear();
    }

    /**
     * True from the outermost push until the pop that matches it.
     */
    public static boolean isActive() {
        return glStateDepth > 0;
    }

    /**
     * Drops queued draws without running them, then calls close and release on the two renderers;
     * glStateDepth and the saved GL state are left as they are.
     */
    public static void reset() {
        deferredCalls.clear();
        GradientRenderer2.close();
        OverlayRenderer2.release();
    }
}
