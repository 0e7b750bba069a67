/*
 * Blurs a GPU colour texture by rendering it through a chain of half-size downsample passes and
 * then back up through matching upsample passes, finishing with one pass into a full-size texture
 * whose view is returned. Two render pipelines are built once per class and shared by every
 * instance. Each instance owns its own intermediate textures, uniform buffer and vertex buffer,
 * and creates them lazily on the first blur call. When the requested size changes, it frees and
 * rebuilds them. blur runs ensureBuffers, then ensureSize, then the passes on a single command
 * encoder, and releaseResources frees everything so the next blur starts from scratch. Every
 * string used for labels, resource locations and shader binding names comes from a private
 * accessor that links and caches a call site in its own slot of CallSiteCell.cells.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10789;
import net.minecraft.class_12137;
import net.minecraft.class_290;
import net.minecraft.class_2960;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Static fields hold the shared pipelines and their one-time init flags. Instance fields hold GPU
 * resources tied to one output size, so each renderer instance should be driven from the thread
 * that owns the render device.
 */
public class KawaseBlurRenderer {
    // Must be initialized before any string below is resolved.
    private static int[] decryptKeys = {
        0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000, 0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000, 0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000, 0x00000000 ^ StringDecoder
        .keySeed() ^ 0x00000000
    };

    /**
     * Static initialisers run top to bottom, so this is the first string accessor to run, and it
     * runs during class initialisation. An error thrown by it, or by any resource-location
     * accessor below, aborts initialisation of this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(loggerName(""));

    /**
     * The namespace and path strings come from two separate accessors, each with its own cache
     * slot (3 and 4). They are combined by class_2960.method_60655 into the location given to the
     * down pipeline builder.
     */
    private static final class_2960 downLocation = class_2960.method_60655(downLocationNamespace(""), downLocationPath(""));
    /**
     * Uses slots 5 and 6. The result is passed to withVertexShader when the down pipeline is
     * built.
     */
    private static final class_2960 downVertexShader = class_2960.method_60655(downVertexShaderNamespace(""), downVertexShaderPath(""));
    /**
     * Uses slots 7 and 8. The result is passed to withFragmentShader for the down pipeline.
     */
    private static final class_2960 downFragmentShader = class_2960.method_60655(downFragmentShaderNamespace(""), downFragmentShaderPath(""));

    /**
     * Uses slots 9 and 10, mirroring downLocation for the upsample pipeline.
     */
    private static final class_2960 upLocation = class_2960.method_60655(upLocationNamespace(""), upLocationPath(""));
    /**
     * Uses slots 11 and 12 for the up pipeline's vertex shader.
     */
    private static final class_2960 upVertexShader = class_2960.method_60655(upVertexShaderNamespace(""), upVertexShaderPath(""));
    /**
     * Uses slots 13 and 14 for the up pipeline's fragment shader.
     */
    private static final class_2960 upFragmentShader = class_2960.method_60655(upFragmentShaderNamespace(""), upFragmentShaderPath(""));

    /**
     * Shared by every instance. Each pipeline stays null if its build threw or returned null, and
     * isReady and ensureBuffers both test for that.
     */
    private static RenderPipeline downPipeline;
    private static RenderPipeline upPipeline;
    /**
     * Set before any build is tried, so a failed or unavailable build is never retried for the
     * life of the class.
     */
    private static boolean initAttempted = false;
    private static boolean initFailed = false;

    /**
     * Passed unchanged to the dynamic-uniform call on every pass: white modulation, zero offset
     * and an identity texture matrix. The only per-frame input in that call is the current
     * model-view matrix.
     */
    private static final Vector4f colorModulate = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
    private static final Vector3f modelOffset = new Vector3f(0.0f, 0.0f, 0.0f);
    private static final Matrix4f textureMatrix = new Matrix4f();

    /**
     * Caps both the number of downsample levels allocated and the number of passes blur will run.
     * For example, numPasses 12 runs only 8.
     */
    private static final int MAX_LEVELS = 8;
    /**
     * Bytes reserved off-heap for one pass's uniform block. writeUniforms fills the first 16 of
     * them.
     */
    private static final int UNIFORM_DATA_SIZE = 32;

    /**
     * Synchronized so that concurrent first callers build the pipelines once. The second caller
     * waits and then returns at the initAttempted check.
     */
    private static synchronized void initPipelines() {
        if (initAttempted) {
            return;
        }
        initAttempted = true;

        // When the snippet source reports unavailable, both pipelines stay null, so isReady
        // returns false and ensureBuffers allocates nothing.
        if (!PipelineSnippets.isAvailable()) {
            Logger logger = LOGGER;
            unavailableMessage("");
            return;
        }
        // Each pipeline is built in its own try block, so a throw while building the down pipeline
        // still lets the up pipeline be attempted. Whichever one failed remains null.
        try {
            // The down pipeline blends translucently, with no depth test, no depth writes and no
            // face culling. It declares one uniform block and one sampler, whose names come from
            // slots 17 and 16.
            downPipeline = buildPipeline(RenderPipeline.builder(createSnippet())
                    .withLocation(downLocation)
                    .withVertexShader(downVertexShader)
                    .withFragmentShader(downFragmentShader)
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withUniform(downUniformName(""), class_10789.field_60031)
                    .withSampler(downSamplerName(""))
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build());
        } catch (Throwable t) {
            Logger logger = LOGGER;
            downPipelineErrorMessage("");
            t.getMessage();
        }

        // Same settings as the down pipeline except for location, shaders and the uniform and
        // sampler names, which come from slots 20 and 19.
        try {
            upPipeline = buildPipeline(RenderPipeline.builder(createSnippet())
                    .withLocation(upLocation)
                    .withVertexShader(upVertexShader)
                    .withFragmentShader(upFragmentShader)
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withUniform(upUniformName(""), class_10789.field_60031)
                    .withSampler(upSamplerName(""))
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build());
        } catch (Throwable t) {
            Logger logger = LOGGER;
            upPipelineErrorMessage("");
            t.getMessage();
        }
    }

    /**
     * Called once per pipeline build. The snippet it returns seeds RenderPipeline.builder.
     */
    private static RenderPipeline.Snippet createSnippet() {
        return PipelineSnippets.getSnippetA(LOGGER);
    }

    /**
     * The value returned by PipelineSnippets.resolvePipelineSnippet is what gets stored. A null
     * result leaves that pipeline unset, just like a thrown build.
     */
    private static RenderPipeline buildPipeline(RenderPipeline pipeline) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, pipeline);
    }

    /**
     * Runs the one-time pipeline init if needed. It reports true only when both pipelines exist,
     * which is the precondition for blur producing any output.
     */
    public static boolean isReady() {
        initPipelines();
        return downPipeline != null && upPipeline != null;
    }

    /**
     * Created on the first pass of the first blur and recreated only if a larger upload is needed.
     * The down loop, the up loop and the final pass all write into it, so it holds only the most
     * recent pass's values.
     */
    private GpuBuffer uniformBuffer;
    /**
     * Holds a single zeroed int. Each pass binds it at slot 0 and draws six vertices from it.
     */
    private GpuBuffer vertexBuffer;

    /**
     * Off-heap buffer from MemoryUtil. It must be freed with memFree, which releaseResources does.
     */
    private ByteBuffer uniformData;

    /**
     * Index i holds mip-like level i: downTextures[i] is downWidths[i] by downHeights[i]. Each
     * upTextures[i] has the same size as downTextures[i] at that index.
     */
    private GpuTexture[] downTextures;
    private GpuTextureView[] downTextureViews;
    private GpuTexture[] upTextures;
    private GpuTextureView[] upTextureViews;

    private int[] downWidths;
    private int[] downHeights;
    private int[] upWidths;
    private int[] upHeights;

    /**
     * Full-size target of the final pass. Its view is what blur returns, and it is closed and
     * replaced whenever the size changes or resources are released. Callers must not hold the
     * returned view across those calls.
     */
    private GpuTexture sourceTexture;
    private GpuTextureView sourceTextureView;

    /**
     * Starting at zero means the first call with a non-zero size always allocates. A first call
     * with width and height both 0 matches this cache and allocates no textures.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    /**
     * Set only after all arrays and buffers exist. releaseResources resets it so the next blur
     * allocates again.
     */
    private boolean initialized = false;

    /**
     * Allocates the size-independent resources once per instance. ensureSize writes into the
     * arrays created here, so it must be called first.
     */
    private void ensureBuffers() {
        if (initialized) {
            return;
        }

        initPipelines();
        // With either pipeline missing it returns before allocating and leaves initialized false.
        // initPipelines will not rebuild them on a later call.
        if (downPipeline == null || upPipeline == null) {
            return;
        }

        // The vertex buffer is filled from a temporary 4-byte off-heap buffer holding one int 0,
        // flipped so its 4 bytes are the upload. The temporary buffer is freed straight after
        // createBuffer returns.
        uniformData = MemoryUtil.memAlloc(UNIFORM_DATA_SIZE);

        ByteBuffer vertexData = MemoryUtil.memAlloc(4);
        vertexData.putInt(0);
        vertexData.flip();
        vertexBuffer = RenderSystem.getDevice().createBuffer(
                () -> vertexBufferLabel(""),
                32,
                vertexData
        );
        MemoryUtil.memFree(vertexData);

        // Every per-level array is sized MAX_LEVELS, so index i is valid for any pass count blur
        // allows.
        downTextures = new GpuTexture[MAX_LEVELS];
        downTextureViews = new GpuTextureView[MAX_LEVELS];
        upTextures = new GpuTexture[MAX_LEVELS];
        upTextureViews = new GpuTextureView[MAX_LEVELS];
        downWidths = new int[MAX_LEVELS];
        downHeights = new int[MAX_LEVELS];
        upWidths = new int[MAX_LEVELS];
        upHeights = new int[MAX_LEVELS];

        initialized = true;
    }

    /**
     * Rebuilds all size-dependent textures only when the requested size differs from the last one
     * built. Repeated blurs at the same size reuse them without reallocating.
     */
    private void ensureSize(int width, int height) {
        if (width == cachedWidth && height == cachedHeight) {
            return;
        }

        // Old textures and views are closed before new ones replace the array entries, so nothing
        // from the previous size is left in the arrays.
        releaseTextures();

        sourceTexture = RenderSystem.getDevice().createTexture(
                () -> sourceTextureLabel(""),
                13,
                TextureFormat.RGBA8,
                width,
                height,
                1,
                1
        );
        sourceTextureView = RenderSystem.getDevice().createTextureView(sourceTexture);

        // Level sizes are produced by repeated integer halving, clamped at 1. For 1920 by 1080 the
        // eight levels are 960x540, 480x270, 240x135, 120x67, 60x33, 30x16, 15x8 and 7x4. Odd
        // sizes round down, as in 135 to 67.
        int w = width;
        int h = height;

        // Each level is half the size of the previous one, down to 1x1.
        for (int i = 0; i < MAX_LEVELS; i++) {
            // A final copy of i is needed because the label lambdas capture it, and the loop
            // variable itself cannot be captured.
            final int level = i;
            w = Math.max(1, w / 2);
            h = Math.max(1, h / 2);

            // The up sizes are stored separately but are equal to the down sizes at the same
            // index. The up chain therefore writes each level at the resolution the down chain
            // produced there.
            downWidths[i] = w;
            downHeights[i] = h;
            upWidths[i] = w;
            upHeights[i] = h;

            downTextures[i] = RenderSystem.getDevice().createTexture(
                    () -> "minecraft:kawase_down_" + level,
                    13,
                    TextureFormat.RGBA8,
                    w,
                    h,
                    1,
                    1
            );
            downTextureViews[i] = RenderSystem.getDevice().createTextureView(downTextures[i]);

            upTextures[i] = RenderSystem.getDevice().createTexture(
                    () -> "minecraft:kawase_up_" + level,
                    13,
                    TextureFormat.RGBA8,
                    w,
                    h,
                    1,
                    1
            );
            upTextureViews[i] = RenderSystem.getDevice().createTextureView(upTextures[i]);
        }

        // The cache is updated only after every texture has been created. If a creation call
        // throws, the next call sees a size mismatch and rebuilds.
        cachedWidth = width;
        cachedHeight = height;
    }

    /**
     * Closes each view before its texture and nulls every slot, so running it twice is harmless.
     * The per-slot null checks cover arrays that were allocated but never filled, such as before
     * the first ensureSize.
     */
    private void releaseTextures() {
        if (sourceTextureView != null) {
            sourceTextureView.close();
            sourceTextureView = null;
        }
        if (sourceTexture != null) {
            sourceTexture.close();
            sourceTexture = null;
        }

        // downTextureViews being non-null implies that the other three texture arrays were
        // allocated too, since ensureBuffers creates them together.
        if (downTextureViews != null) {
            for (int i = 0; i < MAX_LEVELS; i++) {
                if (downTextureViews[i] != null) {
                    downTextureViews[i].close();
                    downTextureViews[i] = null;
                }
                if (downTextures[i] != null) {
                    downTextures[i].close();
                    downTextures[i] = null;
                }
                if (upTextureViews[i] != null) {
                    upTextureViews[i].close();
                    upTextureViews[i] = null;
                }
                if (upTextures[i] != null) {
                    upTextures[i].close();
                    upTextures[i] = null;
                }
            }
        }
    }

    /**
     * Returns null without touching any GPU state when either input is null. Otherwise it runs
     * passes downsample draws, the same number of upsample draws, and one final draw. It returns
     * the view of the full-size output texture owned by this renderer.
     */
    public GpuTextureView blur(GpuTexture colorTexture, GpuTextureView colorTextureView,
                                int width, int height,
                                int numPasses, float radius) {

        if (colorTexture == null || colorTextureView == null) {
            return null;
        }

        // The order matters: ensureBuffers creates the arrays that ensureSize fills.
        ensureBuffers();
        ensureSize(width, height);

        // The pass count is clamped to the range 1 to MAX_LEVELS, so numPasses 0 or a negative
        // value runs one pass and 20 runs eight. Running at least one pass is what guarantees the
        // up loop finds uniformBuffer already created.
        int passes = Math.min(numPasses, MAX_LEVELS);
        if (passes < 1) {
            passes = 1;
        }

        // One linear-filtering sampler is fetched per blur and bound for every pass's input
        // texture.
        class_12137 linearSampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

        // Every pass records on this one encoder. The finally block hands it to EncoderCloser on
        // every exit, including the early null returns.
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try {

        // currentInput and its size track the texture the next pass reads. Each pass's output
        // becomes the following pass's input.
        GpuTextureView currentInput = colorTextureView;
        int currentWidth = width;
        int currentHeight = height;

        // Down pass i reads currentInput and writes downTextureViews[i]. Example with 1920 by 1080
        // and three passes: 1920x1080 is read into 960x540, then into 480x270, then into 240x135.
        for (int i = 0; i < passes; i++) {
            final int level = i;
            int targetWidth = downWidths[i];
            int targetHeight = downHeights[i];

            // The uniforms carry the size of the texture being read, not the size of the target
            // being written.
            writeUniforms(currentWidth, currentHeight, radius);
            // After writeUniforms flips the buffer, remaining is 16 bytes: four floats.
            int neededSize = uniformData.remaining();
            // The buffer is allocated on first use and replaced only if it is smaller than the
            // data. Because the data is always 16 bytes, in practice it is created once per
            // instance until releaseResources.
            if (uniformBuffer == null || uniformBuffer.size() < neededSize) {
                if (uniformBuffer != null) {
                    uniformBuffer.close();
                }
                uniformBuffer = RenderSystem.getDevice().createBuffer(
                        () -> uniformBufferLabel(""),
                        136,
                        neededSize
                );
            }
            // The upload is recorded before the pass that binds the buffer, so the draw sees this
            // pass's values.
            encoder.writeToBuffer(uniformBuffer.slice(), uniformData);

            if (downPipeline == null) {
                return null;
            }
            // A fresh transform slice is requested for each pass. It is built from the current
            // model-view matrix and the three constant fields.
            GpuBufferSlice transformsSlice = RenderSystem.getDynamicUniforms().method_71106(
                    RenderSystem.getModelViewMatrix(),
                    colorModulate,
                    modelOffset,
                    textureMatrix
            );

            // No clear colour is requested, so the target is not cleared before drawing. The pass
            // is closed by try-with-resources before the next pass opens.
            try (RenderPass pass = encoder.createRenderPass(
                    () -> "minecraft:kawase_down_pass_" + level,
                    downTextureViews[i],
                    OptionalInt.empty()
            )) {
                pass.setPipeline(downPipeline);
                pass.setVertexBuffer(0, vertexBuffer);
                // Binds the sampler name from slot 32, then the default uniforms. The transform
                // slice and the block uniform names come from slots 33 and 34.
                pass.bindTexture(downPassSamplerName(""), currentInput, linearSampler);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform(downPassTransformsName(""), transformsSlice);
                pass.setUniform(downPassUniformName(""), uniformBuffer);
                pass.draw(0, 6);
            }

            // The texture just written becomes the source for the next level down. After the loop,
            // it is the deepest level reached.
            currentInput = downTextureViews[i];
            currentWidth = targetWidth;
            currentHeight = targetHeight;
        }

        // Walks the levels back from passes - 1 to 0. Continuing the example, 240x135 is read into
        // up level 2 at 240x135, then into level 1 at 480x270, then into level 0 at 960x540.
        for (int i = passes - 1; i >= 0; i--) {
            final int level = i;
            int targetWidth = upWidths[i];
            int targetHeight = upHeights[i];

            // Reuses the uniform buffer created in the down loop without a size check. That is
            // valid because the down loop always runs at least once.
            writeUniforms(currentWidth, currentHeight, radius);
            encoder.writeToBuffer(uniformBuffer.slice(), uniformData);

            if (upPipeline == null) {
                return null;
            }
            GpuBufferSlice transformsSlice = RenderSystem.getDynamicUniforms().method_71106(
                    RenderSystem.getModelViewMatrix(),
                    colorModulate,
                    modelOffset,
                    textureMatrix
            );

            try (RenderPass pass = encoder.createRenderPass(
                    () -> "minecraft:kawase_up_pass_" + level,
                    upTextureViews[i],
                    OptionalInt.empty()
            )) {
                pass.setPipeline(upPipeline);
                pass.setVertexBuffer(0, vertexBuffer);
                // Binding names come from slots 24, 25 and 26, which are separate accessors from
                // the down pass's.
                pass.bindTexture(upPassSamplerName(""), currentInput, linearSampler);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform(upPassTransformsName(""), transformsSlice);
                pass.setUniform(upPassUniformName(""), uniformBuffer);
                pass.draw(0, 6);
            }

            // After the loop, currentInput is up level 0, at half the input size.
            currentInput = upTextureViews[i];
            currentWidth = targetWidth;
            currentHeight = targetHeight;
        }

        // The final pass's uniforms carry up level 0's size. In the example that is 960 by 540.
        writeUniforms(currentWidth, currentHeight, radius);
        encoder.writeToBuffer(uniformBuffer.slice(), uniformData);

        GpuBufferSlice transformsSlice = RenderSystem.getDynamicUniforms().method_71106(
                RenderSystem.getModelViewMatrix(),
                colorModulate,
                modelOffset,
                textureMatrix
        );

        // Draws with the up pipeline into the full-size sourceTextureView. Its label and binding
        // names come from slots 27 through 30.
        try (RenderPass pass = encoder.createRenderPass(
                () -> finalPassLabel(""),
                sourceTextureView,
                OptionalInt.empty()
        )) {
            pass.setPipeline(upPipeline);
            pass.setVertexBuffer(0, vertexBuffer);
            pass.bindTexture(finalPassSamplerName(""), currentInput, linearSampler);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform(finalPassTransformsName(""), transformsSlice);
            pass.setUniform(finalPassUniformName(""), uniformBuffer);
            pass.draw(0, 6);
        }

        // The returned view belongs to this renderer. It stays valid until the next size change or
        // releaseResources.
        return sourceTextureView;

        } finally {
            EncoderCloser.closeEncoder(encoder);
        }
    }

    /**
     * Clears the buffer, writes four floats and flips it, leaving position 0 and limit 16 ready
     * for upload. The int arguments are widened to float. For example, (960, 540, 2.0f) writes
     * 960.0, 540.0, 2.0, 0.0. The trailing zero pads the block to four floats.
     */
    private void writeUniforms(int halfPixelX, int halfPixelY, float offset) {
        uniformData.clear();
        uniformData.putFloat(halfPixelX);
        uniformData.putFloat(halfPixelY);
        uniformData.putFloat(offset);
        uniformData.putFloat(0.0f);
        uniformData.flip();
    }

    /**
     * Frees textures, both GPU buffers and the off-heap uniform data, then zeroes the size cache
     * and clears initialized. A later blur call rebuilds everything except the shared static
     * pipelines.
     */
    public void releaseResources() {
        releaseTextures();

        if (uniformBuffer != null) {
            uniformBuffer.close();
            uniformBuffer = null;
        }
        if (vertexBuffer != null) {
            vertexBuffer.close();
            vertexBuffer = null;
        }
        // uniformData comes from MemoryUtil.memAlloc, so it must go back through memFree. It is
        // nulled so a second release does not free it twice.
        if (uniformData != null) {
            MemoryUtil.memFree(uniformData);
            uniformData = null;
        }
        cachedWidth = 0;
        cachedHeight = 0;
        initialized = false;
    }

    // Looked up by name in decryptHandle().
    private static String いじたくしぐたこば(String encoded) {
        // Forwards to StringDecoder.decodeString with entry 0 of decryptKeys and a second value
        // derived from StringDecoder.keySeed(). decryptHandle returns a handle to this method, and
        // every string accessor passes that handle to the bootstrap call.
        return StringDecoder.decodeString(encoded, decryptKeys[0], 0x74F46443 ^ StringDecoder.keySeed() ^ 0xF2AC191B);
    }
    private static String loggerName(String ciphertext) {
        // Slot 0. On the first call it links a call site by invoking the BootstrapHost method
        // through bootstrapHandle, with this class's lookup, a name, the String(String) type and
        // the handle from decryptHandle. After that, the cached site's target is invoked with the
        // argument. A stored LinkageError is rethrown on every later call instead of retrying.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(0, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (String)String signature at this call. linkSite has
            // already checked that the target's type equals stringType().
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            // pass rethrows the original throwable unchanged, checked ones included. The throw
            // keyword here only satisfies the compiler.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle, or the LinkageError from failing to find it.
     * Every string accessor calls this, but the lookup runs only until a cell is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.store(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.store(1, null, e);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * The bootstrap is looked up with this exact type: lookup, name, type and one extra handle,
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    /**
     * Every string accessor links and invokes with this type, and linkSite compares each site's
     * target against it.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 2 caches a handle to the odd-named decoding method above, which is found by its name
     * and the String(String) type.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(2, MethodHandles.lookup().findStatic(KawaseBlurRenderer.class, "\u3044\u3058\u305f\u304f\u3057\u3050\u305f\u3053\u3070", stringType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.store(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.store(2, null, e);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Slot 3, used for the namespace of downLocation. It follows the same link-once,
     * invoke-every-time pattern as loggerName.
     */
    private static String downLocationNamespace(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(3, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 4, used for the path of downLocation.
     */
    private static String downLocationPath(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(4, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 5, used for the namespace of downVertexShader.
     */
    private static String downVertexShaderNamespace(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(5, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 6, used for the path of downVertexShader.
     */
    private static String downVertexShaderPath(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(6, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 7, used for the namespace of downFragmentShader.
     */
    private static String downFragmentShaderNamespace(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(7, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 8, used for the path of downFragmentShader.
     */
    private static String downFragmentShaderPath(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(8, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 9, used for the namespace of upLocation.
     */
    private static String upLocationNamespace(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(9, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 10, used for the path of upLocation.
     */
    private static String upLocationPath(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(10, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 11, used for the namespace of upVertexShader.
     */
    private static String upVertexShaderNamespace(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(11, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 12, used for the path of upVertexShader.
     */
    private static String upVertexShaderPath(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(12, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(12, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 13, used for the namespace of upFragmentShader.
     */
    private static String upFragmentShaderNamespace(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(13, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(13, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 14, used for the path of upFragmentShader.
     */
    private static String upFragmentShaderPath(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(14, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(14, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 15, called from initPipelines when the snippet source is unavailable.
     */
    private static String unavailableMessage(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(15, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(15, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 16, the sampler name declared in the down pipeline.
     */
    private static String downSamplerName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(16, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(16, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 17, the uniform-block name declared in the down pipeline.
     */
    private static String downUniformName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(17, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(17, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 18, called in the down pipeline's catch block.
     */
    private static String downPipelineErrorMessage(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(18, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(18, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 19, the sampler name declared in the up pipeline.
     */
    private static String upSamplerName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(19, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(19, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 20, the uniform-block name declared in the up pipeline.
     */
    private static String upUniformName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(20, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(20, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 21, called in the up pipeline's catch block.
     */
    private static String upPipelineErrorMessage(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(21, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(21, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 22. It is evaluated lazily through the label supplier given to createBuffer for the
     * vertex buffer.
     */
    private static String vertexBufferLabel(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(22, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(22, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 23, supplied as the label of the full-size output texture.
     */
    private static String sourceTextureLabel(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(23, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(23, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 24, the name each up pass binds its input texture under.
     */
    private static String upPassSamplerName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(24, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(24, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 25, the name each up pass binds the transform slice under.
     */
    private static String upPassTransformsName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(25, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(25, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 26, the name each up pass binds uniformBuffer under.
     */
    private static String upPassUniformName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(26, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(26, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 27, the label supplier for the final render pass.
     */
    private static String finalPassLabel(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(27, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(27, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 28, the name the final pass binds its input texture under.
     */
    private static String finalPassSamplerName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(28, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(28, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 29, the name the final pass binds the transform slice under.
     */
    private static String finalPassTransformsName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(29, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(29, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 30, the name the final pass binds uniformBuffer under.
     */
    private static String finalPassUniformName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(30, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(30, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 31, the label supplier used when uniformBuffer is created.
     */
    private static String uniformBufferLabel(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(31, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(31, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 32, the name each down pass binds its input texture under.
     */
    private static String downPassSamplerName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(32, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(32, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 33, the name each down pass binds the transform slice under.
     */
    private static String downPassTransformsName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(33, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(33, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 34, the name each down pass binds uniformBuffer under. It is the highest index,
     * matching the 35-entry array.
     */
    private static String downPassUniformName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(34, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(34, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Holds one cached result per slot: either a linked value or the LinkageError raised while
     * producing it, never retried once stored.
     */
    private static final class CallSiteCell {
        /**
         * The length 35 covers indices 0 through 34. Each accessor in this class owns exactly one
         * index.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first cell stored, so when threads race to link the same slot,
         * all of them read back the same winner. A losing thread's freshly linked value is
         * discarded.
         */
        static CallSiteCell store(final int siteId, final Object value, final LinkageError error) {
            cells.compareAndSet(siteId, null, new CallSiteCell(value, error));
            return cells.get(siteId);
        }

        /**
         * Throws the stored error instead of returning, so a failed link fails the same way on
         * every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with the given arguments and requires a CallSite whose target type
         * equals parameters[2], the requested MethodType. Errors propagate unchanged, and any
         * other throwable is wrapped in a BootstrapMethodError.
         */
        static Object linkSite(final MethodHandle handle, final Object... parameters) {
            try {
                final Object link = handle.invokeWithArguments(parameters);
                if (!(link instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)link).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return link;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup. It invokes that
         * handle and converts the result through an identity handle for the class in
         * parameters[2]. Failures are reported the same way as in linkSite.
         */
        static Object linkConstant(final MethodHandle handle, final Object... parameters) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(handle.invokeWithArguments(parameters));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped by type:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError. The cause is set to the original's cause, or to
         * the original itself if it has none.
         */
        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
                return linkageError;
            }
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, is rethrown
         * unchanged. The RuntimeException return type exists only so callers can write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
