/*
 * Wraps raw OpenGL capability switches behind a cache of the last values set, and turns mesh data
 * into drawable class_1921 objects built on blaze3d render pipelines. The enable and disable
 * methods skip the GL call when the cached value already matches, and resetCachedState clears the
 * cache so the next call reaches GL again. drawMeshData reads a mesh's draw state and fetches or
 * builds a class_1921 keyed by vertex format, mode and depth flag, then passes the mesh to it. A
 * missing snippet or a failed build falls back to a stock class_1921 from class_12249.
 * GlStateSnapshot records capability, blend, program and line-width state, and restore() reapplies
 * it through the cached setters.
 */
package app.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_10868;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9801;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * All members are static and the private constructor blocks instances. The cached state fields are
 * plain statics, read and written without locking.
 */
public class LegacyRenderHelper {
    public static final String positionColorName = "position_color";
    public static final String positionTexColorName = "position_tex_color";

    // Key material for the string decoder; must be set up before any encoded string is resolved.
    private static int[] scrambleKeys = { 0x7354ab80 ^ StringDecoder.keySeed() ^ 0xcadad6ae, 0x6be7f92b ^ StringDecoder.keySeed() ^ 0x808aaa33, 0x5fe5a162 ^ StringDecoder.keySeed() ^ 0x141d2cf2, 0xd9dd8466 ^ StringDecoder.keySeed() ^ 0xedbad5fa };

    /**
     * computeIfAbsent builds each key's value once and reuses it. A null result from
     * createLegacyRenderType is not stored, so that key is built again on its next use.
     */
    private static final Map<String, class_1921> pipelineCache = new ConcurrentHashMap<>();

    /**
     * Static fields are initialised in textual order, so scrambleKeys is filled before this
     * initialiser and the LOGGER one call the decodeString methods.
     */
    private static final class_2960 lightmapLocation =
            class_2960.method_60655(decodeString0(""), decodeString1(""));
    /**
     * The logger is only passed on to the PipelineSnippets calls; nothing in this class logs
     * through it directly.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(decodeString2(""));

    // State caching
    private static Boolean blendEnabled = null;
    /**
     * Like blendEnabled, null means the GL state is unknown, true or false means the last value
     * this class set.
     */
    private static Boolean depthTestEnabled = null;
    private static Boolean cullEnabled = null;
    /**
     * Last width passed to glLineWidth, or null when unknown; setLineWidth compares against it.
     */
    private static Float lineWidth = null;

    private LegacyRenderHelper() {}

    // ================= STATE MANAGEMENT =================

    public static void enableBlend() {
        try {
            // A null cache forces the first call after startup or resetCachedState to reach GL.
            // After that glEnable is issued only when the cache says false. The cache is assigned
            // after the GL call, so a thrown and discarded failure leaves it unchanged.
            if (blendEnabled == null || !blendEnabled) {
                GL11.glEnable(GL11.GL_BLEND);
                blendEnabled = true;
            }
        } catch (Throwable ignored) {}
    }

    public static void disableBlend() {
        try {
            // Mirror of enableBlend: an unknown or true cache issues glDisable; a cached false
            // skips it.
            if (blendEnabled == null || blendEnabled) {
                GL11.glDisable(GL11.GL_BLEND);
                blendEnabled = false;
            }
        } catch (Throwable ignored) {}
    }

    public static void defaultBlendFunc() {
        try {
            // Not cached, so it reaches GL on every call. It gives standard alpha blending: for
            // source alpha 0.25 the result is 25% source colour plus 75% destination colour.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        } catch (Throwable ignored) {}
    }

    /**
     * Same tri-state caching as the blend pair, applied to face culling; disableCull mirrors it.
     */
    public static void enableCull() {
        try {
            if (cullEnabled == null || !cullEnabled) {
                GL11.glEnable(GL11.GL_CULL_FACE);
                cullEnabled = true;
            }
        } catch (Throwable ignored) {}
    }

    public static void disableCull() {
        try {
            if (cullEnabled == null || cullEnabled) {
                GL11.glDisable(GL11.GL_CULL_FACE);
                cullEnabled = false;
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Same tri-state caching as the blend pair, applied to depth testing; disableDepthTest mirrors
     * it.
     */
    public static void enableDepthTest() {
        try {
            if (depthTestEnabled == null || !depthTestEnabled) {
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                depthTestEnabled = true;
            }
        } catch (Throwable ignored) {}
    }

    public static void disableDepthTest() {
        try {
            if (depthTestEnabled == null || depthTestEnabled) {
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                depthTestEnabled = false;
            }
        } catch (Throwable ignored) {}
    }

    public static void setLineWidth(float width) {
        try {
            // A change smaller than 0.001 counts as no change. With 1.0 cached, a request for
            // 1.0005 differs by 0.0005, so there is no GL call and 1.0 stays cached. A request for
            // 2.0 is passed to GL and cached.
            if (lineWidth == null || Math.abs(lineWidth - width) > 0.001f) {
                GL11.glLineWidth(width);
                lineWidth = width;
            }
        } catch (Throwable ignored) {}
    }

    public static void setDebugLabel(@Nullable String label) {
        // Intentionally does nothing.
    }

    public static void bindTexture(int unit, @NotNull class_2960 location) {
        // The null check sits outside the try block, so a null location throws a
        // NullPointerException to the caller instead of being discarded like GL failures.
        Objects.requireNonNull(location, decodeString3(""));

        try {
            // The unit is an offset from GL_TEXTURE0; unit 2 selects GL_TEXTURE0 + 2. The active
            // unit is switched before the lookups, so it stays switched even when a later step
            // returns early or binds nothing.
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            // A null class_1060 ends the call with the texture unit already changed.
            class_1060 textureManager = class_310.method_1551().method_1531();
            if (textureManager == null) return;

            class_1044 abstractTexture = textureManager.method_4619(location);
            if (abstractTexture != null) {
                GpuTexture texture = abstractTexture.method_68004();
                // Only a class_10868 GpuTexture is bound, using the id from method_68427. A
                // missing texture or any other texture kind leaves the unit's previous binding in
                // place.
                if (texture instanceof class_10868 glTexture) {
                    GL11.glBindTexture(GL11.GL_TEXTURE_2D, glTexture.method_68427());
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Clearing to null makes each following setter issue its GL call once. This keeps the cache
     * from skipping calls after GL state was changed outside this class.
     */
    public static void resetCachedState() {
        blendEnabled = null;
        depthTestEnabled = null;
        cullEnabled = null;
        lineWidth = null;
    }

    // ================= DRAWING UTILITIES =================

    public static void drawMeshData(class_9801 meshData) {
        // Draws without depth testing or depth writes.
        drawMeshData(meshData, false);
    }

    public static void drawMeshData(class_9801 meshData, boolean depthTest) {
        // Null mesh data is ignored without drawing or closing anything.
        if (meshData == null) return;

        try {
            // try-with-resources closes the mesh on every exit from this block, including the
            // early return for an empty draw state.
            try (meshData) {
                final class_9801.class_4574 drawState = meshData.method_60822();
                // A zero or negative comp_750() ends the call without building a class_1921 or
                // drawing.
                if (drawState.comp_750() <= 0) return;
                class_1921 renderType = buildRenderType(drawState, depthTest);
                renderType.method_60895(meshData);
            }
        } catch (Throwable t) {
            // Any Throwable from building or drawing ends here. close is tried again, and its own
            // failure is discarded, so no error reaches the caller.
            try { meshData.close(); } catch (Throwable ignored) {}
        }
    }

    public static void drawMeshDataWith(class_9801 meshData, Object shaderSupplier) {
        // The shader argument is ignored; the standard pipeline path is used.
        drawMeshData(meshData);
    }

    private static class_1921 getRenderType(final class_9801.class_4574 drawState) {
        return buildRenderType(drawState, false);
    }

    private static class_1921 buildRenderType(final class_9801.class_4574 drawState,
                                              final boolean depthTest) {
        final VertexFormat format = drawState.comp_749();
        final VertexFormat.class_5596 mode = drawState.comp_752();
        // Three of the modes count as quad modes. The flag only picks between two stock fallbacks
        // in fallbackRenderType.
        final boolean quadMode = mode == VertexFormat.class_5596.field_29344
                || mode == VertexFormat.class_5596.field_27377
                || mode == VertexFormat.class_5596.field_29345;
        // The key joins the toString forms with "|", for example "<format>|<mode>|true|false".
        // Formats or modes whose toString forms match share one entry. quadMode follows from mode,
        // so it never splits entries further.
        String cacheKey = format + "|" + mode + "|" + quadMode + "|" + depthTest;
        return pipelineCache.computeIfAbsent(cacheKey, k -> createLegacyRenderType(format, mode, depthTest, quadMode));
    }

    /**
     * createLegacyRenderType treats a null from this call as a failure and falls back.
     */
    private static RenderPipeline wrapPipeline(RenderPipeline pipeline) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, pipeline);
    }

    /**
     * Exceptions from method_75940 become null. Errors propagate to the caller's Throwable catch,
     * which falls back.
     */
    private static class_1921 createRenderType(String name, class_12247 setup) {
        try {
            return class_1921.method_75940(name, setup);
        } catch (Exception ignored) {
            return null;
        }
    }

    // ================= LEGACY RENDER TYPES =================

    private static class_1921 createLegacyRenderType(final VertexFormat format,
                                                     final VertexFormat.class_5596 mode,
                                                     final boolean depthTest,
                                                     final boolean quadMode) {
        RenderPipeline.Snippet snippet;
        // Format field_1575 uses snippet C, field_29337 uses snippet D, and every other format
        // uses snippet B. A null snippet goes straight to the fallback.
        if (format == class_290.field_1575) {
            snippet = PipelineSnippets.getSnippetC(LOGGER);
        } else if (format == class_290.field_29337) {
            snippet = PipelineSnippets.getSnippetD(LOGGER);
        } else {
            snippet = PipelineSnippets.getSnippetB(LOGGER);
        }

        if (snippet == null) {
            return fallbackRenderType(format, quadMode);
        }

        // With depthTest true, fragments pass at less-or-equal depth and depth is written. With
        // false there is no depth test and no depth write. Every pipeline built here disables
        // culling and uses translucent blending.
        final var depthFunction = depthTest ? DepthTestFunction.LEQUAL_DEPTH_TEST : DepthTestFunction.NO_DEPTH_TEST;
        final boolean depthWrite = depthTest;

        String formatName;
        // Three formats get fixed decoded names. Any other format's name comes from its toString,
        // rewritten by the decoded pattern and replacement and lower-cased with Locale.ROOT so the
        // result does not depend on the system locale.
        if (format == class_290.field_1576) {
            formatName = decodeString4("");
        } else if (format == class_290.field_1575) {
            formatName = decodeString5("");
        } else if (format == class_290.field_29337) {
            formatName = decodeString6("");
        } else {
            formatName = format.toString().replaceAll(decodeString7(""), decodeString8("")).toLowerCase(Locale.ROOT);
        }
        String modeName = mode.name().toLowerCase(Locale.ROOT);
        RenderPipeline pipeline;
        try {
            // The location path is "legacy/<formatName>/<modeName>/<depthTest>", so the two depth
            // variants of one format and mode get separate pipeline locations.
            class_2960 location = class_2960.method_60655(decodeString9(""), "legacy/" + formatName + "/" + modeName + "/" + depthTest);
            // Any Throwable from the builder or from wrapPipeline leads to the fallback instead of
            // propagating.
            pipeline = wrapPipeline(RenderPipeline.builder(snippet)
                    .withLocation(location)
                    .withVertexFormat(format, mode)
                    .withCull(false)
                    .withDepthTestFunction(depthFunction)
                    .withDepthWrite(depthWrite)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .build());
        } catch (Throwable t) {
            // The failure message is prepared but not reported.
            decodeString10("");
            t.getMessage();
            return fallbackRenderType(format, quadMode);
        }

        if (pipeline == null) {
            return fallbackRenderType(format, quadMode);
        }

        class_12247.class_12248 setupBuilder = class_12247.method_75927(pipeline)
                .method_75929(2048)
                .method_75937();

        // Only format field_1575 gets lightmapLocation attached under a decoded name. This matches
        // fallbackRenderType, which also uses lightmapLocation for that format alone.
        if (format == class_290.field_1575) {
            setupBuilder.method_75934(decodeString11(""), lightmapLocation);
        }

        // The name leaves out depthTest, so entries that differ only in depth flag get the same
        // class_1921 name.
        String renderTypeName = "rubidium/legacy/" + formatName + "/" + modeName;

        try {
            return createRenderType(renderTypeName, setupBuilder.method_75938());
        } catch (Throwable t) {
            // The failure message is prepared but not reported.
            decodeString12("");
            t.getMessage();
            return fallbackRenderType(format, quadMode);
        }
    }

    private static class_1921 fallbackRenderType(final VertexFormat format,
                                                 final boolean quadMode) {
        // Format field_1575 falls back to method_76000 with the lightmap location. Other formats
        // use method_76003 when quadMode is true and method_75972 otherwise.
        if (format == class_290.field_1575) {
            return class_12249.method_76000(lightmapLocation);
        }
        return quadMode ? class_12249.method_76003() : class_12249.method_75972();
    }

    // ================= STATE QUERY UTILITIES =================

    public static boolean isDepthTestEnabled() {
        // These queries read live GL state, bypass the cache and are not wrapped in try, so a GL
        // failure reaches the caller.
        return GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
    }

    public static boolean isBlendEnabled() {
        return GL11.glIsEnabled(GL11.GL_BLEND);
    }

    public static boolean isCullEnabled() {
        return GL11.glIsEnabled(GL11.GL_CULL_FACE);
    }

    public static class GlStateSnapshot {
        /**
         * Field initialisers run in order before the constructor body. Each capability takes the
         * cached value when one is known and queries GL only when the cache is null. The depth
         * mask is always queried because this class keeps no cache for it.
         */
        public final boolean depthTestOn = depthTestEnabled != null ? depthTestEnabled : isDepthTestEnabled();
        public final boolean blendOn = blendEnabled != null ? blendEnabled : isBlendEnabled();
        public final boolean cullOn = cullEnabled != null ? cullEnabled : isCullEnabled();
        public final boolean depthMaskOn = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        public final int srcBlendFactor;
        public final int dstBlendFactor;
        public final int programId;
        public final float savedLineWidth;

        public GlStateSnapshot() {
            // One single-element buffer is reused for the three integer queries; each value is
            // copied out before the next query overwrites it.
            int[] tmp = new int[1];
            GL11.glGetIntegerv(GL11.GL_BLEND_SRC, tmp);
            srcBlendFactor = tmp[0];
            GL11.glGetIntegerv(GL11.GL_BLEND_DST, tmp);
            dstBlendFactor = tmp[0];
            GL11.glGetIntegerv(GL20.GL_CURRENT_PROGRAM, tmp);
            programId = tmp[0];
            // The cached width is used when known, otherwise GL is queried for it.
            savedLineWidth = lineWidth != null ? lineWidth : queryLineWidth();
        }

        private float queryLineWidth() {
            float[] buf = new float[1];
            GL11.glGetFloatv(GL11.GL_LINE_WIDTH, buf);
            return buf[0];
        }

        public void restore() {
            // The capabilities are restored through the cached setters, which skip calls that
            // match the cache and leave the cache holding the snapshot's values.
            if (depthTestOn) enableDepthTest(); else disableDepthTest();
            if (blendOn) enableBlend(); else disableBlend();
            if (cullOn) enableCull(); else disableCull();

            // Depth mask, blend function and program are issued directly to GL on every restore,
            // outside any try. A program id of 0 unbinds any shader program, following the OpenGL
            // rule.
            GL11.glDepthMask(depthMaskOn);
            GL11.glBlendFunc(srcBlendFactor, dstBlendFactor);
            GL20.glUseProgram(programId);
            setLineWidth(savedLineWidth);
        }
    }

    // Looked up by name through unscrambleHandle().
    private static String うらぞぶかふてびびから(String s) {
        // Each call passes scrambleKeys[0] and a second int, computed from StringDecoder.keySeed()
        // at call time, to StringDecoder.decodeString.
        return StringDecoder.decodeString(s, scrambleKeys[0], 0xae702a82 ^ StringDecoder.keySeed() ^ 0x7d79e375);
    }

    // Each decodeStringN links its own call site once and caches it in a fixed cell.
    private static String decodeString0(String encoded) {
        // Cell 0 belongs to this method. An empty cell is linked by running the BootstrapHost
        // method (cell 1) with a lookup, a name, the (String)String type and the handle from cell
        // 2. A LinkageError is stored in place of the site, so every later call throws that same
        // error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) { try { linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(0, null, error); } }
        // invokeExact needs the exact (String)String type; site() has checked the target type, and
        // the String cast and argument keep the call shape exact. Any Throwable is rethrown
        // unchanged by pass.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 1 holds the static BootstrapHost method found under the escaped name with
     * bootstrapType. A reflective failure is turned into a LinkageError by failure and stored, so
     * the lookup is not retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) { try { linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null); } catch (ReflectiveOperationException thrown) { linked = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown)); } catch (LinkageError error) { linked = CallSiteCache.keep(1, null, error); } }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard invokedynamic bootstrap shape, plus one extra MethodHandle argument: the
     * unscramble handle.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class); }

    /**
     * Serves both as the call-site type checked in site() and as the signature for the reflective
     * lookup in unscrambleHandle.
     */
    private static MethodType stringType() { return MethodType.methodType(String.class, String.class); }

    /**
     * Cell 2 holds the handle to this class's own decoding method, found by its escaped name;
     * failures are stored the same way as in bootstrapHandle.
     */
    private static MethodHandle unscrambleHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) { try { linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(LegacyRenderHelper.class, "\u3046\u3089\u305e\u3076\u304b\u3075\u3066\u3073\u3073\u304b\u3089", stringType()), null); } catch (ReflectiveOperationException thrown) { linked = CallSiteCache.keep(2, null, CallSiteCache.failure(thrown)); } catch (LinkageError error) { linked = CallSiteCache.keep(2, null, error); } }
        return (MethodHandle) linked.get();
    }

    /**
     * Same steps as decodeString0 on cell 3. decodeString2 through decodeString12 follow with
     * cells 4 through 14.
     */
    private static String decodeString1(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) { try { linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(3, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString2(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) { try { linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(4, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString3(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) { try { linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(5, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString4(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) { try { linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(6, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString5(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) { try { linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(7, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString6(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) { try { linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(8, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString7(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) { try { linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(9, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString8(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) { try { linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(10, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString9(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) { try { linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(11, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString10(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) { try { linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(12, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString11(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) { try { linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(13, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    private static String decodeString12(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) { try { linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), unscrambleHandle()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(14, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Each cell holds either a linked value or the LinkageError from linking it, never both.
     */
    private static final class CallSiteCache {
        /**
         * 15 cells: 13 decodeString methods plus the bootstrap and unscramble handles, on indices
         * 0 to 14.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet only fills an empty cell, and the method returns whatever the cell then
         * holds. When two threads link together, the first stored result wins and both use it; the
         * other result is dropped.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteCache(value, error)); return cells.get(cell); }

        /**
         * A stored error is thrown again on every read, so a failed link keeps failing in the same
         * way.
         */
        Object get() { if (error != null) { throw error; } return value; }

        /**
         * Follows the JVM rules for linking invokedynamic. The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged, and anything else, including the two checks above, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) made).getTarget().type().equals(arguments[2])) { throw new WrongMethodTypeException(); } return made; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }

        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. The cause is set to
         * the original cause, or to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) { if (thrown.getCause() instanceof LinkageError) { return (LinkageError) thrown.getCause(); } LinkageError error = new IncompatibleClassChangeError(thrown.getMessage()); if (thrown instanceof IllegalAccessException) { error = new IllegalAccessError(thrown.getMessage()); } if (thrown instanceof NoSuchMethodException) { error = new NoSuchMethodError(thrown.getMessage()); } if (thrown instanceof NoSuchFieldException) { error = new NoSuchFieldError(thrown.getMessage()); } error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; }

        /**
         * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown unwrapped
         * while the compiler treats it as unchecked. The method never returns; callers write throw
         * only to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
