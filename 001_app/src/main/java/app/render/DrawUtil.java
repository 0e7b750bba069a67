/*
 * Static Minecraft drawing helpers: 2D GUI shapes built from one-pixel and rectangle fills and
 * vertical gradients, plus 3D lines and boxes built as position-color vertices run through the
 * pose stack's current matrix and handed to LegacyRenderHelper.drawMeshData. Rounded shapes are
 * three axis-aligned rectangles plus four quarter-disc corners drawn pixel by pixel, with a
 * one-pixel fade at the rim. Glow and shadow effects draw several offset or enlarged passes in a
 * fixed order, with the full-opacity pass last so it lands on top. The class cannot be
 * instantiated. Its constructor's message goes through a lazily linked call site whose handles,
 * and any linkage errors, are cached per slot in LinkCell.
 */
package app.render;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class DrawUtil {
    /**
     * Starts true; enable() and disable() are the methods here that change it.
     */
    public static boolean enabled = true;

    /**
     * Computed once at class initialization by mixing StringDecoder.runtimeKey() into fixed
     * constants; decryptString passes keys[0] as its first key.
     */
    private static int[] keys = {0xcc116997 ^ StringDecoder.runtimeKey() ^ 0x4fa3c8ff, 0x960a92c3 ^ StringDecoder.runtimeKey() ^ 0xa4bc307a, 0x726e2d6f ^ StringDecoder.runtimeKey() ^ 0x4cb8b292, 0x1656d29c ^ StringDecoder.runtimeKey() ^ 0x204de26};

    // quadrant: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
    private static void fillCornerGradient(class_332 guiGraphics, int centerX, int centerY, int radius, int startColor, int endColor, int quadrant) {
        float radiusF = radius;
        // Scans the radius-by-radius square of offsets from the corner center and keeps offsets
        // inside the circle; dx and dy never reach radius, so the scan stops one pixel short of
        // the radius on each axis.
        for (int dx = 0; dx < radius; dx++) {
            for (int dy = 0; dy < radius; dy++) {
                float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
                if (distance <= radiusF) {
                    int px = centerX;
                    int py = centerY;
                    switch (quadrant) {
                        case 0:
                            px = centerX - dx;
                            py = centerY - dy;
                            break;
                        case 1:
                            px = centerX + dx;
                            py = centerY - dy;
                            break;
                        case 2:
                            px = centerX - dx;
                            py = centerY + dy;
                            break;
                        case 3:
                            px = centerX + dx;
                            py = centerY + dy;
                            break;
                    }
                    // The color depends only on the vertical offset: dy = 0 gives startColor, and
                    // it moves toward endColor as dy nears radius. For radius 4 and dy 2, t is
                    // 0.5.
                    int blended = blendColor(startColor, endColor, (float) dy / radius);
                    float coverage = 1.0f;
                    // Only the outermost ring fades. With radius 4 at (3,1), distance is about
                    // 3.162, which is greater than 3, so coverage is about 0.838 and the alpha is
                    // scaled by that.
                    if (distance > radiusF - 1.0f) {
                        coverage = Math.max(0.0f, radiusF - distance);
                    }
                    // Keeps the blended RGB and replaces only the alpha byte with the
                    // coverage-scaled alpha, so edge pixels fade without changing hue.
                    guiGraphics.method_25294(px, py, px + 1, py + 1, (blended & 16777215) | (((int) (((blended >> 24) & 255) * coverage)) << 24));
                }
            }
        }
    }

    /**
     * Fills every pixel whose offset from the center lies within the radius, with no edge
     * smoothing. Radius 0 draws one pixel, and radius 1 draws five, because the diagonal offsets
     * give 2, which is greater than 1.
     */
    public static void fillCircle(class_332 guiGraphics, int centerX, int centerY, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                // The squared comparison avoids a square root and includes pixels exactly on the
                // radius.
                if ((dy * dy) + (dx * dx) <= radius * radius) {
                    guiGraphics.method_25294(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, color);
                }
            }
        }
    }

    public static void disable() {
        enabled = false;
    }

    public static void drawBoxOutline(class_4587 poseStack, class_238 aabb, Color color) {
        // Vertices are transformed by the pose stack's current matrix, so the box follows whatever
        // translation the caller has pushed.
        Matrix4f pose = poseStack.method_23760().method_23761();
        // Uses the same draw mode and position-color format as drawLine, so each consecutive pair
        // of vertices below forms one edge.
        class_287 bufferBuilder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_29344, class_290.field_1576);
        // Color channels are converted from 0..255 to the 0..1 floats the vertex color call takes.
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;
        float alpha = color.getAlpha() / 255.0f;
        float minX = (float) aabb.field_1323;
        float minY = (float) aabb.field_1322;
        float minZ = (float) aabb.field_1321;
        float maxX = (float) aabb.field_1320;
        float maxY = (float) aabb.field_1325;
        float maxZ = (float) aabb.field_1324;
        // Four pairs trace the bottom face's rectangle at minY.
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        // Four pairs trace the top face's rectangle at maxY.
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        // Four pairs join each bottom corner to the top corner above it, giving 12 edges in total.
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        class_9801 buildOrThrow = bufferBuilder.method_60800();
        // The built mesh is passed on only when the build call returns non-null.
        if (buildOrThrow != null) {
            LegacyRenderHelper.drawMeshData(buildOrThrow);
        }
    }

    /**
     * Draws only the halo and not the shape itself. Layers run from 1 to layers, each a rounded
     * rect grown by layer pixels on every side with radius grown by the same amount. If layers is
     * 0 or less, nothing is drawn.
     */
    public static void drawGlow(class_332 guiGraphics, int x, int y, int width, int height, int radius, int color, int layers) {
        for (int layer = 1; layer <= layers; layer++) {
            // Alpha falls linearly with the layer index and is capped at 30 percent. With alpha
            // 255 and 4 layers, the values are 57, 38, 19 and then 0 for the outermost layer. The
            // layers overlap, so inner pixels build up several passes.
            fillRoundedRectInt(guiGraphics, x - layer, y - layer, width + (layer * 2), height + (layer * 2), radius + layer, (((int) (((color >> 24) & 255) * (1.0f - ((float) layer / layers)) * 0.3f)) << 24) | (color & 16777215));
        }
    }

    /**
     * Same quarter-disc scan as fillCornerArcInt, but the edge fade comes from cornerCoverage.
     * Pixels whose coverage is zero, such as those exactly on the radius, are skipped instead of
     * being drawn transparent.
     */
    private static void fillCornerArcFloat(class_332 guiGraphics, int centerX, int centerY, int radius, int color, int quadrant) {
        float radiusF = radius;
        for (float dx = 0.0f; dx < radius; dx += 1.0f) {
            for (float dy = 0.0f; dy < radius; dy += 1.0f) {
                float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
                if (distance <= radiusF) {
                    int px = centerX;
                    int py = centerY;
                    switch (quadrant) {
                        case 0:
                            px = centerX - ((int) dx);
                            py = centerY - ((int) dy);
                            break;
                        case 1:
                            px = centerX + ((int) dx);
                            py = centerY - ((int) dy);
                            break;
                        case 2:
                            px = centerX - ((int) dx);
                            py = centerY + ((int) dy);
                            break;
                        case 3:
                            px = centerX + ((int) dx);
                            py = centerY + ((int) dy);
                            break;
                    }
                    // The offsets are whole numbers held in floats, so cornerCoverage sees the
                    // same distances that the int casts below place.
                    float coverage = cornerCoverage(dx, dy, radiusF);
                    if (coverage > 0.0f) {
                        guiGraphics.method_25294(px, py, px + 1, py + 1, (((int) (((color >> 24) & 255) * coverage)) << 24) | (color & 16777215));
                    }
                }
            }
        }
    }

    /**
     * Emits the start and end points as a single vertex pair in the pose's space and sends the
     * result through the same mesh path as the box methods.
     */
    public static void drawLine(class_4587 poseStack, class_243 start, class_243 end, Color color) {
        Matrix4f pose = poseStack.method_23760().method_23761();
        class_287 bufferBuilder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_29344, class_290.field_1576);
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;
        float alpha = color.getAlpha() / 255.0f;
        bufferBuilder.method_22918(pose, (float) start.field_1352, (float) start.field_1351, (float) start.field_1350).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, (float) end.field_1352, (float) end.field_1351, (float) end.field_1350).method_22915(red, green, blue, alpha);
        class_9801 buildOrThrow = bufferBuilder.method_60800();
        if (buildOrThrow != null) {
            LegacyRenderHelper.drawMeshData(buildOrThrow);
        }
    }

    /**
     * Fills a rounded rect whose vertical gradient runs from startColor at the top to endColor at
     * the bottom. The side strips and corners take colors interpolated at the rows where they
     * begin. A positive height is expected, since both fractions divide by it.
     */
    public static void drawGradientRoundedRect(class_332 guiGraphics, int x, int y, int width, int height, int radius, int startColor, int endColor) {
        // For example, with height 20 and radius 5, upperColor is the blend at 0.25 and lowerColor
        // the blend at 0.75. Those are the colors the full-height center strip has at rows y+5 and
        // y+15.
        int upperColor = blendColor(startColor, endColor, (float) radius / height);
        int lowerColor = blendColor(startColor, endColor, (float) (height - radius) / height);
        // The center strip spans the full height, so it carries the whole gradient; the side
        // strips cover only the rows between the corners.
        guiGraphics.method_25296(x + radius, y, (x + width) - radius, y + height, startColor, endColor);
        guiGraphics.method_25296(x, y + radius, x + radius, (y + height) - radius, upperColor, lowerColor);
        guiGraphics.method_25296((x + width) - radius, y + radius, x + width, (y + height) - radius, upperColor, lowerColor);
        // Top corners start at upperColor on their center row and blend toward startColor as they
        // rise toward the top edge. Bottom corners go from lowerColor toward endColor as they
        // descend, so the gradient matches the strips.
        fillCornerGradient(guiGraphics, x + radius, y + radius, radius, upperColor, startColor, 0);
        fillCornerGradient(guiGraphics, (x + width) - radius, y + radius, radius, upperColor, startColor, 1);
        fillCornerGradient(guiGraphics, x + radius, (y + height) - radius, radius, lowerColor, endColor, 2);
        fillCornerGradient(guiGraphics, (x + width) - radius, (y + height) - radius, radius, lowerColor, endColor, 3);
    }

    /**
     * Fills one quarter disc around the given center; quadrant picks the direction that dx and dy
     * extend from it. The rim ring gets fractional alpha, and a pixel exactly on the radius is
     * still drawn, with alpha 0.
     */
    private static void fillCornerArcInt(class_332 guiGraphics, int centerX, int centerY, int radius, int color, int quadrant) {
        float radiusF = radius;
        for (int dx = 0; dx < radius; dx++) {
            for (int dy = 0; dy < radius; dy++) {
                float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
                if (distance <= radiusF) {
                    int px = centerX;
                    int py = centerY;
                    switch (quadrant) {
                        case 0:
                            px = centerX - dx;
                            py = centerY - dy;
                            break;
                        case 1:
                            px = centerX + dx;
                            py = centerY - dy;
                            break;
                        case 2:
                            px = centerX - dx;
                            py = centerY + dy;
                            break;
                        case 3:
                            px = centerX + dx;
                            py = centerY + dy;
                            break;
                    }
                    float coverage = 1.0f;
                    if (distance > radiusF - 1.0f) {
                        coverage = Math.max(0.0f, radiusF - distance);
                    }
                    // Keeps the RGB of color and scales only its alpha byte by the coverage.
                    guiGraphics.method_25294(px, py, px + 1, py + 1, (color & 16777215) | (((int) (((color >> 24) & 255) * coverage)) << 24));
                }
            }
        }
    }

    /**
     * Fills the rectangle, then adds a one-pixel frame just outside it on all four sides. The
     * frame strips span only the rectangle's own width and height, so the four diagonal corner
     * pixels stay empty.
     */
    public static void drawBorderedRect(class_332 guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.method_25294(x, y, x + width, y + height, color);
        // The frame uses the same RGB at half the alpha, so alpha 0xC0 (192) becomes 96. The mask
        // after the shift keeps a sign-extended alpha within 0..255.
        int borderColor = (color & 16777215) | ((((color >> 24) & 255) / 2) << 24);
        guiGraphics.method_25294(x - 1, y, x, y + height, borderColor);
        guiGraphics.method_25294(x + width, y, x + width + 1, y + height, borderColor);
        guiGraphics.method_25294(x, y - 1, x + width, y, borderColor);
        guiGraphics.method_25294(x, y + height, x + width, y + height + 1, borderColor);
    }

    /**
     * Same four-pass scheme as drawStringShadow, but rendering goes through textLayer with the
     * pose stack instead of the GUI graphics object.
     */
    public static void drawTextWithShadow(class_4587 poseStack, TextLayer textLayer, String text, int x, int y, int rgb, float shadowStrength) {
        Color color = new Color(rgb, true);
        for (int pass = 0; pass < 4; pass++) {
            int alpha = 0;
            int offsetX = 0;
            int offsetY = 0;
            switch (pass) {
                case 0:
                    // With java.awt.Color, any pass alpha outside 0..255 throws
                    // IllegalArgumentException. At 30 percent and source alpha 255, shadowStrength
                    // must stay between 0 and about 3.33.
                    alpha = (int) (color.getAlpha() * shadowStrength * 0.2f);
                    offsetX = 1;
                    offsetY = 1;
                    break;
                case 1:
                    alpha = (int) (color.getAlpha() * shadowStrength * 0.3f);
                    offsetX = 1;
                    offsetY = 0;
                    break;
                case 2:
                    alpha = (int) (color.getAlpha() * shadowStrength * 0.3f);
                    offsetX = 0;
                    offsetY = 1;
                    break;
                case 3:
                    alpha = color.getAlpha();
                    offsetX = 0;
                    offsetY = 0;
                    break;
            }
            // The colour is rebuilt from its ARGB int with hasAlpha set, so the pass alpha
            // computed above is kept.
            textLayer.updateStateForMatrixStack2(poseStack, text, x + offsetX, y + offsetY, new Color(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha).getRGB(), true));
        }
    }

    private DrawUtil() {
        // Blocks instantiation of this static-only class; the exception message is produced by
        // passing an empty string through linkedString.
        throw new UnsupportedOperationException(linkedString(""));
    }

    public static void fillBox(class_4587 poseStack, class_238 aabb, Color color) {
        Matrix4f pose = poseStack.method_23760().method_23761();
        // Unlike drawBoxOutline, this uses a different draw mode with the same position-color
        // format, so the vertices below are read as filled faces rather than as edge pairs.
        class_287 bufferBuilder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;
        float alpha = color.getAlpha() / 255.0f;
        float minX = (float) aabb.field_1323;
        float minY = (float) aabb.field_1322;
        float minZ = (float) aabb.field_1321;
        float maxX = (float) aabb.field_1320;
        float maxY = (float) aabb.field_1325;
        float maxZ = (float) aabb.field_1324;
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        class_9801 buildOrThrow = bufferBuilder.method_60800();
        if (buildOrThrow != null) {
            LegacyRenderHelper.drawMeshData(buildOrThrow);
        }
    }

    /**
     * Takes edge coordinates rather than a size. It draws four filled rectangles, from 3 pixels of
     * spread down to 0, each over the previous one, so the centre stacks all passes and the outer
     * band gets only the faintest.
     */
    public static void drawGlowRect(class_332 guiGraphics, int left, int top, int right, int bottom, int rgb, float strength) {
        Color color = new Color(rgb, true);
        for (int pass = 0; pass < 4; pass++) {
            int spread = 0;
            int alpha = 0;
            // The pass alphas are 15, 30 and 50 percent of the source alpha times strength, then
            // the full source alpha. With alpha 200 and strength 1, that gives 30, 60, 100 and
            // 200. A strength above 2 can push the 50 percent pass past 255, and the Color
            // constructor then throws.
            switch (pass) {
                case 0:
                    spread = 3;
                    alpha = (int) (color.getAlpha() * strength * 0.15f);
                    break;
                case 1:
                    spread = 2;
                    alpha = (int) (color.getAlpha() * strength * 0.3f);
                    break;
                case 2:
                    spread = 1;
                    alpha = (int) (color.getAlpha() * strength * 0.5f);
                    break;
                case 3:
                    spread = 0;
                    alpha = color.getAlpha();
                    break;
            }
            guiGraphics.method_25294(left - spread, top - spread, right + spread, bottom + spread, new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha).getRGB());
        }
    }

    /**
     * Draws three faint copies of the text, offset by (1,1) at 20 percent, (1,0) at 30 percent and
     * (0,1) at 30 percent of alpha times shadowStrength, then the text itself at its full alpha
     * last so it stays on top.
     */
    public static void drawStringShadow(class_332 guiGraphics, class_327 font, String text, int x, int y, int rgb, float shadowStrength) {
        Color color = new Color(rgb, true);
        for (int pass = 0; pass < 4; pass++) {
            int alpha = 0;
            int offsetX = 0;
            int offsetY = 0;
            switch (pass) {
                case 0:
                    alpha = (int) (color.getAlpha() * shadowStrength * 0.2f);
                    offsetX = 1;
                    offsetY = 1;
                    break;
                case 1:
                    alpha = (int) (color.getAlpha() * shadowStrength * 0.3f);
                    offsetX = 1;
                    offsetY = 0;
                    break;
                case 2:
                    alpha = (int) (color.getAlpha() * shadowStrength * 0.3f);
                    offsetX = 0;
                    offsetY = 1;
                    break;
                case 3:
                    alpha = color.getAlpha();
                    offsetX = 0;
                    offsetY = 0;
                    break;
            }
            // Each pass builds a fresh ARGB value from the source RGB and that pass's alpha; the
            // trailing false is passed to the text call on every pass.
            guiGraphics.method_51433(font, text, x + offsetX, y + offsetY, new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha).getRGB(), false);
        }
    }

    /**
     * Fills a rounded rect from a full-height center strip, two side strips between the corner
     * rows, and four corners drawn by fillCornerArcFloat. For x=0, y=0, width=20, height=10 and
     * radius=3, the corner centres are (3,3), (17,3), (3,7) and (17,7).
     */
    public static void fillRoundedRectFloat(class_332 guiGraphics, int x, int y, int width, int height, int radius, int color) {
        guiGraphics.method_25294(x + radius, y, (x + width) - radius, y + height, color);
        guiGraphics.method_25294(x, y + radius, x + radius, (y + height) - radius, color);
        guiGraphics.method_25294((x + width) - radius, y + radius, x + width, (y + height) - radius, color);
        fillCornerArcFloat(guiGraphics, x + radius, y + radius, radius, color, 0);
        fillCornerArcFloat(guiGraphics, (x + width) - radius, y + radius, radius, color, 1);
        fillCornerArcFloat(guiGraphics, x + radius, (y + height) - radius, radius, color, 2);
        fillCornerArcFloat(guiGraphics, (x + width) - radius, (y + height) - radius, radius, color, 3);
    }

    public static void enable() {
        enabled = true;
    }

    /**
     * Linear interpolation per channel, truncated toward zero. Blending 0xFF000000 to 0xFFFFFFFF
     * at t=0.5 gives 127 in each colour channel and keeps alpha at 255, which is 0xFF7F7F7F. Each
     * channel stays within 0..255 only for t between 0 and 1.
     */
    private static int blendColor(int from, int to, float t) {
        int fromA = (from >> 24) & 255;
        int fromR = (from >> 16) & 255;
        int fromG = (from >> 8) & 255;
        int fromB = from & 255;
        return (((int) (fromA + (t * (((to >> 24) & 255) - fromA)))) << 24) | (((int) (fromR + (t * (((to >> 16) & 255) - fromR)))) << 16) | (((int) (fromG + (t * (((to >> 8) & 255) - fromG)))) << 8) | ((int) (fromB + (t * ((to & 255) - fromB))));
    }

    /**
     * Returns full coverage inside radius-1, none at or beyond the radius, and a linear fade in
     * between. With radius 4, offset (2,2) gives about 2.83, which is 1.0, and offset (3,1) gives
     * about 3.16, which is about 0.84.
     */
    private static float cornerCoverage(float dx, float dy, float radius) {
        float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
        if (distance <= radius - 1.0f) {
            return 1.0f;
        }
        return distance >= radius ? 0.0f : Math.max(0.0f, radius - distance);
    }

    /**
     * Same layout as fillRoundedRectFloat, using fillCornerArcInt for the corners. drawGlow uses
     * this version for its layers.
     */
    public static void fillRoundedRectInt(class_332 guiGraphics, int x, int y, int width, int height, int radius, int color) {
        guiGraphics.method_25294(x + radius, y, (x + width) - radius, y + height, color);
        guiGraphics.method_25294(x, y + radius, x + radius, (y + height) - radius, color);
        guiGraphics.method_25294((x + width) - radius, y + radius, x + width, (y + height) - radius, color);
        fillCornerArcInt(guiGraphics, x + radius, y + radius, radius, color, 0);
        fillCornerArcInt(guiGraphics, (x + width) - radius, y + radius, radius, color, 1);
        fillCornerArcInt(guiGraphics, x + radius, (y + height) - radius, radius, color, 2);
        fillCornerArcInt(guiGraphics, (x + width) - radius, (y + height) - radius, radius, color, 3);
    }

    /**
     * Converts x, y, width and height into the edge coordinates that the gradient fill takes;
     * drawGradientRoundedRect makes the same call directly for its strips.
     */
    public static void fillGradient(class_332 guiGraphics, int x, int y, int width, int height, int startColor, int endColor) {
        guiGraphics.method_25296(x, y, x + width, y + height, startColor, endColor);
    }

    private static String decryptString(String str) {
        // The second key is derived from runtimeKey on every call, not stored in keys.
        return StringDecoder.decodeString(str, keys[0], 0xc27fb86b ^ StringDecoder.runtimeKey() ^ 0x7ef3b072);
    }

    /**
     * Links call-site slot 0 on first use, then invokes its target with s. The call site comes
     * from running the bootstrap handle with this class's lookup, a fixed name, the
     * String-to-String type and the decryptString handle, so the target decodes through
     * decryptString.
     */
    private static String linkedString(String s) {
        LinkCell linkCellLink = LinkCell.cells.get(0);
        // A cached failure is also non-null, so a failed link is never retried; get() below
        // rethrows it.
        if (linkCellLink == null) {
            try {
                // If bootstrapHandle() or targetHandle() holds a cached error, its get() throws
                // that LinkageError here, and it is stored as slot 0's failure as well.
                linkCellLink = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                // Only LinkageErrors are cached; site() turns non-Error bootstrap failures into
                // BootstrapMethodError, which is one. Other Errors pass through uncached.
                linkCellLink = LinkCell.keep(0, (Object) null, e);
            }
        }
        try {
            // invokeExact needs the declared (String)String shape to match the target exactly;
            // site() already checked that the target's type equals stringType().
            return (String) ((CallSite) linkCellLink.get()).getTarget().invokeExact(s);
        } catch (Throwable th) {
            // Any throwable from the lookup or the target, checked or not, leaves unchanged
            // through LinkCell.pass.
            throw LinkCell.pass(th);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost by its fixed name and caches the
     * handle, or the converted lookup failure, in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linkCellLink = LinkCell.cells.get(1);
        if (linkCellLink == null) {
            try {
                linkCellLink = LinkCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are converted into the matching LinkageError, so every
                // cached failure has the same type that get() throws.
                linkCellLink = LinkCell.keep(1, (Object) null, LinkCell.failure(e));
            } catch (LinkageError e2) {
                linkCellLink = LinkCell.keep(1, (Object) null, e2);
            }
        }
        return (MethodHandle) linkCellLink.get();
    }

    private static MethodType bootstrapType() {
        // The standard bootstrap leading parameters (lookup, name, type) plus one extra
        // MethodHandle argument, which linkedString supplies as targetHandle().
        return MethodType.methodType((Class<?>) CallSite.class, (Class<?>[]) new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    private static MethodType stringType() {
        // Serves as the requested call-site type and as the signature used to find decryptString;
        // site() requires the two to agree.
        return MethodType.methodType((Class<?>) String.class, (Class<?>[]) new Class[]{String.class});
    }

    private static MethodHandle targetHandle() {
        // Caches in slot 2 a handle to this class's private decryptString. The lookup is created
        // inside DrawUtil, so the private method is accessible to it.
        LinkCell linkCellLink = LinkCell.cells.get(2);
        if (linkCellLink == null) {
            try {
                linkCellLink = LinkCell.keep(2, MethodHandles.lookup().findStatic(DrawUtil.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException e) {
                linkCellLink = LinkCell.keep(2, (Object) null, LinkCell.failure(e));
            } catch (LinkageError e2) {
                linkCellLink = LinkCell.keep(2, (Object) null, e2);
            }
        }
        return (MethodHandle) linkCellLink.get();
    }

    // Lazily resolved link results, each slot holding either a value or the linkage error.
    private static final class LinkCell {
        /**
         * One slot per link target: 0 for the call site, 1 for the bootstrap handle and 2 for the
         * decode target. Slots are only ever filled, never cleared.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        /**
         * Exactly one of value and error is meaningful; a non-null error means the link failed
         * permanently.
         */
        final LinkageError error;

        LinkCell(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static LinkCell keep(int i, Object obj, LinkageError linkageError) {
            // The compare-and-set lets only the first result into a slot. Threads that race return
            // the winner's cell, and their own result is dropped, so every caller sees one
            // consistent value or error.
            cells.compareAndSet(i, null, new LinkCell(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            // Every later call rethrows the same stored error instance.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Mirrors the JVM's invokedynamic checks. The bootstrap result must be a CallSite, and its
         * target type must equal objArr[2], the requested MethodType.
         */
        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object objInvokeWithArguments = methodHandle.invokeWithArguments(objArr);
                if (!(objInvokeWithArguments instanceof CallSite)) {
                    // These runtime exceptions are thrown inside the try, so the Throwable clause
                    // wraps them in BootstrapMethodError, while Errors are rethrown as they are.
                    throw new ClassCastException();
                }
                if (!((CallSite) objInvokeWithArguments).getTarget().type().equals(objArr[2])) {
                    throw new WrongMethodTypeException();
                }
                return objInvokeWithArguments;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Checks for a constant-style bootstrap: at least two parameters with a Lookup first, then
         * it runs the bootstrap.
         */
        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Running the result through an identity handle of class objArr[2] converts the
                // result to that type, as with invoke, or fails with an exception. Those failures
                // are wrapped like the ones in site().
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError that is already the cause is returned as it is, without wrapping.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            // Picks the error matching the reflection failure: IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError, falling back to IncompatibleClassChangeError;
            // all three specific ones are subclasses of the fallback.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself, so the original stack trace is kept.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // Callers write throw LinkCell.pass(th), which gives the compiler a throw statement to
            // see. The unchecked cast to T hides checked exceptions, and the method never actually
            // returns.
            throw (T) th;
        }
    }
}
