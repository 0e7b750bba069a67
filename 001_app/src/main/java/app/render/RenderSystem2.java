/*
 * Routes 2D GUI draw calls to fourteen renderer singletons. Each public draw method builds a
 * shape, text, sprite or effect record and queues it on the matching renderer. beginFrame and
 * flushAll pass the current GUI graphics to all fourteen and flush them in one fixed order.
 * Geometry enqueues first call flushBarriers, which places a barrier in the ImageRenderer and
 * EffectPipelines queues; sprite, effect-icon and glow enqueues skip that call. runWithTransform
 * keeps a pose and projector on two static stacks (plain ArrayDeques with no locking) for the
 * length of one action, and projectedBounds and scissor read the top projector to map local
 * rectangles to screen bounds. Text is drawn as MSDF when the weight and renderer allow it, and
 * otherwise through TextMeasurer, where BOLD becomes a second pass shifted by boldOffset.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_6880;

import org.joml.Matrix4f;


import unnamed.BootstrapHost;
import unnamed.StringDecoder;

// Static facade that queues 2D draw operations on the renderer singletons.
//
// One frame = beginFrame(guiGraphics) → draw → flushAll().

public final class RenderSystem2 {

    /**
     * Maps a point in local GUI coordinates to screen coordinates. An implementation may return
     * null for a point; projectedBounds skips such corners and gives up only when all four are
     * null.
     */
    @FunctionalInterface
    public interface Projector {
        /**
         * Returns the projected point, or null when the point has no image under the current
         * transform.
         */
        Point project(float localX, float localY);
    }

    /**
     * Immutable 2D point; the identity projector builds one directly from its two arguments.
     */
    public record Point(float x, float y) {}
    /**
     * Axis-aligned rectangle given by its top-left corner and its size, in the same units as the
     * coordinates it was built from.
     */
    public record Rect(float x, float y, float width, float height) {}

    /**
     * Identity projector: Point::new returns the input coordinates unchanged. runWithTransform
     * pushes it when the caller passes null, so the projector stack never holds null and stays the
     * same height as the matrix stack.
     */
    private static final Projector DEFAULT_PROJECTOR = Point::new;
    /**
     * Copies of the poses pushed by runWithTransform. In this class the stack is read only through
     * hasTransform, to learn whether any transform is active.
     */
    private static final Deque<Matrix4f> matrixStack = new ArrayDeque<>();
    /**
     * Runs in parallel with matrixStack. Both are pushed and popped together in runWithTransform,
     * so the two always have the same size.
     */
    private static final Deque<Projector> projectorStack = new ArrayDeque<>();

    /**
     * Private constructor; every member is static and the class is never instantiated.
     */
    private RenderSystem2() {}

    /**
     * Does nothing itself. Calling it still loads the class and runs its static initialisers,
     * including the decodeKeys array.
     */
    public static void init() {}

    /**
     * GUI-space window width: the value of method_22683().method_4489() divided by
     * GuiScale.getBaseScale() and rounded up. For example, 1921 at base scale 2.0 gives 960.5,
     * which becomes 961. It returns 1 when there is no client instance or method_22683() is null.
     */
    public static int scaledWindowWidth() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft == null || minecraft.method_22683() == null) {
            return 1;
        }
        // The Math.max(1, ...) clamp keeps the result positive, so callers can divide by it even
        // when the base scale makes the quotient round down to zero or below.
        return Math.max(1, (int) Math.ceil(minecraft.method_22683().method_4489() / GuiScale.getBaseScale()));
    }

    /**
     * Same calculation as scaledWindowWidth, using method_4506 for the vertical size; it also
     * falls back to 1 and never returns less than 1.
     */
    public static int scaledWindowHeight() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft == null || minecraft.method_22683() == null) {
            return 1;
        }
        return Math.max(1, (int) Math.ceil(minecraft.method_22683().method_4506() / GuiScale.getBaseScale()));
    }

    /**
     * Converts a scaled value back by dividing by GuiScale's inverse scale. For example, an
     * inverse of 0.5 turns 10 into 20. When the inverse is within 0.0001 of zero, the value is
     * returned unchanged rather than dividing by a near-zero number.
     */
    public static float unscale(float value) {
        float inverse = GuiScale.getInverseScale();
        return Math.abs(inverse) <= 0.0001F ? value : value / inverse;
    }

    /**
     * Double version of unscale. The inverse stays a float and is compared against the same 0.0001
     * threshold before the division is done in double precision.
     */
    public static double unscaleDouble(double value) {
        float inverse = GuiScale.getInverseScale();
        return Math.abs(inverse) <= 0.0001F ? value : value / inverse;
    }

    /**
     * Makes pose and projector the active transform while action runs. The pose is copied with
     * JOML's copy constructor, so later changes to the caller's matrix do not reach the stack.
     * Nested calls stack in LIFO order, and the inner transform wins inside the inner action.
     */
    public static void runWithTransform(Matrix4f pose, Projector projector, Runnable action) {
        matrixStack.addLast(new Matrix4f(pose));
        // A null projector is replaced by the identity projector, so hasTransform and
        // peekProjector stay consistent with each other.
        projectorStack.addLast(projector == null ? DEFAULT_PROJECTOR : projector);
        try {
            action.run();
        } finally {
            matrixStack.removeLast();
            projectorStack.removeLast();
        }
    }

    /**
     * Returns the innermost active projector, or null when no runWithTransform call is in progress
     * (peekLast on an empty ArrayDeque returns null).
     */
    public static Projector peekProjector() {
        return projectorStack.peekLast();
    }

    /**
     * True only while at least one runWithTransform action is executing on the call path.
     */
    public static boolean hasTransform() {
        return !matrixStack.isEmpty();
    }

    /**
     * Returns the screen-space bounding box of a local rectangle by projecting its four corners
     * and taking their min and max. With no active projector, the input rectangle comes back
     * unchanged. For example, with a projector doubling both axes, (10, 10, 5, 5) has corners
     * (20,20), (30,20), (30,30) and (20,30), giving Rect(20, 20, 10, 10).
     */
    public static Rect projectedBounds(float x, float y, float width, float height) {
        Projector projector = peekProjector();
        if (projector == null) {
            return new Rect(x, y, width, height);
        }

        // Corners go top-left, top-right, bottom-right, bottom-left in local coordinates. Under a
        // rotation the box spans all four, so it grows beyond the local size.
        Point p0 = projector.project(x, y);
        Point p1 = projector.project(x + width, y);
        Point p2 = projector.project(x + width, y + height);
        Point p3 = projector.project(x, y + height);

        // The infinities act as neutral starting values, so the first non-null corner sets both
        // the minimum and the maximum.
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        // Records whether any corner projected at all, which tells an empty result apart from a
        // zero-size one.
        boolean valid = false;

        for (Point point : new Point[] { p0, p1, p2, p3 }) {
            if (point == null) {
                continue;
            }
            valid = true;
            minX = Math.min(minX, point.x());
            minY = Math.min(minY, point.y());
            maxX = Math.max(maxX, point.x());
            maxY = Math.max(maxY, point.y());
        }

        // Every corner projected to null, so there are no bounds; scissor replaces this null with
        // a zero-size rectangle at the origin.
        if (!valid) {
            return null;
        }

        // Width and height are the spread of the projected corners, clamped at zero. A single
        // surviving corner yields a zero-size rectangle at that point.
        return new Rect(minX, minY, Math.max(0.0F, maxX - minX), Math.max(0.0F, maxY - minY));
    }

    // -------------------------------------------------------------------------
    // Frame lifecycle
    // -------------------------------------------------------------------------

    public static void beginFrame(class_332 guiGraphics) {
        // Hands the frame's GUI graphics to every renderer in the same order flushAll later uses.
        // A renderer that is not started here would receive enqueues without a graphics context
        // for the frame.
        blurRenderer().beginFrame(guiGraphics);
        resourcesRenderer().beginFrame(guiGraphics);
        atlasAllocator().beginFrame(guiGraphics);

        halftoneRenderer().beginFrame(guiGraphics);
        zippyRenderer().beginFrame(guiGraphics);
        arcRenderer().beginFrame(guiGraphics);
        arcOutlineRenderer().beginFrame(guiGraphics);

        outlineRenderer().beginFrame(guiGraphics);
        outline360Renderer().beginFrame(guiGraphics);

        textMeasurer().beginFrame(guiGraphics);
        msdfRenderer().beginFrame(guiGraphics);
        imageAtlas().beginFrame(guiGraphics);

        effectPipelines().beginFrame(guiGraphics);
        rippleRenderer().beginFrame(guiGraphics);
    }

    /**
     * Flushes renderers in this fixed order regardless of the order in which draws were queued. It
     * must come after beginFrame in the same frame; the frame wrappers below pair the two for
     * single draws.
     */
    public static void flushAll() {
        blurRenderer().flush();
        resourcesRenderer().flush();
        atlasAllocator().flush();

        halftoneRenderer().flush();
        zippyRenderer().flush();
        arcRenderer().flush();
        arcOutlineRenderer().flush();

        outlineRenderer().flush();
        outline360Renderer().flush();

        textMeasurer().flush();
        msdfRenderer().flush();

        imageAtlas().flush();

        effectPipelines().flush();
        rippleRenderer().flush();
    }

    // -------------------------------------------------------------------------
    // Boxes — BlurRenderer
    // -------------------------------------------------------------------------

    public static void drawBox(float x, float y, float width, float height, float radius) {
        // Uses a blur radius of 16, blur alpha 1 and a white shadow colour, with the one radius
        // applied to all four corners.
        enqueueBox(x, y, width, height, radius, 16.0F, 1.0F, ColorUtil2.WHITE);
    }

    /**
     * Like drawBox but with a caller-chosen blur radius; blur alpha stays 1 and the colour stays
     * white.
     */
    public static void drawBoxRadius(float x, float y, float width, float height, float radius, float blurRadius) {
        enqueueBox(x, y, width, height, radius, blurRadius, 1.0F, ColorUtil2.WHITE);
    }

    /**
     * Queues one BlurEffect2 with the single radius on all four corners and shadowColor repeated
     * for all four corner colours.
     */
    public static void enqueueBox(float x, float y, float width, float height, float radius, float blurRadius, float blurAlpha, int shadowColor) {
        // Every geometry enqueue in this class calls flushBarriers before queuing. Sprite,
        // effect-icon and glow enqueues do not.
        flushBarriers();
        blurRenderer().enqueue(new BlurEffect2(x, y, width, height, radius, radius, radius, radius, blurAlpha, blurRadius,
                shadowColor, shadowColor, shadowColor, shadowColor));
    }

    /**
     * Same as enqueueBox, but the four colours are passed through to BlurEffect2 in the order
     * given.
     */
    public static void enqueueBoxColors(float x, float y, float width, float height, float radius, float blurRadius, float blurAlpha, int color0, int color1, int color2, int color3) {
        flushBarriers();
        blurRenderer().enqueue(new BlurEffect2(x, y, width, height, radius, radius, radius, radius, blurAlpha, blurRadius,
                color0, color1, color2, color3));
    }

    /**
     * Runs a whole frame around one box. Because flushAll flushes every renderer, anything already
     * queued on any renderer is drawn at this point too.
     */
    public static void drawBoxFrame(class_332 guiGraphics, float x, float y, float width, float height, float radius, float blurRadius) {
        beginFrame(guiGraphics);
        drawBoxRadius(x, y, width, height, radius, blurRadius);
        flushAll();
    }

    /**
     * Queues a prebuilt effect unchanged, after the usual barrier.
     */
    public static void enqueueBlurEffect(BlurEffect2 effect) {
        flushBarriers();
        blurRenderer().enqueue(effect);
    }

    /**
     * Returns a fresh builder on every call; no builder state is shared between calls.
     */
    public static RoundedBoxBuilder newRoundedBoxBuilder() {
        return new RoundedBoxBuilder();
    }

    // -------------------------------------------------------------------------
    // Rectangles — RenderResources
    // -------------------------------------------------------------------------

    public static void drawRectColor(float x, float y, float width, float height, int argb) {
        // Radius 0 gives square corners.
        drawRectColors(x, y, width, height, 0.0f, argb);
    }

    /**
     * Queues one Rect5 with a single corner radius and a single ARGB colour on RenderResources.
     */
    public static void drawRectColors(float x, float y, float width, float height, float radius, int argb) {
        flushBarriers();
        resourcesRenderer().enqueue(new Rect5(x, y, width, height, radius, argb));
    }

    /**
     * Queues a prebuilt Rect5 unchanged, after the barrier.
     */
    public static void enqueueRect5(Rect5 rect5) {
        flushBarriers();
        resourcesRenderer().enqueue(rect5);
    }

    /**
     * Per-corner radii are passed to Rect5 in the order r0, r1, r2, r3, with one colour for the
     * whole rectangle.
     */
    public static void enqueueRect5Corners(float x, float y, float width, float height,
                                           float r0, float r1, float r2, float r3, int argb) {
        flushBarriers();
        resourcesRenderer().enqueue(new Rect5(x, y, width, height, r0, r1, r2, r3, argb));
    }

    /**
     * Frame wrapper: beginFrame, one rounded rectangle, flushAll. Like the other wrappers, it
     * flushes everything queued so far.
     */
    public static void drawRect5Frame(class_332 guiGraphics, float x, float y, float width, float height, float radius, int argb) {
        beginFrame(guiGraphics);
        drawRectColors(x, y, width, height, radius, argb);
        flushAll();
    }

    /**
     * Applies the one radius to all four corners and delegates to the per-corner overload.
     */
    public static void drawRoundedColors(float x, float y, float width, float height, float radius,
                                         int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft) {
        drawRoundedColors(x, y, width, height, radius, radius, radius, radius,
                colorTopLeft, colorTopRight, colorBottomRight, colorBottomLeft);
    }

    /**
     * Radii and colours both go top-left, top-right, bottom-right, bottom-left. The trailing 1.0F
     * is a fixed value this method never varies.
     */
    public static void drawRoundedColors(float x, float y, float width, float height,
                                         float topLeft, float topRight, float bottomRight, float bottomLeft,
                                         int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft) {
        flushBarriers();
        resourcesRenderer().enqueue(new Rect5(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft,
                colorTopLeft, colorTopRight, colorBottomRight, colorBottomLeft, 1.0F));
    }

    // -------------------------------------------------------------------------
    // ArcRenderer
    // -------------------------------------------------------------------------

    public static void drawGradient(float x, float y, float width, float height, float blurRadius, float blurAlpha, int shadowColor) {
        // Despite the name, this queues an ArcSpinner on ArcRenderer, with the parameters passed
        // through as given.
        flushBarriers();
        arcRenderer().enqueue(new ArcSpinner(x, y, width, height, blurRadius, blurAlpha, shadowColor));
    }

    /**
     * The varargs array is handed to ArcSpinner as it is; this method does not copy it.
     */
    public static void drawGradientRectColors(float x, float y, float width, float height, float radius, float radiusMinusOne, int... colors) {
        flushBarriers();
        arcRenderer().enqueue(new ArcSpinner(x, y, width, height, radius, radiusMinusOne, colors));
    }

    /**
     * Queues a prebuilt ArcSpinner on ArcRenderer after the barrier.
     */
    public static void enqueueGradient(ArcSpinner shape) {
        flushBarriers();
        arcRenderer().enqueue(shape);
    }

    // -------------------------------------------------------------------------
    // ArcOutlineRenderer
    // -------------------------------------------------------------------------

    public static void enqueueRoundedRect(float x, float y, float width, float height, float radius, float eccentricity, float blurSize, int frontColor, int blurColor) {
        // Despite the name, this goes to ArcOutlineRenderer as an ArcSpec, not to RenderResources.
        flushBarriers();
        arcOutlineRenderer().enqueue(new ArcSpec(x, y, width, height, radius, eccentricity, blurSize, frontColor, blurColor));
    }

    /**
     * Queues a prebuilt ArcSpec after the barrier.
     */
    public static void enqueueArcSpec(ArcSpec spec) {
        flushBarriers();
        arcOutlineRenderer().enqueue(spec);
    }

    // -------------------------------------------------------------------------
    // Halftone — HalftoneRectangleRenderer
    // -------------------------------------------------------------------------

    public static void drawHalftone(float x, float y, float width, float height,
                                    float radius, int color, int eclipsePower, float beta, float scale) {
        // One radius and one colour are repeated for all four corners before halftone() builds the
        // ScreenRectangle.
        flushBarriers();
        halftoneRenderer().enqueue(halftone(x, y, width, height, radius, radius, radius, radius, color, color, color, color, eclipsePower, beta, scale));
    }

    /**
     * Per-corner radii with a single colour repeated on every corner.
     */
    public static void drawHalftoneFull(float x, float y, float width, float height,
                                        float topLeft, float topRight, float bottomRight, float bottomLeft,
                                        int color, int eclipsePower, float beta, float scale) {
        flushBarriers();
        halftoneRenderer().enqueue(halftone(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color, color, color, color, eclipsePower, beta, scale));
    }

    /**
     * Takes corner colours as top-left, top-right, bottom-left, bottom-right and forwards them in
     * that order to drawHalftoneRect, which does the reordering.
     */
    public static void drawHalftoneX(float x, float y, float width, float height,
                                     float radius, int topLeft, int topRight, int bottomLeft, int bottomRight,
                                     int eclipsePower, float beta, float scale) {
        drawHalftoneRect(x, y, width, height, radius, radius, radius, radius, topLeft, topRight, bottomLeft, bottomRight, eclipsePower, beta, scale);
    }

    /**
     * The colour parameters arrive as top-left, top-right, bottom-left, bottom-right, but
     * halftone() expects top-left, top-right, bottom-right, bottom-left, so this call swaps the
     * last two. For example, colours A, B, C, D give TL=A, TR=B, BR=D, BL=C.
     */
    public static void drawHalftoneRect(float x, float y, float width, float height,
                                        float r0, float r1, float r2, float r3,
                                        int topLeft, int topRight, int bottomLeft, int bottomRight,
                                        int eclipsePower, float beta, float scale) {
        flushBarriers();
        halftoneRenderer().enqueue(halftone(x, y, width, height, r0, r1, r2, r3, topLeft, topRight, bottomRight, bottomLeft, eclipsePower, beta, scale));
    }

    /**
     * Queues a prebuilt ScreenRectangle directly on the halftone renderer. Unlike
     * enqueueScreenRectangle, it does not split the rectangle into background and icon parts.
     */
    public static void enqueueHalftone(ScreenRectangle rectangle) {
        flushBarriers();
        halftoneRenderer().enqueue(rectangle);
    }

    /**
     * Builds a halftone ScreenRectangle. Both mode strings are passed empty, the fixed 1.0F
     * follows the colours, the six shape values after eclipsePower are all zero, and the seed is
     * 0. Only beta, eclipsePower and scale vary.
     */
    private static ScreenRectangle halftone(float x, float y, float width, float height,
                                            float topLeft, float topRight, float bottomRight, float bottomLeft,
                                            int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft,
                                            int eclipsePower, float beta, float scale) {
        return new ScreenRectangle(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft,
                colorTopLeft, colorTopRight, colorBottomRight, colorBottomLeft, 1.0F, "", "", beta, eclipsePower,
                0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, scale, 0L);
    }

    // -------------------------------------------------------------------------
    // Screen rectangles — background via RenderResources, icons via HalfIconRectangleRenderer
    // -------------------------------------------------------------------------

    public static void drawScreenRectangle(float x, float y, float width, float height, float radius,
                                           int color, int variant, String mode, String eclipseMode,
                                           float beta, float eclipse, float fanWidth, float fanSmoothness) {
        // Short form: builds a ScreenRectangle with its compact constructor and sends it through
        // enqueueScreenRectangle, which decides which parts are drawn.
        enqueueScreenRectangle(new ScreenRectangle(
                x, y, width, height, radius, color, mode, eclipseMode, beta, variant,
                eclipse, fanWidth, fanSmoothness
        ));
    }

    /**
     * Long form: per-corner radii, but the single colour is repeated on all four corners before
     * enqueueScreenRectangle splits the result.
     */
    public static void drawScreenRectangle(float x, float y, float width, float height,
                                           float topLeft, float topRight, float bottomRight, float bottomLeft,
                                           int color, int variant, String mode,
                                           String eclipseMode, float beta, float eclipse,
                                           float fanWidth, float fanSmoothness, float jointGap,
                                           float centerGap, float slope, float halftoneScale, long seed) {
        enqueueScreenRectangle(new ScreenRectangle(
                x, y, width, height, topLeft, topRight, bottomRight, bottomLeft,
                color, color, color, color, 1.0F, mode, eclipseMode, beta, variant, eclipse,
                fanWidth, fanSmoothness, jointGap, centerGap, slope, halftoneScale, seed
        ));
    }

    /**
     * Splits a ScreenRectangle into up to two draws: a background through RenderResources and
     * icons through HalfIconRectangleRenderer. Either part, both, or neither may be queued. A null
     * rectangle still triggers the barrier and then queues nothing.
     */
    public static void enqueueScreenRectangle(ScreenRectangle screenRectangle) {
        flushBarriers();

        // The background reuses the rectangle's own corner radii and colours as a rounded gradient
        // rectangle.
        if (screenRectangle != null && screenRectangle.backgroundVisible()) {
            drawRoundedColors(
                    screenRectangle.x(),
                    screenRectangle.y(),
                    screenRectangle.width(),
                    screenRectangle.height(),
                    screenRectangle.radiusTopLeft(),
                    screenRectangle.radiusTopRight(),
                    screenRectangle.radiusBottomRight(),
                    screenRectangle.radiusBottomLeft(),
                    screenRectangle.colorTopLeft(),
                    screenRectangle.colorTopRight(),
                    screenRectangle.colorBottomRight(),
                    screenRectangle.colorBottomLeft()
            );
        }

        // Icons are queued after the background, on a different renderer.
        if (screenRectangle != null && screenRectangle.iconsVisible()) {
            atlasAllocator().enqueue(screenRectangle);
        }
    }

    // -------------------------------------------------------------------------
    // Gradient rectangles — ZippyRenderer
    // -------------------------------------------------------------------------

    public static void drawZippy(float x, float y, float width, float height,
                                 float radius, int shadowColor) {
        // One radius on all corners and one colour, queued as a ZippyElement.
        flushBarriers();
        zippyRenderer().enqueue(new ZippyElement(x, y, width, height, radius, shadowColor));
    }

    /**
     * Per-corner radii with one colour.
     */
    public static void drawZippyFull(float x, float y, float width, float height,
                                     float topLeft, float topRight, float bottomRight, float bottomLeft,
                                     int color) {
        flushBarriers();
        zippyRenderer().enqueue(new ZippyElement(
                x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color
        ));
    }

    /**
     * Queues a prebuilt ZippyElement after the barrier.
     */
    public static void enqueueZippy(ZippyElement rectangle) {
        flushBarriers();
        zippyRenderer().enqueue(rectangle);
    }

    /**
     * Identical to drawHalftone; it forwards every argument unchanged.
     */
    public static void drawHalftoneAlt(float x, float y, float width, float height,
                                       float radius, int color, int eclipsePower, float beta, float scale) {
        drawHalftone(x, y, width, height, radius, color, eclipsePower, beta, scale);
    }

    // -------------------------------------------------------------------------
    // Outline — OutlineRenderer2
    // -------------------------------------------------------------------------

    public static void drawOutline(float x, float y, float width, float height,
                                   float radius, float blurPx, int color) {
        // Queues a RoundedOutline with one radius, a blur amount in pixels and one colour.
        flushBarriers();
        outlineRenderer().enqueue(new RoundedOutline(x, y, width, height, radius, blurPx, color));
    }

    /**
     * Per-corner radii passed in the order r0 to r3, with one colour.
     */
    public static void drawOutlineRadii(float x, float y, float width, float height,
                                        float r0, float r1, float r2, float r3,
                                        float blurPx, int color) {
        flushBarriers();
        outlineRenderer().enqueue(new RoundedOutline(x, y, width, height, r0, r1, r2, r3, blurPx, color));
    }

    /**
     * Colours go top-left, top-right, bottom-left, bottom-right, and this method forwards them
     * unchanged, with the single radius on all corners.
     */
    public static void drawOutlineFull(float x, float y, float width, float height,
                                       float radius, float blurPx,
                                       int topLeft, int topRight, int bottomLeft, int bottomRight) {
        drawOutlineFullRadii(x, y, width, height, radius, radius, radius, radius, blurPx, topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * The colours are passed to RoundedOutline in the order received (TL, TR, BL, BR), followed by
     * a fixed 1.0f.
     */
    public static void drawOutlineFullRadii(float x, float y, float width, float height,
                                            float r0, float r1, float r2, float r3,
                                            float blurPx,
                                            int topLeft, int topRight, int bottomLeft, int bottomRight) {
        flushBarriers();
        outlineRenderer().enqueue(new RoundedOutline(
                x, y, width, height, r0, r1, r2, r3,
                blurPx, topLeft, topRight, bottomLeft, bottomRight, 1.0f
        ));
    }

    /**
     * Frame wrapper around a single outline; it flushes every renderer.
     */
    public static void drawOutlineFrame(class_332 guiGraphics, float x, float y, float width, float height, float radius, float blurPx, int color) {
        beginFrame(guiGraphics);
        drawOutline(x, y, width, height, radius, blurPx, color);
        flushAll();
    }

    /**
     * Queues a prebuilt RoundedOutline after the barrier.
     */
    public static void enqueueOutlineRect(RoundedOutline glowRenderer) {
        flushBarriers();
        outlineRenderer().enqueue(glowRenderer);
    }

    // -------------------------------------------------------------------------
    // Arc styles — Outline360Renderer
    // -------------------------------------------------------------------------

    public static ArcStyle arcStyle(float pole0, float pole1, int color) {
        // Thin factory over ArcStyle.of; nothing is queued.
        return ArcStyle.of(pole0, pole1, color);
    }

    /**
     * Arrays.asList wraps the varargs array as a fixed-size list backed by that array, without
     * copying it.
     */
    public static void drawArcs(float x, float y, float width, float height,
                                float exp, float start, int mode, ArcStyle... styles) {
        flushBarriers();
        enqueueArcs(x, y, width, height, exp, start, mode, Arrays.asList(styles));
    }

    /**
     * Queues one ArcStyleSet on Outline360Renderer using its short constructor.
     */
    public static void enqueueArcs(float x, float y, float width, float height,
                                   float exp, float start, int mode, List<ArcStyle> styles) {
        flushBarriers();
        outline360Renderer().enqueue(new ArcStyleSet(x, y, width, height, exp, start, mode, styles));
    }

    /**
     * Varargs form of enqueueArcStyles; the styles are wrapped with Arrays.asList in the same way.
     */
    public static void drawArcStyles(float x, float y, float width, float height,
                                     float alpha, float beta, float className, float screenWidth,
                                     float zoomSize, int stateId, ArcStyle... styles) {
        flushBarriers();
        enqueueArcStyles(x, y, width, height, alpha, beta, className, screenWidth, zoomSize, stateId,
                Arrays.asList(styles));
    }

    /**
     * Queues one ArcStyleSet built with its long constructor. The parameter names are passed
     * through positionally as they stand.
     */
    public static void enqueueArcStyles(float x, float y, float width, float height,
                                        float alpha, float beta, float className, float screenWidth,
                                        float zoomSize, int stateId, List<ArcStyle> styles) {
        flushBarriers();
        outline360Renderer().enqueue(new ArcStyleSet(x, y, width, height, alpha, beta, className, screenWidth, zoomSize, stateId, styles));
    }

    /**
     * Queues a prebuilt ArcStyleSet on Outline360Renderer.
     */
    public static void enqueueRect(ArcStyleSet arcStyleSet) {
        flushBarriers();
        outline360Renderer().enqueue(arcStyleSet);
    }

    // -------------------------------------------------------------------------
    // Text — TextMeasurer, or MsdfVertexFormats when the font can be drawn as MSDF
    // -------------------------------------------------------------------------

    public static void drawText(String fontName, String renderMode, float anisotropy,
                                float electromagnetism, float fontWeightDelta, int shadowColor) {
        // Always uses TextMeasurer; no MSDF check or bold pass happens here.
        flushBarriers();
        textMeasurer().enqueue(new TextStyle(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor));
    }

    public static void drawFontText(FontWeight2 fontWeight, String renderMode, float anisotropy,
                                    float electromagnetism, float fontWeightDelta, int shadowColor) {
        // Takes the MSDF path only when the weight is non-null, marks itself as MSDF, and the MSDF
        // renderer accepts the given string (see canRenderMsdf).
        if (canRenderMsdf(fontWeight, renderMode)) {
            flushBarriers();
            msdfRenderer().draw(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor);
            return;
        }

        // Fallback path; BOLD is imitated with a second, slightly shifted pass.
        drawText(fontNameOf(fontWeight), renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor);
        // For BOLD, the text is queued a second time with anisotropy shifted by
        // boldOffset(fontWeightDelta). For example, a delta of 8 shifts it by 0.28; a delta of 2
        // gives 0.07, which is raised to 0.16. A null weight uses the default font with one pass.
        if (fontWeight == FontWeight2.BOLD) {
            drawText(fontNameOf(fontWeight), renderMode,
                    anisotropy + boldOffset(fontWeightDelta), electromagnetism, fontWeightDelta, shadowColor);
        }
    }

    /**
     * Fade edges are chosen by the two booleans here; the overload further down takes floats
     * instead.
     */
    public static void enqueueFadedText(String fontName, String renderMode, float anisotropy,
                                        float electromagnetism, float fontWeightDelta, int shadowColor,
                                        float leftAlpha, float rightAlpha, float fadeWidth,
                                        boolean hasLeftFade, boolean hasRightFade) {
        flushBarriers();
        TextStyle textStyle = new TextStyle(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor)
                .withHorizontalFade(leftAlpha, rightAlpha, fadeWidth, hasLeftFade, hasRightFade);
        textMeasurer().enqueue(textStyle);
    }

    public static void drawFadedText(FontWeight2 fontWeight, String renderMode, float anisotropy,
                                     float electromagnetism, float fontWeightDelta, int shadowColor,
                                     float leftAlpha, float rightAlpha, float fadeWidth,
                                     boolean hasLeftFade, boolean hasRightFade) {
        // The MSDF call repeats shadowColor for all four colours and passes 0 for gradient
        // strength. It repeats anisotropy and electromagnetism in the two following slots, and
        // turns each fade flag into 1.0 or 0.0 for the last two values.
        if (canRenderMsdf(fontWeight, renderMode)) {
            flushBarriers();
            msdfRenderer().draw(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor,
                    shadowColor, shadowColor, shadowColor,
                    0.0F, anisotropy, electromagnetism,
                    hasLeftFade, hasRightFade, leftAlpha, rightAlpha, fadeWidth,
                    hasLeftFade ? 1.0F : 0.0F,
                    hasRightFade ? 1.0F : 0.0F);
            return;
        }

        enqueueFadedText(fontNameOf(fontWeight), renderMode, anisotropy, electromagnetism, fontWeightDelta,
                shadowColor, leftAlpha, rightAlpha, fadeWidth, hasLeftFade, hasRightFade);
        if (fontWeight == FontWeight2.BOLD) {
            enqueueFadedText(fontNameOf(fontWeight), renderMode,
                    anisotropy + boldOffset(fontWeightDelta), electromagnetism, fontWeightDelta, shadowColor,
                    leftAlpha, rightAlpha, fadeWidth, hasLeftFade, hasRightFade);
        }
    }

    /**
     * Same as the boolean overload, except the fade takes two float values that are forwarded to
     * TextStyle.withHorizontalFade.
     */
    public static void enqueueFadedText(String fontName, String renderMode, float anisotropy,
                                        float electromagnetism, float fontWeightDelta, int shadowColor,
                                        float leftAlpha, float rightAlpha, float fadeWidth,
                                        float longitudinalSymmetry, float charStagger) {
        flushBarriers();
        TextStyle textStyle = new TextStyle(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor)
                .withHorizontalFade(leftAlpha, rightAlpha, fadeWidth, longitudinalSymmetry, charStagger);
        textMeasurer().enqueue(textStyle);
    }

    /**
     * The MSDF flags are derived from the floats with a 0.001 threshold; for example, 0.0005 gives
     * false and 0.5 gives true. The raw floats are still passed in the last two slots.
     */
    public static void drawFadedTextExt(FontWeight2 fontWeight, String renderMode, float anisotropy,
                                        float electromagnetism, float fontWeightDelta, int shadowColor,
                                        float leftAlpha, float rightAlpha, float fadeWidth,
                                        float longitudinalSymmetry, float charStagger) {
        if (canRenderMsdf(fontWeight, renderMode)) {
            flushBarriers();
            msdfRenderer().draw(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor,
                    shadowColor, shadowColor, shadowColor,
                    0.0F, anisotropy, electromagnetism,
                    longitudinalSymmetry > 0.001F, charStagger > 0.001F,
                    leftAlpha, rightAlpha, fadeWidth,
                    longitudinalSymmetry, charStagger);
            return;
        }

        enqueueFadedText(fontNameOf(fontWeight), renderMode, anisotropy, electromagnetism, fontWeightDelta,
                shadowColor, leftAlpha, rightAlpha, fadeWidth, longitudinalSymmetry, charStagger);
        if (fontWeight == FontWeight2.BOLD) {
            enqueueFadedText(fontNameOf(fontWeight), renderMode,
                    anisotropy + boldOffset(fontWeightDelta), electromagnetism, fontWeightDelta, shadowColor,
                    leftAlpha, rightAlpha, fadeWidth, longitudinalSymmetry, charStagger);
        }
    }

    /**
     * Plain styled text: one colour in all four colour slots and every fade value off.
     */
    public static void enqueueText(String fontName, String renderMode, float anisotropy,
                                   float electromagnetism, float fontWeightDelta, int shadowColor,
                                   float gradientStrength, float uniqueGradientOffset, float shadowSize) {
        flushBarriers();
        TextStyle textStyle = new TextStyle(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta,
                shadowColor, shadowColor, shadowColor, shadowColor,
                gradientStrength, uniqueGradientOffset, shadowSize,
                false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        textMeasurer().enqueue(textStyle);
    }

    /**
     * MSDF or TextMeasurer with the same gradient and shadow values. The fallback uses enqueueText
     * and adds a bold pass for BOLD.
     */
    public static void drawTextFlat(FontWeight2 fontWeight, String renderMode, float anisotropy,
                                    float electromagnetism, float fontWeightDelta, int shadowColor,
                                    float gradientStrength, float uniqueGradientOffset, float shadowSize) {
        if (canRenderMsdf(fontWeight, renderMode)) {
            flushBarriers();
            msdfRenderer().draw(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor,
                    shadowColor, shadowColor, shadowColor,
                    gradientStrength, uniqueGradientOffset, shadowSize,
                    false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            return;
        }

        enqueueText(fontNameOf(fontWeight), renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor,
                gradientStrength, uniqueGradientOffset, shadowSize);
        if (fontWeight == FontWeight2.BOLD) {
            enqueueText(fontNameOf(fontWeight), renderMode,
                    anisotropy + boldOffset(fontWeightDelta), electromagnetism, fontWeightDelta, shadowColor,
                    gradientStrength, uniqueGradientOffset, shadowSize);
        }
    }

    /**
     * Four independent colours passed to TextStyle in the order color0 to color3, with no fade
     * values.
     */
    public static void enqueueTextColors(String fontName, String renderMode, float anisotropy,
                                         float electromagnetism, float fontWeightDelta, int color0,
                                         int color1, int color2, int color3) {
        flushBarriers();
        TextStyle textStyle = new TextStyle(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta, color0, color1, color2, color3);
        textMeasurer().enqueue(textStyle);
    }

    /**
     * The MSDF path passes 0 for gradient strength and repeats anisotropy and electromagnetism in
     * the next two slots, as drawFadedText does.
     */
    public static void drawTextColors(FontWeight2 fontWeight, String renderMode, float anisotropy,
                                      float electromagnetism, float fontWeightDelta, int color0,
                                      int color1, int color2, int color3) {
        if (canRenderMsdf(fontWeight, renderMode)) {
            flushBarriers();
            msdfRenderer().draw(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, color0,
                    color1, color2, color3,
                    0.0F, anisotropy, electromagnetism,
                    false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            return;
        }

        enqueueTextColors(fontNameOf(fontWeight), renderMode, anisotropy, electromagnetism, fontWeightDelta,
                color0, color1, color2, color3);
        if (fontWeight == FontWeight2.BOLD) {
            enqueueTextColors(fontNameOf(fontWeight), renderMode,
                    anisotropy + boldOffset(fontWeightDelta), electromagnetism, fontWeightDelta,
                    color0, color1, color2, color3);
        }
    }

    // -------------------------------------------------------------------------
    // Glow — RippleRenderer
    // -------------------------------------------------------------------------

    public static void drawGlowText(float x, float y, float width, float height, float radius,
                                    float intensity, float spread, float falloff, int color, int glowColor) {
        // Fixed softness of 0.5 and speed of 25; like every Ripple enqueue here, it places no
        // barrier.
        drawRoundedGlow(x, y, width, height, radius, 0.5f, intensity, spread, falloff, 25.0f, color, glowColor);
    }

    /**
     * Queues a Ripple with one radius on all four corners and the final flag false.
     */
    public static void drawRoundedGlow(float x, float y, float width, float height, float radius,
                                       float softness, float intensity, float spread, float falloff,
                                       float speed, int color, int glowColor) {
        rippleRenderer().enqueue(new Ripple(
                x, y, width, height,
                radius, radius, radius, radius,
                softness, intensity, spread, falloff, speed,
                color, glowColor, false
        ));
    }

    /**
     * Same fixed softness and speed as drawGlowText, but with the final Ripple flag set to true.
     */
    public static void enqueueGlowText(float x, float y, float width, float height, float radius,
                                       float intensity, float spread, float falloff, int color, int glowColor) {
        rippleRenderer().enqueue(new Ripple(
                x, y, width, height, radius, radius, radius, radius,
                0.5f, intensity, spread, falloff, 25.0f, color, glowColor, true
        ));
    }

    /**
     * Unlike enqueueText, the four colour-slot values are given separately, two of them as ints
     * named after anisotropy and electromagnetism.
     */
    public static void enqueueTextPlain(String fontName, String renderMode, float anisotropy,
                                        float electromagnetism, float fontWeightDelta, int shadowColor, int randomShadowColor,
                                        int shadowAnisotropy, int shadowElectromagnetism,
                                        float gradientStrength, float uniqueGradientOffset,
                                        float shadowSize) {
        flushBarriers();
        TextStyle textStyle = new TextStyle(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta,
                shadowColor, randomShadowColor, shadowAnisotropy, shadowElectromagnetism,
                gradientStrength, uniqueGradientOffset, shadowSize,
                false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        textMeasurer().enqueue(textStyle);
    }

    /**
     * Mirrors drawTextFlat, but passes the four separate colour-slot values to both paths.
     */
    public static void drawTextPlain(FontWeight2 fontWeight, String renderMode, float anisotropy,
                                     float electromagnetism, float fontWeightDelta, int shadowColor, int randomShadowColor,
                                     int shadowAnisotropy, int shadowElectromagnetism,
                                     float gradientStrength, float uniqueGradientOffset,
                                     float shadowSize) {
        if (canRenderMsdf(fontWeight, renderMode)) {
            flushBarriers();
            msdfRenderer().draw(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor,
                    randomShadowColor, shadowAnisotropy, shadowElectromagnetism,
                    gradientStrength, uniqueGradientOffset, shadowSize,
                    false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            return;
        }

        enqueueTextPlain(fontNameOf(fontWeight), renderMode, anisotropy, electromagnetism, fontWeightDelta,
                shadowColor, randomShadowColor, shadowAnisotropy, shadowElectromagnetism,
                gradientStrength, uniqueGradientOffset, shadowSize);
        if (fontWeight == FontWeight2.BOLD) {
            enqueueTextPlain(fontNameOf(fontWeight), renderMode,
                    anisotropy + boldOffset(fontWeightDelta), electromagnetism, fontWeightDelta,
                    shadowColor, randomShadowColor, shadowAnisotropy, shadowElectromagnetism,
                    gradientStrength, uniqueGradientOffset, shadowSize);
        }
    }

    // -------------------------------------------------------------------------
    // Frame-wrapper helpers
    // Each wraps beginFrame + draw + flushAll.
    // -------------------------------------------------------------------------

    public static void drawTextFrame(class_332 g, String fontName, String renderMode, float anisotropy, float electromagnetism, float fontWeightDelta, int shadowColor) {
        // Frame wrapper for TextMeasurer text; it flushes every renderer.
        beginFrame(g);
        drawText(fontName, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor);
        flushAll();
    }

    /**
     * Frame wrapper that goes through the MSDF decision and bold handling of drawFontText.
     */
    public static void drawFontTextFrame(class_332 g, FontWeight2 fontWeight, String renderMode, float anisotropy, float electromagnetism, float fontWeightDelta, int shadowColor) {
        beginFrame(g);
        drawFontText(fontWeight, renderMode, anisotropy, electromagnetism, fontWeightDelta, shadowColor);
        flushAll();
    }

    /**
     * Queues a prebuilt TextStyle on TextMeasurer, never on the MSDF renderer.
     */
    public static void enqueueTextStyle(TextStyle textStyle) {
        flushBarriers();
        textMeasurer().enqueue(textStyle);
    }

    // -------------------------------------------------------------------------
    // Sprites — ImageRenderer
    // -------------------------------------------------------------------------

    public static void enqueueSprite(String spriteLocation, float x, float y, float width, float height) {
        // Sprite enqueues go straight to ImageRenderer without calling flushBarriers.
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height));
    }

    /**
     * Adds a single ARGB tint to the sprite request.
     */
    public static void enqueueSpriteColor(String spriteLocation, float x, float y, float width, float height, int argb) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, argb));
    }

    /**
     * Per-vertex colours are attached through withColors with the varargs array as given.
     */
    public static void enqueueSpriteColors(String spriteLocation, float x, float y, float width, float height, int... colors) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height).withColors(colors));
    }

    /**
     * The float is passed to SpriteRequest's constructor in the slot this class names
     * uniqueGradientOffset; drawTexture uses it for a corner radius.
     */
    public static void enqueueSpriteSized(String spriteLocation, float x, float y, float width, float height, float uniqueGradientOffset, int argb) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, uniqueGradientOffset, argb));
    }

    public static void enqueueSpriteSizedColors(String spriteLocation, float x, float y, float width, float height, float uniqueGradientOffset, int... colors) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, uniqueGradientOffset).withColors(colors));
    }

    /**
     * The texture coordinates are set through withUv in the order u0, v0, u1, v1.
     */
    public static void enqueueSpriteUv(String spriteLocation, float x, float y, float width, float height, float uniqueGradientOffset, float u0, float v0, float u1, float v1, int argb) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, uniqueGradientOffset, argb).withUv(u0, v0, u1, v1));
    }

    public static void enqueueSpriteUvColors(String spriteLocation, float x, float y, float width, float height, float uniqueGradientOffset, float u0, float v0, float u1, float v1, int... colors) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, uniqueGradientOffset).withUv(u0, v0, u1, v1).withColors(colors));
    }

    /**
     * The chain applies smoothness, then nearest filtering, then texture coordinates, so the
     * sampled part is drawn without filtering.
     */
    public static void enqueueSpriteSmooth(String spriteLocation, float x, float y, float width, float height, float uniqueGradientOffset, float fontAnisotropyOffset, float u0, float v0, float u1, float v1, int argb) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, uniqueGradientOffset, argb).withSmoothness(fontAnisotropyOffset).withNearestFilter().withUv(u0, v0, u1, v1));
    }

    /**
     * Same chain as enqueueSpriteSmooth, with per-vertex colours added last.
     */
    public static void enqueueSpriteSmoothColors(String spriteLocation, float x, float y, float width, float height, float uniqueGradientOffset, float fontAnisotropyOffset, float u0, float v0, float u1, float v1, int... colors) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, uniqueGradientOffset).withSmoothness(fontAnisotropyOffset).withNearestFilter().withUv(u0, v0, u1, v1).withColors(colors));
    }

    /**
     * The three floats are passed to withRotation; drawTexture uses them as angle, pivot x and
     * pivot y.
     */
    public static void enqueueSpriteRotation(String spriteLocation, float x, float y, float width, float height, float anisotropy, float electromagnetism, float fontWeightDelta, int argb) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height, argb).withRotation(anisotropy, electromagnetism, fontWeightDelta));
    }

    /**
     * Colours are attached before the rotation; both are builder steps on the same request.
     */
    public static void enqueueSpriteRotationColors(String spriteLocation, float x, float y, float width, float height, float anisotropy, float electromagnetism, float fontWeightDelta, int... colors) {
        imageAtlas().enqueue(new SpriteRequest(spriteLocation, x, y, width, height).withColors(colors).withRotation(anisotropy, electromagnetism, fontWeightDelta));
    }

    // -------------------------------------------------------------------------
    // Effect icons — EffectPipelines
    // -------------------------------------------------------------------------

    public static void drawEffect(class_6880<class_1291> effect, float x, float y, float size) {
        // Effect icons go to EffectPipelines with no barrier call.
        effectPipelines().enqueue(new EffectIndicator(effect, x, y, size));
    }

    public static void drawEffectColor(class_6880<class_1291> effect, float x, float y, float size, int color) {
        // Same as drawEffect, with a tint colour.
        effectPipelines().enqueue(new EffectIndicator(effect, x, y, size, color));
    }

    /**
     * Nothing is queued when the instance is null or its method_5592() returns false.
     */
    public static void drawStatusEffect(class_1293 effectInstance, float x, float y, float size) {
        if (effectInstance != null && effectInstance.method_5592()) {
            effectPipelines().enqueue(new EffectIndicator(effectInstance, x, y, size));
        }
    }

    /**
     * Same guard as drawStatusEffect, with a tint colour.
     */
    public static void drawStatusEffectColor(class_1293 effectInstance, float x, float y, float size, int color) {
        if (effectInstance != null && effectInstance.method_5592()) {
            effectPipelines().enqueue(new EffectIndicator(effectInstance, x, y, size, color));
        }
    }

    // -------------------------------------------------------------------------
    // Text measurement / layout
    // -------------------------------------------------------------------------

    public static float textWidth(String fontName, String renderMode, float anisotropy) {
        // Width from TextMeasurer only, with no MSDF check or bold adjustment.
        return textMeasurer().width(fontName, renderMode, anisotropy);
    }

    /**
     * The MSDF width is used when canRenderMsdf allows it. Otherwise the TextMeasurer width is
     * used, plus boldOffset of the third argument for BOLD; for example, 10 adds 0.35.
     */
    public static float fontTextWidth(FontWeight2 fontWeight, String renderMode, float anisotropy) {
        return canRenderMsdf(fontWeight, renderMode)
                ? msdfRenderer().width(fontWeight, renderMode, anisotropy)
                : textWidth(fontNameOf(fontWeight), renderMode, anisotropy)
                + (fontWeight == FontWeight2.BOLD ? boldOffset(anisotropy) : 0.0F);
    }

    /**
     * Returns 0 for null or empty text or a non-positive size. Otherwise it lays the text out with
     * TextMeasurer, even for MSDF weights, and returns the layout height.
     */
    public static float fontTextHeight(FontWeight2 fontWeight, String text, float anisotropy) {
        if (text == null || text.isEmpty() || anisotropy <= 0.0F) {
            return 0.0F;
        }
        return textMeasurer().glyphLayout(fontNameOf(fontWeight), text, anisotropy).height();
    }

    /**
     * Measures, through fontTextHeight, the string that linkDecodeString returns for its argument.
     */
    public static float fontLineHeight(FontWeight2 fontWeight, float anisotropy) {
        return fontTextHeight(fontWeight, linkDecodeString(""), anisotropy);
    }

    /**
     * Lays the text out and discards the result; nothing is queued.
     */
    public static void layoutText(String fontName, String text, float anisotropy) {
        textMeasurer().glyphLayout(fontName, text, anisotropy);
    }

    /**
     * Uses the MSDF width call when allowed, otherwise the TextMeasurer layout; the result is
     * discarded in both cases.
     */
    public static void layoutFontText(FontWeight2 fontWeight, String text, float anisotropy) {
        if (canRenderMsdf(fontWeight, text)) {
            msdfRenderer().width(fontWeight, text, anisotropy);
            return;
        }

        layoutText(fontNameOf(fontWeight), text, anisotropy);
    }

    // -------------------------------------------------------------------------
    // Scissor — projects the area through the active transform and tracks it in ScissorStack.
    // -------------------------------------------------------------------------

    public static void scissor(class_332 guiGraphics, float x, float y, float width, float height) {
        // With no graphics, nothing is pushed. endScissor also returns early on null, so a paired
        // call with the same argument stays balanced.
        if (guiGraphics == null) {
            return;
        }
        float drawX = x;
        float drawY = y;
        float drawWidth = width;
        float drawHeight = height;
        // Under a transform, the clip is the projected bounding box, so a rotated area is clipped
        // to its enclosing axis-aligned box.
        if (hasTransform()) {
            Rect bounds = projectedBounds(x, y, width, height);
            // If no corner projected, the clip becomes zero size at the origin, which hides
            // everything until endScissor.
            if (bounds == null) {
                bounds = new Rect(0, 0, 0, 0);
            }
            drawX = bounds.x();
            drawY = bounds.y();
            drawWidth = bounds.width();
            drawHeight = bounds.height();
        }

        // Right and bottom are scaled from the float edges (x + width, y + height), not from a
        // scaled width. Rounding inside scaleToInt therefore applies to each edge independently.
        int scaledX = GuiScale.scaleToInt(drawX);
        int scaledY = GuiScale.scaleToInt(drawY);
        int scaledRight = GuiScale.scaleToInt(drawX + drawWidth);
        int scaledBottom = GuiScale.scaleToInt(drawY + drawHeight);
        // The same four ints go to ScissorStack and then to method_44379, so the tracked stack
        // matches the clip handed to the graphics.
        ScissorStack.push(scaledX, scaledY, scaledRight, scaledBottom);
        guiGraphics.method_44379(scaledX, scaledY, scaledRight, scaledBottom);
    }

    /**
     * Releases the clip in reverse order of scissor: first method_44380 on the graphics, then the
     * ScissorStack pop.
     */
    public static void endScissor(class_332 guiGraphics) {
        if (guiGraphics == null) {
            return;
        }
        guiGraphics.method_44380();
        ScissorStack.pop();
    }

    // -------------------------------------------------------------------------
    // Shorthands the HUD elements, screens and modules draw with. Positions and sizes are in GUI
    // units; a radius rounds the corners; colours are ARGB, corner colours going top left, top
    // right, bottom right, bottom left.
    // -------------------------------------------------------------------------

    public static void beginGuiFrame(class_332 guiGraphics) {
        // Alias for beginFrame; the matching end is flushAll.
        beginFrame(guiGraphics);
    }

    /**
     * Returns 0 for null or empty text before any renderer is asked. Otherwise the text takes the
     * renderMode slot of fontTextWidth and size takes the anisotropy slot.
     */
    public static float measureWidth(FontWeight2 fontWeight, String text, float size) {
        return text == null || text.isEmpty() ? 0.0F : fontTextWidth(fontWeight, text, size);
    }

    /**
     * Alias of measureWidth.
     */
    public static float measureText(FontWeight2 fontWeight, String text, float size) {
        return measureWidth(fontWeight, text, size);
    }

    /**
     * Alias of measureWidth, overloaded with the TextMeasurer-only textWidth above.
     */
    public static float textWidth(FontWeight2 fontWeight, String text, float size) {
        return measureWidth(fontWeight, text, size);
    }

    /**
     * Alias of fontLineHeight.
     */
    public static float measureHeight(FontWeight2 fontWeight, float size) {
        return fontLineHeight(fontWeight, size);
    }

    /**
     * Forwards positionally to drawFontText: text fills renderMode, x fills anisotropy, y fills
     * electromagnetism, size fills fontWeightDelta and color fills shadowColor.
     */
    public static void drawText(FontWeight2 fontWeight, String text, float x, float y, float size, int color) {
        drawFontText(fontWeight, text, x, y, size, color);
    }

    /**
     * Same as the overload without graphics; guiGraphics is not used.
     */
    public static void drawText(class_332 guiGraphics, FontWeight2 fontWeight, String text, float x, float y, float size, int color) {
        drawFontText(fontWeight, text, x, y, size, color);
    }

    /**
     * Alias of drawText(FontWeight2, ...), with the same positional forwarding.
     */
    public static void drawString(FontWeight2 fontWeight, String text, float x, float y, float size, int color) {
        drawFontText(fontWeight, text, x, y, size, color);
    }

    /** Text at a size of scaleY, scaleX wide per unit of height, turned by rotation degrees about its top left corner. */
    public static void drawSizedText(String text, float x, float y, float scaleX, float scaleY, float rotation, int color) {
        // Unrotated text at a uniform scale takes the normal default-weight path, including the
        // MSDF check.
        if (rotation == 0.0F && scaleX == scaleY) {
            drawFontText(FontWeight2.DEFAULT, text, x, y, scaleY, color);
            return;
        }
        // Rotated or non-uniform text skips the MSDF and bold handling and goes straight to
        // TextMeasurer, with the rotation origin set to (x, y).
        flushBarriers();
        textMeasurer().enqueue(new TextStyle(fontNameOf(FontWeight2.DEFAULT), text, x, y, scaleY, color, color, color, color,
                rotation, x, y, false, false, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
    }

    /** Text in the default weight at opacity times the colour's alpha, size scale. */
    public static void drawTextImpl(String text, float x, float y, float opacity, float scale, int renderMode, int argb) {
        // Opacity is clamped to [0, 1] and multiplied into the colour's alpha byte. For example,
        // 0x80FFFFFF (alpha 128) at opacity 0.5 gives alpha 64, so 0x40FFFFFF. The RGB bits are
        // kept.
        int alpha = Math.round((argb >>> 24) * Math.max(0.0F, Math.min(1.0F, opacity)));
        drawFontText(FontWeight2.DEFAULT, text, x, y, scale, (argb & 0x00FFFFFF) | (alpha << 24));
    }

    /**
     * Square-cornered fill through drawRectColor.
     */
    public static void fillRect(float x, float y, float width, float height, int color) {
        drawRectColor(x, y, width, height, color);
    }

    /**
     * Rounded fill; this overload and the aliases below forward unchanged to drawRectColors.
     */
    public static void fillRect(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    public static void drawRect(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    public static void drawQuad(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    public static void fillRoundRect(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    public static void fillRoundedRect(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    public static void drawRoundRect(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    public static void drawRoundedRect(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    /**
     * The guiGraphics argument is not used; the rectangle is queued like the other aliases.
     */
    public static void drawRoundedRect(class_332 guiGraphics, float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    /** A dot: a box rounded by radius (a circle when the radius is its size). */
    public static void drawDot(float x, float y, float width, float height, float radius, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    /** The rectangle renderer smooths every edge, so smoothness and edge width need nothing more. */
    public static void drawRoundedRectGpu(float x, float y, float width, float height, float radius,
                                          float smoothness, float aaWidth, int color) {
        drawRectColors(x, y, width, height, radius, color);
    }

    /**
     * Per-corner radii, forwarded to enqueueRect5Corners in the order TL, TR, BR, BL.
     */
    public static void fillRoundedRectCorners(float x, float y, float width, float height,
                                              float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        enqueueRect5Corners(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /**
     * Same forwarding as fillRoundedRectCorners.
     */
    public static void drawRoundedRectFill(float x, float y, float width, float height,
                                           float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        enqueueRect5Corners(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /**
     * Gradient rectangle with one radius and corner colours TL, TR, BR, BL, drawn by
     * RenderResources.
     */
    public static void drawGradientRect(float x, float y, float width, float height, float radius,
                                        int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft) {
        drawRoundedColors(x, y, width, height, radius, colorTopLeft, colorTopRight, colorBottomRight, colorBottomLeft);
    }

    /** A box as RoundedBoxBuilder builds it, filled with its corner colours. */
    public static void drawShapeGpu(BlurEffect2 shape) {
        // A null shape is ignored. A non-null one is drawn as a flat rounded gradient fill from
        // its bounds, radii and colours, with no blur.
        if (shape != null) {
            drawRoundedColors(shape.x(), shape.y(), shape.width(), shape.height(),
                    shape.radiusTopLeft(), shape.radiusTopRight(), shape.radiusBottomRight(), shape.radiusBottomLeft(),
                    shape.colorTopLeft(), shape.colorTopRight(), shape.colorBottomRight(), shape.colorBottomLeft());
        }
    }

    /**
     * lineWidth is passed into drawOutline's blurPx slot.
     */
    public static void outlineRoundedRect(float x, float y, float width, float height, float radius, float lineWidth, int color) {
        drawOutline(x, y, width, height, radius, lineWidth, color);
    }

    /**
     * Same forwarding as outlineRoundedRect.
     */
    public static void drawRoundRectOutline(float x, float y, float width, float height, float radius, float lineWidth, int color) {
        drawOutline(x, y, width, height, radius, lineWidth, color);
    }

    /**
     * Per-corner radii, with lineWidth going into the blurPx slot of drawOutlineRadii.
     */
    public static void outlineRoundedRectCorners(float x, float y, float width, float height,
                                                 float topLeft, float topRight, float bottomRight, float bottomLeft,
                                                 float lineWidth, int color) {
        drawOutlineRadii(x, y, width, height, topLeft, topRight, bottomRight, bottomLeft, lineWidth, color);
    }

    /** A blurred box with the given outline width and the blur radius of RoundedBoxBuilder's default. */
    public static void drawBlur(float x, float y, float width, float height, float radius, float outlineWidth, int color) {
        // outlineWidth goes into enqueueBox's blurAlpha slot and color into its shadow-colour
        // slot, with a blur radius of 16.
        enqueueBox(x, y, width, height, radius, 16.0F, outlineWidth, color);
    }

    public static void drawBlurRect(float x, float y, float width, float height, float radius,
                                    float outlineWidth, float blurRadius, int color) {
        // Same as drawBlur but with a caller-chosen blur radius.
        enqueueBox(x, y, width, height, radius, blurRadius, outlineWidth, color);
    }

    /**
     * Skips null before enqueueBlurEffect, so no barrier is placed for a null shape.
     */
    public static void drawRoundedRectBlur(BlurEffect2 shape) {
        if (shape != null) {
            enqueueBlurEffect(shape);
        }
    }

    /**
     * Alias of newRoundedBoxBuilder; each call returns a new builder.
     */
    public static RoundedBoxBuilder newBlurBuilder() {
        return newRoundedBoxBuilder();
    }

    /**
     * Another alias of newRoundedBoxBuilder.
     */
    public static RoundedBoxBuilder shapeBuilder() {
        return newRoundedBoxBuilder();
    }

    /** The whole texture at location, with rounded corners, tinted by color. */
    public static void drawTexture(String location, float x, float y, float width, float height, float radius, int color) {
        // The radius is passed into the uniqueGradientOffset slot of enqueueSpriteSized.
        enqueueSpriteSized(location, x, y, width, height, radius, color);
    }

    /** A square of the whole texture, turned by rotation degrees about its centre. */
    public static void drawTexture(String location, float x, float y, float size, float rotation, int color) {
        // Rotation, pivot x and pivot y fill the three rotation slots. For example, x = 10, y = 0
        // and size = 20 give a pivot of (20, 10).
        enqueueSpriteRotation(location, x, y, size, size, rotation, x + size * 0.5F, y + size * 0.5F, color);
    }

    /**
     * Same forwarding as the three-value drawTexture.
     */
    public static void drawIcon(String location, float x, float y, float width, float height, float radius, int color) {
        enqueueSpriteSized(location, x, y, width, height, radius, color);
    }

    /**
     * Effect overload: forwards to drawEffectColor.
     */
    public static void drawIcon(class_6880<class_1291> effect, float x, float y, float size, int color) {
        drawEffectColor(effect, x, y, size, color);
    }

    /** The whole texture as a fallback when no part of it could be shown. */
    public static void drawTextFallback(String location, float x, float y, float size, float radius, int color) {
        // Draws a size-by-size square of the whole texture, with the radius in the
        // uniqueGradientOffset slot.
        enqueueSpriteSized(location, x, y, size, size, radius, color);
    }

    public static void drawSprite(String location, float x, float y, float width, float height, float radius,
                                  float u0, float v0, float u1, float v1, int color) {
        // Texture coordinates are passed on as u0, v0, u1, v1, with the radius in the
        // uniqueGradientOffset slot.
        enqueueSpriteUv(location, x, y, width, height, radius, u0, v0, u1, v1, color);
    }

    /** Part of the texture; the coordinates come top edge, left edge, bottom edge, right edge. */
    public static void drawTexturedRect(String location, float x, float y, float width, float height, float radius,
                                        float v0, float u0, float v1, float u1, int color) {
        // The parameters arrive as v0, u0, v1, u1 and are reordered to u0, v0, u1, v1 for
        // enqueueSpriteUv.
        enqueueSpriteUv(location, x, y, width, height, radius, u0, v0, u1, v1, color);
    }

    /** Part of a texture VanillaTextures uploaded; the coordinates come top edge, left edge, bottom edge, right edge. */
    public static void drawTexturedRect(int texture, float x, float y, float width, float height, float radius,
                                        float v0, float u0, float v1, float u1, int color) {
        // Texture handles take a different route: after a barrier, MsdfVertexFormats.drawTexture
        // receives the coordinates as u0, v0, u1, v1 with the radius last.
        flushBarriers();
        msdfRenderer().drawTexture(texture, x, y, width, height, u0, v0, u1, v1, radius);
    }

    /** Part of the texture, sharp (no filtering), with smoothed rounded corners. */
    public static void drawOutlinedBatch(String location, float x, float y, float width, float height, float radius,
                                         float smoothness, float u0, float v0, float u1, float v1, int color) {
        // Forwards to enqueueSpriteSmooth, so the part is sampled with nearest filtering.
        enqueueSpriteSmooth(location, x, y, width, height, radius, smoothness, u0, v0, u1, v1, color);
    }

    /** A square of the texture with rounded corners, turned by rotation degrees about (originX, originY). */
    public static void drawTexturedTriangle(String location, float x, float y, float size, float radius,
                                            float rotation, float originX, float originY, int color) {
        // Goes straight to ImageRenderer with an explicit pivot and no barrier call.
        imageAtlas().enqueue(new SpriteRequest(location, x, y, size, size, radius, color).withRotation(rotation, originX, originY));
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    public static void closeAll() {
        // Closes all fourteen renderer singletons that beginFrame and flushAll use, in their
        // listing order.
        BlurRenderer.closeInstance();
        RenderResources.closeInstance();
        HalfIconRectangleRenderer.closeInstance();
        HalftoneRectangleRenderer.closeInstance();
        ZippyRenderer.closeInstance();
        ArcRenderer.closeInstance();
        ArcOutlineRenderer.closeInstance();
        OutlineRenderer2.closeInstance();
        Outline360Renderer.closeInstance();
        TextMeasurer.closeInstance();
        MsdfVertexFormats.closeInstance();
        ImageRenderer.closeInstance();
        EffectPipelines.closeInstance();
        RippleRenderer.closeInstance();
    }

    // ---- Private singletons -------------------------------------------------

    private static BlurRenderer blurRenderer() { return BlurRenderer.getInstance(); }
    /**
     * Each accessor resolves getInstance on every call; this class caches no renderer reference.
     */
    private static RenderResources resourcesRenderer() { return RenderResources.getInstance(); }
    /**
     * Despite its name, this accessor returns the HalfIconRectangleRenderer that draws
     * ScreenRectangle icons.
     */
    private static HalfIconRectangleRenderer atlasAllocator() { return HalfIconRectangleRenderer.getInstance(); }
    private static HalftoneRectangleRenderer halftoneRenderer() { return HalftoneRectangleRenderer.getInstance(); }
    private static ZippyRenderer zippyRenderer() { return ZippyRenderer.getInstance(); }
    private static ArcRenderer arcRenderer() { return ArcRenderer.getInstance(); }
    private static ArcOutlineRenderer arcOutlineRenderer() { return ArcOutlineRenderer.getInstance(); }
    private static OutlineRenderer2 outlineRenderer() { return OutlineRenderer2.getInstance(); }
    private static Outline360Renderer outline360Renderer() { return Outline360Renderer.getInstance(); }
    private static TextMeasurer textMeasurer() { return TextMeasurer.getInstance(); }
    /**
     * The MSDF text path and texture-handle drawing both go through MsdfVertexFormats.
     */
    private static MsdfVertexFormats msdfRenderer() { return MsdfVertexFormats.getInstance(); }
    /**
     * Sprite requests go to ImageRenderer through this accessor.
     */
    private static ImageRenderer imageAtlas() { return ImageRenderer.getInstance(); }
    private static EffectPipelines effectPipelines() { return EffectPipelines.getInstance(); }
    private static RippleRenderer rippleRenderer() { return RippleRenderer.getInstance(); }

    // -------------------------------------------------------------------------
    // Places a barrier in the ImageRenderer and EffectPipelines queues before
    // geometry of another renderer is queued.
    // -------------------------------------------------------------------------

    private static void flushBarriers() {
        // The barrier goes into the image queue first, then into the effect-icon queue.
        imageAtlas().barrier();
        effectPipelines().barrier();
    }

    // -------------------------------------------------------------------------
    // Font fallback helpers
    // Fonts that cannot be drawn as MSDF go through TextMeasurer; BOLD is then
    // imitated by a second pass shifted by boldOffset.
    // -------------------------------------------------------------------------

    private static String fontNameOf(FontWeight2 fontWeight) {
        // A null weight falls back to the default weight's font name, so the TextMeasurer path
        // never receives a null font.
        return fontWeight == null ? FontWeight2.DEFAULT.fontName() : fontWeight.fontName();
    }

    /**
     * The checks short-circuit, so a null or non-MSDF weight never reaches the renderer's
     * canRender.
     */
    private static boolean canRenderMsdf(FontWeight2 fontWeight, String text) {
        return fontWeight != null
                && fontWeight.msdf()
                && msdfRenderer().canRender(fontWeight, text);
    }

    private static float boldOffset(float fontShadowManager) {
        // Bold shift of 0.035 per unit, clamped to [0.16, 0.42]. It is linear only between about
        // 4.57 and 12; for example, 6 gives 0.21 and 20 is held at 0.42.
        return Math.max(0.16F, Math.min(0.42F, fontShadowManager * 0.035F));
    }

    /**
     * Computed once at class initialisation; each entry combines two constants with the current
     * StringDecoder.key().
     */
    private static int[] decodeKeys = new int[]{
        0x122ed2cb ^ StringDecoder.key() ^ 0xbd0f5ef4,
        0xb8507f33 ^ StringDecoder.key() ^ 0xd70def7c,
        0x415baebf ^ StringDecoder.key() ^ 0x96e3330,
        0x6a315f9 ^ StringDecoder.key() ^ 0x6053917a
    };

    /**
     * Forwards the value to StringDecoder.decodeString with decodeKeys[0] and a second key built
     * from StringDecoder.key(). The lookup in stringMethodHandle finds this method by name and
     * type.
     */
    private static String decodeString(String value) {
        return StringDecoder.decodeString(value, decodeKeys[0], 0x59def46d ^ StringDecoder.key() ^ 0x86e0277);
    }

    /**
     * Links a call site in cell 0 on first use and then invokes its target on the argument. It
     * passes the bootstrap handle, this class's lookup, a fixed name, the (String)String type and
     * the decodeString handle.
     */
    private static String linkDecodeString(String p0) {
        Linkage linked = Linkage.cells.get(0);
        // A racing thread may link too; Linkage.keep keeps the first stored result and every
        // caller proceeds with that one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), stringMethodHandle()), null);
            } catch (LinkageError error) {
                // Link failures, including a BootstrapMethodError from Linkage.site or a
                // LinkageError from bootstrapHandle, are cached. Every later call rethrows the
                // same error without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static types to equal the target's (String)String
            // exactly, which is why p0 is a String and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked or not, without declaring or wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method on BootstrapHost once, caches it in cell 1, and returns
     * the cached handle afterwards.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() can rethrow them unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap shape of lookup, name and method type, plus one extra MethodHandle
     * argument, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class
        };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type shared by the linked call site and the decodeString lookup;
     * Linkage.site checks the call site's target against it.
     */
    private static MethodType stringMethodType() {
        Class<?>[] parameters = new Class<?>[]{
            String.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * MethodHandles.lookup() created inside this class has private access, which lets findStatic
     * reach the private decodeString. The handle is cached in cell 2.
     */
    private static MethodHandle stringMethodHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(RenderSystem2.class, "decodeString", stringMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Stores one lazily resolved value or the error that resolving it raised. The first result
     * stored in a cell wins.
     */
    private static final class Linkage {
        /**
         * Three cells: 0 holds the linked call site, 1 the bootstrap handle and 2 the decodeString
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        /**
         * The resolved object; it is null exactly when error is set, as every keep call in this
         * class passes only one of the two.
         */
        final Object value;
        /**
         * The cached failure, rethrown by get() on every access.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and reading the cell back returns
         * whichever Linkage won, so concurrent callers converge on one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error or returns the value; the caller casts it.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name, type and extra argument in that order, and
         * checks that the result is a CallSite whose target type equals args[2], the requested
         * type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite becomes a ClassCastException, which the catch
                // below wraps.
                if (!(made instanceof CallSite callSite)) throw new ClassCastException();
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise the result is IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * exception type, or IncompatibleClassChangeError for anything else, with the cause
         * chained.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError direct) return direct;
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error is chained to the exception's own cause when there is one, and
            // otherwise to the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Unchecked cast trick: the compiler infers T as an unchecked type, so a checked throwable
         * leaves without a throws clause. The declared return type lets callers write throw
         * Linkage.pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
