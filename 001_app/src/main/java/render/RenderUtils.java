/*
 * Queues camera-facing coloured quads at world positions into a flat float array, then on flush
 * expands each into six vertices and uploads them to GPU buffers with a projection × model-view
 * matrix, drawing them all in one render pass. Callers set the matrices with setMatrices and start
 * a batch with begin or beginFrame, which lazily runs init to build two pipelines and two buffers.
 * They then add quads and call flush, which resets the queue on every exit path. quadData,
 * quadCount, the matrices and the xray flag are shared static state, so batches must not
 * interleave. Every string given to the vertex format, pipelines, buffers and render pass comes
 * from a decodeSite method that links a cached CallSite through BootstrapHost once and afterwards
 * only calls its target.
 */
package render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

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
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * World‑render billboard renderer.
 *
 * <p>Draws billboarded quads at world positions, oriented toward the camera.</p>
 *
 * <p><b>Depth vs overlay</b>:</p>
 * <ul>
 *   <li>Depth mode (default) — quads are occluded like real geometry. Uses
 *       {@code LEQUAL_DEPTH_TEST} + no depth write + translucent blend.</li>
 *   <li>Overlay mode — no depth test, draws through walls.</li>
 * </ul>
 *
 * <p>Call sequence per frame:</p>
 * <pre>
 *   RenderUtils.setMatrices(projection, modelView); // first, each frame
 *   RenderUtils.begin();                            // depth mode
 *   for (Target t : targets) RenderUtils.addQuad(...);
 *   RenderUtils.flush();
 * </pre>
 */
public final class RenderUtils {
    /**
     * Static-only holder; never instantiated.
     */
    private RenderUtils() {}

    /**
     * Captured once when the class loads from class_310.method_1551(); getCameraPos and flush both
     * read through it.
     */
    private static final class_310 client = class_310.method_1551();

    // ── Uniform / geometry constants ─────────────────────────────────────
    private static final int UNIFORM_SIZE = 128;
    /**
     * Hard cap on queued quads. The add methods silently drop anything past 4096, and the vertex
     * buffer is sized for exactly 4096 × 6 × 24 = 589,824 bytes.
     */
    private static final int MAX_QUADS = 4096;
    /**
     * Byte count per vertex as flush writes it: 3 floats (12) + 4 colour bytes (4) + 2 floats (8)
     * = 24. Changing the layout means changing this value and the vertex format in init together.
     */
    private static final int VERTEX_STRIDE = 24;   // 3 pos + 4 color + 2 uv
    /**
     * Slot layout of one quad in quadData: camera-relative x, y, z at offsets 0–2, half-size at 3,
     * colour 0–1 at 4–7, and the halo flag (0 or 1) at 8.
     */
    private static final int FLOATS_PER_QUAD = 9;  // x,y,z,size,r,g,b,a(,halo flag)
    /**
     * Six (cx, cy) pairs forming two triangles over the square from -1 to 1: (-1,-1),(1,-1),(1,1)
     * then (-1,-1),(1,1),(-1,1). They serve both as corner offsets and as the UV written for each
     * vertex.
     */
    private static final float[] CORNERS = new float[] {
        -1, -1,  1, -1,  1,  1,
        -1, -1,  1,  1, -1,  1
    };

    // ── State ────────────────────────────────────────────────────────────
    private static RenderPipeline depthPipeline;   // default, respects world depth
    /**
     * Both pipelines are built together in init and nulled together on failure or release, so the
     * null checks test both.
     */
    private static RenderPipeline xrayPipeline;    // no depth test = X-Ray through walls
    /**
     * GPU buffer of UNIFORM_SIZE bytes that receives the combined matrix on every flush.
     */
    private static GpuBuffer uniformBuffer;
    /**
     * Fixed-size GPU buffer large enough for MAX_QUADS quads; each flush overwrites it from offset
     * 0.
     */
    private static GpuBuffer vertexBuffer;

    /**
     * CPU-side queue of 4096 × 9 = 36,864 floats, filled by pushQuad and read back in order by
     * flush.
     */
    private static final float[] quadData = new float[MAX_QUADS * FLOATS_PER_QUAD];
    /**
     * Number of queued quads; the next free slot starts at quadCount × 9. beginFrame resets it to
     * 0, and so does every exit from flush.
     */
    private static int quadCount;

    /**
     * Copied in by setMatrices, so callers may change their own matrices afterwards. flush reads
     * these copies, so setMatrices must run before flush each frame.
     */
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix4f modelView = new Matrix4f();
    /**
     * Scratch matrices rebuilt in every flush. combined is projection × modelView for the uniform;
     * inverseView supplies the camera's right and up axes.
     */
    private static final Matrix4f combined = new Matrix4f();
    private static final Matrix4f inverseView = new Matrix4f();

    /** When true, flush() draws through walls (no depth test). */
    private static boolean xray;

    public static void setMatrices(Matrix4f proj, Matrix4f view) {
        projection.set(proj);
        modelView.set(view);
    }

    /**
     * Read afresh by each add call, so every quad is stored relative to the camera position at the
     * moment it is queued; flush draws those offsets unchanged.
     */
    public static class_243 getCameraPos() {
        return client.field_1773.method_19418().method_71156();
    }

    /**
     * Shorthand for beginFrame(false), the depth-tested mode.
     */
    public static void begin() {
        beginFrame(false);
    }

    /**
     * Begin collecting quads for this flush.
     * @param useXray if true, flush() draws through walls (no depth test)
     */
    public static void beginFrame(boolean useXray) {
        // A failed init leaves both pipelines null, so this retries init on each batch until it
        // succeeds.
        if (depthPipeline == null || xrayPipeline == null) init();
        // Discards any quads queued since the last flush.
        quadCount = 0;
        xray = useXray;
    }

    // ── Public API ────────────────────────────────────────────────────────

    /**
     * Queues a billboard quad at a world position.
     *
     * @param worldX  absolute world X
     * @param worldY  absolute world Y
     * @param worldZ  absolute world Z
     * @param scale   quad half-size in blocks
     * @param rgb     0xRRGGBB
     * @param alpha   0‑1
     */
    public static void addQuad(
        double worldX, double worldY, double worldZ,
        float scale, int rgb, float alpha) {
        // Past the cap the quad is dropped without any signal.
        if (quadCount >= MAX_QUADS) return;
        class_243 cam = getCameraPos();
        // The camera position is subtracted in double before the float cast, which keeps precision
        // at large world coordinates. Example: rgb 0xFF8000 becomes r = 1.0, g = 128/255 ≈ 0.502
        // and b = 0, with halo flag 0.
        pushQuad(
            (float) (worldX - cam.field_1352), (float) (worldY - cam.field_1351),
            (float) (worldZ - cam.field_1350),
            scale, ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
            (rgb & 0xFF) / 255f, alpha, 0);
    }

    /**
     * Same as {@link #addQuad} but 1.8× larger and flagged as a halo, so
     * flush() boosts its alpha by 1.5 (capped at 1).
     */
    public static void addHaloQuad(
        double worldX, double worldY, double worldZ,
        float scale, int rgb, float alpha) {
        // Same cap as addQuad; pushQuad has no bounds check of its own.
        if (quadCount >= MAX_QUADS) return;
        class_243 cam = getCameraPos();
        // A scale of 0.5 becomes a half-size of 0.9. The trailing 1f is the halo flag, which flush
        // tests against 0.5.
        pushQuad(
            (float) (worldX - cam.field_1352), (float) (worldY - cam.field_1351),
            (float) (worldZ - cam.field_1350),
            scale * 1.8f, ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
            (rgb & 0xFF) / 255f, alpha, 1f);
    }

    /** Same as addQuad but allows per-quad alpha scaling for fades. */
    public static void addQuadWithAlpha(
        double worldX, double worldY, double worldZ,
        float scale, int rgb, float alpha, float alphaScale) {
        if (quadCount >= MAX_QUADS) return;
        class_243 cam = getCameraPos();
        // Fade example: alpha 0.8 with alphaScale 0.25 stores 0.2, and since the halo flag is 0,
        // flush uses that value unchanged.
        float a = alpha * alphaScale;
        pushQuad(
            (float) (worldX - cam.field_1352), (float) (worldY - cam.field_1351),
            (float) (worldZ - cam.field_1350),
            scale, ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
            (rgb & 0xFF) / 255f, a, 0);
    }

    // ── Render + clear ───────────────────────────────────────────────────

    public static void flush() {
        // Missing pipelines or buffers (init never run, init failed, or release called) drop the
        // batch. The queue is still cleared so it does not build up across frames.
        if (depthPipeline == null || xrayPipeline == null
            || uniformBuffer == null || vertexBuffer == null) {
            quadCount = 0;
            return;
        }
        // Nothing queued, so all GPU work is skipped.
        if (quadCount == 0) {
            quadCount = 0;
            return;
        }

        // This clamp matches the cap in the add methods, so the vertex data never exceeds what
        // vertexBuffer was sized for.
        int quads = Math.min(quadCount, MAX_QUADS);
        RenderPipeline pipeline;
        // The mode chosen in beginFrame picks the pipeline. The same flag later decides whether a
        // depth attachment is passed to the render pass.
        pipeline = xray ? xrayPipeline : depthPipeline;

        // Quad positions are camera-relative, so this one matrix carries every vertex to clip
        // space.
        combined.set(projection).mul(modelView);
        // Columns 0 and 1 of the inverted view matrix are the camera's right and up directions in
        // world axes. Offsetting corners along them keeps each quad facing the camera.
        inverseView.set(modelView).invert();

        // Example: for an unrotated view these are (1,0,0) and (0,1,0), so a quad of size 0.5
        // spans x and y from -0.5 to 0.5 around its centre.
        float ix0 = inverseView.m00(), iy0 = inverseView.m01(), iz0 = inverseView.m02();
        float ix1 = inverseView.m10(), iy1 = inverseView.m11(), iz1 = inverseView.m12();

        // Off-heap memory that the garbage collector does not reclaim; the finally block frees it
        // on every exit path. writeMatrix fills only the first 64 bytes (16 floats) of the 128.
        ByteBuffer ubo = MemoryUtil.memAlloc(UNIFORM_SIZE);
        // Stays null until it is allocated, so finally frees it only when the allocation actually
        // happened.
        ByteBuffer vb = null;

        try {
            writeMatrix(ubo, combined);
            // flip sets the limit to the 64 bytes written, so writeToBuffer uploads only the
            // matrix.
            ubo.flip();
            // Six vertices per quad at 24 bytes each, so 10 quads need 1,440 bytes.
            vb = MemoryUtil.memAlloc(quads * 6 * VERTEX_STRIDE);

            for (int q = 0; q < quads; q++) {
                // Start of quad q's nine floats; quad 2 starts at float 18.
                int base = q * FLOATS_PER_QUAD;
                float wx = quadData[base + 0];
                float wy = quadData[base + 1];
                float wz = quadData[base + 2];
                float size = quadData[base + 3];
                float r = quadData[base + 4];
                float g = quadData[base + 5];
                float b = quadData[base + 6];
                float a = quadData[base + 7];
                // Halo quads (flag > 0.5) get alpha boosted 1.5×, capped at 1.
                // Plain quads (flag == 0) pass through untouched.
                float halo = quadData[base + 8] > 0.5f ? 1f : 0f;
                // Example: a halo at alpha 0.8 draws at min(1, 1.2) = 1.0, and a halo at 0.4 draws
                // at 0.6.
                float fa = halo > 0f ? Math.min(1f, a * 1.5f) : a;

                for (int v = 0; v < 6; v++) {
                    // Each vertex takes one (cx, cy) pair, so v = 0..5 walks all twelve CORNERS
                    // entries.
                    int ci = v * 2;
                    float cx = CORNERS[ci];
                    float cy = CORNERS[ci + 1];
                    // Corner position = centre + (right × cx + up × cy) × size. For example, cx =
                    // 1, cy = -1 and size 0.5 land half a unit along the camera's right and half a
                    // unit against its up.
                    vb.putFloat(wx + (ix0 * cx + ix1 * cy) * size);
                    vb.putFloat(wy + (iy0 * cx + iy1 * cy) * size);
                    vb.putFloat(wz + (iz0 * cx + iz1 * cy) * size);
                    // Each channel is written as one byte. 1.0 × 255 = 255 is stored as the byte
                    // 0xFF, and 0.5 × 255 = 127.5 truncates to 127.
                    vb.put((byte) (r * 255)).put((byte) (g * 255))
                      .put((byte) (b * 255)).put((byte) (fa * 255));
                    // The raw corner pair is written as the UV, so texture coordinates run from -1
                    // to 1 across the quad.
                    vb.putFloat(cx).putFloat(cy);
                }
            }
            // The limit becomes quads × 144 bytes, exactly the span that is uploaded and drawn.
            vb.flip();

            // Both uploads are issued on the same encoder before the render pass that reads them.
            var encoder = RenderSystem.getDevice().createCommandEncoder();
            // Writes begin at offset 0, so each flush replaces the previous batch's data.
            encoder.writeToBuffer(uniformBuffer.slice(), ubo);
            encoder.writeToBuffer(vertexBuffer.slice(), vb);

            // If the framebuffer or either attachment is missing, this returns before drawing;
            // finally still frees the memory and clears the queue.
            class_276 fb = client.method_1522();
            if (fb == null || fb.method_71639() == null
                || fb.method_71640() == null) return;

            // X-Ray needs no depth attachment.
            GpuTextureView depthView = xray ? null : fb.method_71640();
            // The pass draws into the framebuffer's colour view. The empty OptionalInt and
            // OptionalDouble mean it clears neither colour nor depth.
            try (var pass = encoder.createRenderPass(
                () -> decodeSite19(""),
                fb.method_71639(),
                OptionalInt.empty(),
                depthView,
                OptionalDouble.empty())) {
                // The pipeline is set first, then the uniform and vertex buffer it reads. draw
                // covers quads × 6 vertices from vertex 0, matching the bytes just uploaded.
                pass.setPipeline(pipeline);
                pass.setUniform(decodeSite20(""),
                                uniformBuffer);
                pass.setVertexBuffer(0, vertexBuffer);
                pass.draw(0, quads * 6);
            }
        } catch (Throwable t) {
            // Rendering errors drop this frame.
        } finally {
            // Runs after success, after the early return and after a caught error. Native memory
            // therefore does not outlive the call, and the next batch starts empty.
            MemoryUtil.memFree(ubo);
            if (vb != null) MemoryUtil.memFree(vb);
            quadCount = 0;
        }
    }

    /**
     * The post-increment claims the slot. With quadCount 3, the quad goes to floats 27–35 and
     * quadCount becomes 4. There is no bounds check here, so each caller checks MAX_QUADS first.
     */
    private static void pushQuad(float x, float y, float z, float size, float r, float g, float b, float a, float halo) {
        int i = quadCount++ * FLOATS_PER_QUAD;
        quadData[i]     = x;
        quadData[i + 1] = y;
        quadData[i + 2] = z;
        quadData[i + 3] = size;
        quadData[i + 4] = r;
        quadData[i + 5] = g;
        quadData[i + 6] = b;
        quadData[i + 7] = a;
        quadData[i + 8] = halo;
    }

    /**
     * Writes the 16 floats column by column, since m00, m01, m02, m03 is JOML's column 0. That is
     * 64 bytes, written at the buffer's current position.
     */
    private static void writeMatrix(ByteBuffer buf, Matrix4f m) {
        buf.putFloat(m.m00()).putFloat(m.m01()).putFloat(m.m02()).putFloat(m.m03());
        buf.putFloat(m.m10()).putFloat(m.m11()).putFloat(m.m12()).putFloat(m.m13());
        buf.putFloat(m.m20()).putFloat(m.m21()).putFloat(m.m22()).putFloat(m.m23());
        buf.putFloat(m.m30()).putFloat(m.m31()).putFloat(m.m32()).putFloat(m.m33());
    }

    /**
     * Builds the shared vertex format, a depth-tested pipeline, a pipeline without depth testing,
     * and the two GPU buffers. Any failure leaves all four fields null, so flush skips drawing and
     * the next beginFrame retries.
     */
    public static void init() {
        // Already built, so a repeated call changes nothing.
        if (depthPipeline != null && xrayPipeline != null) return;
        try {
            // Element order must match the byte layout in flush: position floats, then four colour
            // bytes, then the two UV floats.
            VertexFormat fmt =
                VertexFormat.builder()
                .add(decodeSite2(""),
                                   VertexFormatElement.POSITION)
                .add(decodeSite1(""),
                                   VertexFormatElement.COLOR)
                .add(decodeSite0(""),
                                   VertexFormatElement.UV)
                .build();

            // Both pipelines: translucent blend, no depth write, no backface cull.
            depthPipeline = RenderPipeline.builder()
                .withLocation(class_2960.method_60655(decodeSite8(""),
                                                      decodeSite9("")))
                .withVertexShader(class_2960.method_60655(decodeSite6(""),
                                                          decodeSite7("")))
                .withFragmentShader(class_2960.method_60655(decodeSite4(""),
                                                            decodeSite5("")))
                .withVertexFormat(fmt, VertexFormat.class_5596.field_27382)
                .withUniform(decodeSite3(""),
                                          class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .build();
            // Same settings as depthPipeline except NO_DEPTH_TEST, so its quads are drawn
            // regardless of what is already in the depth buffer. Its location and shader strings
            // come from their own sites.
            xrayPipeline = RenderPipeline.builder()
                .withLocation(class_2960.method_60655(decodeSite15(""),
                                                      decodeSite16("")))
                .withVertexShader(class_2960.method_60655(decodeSite13(""),
                                                          decodeSite14("")))
                .withFragmentShader(class_2960.method_60655(decodeSite11(""),
                                                            decodeSite12("")))
                .withVertexFormat(fmt, VertexFormat.class_5596.field_27382)
                .withUniform(decodeSite10(""),
                                          class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .build();

            // Created once here and reused by every flush until release. The int before the size
            // is passed through as given.
            uniformBuffer = RenderSystem.getDevice()
                .createBuffer(() -> decodeSite17(""),
                136, UNIFORM_SIZE);
            // Capacity is MAX_QUADS × 6 × VERTEX_STRIDE = 589,824 bytes, computed as a long.
            vertexBuffer = RenderSystem.getDevice()
                .createBuffer(() -> decodeSite18(""),
                40, MAX_QUADS * 6L * VERTEX_STRIDE);
        } catch (Throwable t) {
            // Pipelines stay null so render calls no-op.
            depthPipeline = null;
            xrayPipeline = null;
            uniformBuffer = null;
            vertexBuffer = null;
        }
    }

    /**
     * Closes both GPU buffers and drops the pipelines. After this, flush discards batches until
     * beginFrame runs init again.
     */
    public static void release() {
        if (uniformBuffer != null) { uniformBuffer.close(); uniformBuffer = null; }
        if (vertexBuffer != null) { vertexBuffer.close(); vertexBuffer = null; }
        depthPipeline = null;
        xrayPipeline = null;
    }

    // ── String decoding helpers ──

    private static int[] xorKeys = new int[] { 0x7CC52E0B ^ StringDecoder.key() ^ 0x9751458, 0x2E87EFB7 ^ StringDecoder.key() ^ 0x4C729D18, 0x2AB7DC15 ^ StringDecoder.key() ^ 0x4FA4FCB9, 0x6E2638F5 ^ StringDecoder.key() ^ 0xDB18C257 };

    /**
     * Target method that targetHandle hands to the bootstrap. It passes the text and two values
     * derived from StringDecoder.key() to StringDecoder.decodeString.
     */
    private static String decryptText(String enc) {
        return StringDecoder.decodeString(enc, xorKeys[0], 0x1B81C721 ^ StringDecoder.key() ^ 0xB8BE9B96);
    }

    /**
     * One-shot cache of 23 slots. Each slot holds either a linked value or the LinkageError raised
     * while linking it. Slot 1 holds the bootstrap handle, slot 2 the decryptText handle, and
     * slots 0 and 3–22 the call sites of decodeSite0 to decodeSite20.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. When threads race, the first cell wins and
         * every caller gets back that same cell, value or error.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every use instead of the link being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, target) and accepts only a CallSite
         * whose target type equals args[2], the type that invokeExact later uses. Errors pass
         * through; any other throwable is wrapped in BootstrapMethodError, a LinkageError, so
         * callers need to catch only LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It then
         * passes the bootstrap's result through an identity handle for the class in args[2], which
         * fails on a type mismatch.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise access, method and field failures become their
         * Error counterparts and anything else becomes IncompatibleClassChangeError, with the
         * cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linked = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(error.getMessage());
            }
            linked.initCause(error.getCause() == null ? error : error.getCause());
            return linked;
        }

        /**
         * Rethrows any throwable, checked ones included, without wrapping. The unchecked cast to T
         * satisfies the compiler, and the RuntimeException return type lets callers write throw
         * pass(error) even though it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Looks up the static BootstrapHost method with bootstrapType's signature once, caching either
     * the handle or the mapped failure in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(
                    BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) { cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error)); }
            catch (LinkageError error) { cell = CallSiteCell.keep(1, null, error); }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, the argument shape that
     * site() supplies.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
        return MethodType.methodType(CallSite.class, p);
    }

    /**
     * (String) returning String: the type of decryptText and of each linked call site's target.
     */
    private static MethodType stringType() {
        Class<?>[] p = new Class<?>[] { String.class };
        return MethodType.methodType(String.class, p);
    }

    /**
     * Resolves decryptText once into slot 2; this handle is the last bootstrap argument for every
     * decodeSite method.
     */
    private static MethodHandle targetHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(RenderUtils.class,
                    "decryptText", stringType()), null);
            } catch (ReflectiveOperationException error) { cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error)); }
            catch (LinkageError error) { cell = CallSiteCell.keep(2, null, error); }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * On first use, links a CallSite into slot 0 through the bootstrap; a LinkageError is cached
     * instead and thrown again on later calls. Each call then runs the site's target on block with
     * invokeExact, which relies on the exact (String)String type that site() checked. The result
     * names the UV element in init's vertex format.
     */
    private static String decodeSite0(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(0, null, error); }
        }
        // Anything the target throws, checked or not, is rethrown unchanged through pass.
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Same linking as decodeSite0 but cached in slot 3; the result names the colour element of the
     * vertex format.
     */
    private static String decodeSite1(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(3, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 4; the result names the position element of the vertex format.
     */
    private static String decodeSite2(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(4, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 5; the result is the uniform name declared on depthPipeline.
     */
    private static String decodeSite3(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(5, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 6; the result is the first string passed to class_2960.method_60655 for
     * depthPipeline's fragment shader.
     */
    private static String decodeSite4(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(6, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 7; the result is the second string for depthPipeline's fragment shader.
     */
    private static String decodeSite5(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(7, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 8; the result is the first string for depthPipeline's vertex shader.
     */
    private static String decodeSite6(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(8, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 9; the result is the second string for depthPipeline's vertex shader.
     */
    private static String decodeSite7(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(9, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 10; the result is the first string for depthPipeline's withLocation call.
     */
    private static String decodeSite8(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(10, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 11; the result is the second string for depthPipeline's withLocation call.
     */
    private static String decodeSite9(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(11, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 12; the result is the uniform name declared on xrayPipeline.
     */
    private static String decodeSite10(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(12, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 13; the result is the first string for xrayPipeline's fragment shader.
     */
    private static String decodeSite11(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(13, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 14; the result is the second string for xrayPipeline's fragment shader.
     */
    private static String decodeSite12(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(14, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 15; the result is the first string for xrayPipeline's vertex shader.
     */
    private static String decodeSite13(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(15, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 16; the result is the second string for xrayPipeline's vertex shader.
     */
    private static String decodeSite14(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(16, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 17; the result is the first string for xrayPipeline's withLocation call.
     */
    private static String decodeSite15(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(17, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 18; the result is the second string for xrayPipeline's withLocation call.
     */
    private static String decodeSite16(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(18, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 19; called from the supplier passed to createBuffer for uniformBuffer.
     */
    private static String decodeSite17(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(19, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 20; called from the supplier passed to createBuffer for vertexBuffer.
     */
    private static String decodeSite18(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(20, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 21; called from the supplier given to createRenderPass in flush.
     */
    private static String decodeSite19(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(21, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cached in slot 22; its result is the uniform name bound in flush. It runs on every drawn
     * batch, and after the first link only the target is invoked.
     */
    private static String decodeSite20(String block) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(),
                    targetHandle()), null);
            } catch (LinkageError error) { cell = CallSiteCell.keep(22, null, error); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(block);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }
}
