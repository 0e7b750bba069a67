/*
 * Batches 2D drawing for a frame: rectangles, borders, gradients, arcs, lines, text glyphs and
 * textured quads all become four-vertex quads. Those quads go into primaryBatch, and also into
 * secondaryBatch while a positive opacity is pushed; flush draws the two batches into the current
 * framebuffer and a glow target, and bloom is composed afterwards unless a defer count holds it
 * back. A frame is beginFrame, draw calls, then endFrame or abortFrame; quads sent outside a frame
 * are dropped. The affine matrix, alpha, opacity and clip rectangle live in static fields, each
 * with a 64-level save stack. Labels and messages come from string call sites linked lazily and
 * cached in CallSiteCell.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.class_1011;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class BatchRenderer {

    private BatchRenderer() {}

    private static final Logger logger = NOPLogger.NOP_LOGGER;
    /**
     * Captured once when the class initializes; getElapsedSeconds measures time from this point.
     */
    private static final long startNanos = System.nanoTime();

    // Must be set before the first string site below is resolved.
    private static int[] decodeKeys = {
            0x7660df4d ^ StringDecoder.seed() ^ 0x81cf9d9c,
            0x34f6e5b6 ^ StringDecoder.seed() ^ 0x3644fd61,
            0x84913212 ^ StringDecoder.seed() ^ 0x5f7aacd6,
            0x47a8494 ^ StringDecoder.seed() ^ 0x1d6174d1};

    /**
     * Built during class initialization, so the call site in slot 0 is linked here; a LinkageError
     * thrown while linking fails the initialization of the whole class.
     */
    private static final QuadBatch primaryBatch = new QuadBatch(stringSite0(""));

    /**
     * Receives a copy of each quad only while opacity is above zero, using the opacity as the
     * vertex depth, and is drawn with the GLOW pipeline into the post processor's target instead
     * of the framebuffer.
     */
    private static final QuadBatch secondaryBatch = new QuadBatch(stringSite1(""));
    /**
     * Owns the glow target and a dirty flag; flushAndDraw and flushDeferred compose bloom from it,
     * and the frame-end paths clear the flag only when no defer is pending.
     */
    private static final BloomRenderer2 postProcessor = new BloomRenderer2();
    /**
     * Public and replaced by releaseResources after its pages are cleared, so code holding the old
     * reference keeps a cleared atlas.
     */
    public static TextureAtlas textureCache = new TextureAtlas();

    /**
     * Replaced with a fresh registry by releaseResources after the old one is closed.
     */
    private static AtlasRegistry atlasRegistry = new AtlasRegistry();

    /**
     * Read through isEnabledSafe; false turns new opacity pushes into zero and makes bloom
     * composition clear the dirty flag instead of rendering.
     */
    private static BooleanSupplier enabledSupplier = () -> alwaysTrue();

    /**
     * Read when bloom is composed; negative results are clamped to zero there.
     */
    private static DoubleSupplier radiusSupplier = () -> initialRadius();

    /**
     * Logical frame size from the last successful beginFrame; it is also uploaded as a uniform
     * with its reciprocals, so the initial 1 keeps those finite before any frame.
     */
    private static float logicalWidth = 1.0F;
    private static float logicalHeight = 1.0F;
    /**
     * Framebuffer pixels per logical unit, set by beginFrame; a 960-wide logical frame on a
     * 1920-pixel framebuffer gives 2.
     */
    public static float pixelScaleX = 1.0F;
    public static float pixelScaleY = 1.0F;
    /**
     * Framebuffer size in pixels; the height flips scissor y so it is measured from the bottom.
     */
    private static int framebufferWidth = 1;
    private static int framebufferHeight = 1;

    /**
     * The current affine transform: a point (x, y) maps to (A·x + C·y + Tx, B·x + D·y + Ty);
     * beginFrame resets it to identity.
     */
    private static float matrixA = 1.0F;
    private static float matrixB = 0.0F;
    private static float matrixC = 0.0F;
    private static float matrixD = 1.0F;
    private static float matrixTx = 0.0F;
    private static float matrixTy = 0.0F;
    /**
     * Six floats per saved matrix, 64 entries: 64 × 6 = 384.
     */
    private static final float[] matrixStack = new float[384];
    private static int matrixStackSize;

    /**
     * Multiplies each color's alpha byte in applyAlpha; pushAlpha only narrows it and popAlpha
     * restores it.
     */
    private static float alpha = 1.0F;
    private static final float[] alphaStack = new float[64];
    private static int alphaStackSize;

    /**
     * Zero outside pushOpacity; a positive value copies every emitted quad into secondaryBatch.
     */
    private static float opacity = 0.0F;
    private static final float[] opacityStack = new float[64];
    private static int opacityStackSize;

    /**
     * The clip rectangle in framebuffer pixels with y from the bottom, as computeScissorBounds
     * produces it; only pushClip and popClip change these fields.
     */
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    private static boolean clipEnabled;
    /**
     * Five ints per saved clip, the enabled flag as 0 or 1 then x, y, width and height, 64
     * entries: 64 × 5 = 320.
     */
    private static final int[] clipStack = new int[320];
    private static int clipStackSize;

    /**
     * A 1×1 white texture created by initialize; whiteSprite wraps its view and is handed to every
     * batch draw.
     */
    private static GpuTexture whiteTexture;
    private static GpuTextureView whiteTextureView;
    private static TextureHandle whiteSprite;
    /**
     * Holds the 32 bytes uploadUniforms writes each frame; null until initialize succeeds.
     */
    private static GpuBuffer uniformBuffer;
    /**
     * initialized guards GPU resources; building is true only between a successful beginFrame and
     * endFrame or abortFrame, and quads are recorded only while both hold.
     */
    private static boolean initialized;
    private static boolean building;

    /**
     * The clip flag and rectangle each batch receives through setDrawState, written only by
     * setClipState. setClip changes these without touching clipX to clipHeight, so reapplyClip or
     * popClip brings back the saved clip.
     */
    private static boolean useTransform;
    private static int cornerColor0;
    private static int cornerColor1;
    private static int cornerColor2;
    private static int cornerColor3;

    /**
     * Tasks run and cleared at the start of each flush; deferCount counts beginDefer calls not yet
     * matched by flushDeferred and holds bloom back while positive.
     */
    private static final List<Runnable> deferredTasks = new ArrayList<>();
    private static int deferCount;
    /**
     * One shared parameter object written by drawGlowText, passed to TextLayout2.getStringWidth
     * and read by drawGlyph; nested text drawing would overwrite it.
     */
    private static final DrawParams drawParams = new DrawParams();

    // Looked up by name from targetHandle().
    private static String あせれげたろむぶどでめがと(String encoded) {
        // Passes the input to StringDecoder.decodeString with the first key and a value derived
        // from StringDecoder.seed(); targetHandle finds this method by name and every string site
        // calls it.
        return StringDecoder.decodeString(encoded, decodeKeys[0], 0x466b0cfc ^ StringDecoder.seed() ^ 0x25fd6d2b);
    }

    /**
     * Resolves the bootstrap method on BootstrapHost once and caches it in slot 1; later calls
     * return the cached handle or rethrow the cached LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        BootstrapHost.class,
                                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into the matching LinkageError so that it
                // can be cached and rethrown like a link error.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        // get() throws the stored error when linking failed, so every call after a failed lookup
        // fails the same way.
        return (MethodHandle) cell.get();
    }

    /**
     * Links the call site in slot 0 on first use by calling the bootstrap with a lookup, the
     * method name, the (String)String type and targetHandle, then calls its target with the input.
     * Only the first stored cell is kept.
     */
    private static String stringSite0(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        0,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (String)String type, which site() checked before the
            // call site was cached.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // pass rethrows the same throwable unwrapped, checked ones included; the throw
            // statement only satisfies the compiler.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * The bootstrap signature (Lookup, String, MethodType, MethodHandle) returning CallSite;
     * findStatic needs it to match exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters =
                new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type used both to find the target method and as the call site type that
     * site() checks.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class[] {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds this class's static (String)String method by name and caches it, or the LinkageError,
     * in slot 2; each string site passes it to the bootstrap.
     */
    private static MethodHandle targetHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        2,
                        MethodHandles.lookup()
                                .findStatic(
                                        BatchRenderer.class,
                                        "\u3042\u305b\u308c\u3052\u305f\u308d\u3080\u3076\u3069\u3067\u3081\u304c\u3068",
                                        stringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Same linking as stringSite0 but in slot 3; its result is the argument given to
     * secondaryBatch's constructor.
     */
    private static String stringSite1(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        3,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 4; beginFrame uses its result as the message of the exception it throws when a frame is
     * already being built.
     */
    private static String stringSite2(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        4,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 5; bufferLabel returns its result for the uniform buffer.
     */
    private static String stringSite3(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        5,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 6; initialize passes its result to createTexture for the white texture.
     */
    private static String stringSite4(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                        6,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Starts a frame and returns true, or returns false without changing any state when no
     * framebuffer is available, the framebuffer has a zero size or either logical size is zero or
     * negative. Calling it twice without endFrame or abortFrame throws.
     */
    public static boolean beginFrame(float width, float height) {
        RenderSystem.assertOnRenderThread();
        if (building) {
            throw new IllegalStateException(stringSite2(""));
        } else {
            if (!initialized) {
                initialize();
            }

            // A missing client or framebuffer is treated as no target rather than an error.
            class_310 client = class_310.method_1551();
            class_276 framebuffer = client == null ? null : client.method_1522();
            if (framebuffer != null && framebuffer.field_1482 > 0 && framebuffer.field_1481 > 0 && !(width <= 0.0F) && !(height <= 0.0F)) {
                Pipelines2D.precompile2DPipelines();
                logicalWidth = width;
                logicalHeight = height;
                framebufferWidth = framebuffer.field_1482;
                framebufferHeight = framebuffer.field_1481;
                // Pixel scales are framebuffer size over logical size: a 1920×1080 framebuffer
                // with a 960×540 logical frame gives 2 on both axes.
                pixelScaleX = framebufferWidth / width;
                pixelScaleY = framebufferHeight / height;
                // Each frame starts from identity, full alpha, zero opacity and no clip, with all
                // save stacks emptied, so pushes left over from an earlier frame are dropped.
                matrixA = 1.0F;
                matrixB = 0.0F;
                matrixC = 0.0F;
                matrixD = 1.0F;
                matrixTx = 0.0F;
                matrixTy = 0.0F;
                matrixStackSize = 0;
                alpha = 1.0F;
                alphaStackSize = 0;
                opacity = 0.0F;
                opacityStackSize = 0;
                clipStackSize = 0;
                useTransform = false;
                clipEnabled = false;
                // Needs uniformBuffer, so it runs after the initialize call above, and before
                // building is set, so a failing upload leaves no frame open.
                uploadUniforms();
                building = true;
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when no frame is open. Otherwise it flushes the batches, adding bloom only when
     * no defer is pending, and always closes the frame even if drawing throws.
     */
    public static void endFrame() {
        if (building) {
            try {
                // While deferred, only the batches are drawn; bloom waits for the flushDeferred
                // call that brings the count to zero.
                if (deferCount > 0) {
                    flush();
                } else {
                    flushAndDraw();
                }
            } finally {
                // Cleanup in finally leaves the next beginFrame able to start even after a failed
                // draw.
                building = false;
                primaryBatch.reset();
                secondaryBatch.reset();
                // The dirty flag is kept while deferred so that flushDeferred still sees there is
                // glow to compose.
                if (deferCount == 0) {
                    postProcessor.clearDirty();
                }

                deferredTasks.clear();
            }
        }
    }

    /**
     * Drops the current frame without drawing, with the same cleanup as endFrame; it can be called
     * whether or not a frame is open.
     */
    public static void abortFrame() {
        building = false;
        primaryBatch.reset();
        secondaryBatch.reset();
        if (deferCount == 0) {
            postProcessor.clearDirty();
        }

        deferredTasks.clear();
    }

    /**
     * Duplicates are found with contains, so a task equal to one already queued runs only once per
     * flush.
     */
    public static void queueTask(Runnable task) {
        if (!deferredTasks.contains(task)) {
            deferredTasks.add(task);
        }
    }

    /**
     * Runs queued tasks first, then draws primaryBatch into the current framebuffer view and, if
     * non-empty, secondaryBatch into the post processor target; without a view both batches are
     * reset and their quads are lost.
     */
    public static void flush() {
        // Tasks are run from a copy so they may queue new ones.
        if (!deferredTasks.isEmpty()) {
            // Tasks that queue more work during the loop add to the cleared list, and that work
            // runs on the next flush.
            List<Runnable> tasks = new ArrayList<>(deferredTasks);
            deferredTasks.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        }

        // The view is looked up again on each flush, so a framebuffer that was recreated or closed
        // in the meantime is handled.
        GpuTextureView view = initialized ? getCurrentView() : null;
        if (view == null) {
            primaryBatch.reset();
            secondaryBatch.reset();
        } else {
            primaryBatch.draw(Pipelines2D.SHAPES, view, uniformBuffer, whiteSprite, 1.0F, false);
            if (!secondaryBatch.isEmpty()) {
                // The glow target is prepared at the size of the framebuffer view, and getScale
                // derives the glow batch's scale from that width.
                GpuTextureView glowTarget = postProcessor.prepareTarget(view.getWidth(0), view.getHeight(0));
                boolean clear = postProcessor.needsClear();
                secondaryBatch.draw(Pipelines2D.GLOW, glowTarget, uniformBuffer, whiteSprite,
                        postProcessor.getScale(view.getWidth(0)), clear);
            }
        }
    }

    /**
     * Flushes and then, when the glow target holds unrendered work, either composes bloom with the
     * supplied radius or, if glow is disabled, clears the dirty flag.
     */
    public static void flushAndDraw() {
        flush();
        GpuTextureView view = initialized ? getCurrentView() : null;
        if (view != null && postProcessor.isDirty()) {
            // A disabled or failing enabled supplier discards pending glow instead of drawing it.
            if (!isEnabledSafe()) {
                postProcessor.clearDirty();
            } else {
                postProcessor.renderBloom(view, (float) Math.max(0.0, radiusSupplier.getAsDouble()));
            }
        }
    }

    /**
     * Returns null when there is no client or framebuffer, or its view is missing or already
     * closed; callers treat null as no drawing target.
     */
    private static GpuTextureView getCurrentView() {
        class_310 client = class_310.method_1551();
        class_276 framebuffer = client == null ? null : client.method_1522();
        GpuTextureView view = framebuffer == null ? null : framebuffer.method_71639();
        return view != null && !view.isClosed() ? view : null;
    }

    /**
     * Every call must be paired with flushDeferred; while the count is positive, endFrame and
     * abortFrame leave the dirty flag set.
     */
    public static void beginDefer() {
        deferCount++;
    }

    /**
     * Ignored when nothing is deferred. When the count reaches zero outside a frame, bloom is
     * composed here; inside a frame, nothing happens because endFrame will now see a zero count
     * and compose it.
     */
    public static void flushDeferred() {
        if (deferCount != 0) {
            if (--deferCount <= 0) {
                if (!building) {
                    GpuTextureView view = initialized ? getCurrentView() : null;
                    if (view != null && postProcessor.isDirty()) {
                        if (!isEnabledSafe()) {
                            postProcessor.clearDirty();
                        } else {
                            double radius = radiusSupplier.getAsDouble();
                            postProcessor.renderBloom(view, (float) Math.max(0.0, radius));
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the origin in local space: the offset goes through the current linear part. With A = 2
     * and the rest identity, translate(5, 0) adds 10 to Tx.
     */
    public static void translate(float dx, float dy) {
        matrixTx = matrixTx + matrixA * dx + matrixC * dy;
        matrixTy = matrixTy + matrixB * dx + matrixD * dy;
    }

    /**
     * Scales the local axes, so it affects later drawing but not the existing translation.
     */
    public static void scaleMatrix(float scaleX, float scaleY) {
        matrixA *= scaleX;
        matrixB *= scaleX;
        matrixC *= scaleY;
        matrixD *= scaleY;
    }

    /**
     * Rotates the local axes by angle in radians, multiplying the rotation after the current
     * matrix; Tx and Ty are unchanged.
     */
    public static void rotate(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float newA = matrixA * cos + matrixC * sin;
        float newB = matrixB * cos + matrixD * sin;
        float newC = -matrixA * sin + matrixC * cos;
        float newD = -matrixB * sin + matrixD * cos;
        matrixA = newA;
        matrixB = newB;
        matrixC = newC;
        matrixD = newD;
    }

    /**
     * Keeps the pivot fixed: from identity, scaling by 2 around (10, 10) gives A = 2 and Tx = 10 +
     * 2 × (−10) = −10, so x = 10 maps to 2 × 10 − 10 = 10.
     */
    public static void scaleAroundPoint(float scale, float pivotX, float pivotY) {
        translate(pivotX, pivotY);
        scaleMatrix(scale, scale);
        translate(-pivotX, -pivotY);
    }

    /**
     * Saves the full matrix; once 64 matrices are saved, further pushes are ignored.
     */
    public static void pushMatrix() {
        if (matrixStackSize < 64) {
            int base = matrixStackSize++ * 6;
            matrixStack[base] = matrixA;
            matrixStack[base + 1] = matrixB;
            matrixStack[base + 2] = matrixC;
            matrixStack[base + 3] = matrixD;
            matrixStack[base + 4] = matrixTx;
            matrixStack[base + 5] = matrixTy;
        }
    }

    /**
     * Restores the last saved matrix; with nothing saved the current matrix stays as it is.
     */
    public static void popMatrix() {
        if (matrixStackSize != 0) {
            int base;
            base = --matrixStackSize * 6;
            matrixA = matrixStack[base];
            matrixB = matrixStack[base + 1];
            matrixC = matrixStack[base + 2];
            matrixD = matrixStack[base + 3];
            matrixTx = matrixStack[base + 4];
            matrixTy = matrixStack[base + 5];
        }
    }

    /**
     * The first level starts from 1 rather than the current value, and deeper levels multiply:
     * pushOpacity(0.5) twice gives 0.5 then 0.25. A disabled supplier forces 0, which stops copies
     * into secondaryBatch.
     */
    public static void pushOpacity(float factor) {
        if (opacityStackSize < 64) {
            opacityStack[opacityStackSize++] = opacity;
            float base = opacityStackSize == 1 ? 1.0F : opacity;
            opacity = isEnabledSafe() ? Math.max(0.0F, base * factor) : 0.0F;
        }
    }

    /**
     * Restores the saved value, so after the outermost pop opacity is back to the zero set by
     * beginFrame.
     */
    public static void popOpacity() {
        if (opacityStackSize != 0) {
            opacity = opacityStack[--opacityStackSize];
        }
    }

    /**
     * Clamps the factor to [0, 1] and multiplies, so nested pushes only reduce alpha: 0.5 then 0.5
     * gives 0.25.
     */
    public static void pushAlpha(float factor) {
        if (alphaStackSize < 64) {
            alphaStack[alphaStackSize++] = alpha;
            alpha *= Math.max(0.0F, Math.min(1.0F, factor));
        }
    }

    public static void popAlpha() {
        if (alphaStackSize != 0) {
            alpha = alphaStack[--alphaStackSize];
        }
    }

    /**
     * Saves the current clip, transforms the rectangle into scissor pixels, and intersects it with
     * the active clip so a nested clip never grows past its parent. Pushes beyond 64 saved clips
     * are ignored.
     */
    public static void pushClip(float x, float y, float width, float height) {
        if (clipStackSize < 64) {
            int base = clipStackSize++ * 5;
            clipStack[base] = clipEnabled ? 1 : 0;
            clipStack[base + 1] = clipX;
            clipStack[base + 2] = clipY;
            clipStack[base + 3] = clipWidth;
            clipStack[base + 4] = clipHeight;
            int[] bounds = computeScissorBounds(x, y, width, height);
            if (clipEnabled) {
                intersectClip(bounds, clipX, clipY, clipWidth, clipHeight);
            }

            clipEnabled = true;
            clipX = bounds[0];
            clipY = bounds[1];
            clipWidth = bounds[2];
            clipHeight = bounds[3];
            setClipState(true, clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Sets a clip for following quads, bounded by the active pushed clip, without saving anything
     * or changing clipX to clipHeight.
     */
    public static void setClip(float x, float y, float width, float height) {
        int[] bounds = computeScissorBounds(x, y, width, height);
        if (clipEnabled) {
            intersectClip(bounds, clipX, clipY, clipWidth, clipHeight);
        }

        setClipState(true, bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    /**
     * Restores the saved flag and rectangle and sends them to the draw state, which undoes any
     * setClip made since the matching push.
     */
    public static void popClip() {
        if (clipStackSize != 0) {
            int base = --clipStackSize * 5;
            clipEnabled = clipStack[base] != 0;
            clipX = clipStack[base + 1];
            clipY = clipStack[base + 2];
            clipWidth = clipStack[base + 3];
            clipHeight = clipStack[base + 4];
            setClipState(clipEnabled, clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Sends the current pushed clip to the draw state again, dropping any rectangle set by
     * setClip.
     */
    public static void reapplyClip() {
        setClipState(clipEnabled, clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Only updates the fields that emitQuadToBatches passes to setDrawState; quads already in a
     * batch keep the state they were recorded with.
     */
    private static void setClipState(boolean enabled, int x, int y, int width, int height) {
        useTransform = enabled;
        cornerColor0 = x;
        cornerColor1 = y;
        cornerColor2 = width;
        cornerColor3 = height;
    }

    /**
     * Overlaps bounds with the given rectangle in place: {0, 0, 100, 100} against (50, 50, 100,
     * 100) gives {50, 50, 50, 50}; disjoint rectangles give a width or height of 0.
     */
    private static void intersectClip(int[] bounds, int x, int y, int width, int height) {
        int left = Math.max(bounds[0], x);
        int top = Math.max(bounds[1], y);
        int right = Math.min(bounds[0] + bounds[2], x + width);
        int bottom = Math.min(bounds[1] + bounds[3], y + height);
        bounds[0] = left;
        bounds[1] = top;
        bounds[2] = Math.max(0, right - left);
        bounds[3] = Math.max(0, bottom - top);
    }

    // Transformed bounding box in framebuffer pixels, with y measured from the bottom.
    private static int[] computeScissorBounds(float x, float y, float width, float height) {
        // The four corners are transformed and scaled into pixels and the minimum and maximum
        // kept, so a rotated rectangle clips to its axis-aligned bounding box.
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;

        for (int corner = 0; corner < 4; corner++) {
            float cornerX = (corner & 1) == 0 ? x : x + width;
            float cornerY = (corner & 2) == 0 ? y : y + height;
            float pixelX = (matrixA * cornerX + matrixC * cornerY + matrixTx) * pixelScaleX;
            float pixelY = (matrixB * cornerX + matrixD * cornerY + matrixTy) * pixelScaleY;
            minX = Math.min(minX, pixelX);
            maxX = Math.max(maxX, pixelX);
            minY = Math.min(minY, pixelY);
            maxY = Math.max(maxY, pixelY);
        }

        // Floor and ceil round outward, so partly covered pixels stay inside the clip.
        int left = (int) Math.floor(minX);
        int top = (int) Math.floor(minY);
        int right = (int) Math.ceil(maxX);
        int bottom = (int) Math.ceil(maxY);
        // Identity matrix, pixel scale 2, framebuffer height 1080 and rect (10, 20, 100, 50): the
        // pixel span is x 20 to 220 and y 40 to 140, giving {20, 1080 − 140 = 940, 200, 100}.
        return new int[] {left, framebufferHeight - bottom, Math.max(0, right - left), Math.max(0, bottom - top)};
    }

    public static float getLogicalWidth() {
        return logicalWidth;
    }

    public static float getLogicalHeight() {
        return logicalHeight;
    }

    /**
     * Framebuffer pixels per logical unit under the current matrix: pixel scale 2 with a uniform
     * matrix scale of 1.5 gives 3.
     */
    public static float getPixelScale() {
        return pixelScaleX * getMatrixScale();
    }

    /**
     * Draws only with positive width, height and stroke width, and skips the quad when applyAlpha
     * leaves the color fully transparent; stroke offset −1 is passed as paramC.
     */
    public static void fillRect(float x, float y, float width, float height, float radius, float strokeWidth, int color) {
        if (!(width <= 0.0F) && !(height <= 0.0F) && !(strokeWidth <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                emitQuadRaw(x, y, width, height, radius, radius, radius, radius, 0.0F, strokeWidth, -1.0F, 0.0F, 0.0F, tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Moves the rectangle down by offset and also passes offset as the shiftY value carried by
     * every vertex; stroke offset here is 0 rather than −1.
     */
    public static void fillRectOffset(
            float x, float y, float width, float height, float radius, float strokeWidth, float offset, int color) {
        if (!(width <= 0.0F) && !(height <= 0.0F) && !(strokeWidth <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                emitQuadRaw(x, y + offset, width, height, radius, radius, radius, radius, 0.0F, strokeWidth, 0.0F, 0.0F, offset, tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Each corner gets its own radius, passed in order to the four radius slots; stroke width is
     * 0, so only the pixel padding grows the quad.
     */
    public static void fillRoundedRect(
            float x, float y, float width, float height, float radius0, float radius1, float radius2, float radius3, int color) {
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                emitQuadRaw(x, y, width, height, radius0, radius1, radius2, radius3, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, tinted, tinted, tinted, tinted);
            }
        }
    }

    public static void fillRoundRectUniform(float x, float y, float width, float height, float radius, int color) {
        fillRoundedRect(x, y, width, height, radius, radius, radius, radius, color);
    }

    /**
     * Grows the rectangle by inset on each side and the radius by the same amount: inset 2 on (10,
     * 10, 20, 20) with radius 4 emits (8, 8, 24, 24) with radius 6, passing inset as the stroke
     * offset.
     */
    public static void drawRectBorder(
            float x, float y, float width, float height, float radius, float strokeWidth, float inset, int color) {
        if (!(width <= 0.0F) && !(height <= 0.0F) && !(strokeWidth <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                float outerRadius = radius + inset;
                emitQuadRaw(x - inset, y - inset, width + inset * 2.0F, height + inset * 2.0F,
                        outerRadius, outerRadius, outerRadius, outerRadius, 0.0F, strokeWidth, inset, 0.0F, 0.0F,
                        tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Draws with mode 6, carrying the second color in the texture-coordinate slots and the spread,
     * at least 0.05, in paramB. It is skipped only when both colors end up fully transparent.
     */
    public static void fillRectGlow(float x, float y, float width, float height, float radius, int color, int secondColor, float spread) {
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            int tinted = applyAlpha(color);
            int secondTinted = applyAlpha(secondColor);
            if (tinted != 0 || secondTinted != 0) {
                float halfWidth = width * 0.5F;
                float halfHeight = height * 0.5F;
                // The second color is packed into two floats of 16 bits each.
                float packedHigh = (secondTinted >> 16 & 0xFF) * 256.0F + (secondTinted >> 8 & 0xFF);
                // For 0x80112233 this gives packedHigh = 0x11 × 256 + 0x22 = 4386 and packedLow =
                // 0x33 × 256 + 0x80 = 13184; both stay below 65536, so a float holds them exactly.
                float packedLow = (secondTinted & 0xFF) * 256.0F + (secondTinted >>> 24);
                // Padding is added to the quad's extent but not to the half size, so antialiased
                // edges fall inside the quad.
                float padding = antialiasPadding(0.0F);

                emitQuadTextured(
                        x + halfWidth, y + halfHeight,
                        1.0F, 0.0F,
                        halfWidth + padding, halfHeight + padding,
                        halfWidth, halfHeight,
                        radius, radius, radius, radius,
                        6.0F, 0.0F, Math.max(0.05F, spread), 0.0F,
                        packedHigh, packedLow, packedHigh, packedLow,
                        0.0F, 0.0F,
                        true, null,
                        tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Corners are emitted in the order (−x, −y), (+x, −y), (+x, +y), (−x, +y), so the start color
     * goes to both negative-x corners and the end color to both positive-x corners.
     */
    public static void fillRectHorizontalGradient(float x, float y, float width, float height, float radius, int startColor, int endColor) {
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            int start = applyAlpha(startColor);
            int end = applyAlpha(endColor);
            if (start != 0 || end != 0) {
                emitQuadRaw(x, y, width, height, radius, radius, radius, radius, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, start, end, end, start);
            }
        }
    }

    /**
     * With the same corner order, the start color goes to both negative-y corners and the end
     * color to both positive-y corners.
     */
    public static void fillRectVerticalGradient(float x, float y, float width, float height, float radius, int startColor, int endColor) {
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            int start = applyAlpha(startColor);
            int end = applyAlpha(endColor);
            if (start != 0 || end != 0) {
                emitQuadRaw(x, y, width, height, radius, radius, radius, radius, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, start, start, end, end);
            }
        }
    }

    /**
     * Angles are in radians. Nothing is drawn for a zero sweep, a non-positive radius or
     * thickness, or a fully transparent color.
     */
    public static void drawArc(float centerX, float centerY, float radius, float thickness, float startAngle, float sweep, int color) {
        if (!(radius <= 0.0F) && !(thickness <= 0.0F) && sweep != 0.0F) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                // A negative sweep is turned around to run forwards from its far end: start 1 with
                // sweep −2 becomes start −1 with sweep 2.
                if (sweep < 0.0F) {
                    startAngle += sweep;
                    sweep = -sweep;
                }

                float clampedSweep = Math.min(sweep, 6.2831855F);
                // Wraps the start into [0, 2π): −1 becomes −1 + 2π ≈ 5.283. The sweep is capped at
                // one full turn just above.
                float wrappedStart = (float) (startAngle - 6.2831854820251465 * Math.floor(startAngle / 6.2831855F));
                // The quad is square and covers the ring's outer edge, radius plus half the
                // thickness, plus antialias padding.
                float extent = radius + thickness * 0.5F + antialiasPadding(0.0F);
                emitQuadFull(centerX, centerY, 1.0F, 0.0F, extent, extent, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, 4.0F,
                        thickness, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, wrappedStart, clampedSweep, true,
                        tinted, tinted, tinted, tinted);
            }
        }
    }

    public static void drawRoundedLine(float x1, float y1, float x2, float y2, float width, int color) {
        drawLineSegment(x1, y1, x2, y2, width, color, true);
    }

    public static void drawLine(float x1, float y1, float x2, float y2, float width, int color) {
        drawLineSegment(x1, y1, x2, y2, width, color, false);
    }

    /**
     * Joins each point to the next with round caps; a length-6 array (three points) draws two
     * segments, and an odd trailing value is ignored.
     */
    public static void drawLineStrip(float[] points, float width, int color) {
        if (points != null && points.length >= 4) {
            for (int index = 0; index + 3 < points.length; index += 2) {
                drawLineSegment(points[index], points[index + 1], points[index + 2], points[index + 3], width, color, true);
            }
        }
    }

    private static void drawLineSegment(
            float x1, float y1, float x2, float y2, float width, int color, boolean roundCaps) {
        // Draws the segment as an oriented box centred on its midpoint with its axis along the
        // unit direction; segments shorter than 0.0001 are skipped, which also avoids dividing by
        // a zero length.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (!(length <= 0.0001F) && !(width <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                float dirX = dx / length;
                float dirY = dy / length;
                float halfWidth = width * 0.5F;
                // Round caps lengthen the box by half the width at each end: from (0, 0) to (10,
                // 0) with width 4, the half length is 5 + 2 = 7 and the cap radius is 2.
                float halfLength = length * 0.5F + (roundCaps ? halfWidth : 0.0F);
                float capRadius = roundCaps ? halfWidth : 0.0F;
                float padding = antialiasPadding(0.0F);
                emitQuadFull((x1 + x2) * 0.5F, (y1 + y2) * 0.5F, dirX, dirY,
                        halfLength + padding, halfWidth + padding, halfLength, halfWidth,
                        capRadius, capRadius, capRadius, capRadius,
                        0.0F, 0.0F, 0.0F, -1.0F,
                        0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F,
                        true, tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Reads the values drawGlowText stored in drawParams, so it only works during that call's
     * getStringWidth. Glyph offsets from the atlas are in framebuffer pixels and are divided by
     * the pixel scale; a missing glyph or slot draws nothing.
     */
    public static void drawGlyph(FontAtlas fontAtlas, int glyph, float offsetX) {
        DrawParams params = drawParams;
        SlotRect rect = fontAtlas.lookupGlyph(glyph, params.snapSize, textureCache);
        if (rect != null && rect.getSlot() != null) {
            TextureRegion slot = rect.getSlot();
            // The transform flag is false for glyphs, so the current matrix is not applied to
            // these positions.
            float left = (params.originX + offsetX + rect.getXOffset()) / pixelScaleX;
            float top = (params.originY + rect.getYOffset()) / pixelScaleY;
            float halfWidth = rect.getWidth() / pixelScaleX * 0.5F;
            float halfHeight = rect.getHeight() / pixelScaleY * 0.5F;
            emitQuadTextured(
                    left + halfWidth, top + halfHeight,
                    1.0F, 0.0F,
                    halfWidth, halfHeight,
                    0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F,
                    5.0F, 0.0F, 0.0F, params.bias,
                    slot.getU0(), slot.getV0(), slot.getU1(), slot.getV1(),
                    0.0F, 0.0F,
                    false, slot.getTexture(),
                    params.tint, params.tint, params.tint, params.tint);
        }
    }

    /**
     * Draws text during a frame and returns its width in logical units. When the color is fully
     * transparent, the text would be under half a pixel, or nothing is initialized, it only
     * measures; empty text or a non-positive size returns 0.
     */
    public static float drawGlowText(FontFamily font, String text, float x, float y, float size, int color, float bias) {
        if (text != null && !text.isEmpty() && !(size <= 0.0F)) {
            int tinted = applyAlpha(color);
            float matrixScale = getMatrixScale();
            float pixelSize = size * matrixScale * pixelScaleX;
            if (tinted != 0 && !(pixelSize < 0.5F) && initialized) {
                // Spread grows with the pixel size: a 20-pixel glyph gives 0.5.
                float spread = pixelSize / 40.0F;
                // The baseline offset is scaled by the size in framebuffer pixels; the snapped
                // origin adds it in pixels and the other branch converts it back to logical units.
                float baseline = TextLayout2.getBaselineOffset(font) * pixelSize;
                // Glyphs are snapped to pixels only when the matrix has no rotation or flip.
                boolean axisAligned = matrixB == 0.0F && matrixC == 0.0F && matrixA > 0.0F && matrixD > 0.0F;
                DrawParams params = drawParams;
                params.tint = tinted;
                // The bias is clamped to [−0.2, 0.2].
                params.bias = Math.max(-0.2F, Math.min(0.2F, bias));
                params.spread = spread;
                params.snapSize = 0.0F;
                if (axisAligned) {
                    params.snapped = true;
                    // Sizes up to 24 pixels are rounded to quarter pixels, so 13.1 becomes
                    // round(52.4) / 4 = 13.0; larger sizes keep snapSize at 0.
                    if (pixelSize <= 24.0F) {
                        params.snapSize = Math.round(pixelSize * 4.0F) / 4.0F;
                    }

                    // Only A, D and the translation are used here, which is valid because
                    // axisAligned ruled out any rotation or skew; the origin is rounded to whole
                    // framebuffer pixels.
                    params.originX = Math.round((matrixA * x + matrixTx) * pixelScaleX);
                    params.originY = Math.round((matrixD * y + matrixTy) * pixelScaleY + baseline);
                } else {
                    params.snapped = false;
                    params.originX = x;
                    params.originY = y + baseline / (matrixScale * pixelScaleX);
                    params.invScale = 1.0F / (matrixScale * pixelScaleX);
                }

                // Measured at the pixel size, then divided back to logical units; drawParams
                // carries the draw settings into the layout code.
                return TextLayout2.getStringWidth(font, text, pixelSize, params) / (matrixScale * pixelScaleX);
            } else {
                return getTextWidth(font, text, size);
            }
        } else {
            return 0.0F;
        }
    }

    /**
     * Maps the quad into a texture that spans spanX × spanY from (originX, originY): with origin
     * 0, span 100 and a quad from 25 to 75, U runs 0.25 to 0.75. A non-positive span draws
     * nothing.
     */
    public static void drawTexturedRect(
            TextureHandle texture,
            float originX,
            float originY,
            float spanX,
            float spanY,
            float x,
            float y,
            float width,
            float height,
            float radius,
            float alphaFactor) {
        if (!(spanX <= 0.0F) && !(spanY <= 0.0F)) {
            // Opaque white with the clamped factor as alpha: 0.5 gives round(127.5) = 128, so
            // 0x80FFFFFF.
            int color = Math.round(Math.max(0.0F, Math.min(1.0F, alphaFactor)) * 255.0F) << 24 | 16777215;
            drawTextureQuad(texture, x, y, width, height, radius,
                    (x - originX) / spanX, (y - originY) / spanY,
                    (x + width - originX) / spanX, (y + height - originY) / spanY,
                    color);
        }
    }

    /**
     * Converts a pixel region to normalized coordinates: u = 16 with a region width of 16 on a
     * 64-wide texture gives U from 0.25 to 0.5. Non-positive texture sizes, an unknown id or an
     * uninitialized renderer draw nothing.
     */
    public static void drawTexture(
            class_2960 id, float x, float y, float width, float height, float u, float v, float regionWidth,
            float regionHeight, int textureWidth, int textureHeight, float radius, int color) {
        if (initialized) {
            TextureHandle texture = atlasRegistry.getTexture(id);
            if (texture != null && textureWidth > 0 && textureHeight > 0) {
                drawTextureQuad(texture, x, y, width, height, radius, u / textureWidth, v / textureHeight,
                        (u + regionWidth) / textureWidth, (v + regionHeight) / textureHeight, color);
            }
        }
    }

    /**
     * Each corner color goes through applyAlpha separately; unlike the other fills, the quad is
     * emitted even when all four become fully transparent.
     */
    public static void fillQuad(
            float x, float y, float width, float height, float radius, int color0, int color1, int color2, int color3) {
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            emitQuadRaw(x, y, width, height, radius, radius, radius, radius, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F,
                    applyAlpha(color0), applyAlpha(color1), applyAlpha(color2), applyAlpha(color3));
        }
    }

    /**
     * When the registry does not yet hold the name, the batches are flushed before getHandle is
     * asked for it.
     */
    public static void drawAtlasSprite(
            String name, float x, float y, float width, float height, float radius, int color) {
        if (name != null && !(width <= 0.0F) && !(height <= 0.0F) && initialized) {
            if (!atlasRegistry.contains(name)) {
                flush();
            }

            TextureHandle texture = atlasRegistry.getHandle(name);
            if (texture != null) {
                drawTextureQuad(texture, x, y, width, height, radius, 0.0F, 0.0F, 1.0F, 1.0F, color);
            }
        }
    }

    /**
     * Flushes first when called during a frame, and does nothing before initialize.
     */
    public static void preloadAtlas(String name) {
        if (initialized) {
            if (building) {
                flush();
            }

            atlasRegistry.ensureLoaded(name);
        }
    }

    /**
     * During a frame the text is measured at its size in framebuffer pixels and divided back, so
     * widths match drawGlowText; outside a frame the scale is 1. A scale that comes out zero or
     * negative, as with a degenerate matrix, falls back to 1.
     */
    public static float getTextWidth(FontFamily font, String text, float size) {
        if (text != null && !text.isEmpty() && !(size <= 0.0F)) {
            float scale = building ? getMatrixScale() * pixelScaleX : 1.0F;
            if (scale <= 0.0F) {
                scale = 1.0F;
            }

            return TextLayout2.getStringWidth(font, text, size * scale, null) / scale;
        } else {
            return 0.0F;
        }
    }

    public static float getBaselineScaled(FontFamily font, float size) {
        return TextLayout2.getBaselineOffset(font) * size;
    }

    public static float getLineHeightScaled(FontFamily font, float size) {
        return TextLayout2.getLineHeight(font) * size;
    }

    /**
     * A square whose radius equals half its side, drawn through fillRectSoft, so a non-positive
     * softness draws nothing.
     */
    public static void fillCircle(float centerX, float centerY, float radius, float softness, int color) {
        if (!(radius <= 0.0F)) {
            fillRectSoft(centerX - radius, centerY - radius, radius * 2.0F, radius * 2.0F, radius, softness, color);
        }
    }

    /**
     * A solid circle as a square with radius equal to half its side and no softness.
     */
    public static void fillDisc(float centerX, float centerY, float radius, int color) {
        if (!(radius <= 0.0F)) {
            fillRoundRectUniform(centerX - radius, centerY - radius, radius * 2.0F, radius * 2.0F, radius, color);
        }
    }

    public static boolean hasClipOverlap(int[] bounds, int index, float x, float y, float size) {
        return false;
    }

    /**
     * A rectangle with all four corner radii set to zero.
     */
    public static void fillRectSimple(float x, float y, float width, float height, int color) {
        fillRoundedRect(x, y, width, height, 0.0F, 0.0F, 0.0F, 0.0F, color);
    }

    /**
     * Softness widens the quad by half its value on each side; zero or negative softness draws
     * nothing.
     */
    public static void fillRectSoft(float x, float y, float width, float height, float radius, float softness, int color) {
        if (!(width <= 0.0F) && !(height <= 0.0F) && !(softness <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                emitQuadRaw(x, y, width, height, radius, radius, radius, radius, softness, 0.0F, -1.0F, 0.0F, 0.0F, tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Needs a texture whose view exists and is open. Mode 2 is used for premultiplied textures and
     * mode 3 otherwise, and the texture is stored with the batch draw state.
     */
    public static void drawTextureQuad(
            TextureHandle texture, float x, float y, float width, float height, float radius,
            float u0, float v0, float u1, float v1, int color) {
        if (texture != null
                && texture.getView() != null
                && !texture.getView().isClosed()
                && !(width <= 0.0F)
                && !(height <= 0.0F)) {
            int tinted = applyAlpha(color);
            if (tinted != 0) {
                // Flipped textures mirror V, so v0 = 0.25 becomes 0.75.
                if (texture.getFlipY()) {
                    v0 = 1.0F - v0;
                    v1 = 1.0F - v1;
                }

                float halfWidth = width * 0.5F;
                float halfHeight = height * 0.5F;
                emitQuadTextured(
                        x + halfWidth, y + halfHeight,
                        1.0F, 0.0F,
                        halfWidth, halfHeight,
                        halfWidth, halfHeight,
                        radius, radius, radius, radius,
                        texture.getPremultiplied() ? 2.0F : 3.0F, 0.0F, 0.0F, 0.0F,
                        u0, v0, u1, v1,
                        0.0F, 0.0F,
                        true, texture,
                        tinted, tinted, tinted, tinted);
            }
        }
    }

    /**
     * Converts a rectangle from its top-left corner and size to centre and half sizes with an
     * unrotated axis (1, 0), and pads the extent for antialiasing, half the stroke and half the
     * softness.
     */
    private static void emitQuadRaw(
            float x, float y, float width, float height, float radius0, float radius1, float radius2, float radius3,
            float softness, float strokeWidth, float strokeOffset, float shiftX, float shiftY,
            int color0, int color1, int color2, int color3) {
        float halfWidth = width * 0.5F;
        float halfHeight = height * 0.5F;
        // At pixel scale 2 with stroke 2 and softness 4: 1.5 / 2 + 1 = 1.75, plus 2, gives 3.75
        // logical units on each side.
        float padding = antialiasPadding(strokeWidth * 0.5F) + softness * 0.5F;
        emitQuadFull(x + halfWidth, y + halfHeight, 1.0F, 0.0F,
                halfWidth + padding, halfHeight + padding, halfWidth, halfHeight,
                radius0, radius1, radius2, radius3,
                0.0F, softness, strokeWidth, strokeOffset,
                0.0F, 0.0F, 0.0F, 0.0F,
                shiftX, shiftY,
                true, color0, color1, color2, color3);
    }

    /**
     * Same as emitQuadTextured with no texture, for shapes drawn without a sampled texture.
     */
    private static void emitQuadFull(
            float centerX, float centerY, float axisX, float axisY, float extentX, float extentY, float halfWidth, float halfHeight,
            float radius0, float radius1, float radius2, float radius3,
            float mode, float paramA, float paramB, float paramC,
            float u0, float v0, float u1, float v1,
            float extraA, float extraB, boolean transform, int color0, int color1, int color2, int color3) {
        emitQuadTextured(centerX, centerY, axisX, axisY, extentX, extentY, halfWidth, halfHeight,
                radius0, radius1, radius2, radius3,
                mode, paramA, paramB, paramC,
                u0, v0, u1, v1,
                extraA, extraB, transform, null,
                color0, color1, color2, color3);
    }

    /**
     * Records the quad only while a frame is open and resources exist; otherwise it is dropped
     * silently. The extent sets the quad's covered size and the half size sets the shape the
     * vertices describe, so the two can differ by the padding.
     */
    public static void emitQuadTextured(
            float centerX, float centerY, float axisX, float axisY, float extentX, float extentY, float halfWidth, float halfHeight,
            float radius0, float radius1, float radius2, float radius3,
            float mode, float paramA, float paramB, float paramC,
            float u0, float v0, float u1, float v1,
            float extraA, float extraB, boolean transform, TextureHandle texture,
            int color0, int color1, int color2, int color3) {
        if (building && initialized) {
            // When either batch is full, both are flushed before this quad is added.
            if (primaryBatch.isFull() || secondaryBatch.isFull()) {
                flush();
            }

            emitQuadToBatches(primaryBatch, 0.0F, centerX, centerY, axisX, axisY, extentX, extentY,
                    halfWidth, halfHeight, radius0, radius1, radius2, radius3,
                    mode, paramA, paramB, paramC,
                    u0, v0, u1, v1,
                    extraA, extraB, transform, texture,
                    color0, color1, color2, color3);
            // Opacity is passed as the depth of the copy, so the glow batch sees each quad's
            // opacity level.
            if (opacity > 0.0F) {
                emitQuadToBatches(secondaryBatch, opacity, centerX, centerY, axisX, axisY, extentX, extentY,
                        halfWidth, halfHeight, radius0, radius1, radius2, radius3,
                        mode, paramA, paramB, paramC,
                        u0, v0, u1, v1,
                        extraA, extraB, transform, texture,
                        color0, color1, color2, color3);
            }
        }
    }

    /**
     * Attaches the current texture and clip to the batch, then writes the four corners
     * counter-clockwise from (−extent, −extent) with matching UVs and colors 0 to 3.
     */
    private static void emitQuadToBatches(
            QuadBatch batch, float depth, float centerX, float centerY, float axisX, float axisY, float extentX, float extentY,
            float halfWidth, float halfHeight, float radius0, float radius1, float radius2, float radius3,
            float mode, float paramA, float paramB, float paramC,
            float u0, float v0, float u1, float v1,
            float extraA, float extraB, boolean transform, TextureHandle texture,
            int color0, int color1, int color2, int color3) {
        batch.setDrawState(texture, useTransform, cornerColor0, cornerColor1, cornerColor2, cornerColor3);
        batch.beginQuad();
        emitVertex(batch, depth, centerX, centerY, axisX, axisY, -extentX, -extentY, halfWidth, halfHeight,
                radius0, radius1, radius2, radius3, mode, paramA, paramB, paramC, u0, v0, extraA, extraB, transform, color0);
        emitVertex(batch, depth, centerX, centerY, axisX, axisY, extentX, -extentY, halfWidth, halfHeight,
                radius0, radius1, radius2, radius3, mode, paramA, paramB, paramC, u1, v0, extraA, extraB, transform, color1);
        emitVertex(batch, depth, centerX, centerY, axisX, axisY, extentX, extentY, halfWidth, halfHeight,
                radius0, radius1, radius2, radius3, mode, paramA, paramB, paramC, u1, v1, extraA, extraB, transform, color2);
        emitVertex(batch, depth, centerX, centerY, axisX, axisY, -extentX, extentY, halfWidth, halfHeight,
                radius0, radius1, radius2, radius3, mode, paramA, paramB, paramC, u0, v1, extraA, extraB, transform, color3);
    }

    private static void emitVertex(
            QuadBatch batch,
            float depth,
            float centerX,
            float centerY,
            float axisX,
            float axisY,
            float localX,
            float localY,
            float halfWidth,
            float halfHeight,
            float radius0,
            float radius1,
            float radius2,
            float radius3,
            float mode,
            float paramA,
            float paramB,
            float paramC,
            float u,
            float v,
            float extraA,
            float extraB,
            boolean transform,
            int color) {
        // Rotates the local offset by the unit axis: with axis (0, 1) the local point (1, 0) lands
        // at the centre plus (0, 1).
        float posX = centerX + axisX * localX - axisY * localY;
        float posY = centerY + axisY * localX + axisX * localY;
        // The matrix is applied after the rotation; glyphs pass false because their positions
        // already include it.
        if (transform) {
            float transformedX = matrixA * posX + matrixC * posY + matrixTx;
            float transformedY = matrixB * posX + matrixD * posY + matrixTy;
            posX = transformedX;
            posY = transformedY;
        }

        // The unrotated local position goes along with the half sizes, radii and parameters, so
        // each vertex also carries where it sits inside the shape.
        batch.addVertex(
                posX,
                posY,
                depth,
                color,
                localX,
                localY,
                halfWidth,
                halfHeight,
                radius0,
                radius1,
                radius2,
                radius3,
                mode,
                paramA,
                paramB,
                paramC,
                u,
                v,
                extraA,
                extraB);
    }

    /**
     * Scales the color's alpha byte by the current alpha and returns 0 when the result is zero,
     * which callers use to skip the quad: 0x80FF0000 at alpha 0.5 becomes 0x40FF0000.
     */
    private static int applyAlpha(int color) {
        int colorAlpha = color >>> 24;
        if (alpha < 1.0F) {
            colorAlpha = Math.round(colorAlpha * alpha);
        }

        return colorAlpha <= 0 ? 0 : colorAlpha << 24 | color & 0xffffff;
    }

    /**
     * Wraps every 3600 seconds so the value stays small enough for a float uniform to keep its
     * precision.
     */
    private static float getElapsedSeconds() {
        return (float) ((System.nanoTime() - startNanos) / 1.0E9 % 3600.0);
    }

    /**
     * Ends any frame, clears the defer count and pending tasks, and frees every GPU resource; the
     * next beginFrame initializes again.
     */
    public static void resetAll() {
        RenderSystem.assertOnRenderThread();
        building = false;
        deferCount = 0;
        primaryBatch.reset();
        secondaryBatch.reset();
        deferredTasks.clear();
        releaseResources();
    }

    /**
     * Also used by initialize after a failure, so each handle is null-checked before it is closed,
     * and initialized is cleared last.
     */
    private static void releaseResources() {
        primaryBatch.close();
        secondaryBatch.close();
        postProcessor.release();
        textureCache.clearPages();
        textureCache = new TextureAtlas();
        atlasRegistry.close();
        atlasRegistry = new AtlasRegistry();
        SamplerCache.clear();
        TextLayout2.disposeAll();
        if (whiteTextureView != null) {
            whiteTextureView.close();
        }

        if (whiteTexture != null) {
            whiteTexture.close();
        }

        whiteTextureView = null;
        whiteTexture = null;
        whiteSprite = null;
        if (uniformBuffer != null) {
            uniformBuffer.close();
        }

        uniformBuffer = null;
        initialized = false;
    }

    public static boolean isBuilding() {
        return building;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * A null supplier restores the default: enabled is true and the radius is 1.
     */
    public static void setSuppliers(BooleanSupplier enabled, DoubleSupplier radius) {
        enabledSupplier = enabled == null ? () -> defaultEnabled() : enabled;
        radiusSupplier = radius == null ? () -> defaultRadius() : radius;
    }

    private static boolean defaultEnabled() {
        return true;
    }

    private static double defaultRadius() {
        return 1.0;
    }

    /**
     * A supplier that throws a RuntimeException counts as disabled instead of breaking drawing.
     */
    private static boolean isEnabledSafe() {
        try {
            return enabledSupplier.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The square root of the absolute determinant, the average scale of the linear part: uniform
     * scale 2 gives det 4, so 2, and a rotation alone gives 1.
     */
    private static float getMatrixScale() {
        return (float) Math.sqrt(Math.abs(matrixA * matrixD - matrixB * matrixC));
    }

    /**
     * 1.5 framebuffer pixels expressed in logical units plus extra; at pixel scale 2 and matrix
     * scale 1 that is 0.75. A zero scale falls back to 1.5.
     */
    private static float antialiasPadding(float extra) {
        float scale = pixelScaleX * getMatrixScale();
        float padding = scale > 0.0F ? 1.5F / scale : 1.5F;
        return padding + extra;
    }

    private static boolean alwaysTrue() {
        return true;
    }

    private static double initialRadius() {
        return 1.0;
    }

    private static String bufferLabel() {
        return stringSite3("");
    }

    /**
     * Creates the white 1×1 texture, its view and sprite, and a 32-byte uniform buffer. If any
     * step throws, what was made is released and the error rethrown, so a later call can retry
     * from the start.
     */
    public static void initialize() {
        RenderSystem.assertOnRenderThread();
        if (!initialized) {
            try {
                Pipelines2D.precompile2DPipelines();
                GpuDevice device = RenderSystem.getDevice();
                whiteTexture = device.createTexture(stringSite4(""), 5, TextureFormat.RGBA8, 1, 1, 1, 1);
                // Four bytes of 0xFF, one RGBA8 pixel; flip makes the buffer readable from the
                // start.
                ByteBuffer pixel = MemoryUtil.memAlloc(4).put((byte) -1).put((byte) -1).put((byte) -1).put((byte) -1).flip();

                try {
                    device.createCommandEncoder().writeToTexture(whiteTexture, pixel, class_1011.class_1012.field_4997, 0, 0, 0, 0, 1, 1);
                } finally {
                    // The native allocation is freed even if the texture write fails.
                    MemoryUtil.memFree(pixel);
                }

                whiteTextureView = device.createTextureView(whiteTexture);
                whiteSprite =
                        new TextureHandle(whiteTextureView, RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST), 1, 1, true, false);
                // Sized for exactly the two std140 vec4 values uploadUniforms writes.
                uniformBuffer = device.createBuffer(() -> bufferLabel(), 136, 32L);
                initialized = true;
            } catch (LinkageError | RuntimeException e) {
                releaseResources();
                throw e;
            }
        }
    }

    /**
     * Writes two vec4 values, 32 bytes: the logical size with its reciprocals, then the elapsed
     * seconds and 1/255; the stack memory is released when the try block ends.
     */
    private static void uploadUniforms() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer data = Std140Builder.onStack(stack, 32)
                    .putVec4(logicalWidth, logicalHeight, 1.0F / logicalWidth, 1.0F / logicalHeight)
                    .putVec4(getElapsedSeconds(), 0.003921569F, 0.0F, 0.0F)
                    .get();
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(uniformBuffer.slice(), data);
        }
    }

    /**
     * One cache entry per lazily linked value: either the linked object or the LinkageError that
     * linking raised.
     */
    private static final class CallSiteCell {
        /**
         * Seven slots: 0 and 3 to 6 hold the string call sites, 1 the bootstrap handle and 2 the
         * target handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever cell is stored first, so when threads race every caller
         * gets the same cached result.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap and checks that it returned a CallSite whose target type equals
         * arguments[2], the expected type; Errors pass through unchanged and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses the cause when it is already a LinkageError; otherwise maps IllegalAccessException
         * to IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
         * to NoSuchFieldError and anything else to IncompatibleClassChangeError, with the original
         * as cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Throws the given throwable unchecked through the unchecked cast; it never returns
         * normally, and the RuntimeException return type lets callers write throw pass(thrown).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
