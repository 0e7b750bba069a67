/*
 * Draws a gradient-filled screen-space shape with a lazily built render pipeline and one shared
 * uniform buffer. init builds the pipeline and a GPU buffer once, and close releases them so a
 * later call rebuilds both. drawGradient packs a matrix, pixel-scaled shape values and nine
 * colours into a native buffer, uploads it, and issues one six-vertex draw into the framebuffer
 * taken from mc. Shader, pipeline, uniform and label strings come from accessor methods that link
 * a call site on first use, route it to decodeString, and cache either the site or the linkage
 * error in Linkage's eleven cells.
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

import unnamed.StringBootstrap;
import unnamed.StringDecoder;

public class GradientRenderer2 {

    private static RenderPipeline pipeline;
    private static GpuBuffer uniformBuffer;
    /**
     * drawGradient fills 256 bytes of this: 64 for the matrix, 48 for twelve parameter floats and
     * 144 for nine colours of four floats each; the native buffer and the GPU buffer are both
     * allocated at this size.
     */
    private static final int BUFFER_SIZE = 320;

    /**
     * Must stay declared above vertexShader and fragmentShader, because their initializers call
     * decodeString, which reads decodeKeys[0], and static initializers run top to bottom; placed
     * below them, the array would still be null at that point.
     */
    private static int[] decodeKeys = {0x2c6453cc ^ StringDecoder.keySeed() ^ 0xd291f3,
            0xf2fd6f18 ^ StringDecoder.keySeed() ^ 0x9e44ad09,
            0x4deabfbf ^ StringDecoder.keySeed() ^ 0x649dbc80,
            0xe1e20046 ^ StringDecoder.keySeed() ^ 0x94735ae8};

    /**
     * Resolved once during class initialization, so a linking failure here surfaces the first time
     * the class is used, outside the try in init.
     */
    private static final class_2960 vertexShader = class_2960.method_60655(
        vertexShaderNamespace(""),
        vertexShaderPath("")
    );

    private static final class_2960 fragmentShader = class_2960.method_60655(
        fragmentShaderNamespace(""),
        fragmentShaderPath("")
    );


    public static void init() {
        // Only a null pipeline triggers building, so close(), which nulls both fields, is what
        // allows a full rebuild.
        if (pipeline == null) {
            try {
                // The vertex format has no attributes and culling is off, so the draw needs no
                // vertex buffer and face winding has no effect; blending is translucent and depth
                // testing is disabled.
                pipeline = RenderPipeline.builder()
                    .withLocation(class_2960.method_60655(
                        pipelineNamespace(""),
                        pipelinePath("")
                    ))
                    .withVertexShader(vertexShader)
                    .withFragmentShader(fragmentShader)
                    .withVertexFormat(VertexFormat.builder().build(), VertexFormat.class_5596.field_27379)
                    .withUniform(uniformName(""), class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false)
                    .build();

                // The buffer size matches BUFFER_SIZE so one upload from drawGradient fits it
                // exactly.
                uniformBuffer = RenderSystem.getDevice().createBuffer(
                    () -> bufferLabel(""),
                    136,
                    BUFFER_SIZE
                );

            } catch (Exception e) {
                PrintStream err = System.err;
                String message = "" + e.getMessage();
            }
        }
    }

    /**
     * Position, size and radius are given in scaled units and multiplied by the window scale
     * factor before upload, e.g. x = 10 at scale 2 is written as 20; noise, angle and drawTime are
     * written unscaled.
     */
    public static void drawGradient(Matrix4f matrix, float x, float y, float size, float radius, float noise, float angle, float drawTime, int... colors) {
        if (pipeline == null) {
            init();
        }

        // init can leave either field null when building throws, and drawing without both would
        // have nothing to bind.
        if (pipeline == null || uniformBuffer == null) return;

        class_310 mc = class_310.method_1551();
        int screenW = mc.method_22683().method_4489();
        int screenH = mc.method_22683().method_4506();
        float scale = (float) mc.method_22683().method_4495();

        // Expanding before memAlloc means a bad colour array throws before any native memory is
        // taken.
        int[] paddedColors = expandColors(colors);
        ByteBuffer buffer = MemoryUtil.memAlloc(BUFFER_SIZE);

        // Projection matrix occupies the first 64 bytes
        buffer.putFloat(matrix.m00()).putFloat(matrix.m01()).putFloat(matrix.m02()).putFloat(matrix.m03());
        // Each call writes four values of one JOML column (mNM is column N, row M), so the matrix
        // is stored column by column.
        buffer.putFloat(matrix.m10()).putFloat(matrix.m11()).putFloat(matrix.m12()).putFloat(matrix.m13());
        buffer.putFloat(matrix.m20()).putFloat(matrix.m21()).putFloat(matrix.m22()).putFloat(matrix.m23());
        buffer.putFloat(matrix.m30()).putFloat(matrix.m31()).putFloat(matrix.m32()).putFloat(matrix.m33());

        // The matrix already ends at byte 64; setting the position pins the parameter block to
        // that offset even if the writes above change.
        buffer.position(64);
        buffer.putFloat(x * scale);
        buffer.putFloat(y * scale);
        // The size is written into three consecutive slots, filling float offsets 2 to 4 of this
        // block.
        buffer.putFloat(size * scale);
        buffer.putFloat(size * scale);
        buffer.putFloat(size * scale);
        buffer.putFloat(radius * scale);
        buffer.putFloat(noise);
        buffer.putFloat(angle);
        buffer.putFloat(drawTime);
        buffer.putFloat(scale);
        // Pixel dimensions are stored as floats; these two writes end the block at byte 112.
        buffer.putFloat(screenW);
        buffer.putFloat(screenH);

        // Nine RGBA colours start at byte 112
        buffer.position(112);
        // Colours are read as ARGB ints and written in R, G, B, A order, each channel divided by
        // 255, e.g. 0x80FF0000 becomes 1.0, 0.0, 0.0 and about 0.502; masking after the 24-bit
        // shift keeps alpha positive despite sign extension.
        for (int i = 0; i < 9; i++) {
            int color = paddedColors[i];
            buffer.putFloat(((color >> 16) & 0xFF) / 255.0f);
            buffer.putFloat(((color >> 8) & 0xFF) / 255.0f);
            buffer.putFloat((color & 0xFF) / 255.0f);
            buffer.putFloat(((color >> 24) & 0xFF) / 255.0f);
        }
        // Sets the limit to 256 and the position to 0, so the readable range is exactly the bytes
        // written.
        buffer.flip();

        class_276 fb = mc.method_1522();
        // This early return runs before the try, so the native buffer has to be freed here or it
        // would never be released.
        if (fb == null || fb.method_71639() == null) {
            MemoryUtil.memFree(buffer);
            return;
        }

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try {
            // The upload is issued before the render pass is opened, so the pass binds a buffer
            // that already holds this call's data.
            encoder.writeToBuffer(uniformBuffer.slice(), buffer);

            // try-with-resources closes the pass before the finally block closes the encoder.
            try (RenderPass pass = encoder.createRenderPass(() -> renderPassLabel(""), fb.method_71639(), OptionalInt.empty(), fb.method_71640(), OptionalDouble.of(1.0))) {
                pass.setPipeline(pipeline);
                pass.setUniform("Uniforms", uniformBuffer);
                // No vertex buffer is bound; six vertices are drawn with the empty vertex format,
                // so any per-vertex data must come from the shader itself.
                pass.draw(0, 6);
            }
        } finally {
            // Runs on both normal and exceptional exit, so the native allocation is released once
            // per call past the framebuffer check.
            MemoryUtil.memFree(buffer);
            EncoderCloser.closeEncoder(encoder);
        }
    }

    /**
     * One colour fills all nine slots; nine or more are returned unchanged and only the first nine
     * are read; otherwise the last colour pads, e.g. {A, B, C} becomes A, B, C, C, C, C, C, C, C.
     * An empty array reaches colors[-1] and throws ArrayIndexOutOfBoundsException, and null throws
     * at colors.length.
     */
    private static int[] expandColors(int[] colors) {
        if (colors.length == 1) {
            int c = colors[0];
            return new int[]{c, c, c, c, c, c, c, c, c};
        }

        if (colors.length >= 9) {
            return colors;
        }

        int[] out = new int[9];
        for (int i = 0; i < 9; i++) {
            out[i] = i < colors.length ? colors[i] : colors[colors.length - 1];
        }
        return out;
    }

    /**
     * Linkage cells are not reset here, so decoded strings stay cached across a close and a later
     * init.
     */
    public static void close() {
        if (uniformBuffer != null) {
            uniformBuffer.close();
            uniformBuffer = null;
        }
        pipeline = null;
    }

    /**
     * Target of every string call site; combines the first stored key with a second key computed
     * on each call.
     */
    private static String decodeString(String encoded) {
        return StringDecoder.decodeString(encoded, decodeKeys[0],
                0xeb973e1d ^ StringDecoder.keySeed() ^ 0x24cc62aa);
    }

    /**
     * Uses cell 0. On first call it invokes the bootstrap with a lookup, a method name, the
     * (String)String type and the decodeString handle, then caches the CallSite; later calls reuse
     * it. A LinkageError from bootstrapHandle or targetHandle is caught here too, so cell 0 then
     * holds that error.
     */
    private static String vertexShaderNamespace(String p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (String)String exactly, which the cast provides
            // and which Linkage.site has checked against the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the static method of StringBootstrap found under the same name string used
     * for the call sites; reflective failures become LinkageErrors through Linkage.failure before
     * caching.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringBootstrap.class,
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

    /**
     * The standard bootstrap shape: lookup, name and type plus one extra static argument, here a
     * MethodHandle, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type every string accessor and decodeString share; Linkage.site compares the
     * bootstrapped target against it.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The lookup belongs to this class, so findStatic can reach the private decodeString; the
     * handle is kept in cell 2.
     */
    private static MethodHandle targetHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(GradientRenderer2.class,
                        "decodeString",
                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same scheme as vertexShaderNamespace, stored in cell 3.
     */
    private static String vertexShaderPath(String p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 4; read by the fragmentShader initializer.
     */
    private static String fragmentShaderNamespace(String p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 5.
     */
    private static String fragmentShaderPath(String p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 6; supplies the uniform name declared on the pipeline.
     */
    private static String uniformName(String p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 7; used with pipelinePath to name the pipeline location.
     */
    private static String pipelineNamespace(String p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 8.
     */
    private static String pipelinePath(String p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 9; called from the label lambda passed to createBuffer.
     */
    private static String bufferLabel(String p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 10; called from the label lambda passed to createRenderPass.
     */
    private static String renderPassLabel(String p0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the string call sites and caches the result or the linkage failure
    private static final class Linkage {
        /**
         * Cells 0 and 3 to 10 hold call sites, 1 holds the bootstrap handle and 2 the decodeString
         * handle, which accounts for the length of 11.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins and every caller gets that same entry back from cells.get.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, as the lookup, name, type and handle are
         * passed in that order. A non-CallSite result or a mismatched target type becomes
         * BootstrapMethodError via the catch below; being a LinkageError, the accessors' catch
         * blocks then cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError, e.g.
         * NoSuchMethodException becomes NoSuchMethodError with the same message; anything else not
         * listed becomes IncompatibleClassChangeError. A cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the original exception's cause when it has one, otherwise that
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
