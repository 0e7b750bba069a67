/*
 * Builds a fixed set of render pipelines when the class loads, wraps each one in a named
 * class_1921 render type, and hands them out through static getters. When a pipeline or render
 * type could not be made, the getters return class_12249 defaults instead. Static fields are set
 * in declaration order: stringKeys, then LOGGER, then the pipelines, then the render types built
 * from them, so each step can rely on the ones above it. Per-texture types are built fresh on
 * every call, while line types are cached per line width in two concurrent maps. Names and
 * locations come from constantString, which links a call site once per cell of the Linkage table
 * and reuses it afterwards.
 */
package app.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Render type provider built on custom render pipelines; render pass setup goes through RenderTypeAccessor.
 */
@Environment(EnvType.CLIENT)
public final class RubidiumRenderTypes {
    // Key material below is a placeholder; each entry is mixed with the decoder seed.
    private static int[] stringKeys = {0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000};

    /**
     * Cell 0 of the Linkage table holds the call site for this logger name. Cells 1 and 2 hold the
     * bootstrap and decoder handles, so string constants use cells 0 and 3 through 45, which
     * matches the table length of 46.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(constantString(0, ""));
    /**
     * Buffer size passed to method_75929 for every fixed and per-texture render type; line render
     * types use SMALL_BUFFER_SIZE (256) instead.
     */
    private static final int LARGE_BUFFER_SIZE = 1024;
    private static final int SMALL_BUFFER_SIZE = 256;
    private static final String MOD_NAME = "Rubidium";

    /**
     * The three position-color pipelines share vertex format class_290.field_1576 with mode
     * field_27382 and disable culling. This opaque one tests depth with LEQUAL and writes depth,
     * while the two below skip both and differ only in their blend function.
     */
    private static final RenderPipeline OPAQUE_POSITION_COLOR_PIPELINE = buildPipeline(
            RenderPipeline.builder(positionColorSnippet())
                    .withLocation(class_2960.method_60655(constantString(3, ""), constantString(4, "")))
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(true));

    private static final RenderPipeline TRANSLUCENT_POSITION_COLOR_PIPELINE = buildPipeline(
            RenderPipeline.builder(positionColorSnippet())
                    .withLocation(class_2960.method_60655(constantString(5, ""), constantString(6, "")))
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withBlend(BlendFunction.TRANSLUCENT));

    private static final RenderPipeline LIGHTNING_POSITION_COLOR_PIPELINE = buildPipeline(
            RenderPipeline.builder(positionColorSnippet())
                    .withLocation(class_2960.method_60655(constantString(7, ""), constantString(8, "")))
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withBlend(BlendFunction.LIGHTNING));

    /**
     * Line pipelines use class_290.field_29337 with mode field_27377 and never call withCull, so
     * culling stays at the builder's setting. The no-depth variant below drops both the depth test
     * and depth writes.
     */
    private static final RenderPipeline LINES_PIPELINE = buildPipeline(
            RenderPipeline.builder(linesSnippet())
                    .withLocation(class_2960.method_60655(constantString(9, ""), constantString(10, "")))
                    .withVertexFormat(class_290.field_29337, VertexFormat.class_5596.field_27377)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(true));

    private static final RenderPipeline LINES_NO_DEPTH_PIPELINE = buildPipeline(
            RenderPipeline.builder(linesSnippet())
                    .withLocation(class_2960.method_60655(constantString(11, ""), constantString(12, "")))
                    .withVertexFormat(class_290.field_29337, VertexFormat.class_5596.field_27377)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false));

    /**
     * Texture pipelines all disable culling and depth writes. They vary in depth test (LEQUAL or
     * none) and blend (TRANSLUCENT or ADDITIVE), and the four pipelines cover all four
     * combinations.
     */
    private static final RenderPipeline TEXTURE_TRANSLUCENT_PIPELINE = buildPipeline(
            RenderPipeline.builder(textureSnippet())
                    .withLocation(class_2960.method_60655(constantString(13, ""), constantString(14, "")))
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withBlend(BlendFunction.TRANSLUCENT));

    private static final RenderPipeline TEXTURE_ADDITIVE_PIPELINE = buildPipeline(
            RenderPipeline.builder(textureSnippet())
                    .withLocation(class_2960.method_60655(constantString(15, ""), constantString(16, "")))
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withBlend(BlendFunction.ADDITIVE));

    private static final RenderPipeline TEXTURE_ADDITIVE_NO_DEPTH_PIPELINE = buildPipeline(
            RenderPipeline.builder(textureSnippet())
                    .withLocation(class_2960.method_60655(constantString(17, ""), constantString(18, "")))
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withBlend(BlendFunction.ADDITIVE));

    private static final RenderPipeline TEXTURE_NO_DEPTH_PIPELINE = buildPipeline(
            RenderPipeline.builder(textureSnippet())
                    .withLocation(class_2960.method_60655(constantString(19, ""), constantString(20, "")))
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withCull(false)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withBlend(BlendFunction.TRANSLUCENT));

    /**
     * Each fixed render type is created once from its pipeline with a 1024 buffer. A null here
     * means its pipeline was null or creation threw, and the matching getter then substitutes a
     * default.
     */
    private static final class_1921 OPAQUE_RENDER_TYPE = createRenderType(constantString(21, ""),
            OPAQUE_POSITION_COLOR_PIPELINE,
            class_12247.method_75927(OPAQUE_POSITION_COLOR_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    private static final class_1921 TRANSLUCENT_RENDER_TYPE = createRenderType(constantString(22, ""),
            TRANSLUCENT_POSITION_COLOR_PIPELINE,
            class_12247.method_75927(TRANSLUCENT_POSITION_COLOR_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    private static final class_1921 LIGHTNING_RENDER_TYPE = createRenderType(constantString(23, ""),
            LIGHTNING_POSITION_COLOR_PIPELINE,
            class_12247.method_75927(LIGHTNING_POSITION_COLOR_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    private static final class_1921 TEXTURE_TRANSLUCENT_RENDER_TYPE = createRenderType(constantString(24, ""),
            TEXTURE_TRANSLUCENT_PIPELINE,
            class_12247.method_75927(TEXTURE_TRANSLUCENT_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    private static final class_1921 TEXTURE_ADDITIVE_RENDER_TYPE = createRenderType(constantString(25, ""),
            TEXTURE_ADDITIVE_PIPELINE,
            class_12247.method_75927(TEXTURE_ADDITIVE_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    private static final class_1921 TEXTURE_ADDITIVE_NO_DEPTH_RENDER_TYPE = createRenderType(constantString(26, ""),
            TEXTURE_ADDITIVE_NO_DEPTH_PIPELINE,
            class_12247.method_75927(TEXTURE_ADDITIVE_NO_DEPTH_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    private static final class_1921 TEXTURE_NO_DEPTH_RENDER_TYPE = createRenderType(constantString(27, ""),
            TEXTURE_NO_DEPTH_PIPELINE,
            class_12247.method_75927(TEXTURE_NO_DEPTH_PIPELINE)
                    .method_75929(LARGE_BUFFER_SIZE)
                    .method_75937());

    /**
     * Caches keyed by validated line width. Double keys compare with Double.equals, which tells
     * 0.0 from -0.0, hence the folding in validateLineWidth.
     */
    private static final Map<Double, class_1921> LINES_CACHE = new ConcurrentHashMap<>();
    private static final Map<Double, class_1921> LINES_NO_DEPTH_CACHE = new ConcurrentHashMap<>();

    /**
     * The snippet getters pass LOGGER along, so they may only run after LOGGER is assigned, which
     * the field order ensures.
     */
    private static RenderPipeline.Snippet positionColorSnippet() {
        return PipelineSnippets.getSnippetB(LOGGER);
    }

    private static RenderPipeline.Snippet textureSnippet() {
        return PipelineSnippets.getSnippetC(LOGGER);
    }

    private static RenderPipeline.Snippet linesSnippet() {
        return PipelineSnippets.getSnippetD(LOGGER);
    }

    /**
     * The built pipeline goes through PipelineSnippets before use; the fields below and the
     * getters check the result for null before relying on it.
     */
    private static RenderPipeline buildPipeline(RenderPipeline.Builder builder) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, builder.build());
    }

    /**
     * Returns null rather than throwing when the pipeline is null or method_75940 fails, so each
     * caller must supply its own fallback. The setup argument has already been evaluated by the
     * caller before this null check runs.
     */
    private static class_1921 createRenderType(String name, RenderPipeline pipeline, class_12247.class_12248 setup) {
        if (pipeline == null) {
            return null;
        }
        try {
            // method_75938 finishes the setup builder inside the try, so a failure while finishing
            // it is caught as well.
            return class_1921.method_75940(name, setup.method_75938());
        } catch (Throwable e) {
            // The failure message is resolved but not reported.
            constantString(28, "");
            e.getMessage();
            return null;
        }
    }

    private RubidiumRenderTypes() {
    }

    /**
     * Falls back to class_12249.method_75972 when the opaque type could not be built; the
     * translucent and lightning getters below use the same fallback.
     */
    public static class_1921 getOpaqueRenderType() {
        return OPAQUE_RENDER_TYPE != null ? OPAQUE_RENDER_TYPE : class_12249.method_75972();
    }

    public static class_1921 getTranslucentRenderType() {
        return TRANSLUCENT_RENDER_TYPE != null ? TRANSLUCENT_RENDER_TYPE : class_12249.method_75972();
    }

    public static class_1921 getLightningRenderType() {
        return LIGHTNING_RENDER_TYPE != null ? LIGHTNING_RENDER_TYPE : class_12249.method_75972();
    }

    /**
     * Unlike the per-texture getters, this fallback uses a fixed texture location resolved from
     * cells 29 and 30.
     */
    public static class_1921 getDefaultTextureTranslucentRenderType() {
        return TEXTURE_TRANSLUCENT_RENDER_TYPE != null
                ? TEXTURE_TRANSLUCENT_RENDER_TYPE
                : class_12249.method_76000(class_2960.method_60655(constantString(29, ""), constantString(30, "")));
    }

    /**
     * Builds a new render type on every call, named by the texture's string form, with no caching.
     * An exception while building the setup or reading the texture is answered with
     * class_12249.method_76000 for the same texture. A null from createRenderType is returned as
     * is.
     */
    public static class_1921 getTextureNoDepthRenderType(class_2960 texture) {
        if (TEXTURE_NO_DEPTH_PIPELINE == null) {
            return class_12249.method_76000(texture);
        }
        try {
            // The texture is attached with method_75934 after method_75937, under a key resolved
            // from cell 31. The other three texture getters follow the same pattern with their own
            // pipelines and cells.
            return createRenderType(texture.toString(), TEXTURE_NO_DEPTH_PIPELINE,
                            class_12247.method_75927(TEXTURE_NO_DEPTH_PIPELINE)
                                    .method_75929(LARGE_BUFFER_SIZE)
                                    .method_75937()
                                    .method_75934(constantString(31, ""), texture))
                    ;
        } catch (Throwable e) {
            constantString(32, "");
            e.getMessage();
            return class_12249.method_76000(texture);
        }
    }

    /**
     * Same shape as getTextureNoDepthRenderType, but uses the translucent pipeline, which keeps
     * the LEQUAL depth test.
     */
    public static class_1921 getTextureTranslucentRenderType(class_2960 texture) {
        if (TEXTURE_TRANSLUCENT_PIPELINE == null) {
            return class_12249.method_76000(texture);
        }
        try {
            return createRenderType(texture.toString(), TEXTURE_TRANSLUCENT_PIPELINE,
                            class_12247.method_75927(TEXTURE_TRANSLUCENT_PIPELINE)
                                    .method_75929(LARGE_BUFFER_SIZE)
                                    .method_75937()
                                    .method_75934(constantString(33, ""), texture))
                    ;
        } catch (Throwable e) {
            constantString(34, "");
            e.getMessage();
            return class_12249.method_76000(texture);
        }
    }

    /**
     * Additive blending with the LEQUAL depth test, built fresh on each call like the other
     * texture getters.
     */
    public static class_1921 getTextureAdditiveRenderType(class_2960 texture) {
        if (TEXTURE_ADDITIVE_PIPELINE == null) {
            return class_12249.method_76000(texture);
        }
        try {
            return createRenderType(texture.toString(), TEXTURE_ADDITIVE_PIPELINE,
                            class_12247.method_75927(TEXTURE_ADDITIVE_PIPELINE)
                                    .method_75929(LARGE_BUFFER_SIZE)
                                    .method_75937()
                                    .method_75934(constantString(35, ""), texture))
                    ;
        } catch (Throwable e) {
            constantString(36, "");
            e.getMessage();
            return class_12249.method_76000(texture);
        }
    }

    /**
     * Additive blending with no depth test at all; the fallback is the same
     * class_12249.method_76000 call.
     */
    public static class_1921 getTextureAdditiveNoDepthRenderType(class_2960 texture) {
        if (TEXTURE_ADDITIVE_NO_DEPTH_PIPELINE == null) {
            return class_12249.method_76000(texture);
        }
        try {
            return createRenderType(texture.toString(), TEXTURE_ADDITIVE_NO_DEPTH_PIPELINE,
                            class_12247.method_75927(TEXTURE_ADDITIVE_NO_DEPTH_PIPELINE)
                                    .method_75929(LARGE_BUFFER_SIZE)
                                    .method_75937()
                                    .method_75934(constantString(37, ""), texture))
                    ;
        } catch (Throwable e) {
            constantString(38, "");
            e.getMessage();
            return class_12249.method_76000(texture);
        }
    }

    /**
     * Validation runs before the cache lookup, so a NaN, infinite or negative width throws
     * IllegalArgumentException and never reaches the map. Two calls with 2.0 return the same
     * instance, built once. If the builder yields null, computeIfAbsent stores nothing, and the
     * next call with that width builds again.
     */
    public static class_1921 getLinesRenderType(double lineWidth) {
        double validWidth = validateLineWidth(lineWidth);
        return LINES_CACHE.computeIfAbsent(validWidth, width ->
                createLineRenderType(width, constantString(39, ""), LINES_PIPELINE));
    }

    /**
     * Same as getLinesRenderType but with its own cache and the no-depth pipeline, so an equal
     * width passed to each of the two methods gives two different instances.
     */
    public static class_1921 getLinesNoDepthRenderType(double lineWidth) {
        double validWidth = validateLineWidth(lineWidth);
        return LINES_NO_DEPTH_CACHE.computeIfAbsent(validWidth, width ->
                createLineRenderType(width, constantString(40, ""), LINES_NO_DEPTH_PIPELINE));
    }

    /**
     * Falls back to class_12249.method_76668 when the pipeline is missing or building the setup
     * throws.
     */
    private static class_1921 createLineRenderType(double lineWidth, String name, RenderPipeline pipeline) {
        if (pipeline == null) {
            return class_12249.method_76668();
        }
        try {
            // The name suffix keeps one name per width. Zero maps to a resolved constant and any
            // other width to its exact hex form, so 2.0 gives "0x1.0p1" and 1.5 gives "0x1.8p0".
            // Distinct widths therefore never share a name.
            return createRenderType(name + "/" + (lineWidth == 0 ? constantString(41, "") : Double.toHexString(lineWidth)),
                            pipeline,
                            class_12247.method_75927(pipeline)
                                    .method_75929(SMALL_BUFFER_SIZE)
                                    .method_75937())
                    ;
        } catch (Throwable e) {
            constantString(42, "");
            e.getMessage();
            return class_12249.method_76668();
        }
    }

    public static class_1921 applyRenderPassSetup(class_1921 renderType, Consumer<RenderPass> consumer) {
        // A null render type is rejected with NullPointerException before the accessor runs; the
        // same instance is returned so calls can be chained.
        Objects.requireNonNull(renderType, constantString(43, ""));
        RenderTypeAccessor.cast(renderType).withRenderPassSetup(consumer);
        return renderType;
    }

    /**
     * Rejects NaN and both infinities first, then negatives. -0.0 passes the second check because
     * -0.0 < 0 is false.
     */
    private static double validateLineWidth(double width) {
        if (!Double.isFinite(width)) {
            throw new IllegalArgumentException(constantString(44, ""));
        }
        if (width < 0) {
            throw new IllegalArgumentException(constantString(45, ""));
        }
        // Folds negative zero into zero so both share one cache entry.
        return width == 0 ? 0 : width;
    }

    /**
     * Uses only stringKeys[0] plus a second value mixed from the decoder seed. stringKeys is
     * declared above LOGGER, so it is set before the first constant is resolved.
     */
    private static String decodeString(String s) {
        return StringDecoder.decode(s, stringKeys[0],
                0x1f7308c9 ^ StringDecoder.seed() ^ 0x34898249);
    }

    /** Resolves an encoded string constant through the bootstrap call site kept in the given cell. */
    private static String constantString(int cell, String input) {
        // The first call for a cell links a call site, and later calls read it back from Linkage.
        // A LinkageError during linking is stored in the cell, so every later call for that cell
        // rethrows it without retrying.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a method name, the (String)String
                // type and the decoder handle, matching the four parameters of bootstrapType.
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the call's String-to-String shape to match the target type
            // exactly, which Linkage.site has already checked against stringType. Any throwable is
            // rethrown unchanged through Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method on BootstrapHost once and keeps it in cell 1. A
     * ReflectiveOperationException is first turned into a LinkageError by Linkage.failure so that
     * it can be stored.
     */
    private static MethodHandle bootstrapHandle() {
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

    /**
     * Parameter list follows the usual invokedynamic bootstrap shape of lookup, name and type,
     * plus one extra MethodHandle argument.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Looks up decodeString with the same (String)String type and keeps it in cell 2, so its
     * handle can be passed to the bootstrap.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                                .findStatic(RubidiumRenderTypes.class,
                                        "decodeString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Caches linked call sites and handles, or the linkage error that occurred while linking them. */
    private static final class Linkage {
        /**
         * One entry per cell index from 0 to 45; once an entry is set, nothing in this class
         * replaces it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(46);
        /**
         * get returns value only when error is null and otherwise throws error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first thread to finish win. A thread that loses the race
            // reads the winner's entry on the next line, so all threads share one call site or one
            // error per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with the arguments spread out, then requires a CallSite
                // whose target type equals arguments[2], the requested MethodType.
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

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first. It then
         * calls the bootstrap and passes the result through identity for the Class in
         * arguments[2], which converts the result to that type or throws.
         */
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
         * Turns a reflective failure into the matching LinkageError. A LinkageError cause is
         * returned directly; IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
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
            // Keeps the cause chain by using the original exception's cause if it has one, and the
            // exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The generic cast is erased, so this throws any throwable, checked or not, without
         * declaring it. The RuntimeException return type only lets callers write throw
         * Linkage.pass(t), so the compiler sees that path end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
