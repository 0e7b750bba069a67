/*
 * Queues world-space lines and quads into static lists during a frame and draws them in one pass
 * from drawAll, subtracting the camera position from every vertex before it is written to a render
 * layer. The public add and render methods validate coordinates, clamp widths and send each
 * primitive to a list chosen by a boolean flag. The composite helpers build boxes, block-shape
 * outlines, an animated entity ring and a direction marker out of those primitives. drawAll
 * flushes gradient quads, then flat quads, then lines, and every list is emptied afterwards, or
 * without drawing when the world, player or camera is unusable. Names for the custom render layers
 * are produced while the class initializes, through call sites that are linked on first use and
 * held in CallSiteCache.
 */
package app.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10799;
import net.minecraft.class_12249;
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
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import rubidium.mixin.RenderPipelineSnippetAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

/**
 * All state is static and the constructor is private, so the class is used only through its static
 * methods. The queues are plain ArrayLists with no locking, so queueing and drawing have to happen
 * on the same thread.
 */
public final class LineRenderer implements ClientState {

    /**
     * Largest absolute coordinate isFiniteCoord accepts. A point with any component beyond
     * ±30,000,000, or with a NaN or infinite component, is dropped by the add methods and skipped
     * at draw time.
     */
    private static final double MAX_COORD = 3e7;
    /**
     * Number of slices around the ring in renderEntityEffect. Each slice spans 2π/40, that is 9
     * degrees, and adds two gradient quads and two line segments.
     */
    private static final int SEGMENTS = 40;

    /**
     * Key words combined with StringDecoder.mask() when the class initializes; the decoder method
     * reads only the first. Static fields initialize in textual order and the layer fields below
     * decode their names during that initialization, so this array must stay declared above them.
     */
    private static int[] decodeKeys = {
            0xec856603 ^ StringDecoder.mask() ^ 0x71a228e7,
            0xff1f4da ^ StringDecoder.mask() ^ 0x65dc25ba,
            0x52c58b60 ^ StringDecoder.mask() ^ 0xc8feea13,
            0x45948cb3 ^ StringDecoder.mask() ^ 0xf5e1023d
    };

    /**
     * Cache shared by renderShapeCached and renderShapeLines that pairs each shape's boxes with
     * its edge segments. It is keyed on the shape object, and nothing here removes an entry.
     */
    private static final Map<class_265, class_3545<List<class_238>, List<LineSegment>>> lineShapeCache = new HashMap<>();
    /**
     * Box lists for renderShape, computed once per shape object with method_1090.
     */
    private static final Map<class_265, List<class_238>> boxShapeCache = new HashMap<>();
    /**
     * Lines queued with overlay or mainLayer set to true. flushLines draws them with the layer
     * returned by class_12249.method_76015().
     */
    public static final List<LineSegment> lineSegmentsMain = new ArrayList<>();
    /**
     * Lines queued with overlay or mainLayer set to false. They are drawn with overlayLayer, whose
     * pipeline turns the depth test off.
     */
    public static final List<LineSegment> lineSegmentsOverlay = new ArrayList<>();
    /**
     * Lines from addPlainLine and addPlainLineWithPose. They are drawn last with linesLayer, which
     * also has no depth test.
     */
    public static final List<LineSegment> lineSegmentsPlain = new ArrayList<>();

    /**
     * Flat quads queued with overlay true. They are drawn with colorLayer, which keeps its base
     * pipeline's depth test but writes no depth.
     */
    public static final List<ColoredQuad> colorQuadsA = new ArrayList<>();
    /**
     * Flat quads queued with overlay false. They are drawn with quadLayer, which has no depth
     * test.
     */
    public static final List<ColoredQuad> colorQuadsB = new ArrayList<>();

    /**
     * Gradient quads queued with mainLayer false, drawn with quadLayer.
     */
    public static final List<QuadGradient> gradientQuadsA = new ArrayList<>();
    /**
     * Gradient quads queued with mainLayer true, drawn with colorLayer.
     */
    public static final List<QuadGradient> gradientQuadsB = new ArrayList<>();

    /**
     * Written by setMatrices. A single call fills projMatrix and projMatrixCopy with the same
     * projection.
     */
    public static final Matrix4f modelMatrix = new Matrix4f();
    public static final Matrix4f projMatrix = new Matrix4f();
    public static final Matrix4f projMatrixCopy = new Matrix4f();
    /**
     * Starts as the entry of a freshly created stack and keeps it until setPose is given a
     * non-null entry.
     */
    public static class_4587.class_4665 pose = new class_4587().method_23760();

    /**
     * Set through setLineWidth, which maps non-finite input to 1.0 but does not clamp it.
     * Per-segment widths are clamped separately by clampWidth.
     */
    public static float lineWidth = 1.0f;

    /**
     * Camera position subtracted from every vertex at draw time, so world coordinates become
     * camera-relative floats. drawAll reads it once per frame and discards the queues if it is
     * invalid.
     */
    public static class_243 cameraOffset = class_243.field_1353;
    public static Quaternionf rotation = new Quaternionf();

    /**
     * Scratch vector returned by directionBetween. Each call overwrites it, so a returned value is
     * only good until the next call.
     */
    private static final Vector3f tmpDirection = new Vector3f();

    /**
     * Color is blended by source alpha over one minus source alpha. Alpha takes the source value
     * unchanged, because its factors are ONE and ZERO.
     */
    private static final BlendFunction blend = new BlendFunction(SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA, SourceFactor.ONE, DestFactor.ZERO);
    /**
     * Shared base for the three line pipelines: the accessor's lines snippet with the blend above,
     * no depth write and no back-face culling.
     */
    private static final RenderPipeline.Snippet linesSnippet = RenderPipeline.builder(RenderPipelineSnippetAccessor.rubidium$getLinesSnippet())
            .withBlend(blend).withDepthWrite(false).withCull(false).buildSnippet();

    /**
     * Each layer is built while the class initializes. Its name and location come from the
     * call-site methods below, and 256 is the second argument to RenderLayers.createLayer.
     * linesLayer and overlayLayer turn the depth test off, while blendLayer keeps the snippet's
     * setting.
     */
    private static final class_1921 linesLayer = RenderLayers.createLayer(linesLayerName(""), 256, RenderPipeline.builder(linesSnippet).withLocation(linesLayerLocation("")).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).build());
    private static final class_1921 overlayLayer = RenderLayers.createLayer(overlayLayerName(""), 256, RenderPipeline.builder(linesSnippet).withLocation(overlayLayerLocation("")).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).build());
    private static final class_1921 blendLayer = RenderLayers.createLayer(blendLayerName(""), 256, RenderPipeline.builder(linesSnippet).withLocation(blendLayerLocation("")).build());
    /**
     * quadLayer and colorLayer both start from class_10799.field_56860 with blending, no depth
     * write and no culling. Of the two, only quadLayer turns the depth test off.
     */
    private static final class_1921 quadLayer = RenderLayers.createLayer(quadLayerName(""), 256, RenderPipeline.builder(class_10799.field_56860).withLocation(quadLayerLocation("")).withBlend(blend).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false).withCull(false).build());
    private static final class_1921 colorLayer = RenderLayers.createLayer(colorLayerName(""), 256, RenderPipeline.builder(class_10799.field_56860).withLocation(colorLayerLocation("")).withBlend(blend).withDepthWrite(false).withCull(false).build());

    /**
     * Animation state advanced by tickAngle. angle accumulates angleSpeed, and time drives the
     * ring wave in renderEntityEffect.
     */
    private static float angle = 1.0f;
    private static float angleSpeed = 1.0f;
    private static float prevAngle = 0.0f;
    private static float time = 0.0f;
    private static boolean reverse = false;
    /**
     * Smoothed ring heights shared by every renderEntityEffect call, so a ring eases from wherever
     * the previous call left them. resetPhase sets both back to 0.
     */
    private static double ringPhaseA = 0;
    private static double ringPhaseB = 0;

    private LineRenderer() {}

    /**
     * Every argument is optional. A null matrix keeps the previous one, and a camera position is
     * accepted only if each of its components passes isFiniteCoord.
     */
    public static void setMatrices(Matrix4fc modelView, Matrix4fc projection, class_243 cameraPos) {
        if (modelView != null) modelMatrix.set(modelView);
        if (projection != null) {
            projMatrix.set(projection);
            projMatrixCopy.set(projection);
        }
        if (cameraPos != null && isValidVec(cameraPos)) cameraOffset = cameraPos;
    }

    public static void setPose(class_4587.class_4665 entry) {
        if (entry != null) pose = entry;
    }

    public static void setLineWidth(float width) {
        lineWidth = Float.isFinite(width) ? width : 1.0f;
    }

    public static void setCameraOffset(class_243 offset) {
        if (offset != null && isValidVec(offset)) cameraOffset = offset;
    }

    public static void setRotation(Quaternionf rot) {
        if (rot != null) rotation = rot;
    }

    /**
     * Advances the swinging spin by delta ticks. The reverse test runs before the speed changes,
     * so the speed overshoots ±25 by at most one step. Starting at 1 with delta 1, the speed
     * climbs 0.5 per tick to 25.5. The next tick sets reverse and drops it to 25.0, and it then
     * falls until it passes -25, when it climbs again.
     */
    public static void tickAngle(float delta) {
        prevAngle = angle;
        angle += angleSpeed * delta;
        if (angleSpeed > 25.0f) reverse = true;
        if (angleSpeed < -25.0f) reverse = false;
        angleSpeed = reverse ? angleSpeed - 0.5f * delta : angleSpeed + 0.5f * delta;
        // time grows by 0.06 per unit of delta whichever way the spin is going.
        time += 0.06f * delta;
    }

    public static void tick() {
        tickAngle(1.0f);
    }

    public static float getAngle() { return angle; }
    public static float getPrevAngle() { return prevAngle; }
    public static float getTime() { return time; }

    /**
     * Cosine ease that maps [0,1] onto [0,1] with zero slope at both ends: 0 gives 0, 0.25 gives
     * about 0.146, 0.5 gives 0.5 and 1 gives 1.
     */
    private static double easeInOut(double t) {
        return -(Math.cos(Math.PI * t) - 1.0) / 2.0;
    }

    /**
     * Shifts sin(t) from [-1,1] into [0,1] and eases it, giving a smooth 0-to-1 swing with period
     * 2π. For example, t = π/2 gives 1 and t = -π/2 gives 0.
     */
    private static double wave(double t) {
        return easeInOut((Math.sin(t) + 1.0) / 2.0);
    }

    /**
     * Entry point for each frame. If GameClient2.field_1687 or field_1724 is null, or the camera
     * offset is invalid, the queued primitives are thrown away rather than drawn, so they do not
     * pile up into the next frame. Otherwise gradient quads, flat quads and lines are flushed in
     * that order, so lines are submitted after the fills. The final method_22993 call closes out
     * the buffer source.
     */
    public static void drawAll(RenderContext event) {
        if (GameClient2.field_1687 == null || GameClient2.field_1724 == null) {
            clearLists();
            return;
        }

        class_4587 stack = event.getStack();
        class_4597.class_4598 buffer = GameClient2.method_22940().method_23000();
        // Captured once, so every flush in this frame subtracts the same camera position.
        class_243 cam = cameraOffset;
        if (!isValidVec(cam)) {
            clearLists();
            return;
        }

        flushGradientQuads(stack, buffer, cam);
        flushQuads(stack, buffer, cam);
        flushLines(stack, buffer, cam);
        buffer.method_22993();
    }

    /**
     * Forwards the world-render event straight to drawAll.
     */
    public static void onWorldRender(RenderContext event) {
        drawAll(event);
    }

    /**
     * Empties all seven queues without drawing anything.
     */
    private static void clearLists() {
        lineSegmentsMain.clear();
        lineSegmentsOverlay.clear();
        lineSegmentsPlain.clear();
        colorQuadsA.clear();
        colorQuadsB.clear();
        gradientQuadsA.clear();
        gradientQuadsB.clear();
    }

    /**
     * Skips all buffer work when nothing is queued. The finally block empties the three line lists
     * even if a draw throws, so segments from a failed frame are not drawn again.
     */
    private static void flushLines(class_4587 poseStack, class_4597.class_4598 bufferSource, class_243 cameraPos) {
        if (lineSegmentsOverlay.isEmpty() && lineSegmentsMain.isEmpty() && lineSegmentsPlain.isEmpty()) return;

        try {
            // Submission order is fixed: the main list first, then the overlay list without a
            // depth test, then plain lines.
            drawLines(poseStack, bufferSource, cameraPos, lineSegmentsMain, class_12249.method_76015());
            drawLines(poseStack, bufferSource, cameraPos, lineSegmentsOverlay, overlayLayer);
            drawLines(poseStack, bufferSource, cameraPos, lineSegmentsPlain, linesLayer);
        } finally {
            lineSegmentsOverlay.clear();
            lineSegmentsMain.clear();
            lineSegmentsPlain.clear();
        }
    }

    /**
     * Gets the buffer for the layer, writes every segment, then draws that layer at once with
     * method_22994, so the next layer starts with a fresh buffer. An empty list skips its layer
     * entirely.
     */
    private static void drawLines(class_4587 poseStack, class_4597.class_4598 bufferSource, class_243 cameraPos, List<LineSegment> list, class_1921 layer) {
        if (list.isEmpty()) return;
        class_4588 buffer = bufferSource.method_73477(layer);
        for (LineSegment segment : list) {
            drawLineSegment(poseStack, buffer, segment, cameraPos);
        }
        bufferSource.method_22994(layer);
    }

    /**
     * Writes one segment as two vertices and silently skips invalid input. A segment without its
     * own pose entry uses the stack's current entry. Positions are subtracted from the camera in
     * double precision before the cast to float, which keeps precision far from the origin: at x =
     * 20,000,000.25 with the camera at 20,000,000.0, the vertex lands exactly at 0.25.
     */
    private static void drawLineSegment(class_4587 poseStack, class_4588 buffer, LineSegment segment, class_243 cameraPos) {
        if (segment == null || !isValidVec(cameraPos) || !isValidVec(segment.start) || !isValidVec(segment.end)) return;
        class_4587.class_4665 entry = segment.entry != null ? segment.entry : poseStack.method_23760();
        // Both vertices share one direction (start minus end, normalized) and one width. The width
        // is clamped again here, although the add methods have already clamped it.
        Vector3f direction = directionBetween(segment.start, segment.end);
        float width = clampWidth(segment.width);
        float sx = (float) (segment.start.field_1352 - cameraPos.field_1352);
        float sy = (float) (segment.start.field_1351 - cameraPos.field_1351);
        float sz = (float) (segment.start.field_1350 - cameraPos.field_1350);
        float ex = (float) (segment.end.field_1352 - cameraPos.field_1352);
        float ey = (float) (segment.end.field_1351 - cameraPos.field_1351);
        float ez = (float) (segment.end.field_1350 - cameraPos.field_1350);
        buffer.method_56824(entry, sx, sy, sz).method_39415(segment.colorStart).method_61959(entry, direction).method_75298(width);
        buffer.method_56824(entry, ex, ey, ez).method_39415(segment.colorEnd).method_61959(entry, direction).method_75298(width);
    }

    /**
     * Quads flagged as overlay (colorQuadsA) go to colorLayer and the others to quadLayer. Each
     * layer is drawn as soon as it is filled, and both lists are cleared only after both draws.
     */
    private static void flushQuads(class_4587 poseStack, class_4597.class_4598 bufferSource, class_243 cameraPos) {
        if (colorQuadsB.isEmpty() && colorQuadsA.isEmpty()) return;

        if (!colorQuadsA.isEmpty()) {
            class_1921 layer = colorLayer;
            class_4588 buffer = bufferSource.method_73477(layer);
            for (ColoredQuad quad : colorQuadsA) {
                drawColoredQuad(poseStack, buffer, quad, cameraPos);
            }
            bufferSource.method_22994(layer);
        }

        if (!colorQuadsB.isEmpty()) {
            class_4588 buffer = bufferSource.method_73477(quadLayer);
            for (ColoredQuad quad : colorQuadsB) {
                drawColoredQuad(poseStack, buffer, quad, cameraPos);
            }
            bufferSource.method_22994(quadLayer);
        }

        colorQuadsB.clear();
        colorQuadsA.clear();
    }

    /**
     * Emits four vertices of one color in the order x, y, w, z, which is the order the corners
     * were passed to addQuadWithPose (corner1 to corner4). The quad is dropped if it, or the
     * camera, has any invalid coordinate.
     */
    private static void drawColoredQuad(class_4587 poseStack, class_4588 buffer, ColoredQuad quad, class_243 cameraPos) {
        if (quad == null || !isValidVec(cameraPos) || !isValidVec(quad.x) || !isValidVec(quad.y) || !isValidVec(quad.w) || !isValidVec(quad.z)) return;
        class_4587.class_4665 entry = quad.entry != null ? quad.entry : poseStack.method_23760();
        float ax = (float) (quad.x.field_1352 - cameraPos.field_1352);
        float ay = (float) (quad.x.field_1351 - cameraPos.field_1351);
        float az = (float) (quad.x.field_1350 - cameraPos.field_1350);
        float bx = (float) (quad.y.field_1352 - cameraPos.field_1352);
        float by = (float) (quad.y.field_1351 - cameraPos.field_1351);
        float bz = (float) (quad.y.field_1350 - cameraPos.field_1350);
        float cx = (float) (quad.w.field_1352 - cameraPos.field_1352);
        float cy = (float) (quad.w.field_1351 - cameraPos.field_1351);
        float cz = (float) (quad.w.field_1350 - cameraPos.field_1350);
        float dx = (float) (quad.z.field_1352 - cameraPos.field_1352);
        float dy = (float) (quad.z.field_1351 - cameraPos.field_1351);
        float dz = (float) (quad.z.field_1350 - cameraPos.field_1350);
        buffer.method_56824(entry, ax, ay, az).method_39415(quad.color);
        buffer.method_56824(entry, bx, by, bz).method_39415(quad.color);
        buffer.method_56824(entry, cx, cy, cz).method_39415(quad.color);
        buffer.method_56824(entry, dx, dy, dz).method_39415(quad.color);
    }

    /**
     * Works like flushQuads with the list roles swapped: gradientQuadsB (mainLayer true) goes to
     * colorLayer first, then gradientQuadsA goes to quadLayer.
     */
    private static void flushGradientQuads(class_4587 poseStack, class_4597.class_4598 bufferSource, class_243 cameraPos) {
        if (gradientQuadsA.isEmpty() && gradientQuadsB.isEmpty()) return;

        if (!gradientQuadsB.isEmpty()) {
            class_1921 layer = colorLayer;
            class_4588 buffer = bufferSource.method_73477(layer);
            for (QuadGradient quad : gradientQuadsB) {
                drawGradientQuad(poseStack, buffer, quad, cameraPos);
            }
            bufferSource.method_22994(layer);
        }

        if (!gradientQuadsA.isEmpty()) {
            class_4588 buffer = bufferSource.method_73477(quadLayer);
            for (QuadGradient quad : gradientQuadsA) {
                drawGradientQuad(poseStack, buffer, quad, cameraPos);
            }
            bufferSource.method_22994(quadLayer);
        }

        gradientQuadsA.clear();
        gradientQuadsB.clear();
    }

    /**
     * Like drawColoredQuad, but each corner carries its own color, so the fill shades between
     * them. Gradient quads store no pose, so the stack's current entry is always used.
     */
    private static void drawGradientQuad(class_4587 poseStack, class_4588 buffer, QuadGradient quad, class_243 cameraPos) {
        if (quad == null || !isValidVec(cameraPos) || !isValidVec(quad.p1) || !isValidVec(quad.p2) || !isValidVec(quad.p3) || !isValidVec(quad.p4)) return;
        class_4587.class_4665 entry = poseStack.method_23760();
        float ax = (float) (quad.p1.field_1352 - cameraPos.field_1352);
        float ay = (float) (quad.p1.field_1351 - cameraPos.field_1351);
        float az = (float) (quad.p1.field_1350 - cameraPos.field_1350);
        float bx = (float) (quad.p2.field_1352 - cameraPos.field_1352);
        float by = (float) (quad.p2.field_1351 - cameraPos.field_1351);
        float bz = (float) (quad.p2.field_1350 - cameraPos.field_1350);
        float cx = (float) (quad.p3.field_1352 - cameraPos.field_1352);
        float cy = (float) (quad.p3.field_1351 - cameraPos.field_1351);
        float cz = (float) (quad.p3.field_1350 - cameraPos.field_1350);
        float dx = (float) (quad.p4.field_1352 - cameraPos.field_1352);
        float dy = (float) (quad.p4.field_1351 - cameraPos.field_1351);
        float dz = (float) (quad.p4.field_1350 - cameraPos.field_1350);
        buffer.method_56824(entry, ax, ay, az).method_39415(quad.c1);
        buffer.method_56824(entry, bx, by, bz).method_39415(quad.c2);
        buffer.method_56824(entry, cx, cy, cz).method_39415(quad.c3);
        buffer.method_56824(entry, dx, dy, dz).method_39415(quad.c4);
    }

    /**
     * Queues an animated ring of gradient bands and lines around an entity. The two ring heights
     * follow wave phases 0.35 apart in t, so the second edge trails the first, and both are then
     * smoothed into the shared ringPhaseA and ringPhaseB. The self flag comes from
     * field_1724.method_6057(entity). When it is true, everything goes to lineSegmentsMain and
     * gradientQuadsB instead of lineSegmentsOverlay and gradientQuadsA.
     */
    public static void renderEntityEffect(class_4587 poseStack, class_1309 entity, float alpha, float intensity, int colorA, int colorB) {
        double t = Interpolator2.interpolate(time - 0.17, time);
        class_243 center = Interpolator2.getInterpolatedPos(entity);
        boolean self = GameClient2.field_1724 != null && GameClient2.field_1724.method_6057(entity);
        // Radius pulse of 1 + 0.18·sin(min(2·intensity, 1)·π). Intensity 0 gives 1.0, 0.25 gives
        // the peak of 1.18, and anything from 0.5 upward gives 1.0 again.
        float progress = 1.0F + (float)Math.sin(Math.min(intensity * 2.0F, 1.0F) * Math.PI) * 0.18F;
        int segments = SEGMENTS;
        float radius = entity.method_17681() * progress;
        float height = entity.method_17682();
        double topHeight = wave(t) * height;
        double bottomHeight = wave(t - 0.35) * height;
        // Exponential smoothing toward the target heights. With factor 0.12, a target jump from 0
        // to 1 closes 12% of the remaining gap on each call: 0.12, then 0.2256, and so on.
        ringPhaseA = lerp(ringPhaseA, topHeight, 0.12);
        ringPhaseB = lerp(ringPhaseB, bottomHeight, 0.1);
        // Both colors are brightened by a factor of 1 + 125·intensity, which is 1 at intensity 0.
        int colorOuter = ColorUtil2.brighten(colorA, 1.0F + intensity * 125.0F);
        int colorInner = ColorUtil2.brighten(colorB, 1.0F + intensity * 125.0F);
        // The pair of values from class_3532 stored as sin and cos for the 9-degree step rotates
        // the unit vector (x, z), which starts at (0, 1). After 40 steps it comes back to the
        // start, up to float rounding.
        float step = (float)(Math.PI * 2.0 / segments);
        float sin = class_3532.method_15374(step);
        float cos = class_3532.method_15362(step);
        float x = 0.0F;
        float z = 1.0F;

        for (int i = 0; i < segments; i++) {
            float nextX = x * cos + z * sin;
            float nextZ = z * cos - x * sin;
            // Blend weight taken from z. It is 0 where z = 1, giving pure colorOuter, and 1 where
            // z = -1, so the two colors meet across the ring.
            float v1 = 0.5F - 0.5F * z;
            float v2 = 0.5F - 0.5F * nextZ;
            int cTop1 = ColorUtil2.blend(colorOuter, colorInner, v1);
            int cTop2 = ColorUtil2.blend(colorOuter, colorInner, v2);
            // Alpha is 0.8·alpha at the ringPhaseA edge and zero at the ringPhaseB edge, so each
            // band fades out between the two heights.
            int cBot1 = ColorUtil2.multiplyAlpha(cTop1, 0.8F * alpha);
            int cBot2 = ColorUtil2.multiplyAlpha(cTop2, 0.8F * alpha);
            int cTopA1 = ColorUtil2.multiplyAlpha(cTop1, 0.0F);
            int cTopA2 = ColorUtil2.multiplyAlpha(cTop2, 0.0F);
            // Corners of this slice: p1 and p3 sit at height ringPhaseA on the current and next
            // angle, and p2 and p4 sit at ringPhaseB. The world x offset takes z and the world z
            // offset takes -x.
            class_243 p1 = center.method_1031(z * radius, ringPhaseA, -x * radius);
            class_243 p2 = center.method_1031(z * radius, ringPhaseB, -x * radius);
            class_243 p3 = center.method_1031(nextZ * radius, ringPhaseA, -nextX * radius);
            class_243 p4 = center.method_1031(nextZ * radius, ringPhaseB, -nextX * radius);

            // 両面に描画
            addGradientQuad(p1, p3, p4, p2, cBot1, cBot2, cTopA2, cTopA1, self);
            // The second call lists the same four points in reverse winding, and reorders the
            // colors so each corner keeps the color it had in the first call.
            addGradientQuad(p2, p4, p3, p1, cTopA1, cTopA2, cBot2, cBot1, self);

            // A wide, faint streak from the ringPhaseA corner toward the ringPhaseB corner (15%
            // alpha fading to 0), then the bright edge of width 2 along the ringPhaseA circle.
            addLineSegment(p1, p2, ColorUtil2.multiplyAlpha(cTop1, 0.15F * alpha), ColorUtil2.multiplyAlpha(cTop1, 0.0F), 6.0F, self);
            addLineSegment(p1, p3, ColorUtil2.multiplyAlpha(cTop1, 1.0F * alpha), ColorUtil2.multiplyAlpha(cTop2, 1.0F * alpha), 2.0F, self);

            x = nextX;
            z = nextZ;
        }
    }

    /**
     * Marks the 1-block cells that straddle a circle of the given radius in the x-z plane around
     * center. The cell at offset (x, z) is kept only if its four corners at ±0.5 fall on both
     * sides of the radius. With radius 2, cell (0,0) has every corner at about 0.71 and is
     * skipped, while cell (2,0) has corners at about 1.58 and 2.55 and is drawn. Each kept cell
     * becomes a 1-high solid box at center.y with faces at quarter alpha.
     */
    public static void renderCircleOutline(class_243 center, float radius, int color) {
        if (GameClient2.field_1724 == null) return;
        double y = center.field_1351;
        int mirrorColor = ColorUtil2.multiplyAlpha(color, 0.25F);
        // Scanning one cell beyond ceil(radius) ensures that every boundary cell is visited;
        // radius 2 scans x and z from -3 to 3.
        int intRadius = (int)Math.ceil(radius) + 1;

        for (int x = -intRadius; x <= intRadius; x++) {
            for (int z = -intRadius; z <= intRadius; z++) {
                boolean inside = false;
                boolean outside = false;
                // dx and dz take only the values -0.5 and 0.5, which are the cell's four corners.
                for (double dx = -0.5; dx <= 0.5; dx += 1.0) {
                    for (double dz = -0.5; dz <= 0.5; dz += 1.0) {
                        if (Math.sqrt((x + dx) * (x + dx) + (z + dz) * (z + dz)) <= radius) {
                            inside = true;
                        } else {
                            outside = true;
                        }
                    }
                }
                if (inside && outside) {
                    double cx = center.field_1352 + x;
                    double cz = center.field_1350 + z;
                    renderBoxSolid(new class_238(cx - 0.5, y, cz - 0.5, cx + 0.5, y + 1.0, cz + 0.5), color, mirrorColor, 2.0F);
                }
            }
        }
    }

    /**
     * Queues a box as six faces in outlineColor, its twelve edges in mainColor at lineWidth, and
     * two crossing diagonals on each face at 60% of mainColor's alpha and 80% of the width. Every
     * primitive is queued with overlay false, so faces go to colorQuadsB and lines to
     * lineSegmentsOverlay. The lineWidth parameter hides the static field of the same name.
     */
    public static void renderBoxSolid(class_238 box, int mainColor, int outlineColor, float lineWidth) {
        double minX = box.field_1323, minY = box.field_1322, minZ = box.field_1321;
        double maxX = box.field_1320, maxY = box.field_1325, maxZ = box.field_1324;

        addQuad(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), outlineColor, false);
        addQuad(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, minY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), outlineColor, false);
        addQuad(new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, maxY, minZ), outlineColor, false);

        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), mainColor, lineWidth, false);

        int midColor = ColorUtil2.multiplyAlpha(mainColor, 0.6F);
        float midWidth = lineWidth * 0.8F;
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, minY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(minX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, maxY, minZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, maxY, minZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(maxX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, minZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, minZ), midColor, midWidth, false);
    }

    /**
     * Has the same edges and face diagonals as renderBoxSolid, but queues every face twice. The
     * last six quads repeat the first six with their corners in reverse order, so each face is
     * wound both ways.
     */
    public static void renderBoxWire(class_238 box, int mainColor, int outlineColor, float lineWidth) {
        double minX = box.field_1323, minY = box.field_1322, minZ = box.field_1321;
        double maxX = box.field_1320, maxY = box.field_1325, maxZ = box.field_1324;

        addQuad(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), outlineColor, false);
        addQuad(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, minY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, minY, minZ), new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), outlineColor, false);
        addQuad(new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, maxY, minZ), outlineColor, false);
        addQuad(new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ), new class_243(maxX, minY, minZ), new class_243(minX, minY, minZ), outlineColor, false);
        addQuad(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), new class_243(minX, maxY, minZ), new class_243(minX, minY, minZ), outlineColor, false);
        addQuad(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), outlineColor, false);
        addQuad(new class_243(minX, maxY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), outlineColor, false);
        addQuad(new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ), new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), outlineColor, false);
        addQuad(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), outlineColor, false);

        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), mainColor, lineWidth, false);
        addLine(new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), mainColor, lineWidth, false);

        int midColor = ColorUtil2.multiplyAlpha(mainColor, 0.6F);
        float midWidth = lineWidth * 0.8F;
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, minY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, maxY, minZ), new class_243(minX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(maxX, maxY, minZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(minX, maxY, minZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(maxX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(minX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, minZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, maxZ), midColor, midWidth, false);
        addLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, minZ), midColor, midWidth, false);
    }

    /**
     * Picks a marker from the player's heading. When the absolute value of method_36455 exceeds
     * 60, a wire box is placed three blocks along method_58149 from just above pos. Otherwise the
     * wrapped yaw is split into eight 45-degree sectors centered on multiples of 45. The sectors
     * around 0, ±90 and 180 get a wire box offset from pos, and the four diagonal sectors get a
     * staircase from renderZigzag with their own direction and orientation. All corners are offset
     * by cameraPos through method_1019.
     */
    public static void renderDirectionMarker(class_2338 pos, class_243 cameraPos, int mainColor, int outlineColor) {
        if (GameClient2.field_1724 == null) return;

        float yaw = class_3532.method_15393(GameClient2.field_1724.method_36454());
        if (Math.abs(GameClient2.field_1724.method_36455()) > 60.0F) {
            class_2338 center = pos.method_10084().method_10079(GameClient2.field_1724.method_58149(), 3);
            class_243 min = class_243.method_24954(center.method_10089(3).method_10077(3).method_10074()).method_1019(cameraPos);
            class_243 max = class_243.method_24954(center.method_10088(2).method_10076(2).method_10084()).method_1019(cameraPos);
            renderBoxWire(new class_238(min, max), mainColor, outlineColor, 3.0F);
            return;
        }

        // Checked first because the sector around 180 wraps around: it covers yaw ≤ -157.5 as well
        // as yaw ≥ 157.5.
        if (yaw <= -157.5F || yaw >= 157.5F) {
            class_2338 center = pos.method_10076(3).method_10084();
            class_243 min = class_243.method_24954(center.method_10087(2).method_10089(3)).method_1019(cameraPos);
            class_243 max = class_243.method_24954(center.method_10086(3).method_10088(2).method_10077(2)).method_1019(cameraPos);
            renderBoxWire(new class_238(min, max), mainColor, outlineColor, 3.0F);
            return;
        }

        if (yaw <= -112.5F) {
            renderZigzag(pos.method_10089(5).method_10072().method_10074(), cameraPos, mainColor, outlineColor, -1, true);
        } else if (yaw <= -67.5F) {
            class_2338 center = pos.method_10089(2).method_10084();
            class_243 min = class_243.method_24954(center.method_10087(2).method_10077(3)).method_1019(cameraPos);
            class_243 max = class_243.method_24954(center.method_10086(3).method_10076(2).method_10089(2)).method_1019(cameraPos);
            renderBoxWire(new class_238(min, max), mainColor, outlineColor, 3.0F);
        } else if (yaw <= -22.5F) {
            renderZigzag(pos.method_10089(5).method_10074(), cameraPos, mainColor, outlineColor, 1, false);
        } else if (yaw >= -22.5 && yaw <= 22.5) {
            class_2338 center = pos.method_10077(2).method_10084();
            class_243 min = class_243.method_24954(center.method_10087(2).method_10089(3)).method_1019(cameraPos);
            class_243 max = class_243.method_24954(center.method_10086(3).method_10088(2).method_10077(2)).method_1019(cameraPos);
            renderBoxWire(new class_238(min, max), mainColor, outlineColor, 3.0F);
        } else if (yaw <= 67.5F) {
            renderZigzag(pos.method_10088(4).method_10074(), cameraPos, mainColor, outlineColor, 1, true);
        } else if (yaw <= 112.5F) {
            class_2338 center = pos.method_10088(3).method_10084();
            class_243 min = class_243.method_24954(center.method_10087(2).method_10077(3)).method_1019(cameraPos);
            class_243 max = class_243.method_24954(center.method_10086(3).method_10076(2).method_10089(2)).method_1019(cameraPos);
            renderBoxWire(new class_238(min, max), mainColor, outlineColor, 3.0F);
        } else if (yaw <= 157.5F) {
            renderZigzag(pos.method_10088(4).method_10072().method_10074(), cameraPos, mainColor, outlineColor, -1, false);
        }
    }

    /**
     * Builds a closed staircase outline five blocks tall. With direction 1 and horizontal true (x
     * step 1), the path in (x, z) runs (0,0), (1,0), (1,1), (2,1) and on to (5,4), (5,5), (3,5),
     * then back down through (0,2) to (0,0): 19 points and 18 segments. Each segment is drawn at
     * the base and five blocks up, each point gets a vertical post, and each segment gets a
     * two-sided wall with crossed diagonals.
     */
    private static void renderZigzag(class_2338 pos, class_243 cameraPos, int mainColor, int outlineColor, int direction, boolean horizontal) {
        class_243 start = class_243.method_24954(pos).method_1019(cameraPos);
        int midColor = ColorUtil2.multiplyAlpha(mainColor, 0.6F);
        List<class_243> points = new ArrayList<>();
        // Sign of the x step: horizontal true uses direction and false uses -direction, so the two
        // flag values mirror the staircase in x.
        float horizontalOffset = horizontal ? direction : -direction;
        points.add(start);
        class_243 current = start.method_1031(horizontalOffset, 0.0, 0.0);
        points.add(current);
        for (int i = 0; i < 4; i++) {
            current = current.method_1031(0.0, 0.0, direction);
            points.add(current);
            current = current.method_1031(horizontalOffset, 0.0, 0.0);
            points.add(current);
        }
        current = current.method_1031(0.0, 0.0, direction);
        points.add(current);
        current = current.method_1031(horizontalOffset * -2.0F, 0.0, 0.0);
        points.add(current);
        for (int i = 0; i < 3; i++) {
            current = current.method_1031(0.0, 0.0, -1.0 * direction);
            points.add(current);
            current = current.method_1031(-1.0F * horizontalOffset, 0.0, 0.0);
            points.add(current);
        }
        current = current.method_1031(0.0, 0.0, -2.0 * direction);
        points.add(current);
        for (int i = 0; i < points.size() - 1; i++) {
            class_243 p1 = points.get(i);
            class_243 p2 = points.get(i + 1);
            addLine(p1, p2, mainColor, 2.0F, false);
            addLine(p1.method_1031(0.0, 5.0, 0.0), p2.method_1031(0.0, 5.0, 0.0), mainColor, 2.0F, false);
        }
        // One vertical post per point. The first and last points coincide, so the post at start is
        // queued twice.
        for (class_243 p : points) addLine(p, p.method_1031(0.0, 5.0, 0.0), mainColor, 2.0F, false);
        for (int i = 0; i < points.size() - 1; i++) {
            class_243 p1 = points.get(i);
            class_243 p2 = points.get(i + 1);
            class_243 p1Top = p1.method_1031(0.0, 5.0, 0.0);
            class_243 p2Top = p2.method_1031(0.0, 5.0, 0.0);
            addQuad(p1, p2, p2Top, p1Top, outlineColor, false);
            addQuad(p1Top, p2Top, p2, p1, outlineColor, false);
            addLine(p1, p2Top, midColor, 1.6F, false);
            addLine(p2, p1Top, midColor, 1.6F, false);
        }
        // Floor tiles under the staircase, each a two-sided quad with crossed diagonals: a 1-by-2
        // tile at start, three more each shifted one step diagonally, then a 1-by-1 tile at the
        // tip. In the example above they span (0..1, 0..2), (1..2, 1..3), (2..3, 2..4), (3..4,
        // 3..5) and (4..5, 4..5).
        class_243 cursor = start;
        addQuad(start, start.method_1031(horizontalOffset, 0.0, 0.0), start.method_1031(horizontalOffset, 0.0, 2.0 * direction), start.method_1031(0.0, 0.0, 2.0 * direction), outlineColor, false);
        addQuad(start.method_1031(0.0, 0.0, 2.0 * direction), start.method_1031(horizontalOffset, 0.0, 2.0 * direction), start.method_1031(horizontalOffset, 0.0, 0.0), start, outlineColor, false);
        addLine(start, start.method_1031(horizontalOffset, 0.0, 2.0 * direction), midColor, 1.6F, false);
        addLine(start.method_1031(horizontalOffset, 0.0, 0.0), start.method_1031(0.0, 0.0, 2.0 * direction), midColor, 1.6F, false);
        for (int i = 0; i < 3; i++) {
            cursor = cursor.method_1031(horizontalOffset, 0.0, direction);
            addQuad(cursor, cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), cursor.method_1031(0.0, 0.0, 2.0 * direction), outlineColor, false);
            addQuad(cursor.method_1031(0.0, 0.0, 2.0 * direction), cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor, outlineColor, false);
            addLine(cursor, cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), midColor, 1.6F, false);
            addLine(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(0.0, 0.0, 2.0 * direction), midColor, 1.6F, false);
        }
        cursor = cursor.method_1031(horizontalOffset, 0.0, direction);
        addQuad(cursor, cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(horizontalOffset, 0.0, direction), cursor.method_1031(0.0, 0.0, direction), outlineColor, false);
        addQuad(cursor.method_1031(0.0, 0.0, direction), cursor.method_1031(horizontalOffset, 0.0, direction), cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor, outlineColor, false);
        addLine(cursor, cursor.method_1031(horizontalOffset, 0.0, direction), midColor, 1.6F, false);
        addLine(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(0.0, 0.0, direction), midColor, 1.6F, false);
        // The same tiles again five blocks up as a ceiling, with the corner order of each pair
        // swapped compared with the floor.
        cursor = start.method_1031(0.0, 5.0, 0.0);
        addQuad(cursor, cursor.method_1031(0.0, 0.0, 2.0 * direction), cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), cursor.method_1031(horizontalOffset, 0.0, 0.0), outlineColor, false);
        addQuad(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), cursor.method_1031(0.0, 0.0, 2.0 * direction), cursor, outlineColor, false);
        addLine(cursor, cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), midColor, 1.6F, false);
        addLine(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(0.0, 0.0, 2.0 * direction), midColor, 1.6F, false);
        for (int i = 0; i < 3; i++) {
            cursor = cursor.method_1031(horizontalOffset, 0.0, direction);
            addQuad(cursor, cursor.method_1031(0.0, 0.0, 2.0 * direction), cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), cursor.method_1031(horizontalOffset, 0.0, 0.0), outlineColor, false);
            addQuad(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), cursor.method_1031(0.0, 0.0, 2.0 * direction), cursor, outlineColor, false);
            addLine(cursor, cursor.method_1031(horizontalOffset, 0.0, 2.0 * direction), midColor, 1.6F, false);
            addLine(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(0.0, 0.0, 2.0 * direction), midColor, 1.6F, false);
        }
        cursor = cursor.method_1031(horizontalOffset, 0.0, direction);
        addQuad(cursor, cursor.method_1031(0.0, 0.0, direction), cursor.method_1031(horizontalOffset, 0.0, direction), cursor.method_1031(horizontalOffset, 0.0, 0.0), outlineColor, false);
        addQuad(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(horizontalOffset, 0.0, direction), cursor.method_1031(0.0, 0.0, direction), cursor, outlineColor, false);
        addLine(cursor, cursor.method_1031(horizontalOffset, 0.0, direction), midColor, 1.6F, false);
        addLine(cursor.method_1031(horizontalOffset, 0.0, 0.0), cursor.method_1031(0.0, 0.0, direction), midColor, 1.6F, false);
    }

    /**
     * Linear interpolation: delta 0 returns start and delta 1 returns end.
     */
    private static double lerp(double start, double end, double delta) {
        return start + (end - start) * delta;
    }

    /**
     * Drops the quad if any corner is invalid. mainLayer true queues it in gradientQuadsB and
     * false in gradientQuadsA. Colors are matched to corners in argument order.
     */
    public static void addGradientQuad(class_243 corner1, class_243 corner2, class_243 corner3, class_243 corner4, int color1, int color2, int color3, int color4, boolean mainLayer) {
        if (!isValidVec(corner1) || !isValidVec(corner2) || !isValidVec(corner3) || !isValidVec(corner4)) return;
        QuadGradient quad = new QuadGradient(corner1, corner2, corner3, corner4, color1, color2, color3, color4);
        if (mainLayer) gradientQuadsB.add(quad);
        else gradientQuadsA.add(quad);
    }

    /**
     * The width is clamped here, and the segment has no pose entry, so the stack's current one is
     * used at draw time. mainLayer true picks lineSegmentsMain over lineSegmentsOverlay.
     */
    public static void addLineSegment(class_243 start, class_243 end, int colorStart, int colorEnd, float width, boolean mainLayer) {
        if (!isValidVec(start) || !isValidVec(end)) return;
        LineSegment segment = new LineSegment(null, start, end, colorStart, colorEnd, clampWidth(width));
        if (mainLayer) lineSegmentsMain.add(segment);
        else lineSegmentsOverlay.add(segment);
    }

    /**
     * Returns a new unit vector along vec minus normal and leaves both inputs unchanged. If the
     * difference is shorter than 0.0001, it returns straight up (0,1,0) rather than dividing by
     * almost zero. For example, vec (3,4,0) with normal (0,0,0) gives (0.6,0.8,0).
     */
    public static Vector3f safeNormalize(Vector3f vec, Vector3f normal) {
        Vector3f result = new Vector3f(vec).sub(normal);
        float length = class_3532.method_15355(result.lengthSquared());
        return length < 0.0001F ? new Vector3f(0.0F, 1.0F, 0.0F) : result.div(length);
    }

    /**
     * Unit vector pointing from end toward start (start minus end); a segment shorter than 0.0001
     * gets (0,1,0). The result is tmpDirection itself, so it must be used before the next call.
     */
    private static Vector3f directionBetween(class_243 start, class_243 end) {
        float dx = (float) (start.field_1352 - end.field_1352);
        float dy = (float) (start.field_1351 - end.field_1351);
        float dz = (float) (start.field_1350 - end.field_1350);
        float length = class_3532.method_15355(dx * dx + dy * dy + dz * dz);
        return length < 0.0001F ? tmpDirection.set(0.0F, 1.0F, 0.0F) : tmpDirection.set(dx / length, dy / length, dz / length);
    }

    /**
     * Outline plus fill of the shape at position, always queued with the overlay flag off.
     */
    public static void renderShapeOutline(class_2338 position, class_265 shape, int color, float width) {
        renderShape(position, shape, color, width, true, false);
    }

    /**
     * Each box of the shape is moved to position with method_996 and drawn with its outline on and
     * the given fill flag; xray is passed as the overlay flag. The box list is built the first
     * time each shape object is seen.
     */
    public static void renderShape(class_2338 position, class_265 shape, int color, float width, boolean filled, boolean xray) {
        boxShapeCache.computeIfAbsent(shape, class_265::method_1090).forEach(box ->
                renderBox(box.method_996(position), color, width, true, filled, xray));
    }

    /**
     * Fills come from the cached boxes with their outline off, since the edges are drawn
     * separately, and outlines come from the cached edge segments. Both are offset by the block
     * position. The cached segments are stored with color 0 and width 0, which are never read;
     * only their endpoints are used, with the caller's color and width applied on each call.
     */
    public static void renderShapeCached(class_2338 position, class_265 shape, int color, float width, boolean filled, boolean xray) {
        class_243 offset = class_243.method_24954(position);
        class_3545<List<class_238>, List<LineSegment>> cache = lineShapeCache.computeIfAbsent(shape, vs -> {
            List<LineSegment> segments = new ArrayList<>();
            // method_1104 hands over each edge as two corner triples, and each edge becomes one
            // segment relative to the shape's own origin.
            vs.method_1104((x1, y1, z1, x2, y2, z2) ->
                    segments.add(new LineSegment(null, new class_243(x1, y1, z1), new class_243(x2, y2, z2), 0, 0, 0.0f))
            );
            return new class_3545<>(vs.method_1090(), segments);
        });

        if (filled) {
            cache.method_15442().forEach(box ->
                    renderBox(box.method_997(offset), color, width, false, true, xray));
        }
        // xray is passed as the overlay flag, so the edges go to lineSegmentsMain when it is true
        // and to lineSegmentsOverlay when it is false.
        cache.method_15441().forEach(seg ->
                addLine(seg.start().method_1019(offset), seg.end().method_1019(offset), color, width, xray));
    }

    /**
     * Shares lineShapeCache with renderShapeCached, so whichever runs first fills the entry for
     * both. Here the edges become plain lines and the boxes are not used.
     */
    public static void renderShapeLines(class_2338 position, class_265 shape, int color, float width) {
        class_243 offset = class_243.method_24954(position);
        class_3545<List<class_238>, List<LineSegment>> cache = lineShapeCache.computeIfAbsent(shape, vs -> {
            List<LineSegment> segments = new ArrayList<>();
            vs.method_1104((x1, y1, z1, x2, y2, z2) ->
                    segments.add(new LineSegment(null, new class_243(x1, y1, z1), new class_243(x2, y2, z2), 0, 0, 0.0f))
            );
            return new class_3545<>(vs.method_1090(), segments);
        });
        cache.method_15441().forEach(seg ->
                addPlainLine(seg.start().method_1019(offset), seg.end().method_1019(offset), color, width));
    }

    /**
     * Both outline and fill, always with the overlay flag off.
     */
    public static void renderBoxOutline(class_238 box, int color, float width) {
        renderBox(box, color, width, true, true, false);
    }

    /**
     * Passes no pose entry, so the stack's current pose applies at draw time.
     */
    public static void renderBox(class_238 box, int color, float width, boolean outline, boolean filled, boolean overlay) {
        renderBoxWithPose(null, box, color, width, outline, filled, overlay);
    }

    /**
     * Skips a box with any invalid bound. Fill faces use the given color at 30% alpha while edges
     * keep the full color. The entry, which may be null, is stored on every primitive, so they all
     * share one pose.
     */
    public static void renderBoxWithPose(class_4587.class_4665 entry, class_238 box, int color, float width, boolean outline, boolean filled, boolean overlay) {
        if (!isValidBox(box)) return;
        double minX = box.field_1323, minY = box.field_1322, minZ = box.field_1321;
        double maxX = box.field_1320, maxY = box.field_1325, maxZ = box.field_1324;

        if (filled) {
            int quadColor = ColorUtil2.multiplyAlpha(color, 0.3F);
            addQuadWithPose(entry, new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), quadColor, overlay);
            addQuadWithPose(entry, new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), new class_243(maxX, minY, minZ), quadColor, overlay);
            addQuadWithPose(entry, new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, minY, maxZ), quadColor, overlay);
            addQuadWithPose(entry, new class_243(minX, minY, maxZ), new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), quadColor, overlay);
            addQuadWithPose(entry, new class_243(minX, minY, minZ), new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), quadColor, overlay);
            addQuadWithPose(entry, new class_243(minX, maxY, minZ), new class_243(minX, maxY, maxZ), new class_243(maxX, maxY, maxZ), new class_243(maxX, maxY, minZ), quadColor, overlay);
        }

        if (outline) {
            addEdge(entry, minX, minY, minZ, maxX, minY, minZ, color, width, overlay);
            addEdge(entry, maxX, minY, minZ, maxX, minY, maxZ, color, width, overlay);
            addEdge(entry, maxX, minY, maxZ, minX, minY, maxZ, color, width, overlay);
            addEdge(entry, minX, minY, maxZ, minX, minY, minZ, color, width, overlay);
            addEdge(entry, minX, minY, maxZ, minX, maxY, maxZ, color, width, overlay);
            addEdge(entry, minX, minY, minZ, minX, maxY, minZ, color, width, overlay);
            addEdge(entry, maxX, minY, maxZ, maxX, maxY, maxZ, color, width, overlay);
            addEdge(entry, maxX, minY, minZ, maxX, maxY, minZ, color, width, overlay);
            addEdge(entry, minX, maxY, minZ, maxX, maxY, minZ, color, width, overlay);
            addEdge(entry, maxX, maxY, minZ, maxX, maxY, maxZ, color, width, overlay);
            addEdge(entry, maxX, maxY, maxZ, minX, maxY, maxZ, color, width, overlay);
            addEdge(entry, minX, maxY, maxZ, minX, maxY, minZ, color, width, overlay);
        }
    }

    /**
     * Twelve edges as plain lines (bottom ring, top ring, then four verticals), drawn by
     * linesLayer without a depth test.
     */
    public static void renderBoxEdges(class_238 box, int color, float width) {
        if (!isValidBox(box)) return;
        double minX = box.field_1323, minY = box.field_1322, minZ = box.field_1321;
        double maxX = box.field_1320, maxY = box.field_1325, maxZ = box.field_1324;
        addPlainLine(new class_243(minX, minY, minZ), new class_243(maxX, minY, minZ), color, width);
        addPlainLine(new class_243(maxX, minY, minZ), new class_243(maxX, minY, maxZ), color, width);
        addPlainLine(new class_243(maxX, minY, maxZ), new class_243(minX, minY, maxZ), color, width);
        addPlainLine(new class_243(minX, minY, maxZ), new class_243(minX, minY, minZ), color, width);
        addPlainLine(new class_243(minX, maxY, minZ), new class_243(maxX, maxY, minZ), color, width);
        addPlainLine(new class_243(maxX, maxY, minZ), new class_243(maxX, maxY, maxZ), color, width);
        addPlainLine(new class_243(maxX, maxY, maxZ), new class_243(minX, maxY, maxZ), color, width);
        addPlainLine(new class_243(minX, maxY, maxZ), new class_243(minX, maxY, minZ), color, width);
        addPlainLine(new class_243(minX, minY, minZ), new class_243(minX, maxY, minZ), color, width);
        addPlainLine(new class_243(maxX, minY, minZ), new class_243(maxX, maxY, minZ), color, width);
        addPlainLine(new class_243(maxX, minY, maxZ), new class_243(maxX, maxY, maxZ), color, width);
        addPlainLine(new class_243(minX, minY, maxZ), new class_243(minX, maxY, maxZ), color, width);
    }

    /**
     * Builds both endpoints from raw coordinates and uses one color at both ends.
     */
    public static void addEdge(class_4587.class_4665 entry, double startX, double startY, double startZ, double endX, double endY, double endZ, int color, float width, boolean overlay) {
        addLineWithPose(entry, new class_243(startX, startY, startZ), new class_243(endX, endY, endZ), color, color, width, overlay);
    }

    /**
     * This and the next two methods pass no pose entry and use one color at both ends.
     */
    public static void addLine(class_243 start, class_243 end, int color, float width, boolean overlay) {
        addLineWithPose(null, start, end, color, color, width, overlay);
    }

    public static void addQuad(class_243 corner1, class_243 corner2, class_243 corner3, class_243 corner4, int color, boolean overlay) {
        addQuadWithPose(null, corner1, corner2, corner3, corner4, color, overlay);
    }

    public static void addPlainLine(class_243 start, class_243 end, int color, float width) {
        addPlainLineWithPose(null, start, end, color, color, width);
    }

    /**
     * Plain lines take no overlay flag and always go to lineSegmentsPlain.
     */
    public static void addPlainLineWithPose(class_4587.class_4665 entry, class_243 start, class_243 end, int colorStart, int colorEnd, float width) {
        if (!isValidVec(start) || !isValidVec(end)) return;
        lineSegmentsPlain.add(new LineSegment(entry, start, end, colorStart, colorEnd, clampWidth(width)));
    }

    /**
     * overlay true queues the segment in lineSegmentsMain and false in lineSegmentsOverlay. An
     * invalid endpoint drops it.
     */
    public static void addLineWithPose(class_4587.class_4665 entry, class_243 start, class_243 end, int colorStart, int colorEnd, float width, boolean overlay) {
        if (!isValidVec(start) || !isValidVec(end)) return;
        LineSegment segment = new LineSegment(entry, start, end, colorStart, colorEnd, clampWidth(width));
        if (overlay) lineSegmentsMain.add(segment);
        else lineSegmentsOverlay.add(segment);
    }

    /**
     * overlay true queues the quad in colorQuadsA, which is drawn with colorLayer, and false in
     * colorQuadsB, drawn with quadLayer.
     */
    public static void addQuadWithPose(class_4587.class_4665 entry, class_243 corner1, class_243 corner2, class_243 corner3, class_243 corner4, int color, boolean overlay) {
        if (!isValidVec(corner1) || !isValidVec(corner2) || !isValidVec(corner3) || !isValidVec(corner4)) return;
        ColoredQuad quad = new ColoredQuad(entry, corner1, corner2, corner3, corner4, color);
        if (overlay) colorQuadsA.add(quad);
        else colorQuadsB.add(quad);
    }

    /**
     * NaN or infinite widths become 1.0. Finite widths are held within [0.1, 16], so 0 becomes 0.1
     * and 40 becomes 16.
     */
    private static float clampWidth(float width) {
        return !Float.isFinite(width) ? 1.0F : Math.clamp(width, 0.1F, 16.0F);
    }

    /**
     * Returns false for null; otherwise all three components must pass isFiniteCoord.
     */
    private static boolean isValidVec(class_243 vec) {
        return vec != null && isFiniteCoord(vec.field_1352) && isFiniteCoord(vec.field_1351) && isFiniteCoord(vec.field_1350);
    }

    /**
     * All six bounds must pass isFiniteCoord; whether each minimum is below its maximum is not
     * checked.
     */
    private static boolean isValidBox(class_238 box) {
        return box != null && isFiniteCoord(box.field_1323) && isFiniteCoord(box.field_1322) && isFiniteCoord(box.field_1321)
                && isFiniteCoord(box.field_1320) && isFiniteCoord(box.field_1325) && isFiniteCoord(box.field_1324);
    }

    /**
     * For example, 29,999,999.0 passes, while 30,000,001.0 and NaN fail.
     */
    private static boolean isFiniteCoord(double value) {
        return Double.isFinite(value) && Math.abs(value) <= MAX_COORD;
    }

    /**
     * Clears the shared ring smoothing, so the next renderEntityEffect starts from height 0.
     */
    public static void resetPhase() {
        ringPhaseA = 0;
        ringPhaseB = 0;
    }

    // Looked up by name through a method handle; the name must stay as it is
    private static String いぜにずぢほりへ(String encoded) {
        // Decodes with the first key word and a second word built from two constants and
        // StringDecoder.mask().
        return StringDecoder.decodeString(
                encoded,
                decodeKeys[0],
                0x23f409fa ^ StringDecoder.mask() ^ 0x51526c41
        );
    }

    // Each of the following links its own call site once (cached per cell) and decodes through it
    private static String linesLayerName(String encoded) {
        // Cell 0. On first use a call site is linked through the bootstrap handle, using this
        // class's lookup, a name, the (String)String type and the decoder handle. A LinkageError
        // is stored in the cell, so every later call rethrows that same error rather than linking
        // again.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String signature, which is why the result is
            // cast to String. Any Throwable, checked or not, is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the static method of BootstrapHost with signature (Lookup, String, MethodType,
     * MethodHandle)CallSite, found by name. failure turns reflective errors into LinkageErrors,
     * which are cached so that get() rethrows them on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the four arguments site passes: the lookup, the name, the type and the decoder
     * handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type; site also checks the linked target against it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds a handle to the private decoder method above. Calling MethodHandles.lookup()
     * inside this class is what allows a private method to be found, and the name given must equal
     * that method's declared name.
     */
    private static MethodHandle decoderHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup()
                        .findStatic(LineRenderer.class,
                        "\u3044\u305c\u306b\u305a\u3062\u307b\u308a\u3078", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 3, linked the same way as linesLayerName. Each layer string has its own cell: cells 0
     * and 3 to 11 hold strings, 1 holds the bootstrap and 2 holds the decoder handle.
     */
    private static String linesLayerLocation(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4, same linking pattern.
     */
    private static String overlayLayerName(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5, same linking pattern.
     */
    private static String overlayLayerLocation(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6, same linking pattern.
     */
    private static String blendLayerName(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7, same linking pattern.
     */
    private static String blendLayerLocation(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8, same linking pattern.
     */
    private static String quadLayerName(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9, same linking pattern.
     */
    private static String quadLayerLocation(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10, same linking pattern.
     */
    private static String colorLayerName(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11, the last index the cell array holds.
     */
    private static String colorLayerLocation(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Four corners, each with its own color, written in p1-to-p4 order.
     */
    public record QuadGradient(class_243 p1, class_243 p2, class_243 p3, class_243 p4, int c1, int c2, int c3, int c4) {}

    /**
     * A null entry means the stack's current pose is used at draw time. Width is clamped by the
     * add methods, except in the shape cache, which stores 0.
     */
    public record LineSegment(class_4587.class_4665 entry, class_243 start, class_243 end, int colorStart, int colorEnd, float width) {}

    /**
     * One color for all four corners, written in the order x, y, w, z. The field names are corner
     * slots, not axes.
     */
    public record ColoredQuad(class_4587.class_4665 entry, class_243 x, class_243 y, class_243 w, class_243 z, int color) {}

    /**
     * Lazily filled, write-once cells, each holding either a linked value or the LinkageError
     * raised while linking it.
     */
    private static final class CallSiteCache {
        /**
         * Size 12 covers the indices 0 to 11 used above; an index outside that range throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first writer win. Re-reading the cell afterwards means
         * every thread racing here gets the same stored value, even if its own attempt lost.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the stored error each time, so a failed link fails every call in the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, extra) and requires a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass straight through. Any
         * other Throwable is wrapped in BootstrapMethodError, a LinkageError, so the callers'
         * catch blocks can cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then calls
         * it and passes the result through an identity handle for the class in arguments[2], which
         * throws if the value does not fit that class. Failures are wrapped in the same way as in
         * site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as it is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError link = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                link = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(e.getMessage());
            }
            link.initCause(e.getCause() == null ? e : e.getCause());
            return link;
        }

        /**
         * Rethrows t without wrapping it; the unchecked cast to T lets a checked exception escape
         * without a throws clause. It never returns, and the RuntimeException return type lets
         * callers write throw pass(t) so the compiler sees that branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
