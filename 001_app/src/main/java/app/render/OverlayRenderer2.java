/*
 * Draws one overlay through a custom render pipeline by packing a transform matrix, placement,
 * texture offsets, opacity, screen size, scale and two colours into a GPU uniform buffer. init
 * lazily builds the pipeline and the 176-byte uniform buffer, drawOverlay calls init when needed
 * and then writes the uniforms and runs a single six-vertex render pass on the client framebuffer,
 * and release drops both so the next draw rebuilds them. Shader ids, the pipeline location, the
 * uniform name and the GPU labels are strings produced by call sites linked on first use through
 * CallSiteCache to decodeString.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class OverlayRenderer2 {
    /**
     * Stays null until init builds it and is set back to null by release, so drawOverlay uses it
     * as the signal to call init again.
     */
    private static RenderPipeline pipeline;
    /**
     * Created together with pipeline in init, and freed and nulled by release; drawOverlay draws
     * only when this and pipeline are both non-null.
     */
    private static GpuBuffer uniformBuffer;
    /**
     * The bytes drawOverlay writes are 64 for the matrix plus six rows of four floats (96), 160 in
     * all, so the last 16 bytes of the buffer are never written.
     */
    private static final int UNIFORM_BUFFER_SIZE = 176;
    private static final class_2960 vertexShader;
    private static final class_2960 fragmentShader;
    private static int[] keyTable = new int[]{0xc02599ff ^ StringDecoder.keySeed() ^ 0x3f9d31c3, 0xd9f8dfe5 ^ StringDecoder.keySeed() ^ 0xfbc42b00, 0x6a4cb6b ^ StringDecoder.keySeed() ^ 0x4ed4e8a3, 0xa4b80924 ^ StringDecoder.keySeed() ^ 0x5e2f280};

    /**
     * Target of every string call site; it hands the input to StringDecoder with the first
     * key-table entry and a second int derived from the same seed.
     */
    private static String decodeString(String encoded) {
        return StringDecoder.decodeString(encoded, keyTable[0], 0x1fecb0f5 ^ StringDecoder.keySeed() ^ 0x6fc85251);
    }

    /**
     * Returns the string for call-site slot 0, linking it on first use with the bootstrap handle,
     * a private lookup, the fixed name, the (String)String type and the decodeString handle; once
     * linked, or once failed, the cached cell is reused on every later call.
     */
    private static String decodeSite0(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            // invokeExact needs the exact (String)String type, so the String cast and argument
            // must stay in step with stringType(), or the call throws WrongMethodTypeException.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // Any throwable from the target is rethrown unchanged, checked ones included.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost once and caches it in slot 1; a lookup
     * failure is turned into a LinkageError, cached, and thrown by get() on this and every later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;
        return (MethodHandle)cached.get();
    }

    /**
     * The standard bootstrap shape of lookup, name and type, plus one extra MethodHandle argument
     * that carries the target handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 caches the handle to decodeString that each call site receives as its bootstrap
     * argument; its type must equal stringType() for CallSiteCache.site to accept the resulting
     * site.
     */
    private static MethodHandle targetHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(OverlayRenderer2.class, "decodeString", stringType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;
        return (MethodHandle)cached.get();
    }

    /**
     * Same linking and invocation as decodeSite0, but with its own cell, slot 3; decodeSite2
     * through decodeSite8 likewise use slots 4 through 10, so each call site is bootstrapped
     * separately.
     */
    private static String decodeSite1(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite2(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite3(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite4(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite5(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite6(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite7(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite8(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, (Object)null, error);
            }
        }

        CallSiteCache cached = linked;

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Does nothing once pipeline is set; otherwise it builds the pipeline from the shader ids
     * prepared in the static block, then creates the uniform buffer.
     */
    public static void init() {
        if (pipeline == null) {
            try {
                // The vertex format has no attributes, so no vertex data is uploaded; the
                // pipeline's location id and uniform name come from call sites 5, 6 and 4.
                pipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0]).withLocation(class_2960.method_60655(decodeSite5(""), decodeSite6(""))).withVertexShader(vertexShader).withFragmentShader(fragmentShader).withVertexFormat(VertexFormat.builder().build(), VertexFormat.class_5596.field_27379).withUniform(decodeSite4(""), class_10789.field_60031).withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withCull(false).build();
                // The label is supplied lazily through call site 7, and the buffer is sized to
                // UNIFORM_BUFFER_SIZE.
                uniformBuffer = RenderSystem.getDevice().createBuffer(() -> {
                    return decodeSite7("");
                }, 136, UNIFORM_BUFFER_SIZE);
            } catch (Exception exception) {
                PrintStream err = System.err;
                String message = "" + exception.getMessage();
            }
        }

    }

    /**
     * Writes all uniforms for one draw and issues the pass; the native buffer from memAlloc is
     * freed on each path that reaches it, whether or not a framebuffer target exists.
     */
    public static void drawOverlay(Matrix4f matrix, float x, float y, float width, float height, float texX, float texY, float texScale, int topColor, int bottomColor, float opacity) {
        if (pipeline == null) {
            init();
        }

        // Both must be set, because init can fail part way and leave one of them null.
        if (pipeline != null && uniformBuffer != null) {
            class_310 client = class_310.method_1551();
            int screenWidth = client.method_22683().method_4489();
            int screenHeight = client.method_22683().method_4506();
            float scale = client.method_22683().method_4495();
            // Each channel is masked to 8 bits after the shift, so the sign from the arithmetic
            // shift does not matter; 0x80FF0000 gives red 1.0, green 0.0, blue 0.0 and alpha
            // 128/255, about 0.502.
            float topR = (float)(topColor >> 16 & 255) / 255.0F;
            float topG = (float)(topColor >> 8 & 255) / 255.0F;
            float topB = (float)(topColor & 255) / 255.0F;
            float topA = (float)(topColor >> 24 & 255) / 255.0F;
            float bottomR = (float)(bottomColor >> 16 & 255) / 255.0F;
            float bottomG = (float)(bottomColor >> 8 & 255) / 255.0F;
            float bottomB = (float)(bottomColor & 255) / 255.0F;
            float bottomA = (float)(bottomColor >> 24 & 255) / 255.0F;
            // Uniform block: 4x4 matrix (64 bytes) followed by the overlay parameters.
            ByteBuffer buffer = MemoryUtil.memAlloc(UNIFORM_BUFFER_SIZE);
            // The matrix is written row by row through m00..m33, sixteen floats filling bytes 0 to
            // 63.
            buffer.putFloat(matrix.m00()).putFloat(matrix.m01()).putFloat(matrix.m02()).putFloat(matrix.m03());
            buffer.putFloat(matrix.m10()).putFloat(matrix.m11()).putFloat(matrix.m12()).putFloat(matrix.m13());
            buffer.putFloat(matrix.m20()).putFloat(matrix.m21()).putFloat(matrix.m22()).putFloat(matrix.m23());
            buffer.putFloat(matrix.m30()).putFloat(matrix.m31()).putFloat(matrix.m32()).putFloat(matrix.m33());
            // After sixteen floats the position is already 64, so this call only pins the
            // parameter block to start right after the matrix.
            buffer.position(64);
            // Placement is multiplied by the float from method_4495; with a value of 2 and x = 10,
            // the shader receives 20. texX and texY in the next row are written unscaled, while
            // texScale is scaled.
            buffer.putFloat(x * scale).putFloat(y * scale).putFloat(width * scale).putFloat(height * scale);
            // Width and height are written a second time here, filling the first half of this
            // four-float row.
            buffer.putFloat(width * scale).putFloat(height * scale).putFloat(texX).putFloat(texY);
            buffer.putFloat(opacity).putFloat(texScale * scale).putFloat((float)screenWidth).putFloat((float)screenHeight);
            buffer.putFloat(topR).putFloat(topG).putFloat(topB).putFloat(topA);
            buffer.putFloat(bottomR).putFloat(bottomG).putFloat(bottomB).putFloat(bottomA);
            // The scale value is followed by three zero floats so that the last row is a full 16
            // bytes.
            buffer.putFloat(scale).putFloat(0.0F).putFloat(0.0F).putFloat(0.0F);
            // Sets the limit to the 160 bytes written and rewinds to 0, so writeToBuffer uploads
            // only that range.
            buffer.flip();
            class_276 fb = client.method_1522();
            // With no framebuffer or no colour attachment nothing is drawn, and the else branch
            // still frees the buffer.
            if (fb != null && fb.method_71639() != null) {
                CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();

                try {
                    // The upload is encoded before the pass is created, so the pass reads this
                    // call's values.
                    encoder.writeToBuffer(uniformBuffer.slice(), buffer);

                    try (RenderPass pass = encoder.createRenderPass(() -> {
                        return decodeSite8("");
                    }, fb.method_71639(), OptionalInt.empty(), fb.method_71640(), OptionalDouble.of(1.0))) {
                        pass.setPipeline(pipeline);
                        pass.setUniform("Uniforms", uniformBuffer);
                        // Six vertices starting at index 0 and no vertex buffer, so the quad's
                        // corners must come from the shader.
                        pass.draw(0, 6);
                    }
                } finally {
                    // Runs even if writing or drawing throws, so the native buffer is freed and
                    // the encoder closed on every path through the try.
                    MemoryUtil.memFree(buffer);
                    EncoderCloser.closeEncoder(encoder);
                }
            } else {
                MemoryUtil.memFree(buffer);
            }

        }
    }

    /**
     * Closes the GPU buffer and clears both statics, so the next drawOverlay runs init again and
     * builds a fresh pipeline and buffer.
     */
    public static void release() {
        if (uniformBuffer != null) {
            uniformBuffer.close();
            uniformBuffer = null;
        }

        pipeline = null;
    }

    static {
        // Runs at class initialisation after keyTable, since static initialisers run in textual
        // order, so decodeString already has its keys when call sites 0 to 3 are first linked.
        vertexShader = class_2960.method_60655(decodeSite0(""), decodeSite1(""));
        fragmentShader = class_2960.method_60655(decodeSite2(""), decodeSite3(""));
    }

    // Lazily linked call sites and handles, cached per slot; a linkage failure is cached and rethrown.
    private static final class CallSiteCache {
        /**
         * Eleven cells: slots 0 and 3 to 10 hold linked call sites, slot 1 the bootstrap handle,
         * and slot 2 the decodeString handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set stores only the first result for a slot; a thread that loses the
         * race gets back the value already stored, so all callers share one outcome.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage failure is thrown again on each access instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the lookup, name, type and target handle, then accepts the
         * result only if it is a CallSite whose target type equals arguments[2], the requested
         * MethodType. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

        /**
         * Accepts only bootstraps with at least two parameters whose first is a Lookup, and passes
         * the result through an identity handle for the class in arguments[2], which casts or
         * unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Maps a reflective lookup exception to the matching LinkageError; a cause that is already
         * a LinkageError is returned as it is, and the new error's cause is the original cause or,
         * when there is none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                // Each matching check replaces the default IncompatibleClassChangeError, and since
                // these exception types do not overlap, at most one replacement applies.
                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so nothing is checked at run time and a checked throwable
            // escapes undeclared; the RuntimeException return type lets callers write throw
            // pass(t), which tells the compiler the path ends there.
            throw (T) thrown;
        }
    }
}
