/*
 * Queues coloured lines and quads in world coordinates into static per-frame lists and draws them
 * all in one pass. The draw helpers (boxes, cached shapes, the target ring, voxel circles and
 * direction arrows) build geometry through the add methods. Each add method routes its primitive
 * into a normal list or an xray list by a boolean flag. Once per frame, after setCameraPos,
 * renderOutlines makes every vertex camera-relative and writes gradient quads, then solid quads,
 * then lines to buffered consumers. It draws them and always empties every list, even on failure.
 * Tick-driven animation state and two smoothed heights carry the pulsing target ring from one call
 * to the next.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_3532;
import net.minecraft.class_3545;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * All state is static, so every caller shares the same queues and caches, and the class is never
 * instantiated for drawing.
 */
public class ShapeOutlineRenderer implements Initializer {
    /**
     * Per-shape cache holding the shape's boxes (from method_1090) and its edges as GradientLine
     * records with zero colours; renderCachedEdges recolours and offsets them on each draw.
     * Entries are never removed.
     */
    private static final Map<
            class_265, class_3545<List<class_238>, List<GradientLine>>> cachedShapeEdges = new HashMap<>();
    /**
     * Per-shape box list used by renderCachedShape; like the edge cache, it is filled on first
     * sight and kept for the life of the program.
     */
    private static final Map<
            class_265, List<class_238>> cachedShapeBoxes = new HashMap<>();
    /**
     * Pending primitives for the current frame, filled by the add methods and emptied by
     * renderOutlines or clearPending. Both lists of each pair are flushed through the same layer,
     * one after the other.
     */
    public static final List<GradientLine> xrayLines = new ArrayList<>();
    public static final List<GradientLine> lines = new ArrayList<>();
    public static final List<SolidQuad> xrayQuads = new ArrayList<>();
    public static final List<SolidQuad> quads = new ArrayList<>();
    public static final List<ColorQuad> gradientQuads = new ArrayList<>();
    public static final List<ColorQuad> xrayGradientQuads = new ArrayList<>();
    public static final Matrix4f scratchMatrixA = new Matrix4f();
    public static final Matrix4f scratchMatrixB = new Matrix4f();
    public static final Matrix4f scratchMatrixC = new Matrix4f();
    /**
     * Set through setCurrentEntry; the flush methods here take their entry from the matrices given
     * to renderOutlines, not from this field.
     */
    public static class_4587.class_4665 currentEntry = new class_4587().method_23760();
    public static float lineWidth = 1.0f;
    /**
     * Subtracted from every queued vertex at flush time, so it must be set before renderOutlines
     * runs in the frame.
     */
    public static class_243 cameraPos = class_243.field_1353;
    public static Quaternionf cameraRotation = new Quaternionf();
    /**
     * Ping-pong animation state: animOffset swings between about -25 and 25, animTick integrates
     * it, and animAge grows steadily. All three are advanced only by advanceAnimation.
     */
    private static float animTick = 1.0f;
    private static float animOffset = 1.0f;
    private static float prevAnimTick = 0.0f;
    private static float animAge = 0.0f;
    private static boolean animReversing = false;
    /**
     * Eased ring band heights, carried between renderTargetRing calls so the band glides toward
     * its target instead of jumping; resetSmoothing zeroes them.
     */
    private static double smoothedLeft = 0.0;
    private static double smoothedRight = 0.0;
    private static final int MAX_LINE_COUNT = 5000;

    public static void setCurrentEntry(class_4587.class_4665 entry) {
        currentEntry = entry;
    }

    public static void setLineWidth(float width) {
        lineWidth = width;
    }

    public static void setCameraPos(class_243 pos) {
        cameraPos = pos;
    }

    public static void setCameraRotation(Quaternionf rot) {
        cameraRotation = rot;
    }

    /**
     * Adds the current speed to animTick, then nudges the speed by 0.5 per tick toward the current
     * turn-around limit. Starting from 1.0 with tickDelta 1, the offset reaches 25.5 after 49
     * calls. The next call sees it above 25 and starts reversing, so it falls by 0.5 per tick
     * until it drops below -25. The limits are checked before the update, so the offset overshoots
     * them by up to one step.
     */
    public static void advanceAnimation(float tickDelta) {
        prevAnimTick = animTick;
        animTick += animOffset * tickDelta;
        if (animOffset > 25.0f) {
            animReversing = true;
        }
        if (animOffset < -25.0f) {
            animReversing = false;
        }
        // The direction flag is only flipped at the limits, so between them the offset keeps
        // moving the same way.
        animOffset = animReversing ? animOffset - 0.5f * tickDelta : animOffset + 0.5f * tickDelta;
        // animAge advances by a fixed 0.06 per tick regardless of the ping-pong, giving
        // renderTargetRing a steadily increasing phase.
        animAge += 0.06f * tickDelta;
    }

    public static void advanceAnimationOneTick() {
        advanceAnimation(1.0f);
    }

    public static float getAnimTick() {
        return animTick;
    }

    public static float getPrevAnimTick() {
        return prevAnimTick;
    }

    public static float getAnimAge() {
        return animAge;
    }

    /**
     * Maps 0..1 onto 0..1 with slow ends and a fast middle: t=0 gives 0, t=0.25 gives about 0.146,
     * t=0.5 gives 0.5, and t=1 gives 1.
     */
    private static double easeInOutSine(double t) {
        return -(Math.cos(Math.PI * t) - 1.0) / 2.0;
    }

    /**
     * Rescales the sine of value from -1..1 into 0..1 before easing, so the result always lies in
     * 0..1. For example, a value whose sine is 0 yields 0.5.
     */
    private static double pulseEase(double value) {
        return easeInOutSine((Math.sin(value) + 1.0) / 2.0);
    }

    /**
     * Draws everything queued this frame and then discards it. Without both the world and the
     * player present, nothing is drawn, but the queues are still emptied. This stops geometry
     * queued during that time from appearing in a later frame.
     */
    public static void renderOutlines(MatrixTickContext context) {
        if (GameClient2.field_1687 == null || GameClient2.field_1724 == null) {
            clearPending();
            return;
        }
        try {
            class_4587 matrices = context.getMatrices();
            class_243 camera = cameraPos;
            // All three flush steps share this buffered consumer source, so their vertices are
            // only drawn when method_22993 is called below.
            class_4597.class_4598 consumers = GameClient2.method_22940().method_23000();
            // Gradient quads go first, then solid quads, then lines, so lines are written last
            // into the shared buffers.
            flushGradientQuads(matrices, consumers, camera);
            flushQuads(matrices, consumers, camera);
            flushLines(matrices, consumers, camera);
            // Draws the buffered layers in one go. If a flush step throws, this is skipped, but
            // the finally block still empties the queues.
            consumers.method_22993();
        } finally {
            // Runs on success and on exception, so a failed frame never leaves stale primitives
            // behind.
            clearPending();
        }
    }

    /**
     * The isEmpty checks only skip clear calls on lists that are already empty; the result is the
     * same either way.
     */
    private static void clearPending() {
        if (!lines.isEmpty()) {
            lines.clear();
        }
        if (!xrayLines.isEmpty()) {
            xrayLines.clear();
        }
        if (!quads.isEmpty()) {
            quads.clear();
        }
        if (!xrayQuads.isEmpty()) {
            xrayQuads.clear();
        }
        if (!gradientQuads.isEmpty()) {
            gradientQuads.clear();
        }
        if (!xrayGradientQuads.isEmpty()) {
            xrayGradientQuads.clear();
        }
    }

    /**
     * Writes normal and xray lines through one line layer. If that layer is unavailable, both
     * lists are dropped rather than kept for the next frame. The per-line width stored in each
     * record is not read here; the layer is requested with 1.0.
     */
    private static void flushLines(class_4587 matrices,
            class_4597.class_4598 consumers, class_243 camera) {
        if (lines.isEmpty() && xrayLines.isEmpty()) {
            return;
        }
        class_1921 layer = RubidiumRenderTypes.getLinesNoDepthRenderType(1.0);
        if (layer == null) {
            lines.clear();
            xrayLines.clear();
            return;
        }
        class_4588 consumer = consumers.method_73477(layer);
        for (GradientLine line : lines) {
            emitGradientLine(matrices, consumer, line, camera);
        }
        for (GradientLine line : xrayLines) {
            emitGradientLine(matrices, consumer, line, camera);
        }
        lines.clear();
        xrayLines.clear();
    }

    /**
     * Emits one two-vertex segment, each end with its own colour, so the colour blends along the
     * line. Both vertices share the direction from directionBetween, which points from end toward
     * start. A zero-length line gets a straight-up vector instead.
     */
    private static void emitGradientLine(class_4587 matrices,
            class_4588 consumer, GradientLine line, class_243 camera) {
        class_4587.class_4665 entry = matrices.method_23760();
        Vector3f normal = directionBetween(line.start.method_46409(), line.end.method_46409());
        // The camera is subtracted in double precision before the cast to float. This keeps small
        // offsets accurate even at large world coordinates, where a float alone would lose detail.
        float startX = (float) (line.start.field_1352 - camera.field_1352);
        float startY = (float) (line.start.field_1351 - camera.field_1351);
        float startZ = (float) (line.start.field_1350 - camera.field_1350);
        float endX = (float) (line.end.field_1352 - camera.field_1352);
        float endY = (float) (line.end.field_1351 - camera.field_1351);
        float endZ = (float) (line.end.field_1350 - camera.field_1350);
        consumer.method_56824(entry, startX, startY, startZ)
                .method_39415(line.colorStart)
                .method_61959(entry, normal);
        consumer.method_56824(entry, endX, endY, endZ)
                .method_39415(line.colorEnd)
                .method_61959(entry, normal);
    }

    /**
     * Solid quads from both lists go through the translucent layer. When it is missing, the queued
     * quads are discarded, just as flushLines does with lines.
     */
    private static void flushQuads(class_4587 matrices,
            class_4597.class_4598 consumers, class_243 camera) {
        if (quads.isEmpty() && xrayQuads.isEmpty()) {
            return;
        }
        class_1921 layer = RubidiumRenderTypes.getTranslucentRenderType();
        if (layer == null) {
            quads.clear();
            xrayQuads.clear();
            return;
        }
        class_4588 consumer = consumers.method_73477(layer);
        for (SolidQuad quad : quads) {
            emitSolidQuad(matrices, consumer, quad, camera);
        }
        for (SolidQuad quad : xrayQuads) {
            emitSolidQuad(matrices, consumer, quad, camera);
        }
        quads.clear();
        xrayQuads.clear();
    }

    /**
     * Writes the four corners in record order x, y, w, z. That matches corner1 to corner4 as given
     * to addQuadWithEntry, so the caller's winding is kept. Every corner gets the same colour.
     */
    private static void emitSolidQuad(class_4587 matrices,
            class_4588 consumer, SolidQuad quad, class_243 camera) {
        class_4587.class_4665 entry = matrices.method_23760();
        float x0 = (float) (quad.x.field_1352 - camera.field_1352);
        float y0 = (float) (quad.x.field_1351 - camera.field_1351);
        float z0 = (float) (quad.x.field_1350 - camera.field_1350);
        float x1 = (float) (quad.y.field_1352 - camera.field_1352);
        float y1 = (float) (quad.y.field_1351 - camera.field_1351);
        float z1 = (float) (quad.y.field_1350 - camera.field_1350);
        float x2 = (float) (quad.w.field_1352 - camera.field_1352);
        float y2 = (float) (quad.w.field_1351 - camera.field_1351);
        float z2 = (float) (quad.w.field_1350 - camera.field_1350);
        float x3 = (float) (quad.z.field_1352 - camera.field_1352);
        float y3 = (float) (quad.z.field_1351 - camera.field_1351);
        float z3 = (float) (quad.z.field_1350 - camera.field_1350);
        consumer.method_56824(entry, x0, y0, z0).method_39415(quad.color);
        consumer.method_56824(entry, x1, y1, z1).method_39415(quad.color);
        consumer.method_56824(entry, x2, y2, z2).method_39415(quad.color);
        consumer.method_56824(entry, x3, y3, z3).method_39415(quad.color);
    }

    /**
     * Same flow as flushQuads, but for ColorQuad records, which carry one colour per corner.
     */
    private static void flushGradientQuads(class_4587 matrices,
            class_4597.class_4598 consumers, class_243 camera) {
        if (gradientQuads.isEmpty() && xrayGradientQuads.isEmpty()) {
            return;
        }
        class_1921 layer = RubidiumRenderTypes.getTranslucentRenderType();
        if (layer == null) {
            gradientQuads.clear();
            xrayGradientQuads.clear();
            return;
        }
        class_4588 consumer = consumers.method_73477(layer);
        for (ColorQuad quad : gradientQuads) {
            emitColorQuad(matrices, consumer, quad, camera);
        }
        for (ColorQuad quad : xrayGradientQuads) {
            emitColorQuad(matrices, consumer, quad, camera);
        }
        gradientQuads.clear();
        xrayGradientQuads.clear();
    }

    /**
     * Corner p1 to p4 keep their own colours c1 to c4, so the layer blends them across the face;
     * this is how the ring band fades from opaque to transparent.
     */
    private static void emitColorQuad(class_4587 matrices,
            class_4588 consumer, ColorQuad quad, class_243 camera) {
        class_4587.class_4665 entry = matrices.method_23760();
        float x0 = (float) (quad.p1.field_1352 - camera.field_1352);
        float y0 = (float) (quad.p1.field_1351 - camera.field_1351);
        float z0 = (float) (quad.p1.field_1350 - camera.field_1350);
        float x1 = (float) (quad.p2.field_1352 - camera.field_1352);
        float y1 = (float) (quad.p2.field_1351 - camera.field_1351);
        float z1 = (float) (quad.p2.field_1350 - camera.field_1350);
        float x2 = (float) (quad.p3.field_1352 - camera.field_1352);
        float y2 = (float) (quad.p3.field_1351 - camera.field_1351);
        float z2 = (float) (quad.p3.field_1350 - camera.field_1350);
        float x3 = (float) (quad.p4.field_1352 - camera.field_1352);
        float y3 = (float) (quad.p4.field_1351 - camera.field_1351);
        float z3 = (float) (quad.p4.field_1350 - camera.field_1350);
        consumer.method_56824(entry, x0, y0, z0).method_39415(quad.c1);
        consumer.method_56824(entry, x1, y1, z1).method_39415(quad.c2);
        consumer.method_56824(entry, x2, y2, z2).method_39415(quad.c3);
        consumer.method_56824(entry, x3, y3, z3).method_39415(quad.c4);
    }

    /**
     * Queues a pulsing, colour-cycling band around an entity as 64 segments. Each segment has a
     * two-sided gradient quad, a faint vertical line and a bright rim line. The band spans between
     * two eased heights that trail each other. The method_6057 result picks which set of lists
     * receives everything.
     */
    public static void renderTargetRing(class_4587 matrices, class_1309 entity,
            float alpha, float target, int innerColor, int outerColor) {
        double interp = Interpolator2.interpolate(animAge - 0.17, animAge);
        class_243 anchor = Interpolator2.getInterpolatedPos(entity);
        boolean targeted = GameClient2.field_1724 != null
                && GameClient2.field_1724.method_6057(entity);
        // Scale bumps up and back as target grows from 0 to 0.5, then stays at 1. For example,
        // target 0.25 gives sin(0.5π)×0.18 + 1 = 1.18, while target 0 or any value of 0.5 or more
        // gives 1.0.
        float scale = 1.0f + (float) Math.sin(Math.min((double) (target * 2.0f), 1.0) * Math.PI) * 0.18f;
        int segments = 64;
        float ringRadius = entity.method_17681() * scale;
        float height = entity.method_17682();
        // Both heights are a fraction 0..1 of the entity's height. The trail height uses the same
        // curve 0.35 behind in phase, so the two edges of the band rise and fall slightly out of
        // step.
        double targetOffset = pulseEase(interp) * (double) height;
        double trailOffset = pulseEase(interp - 0.35) * (double) height;
        // Exponential smoothing toward the new heights, 12% and 10% of the gap per call. From 0
        // toward 10, smoothedLeft becomes 1.2, then 2.256. The state is shared, so several rings
        // drawn in one frame pull on the same values.
        smoothedLeft = lerp(smoothedLeft, targetOffset, 0.12);
        smoothedRight = lerp(smoothedRight, trailOffset, 0.1);
        // The factor grows linearly with target: target 0 passes 1.0, and target 0.02 passes 3.5.
        int startBase = ColorTools.adjustSaturation(innerColor, 1.0f + target * 125.0f);
        int endBase = ColorTools.adjustSaturation(outerColor, 1.0f + target * 125.0f);
        for (int index = 0; index < segments; ++index) {
            float t0 = (float) index / (float) segments;
            // The last segment's far end wraps to index 0, so the ring closes without a seam.
            float t1 = (float) ((index + 1) % segments) / (float) segments;
            // A cosine bump that is 0 at the start of the ring, 1 halfway round and back to 0 at
            // the end. At index 16, t0 is 0.25 and blend0 is 0.5, so the colour runs inner to
            // outer and back with no jump where the ring closes.
            float blend0 = (float) (0.5 - 0.5 * Math.cos(t0 * Math.PI * 2.0));
            float blend1 = (float) (0.5 - 0.5 * Math.cos(t1 * Math.PI * 2.0));
            int color0 = ColorTools.lerpArgb(startBase, endBase, blend0);
            int color1 = ColorTools.lerpArgb(startBase, endBase, blend1);
            // The band is 80% of alpha at the smoothedLeft edge and fully transparent at the
            // smoothedRight edge.
            int midTop0 = ColorTools.tintAlpha(color0, 0.8f * alpha);
            int midTop1 = ColorTools.tintAlpha(color1, 0.8f * alpha);
            int edge0 = ColorTools.tintAlpha(color0, 0.0f);
            int edge1 = ColorTools.tintAlpha(color1, 0.0f);
            // Ring points come from Interpolator2 as offsets; only their first and third
            // components are used, while the band heights supply the second.
            class_243 p0 = Interpolator2.circlePoint(index, segments, ringRadius);
            class_243 p1 = Interpolator2.circlePoint((index + 1) % segments, segments, ringRadius);
            class_243 topLeft0 = anchor.method_1031(p0.field_1352, smoothedLeft, p0.field_1350);
            class_243 topRight0 = anchor.method_1031(p0.field_1352, smoothedRight, p0.field_1350);
            class_243 topLeft1 = anchor.method_1031(p1.field_1352, smoothedLeft, p1.field_1350);
            class_243 topRight1 = anchor.method_1031(p1.field_1352, smoothedRight, p1.field_1350);
            // The second quad repeats the first with corners and colours in reverse order, so the
            // band is visible from both sides.
            addGradientQuad(topLeft0, topLeft1, topRight1, topRight0, midTop0, midTop1, edge1, edge0,
                    targeted);
            addGradientQuad(topRight0, topRight1, topLeft1, topLeft0, edge0, edge1, midTop1, midTop0,
                    targeted);
            // A faint line spanning the band at each segment start, 15% of alpha fading to none,
            // queued with width 6.
            addGradientLine(topLeft0, topRight0, ColorTools.tintAlpha(color0, 0.15f * alpha),
                    ColorTools.tintAlpha(color0, 0.0f), 6.0f, targeted);
            // The rim along the smoothedLeft edge at full alpha, with colours matching the
            // neighbouring segments so the outline blends smoothly.
            addGradientLine(topLeft0, topLeft1, ColorTools.tintAlpha(color0, 1.0f * alpha),
                    ColorTools.tintAlpha(color1, 1.0f * alpha), 2.0f, targeted);
        }
    }

    /**
     * Queues a one-block-high ring of outlined cells at the centre's height, tracing a circle of
     * the given radius. It scans a square of cells and keeps only those the circle passes through.
     * Nothing is queued while there is no player.
     */
    public static void renderSphereVoxels(class_243 center, float radius, int color) {
        if (GameClient2.field_1724 == null) {
            return;
        }
        double baseY = center.field_1351;
        int faceColor = ColorTools.tintAlpha(color, 0.25f);
        // One extra cell of margin beyond the radius. Radius 2.3 gives range 4, so 9×9 = 81 cells
        // are tested.
        int range = (int) Math.ceil(radius) + 1;
        for (int x = -range; x <= range; ++x) {
            for (int z = -range; z <= range; ++z) {
                // Only cells whose corners lie on both sides of the circle get drawn.
                boolean inside = false;
                boolean outside = false;
                for (double ox = -0.5; ox <= 0.5; ox += 1.0) {
                    for (double oz = -0.5; oz <= 0.5; oz += 1.0) {
                        double dist = Math.sqrt(((double) x + ox) * ((double) x + ox)
                                + ((double) z + oz) * ((double) z + oz));
                        if (dist <= (double) radius) {
                            inside = true;
                            continue;
                        }
                        outside = true;
                    }
                }
                // Each cell's four corners sit at ±0.5 from its centre. With radius 2, cell (2,0)
                // has corners at about 1.58 (inside) and 2.55 (outside), so it is drawn. Cell
                // (0,0) has all corners at about 0.71, so it is skipped as fully inside.
                if (!inside || !outside) {
                    continue;
                }
                double cellX = center.field_1352 + (double) x;
                double cellZ = center.field_1350 + (double) z;
                // The cell is centred on the offset point horizontally but rises a full block from
                // the centre's height rather than being centred on it.
                class_238 cell = new class_238(cellX - 0.5, baseY, cellZ - 0.5,
                        cellX + 0.5, baseY + 1.0, cellZ + 0.5);
                drawBoxOutline(cell, color, faceColor, 2.0f);
            }
        }
    }

    /**
     * Queues a box as six faces (one winding each), its twelve edges, and both diagonals of every
     * face. The diagonals are drawn at 60% alpha and 80% width. Everything goes to the normal
     * lists, never xray. The lineWidth parameter hides the static field of the same name.
     */
    public static void drawBoxOutline(class_238 box, int lineColor, int faceColor, float lineWidth) {
        double minX = box.field_1323;
        double minY = box.field_1322;
        double minZ = box.field_1321;
        double maxX = box.field_1320;
        double maxY = box.field_1325;
        double maxZ = box.field_1324;
        addQuad(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ),
                new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), faceColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ),
                new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), faceColor, false);
        addQuad(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ),
                new class_243(maxX, maxY, maxZ), new class_243(maxX, minY, maxZ), faceColor, false);
        addQuad(new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ),
                new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), faceColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, minY, maxZ),
                new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), faceColor, false);
        addQuad(new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ),
                new class_243(maxX, maxY, maxZ), new class_243(maxX, maxY, minZ), faceColor, false);
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), lineColor, lineWidth, false);
        // Twelve diagonals follow, two per face, forming an X across each of the six faces.
        int diag = ColorTools.tintAlpha(lineColor, 0.6f);
        float diagWidth = lineWidth * 0.8f;
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, minY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(minX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, maxY, minZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, maxY, minZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(maxX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, minZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, minZ), diag, diagWidth, false);
    }

    /**
     * Same edges and diagonals as drawBoxOutline, but each face is queued twice with opposite
     * windings so the box stays visible from inside.
     */
    public static void drawBoxFilled(class_238 box, int lineColor, int faceColor, float lineWidth) {
        double minX = box.field_1323;
        double minY = box.field_1322;
        double minZ = box.field_1321;
        double maxX = box.field_1320;
        double maxY = box.field_1325;
        double maxZ = box.field_1324;
        addQuad(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ),
                new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), faceColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ),
                new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), faceColor, false);
        addQuad(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ),
                new class_243(maxX, maxY, maxZ), new class_243(maxX, minY, maxZ), faceColor, false);
        addQuad(new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ),
                new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), faceColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, minY, maxZ),
                new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), faceColor, false);
        addQuad(new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ),
                new class_243(maxX, maxY, maxZ), new class_243(maxX, maxY, minZ), faceColor, false);
        // Same faces again with reversed winding so they show from inside too.
        addQuad(new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ),
                new class_243(maxX, minY, minZ), new class_243(minX, minY, minZ), faceColor, false);
        addQuad(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ),
                new class_243(minX, maxY, minZ), new class_243(minX, minY, minZ), faceColor, false);
        addQuad(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ),
                new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), faceColor, false);
        addQuad(new class_243(minX, maxY, maxZ), new class_243(maxX, maxY, maxZ),
                new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), faceColor, false);
        addQuad(new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ),
                new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), faceColor, false);
        addQuad(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ),
                new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), faceColor, false);
        // Edge and diagonal set identical to drawBoxOutline's.
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), lineColor, lineWidth, false);
        addLine(new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), lineColor, lineWidth, false);
        int diag = ColorTools.tintAlpha(lineColor, 0.6f);
        float diagWidth = lineWidth * 0.8f;
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, minY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(minX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, maxY, minZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, maxY, minZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(maxX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, minZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, maxZ), diag, diagWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, minZ), diag, diagWidth, false);
    }

    /**
     * Chooses a marker shape from the player's view direction and queues it near pos. A steep
     * pitch, beyond 60 degrees either way, always gives a filled box and returns early. Otherwise
     * the yaw is split into eight 45-degree sectors with bounds at ±22.5, ±67.5, ±112.5 and
     * ±157.5. Sectors around 0, ±90 and 180 get a filled box, and the four diagonal sectors get a
     * stepped shaft from drawArrowShaft.
     */
    public static void renderFacingArrow(class_2338 pos, class_243 camera,
            int lineColor, int faceColor) {
        if (GameClient2.field_1724 == null) {
            return;
        }
        float yaw = class_3532.method_15393(GameClient2.field_1724.method_36454());
        // This check comes before any yaw test, so looking sharply up or down overrides the
        // yaw-based choice.
        if (Math.abs(GameClient2.field_1724.method_36455()) > 60.0f) {
            class_2338 base = pos.method_10084().method_10079(GameClient2.field_1724.method_58149(), 3);
            class_243 min = class_243.method_24954(base.method_10089(3).method_10077(3).method_10074())
                    .method_1019(camera);
            class_243 max = class_243.method_24954(base.method_10088(2).method_10076(2).method_10084())
                    .method_1019(camera);
            drawBoxFilled(new class_238(min, max), lineColor, faceColor, 3.0f);
            return;
        }
        // Covers both ends of the yaw range at once, from 157.5 upward and from -157.5 downward.
        // Exactly ±157.5 lands here as well.
        if (yaw <= -157.5f || yaw >= 157.5f) {
            class_2338 base = pos.method_10076(3).method_10084();
            class_243 min = class_243.method_24954(base.method_10087(2).method_10089(3)).method_1019(camera);
            class_243 max = class_243.method_24954(base.method_10086(3).method_10088(2).method_10077(2))
                    .method_1019(camera);
            drawBoxFilled(new class_238(min, max), lineColor, faceColor, 3.0f);
        } else if (yaw <= -112.5f) {
            drawArrowShaft(pos.method_10089(5).method_10072().method_10074(), camera,
                    lineColor, faceColor, -1, true);
        } else if (yaw <= -67.5f) {
            class_2338 base = pos.method_10089(2).method_10084();
            class_243 min = class_243.method_24954(base.method_10087(2).method_10077(3)).method_1019(camera);
            class_243 max = class_243.method_24954(base.method_10086(3).method_10076(2).method_10089(2))
                    .method_1019(camera);
            drawBoxFilled(new class_238(min, max), lineColor, faceColor, 3.0f);
        } else if (yaw <= -22.5f) {
            drawArrowShaft(pos.method_10089(5).method_10074(), camera, lineColor, faceColor, 1,
                    false);
        } else if (yaw >= -22.5 && yaw <= 22.5) {
            class_2338 base = pos.method_10077(2).method_10084();
            class_243 min = class_243.method_24954(base.method_10087(2).method_10089(3)).method_1019(camera);
            class_243 max = class_243.method_24954(base.method_10086(3).method_10088(2).method_10077(2))
                    .method_1019(camera);
            drawBoxFilled(new class_238(min, max), lineColor, faceColor, 3.0f);
        } else if (yaw <= 67.5f) {
            drawArrowShaft(pos.method_10088(4).method_10074(), camera, lineColor, faceColor, 1, true);
        } else if (yaw <= 112.5f) {
            class_2338 base = pos.method_10088(3).method_10084();
            class_243 min = class_243.method_24954(base.method_10087(2).method_10077(3)).method_1019(camera);
            class_243 max = class_243.method_24954(base.method_10086(3).method_10076(2).method_10089(2))
                    .method_1019(camera);
            drawBoxFilled(new class_238(min, max), lineColor, faceColor, 3.0f);
        } else if (yaw <= 157.5f) {
            drawArrowShaft(pos.method_10088(4).method_10072().method_10074(), camera, lineColor,
                    faceColor, -1, false);
        }
    }

    /**
     * Builds a closed staircase outline on the ground and extrudes it five blocks up into
     * two-sided walls with X bracing. It then tiles the floor and ceiling with two-sided quads.
     * Only the first and third offset components move along the outline; the second is used just
     * for the 5-block height.
     */
    private static void drawArrowShaft(class_2338 pos, class_243 camera,
            int lineColor, int faceColor, int stepSign,
            boolean keepSign) {
        class_243 start = class_243.method_24954(pos).method_1019(camera);
        int diag = ColorTools.tintAlpha(lineColor, 0.6f);
        List<class_243> points = new ArrayList<>();
        // horiz is the step along the first axis, stepSign the step along the third. keepSign
        // false mirrors the first axis, so the four stepSign and keepSign combinations point the
        // staircase four different ways.
        float horiz = keepSign ? (float) stepSign : -stepSign;
        // Stepped outline on the ground; walls are extruded 5 blocks up.
        points.add(start);
        // With stepSign 1 and horiz 1, the outline in (first, third) pairs runs (0,0), (1,0), then
        // steps up to (5,4) and (5,5). It goes back to (3,5), steps down to (0,2) and returns to
        // (0,0). That makes 19 points with the last equal to the first, so the polygon is closed.
        class_243 cursor = start.method_1031(horiz, 0.0, 0.0);
        points.add(cursor);
        for (int i = 0; i < 4; ++i) {
            cursor = cursor.method_1031(0.0, 0.0, stepSign);
            points.add(cursor);
            cursor = cursor.method_1031(horiz, 0.0, 0.0);
            points.add(cursor);
        }
        cursor = cursor.method_1031(0.0, 0.0, stepSign);
        points.add(cursor);
        // Turns back two units at the far end, giving the band its width before the return
        // staircase starts.
        cursor = cursor.method_1031(horiz * -2.0f, 0.0, 0.0);
        points.add(cursor);
        for (int i = 0; i < 3; ++i) {
            cursor = cursor.method_1031(0.0, 0.0, stepSign * -1);
            points.add(cursor);
            cursor = cursor.method_1031(horiz * -1.0f, 0.0, 0.0);
            points.add(cursor);
        }
        cursor = cursor.method_1031(0.0, 0.0, stepSign * -2);
        points.add(cursor);
        // Each outline segment gets a ground line and a matching line five blocks up.
        for (int i = 0; i < points.size() - 1; ++i) {
            class_243 a = points.get(i);
            class_243 b = points.get(i + 1);
            addLine(a, b, lineColor, 2.0f, false);
            addLine(a.method_1031(0.0, 5.0, 0.0), b.method_1031(0.0, 5.0, 0.0), lineColor, 2.0f, false);
        }
        // Vertical posts at every outline point; the start point appears twice in the list, so its
        // post is queued twice.
        for (class_243 pt : points) {
            addLine(pt, pt.method_1031(0.0, 5.0, 0.0), lineColor, 2.0f, false);
        }
        // Each wall panel is queued in both windings so it shows from either side. Two crossed
        // diagonals at 60% alpha brace every panel.
        for (int i = 0; i < points.size() - 1; ++i) {
            class_243 a = points.get(i);
            class_243 b = points.get(i + 1);
            class_243 au = a.method_1031(0.0, 5.0, 0.0);
            class_243 bu = b.method_1031(0.0, 5.0, 0.0);
            addQuad(a, b, bu, au, faceColor, false);
            addQuad(au, bu, b, a, faceColor, false);
            addLine(a, bu, diag, 1.6f, false);
            addLine(b, au, diag, 1.6f, false);
        }
        // The floor is tiled in unit-wide strips along the first axis, each two units deep along
        // the third and offset one step further each time. With stepSign 1 and horiz 1, the strips
        // cover third-axis ranges 0–2, 1–3, 2–4 and 3–5. These exactly fill the staircase interior
        // traced above.
        cursor = start;
        addQuad(cursor, cursor.method_1031(horiz, 0.0, 0.0),
                cursor.method_1031(horiz, 0.0, stepSign * 2),
                cursor.method_1031(0.0, 0.0, stepSign * 2), faceColor, false);
        addQuad(cursor.method_1031(0.0, 0.0, stepSign * 2), cursor.method_1031(horiz, 0.0, stepSign * 2),
                cursor.method_1031(horiz, 0.0, 0.0), cursor, faceColor, false);
        addLine(cursor, cursor.method_1031(horiz, 0.0, stepSign * 2), diag, 1.6f, false);
        addLine(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(0.0, 0.0, stepSign * 2), diag, 1.6f,
                false);
        for (int i = 0; i < 3; ++i) {
            cursor = cursor.method_1031(horiz, 0.0, stepSign);
            addQuad(cursor, cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(horiz, 0.0, stepSign * 2),
                    cursor.method_1031(0.0, 0.0, stepSign * 2), faceColor, false);
            addQuad(cursor.method_1031(0.0, 0.0, stepSign * 2), cursor.method_1031(horiz, 0.0, stepSign * 2),
                    cursor.method_1031(horiz, 0.0, 0.0), cursor, faceColor, false);
            addLine(cursor, cursor.method_1031(horiz, 0.0, stepSign * 2), diag, 1.6f, false);
            addLine(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(0.0, 0.0, stepSign * 2), diag,
                    1.6f, false);
        }
        // The final strip is only one unit deep, matching the single-unit corner at the far end of
        // the outline, (4,4) to (5,5) in the trace.
        cursor = cursor.method_1031(horiz, 0.0, stepSign);
        addQuad(cursor, cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(horiz, 0.0, stepSign),
                cursor.method_1031(0.0, 0.0, stepSign), faceColor, false);
        addQuad(cursor.method_1031(0.0, 0.0, stepSign), cursor.method_1031(horiz, 0.0, stepSign),
                cursor.method_1031(horiz, 0.0, 0.0), cursor, faceColor, false);
        addLine(cursor, cursor.method_1031(horiz, 0.0, stepSign), diag, 1.6f, false);
        addLine(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(0.0, 0.0, stepSign), diag, 1.6f,
                false);
        // The ceiling repeats the floor tiling five blocks up, with each pair of quads again
        // queued in both windings.
        cursor = start.method_1031(0.0, 5.0, 0.0);
        addQuad(cursor, cursor.method_1031(0.0, 0.0, stepSign * 2),
                cursor.method_1031(horiz, 0.0, stepSign * 2),
                cursor.method_1031(horiz, 0.0, 0.0), faceColor, false);
        addQuad(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(horiz, 0.0, stepSign * 2),
                cursor.method_1031(0.0, 0.0, stepSign * 2), cursor, faceColor, false);
        addLine(cursor, cursor.method_1031(horiz, 0.0, stepSign * 2), diag, 1.6f, false);
        addLine(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(0.0, 0.0, stepSign * 2), diag, 1.6f,
                false);
        for (int i = 0; i < 3; ++i) {
            cursor = cursor.method_1031(horiz, 0.0, stepSign);
            addQuad(cursor, cursor.method_1031(0.0, 0.0, stepSign * 2), cursor.method_1031(horiz, 0.0, stepSign * 2),
                    cursor.method_1031(horiz, 0.0, 0.0), faceColor, false);
            addQuad(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(horiz, 0.0, stepSign * 2),
                    cursor.method_1031(0.0, 0.0, stepSign * 2), cursor, faceColor, false);
            addLine(cursor, cursor.method_1031(horiz, 0.0, stepSign * 2), diag, 1.6f, false);
            addLine(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(0.0, 0.0, stepSign * 2), diag,
                    1.6f, false);
        }
        cursor = cursor.method_1031(horiz, 0.0, stepSign);
        addQuad(cursor, cursor.method_1031(0.0, 0.0, stepSign), cursor.method_1031(horiz, 0.0, stepSign),
                cursor.method_1031(horiz, 0.0, 0.0), faceColor, false);
        addQuad(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(horiz, 0.0, stepSign),
                cursor.method_1031(0.0, 0.0, stepSign), cursor, faceColor, false);
        addLine(cursor, cursor.method_1031(horiz, 0.0, stepSign), diag, 1.6f, false);
        addLine(cursor.method_1031(horiz, 0.0, 0.0), cursor.method_1031(0.0, 0.0, stepSign), diag, 1.6f,
                false);
    }

    /**
     * Linear interpolation: amount 0 returns start, 1 returns end, and 0.12 moves 12% of the gap.
     */
    private static double lerp(double start, double end, double amount) {
        return start + (end - start) * amount;
    }

    /**
     * Queues a four-colour quad. Corners and colours pair up in order, and the flag picks the xray
     * or normal gradient list.
     */
    public static void addGradientQuad(class_243 corner1, class_243 corner2,
            class_243 corner3, class_243 corner4,
            int color1, int color2, int color3, int color4,
            boolean xray) {
        ColorQuad quad = new ColorQuad(corner1, corner2, corner3, corner4, color1, color2, color3,
                color4);
        if (xray) {
            xrayGradientQuads.add(quad);
        } else {
            gradientQuads.add(quad);
        }
    }

    /**
     * Builds the line with no matrix entry; width is stored in the record but, as noted for
     * flushLines, the flush does not read it.
     */
    public static void addGradientLine(class_243 start, class_243 end,
            int colorStart, int colorEnd, float width,
            boolean xray) {
        GradientLine line = new GradientLine(null, start, end, colorStart, colorEnd, width);
        if (xray) {
            xrayLines.add(line);
        } else {
            lines.add(line);
        }
    }

    /**
     * Convenience over renderBoxParts with no matrix entry.
     */
    public static void renderBox(class_238 box, int color, float width, boolean drawEdges,
            boolean drawFaces, boolean xray) {
        renderBoxParts((class_4587.class_4665) null, box, color, width, drawEdges, drawFaces, xray);
    }

    /**
     * Edges plus faces at 30% alpha, always on the normal lists.
     */
    public static void renderBoxOutline(class_238 box, int color, float width) {
        renderBox(box, color, width, true, true, false);
    }

    /**
     * Draws a shape placed at pos using its cached boxes for faces and its cached edge segments
     * for lines, each moved by the block position. Cached edges carry zero colours, so the colour
     * and width come from this call. Boxes are drawn without their own edges, so only the shape's
     * true edges appear.
     */
    public static void renderCachedEdges(class_2338 pos, class_265 shape, int color, float width,
            boolean drawFaces, boolean xray) {
        class_243 offset = class_243.method_24954(pos);
        if (cachedShapeEdges.containsKey(shape)) {
            class_3545<List<class_238>, List<GradientLine>> cache = cachedShapeEdges.get(shape);
            if (drawFaces) {
                cache.method_15442().forEach(box -> renderBox(
                        box.method_997(offset), color, width, false, true, xray));
            }
            // Only the endpoints of each cached edge are used; their stored colours and width are
            // replaced here.
            cache.method_15441().forEach(line -> addLine(line.start.method_1019(offset),
                    line.end.method_1019(offset), color, width, xray));
        } else {
            // First call only fills the cache; drawing starts on the next frame.
            ArrayList<GradientLine> list = new ArrayList<>();
            shape.method_1104((minX, minY, minZ, maxX, maxY, maxZ) -> list
                    .add(new GradientLine((class_4587.class_4665) null,
                            new class_243(minX, minY, minZ),
                            new class_243(maxX, maxY, maxZ), 0, 0, 0.0f)));
            // The shape is used as the key, so a later call with an equal shape hits this entry
            // and starts drawing.
            cachedShapeEdges.put(shape, new class_3545<>(shape.method_1090(), list));
        }
    }

    /**
     * Like renderCachedEdges, the first call for a shape only stores its boxes. Later calls draw
     * each box with full box edges, so internal seams between boxes show as well.
     */
    public static void renderCachedShape(class_2338 pos, class_265 shape, int color, float width,
            boolean drawFaces, boolean xray) {
        if (cachedShapeBoxes.containsKey(shape)) {
            cachedShapeBoxes.get(shape).forEach(
                    box -> renderBox(box.method_996(pos), color, width, true, drawFaces, xray));
        } else {
            cachedShapeBoxes.put(shape, shape.method_1090());
        }
    }

    /**
     * Filled and outlined, on the normal lists; nothing appears on the first call for a new shape.
     */
    public static void renderShapeOutline(class_2338 pos, class_265 shape, int color, float width) {
        renderCachedShape(pos, shape, color, width, true, false);
    }

    /**
     * Splits a box into its six faces and twelve edges and queues whichever parts are asked for.
     * Faces use the line colour at 30% alpha. The entry is only stored in the records; the flush
     * takes its entry from the matrices given to renderOutlines.
     */
    public static void renderBoxParts(class_4587.class_4665 entry, class_238 box, int color,
            float width, boolean drawEdges, boolean drawFaces,
            boolean xray) {
        double minX = box.field_1323;
        double minY = box.field_1322;
        double minZ = box.field_1321;
        double maxX = box.field_1320;
        double maxY = box.field_1325;
        double maxZ = box.field_1324;
        if (drawFaces) {
            // Each face is queued once, in a single winding.
            int faceColor = ColorTools.tintAlpha(color, 0.3f);
            addQuadWithEntry(entry, new class_243(minX, minY, minZ),
                    new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ),
                    new class_243(minX, minY, maxZ), faceColor, xray);
            addQuadWithEntry(entry, new class_243(minX, minY, minZ),
                    new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ),
                    new class_243(maxX, minY, minZ), faceColor, xray);
            addQuadWithEntry(entry, new class_243(maxX, minY, minZ),
                    new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ),
                    new class_243(maxX, minY, maxZ), faceColor, xray);
            addQuadWithEntry(entry, new class_243(minX, minY, maxZ),
                    new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ),
                    new class_243(minX, maxY, maxZ), faceColor, xray);
            addQuadWithEntry(entry, new class_243(minX, minY, minZ),
                    new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ),
                    new class_243(minX, maxY, minZ), faceColor, xray);
            addQuadWithEntry(entry, new class_243(minX, maxY, minZ),
                    new class_243(minX, maxY, maxZ), new class_243(maxX, maxY, maxZ),
                    new class_243(maxX, maxY, minZ), faceColor, xray);
        }
        // Four bottom edges, four verticals, then four top edges; each is an independent segment,
        // so shared corners are written more than once.
        if (drawEdges) {
            addBoxEdge(entry, minX, minY, minZ, maxX, minY, minZ, color, width, xray);
            addBoxEdge(entry, maxX, minY, minZ, maxX, minY, maxZ, color, width, xray);
            addBoxEdge(entry, maxX, minY, maxZ, minX, minY, maxZ, color, width, xray);
            addBoxEdge(entry, minX, minY, maxZ, minX, minY, minZ, color, width, xray);
            addBoxEdge(entry, minX, minY, maxZ, minX, maxY, maxZ, color, width, xray);
            addBoxEdge(entry, minX, minY, minZ, minX, maxY, minZ, color, width, xray);
            addBoxEdge(entry, maxX, minY, maxZ, maxX, maxY, maxZ, color, width, xray);
            addBoxEdge(entry, maxX, minY, minZ, maxX, maxY, minZ, color, width, xray);
            addBoxEdge(entry, minX, maxY, minZ, maxX, maxY, minZ, color, width, xray);
            addBoxEdge(entry, maxX, maxY, minZ, maxX, maxY, maxZ, color, width, xray);
            addBoxEdge(entry, maxX, maxY, maxZ, minX, maxY, maxZ, color, width, xray);
            addBoxEdge(entry, minX, maxY, maxZ, minX, maxY, minZ, color, width, xray);
        }
    }

    /**
     * Queues a single-colour quad with no matrix entry; corner order sets the winding the flush
     * keeps.
     */
    public static void addQuad(class_243 corner1, class_243 corner2, class_243 corner3,
            class_243 corner4, int color, boolean xray) {
        addQuadWithEntry((class_4587.class_4665) null, corner1, corner2, corner3, corner4, color,
                xray);
    }

    /**
     * Corner order is stored as given and emitted unchanged, so swapping corners here flips the
     * face's visible side.
     */
    public static void addQuadWithEntry(class_4587.class_4665 entry,
            class_243 corner1, class_243 corner2,
            class_243 corner3, class_243 corner4,
            int color, boolean xray) {
        SolidQuad quad = new SolidQuad(entry, corner1, corner2, corner3, corner4, color);
        if (xray) {
            xrayQuads.add(quad);
        } else {
            quads.add(quad);
        }
    }

    /**
     * A plain line is a gradient line with the same colour at both ends.
     */
    public static void addLine(class_243 start, class_243 end, int color, float width,
            boolean xray) {
        addLineWithEntry((class_4587.class_4665) null, start, end, color, color, width, xray);
    }

    public static void addLineWithEntry(class_4587.class_4665 entry,
            class_243 start, class_243 end,
            int colorStart, int colorEnd,
            float width, boolean xray) {
        GradientLine line = new GradientLine(entry, start, end, colorStart, colorEnd, width);
        if (xray) {
            xrayLines.add(line);
        } else {
            lines.add(line);
        }
    }

    /**
     * Builds both endpoints from raw coordinates and queues a single-colour line.
     */
    public static void addBoxEdge(class_4587.class_4665 entry,
            double x1, double y1, double z1,
            double x2, double y2, double z2,
            int color, float width, boolean xray) {
        addLineWithEntry(entry, new class_243(x1, y1, z1), new class_243(x2, y2, z2), color, color,
                width, xray);
    }

    /**
     * Drops the ring's smoothed heights to 0, so the next renderTargetRing call eases up from the
     * ground again.
     */
    public static void resetSmoothing() {
        smoothedLeft = 0.0;
        smoothedRight = 0.0;
    }

    /**
     * Returns a minus b divided by the length-based value from method_15355, so the direction
     * points from b toward a. Neither input is changed, because a copy of a is taken first.
     */
    public static Vector3f directionBetween(Vector3f a, Vector3f b) {
        Vector3f diff = new Vector3f(a).sub(b);
        float dist = class_3532.method_15355(diff.lengthSquared());
        // Points closer than 1.0E-4 get a fixed straight-up vector, so a zero-length line never
        // causes a division by zero.
        if (dist < 1.0E-4f) {
            return new Vector3f(0.0f, 1.0f, 0.0f);
        }
        return diff.div(dist);
    }

    /**
     * Corners are emitted in the order x, y, w, z, which correspond to corner1 to corner4 of the
     * add methods.
     */
    public record SolidQuad(class_4587.class_4665 entry, class_243 x, class_243 y,
            class_243 w, class_243 z, int color) {
    }

    /**
     * Cached shape edges reuse this record with zero colours and width as endpoint holders only.
     */
    public record GradientLine(class_4587.class_4665 entry, class_243 start, class_243 end,
            int colorStart, int colorEnd, float width) {
    }

    /**
     * Colour c1 belongs to corner p1, and so on, in the order they are written to the layer.
     */
    public record ColorQuad(class_243 p1, class_243 p2, class_243 p3,
            class_243 p4, int c1, int c2, int c3, int c4) {
    }
}
