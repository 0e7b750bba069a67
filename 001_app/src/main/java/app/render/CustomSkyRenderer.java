/*
 * Draws fullscreen sky layers: six render pipelines are built once at class load, and
 * drawFullscreen renders any one of them as a single oversized triangle into the render target
 * from client.method_1522(), with a caller-supplied uniform block. A uniform buffer and a vertex
 * buffer are created on the first draw that passes validation. They are shared by every pipeline
 * until releaseBuffers closes them, and the next draw then creates them again. Every string the
 * class uses (logger name, pipeline suffixes, shader locations, labels and the uniform name) comes
 * from a resolveString method. That method links a call site on first use through a bootstrap
 * method on BootstrapHost and a handle to decodeString. Each linked site, or the LinkageError from
 * linking it, is kept in a CallSiteCache slot and reused by later calls.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.BufferUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class CustomSkyRenderer {

    /**
     * Static fields initialize in textual order, so this array is filled before the LOGGER and
     * pipeline initializers below call resolveString methods. The call sites those methods link
     * are given a handle to decodeString, which reads element 0. Each element mixes two constants
     * with StringDecoder.mask(), so its value depends on that call at class load.
     */
    private static int[] xorKeys = {0x2F3FD6BF ^ StringDecoder.mask() ^ 0x30EC73A4, 0xEB6AEB10 ^ StringDecoder.mask() ^ 0x976D567A, 0x0C3A7516 ^ StringDecoder.mask() ^ 0x4772DEF4, 0x5560D971 ^ StringDecoder.mask() ^ 0x683E946D};

    /**
     * Resolved while the class initializes; any failure in resolving or linking is thrown out of
     * the static initializer, and the class then cannot initialize.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(resolveString0(""));
    /**
     * The label is resolved each time the supplier is called, not once at class load.
     */
    private static final Supplier<String> passLabel = () -> resolveString1("");

    /**
     * The six pipelines differ only in the suffix given to createPipeline, which picks the
     * pipeline location and the fragment shader; everything else is shared.
     */
    public static final RenderPipeline skyPipeline = createPipeline(resolveString2(""));
    public static final RenderPipeline sunPipeline = createPipeline(resolveString3(""));
    public static final RenderPipeline starPipeline = createPipeline(resolveString4(""));
    public static final RenderPipeline moonPipeline = createPipeline(resolveString5(""));
    public static final RenderPipeline horizonPipeline = createPipeline(resolveString6(""));
    public static final RenderPipeline fogPipeline = createPipeline(resolveString7(""));

    /**
     * Holds the uniform data of the last draw; each drawFullscreen call overwrites it before
     * drawing, so sharing it across pipelines does not mix their values.
     */
    private static GpuBuffer uniformBuffer;
    /**
     * Slice over the whole uniformBuffer, created with it and nulled with it, so it never outlives
     * the buffer it points into.
     */
    private static GpuBufferSlice uniformSlice;
    private static GpuBuffer vertexBuffer;
    /**
     * Shared by all pipelines; set on the first failed validation so the failure branch runs once
     * per run of failures, and cleared by a valid pipeline or by releaseBuffers.
     */
    private static boolean loggedInvalid;

    /**
     * Only static members are used, so no instance is created.
     */
    private CustomSkyRenderer() {}

    /**
     * Location is "pipeline/customsky/" plus program, the fragment shader path is program itself,
     * and the vertex shader is the same for all. Translucent blending blends the sky over the
     * color already there. With no depth writes it never hides later draws, and with culling off
     * the triangle's winding does not matter.
     */
    private static RenderPipeline createPipeline(String program) {
        // The vertex format named below has to match the layout drawFullscreen writes: three
        // floats, 12 bytes, per vertex.
        return RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString12(""), "pipeline/customsky/" + program))
            .withVertexShader(class_2960.method_60655(resolveString10(""), resolveString11("")))
            .withFragmentShader(class_2960.method_60655(resolveString9(""), "" + program))
            .withUniform(resolveString8(""), class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .withVertexFormat(class_290.field_1592, VertexFormat.class_5596.field_27379)
            .build();
    }

    /**
     * Returns without drawing whenever a precondition fails, so callers can call it every frame.
     * The remaining bytes of buffer are copied into the 80-byte uniform buffer on each call, which
     * bounds how much uniform data a caller may pass.
     */
    public static void drawFullscreen(RenderPipeline pipeline, ByteBuffer buffer) {
        var client = class_310.method_1551();
        // These checks run before any GPU work, so an early return creates no buffers and leaves
        // existing ones untouched.
        if (client.field_1687 == null) return;
        if (!client.method_53466()) return;
        if (client.field_1773.method_35765()) return;

        class_276 target = client.method_1522();
        // The target and its method_30277() result must be non-null, and field_1482 and field_1481
        // must both be positive; zero or a negative value in either stops the draw.
        if (target == null || target.method_30277() == null) return;
        if (target.field_1482 <= 0 || target.field_1481 <= 0) return;

        GpuDevice device = RenderSystem.getDevice();
        boolean valid;

        try {
            // Checked on every call; any Throwable from precompiling counts as invalid instead of
            // reaching the caller.
            valid = device.precompilePipeline(pipeline).isValid();
        } catch (Throwable t) {
            valid = false;
        }

        // An invalid pipeline skips the draw every time; only the first failure in a row enters
        // the inner block.
        if (!valid) {
            if (!loggedInvalid) {
                loggedInvalid = true;
                // the message and shader are resolved here but nothing is logged
                resolveString13("");
                pipeline.getFragmentShader();
            }
            return;
        }
        // Cleared so that a later failure, after at least one valid draw, enters the once-only
        // block again.
        loggedInvalid = false;

        if (uniformBuffer == null) {
            // Usage bits 128 | 8 (136) and a size of 80 bytes are fixed here.
            uniformBuffer = device.createBuffer(() -> resolveString14(""), 128 | 8, 80);
            uniformSlice = uniformBuffer.slice();
        }
        if (vertexBuffer == null) {
            // Three vertices of three floats each: 3 * 12 = 36 bytes.
            ByteBuffer quad = BufferUtils.createByteBuffer(3 * 12);
            // The triangle (-1,-1), (3,-1), (-1,3) covers the clip square from -1 to 1. Its long
            // edge lies on x + y = 2, which passes exactly through the corner (1,1), so the whole
            // square is inside and the overhang is clipped. With z at 0.9999999 and the LEQUAL
            // test, the sky reaches only pixels whose stored depth is not below the depth that z
            // maps to.
            quad.putFloat(-1f).putFloat(-1f).putFloat(0.9999999f);
            quad.putFloat( 3f).putFloat(-1f).putFloat(0.9999999f);
            quad.putFloat(-1f).putFloat( 3f).putFloat(0.9999999f);
            // flip sets the limit to 36 and the position to 0; without it no bytes would remain to
            // upload.
            quad.flip();
            // Usage bits 32; the buffer is created from the flipped quad and never written again.
            vertexBuffer = device.createBuffer(() -> resolveString15(""), 32, quad);
        }

        CommandEncoder encoder = device.createCommandEncoder();
        // Written through the encoder before the pass opens, so the draw reads this call's values
        // and not those of the previous draw.
        encoder.writeToBuffer(uniformSlice, buffer);
        // The empty OptionalInt and OptionalDouble request no clear of color or depth, so the sky
        // blends over what the target already holds. The try-with-resources block closes the pass
        // even if a call inside throws.
        try (RenderPass pass = encoder.createRenderPass(passLabel,
                target.method_71639(), OptionalInt.empty(), target.method_71640(), OptionalDouble.empty())) {
            pass.setPipeline(pipeline);
            // This name must equal the uniform declared with withUniform in createPipeline for the
            // slice to reach the shader.
            pass.setUniform(resolveString16(""), uniformSlice);
            pass.setVertexBuffer(0, vertexBuffer);
            // Three vertices from index 0 make up the single triangle.
            pass.draw(0, 3);
        }
    }

    /**
     * Closes both GPU buffers and drops the references, so the next drawFullscreen creates them
     * again. The slice is cleared together with its buffer because drawFullscreen recreates the
     * slice only when uniformBuffer is null. A second call finds both null and only resets the
     * flag.
     */
    public static void releaseBuffers() {
        if (uniformBuffer != null) { uniformBuffer.close(); uniformBuffer = null; }
        uniformSlice = null;
        if (vertexBuffer != null) { vertexBuffer.close(); vertexBuffer = null; }
        loggedInvalid = false;
    }

    /**
     * Target of the handle built in resolverHandle, which finds this method by its name and its
     * (String)String type. Renaming it or changing its signature makes that lookup fail, and the
     * failure is then cached in slot 2. It forwards key with xorKeys[0] and a second value derived
     * from StringDecoder.mask().
     */
    private static String decodeString(String key) {
        return StringDecoder.decodeString(key, xorKeys[0], (0x4E80CF14 ^ StringDecoder.mask() ^ 0xAA32FF14));
    }

    /**
     * Slot 0. On first use it calls the BootstrapHost method with a lookup, a name, the
     * (String)String type and the decodeString handle, then stores the resulting site or
     * LinkageError in the slot. A stored error is rethrown on every later call rather than
     * retried. invokeExact needs an exact type match, and CallSiteCache.site has already checked
     * that the target's type equals stringMethodType(), which the String argument and String cast
     * here match.
     */
    private static String resolveString0(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            // Errors other than LinkageError are not stored and leave the slot empty, so the next
            // call tries to link again.
            try { linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(0, null, error); }
        }
        // Any Throwable, including a stored LinkageError thrown by get, leaves through pass
        // unchanged rather than wrapped.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    /**
     * Slot 1: the static bootstrap method on BootstrapHost with the bootstrapMethodType()
     * signature. failure turns a ReflectiveOperationException into a matching LinkageError so the
     * outcome fits the slot; get then returns the handle or throws the stored error.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); }
            catch (LinkageError error) { linked = CallSiteCache.keep(1, null, error); }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, in the same order as the four
     * arguments each resolveString method passes to CallSiteCache.site.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] stringMethodType_args = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, stringMethodType_args);
    }

    /**
     * The type of decodeString, of each resolveString method and of each linked target; site
     * compares the target's type with this value.
     */
    private static MethodType stringMethodType() {
        Class<?>[] stringMethodType_args = {String.class};
        return MethodType.methodType(String.class, stringMethodType_args);
    }

    /**
     * Slot 2: the decodeString handle given to the bootstrap method as its last argument, looked
     * up once and shared by every resolveString method.
     */
    private static MethodHandle resolverHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(CustomSkyRenderer.class, "decodeString", stringMethodType()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteCache.keep(2, null, CallSiteCache.failure(e)); }
            catch (LinkageError error) { linked = CallSiteCache.keep(2, null, error); }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same steps as resolveString0 but in slot 3; resolveString1 to resolveString16 use slots 3 to
     * 18 in order, and each links its own call site.
     */
    private static String resolveString1(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try { linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(3, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString2(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try { linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(4, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString3(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try { linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(5, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString4(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try { linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(6, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString5(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try { linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(7, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString6(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try { linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(8, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString7(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try { linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(9, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString8(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try { linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(10, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString9(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try { linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(11, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString10(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try { linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(12, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString11(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try { linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(13, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString12(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try { linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(14, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString13(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try { linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(15, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString14(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try { linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(16, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString15(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try { linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(17, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    private static String resolveString16(String decrypt) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try { linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), resolverHandle()), null); }
            catch (LinkageError error) { linked = CallSiteCache.keep(18, null, error); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(decrypt); }
        catch (Throwable t) { throw CallSiteCache.<RuntimeException>pass(t); }
    }

    /**
     * One linking outcome per slot, either a value or a LinkageError, never replaced once set.
     */
    private static final class CallSiteCache {
        /**
         * Nineteen slots: 0 for resolveString0, 1 for the bootstrap handle, 2 for the decodeString
         * handle, and 3 to 18 for resolveString1 to resolveString16. Another string method would
         * need a new index and a larger array, since an index of 19 or more throws.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot, and the slot is read back afterwards.
            // If two threads link at once, both return the first stored entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // The error is checked first, so a failed slot throws the same LinkageError instance
            // on every call.
            if (error != null) throw error;
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }

        /**
         * args go to the bootstrap in order: lookup, name, type, extra handle. A result that is
         * not a CallSite, or whose target type differs from args[2], raises an exception that is
         * wrapped in BootstrapMethodError like any other non-Error. Callers can store that error
         * because it is a LinkageError. Errors are rethrown as they are.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The BootstrapMethodError for a bootstrap with fewer than two parameters, or with
                // a first parameter other than Lookup, is an Error, so the catch below passes it
                // through unwrapped.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle on the class in args[2]. A
                // value that does not fit that class throws ClassCastException, which ends up
                // wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and any other type becomes
         * IncompatibleClassChangeError. For example, a missing decodeString gives a
         * NoSuchMethodError whose cause is the NoSuchMethodException itself when that exception
         * has no cause.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError error) return error;
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) error = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) error = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) error = new NoSuchFieldError(reflective.getMessage());
            // The cause is the exception's own cause when it has one, else the exception, so the
            // reflective failure stays in the stack trace.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }
    }
}
