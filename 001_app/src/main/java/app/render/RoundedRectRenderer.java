/*
 * Builds rounded-rectangle shapes out of vertices and submits them for drawing, in three styles: a
 * solid color, a four-corner gradient and a texture. Each public draw method in RoundedRectDraws
 * and RoundedRectTextured rejects non-positive sizes first. It then enables blending and sets a
 * debug label. When no corner is rounded it emits one four-vertex quad; otherwise it emits a
 * triangle list of a center quad, four corner fans and four edge strips, all sized from the same
 * clamped radii. The buffer is then built, submitted, and blending is disabled on every path that
 * enabled it. The debug labels come from call sites that Linkage builds on first use and caches by
 * index for every later call.
 */
package app.render;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Rounded rectangle rendering: solid, gradient and textured fills with per-corner radii.
 */
public class RoundedRectRenderer {
    /**
     * Triangles per quarter-circle corner. Each step covers 90 / 16 = 5.625 degrees, so a corner
     * writes 16 × 3 = 48 vertices.
     */
    private static final int SEGMENTS = 16;

    /** Bind a texture for subsequent UV draws. */
    public static void bindTexture(class_2960 loc) {
        LegacyRenderHelper.bindTexture(0, loc);
    }

    /** Inner color+geometry fill used by rounded rects and borders. */
    private static boolean fillRoundedRectRgba(class_287 vb, Matrix4f matrix, float x, float y, float width, float height,
                                               CornerRadii radii, float red, float green, float blue, float alpha) {
        // Each radius is capped at half the shorter side, so opposite corners cannot pass each
        // other. For example, width 40, height 20 and radius 15 give min(15, min(20, 10)) = 10.
        float topLeft = Math.min(radii.getTopLeft(), Math.min(width / 2, height / 2));
        float topRight = Math.min(radii.getTopRight(), Math.min(width / 2, height / 2));
        float bottomLeft = Math.min(radii.getBottomLeft(), Math.min(width / 2, height / 2));
        float bottomRight = Math.min(radii.getBottomRight(), Math.min(width / 2, height / 2));

        // The center block starts past the larger of the two left radii, so it clears both left
        // corners. With topLeft 10 and bottomLeft 4, centerX = x + 10.
        float centerX = x + Math.max(topLeft, bottomLeft);
        float centerY = y + Math.max(topLeft, topRight);
        // Width left after the wider corner on each side. Width 40 with left max 10 and right max
        // 6 leaves 40 - 10 - 6 = 24. It can reach zero when the radii are capped at half the
        // width.
        float centerWidth = width - Math.max(topLeft, bottomLeft) - Math.max(topRight, bottomRight);
        float centerHeight = height - Math.max(topLeft, topRight) - Math.max(bottomLeft, bottomRight);

        // Records whether any vertex was written, so a caller can skip submitting an empty buffer.
        boolean drewVertices = false;
        if (centerWidth > 0 && centerHeight > 0) {
            fillQuad(vb, matrix, centerX, centerY, centerWidth, centerHeight, red, green, blue, alpha);
            drewVertices = true;
        }

        // Screen y grows downward, so 180–270 degrees sweeps up and to the left of the arc center,
        // the upper-left quarter. The other corners use the next 90-degree ranges clockwise.
        if (topLeft > 0) {
            fillCornerArc(vb, matrix, x + topLeft, y + topLeft, topLeft, 180, 270, red, green, blue, alpha);
            drewVertices = true;
        }
        if (topRight > 0) {
            fillCornerArc(vb, matrix, x + width - topRight, y + topRight, topRight, 270, 360, red, green, blue, alpha);
            drewVertices = true;
        }
        if (bottomRight > 0) {
            fillCornerArc(vb, matrix, x + width - bottomRight, y + height - bottomRight, bottomRight, 0, 90, red, green, blue, alpha);
            drewVertices = true;
        }
        if (bottomLeft > 0) {
            fillCornerArc(vb, matrix, x + bottomLeft, y + height - bottomLeft, bottomLeft, 90, 180, red, green, blue, alpha);
            drewVertices = true;
        }

        // Top strip: spans the center width and is as tall as the larger top radius, filling the
        // gap between the two top corners.
        if (centerWidth > 0 && Math.max(topLeft, topRight) > 0) {
            fillQuad(vb, matrix, centerX, y, centerWidth, Math.max(topLeft, topRight), red, green, blue, alpha);
            drewVertices = true;
        }
        if (centerWidth > 0 && Math.max(bottomLeft, bottomRight) > 0) {
            fillQuad(vb, matrix, centerX, y + height - Math.max(bottomLeft, bottomRight), centerWidth, Math.max(bottomLeft, bottomRight), red, green, blue, alpha);
            drewVertices = true;
        }
        // Left strip: spans the center height and is as wide as the larger left radius.
        if (centerHeight > 0 && Math.max(topLeft, bottomLeft) > 0) {
            fillQuad(vb, matrix, x, centerY, Math.max(topLeft, bottomLeft), centerHeight, red, green, blue, alpha);
            drewVertices = true;
        }
        if (centerHeight > 0 && Math.max(topRight, bottomRight) > 0) {
            fillQuad(vb, matrix, x + width - Math.max(topRight, bottomRight), centerY, Math.max(topRight, bottomRight), centerHeight, red, green, blue, alpha);
            drewVertices = true;
        }

        return drewVertices;
    }

    /** Corner arc fill. */
    private static void fillCornerArc(class_287 vb, Matrix4f matrix, float cx, float cy, float radius,
                                      float startAngle, float endAngle, float red, float green, float blue, float alpha) {
        // Splits the 90-degree sweep into SEGMENTS steps. Step i runs from startAngle + i·step to
        // startAngle + (i+1)·step, so the last step ends exactly at endAngle.
        float angleStep = (endAngle - startAngle) / SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            float a1 = (float) Math.toRadians(startAngle + i * angleStep);
            float a2 = (float) Math.toRadians(startAngle + (i + 1) * angleStep);
            float x1 = cx + (float) Math.cos(a1) * radius;
            float y1 = cy + (float) Math.sin(a1) * radius;
            float x2 = cx + (float) Math.cos(a2) * radius;
            float y2 = cy + (float) Math.sin(a2) * radius;
            // One fan triangle: the center, then two neighboring rim points. The buffer is a
            // triangle list, so each step must write exactly three vertices.
            vb.method_22918(matrix, cx, cy, 0).method_22915(red, green, blue, alpha);
            vb.method_22918(matrix, x1, y1, 0).method_22915(red, green, blue, alpha);
            vb.method_22918(matrix, x2, y2, 0).method_22915(red, green, blue, alpha);
        }
    }

    /** Quad helper, emitted as two triangles. */
    private static void fillQuad(class_287 vb, Matrix4f matrix, float x, float y, float w, float h,
                                 float red, float green, float blue, float alpha) {
        // Six vertices: (x,y), (x,y+h), (x+w,y) and then (x+w,y), (x,y+h), (x+w,y+h). These are
        // two triangles sharing the diagonal, so a quad fits into the same triangle list as the
        // corner fans.
        vb.method_22918(matrix, x, y, 0).method_22915(red, green, blue, alpha);
        vb.method_22918(matrix, x, y + h, 0).method_22915(red, green, blue, alpha);
        vb.method_22918(matrix, x + w, y, 0).method_22915(red, green, blue, alpha);
        vb.method_22918(matrix, x + w, y, 0).method_22915(red, green, blue, alpha);
        vb.method_22918(matrix, x, y + h, 0).method_22915(red, green, blue, alpha);
        vb.method_22918(matrix, x + w, y + h, 0).method_22915(red, green, blue, alpha);
    }

    /** Whether any visible rounded-rect geometry can be emitted for this input. */
    private static boolean hasVisibleArea(float x, float y, float width, float height, CornerRadii radii) {
        // Repeats the radius capping and center sizing from fillRoundedRectRgba. It returns true
        // as soon as any piece that method would draw has positive size, letting callers skip
        // beginning a buffer.
        float topLeft = Math.min(radii.getTopLeft(), Math.min(width / 2, height / 2));
        float topRight = Math.min(radii.getTopRight(), Math.min(width / 2, height / 2));
        float bottomLeft = Math.min(radii.getBottomLeft(), Math.min(width / 2, height / 2));
        float bottomRight = Math.min(radii.getBottomRight(), Math.min(width / 2, height / 2));

        float centerWidth = width - Math.max(topLeft, bottomLeft) - Math.max(topRight, bottomRight);
        float centerHeight = height - Math.max(topLeft, topRight) - Math.max(bottomLeft, bottomRight);

        if (centerWidth > 0 && centerHeight > 0) return true;
        if (topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0) return true;
        if (centerWidth > 0 && Math.max(topLeft, topRight) > 0) return true;
        if (centerWidth > 0 && Math.max(bottomLeft, bottomRight) > 0) return true;
        if (centerHeight > 0 && Math.max(topLeft, bottomLeft) > 0) return true;
        return centerHeight > 0 && Math.max(topRight, bottomRight) > 0;
    }

    /**
     * Writes one four-vertex quad in the order bottom-left, bottom-right, top-right, top-left,
     * each with its own color, so the corners blend across the face. Each ARGB int is split into
     * 0..1 channels; for example 0x80FF0000 gives alpha 128/255 ≈ 0.502, red 1, green 0, blue 0.
     */
    private static void fillQuadGradient(class_287 vb, Matrix4f matrix, float x, float y, float w, float h,
                                         int colorTopLeft, int colorTopRight, int colorBottomLeft, int colorBottomRight) {
        float topLeftAlpha = (float) (colorTopLeft >> 24 & 255) / 255.0F;
        float topLeftRed = (float) (colorTopLeft >> 16 & 255) / 255.0F;
        float topLeftGreen = (float) (colorTopLeft >> 8 & 255) / 255.0F;
        float topLeftBlue = (float) (colorTopLeft & 255) / 255.0F;
        float topRightAlpha = (float) (colorTopRight >> 24 & 255) / 255.0F;
        float topRightRed = (float) (colorTopRight >> 16 & 255) / 255.0F;
        float topRightGreen = (float) (colorTopRight >> 8 & 255) / 255.0F;
        float topRightBlue = (float) (colorTopRight & 255) / 255.0F;
        float bottomLeftAlpha = (float) (colorBottomLeft >> 24 & 255) / 255.0F;
        float bottomLeftRed = (float) (colorBottomLeft >> 16 & 255) / 255.0F;
        float bottomLeftGreen = (float) (colorBottomLeft >> 8 & 255) / 255.0F;
        float bottomLeftBlue = (float) (colorBottomLeft & 255) / 255.0F;
        float bottomRightAlpha = (float) (colorBottomRight >> 24 & 255) / 255.0F;
        float bottomRightRed = (float) (colorBottomRight >> 16 & 255) / 255.0F;
        float bottomRightGreen = (float) (colorBottomRight >> 8 & 255) / 255.0F;
        float bottomRightBlue = (float) (colorBottomRight & 255) / 255.0F;
        vb.method_22918(matrix, x, y + h, 0.0F).method_22915(bottomLeftRed, bottomLeftGreen, bottomLeftBlue, bottomLeftAlpha);
        vb.method_22918(matrix, x + w, y + h, 0.0F).method_22915(bottomRightRed, bottomRightGreen, bottomRightBlue, bottomRightAlpha);
        vb.method_22918(matrix, x + w, y, 0.0F).method_22915(topRightRed, topRightGreen, topRightBlue, topRightAlpha);
        vb.method_22918(matrix, x, y, 0.0F).method_22915(topLeftRed, topLeftGreen, topLeftBlue, topLeftAlpha);
    }

    /**
     * Rounded gradients are drawn as one flat color: the per-channel average of the four corner
     * colors. The result reports whether any vertex was written.
     */
    private static boolean fillRoundedRectAveraged(class_287 vb, Matrix4f matrix, float x, float y, float width, float height,
                                                   CornerRadii radii, int colorTopLeft, int colorTopRight,
                                                   int colorBottomLeft, int colorBottomRight) {
        float[] avgRgba = toNormalizedArgb(averageArgb(colorTopLeft, colorTopRight, colorBottomLeft, colorBottomRight));
        return fillRoundedRectRgba(vb, matrix, x, y, width, height, radii, avgRgba[0], avgRgba[1], avgRgba[2], avgRgba[3]);
    }

    /**
     * Maps the whole texture, 0..1 on both axes, onto the quad.
     */
    private static void drawTexturedQuad(class_287 vb, Matrix4f matrix, float x, float y, float w, float h, float alpha) {
        drawTexturedQuadUv(vb, matrix, x, y, w, h, 0f, 0f, 1f, 1f, alpha);
    }

    private static void drawTexturedQuadUv(class_287 vb, Matrix4f matrix, float x, float y, float w, float h,
                                            float u0, float v0, float u1, float v1, float alpha) {
        // Same corner order as fillQuadGradient. Each vertex gets a position, then a UV, then a
        // white color that carries only the alpha value.
        vb.method_22918(matrix, x, y + h, 0.0F).method_22913(u0, v1).method_22915(1.0F, 1.0F, 1.0F, alpha);
        vb.method_22918(matrix, x + w, y + h, 0.0F).method_22913(u1, v1).method_22915(1.0F, 1.0F, 1.0F, alpha);
        vb.method_22918(matrix, x + w, y, 0.0F).method_22913(u1, v0).method_22915(1.0F, 1.0F, 1.0F, alpha);
        vb.method_22918(matrix, x, y, 0.0F).method_22913(u0, v0).method_22915(1.0F, 1.0F, 1.0F, alpha);
    }

    private static void drawTexturedRoundedRect(class_287 vb, Matrix4f matrix, float x, float y, float width, float height,
                                               CornerRadii radii, float alpha) {
        // Passes the full 0..1 UV range, so the texture spans the whole rounded rectangle.
        fillTexturedRoundedRect(vb, matrix, x, y, width, height, radii, 0f, 0f, 1f, 1f, alpha);
    }

    /**
     * Texture-aware fill: maps UV across the full rounded rect using the global UV bounds.
     */
    private static void fillTexturedRoundedRect(class_287 vb, Matrix4f matrix, float x, float y, float width, float height,
                                                CornerRadii radii, float u0, float v0, float u1, float v1, float alpha) {
        float topLeft = Math.min(radii.getTopLeft(), Math.min(width / 2, height / 2));
        float topRight = Math.min(radii.getTopRight(), Math.min(width / 2, height / 2));
        float bottomLeft = Math.min(radii.getBottomLeft(), Math.min(width / 2, height / 2));
        float bottomRight = Math.min(radii.getBottomRight(), Math.min(width / 2, height / 2));

        float centerX = x + Math.max(topLeft, bottomLeft);
        float centerY = y + Math.max(topLeft, topRight);
        float centerWidth = width - Math.max(topLeft, bottomLeft) - Math.max(topRight, bottomRight);
        float centerHeight = height - Math.max(topLeft, topRight) - Math.max(bottomLeft, bottomRight);

        // uv and vv are texture units per screen unit, so any vertex's UV follows linearly from
        // its offset to (x, y). With u0 0, u1 1 and width 200, uv is 0.005 and a point at x + 50
        // gets u 0.25. Sharing this one mapping keeps the texture continuous across all pieces.
        // Both public callers reject width or height ≤ 0 before reaching here, so neither division
        // is by zero.
        float uv = (u1 - u0) / width;
        float vv = (v1 - v0) / height;

        if (centerWidth > 0 && centerHeight > 0) {
            fillTexturedQuad(vb, matrix, centerX, centerY, centerWidth, centerHeight, x, y, uv, vv, u0, v0, alpha);
        }

        if (topLeft > 0) {
            fillTexturedCorner(vb, matrix, x + topLeft, y + topLeft, topLeft, 180, 270, x, y, uv, vv, u0, v0, alpha);
        }
        if (topRight > 0) {
            fillTexturedCorner(vb, matrix, x + width - topRight, y + topRight, topRight, 270, 360, x, y, uv, vv, u0, v0, alpha);
        }
        if (bottomRight > 0) {
            fillTexturedCorner(vb, matrix, x + width - bottomRight, y + height - bottomRight, bottomRight, 0, 90, x, y, uv, vv, u0, v0, alpha);
        }
        if (bottomLeft > 0) {
            fillTexturedCorner(vb, matrix, x + bottomLeft, y + height - bottomLeft, bottomLeft, 90, 180, x, y, uv, vv, u0, v0, alpha);
        }

        if (centerWidth > 0 && Math.max(topLeft, topRight) > 0) {
            fillTexturedQuad(vb, matrix, centerX, y, centerWidth, Math.max(topLeft, topRight), x, y, uv, vv, u0, v0, alpha);
        }
        if (centerWidth > 0 && Math.max(bottomLeft, bottomRight) > 0) {
            fillTexturedQuad(vb, matrix, centerX, y + height - Math.max(bottomLeft, bottomRight), centerWidth, Math.max(bottomLeft, bottomRight), x, y, uv, vv, u0, v0, alpha);
        }
        if (centerHeight > 0 && Math.max(topLeft, bottomLeft) > 0) {
            fillTexturedQuad(vb, matrix, x, centerY, Math.max(topLeft, bottomLeft), centerHeight, x, y, uv, vv, u0, v0, alpha);
        }
        if (centerHeight > 0 && Math.max(topRight, bottomRight) > 0) {
            fillTexturedQuad(vb, matrix, x + width - Math.max(topRight, bottomRight), centerY, Math.max(topRight, bottomRight), centerHeight, x, y, uv, vv, u0, v0, alpha);
        }
    }

    /** UV-mapped Quad. */
    private static void fillTexturedQuad(class_287 vb, Matrix4f matrix, float x, float y, float w, float h,
                                          float ox, float oy, float uv, float vv, float uo, float vo, float alpha) {
        // ox/oy are the origin of the whole rectangle and uo/vo its starting UV. Each corner's UV
        // therefore comes from the shared linear map, not from this piece's own bounds. The vertex
        // order matches fillQuad's two triangles.
        float x1 = x, y1 = y, x2 = x + w, y2 = y + h;
        float u1 = (x1 - ox) * uv + uo, v1 = (y1 - oy) * vv + vo;
        float u2 = (x2 - ox) * uv + uo, v2 = (y2 - oy) * vv + vo;
        vb.method_22918(matrix, x1, y1, 0).method_22913(u1, v1).method_22915(1, 1, 1, alpha);
        vb.method_22918(matrix, x1, y2, 0).method_22913(u1, v2).method_22915(1, 1, 1, alpha);
        vb.method_22918(matrix, x2, y1, 0).method_22913(u2, v1).method_22915(1, 1, 1, alpha);
        vb.method_22918(matrix, x2, y1, 0).method_22913(u2, v1).method_22915(1, 1, 1, alpha);
        vb.method_22918(matrix, x1, y2, 0).method_22913(u1, v2).method_22915(1, 1, 1, alpha);
        vb.method_22918(matrix, x2, y2, 0).method_22913(u2, v2).method_22915(1, 1, 1, alpha);
    }

    /** Corner arc with UVs. */
    private static void fillTexturedCorner(class_287 vb, Matrix4f matrix, float cx, float cy, float radius,
                                            float startAngle, float endAngle,
                                            float ox, float oy, float uv, float vv, float uo, float vo, float alpha) {
        float angleStep = (endAngle - startAngle) / SEGMENTS;
        // The fan center's UV is the same for every step, so it is computed once before the loop.
        float cu = (cx - ox) * uv + uo, cv = (cy - oy) * vv + vo;
        for (int i = 0; i < SEGMENTS; i++) {
            float a1 = (float) Math.toRadians(startAngle + i * angleStep);
            float a2 = (float) Math.toRadians(startAngle + (i + 1) * angleStep);
            float x1 = cx + (float) Math.cos(a1) * radius, y1 = cy + (float) Math.sin(a1) * radius;
            float x2 = cx + (float) Math.cos(a2) * radius, y2 = cy + (float) Math.sin(a2) * radius;
            // Rim UVs use the same linear map, so the arc cuts out the matching curved part of the
            // texture rather than squeezing the texture into the arc.
            float u1 = (x1 - ox) * uv + uo, v1 = (y1 - oy) * vv + vo;
            float u2 = (x2 - ox) * uv + uo, v2 = (y2 - oy) * vv + vo;
            vb.method_22918(matrix, cx, cy, 0).method_22913(cu, cv).method_22915(1, 1, 1, alpha);
            vb.method_22918(matrix, x1, y1, 0).method_22913(u1, v1).method_22915(1, 1, 1, alpha);
            vb.method_22918(matrix, x2, y2, 0).method_22913(u2, v2).method_22915(1, 1, 1, alpha);
        }
    }

    /** Splits an ARGB color into {red, green, blue, alpha}, each in 0..1. */
    private static float[] toNormalizedArgb(int color) {
        // The order {red, green, blue, alpha} matches the color parameters of fillRoundedRectRgba,
        // so the array can be passed straight into it.
        return new float[]{
                (float) (color >> 16 & 255) / 255.0F,
                (float) (color >> 8 & 255) / 255.0F,
                (float) (color & 255) / 255.0F,
                (float) (color >> 24 & 255) / 255.0F
        };
    }

    private static int averageArgb(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Integer average per channel, truncated. For example, alphas 255, 255, 0 and 0 give 510 /
        // 4 = 127. A sum is at most 4 × 255 = 1020, so each average fits back into 8 bits.
        int alpha = ((topLeft >> 24 & 255)
                + (topRight >> 24 & 255)
                + (bottomLeft >> 24 & 255)
                + (bottomRight >> 24 & 255)) / 4;
        int red = ((topLeft >> 16 & 255)
                + (topRight >> 16 & 255)
                + (bottomLeft >> 16 & 255)
                + (bottomRight >> 16 & 255)) / 4;
        int green = ((topLeft >> 8 & 255)
                + (topRight >> 8 & 255)
                + (bottomLeft >> 8 & 255)
                + (bottomRight >> 8 & 255)) / 4;
        int blue = ((topLeft & 255)
                + (topRight & 255)
                + (bottomLeft & 255)
                + (bottomRight & 255)) / 4;
        // Repacks the channels as ARGB. An alpha of 128 or more sets the sign bit, matching how
        // the inputs are packed.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static class RoundedRectDraws {
        /**
         * Computed once at class initialization from constants and StringDecoder.mask(). Only
         * element 0 is read, by decryptString.
         */
        private static int[] textKeys = {0xf7a87fe2 ^ StringDecoder.mask() ^ 0x9e1522a9,
                0xae457c81 ^ StringDecoder.mask() ^ 0x161a12b8,
                0x2571a783 ^ StringDecoder.mask() ^ 0x5151db6,
                0x3ed1f093 ^ StringDecoder.mask() ^ 0x10462f69};

        public static void drawRoundedRect(class_332 guiGraphics, int x, int y, int width, int height,
                                            float cornerRadius, int color, CornerRadii cornerRadii) {
            // A new pose stack is made, and its top matrix is multiplied by the transform taken
            // from guiGraphics, so the fill uses the GUI context's transform. The integer bounds
            // widen to float.
            class_4587 poseStack = new class_4587();
            poseStack.method_23760().method_23761().mul(guiGraphics.method_51448());
            drawRoundedRectFill(poseStack, x, y, width, height, color, cornerRadii);
        }

        public static void drawRoundedRectAt(Object poseStack, float x, float y, float width, float height,
                                              int color, CornerRadii cornerRadii) {
            // Anything that is not a pose stack, null included, is replaced by a new stack. The
            // rectangle is then drawn without the caller's transform.
            drawRoundedRectFill(poseStack instanceof class_4587 ? (class_4587) poseStack : new class_4587(), x, y, width, height, color, cornerRadii);
        }

        public static void drawRoundedRectFill(class_4587 poseStack, float x, float y, float width, float height,
                                                int color, CornerRadii cornerRadii) {
            // Returns before touching blend state, so no enable/disable pair happens for an empty
            // size.
            if (width <= 0 || height <= 0) {
                return;
            }
            float alpha = (float) (color >> 24 & 255) / 255f;
            float red = (float) (color >> 16 & 255) / 255f;
            float green = (float) (color >> 8 & 255) / 255f;
            float blue = (float) (color & 255) / 255f;

            // With no rounded corner, the same color goes on all four corners of a single quad,
            // which gives a flat fill.
            if (!cornerRadii.hasAny()) {
                LegacyRenderHelper.enableBlend();
                LegacyRenderHelper.defaultBlendFunc();
                // The label is whatever debugLabelA returns for an empty input. The first call
                // also links that label's call site.
                LegacyRenderHelper.setDebugLabel(debugLabelA(""));

                Matrix4f matrix = poseStack.method_23760().method_23761();
                class_289 tessellator = class_289.method_1348();
                // Begins a buffer in the mode that takes four-vertex quads, with the color vertex
                // format.
                class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27382, class_290.field_1576);
                fillQuadGradient(vb, matrix, x, y, width, height, color, color, color, color);
                // Builds the mesh from the written vertices and hands it to drawMeshData. Blending
                // must still be on at this point, so it is disabled only afterwards.
                LegacyRenderHelper.drawMeshData(vb.method_60800());
                LegacyRenderHelper.disableBlend();
                return;
            }

            LegacyRenderHelper.enableBlend();
            LegacyRenderHelper.defaultBlendFunc();
            LegacyRenderHelper.setDebugLabel(debugLabelB(""));

            Matrix4f matrix = poseStack.method_23760().method_23761();
            class_289 tessellator = class_289.method_1348();

            // Checked before beginning a buffer. Disabling blend here keeps it paired with the
            // enableBlend above on this early return.
            if (!hasVisibleArea(x, y, width, height, cornerRadii)) {
                LegacyRenderHelper.disableBlend();
                return;
            }
            // Triangle-list mode, because the fans and fillQuad both write three vertices per
            // triangle.
            class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
            // The returned flag is not needed here, since hasVisibleArea has already confirmed
            // there is something to draw.
            fillRoundedRectRgba(
                    vb, matrix, x, y, width, height, cornerRadii,
                    red,
                    green,
                    blue,
                    alpha);
            LegacyRenderHelper.drawMeshData(vb.method_60800());
            LegacyRenderHelper.disableBlend();
        }

        public static void drawRoundedRectGradient(class_4587 poseStack, float x, float y, float width, float height,
                                                    int colorTopLeft, int colorTopRight, int colorBottomLeft, int colorBottomRight,
                                                    CornerRadii cornerRadii) {
            if (width <= 0 || height <= 0) {
                return;
            }
            LegacyRenderHelper.enableBlend();
            LegacyRenderHelper.defaultBlendFunc();
            LegacyRenderHelper.setDebugLabel(debugLabelC(""));

            Matrix4f matrix = poseStack.method_23760().method_23761();
            class_289 tessellator = class_289.method_1348();

            // Only the square-cornered case gives a real per-corner gradient through
            // fillQuadGradient.
            if (!cornerRadii.hasAny()) {
                class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27382, class_290.field_1576);
                fillQuadGradient(vb, matrix, x, y, width, height, colorTopLeft, colorTopRight, colorBottomLeft, colorBottomRight);
                LegacyRenderHelper.drawMeshData(vb.method_60800());
                LegacyRenderHelper.disableBlend();
                return;
            }

            if (!hasVisibleArea(x, y, width, height, cornerRadii)) {
                LegacyRenderHelper.disableBlend();
                return;
            }
            class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
            // Rounded case: the four colors are averaged into one. The mesh is submitted only if
            // vertices were written, but blending is disabled either way.
            if (fillRoundedRectAveraged(
                    vb, matrix, x, y, width, height, cornerRadii,
                    colorTopLeft, colorTopRight, colorBottomLeft, colorBottomRight)
            ) {
                LegacyRenderHelper.drawMeshData(vb.method_60800());
            }
            LegacyRenderHelper.disableBlend();
        }

        public static void drawRoundedRectBorder(class_4587 poseStack, float x, float y, float width, float height,
                                                  float borderThickness, int color, CornerRadii cornerRadii) {
            if (width <= 0 || height <= 0 || borderThickness <= 0) {
                return;
            }
            // Outer fill grown by the thickness on every side. With x 10 and thickness 2 it starts
            // at 8 and is 4 wider in total; the radii stay unchanged.
            drawRoundedRectFill(poseStack, x - borderThickness, y - borderThickness, width + borderThickness * 2,
                    height + borderThickness * 2, color, cornerRadii);
            // Second fill over the original bounds with the same RGB but alpha masked to zero.
            drawRoundedRectFill(poseStack, x, y, width, height, color & 0x00FFFFFF, cornerRadii);
        }

        private static String decryptString(String s) {
            // Passes the input, textKeys[0] and a second int computed from constants and the mask
            // to StringDecoder.decodeString. labelHandle points the call site at this method.
            return StringDecoder.decodeString(s, textKeys[0], 0xa2f5b376 ^ StringDecoder.mask() ^ 0xec5b7035);
        }

        private static String debugLabelA(String value) {
            // Cell 0 caches this label's call site. On the first call, the bootstrap handle (cell
            // 1) is invoked with a lookup, the escaped name, the String → String type and the
            // decryptString handle (cell 2). A LinkageError is stored in the cell, so every later
            // call rethrows it instead of retrying.
            Linkage linked = Linkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = Linkage.keep(0,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            labelType(), labelHandle()), null);
                } catch (LinkageError error) {
                    // Linkage.site wraps non-Error failures in BootstrapMethodError, a
                    // LinkageError, so this catch also sees bootstrap failures.
                    linked = Linkage.keep(0, null, error);
                }
            }
            try {
                // invokeExact requires the call's static type to be exactly (String)String. The
                // String cast and the String argument give exactly that, and Linkage.site has
                // already checked that the target has this type.
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                // Whatever the target throws is rethrown unchanged, with no checked-exception
                // wrapping.
                throw Linkage.pass(thrown);
            }
        }

        private static MethodHandle bootstrapHandle() {
            // Cell 1 caches a handle to the static method on BootstrapHost with the escaped name
            // and the type from bootstrapType. A reflective lookup failure is turned into a
            // LinkageError by Linkage.failure and cached, so later calls rethrow it.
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
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            // Parameter shape (lookup, name, type, extra handle) returning CallSite. It matches
            // the four arguments that debugLabelA, B and C pass through Linkage.site.
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType labelType() {
            // The type checked against the call site target and used by invokeExact; it must stay
            // String → String for the exact invocation to match.
            Class<?>[] parameters = {String.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static MethodHandle labelHandle() {
            // Cell 2 caches a handle to decryptString. The lookup is created inside this class, so
            // it can reach that private method.
            Linkage linked = Linkage.cells.get(2);
            if (linked == null) {
                try {
                    linked = Linkage.keep(2,
                            MethodHandles.lookup()
                            .findStatic(RoundedRectDraws.class,
                            "decryptString",
                            labelType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(2, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(2, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static String debugLabelB(String value) {
            // Same linking steps as debugLabelA but cached in cell 3, so this caller gets its own
            // call site even though the arguments are the same.
            Linkage linked = Linkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = Linkage.keep(3,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            labelType(), labelHandle()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(3, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String debugLabelC(String value) {
            // Same linking steps again, cached in cell 4.
            Linkage linked = Linkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = Linkage.keep(4,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            labelType(), labelHandle()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(4, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }
    }

    public static class RoundedRectTextured {
        /**
         * Built the same way as textKeys; only element 0 is read, by decryptLabel.
         */
        private static int[] labelKeys = {0x16b7a0df ^ StringDecoder.mask() ^ 0x4f41e126,
                0x101e52fa ^ StringDecoder.mask() ^ 0x1fc1707b,
                0xf784ef49 ^ StringDecoder.mask() ^ 0x758cd909,
                0x618e9943 ^ StringDecoder.mask() ^ 0x91f2cce6};

        public static void drawRoundedRectTexture(class_4587 poseStack, float x, float y, float width, float height,
                                                   float alpha, CornerRadii cornerRadii) {
            // An empty size returns before blending is enabled, so there is no unpaired state
            // change.
            if (width <= 0 || height <= 0) {
                return;
            }
            LegacyRenderHelper.enableBlend();
            LegacyRenderHelper.defaultBlendFunc();
            // Label from textureDebugLabelA, whose first call links call site cell 5.
            LegacyRenderHelper.setDebugLabel(textureDebugLabelA(""));

            Matrix4f matrix = poseStack.method_23760().method_23761();
            class_289 tessellator = class_289.method_1348();

            if (!cornerRadii.hasAny()) {
                // Square corners: one four-vertex quad in the format that carries texture
                // coordinates, mapped to the full texture.
                class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
                drawTexturedQuad(vb, matrix, x, y, width, height, alpha);
                LegacyRenderHelper.drawMeshData(vb.method_60800());
                LegacyRenderHelper.disableBlend();
                return;
            }

            if (!hasVisibleArea(x, y, width, height, cornerRadii)) {
                LegacyRenderHelper.disableBlend();
                return;
            }
            class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27379, class_290.field_1575);
            // Rounded corners: triangle list with the whole 0..1 texture spread across the shape,
            // so the corners cut the texture's own corners away.
            drawTexturedRoundedRect(vb, matrix, x, y, width, height, cornerRadii, alpha);
            LegacyRenderHelper.drawMeshData(vb.method_60800());
            LegacyRenderHelper.disableBlend();
        }

        /**
         * Like drawRoundedRectTexture, but only the (u0, v0)–(u1, v1) region is mapped. In the
         * rounded case that region is interpolated linearly across the shape.
         */
        public static void drawRoundedRectTextureUv(class_4587 poseStack, float x, float y, float width, float height,
                                                    float u0, float v0, float u1, float v1, float alpha,
                                                    CornerRadii cornerRadii) {
            if (width <= 0 || height <= 0) {
                return;
            }
            LegacyRenderHelper.enableBlend();
            LegacyRenderHelper.defaultBlendFunc();
            LegacyRenderHelper.setDebugLabel(textureDebugLabelB(""));

            Matrix4f matrix = poseStack.method_23760().method_23761();
            class_289 tessellator = class_289.method_1348();

            if (!cornerRadii.hasAny()) {
                class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
                drawTexturedQuadUv(vb, matrix, x, y, width, height, u0, v0, u1, v1, alpha);
                LegacyRenderHelper.drawMeshData(vb.method_60800());
                LegacyRenderHelper.disableBlend();
                return;
            }

            if (!hasVisibleArea(x, y, width, height, cornerRadii)) {
                LegacyRenderHelper.disableBlend();
                return;
            }

            class_287 vb = tessellator.method_60827(VertexFormat.class_5596.field_27379, class_290.field_1575);
            fillTexturedRoundedRect(vb, matrix, x, y, width, height, cornerRadii, u0, v0, u1, v1, alpha);
            LegacyRenderHelper.drawMeshData(vb.method_60800());
            LegacyRenderHelper.disableBlend();
        }

        private static String decryptLabel(String s) {
            // Same decoding call as decryptString, with labelKeys[0] and a different computed
            // second int. textureLabelHandle points the texture call sites here.
            return StringDecoder.decodeString(s, labelKeys[0], 0xb91bcb34 ^ StringDecoder.mask() ^ 0x8370e5c8);
        }

        private static String textureDebugLabelA(String value) {
            // Cell 5 caches this call site. It is linked from the texture bootstrap handle (cell
            // 6) and the decryptLabel handle (cell 7), and a link failure is kept and rethrown on
            // later calls.
            Linkage linked = Linkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = Linkage.keep(5,
                            Linkage.site(textureBootstrapHandle(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            textureLabelType(), textureLabelHandle()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(5, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static MethodHandle textureBootstrapHandle() {
            // Cell 6: the same BootstrapHost lookup as bootstrapHandle, cached separately for this
            // class.
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6,
                            MethodHandles.lookup()
                            .findStatic(BootstrapHost.class,
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            textureBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(6, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(6, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType textureBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType textureLabelType() {
            Class<?>[] parameters = {String.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static MethodHandle textureLabelHandle() {
            // Cell 7 caches a handle to decryptLabel, found through this class's own lookup so the
            // private method is reachable.
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7,
                            MethodHandles.lookup()
                            .findStatic(RoundedRectTextured.class,
                            "decryptLabel", textureLabelType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(7, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static String textureDebugLabelB(String value) {
            // Same linking steps as textureDebugLabelA, cached in cell 8.
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8,
                            Linkage.site(textureBootstrapHandle(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            textureLabelType(), textureLabelHandle()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(8, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }
    }

    /**
     * Lazily resolved, cached call sites and method handles; a failed link keeps its error
     * and rethrows it on every later use.
     */
    private static final class Linkage {
        /**
         * Nine slots, for indices 0 to 8. The indices are split between the call sites and handles
         * of the two draw classes above. A null slot means not yet linked. The atomic array lets a
         * stored entry be seen by other threads once it is in place.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        /**
         * Holds the linked call site or handle; it is meant to be read only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /** Stores the first result for a cell; later racers get the already stored one. */
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot. Reading the slot back returns
            // whichever entry won, so racing threads all end up using the same call site even if
            // each built one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same stored error instance is thrown on every call, so one failed link stays
                // failed for the rest of the class's life.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the requested MethodType, given in the order lookup, name, type,
                // extra.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The ClassCastException and WrongMethodTypeException thrown here are not Errors,
                // so the catch below wraps them in BootstrapMethodError. Callers then see every
                // bootstrap failure as a LinkageError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the target type now means a mismatch fails during linking, not later at
                // invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and start with a Lookup, or it
                // is rejected before being called.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap and passes its result through an identity handle for the
                // class in arguments[2], which checks the result against that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /** Maps a reflective lookup failure to the linkage error the JVM would raise. */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is reused as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by a closer match when one
            // applies. For example, a NoSuchMethodException becomes a NoSuchMethodError with the
            // same message. The three checked types are separate classes, so at most one
            // replacement happens.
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
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /** Rethrows any throwable unchecked. */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is erased, so this cast does nothing at run time and any throwable leaves
            // unchanged while the compiler sees no checked exception. Callers write "throw
            // Linkage.pass(...)" so the compiler treats the path as ending; the method never
            // returns normally.
            throw (T) thrown;
        }
    }
}
