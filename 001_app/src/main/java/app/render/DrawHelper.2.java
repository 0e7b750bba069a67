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

public class DrawHelper {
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
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectBorder(orthoPoseStack(), x, y, w, h, initAlpha, color, CornerRadii.ZERO);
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
            RoundedRectRenderer.RoundedRectDraws.drawRoundedRectFill(orthoPoseStack(), x, y, w, h, color, CornerRadii.ZERO);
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
            RoundedRectRenderer.RoundedRectTextured.drawRoundedRectUv(orthoPoseStack(), x, y, w, h, sprite.method_4594(), sprite.method_4593(), sprite.method_4577(), sprite.method_4575(), (float) (color >> 24 & 255) / 255f, CornerRadii.ZERO);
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
                RoundedRectRenderer.RoundedRectTextured.drawRoundedRectTexture(orthoPoseStack(), x, y, w, h, alpha, CornerRadii.ZERO);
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
}
