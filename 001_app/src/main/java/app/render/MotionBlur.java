/*
 * Blends each rendered frame with a stored history frame on the GPU and writes the result back
 * into the client's main framebuffer. render is the per-frame entry point: it checks state,
 * creates or resizes two off-screen targets, then either seeds the history with a plain copy or
 * runs a shader pass that mixes the live frame with the history. All state is static and shared
 * across calls, and release tears it down so the next render starts fresh. Every pipeline,
 * sampler, uniform and label name comes from an accessor that lazily links a cached call site
 * routed into decryptString.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.BufferUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class MotionBlur {
    static {
        // Runs before the second static block, which needs keys filled because every name accessor
        // ends in decryptString reading keys[0].
        keys = new int[]{
                0xfaa43727 ^ StringDecoder.keySeed() ^ 0xa6f8b1f9,
                0x198274e2 ^ StringDecoder.keySeed() ^ 0xe337162,
                0x78da4a83 ^ StringDecoder.keySeed() ^ 0xa1fe5783,
                0xc05d6438 ^ StringDecoder.keySeed() ^ 0x9284de4b
        };
    }

    private static final Logger LOGGER;
    private static final RenderPipeline pipeline;
    private static final int BUFFER_SIZE = Float.BYTES * 4;
    private static final long MAX_FRAME_GAP_NANOS = 1_000_000_000L;
    /**
     * Holds the frame the next blend pass reads as its history input; after a blend it receives
     * that pass's output, so history accumulates blended frames.
     */
    private static class_6367 historyTarget;
    /**
     * Render target the blend pass draws into; it is then copied into both the history and the
     * main texture.
     */
    private static class_6367 currentTarget;
    private static GpuBuffer uniformBuffer;
    private static GpuBufferSlice uniformSlice;
    private static ByteBuffer uniformData;
    /**
     * True once historyTarget holds a usable frame of the current size and world; anything that
     * invalidates it forces a re-seed copy instead of a blend.
     */
    private static boolean hasHistory;
    /**
     * Timestamp of the previous render call that passed the enable checks; it starts at 0, so the
     * first frame's elapsed value comes from an arbitrary nanoTime origin.
     */
    private static long lastFrameNanos;
    /**
     * Identity hash of the last seen world object; a different hash means a new world, so history
     * from the old one is discarded.
     */
    private static int lastWorldId;
    private static float lastStrength;
    /**
     * Makes checkPipeline act on a failing pipeline once per run of failures rather than every
     * frame.
     */
    private static boolean pipelineWarned;
    private static final Supplier<String> passLabel;
    private static final Supplier<String> bufferLabel;

    static {
        // Builds the pipeline once: two samplers, one uniform, no depth write or test, and shader
        // ids assembled from namespace and path accessors.
        LOGGER = LoggerFactory.getLogger(loggerName(""));
        pipeline = RenderPipeline.builder().withLocation(class_2960.method_60655(locationNamespace(""), locationPath(""))).withVertexShader(vertexShader("")).withFragmentShader(class_2960.method_60655(fragmentNamespace(""), fragmentPath(""))).withSampler(firstSamplerName("")).withSampler(secondSamplerName("")).withUniform(uniformName(""), class_10789.field_60031).withDepthWrite(false).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379).build();
        // Both suppliers defer fetching label text until the device asks for it when creating the
        // pass or buffer.
        passLabel = () -> {
            return passLabelText("");
        };
        bufferLabel = () -> {
            return bufferLabelText("");
        };
        // Sentinel outside the clamped range 0 to 0.99, so the first drawBlurPass always builds
        // the uniform buffer.
        lastStrength = -1.0F;
    }

    /**
     * Only static members, so no instances are made.
     */
    private MotionBlur() {
    }

    // Blends the current frame with the stored history frame; the history is dropped
    // on a world change, a resize or a long gap between frames.
    public static void render(boolean enabled, float strength) {
        // When GpuWorkaround reports true, nothing is drawn and history is dropped, so the first
        // frame after it ends starts with a seed copy.
        if (GpuWorkaround.useWorkaround()) {
            hasHistory = false;
        } else {
            class_310 client = class_310.method_1551();
            class_276 framebuffer = client.method_1522();
            GpuTexture mainTexture = framebuffer.method_30277();
            // Blending needs the flag on, a non-null world field, two further client-state checks,
            // a main texture and a framebuffer with positive size in both dimensions; failing any
            // one clears the history.
            if (enabled && client.field_1687 != null && client.method_53466() && !client.field_1773.method_35765() && mainTexture != null && framebuffer.field_1482 > 0 && framebuffer.field_1481 > 0) {
                long now = System.nanoTime();
                // Elapsed time is taken before lastFrameNanos is overwritten; at 60 fps this is
                // about 16,666,666 ns, well inside the one-second window checked below.
                long elapsed = now - lastFrameNanos;
                lastFrameNanos = now;
                // The identity hash stands in for world identity, so switching to a new world
                // object resets the history even when the size is unchanged.
                int worldId = System.identityHashCode(client.field_1687);
                if (worldId != lastWorldId) {
                    lastWorldId = worldId;
                    hasHistory = false;
                }

                // Both targets are created together and released together, so checking both covers
                // the first frame and the first frame after release.
                if (historyTarget != null && currentTarget != null) {
                    // A size mismatch means the old history no longer lines up pixel for pixel
                    // with the framebuffer. So both targets get the new width and height, and the
                    // next frame re-seeds.
                    if (historyTarget.field_1482 != framebuffer.field_1482 || historyTarget.field_1481 != framebuffer.field_1481) {
                        historyTarget.method_1234(framebuffer.field_1482, framebuffer.field_1481);
                        currentTarget.method_1234(framebuffer.field_1482, framebuffer.field_1481);
                        hasHistory = false;
                    }
                } else {
                    createTargets(framebuffer.field_1482, framebuffer.field_1481);
                    hasHistory = false;
                }

                // Blending needs a valid history and a frame gap between 0 and one second; a 1.5 s
                // stall fails this and re-seeds the history without blending, so the next normal
                // frame blends again.
                if (hasHistory && elapsed > 0L && elapsed < 1000000000L) {
                    GpuDevice device = RenderSystem.getDevice();
                    // An invalid pipeline returns before any copy, leaving history and the main
                    // frame untouched for this frame.
                    if (!checkPipeline(device)) {
                        return;
                    }

                    CommandEncoder encoder = device.createCommandEncoder();
                    // Must run before drawBlurPass, which compares the float just written against
                    // lastStrength to decide whether to rebuild the uniform buffer.
                    updateStrength(strength);
                    drawBlurPass(encoder, framebuffer);
                    // Copying the blended output into history happens after the draw that sampled
                    // history, so the next frame blends against this frame's result.
                    copyTexture(currentTarget.method_30277(), historyTarget.method_30277(), framebuffer);
                    // Last step: puts the blended image on the main texture so later rendering
                    // sees it.
                    copyTexture(currentTarget.method_30277(), mainTexture, framebuffer);
                } else {
                    // Seeding path: the raw frame becomes the history and nothing is blended this
                    // frame, so the first visible blend comes one frame later.
                    copyTexture(framebuffer.method_30277(), historyTarget.method_30277(), framebuffer);
                    hasHistory = true;
                }

            } else {
                hasHistory = false;
            }
        }
    }

    /**
     * Copies the full framebuffer-sized region with mip level and all offsets zero. This needs
     * source and destination to be at least that size, which the resize check in render keeps
     * true. Each call uses a fresh command encoder.
     */
    private static void copyTexture(GpuTexture source, GpuTexture destination, class_276 framebuffer) {
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(source, destination, 0, 0, 0, 0, 0, framebuffer.field_1482, framebuffer.field_1481);
    }

    private static void updateStrength(float strength) {
        // Clamps to 0 to 0.99: 1.5 becomes 0.99 and -0.2 becomes 0; the top end stays under 1 so
        // the live frame always keeps some weight.
        float clamped = Math.max(0.0F, Math.min(0.99F, strength));
        // Absolute put at offset 0 leaves the buffer position alone, and rewind then sets position
        // to 0 so createBuffer reads from the start; only the first 4 of the 16 bytes are written
        // here.
        uniformData.putFloat(0, clamped);
        uniformData.rewind();
    }

    /**
     * Needs createTargets to have run, since uniformData and both targets are read without null
     * checks; render guarantees this by creating targets earlier in the same call.
     */
    private static void drawBlurPass(CommandEncoder encoder, class_276 framebuffer) {
        GpuDevice device = RenderSystem.getDevice();
        // The uniform buffer is only rebuilt when the strength changes.
        if (uniformBuffer == null || lastStrength != uniformData.getFloat(0)) {
            lastStrength = uniformData.getFloat(0);
            // The previous buffer is closed only after its replacement and slice exist, so
            // uniformSlice never points at a closed buffer.
            GpuBuffer previous = uniformBuffer;
            uniformBuffer = device.createBuffer(bufferLabel, 128, uniformData);
            uniformSlice = uniformBuffer.slice();
            if (previous != null) {
                previous.close();
            }
        }

        // Draws into currentTarget's view and passes an empty optional integer, so only this pass
        // writes the output.
        RenderPass pass = encoder.createRenderPass(passLabel, currentTarget.method_71639(), OptionalInt.empty());

        try {
            pass.setPipeline(pipeline);
            // Nearest filtering samples each source at the exact matching texel, which works
            // because both textures share the framebuffer's size.
            pass.bindTexture(inputTextureName(""), framebuffer.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
            pass.bindTexture(historyTextureName(""), historyTarget.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
            pass.setUniform(uniformSliceName(""), uniformSlice);
            // Issues three vertices starting at 0 with no vertex buffer bound in this pass.
            pass.draw(0, 3);
        } finally {
            // The finally block closes the pass even when a bind or draw throws, so the encoder is
            // not left with an open pass.
            pass.close();
        }

    }

    /**
     * Precompiles and checks the pipeline each time render reaches the blend path. A valid result
     * re-arms pipelineWarned, so a later failure is acted on again once.
     */
    private static boolean checkPipeline(GpuDevice device) {
        if (device.precompilePipeline(pipeline).isValid()) {
            pipelineWarned = false;
            return true;
        } else {
            if (!pipelineWarned) {
                pipelineWarned = true;
                Logger logger = LOGGER;
                warningText("");
            }

            return false;
        }
    }

    /**
     * Makes both targets at the given size and a new 16-byte uniform store, then nulls
     * uniformBuffer and resets lastStrength so the next drawBlurPass rebuilds the GPU buffer from
     * the new store.
     */
    private static void createTargets(int width, int height) {
        historyTarget = new class_6367(targetLabel(""), width, height, false);
        currentTarget = new class_6367(historyLabel(""), width, height, false);
        uniformData = BufferUtils.createByteBuffer(16);
        uniformBuffer = null;
        lastStrength = -1.0F;
    }

    /**
     * Frees both targets and the uniform buffer and resets every piece of frame state. The next
     * render therefore goes down the createTargets path and seeds history first.
     */
    public static void release() {
        if (historyTarget != null) {
            historyTarget.method_1238();
            historyTarget = null;
        }

        if (currentTarget != null) {
            currentTarget.method_1238();
            currentTarget = null;
        }

        if (uniformBuffer != null) {
            uniformBuffer.close();
            uniformBuffer = null;
        }

        uniformSlice = null;
        uniformData = null;
        hasHistory = false;
        lastFrameNanos = 0L;
        lastWorldId = 0;
        lastStrength = -1.0F;
    }

    /**
     * No initializer here, so this declaration does not overwrite the value set by the first
     * static block.
     */
    private static int[] keys;

    /**
     * Target of every name call site: passes the argument to StringDecoder.decodeString with
     * keys[0] and a second key built from keySeed, returning its result.
     */
    private static String decryptString(String value) {
        return StringDecoder.decodeString(value, keys[0], 0x8fc8c612 ^ StringDecoder.keySeed() ^ 0x9f822cea);
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteCell {
        /**
         * Holds 19 cells: index 1 caches the bootstrap handle, index 2 the decryptString handle,
         * and each of the other 17 belongs to one name accessor.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;

        static {
            cells = new AtomicReferenceArray(19);
        }

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first caller store a cell; racing callers all read
         * back that one cell, so a site links to one result, success or error.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Failures are cached like successes, so later calls rethrow the same LinkageError instead
         * of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Arguments are lookup, name, MethodType and target handle, in that order, so arguments[2]
         * is the expected type. A non-CallSite result or a target of another type throws a runtime
         * exception, which the catch below wraps in BootstrapMethodError; that is a LinkageError,
         * so accessors cache it.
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
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Turns a reflective failure into a matching LinkageError: a NoSuchMethodException from
         * findStatic becomes a NoSuchMethodError with the same message. Other types fall back to
         * IncompatibleClassChangeError. The three subclasses checked are disjoint, so at most one
         * override applies.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * The cast to T is erased, so this rethrows any Throwable unchanged without declaring it;
         * the RuntimeException return type lets callers write throw pass(...) so the compiler sees
         * the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Shape the bootstrap method must have for findStatic to find it: lookup, name, method type
     * and handle in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost by a fixed name and caches the handle
     * or the failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Pattern shared by every name accessor: link its own cell once through site, then call the
     * target with the argument. The (String) cast and String argument give the call type
     * (String)String, which invokeExact requires to match targetType exactly.
     */
    private static String loggerName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached here; other Errors from linking propagate and leave
                // the cell empty, so the next call tries again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * MethodHandles.lookup() is taken inside this class, so it may reach the private
     * decryptString; the handle, or the failure, is cached in cell 2.
     */
    private static MethodHandle targetHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(MotionBlur.class, "decryptString", targetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Both the type findStatic uses for decryptString and the type site checks against the built
     * call site's target.
     */
    private static MethodType targetType() {
        Class[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String uniformName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String secondSamplerName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String firstSamplerName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String fragmentNamespace(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String fragmentPath(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String vertexShader(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationNamespace(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String locationPath(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String passLabelText(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String bufferLabelText(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String inputTextureName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String historyTextureName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String uniformSliceName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking as the other accessors on cell 16; checkPipeline calls it once per run of
     * pipeline failures.
     */
    private static String warningText(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String targetLabel(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Last of the 17 accessors, on cell 18; createTargets uses it for the second target it builds.
     */
    private static String historyLabel(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}
