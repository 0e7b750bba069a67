/*
 * Batches axis-aligned boxes as camera-relative triangles and draws them in one translucent pass
 * into the client's main framebuffer. A frame calls reset(), which builds the pipeline and three
 * GPU buffers on first use, then drawBox() per box to fill a shared float array, then
 * drawColored() or drawBatch() to pack matrices, colours and vertices into native buffers, upload
 * them and issue one draw. setMatrices() supplies the view and projection used in that upload. A
 * throw during submission sets a flag that stops all later resets and draws. The names and labels
 * passed to the pipeline, buffers and pass come from linkedString methods, which resolve a call
 * site once through BootstrapHost and cache it per slot in CallSiteLinkage.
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
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class BoxOutlineRenderer2 {

    /**
     * Read once when the class loads; drawBox uses it for the camera position and drawBatch for
     * the main framebuffer.
     */
    private static final class_310 client = class_310.method_1551();
    /**
     * Room for two 4x4 float matrices of 64 bytes each, the combined matrix followed by
     * cameraMatrix.
     */
    private static final int UNIFORM_BYTES  = 16 * 4 + 4 * 4 * 4; // 128
    /**
     * drawBatch fills only the first 36 bytes: eight colour floats and one offset float.
     */
    private static final int COLOR_BYTES    = 80;
    /**
     * Each box adds 6 faces of 6 vertices, 36 in all, so 455 whole boxes fit (455 x 36 = 16380);
     * addVertex drops anything past the limit, which can cut the next box off mid-face.
     */
    private static final int MAX_VERTICES   = 16384;
    /**
     * Three position floats (12), one packed colour int (4) and two UV floats (8); this must match
     * the format built in init.
     */
    private static final int VERTEX_BYTES   = 24;
    /**
     * The staging array keeps x, y, z, u, v; the colour is only added when drawBatch packs the
     * upload.
     */
    private static final int FLOATS_PER_VERTEX = 5;

    private static final float[] vertexData = new float[MAX_VERTICES * FLOATS_PER_VERTEX];
    /**
     * Filled by addVertex and set back to zero by reset and by every exit of drawBatch that has
     * vertices to discard.
     */
    private static int vertexCount = 0;

    /**
     * A non-null value marks init as done, so init runs its body at most once after it gets this
     * far.
     */
    private static RenderPipeline pipeline;
    private static GpuBuffer matrixBuffer, colorBuffer, vertexBuffer;

    private static final Matrix4f modelView = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix4f scratchMatrix = new Matrix4f();
    /**
     * Never changed in this class, so it keeps the identity value from its constructor and is
     * uploaded as an identity matrix.
     */
    private static final Matrix4f cameraMatrix = new Matrix4f();

    /**
     * Once true, reset and drawBatch return at once for the rest of the class's life.
     */
    private static boolean failed = false;

    /**
     * Only Exception is caught, so an Error raised by a linkedString call propagates; a failure
     * after the pipeline is built leaves it set with later buffers null, and drawBatch checks each
     * buffer for that case.
     */
    public static void init() {
        if (pipeline != null)
            return;
        try {
            // Element order sets the offsets inside each vertex: position at 0, colour at 12, UV
            // at 16, 24 bytes in all.
            VertexFormat format = VertexFormat.builder()
                    .add(linkedString2(""), VertexFormatElement.POSITION)
                    .add(linkedString1(""), VertexFormatElement.COLOR)
                    .add(linkedString0(""), VertexFormatElement.UV)
                    .build();
            // No culling lets faces of either winding show, from outside or inside a box; depth is
            // tested with less-or-equal against the scene but not written, so overlapping boxes do
            // not hide one another.
            pipeline = RenderPipeline
                    .builder()
                    .withLocation(class_2960.method_60655(linkedString9(""), linkedString10("")))
                    .withVertexShader(class_2960.method_60655(linkedString7(""), linkedString8("")))
                    .withFragmentShader(class_2960.method_60655(linkedString5(""), linkedString6("")))
                    .withVertexFormat(format, VertexFormat.class_5596.field_27379)
                    .withUniform(linkedString4(""), class_10789.field_60031)
                    .withUniform(linkedString3(""), class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build();

            // second argument: buffer usage flags
            matrixBuffer = RenderSystem.getDevice().createBuffer(
                    () -> linkedString11(""),
                    136, UNIFORM_BYTES);
            colorBuffer = RenderSystem.getDevice().createBuffer(
                    () -> linkedString12(""),
                    136, COLOR_BYTES);
            // Sized for a full batch: 16384 x 24 = 393216 bytes.
            vertexBuffer = RenderSystem.getDevice().createBuffer(
                    () -> linkedString13(""),
                    40, MAX_VERTICES * VERTEX_BYTES);
        } catch (Exception ignored) {
        }
    }

    /**
     * Matrix4f.set copies the values, so the caller may go on changing its own matrices.
     */
    public static void setMatrices(Matrix4f modelView, Matrix4f projection) {
        BoxOutlineRenderer2.modelView.set(modelView);
        BoxOutlineRenderer2.projection.set(projection);
    }

    /**
     * Clears the batch before a frame's boxes are added and builds the pipeline lazily on first
     * use.
     */
    public static void reset() {
        if (failed)
            return;
        if (pipeline == null)
            init();
        vertexCount = 0;
    }

    /**
     * The six fields are taken as minimum and maximum corners and each of the box's six faces is
     * added as one quad.
     */
    public static void drawBox(class_238 aabb) {
        float minX = (float) aabb.field_1323, minY = (float) aabb.field_1322, minZ = (float) aabb.field_1321;
        float maxX = (float) aabb.field_1320, maxY = (float) aabb.field_1325, maxZ = (float) aabb.field_1324;
        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        // Coordinates become relative to the camera, so only the view rotation and projection
        // remain to be applied; a box from 100 to 101 in x with the camera at 100.5 spans -0.5 to
        // 0.5.
        minX -= cameraPos.field_1352; minY -= cameraPos.field_1351; minZ -= cameraPos.field_1350;
        maxX -= cameraPos.field_1352; maxY -= cameraPos.field_1351; maxZ -= cameraPos.field_1350;

        // Faces in order: bottom, top, low z, high z, low x, high x.
        addQuad(minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ);
        addQuad(minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ);
        addQuad(minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ);
        addQuad(minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ);
        addQuad(minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ);
        addQuad(maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ);
    }

    /**
     * Splits a quad into two triangles sharing corners 1 and 3, (1,2,3) and (1,3,4), with UVs
     * (0,0), (1,0), (1,1), (0,1) on corners 1 to 4.
     */
    private static void addQuad(float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4) {
        addVertex(x1, y1, z1, 0.0f, 0.0f);
        addVertex(x2, y2, z2, 1.0f, 0.0f);
        addVertex(x3, y3, z3, 1.0f, 1.0f);
        addVertex(x1, y1, z1, 0.0f, 0.0f);
        addVertex(x3, y3, z3, 1.0f, 1.0f);
        addVertex(x4, y4, z4, 0.0f, 1.0f);
    }

    /**
     * Drops the vertex once the array is full or when any component is NaN or infinite.
     */
    private static void addVertex(float x, float y, float z, float u, float v) {
        if (vertexCount >= MAX_VERTICES || !Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)
                || !Float.isFinite(u) || !Float.isFinite(v))
            return;
        // Vertex n starts at float n x 5, so the third vertex (n = 2) fills slots 10 to 14.
        int index = vertexCount++ * FLOATS_PER_VERTEX;
        vertexData[index] = x; vertexData[index + 1] = y; vertexData[index + 2] = z;
        vertexData[index + 3] = u; vertexData[index + 4] = v;
    }

    /**
     * Same as drawBatch with a white outline colour of 0xFFFFFF.
     */
    public static void drawColored(int color, float fillOpacity, float polygonOffsetUnit, float outlineAlpha) {
        drawBatch(color, 0xFFFFFF, fillOpacity, polygonOffsetUnit, outlineAlpha);
    }

    /**
     * Uploads and draws every staged vertex, then empties the batch; without a pipeline, vertices
     * or buffers it returns and leaves the batch as it is.
     */
    public static void drawBatch(int fillColor, int outlineColor, float fillAlpha, float polygonOffsetUnit, float outlineAlpha) {
        if (failed || pipeline == null || vertexCount == 0 || matrixBuffer == null || colorBuffer == null || vertexBuffer == null)
            return;
        // A non-finite parameter discards the whole batch, so it is not carried over into the next
        // call.
        if (!Float.isFinite(fillAlpha) || !Float.isFinite(polygonOffsetUnit) || !Float.isFinite(outlineAlpha)) {
            vertexCount = 0;
            return;
        }
        // Opacity is held to 0..1 and the outline value to 0.05..4, so an outlineAlpha of 10 is
        // sent as 4.
        float fillOpacity = Math.clamp(fillAlpha, 0.0f, 1.0f);
        float lineWidth = Math.clamp(outlineAlpha, 0.05f, 4.0f);
        // addVertex never lets vertexCount pass MAX_VERTICES, so this only bounds the native
        // buffer size.
        int drawCount = Math.min(vertexCount, MAX_VERTICES);
        // JOML mul multiplies on the right, giving projection x modelView in the scratch matrix
        // without allocating.
        Matrix4f mvp = scratchMatrix.set(projection).mul(modelView);
        if (!hasFiniteElements(mvp)) {
            vertexCount = 0;
            return;
        }

        // memAlloc returns native memory outside the heap; the finally block below frees all three
        // buffers on every path out of the try, including the early return.
        ByteBuffer uniformBuffer = MemoryUtil.memAlloc(UNIFORM_BYTES);
        putMatrix(uniformBuffer, mvp);
        putMatrix(uniformBuffer, cameraMatrix);
        uniformBuffer.flip();

        ByteBuffer colBuffer = MemoryUtil.memAlloc(COLOR_BYTES);
        // Red, green and blue bytes of the packed colour become 0..1 floats; 0x3366FF gives 0.2,
        // 0.4, 1.0. The top byte is ignored and fillOpacity supplies alpha.
        colBuffer.putFloat(((fillColor >> 16) & 0xFF) / 255.0f)
                 .putFloat(((fillColor >> 8) & 0xFF) / 255.0f)
                 .putFloat((fillColor & 0xFF) / 255.0f)
                 .putFloat(fillOpacity);
        // The outline's fourth float holds the clamped width, not an alpha.
        colBuffer.putFloat(((outlineColor >> 16) & 0xFF) / 255.0f)
                 .putFloat(((outlineColor >> 8) & 0xFF) / 255.0f)
                 .putFloat((outlineColor & 0xFF) / 255.0f)
                 .putFloat(lineWidth);
        // The ninth float, at byte offset 32, carries the offset value as passed.
        colBuffer.putFloat(polygonOffsetUnit);
        colBuffer.flip();

        // Packs each five-float vertex into the 24-byte layout, so 36 vertices need 864 bytes.
        ByteBuffer vtxBuffer = MemoryUtil.memAlloc(drawCount * VERTEX_BYTES);
        for (int i = 0; i < drawCount; i++) {
            int si = i * FLOATS_PER_VERTEX;
            vtxBuffer.putFloat(vertexData[si]).putFloat(vertexData[si + 1]).putFloat(vertexData[si + 2]);
            // opaque white vertex color
            vtxBuffer.putInt(-1);
            // UV follows the colour int, at byte offset 16 of the vertex.
            vtxBuffer.putFloat(vertexData[si + 3]).putFloat(vertexData[si + 4]);
        }
        vtxBuffer.flip();

        try {
            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            // The whole slice of each buffer is used, so each upload starts at offset zero.
            encoder.writeToBuffer(matrixBuffer.slice(), uniformBuffer);
            encoder.writeToBuffer(colorBuffer.slice(), colBuffer);
            encoder.writeToBuffer(vertexBuffer.slice(), vtxBuffer);

            class_276 mainFb = client.method_1522();
            // With no framebuffer or attachment the batch is discarded and nothing is drawn.
            if (mainFb == null || mainFb.method_71639() == null || mainFb.method_71640() == null) {
                vertexCount = 0;
                return;
            }

            // Targets the two attachments from method_71639 and method_71640, with empty optionals
            // for the clear values.
            try (RenderPass pass = encoder.createRenderPass(
                    () -> linkedString14(""),
                    mainFb.method_71639(), OptionalInt.empty(),
                    mainFb.method_71640(), OptionalDouble.empty())) {
                pass.setPipeline(pipeline);
                // The uniform names must match the two declared on the pipeline in init.
                pass.setUniform(linkedString15(""), matrixBuffer);
                pass.setUniform(linkedString16(""), colorBuffer);
                pass.setVertexBuffer(0, vertexBuffer);
                // Draws from the first vertex for drawCount vertices from the buffer bound at slot
                // 0.
                pass.draw(0, drawCount);
            }
        } catch (Throwable t) {
            // Any throw here disables this renderer for good; the batch is still cleared after the
            // finally block.
            failed = true;
        } finally {
            MemoryUtil.memFree(uniformBuffer);
            MemoryUtil.memFree(colBuffer);
            MemoryUtil.memFree(vtxBuffer);
        }
        vertexCount = 0;
    }

    /**
     * Checks all 16 elements and stops at the first non-finite one.
     */
    private static boolean hasFiniteElements(Matrix4f matrix) {
        return Float.isFinite(matrix.m00()) && Float.isFinite(matrix.m01()) && Float.isFinite(matrix.m02()) && Float.isFinite(matrix.m03())
                && Float.isFinite(matrix.m10()) && Float.isFinite(matrix.m11()) && Float.isFinite(matrix.m12()) && Float.isFinite(matrix.m13())
                && Float.isFinite(matrix.m20()) && Float.isFinite(matrix.m21()) && Float.isFinite(matrix.m22()) && Float.isFinite(matrix.m23())
                && Float.isFinite(matrix.m30()) && Float.isFinite(matrix.m31()) && Float.isFinite(matrix.m32()) && Float.isFinite(matrix.m33());
    }

    /**
     * JOML's mXY is column X, row Y, so the 16 floats are written column by column.
     */
    private static void putMatrix(ByteBuffer buffer, Matrix4f matrix) {
        buffer.putFloat(matrix.m00()).putFloat(matrix.m01()).putFloat(matrix.m02()).putFloat(matrix.m03());
        buffer.putFloat(matrix.m10()).putFloat(matrix.m11()).putFloat(matrix.m12()).putFloat(matrix.m13());
        buffer.putFloat(matrix.m20()).putFloat(matrix.m21()).putFloat(matrix.m22()).putFloat(matrix.m23());
        buffer.putFloat(matrix.m30()).putFloat(matrix.m31()).putFloat(matrix.m32()).putFloat(matrix.m33());
    }

    /**
     * Each entry mixes two constants with StringDecoder.runtimeKey(); the private method below
     * uses keys[0].
     */
    private static int[] keys = new int[]{
            0x1C9C93FA ^ StringDecoder.runtimeKey() ^ 0x1BD52E2,
            0x2689BADD ^ StringDecoder.runtimeKey() ^ 0x2B5948CD,
            0x2700C156 ^ StringDecoder.runtimeKey() ^ 0x065ADBFC,
            0xA8C0F24 ^ StringDecoder.runtimeKey() ^ 0x34BCDFB3,
    };

    // Looked up by name through the decoder handle below.
    private static String いろむみへへぜろりとはびかむこ(String s) {
        // Passes s and keys[0] to StringDecoder.decode, with a second key built the same way from
        // runtimeKey().
        return StringDecoder.decode(s, keys[0], 0xE132CE05 ^ StringDecoder.runtimeKey() ^ 0x8FA9B41E);
    }

    // Caches resolved call sites and method handles, one slot each.
    private static final class CallSiteLinkage {

        /**
         * Nineteen slots: 1 holds the bootstrap handle, 2 the decoder handle, and 0 and 3 to 18
         * hold the call sites of linkedString0 to linkedString16.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);

        final Object value;

        /**
         * When set, value is null and get() rethrows this error, so a failed link is reported
         * again on every call rather than retried.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored for a slot, so when threads race each one
         * reads back the same entry.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, extra handle) and accepts only a CallSite
         * whose target type equals the requested type p[2].
         */
        static Object site(MethodHandle b, Object... p) {
            try {
                Object o = b.invokeWithArguments(p);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(p[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                // Errors pass through unchanged; other throwables are wrapped, so callers only
                // need to catch LinkageError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
         * result to the class in p[2].
         */
        static Object constant(MethodHandle b, Object... p) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(...).invoke adapts the argument to that class, so a result of the wrong
                // type fails with ClassCastException, which is then wrapped as a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) p[2]).invoke(b.invokeWithArguments(p));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError; a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }

        /**
         * The unchecked cast is erased, so any checked throwable is rethrown unchanged without
         * being declared; the RuntimeException return type lets callers write throw pass(t),
         * although it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Uses slot 0; the first call links the call site and later calls reuse it, and a LinkageError
     * from bootstrapHandle, decoderHandle or site is stored and thrown again on every later call.
     */
    private static String linkedString0(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(0);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which the cast and the String
            // argument supply; a different cast throws WrongMethodTypeException.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves the static bootstrap method of BootstrapHost once into slot 1; a lookup failure is
     * converted by failure() and stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * The standard dynamic call-site bootstrap shape, (Lookup, String, MethodType, MethodHandle)
     * returning CallSite, so findStatic must match it exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, params);
    }

    /**
     * The (String)String type shared by the decoder lookup, the site check in site() and
     * invokeExact.
     */
    private static MethodType stringFunctionType() {
        Class<?>[] params = {String.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Resolves a static (String)String method of this class by the escaped name into slot 2; the
     * handle is the fourth argument given to the bootstrap.
     */
    private static MethodHandle decoderHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(2);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(BoxOutlineRenderer2.class, "\u3044\u308d\u3080\u307f\u3078\u3078\u305c\u308d\u308a\u3068\u306f\u3073\u304b\u3080\u3053", stringFunctionType()),
                        null);
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Same linking as linkedString0, using slot 3.
     */
    private static String linkedString1(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(3);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 4.
     */
    private static String linkedString2(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(4);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 5.
     */
    private static String linkedString3(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(5);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 6.
     */
    private static String linkedString4(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(6);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 7.
     */
    private static String linkedString5(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(7);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 8.
     */
    private static String linkedString6(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(8);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 9.
     */
    private static String linkedString7(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(9);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 10.
     */
    private static String linkedString8(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(10);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 11.
     */
    private static String linkedString9(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(11);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 12.
     */
    private static String linkedString10(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(12);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 13; called inside the label supplier of the matrix buffer.
     */
    private static String linkedString11(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(13);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 14; called inside the label supplier of the colour buffer.
     */
    private static String linkedString12(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(14);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 15; called inside the label supplier of the vertex buffer.
     */
    private static String linkedString13(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(15);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 16; called inside the label supplier of the render pass.
     */
    private static String linkedString14(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(16);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 17; gives the uniform name bound to the matrix buffer.
     */
    private static String linkedString15(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(17);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, using slot 18, the last slot; gives the uniform name bound to the colour
     * buffer.
     */
    private static String linkedString16(String s) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(18);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringFunctionType(), decoderHandle()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
