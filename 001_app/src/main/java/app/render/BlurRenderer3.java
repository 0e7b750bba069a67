/*
 * Blurs an OpenGL texture on the GPU and returns the name of a texture that the renderer owns.
 * blurWithState clamps the radius and sizes reusable framebuffer targets through resizeTarget. It
 * then sets a fixed draw state and runs one of two paths, both ending in resultTarget:
 * singlePassBlur (horizontal, then vertical, at full size through scratchTarget) or multiPassBlur
 * (a halving pyramid down and back up). Every pass draws the same full-screen quad from the vertex
 * array built in the constructor, and sets its shader's uniforms through locations cached there.
 * The constructor needs a current GL context, and dispose frees everything it made. Strings it
 * needs come from decodeSite methods, which link a call site once and cache it in CallSiteLinker
 * slots.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * GPU blur pipeline.
 *
 * - radii up to {@link #MAX_SINGLE_PASS_RADIUS} use a horizontal + vertical pass at full resolution
 * - larger radii use a downsample/upsample chain of up to {@link #MAX_LEVELS} levels
 *
 * Framebuffers and shader programs are reused across calls; targets are only
 * reallocated when their size changes.
 */
@Environment(EnvType.CLIENT)
public final class BlurRenderer3 {
    /**
     * Depth cap of the downsample pyramid. It sizes the levels array and bounds computePassCount,
     * so a 1920-wide source never goes below 1920/64 = 30 pixels wide.
     */
    private static final int MAX_LEVELS = 6;
    /**
     * Floor applied in blurWithState and computeWeights. A requested radius of 0 or less is raised
     * to 0.5 rather than rejected.
     */
    private static final float MIN_RADIUS = 0.5f;
    /**
     * Inclusive threshold: a clamped radius of exactly 30 stays on the two-pass path, while 30.5
     * switches to the pyramid.
     */
    private static final float MAX_SINGLE_PASS_RADIUS = 30f;

    /**
     * Smallest blur radius; smaller requests are clamped up to it.
     */
    public float getMinRadius() {
        return MIN_RADIUS;
    }

    /**
     * Largest radius still handled by the full-resolution two-pass path.
     */
    public float getMaxRadius() {
        return MAX_SINGLE_PASS_RADIUS;
    }

    /**
     * Pyramid shader that reads a larger texture into the next smaller level; its texel size and
     * radius are set once per level.
     */
    private final ShaderProgram2 downsampleProgram;
    /**
     * Pyramid shader that reads a smaller level into the next larger one; it also writes the final
     * full-size result.
     */
    private final ShaderProgram2 upsampleProgram;
    /**
     * Separable pair used only by singlePassBlur: the horizontal program writes into
     * scratchTarget, and the vertical one reads it back into resultTarget.
     */
    private final ShaderProgram2 horizontalProgram;
    private final ShaderProgram2 verticalProgram;
    /**
     * Passed unchanged to glTexImage2D for every target, so all levels, the scratch and the result
     * share one format.
     */
    private final int internalFormat;
    private final int pixelType;
    /**
     * Uniform locations are looked up once in the constructor. A value below zero means the shader
     * has no such uniform, and every pass skips setting it.
     */
    private final int downsampleSamplerLoc;
    private final int downsampleTexelSizeLoc;
    private final int downsampleRadiusLoc;
    private final int upsampleSamplerLoc;
    private final int upsampleTexelSizeLoc;
    private final int upsampleRadiusLoc;
    private final int horizontalSamplerLoc;
    private final int horizontalTexelSizeLoc;
    private final int horizontalRadiusLoc;
    private final int verticalSamplerLoc;
    private final int verticalTexelSizeLoc;
    private final int verticalRadiusLoc;

    /**
     * Quad vertex array and its buffer. dispose zeroes them, so a second dispose skips the GL
     * delete calls.
     */
    private int vao;
    private int vbo;

    /**
     * levels[i] is the pyramid level at 1/2^(i+1) of the source size. Only the first levelCount
     * entries are resized for a call; deeper ones keep whatever size they last had.
     */
    private final BlurTarget[] levels = new BlurTarget[MAX_LEVELS];
    /**
     * Output of both paths and the texture name returned to callers. It stays owned by the
     * renderer, so the next blur overwrites its content and dispose deletes it.
     */
    private final BlurTarget resultTarget = new BlurTarget();
    /**
     * Intermediate for the horizontal pass; the pyramid path neither resizes nor reads it.
     */
    private final BlurTarget scratchTarget = new BlurTarget();
    /**
     * Four entries, each derived from StringDecoder.seed(); decrypt reads only the first.
     */
    private static int[] decodeKeys = {0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000};

    /**
     * Creates a blur renderer using RGBA16F and float textures.
     */
    public BlurRenderer3() {
        // Defaults to a half-float RGBA internal format with a float pixel type.
        this(GL30.GL_RGBA16F, GL11.GL_FLOAT);
    }

    /**
     * Creates a blur renderer with the provided offscreen target format.
     *
     * @param internalFormat GL sized internal format used for all blur targets
     * @param pixelType GL pixel type matching {@code internalFormat}
     */
    public BlurRenderer3(int internalFormat, int pixelType) {
        // Both arguments are checked for zero before any GL object is created, so a rejected call
        // leaves nothing to release.
        if (internalFormat == 0) {
            throw new IllegalArgumentException(decodeSite0(""));
        }
        if (pixelType == 0) {
            throw new IllegalArgumentException(decodeSite1(""));
        }
        // Each program is built from two source strings returned by decode sites; these GL calls
        // need a current context on this thread.
        this.downsampleProgram = ShaderProgram2.fromSources(decodeSite2(""), decodeSite3(""));
        this.upsampleProgram = ShaderProgram2.fromSources(decodeSite4(""), decodeSite5(""));
        this.horizontalProgram = ShaderProgram2.fromSources(decodeSite6(""), decodeSite7(""));
        this.verticalProgram = ShaderProgram2.fromSources(decodeSite8(""), decodeSite9(""));

        this.internalFormat = internalFormat;
        this.pixelType = pixelType;
        // Each uniform location is cached by the name string returned from a decode site. Pass
        // code checks these values for negatives instead of querying again.
        this.downsampleSamplerLoc = downsampleProgram.getUniformLocation(decodeSite10(""));
        this.downsampleTexelSizeLoc = downsampleProgram.getUniformLocation(decodeSite11(""));
        this.downsampleRadiusLoc = downsampleProgram.getUniformLocation(decodeSite12(""));
        this.upsampleSamplerLoc = upsampleProgram.getUniformLocation(decodeSite13(""));
        this.upsampleTexelSizeLoc = upsampleProgram.getUniformLocation(decodeSite14(""));
        this.upsampleRadiusLoc = upsampleProgram.getUniformLocation(decodeSite15(""));
        this.horizontalSamplerLoc = horizontalProgram.getUniformLocation(decodeSite16(""));
        this.horizontalTexelSizeLoc = horizontalProgram.getUniformLocation(decodeSite17(""));
        this.horizontalRadiusLoc = horizontalProgram.getUniformLocation(decodeSite18(""));
        this.verticalSamplerLoc = verticalProgram.getUniformLocation(decodeSite19(""));
        this.verticalTexelSizeLoc = verticalProgram.getUniformLocation(decodeSite20(""));
        this.verticalRadiusLoc = verticalProgram.getUniformLocation(decodeSite21(""));

        // Every slot is filled here, so updateLevels and dispose never meet a null level; the GL
        // objects themselves are created later by resizeTarget.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new BlurTarget();
        }

        // One vertex array and buffer hold the quad that every pass draws.
        this.vao = GL30.glGenVertexArrays();
        this.vbo = GL15.glGenBuffers();

        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        // Four vertices laid out as x, y, u, v. Clip-space corners from -1 to 1 are paired with
        // texture coordinates from 0 to 1, ordered for a triangle strip so two triangles cover the
        // viewport.
        GL15.glBufferData(
                GL15.GL_ARRAY_BUFFER,
                new float[]{
                        -1f, -1f, 0f, 0f,
                        1f, -1f, 1f, 0f,
                        -1f, 1f, 0f, 1f,
                        1f, 1f, 1f, 1f
                },
                GL15.GL_STATIC_DRAW);

        // Stride is 16 bytes: attribute 0 reads the position at offset 0, and attribute 1 reads
        // the texture coordinate at offset 8.
        int stride = 4 * Float.BYTES;
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, stride, 0L);
        GL20.glEnableVertexAttribArray(1);
        GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, stride,  2L * Float.BYTES);
        // Unbinding the vertex array before the array buffer keeps the attribute setup recorded in
        // vao and leaves no vertex array bound for other drawing.
        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Releases all framebuffers, textures, shader programs, and quad resources owned by the renderer.
     */
    public void dispose() {
        // deleteTarget checks each name for zero, so levels that were never allocated are passed
        // through harmlessly.
        for (BlurTarget level : levels) {
            deleteTarget(level);
        }
        deleteTarget(resultTarget);
        deleteTarget(scratchTarget);
        if (vao != 0) {
            GL30.glDeleteVertexArrays(vao);
            vao = 0;
        }
        if (vbo != 0) {
            GL15.glDeleteBuffers(vbo);
            vbo = 0;
        }
        // Programs are deleted after all targets and the quad buffers are gone.
        downsampleProgram.delete();
        upsampleProgram.delete();
        horizontalProgram.delete();
        verticalProgram.delete();
    }

    /**
     * Blurs a source texture and returns the texture name containing the final result.
     *
     * @param source source texture
     * @param width source width in pixels
     * @param height source height in pixels
     * @param radius requested blur radius
     * @return blurred texture name, or {@code 0} on invalid input
     */
    public int blur(int source, int width, int height, float radius) {
        // Always captures and restores GL state; callers that manage state themselves can call
        // blurWithState with false to skip both.
        return blurWithState(source, width, height, radius, true);
    }

    /**
     * Blurs a source texture and optionally issues a GL state save/restore around the pass.
     *
     * Small radii take the full-resolution two-pass path. Larger radii select a pyramid of
     * downsample/upsample levels with per-level radii derived from the requested radius.
     *
     * @param source source texture
     * @param width source width in pixels
     * @param height source height in pixels
     * @param radius requested blur radius
     * @param preserveState whether pre-existing GL state should be captured and restored
     * @return blurred texture name, or {@code 0} on invalid input
     */
    public int blurWithState(int source, int width, int height, float radius, boolean preserveState) {
        // Rejects a missing texture or an empty size before touching any target, returning 0 so
        // callers can test for failure.
        if (source == 0 || width <= 0 || height <= 0) {
            return 0;
        }

        // Example: radius 0.2 becomes 0.5 and takes the two-pass path, while radius 50 goes to the
        // pyramid.
        float clampedRadius = Math.max(radius, MIN_RADIUS);
        boolean singleStage = clampedRadius <= MAX_SINGLE_PASS_RADIUS;
        int levelCount = 0;
        float[] levelRadii = null;

        // Targets are sized before the state snapshot. resizeTarget reallocates only when the size
        // changed, so calls at a steady size make no GL allocations.
        if (singleStage) {
            resizeTarget(resultTarget, width, height);
            resizeTarget(scratchTarget, width, height);
        } else {
            // Example: radius 50 on 1920x1080 gives 5 levels with radii 20.5, 10.5, 5.5, 3.0 and
            // 1.75, on levels from 960x540 down to 60x33.
            levelCount = computePassCount(clampedRadius, width, height);
            if (levelCount <= 0) {
                return source;
            }
            levelRadii = computeWeights(levelCount, clampedRadius);
            updateLevels(width, height, levelCount);
            resizeTarget(resultTarget, width, height);
        }

        // The snapshot is taken only when asked for; the finally block restores it after bindings
        // have been reset.
        GlStateUtil.GlStateSnapshot snapshot = preserveState ? GlStateUtil.captureState() : null;

        // The texture state of unit 0 for GL_TEXTURE_2D is captured here and the capture is closed
        // when the try block exits.
        try (TextureStateCapture ignored = TextureStateCapture.capture(0, GL11.GL_TEXTURE_2D)) {
            // Scissor, depth, culling, blending and sRGB conversion are turned off, so each quad
            // writes every texel of its target exactly as the shader outputs it.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL30.GL_FRAMEBUFFER_SRGB);
            // Every pass samples through unit 0, which is why each sampler uniform is set to 0.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL30.glBindVertexArray(vao);

            if (singleStage) {
                singlePassBlur(source, width, height, clampedRadius);
            } else {
                multiPassBlur(source, width, height, levelCount, levelRadii);
            }

            // The return value is computed before finally runs, so callers get the result texture
            // name even though bindings are cleared afterwards.
            return resultTarget.texture;
        } finally {
            // Clear the vertex array, program, framebuffer and unit 0 texture on every exit,
            // including when a pass throws.
            GL30.glBindVertexArray(0);
            GL20.glUseProgram(0);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

            // Restore runs last, so the caller's saved state wins over the zero bindings set just
            // above.
            if (preserveState && snapshot != null) {
                GlStateUtil.restoreState(snapshot);
            }
        }
    }

    /**
     * Separable blur at full size: the horizontal pass reads source into scratchTarget, then the
     * vertical pass reads scratchTarget into resultTarget. Both passes get the same radius and the
     * same texel size, 1/width by 1/height, such as 1/1920 by 1/1080.
     */
    private void singlePassBlur(int source, int width, int height, float radius) {
        horizontalProgram.bind();
        if (horizontalSamplerLoc >= 0) {
            GL20.glUniform1i(horizontalSamplerLoc, 0);
        }
        if (horizontalTexelSizeLoc >= 0) {
            GL20.glUniform2f(horizontalTexelSizeLoc, 1f / Math.max(1, width), 1f / Math.max(1, height));
        }
        if (horizontalRadiusLoc >= 0) {
            GL20.glUniform1f(horizontalRadiusLoc, radius);
        }
        // bindTarget sets the viewport to the scratch size, which equals the source size on this
        // path.
        bindTarget(scratchTarget);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, source);
        drawQuad();

        // The vertical program is bound only after the horizontal draw, so the uniforms set below
        // go to it.
        verticalProgram.bind();
        if (verticalSamplerLoc >= 0) {
            GL20.glUniform1i(verticalSamplerLoc, 0);
        }
        if (verticalTexelSizeLoc >= 0) {
            GL20.glUniform2f(verticalTexelSizeLoc, 1f / Math.max(1, width), 1f / Math.max(1, height));
        }
        if (verticalRadiusLoc >= 0) {
            GL20.glUniform1f(verticalRadiusLoc, radius);
        }
        bindTarget(resultTarget);
        // scratchTarget is read while resultTarget is bound, so no pass samples the texture it
        // writes to.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, scratchTarget.texture);
        drawQuad();
    }

    /**
     * Runs levelCount downsample passes, walks back up through the levels, and ends with one pass
     * into the full-size resultTarget. currentTexture and its size always describe the texture the
     * next pass reads.
     */
    private void multiPassBlur(int source, int width, int height, int levelCount, float[] levelRadii) {
        // computeWeights returns exactly as many entries as the count it is given, so this holds
        // when both receive the same levelCount.
        if (levelRadii == null || levelRadii.length != levelCount) {
            throw new IllegalArgumentException(decodeSite22(""));
        }

        int currentTexture = source;
        int currentWidth = width;
        int currentHeight = height;

        downsampleProgram.bind();
        if (downsampleSamplerLoc >= 0) {
            GL20.glUniform1i(downsampleSamplerLoc, 0);
        }
        // Example with 3 levels on 800x600: source to levels[0] at 400x300, then levels[1] at
        // 200x150, then levels[2] at 100x75, each pass reading the previous output.
        for (int i = 0; i < levelCount; i++) {
            BlurTarget target = levels[i];
            bindTarget(target);
            if (downsampleTexelSizeLoc >= 0) {
                // The texel size is that of the input, so the first pass uses 1/800 even though it
                // writes a 400-wide target.
                GL20.glUniform2f(downsampleTexelSizeLoc, 1f / Math.max(1, currentWidth), 1f / Math.max(1, currentHeight));
            }
            if (downsampleRadiusLoc >= 0) {
                GL20.glUniform1f(downsampleRadiusLoc, levelRadii[i]);
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, currentTexture);
            drawQuad();
            currentTexture = target.texture;
            currentWidth = target.width;
            currentHeight = target.height;
        }

        upsampleProgram.bind();
        if (upsampleSamplerLoc >= 0) {
            GL20.glUniform1i(upsampleSamplerLoc, 0);
        }
        // Starts at levelCount - 2 because the smallest level, levels[levelCount-1], is only read
        // here. Each pass reads levels[i+1] and overwrites levels[i]. With 1 level the loop does
        // not run, and the final pass reads levels[0] directly.
        for (int i = levelCount - 2; i >= 0; i--) {
            BlurTarget target = levels[i];
            bindTarget(target);
            if (upsampleTexelSizeLoc >= 0) {
                GL20.glUniform2f(upsampleTexelSizeLoc, 1f / Math.max(1, currentWidth), 1f / Math.max(1, currentHeight));
            }
            if (upsampleRadiusLoc >= 0) {
                GL20.glUniform1f(upsampleRadiusLoc, levelRadii[i]);
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, currentTexture);
            drawQuad();
            currentTexture = target.texture;
            currentWidth = target.width;
            currentHeight = target.height;
        }

        // Final upsample from levels[0], at half size, into the full-size resultTarget with the
        // first level's radius. The upsample program is still bound from the loop.
        bindTarget(resultTarget);
        if (upsampleTexelSizeLoc >= 0) {
            GL20.glUniform2f(upsampleTexelSizeLoc, 1f / Math.max(1, currentWidth), 1f / Math.max(1, currentHeight));
        }
        if (upsampleRadiusLoc >= 0) {
            // levelRadii has levelCount entries, at least one, so the 0.5 fallback applies only to
            // an empty array.
            GL20.glUniform1f(upsampleRadiusLoc, levelRadii.length > 0 ? levelRadii[0] : 0.5f);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, currentTexture);
        drawQuad();
    }

    /**
     * Records two draws with FrameStats, then issues the four-vertex strip from the vertex array
     * bound in blurWithState.
     */
    private void drawQuad() {
        FrameStats.getInstance().addDraws(2);
        GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * The viewport must follow the target because levels differ in size. Keeping the previous
     * viewport would cover only part of a larger target or be clipped on a smaller one.
     */
    private void bindTarget(BlurTarget target) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, target.framebuffer);
        GL11.glViewport(0, 0, target.width, target.height);
        // Sends fragment output to the attachment set up by createFramebuffer.
        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
    }

    /**
     * Level i is the base divided by 2^(i+1) with integer division, never below 1. For example, a
     * height of 1080 gives 540, 270, 135, 67, 33 and 16.
     */
    private void updateLevels(int baseWidth, int baseHeight, int levelCount) {
        for (int i = 0; i < levelCount; i++) {
            int factor = 1 << (i + 1);
            int levelWidth = Math.max(1, baseWidth / factor);
            int levelHeight = Math.max(1, baseHeight / factor);
            resizeTarget(levels[i], levelWidth, levelHeight);
        }
    }

    /**
     * An existing texture is freed only when its stored size differs from the request; a target
     * with no texture is then created at the requested size.
     */
    private void resizeTarget(BlurTarget target, int width, int height) {
        if (target.texture != 0 && (target.width != width || target.height != height)) {
            GL11.glDeleteTextures(target.texture);
            GL30.glDeleteFramebuffers(target.framebuffer);
            target.texture = 0;
            target.framebuffer = 0;
        }
        if (target.texture == 0) {
            target.texture = createTexture(width, height);
            target.framebuffer = createFramebuffer(target.texture);
        }
        // Sizes are stored even when nothing was reallocated, because bindTarget and the
        // texel-size uniforms read them.
        target.width = width;
        target.height = height;
    }

    /**
     * Null-tolerant and repeatable: zero names are skipped, and the size is reset so a later
     * resizeTarget recreates the target.
     */
    private void deleteTarget(BlurTarget target) {
        if (target == null) {
            return;
        }
        if (target.texture != 0) {
            GL11.glDeleteTextures(target.texture);
            target.texture = 0;
        }
        if (target.framebuffer != 0) {
            GL30.glDeleteFramebuffers(target.framebuffer);
            target.framebuffer = 0;
        }
        target.width = 0;
        target.height = 0;
    }

    /**
     * Allocates storage with no initial data, using internalFormat and pixelType. Linear filtering
     * lets passes sample between texels, and clamp-to-edge keeps the blur from pulling in pixels
     * from the opposite edge.
     */
    private int createTexture(int width, int height) {
        int texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, GL11.GL_RGBA, pixelType, (ByteBuffer) null);
        // Unbinding leaves the active unit without the new texture bound.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return texture;
    }

    /**
     * Attaches the texture as color attachment 0 and checks completeness. On failure it deletes
     * both the framebuffer and the given texture, then throws IllegalStateException with the GL
     * status value.
     */
    private int createFramebuffer(int texture) {
        int fbo = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture, 0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        // Framebuffer 0 is rebound before the status is acted on, so neither outcome leaves the
        // new framebuffer bound.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            GL30.glDeleteFramebuffers(fbo);
            GL11.glDeleteTextures(texture);
            throw new IllegalStateException("Blur framebuffer incomplete: status=" + status);
        }
        return fbo;
    }

    /**
     * Returns the smaller of two counts: how many halvings fit before both sides reach 1 (capped
     * at MAX_LEVELS), and ceil(sqrt(radius / 2)). Example: radius 50 on 1920x1080 allows 6
     * halvings but wants ceil(5) = 5, so 5 levels are used.
     */
    private int computePassCount(float radius, int width, int height) {
        int count = 0;
        int w = width;
        int h = height;
        // The loop stops as soon as both sides are 1; a 4x2 source gives 2 (first 2x1, then 1x1).
        while (count < MAX_LEVELS && (w > 1 || h > 1)) {
            w = Math.max(1, w / 2);
            h = Math.max(1, h / 2);
            count++;
            if (w == 1 && h == 1) {
                break;
            }
        }
        // A 1x1 source cannot be halved, but one level is still used, so the result is never below
        // 1.
        if (count == 0) {
            count = 1;
        }
        // Radii reaching this method exceed 30, so desired is at least 4; for example, 30.5 gives
        // ceil(3.905) = 4.
        int desired = Math.max(1, (int) Math.ceil(Math.sqrt(radius / 2f)));
        return Math.min(count, desired);
    }

    /**
     * Level i gets radius / passes * 2 / 2^i + 0.5, halving as the levels shrink. Example: radius
     * 50 over 5 passes gives 20.5, 10.5, 5.5, 3.0 and 1.75.
     */
    private float[] computeWeights(int passes, float radius) {
        float[] weights = new float[passes];
        for (int i = 0; i < passes; i++) {
            weights[i] = Math.max(MIN_RADIUS, radius / passes * (1f / (1 << i)) * 2f + 0.5f);
        }
        return weights;
    }

    /**
     * One offscreen target: a framebuffer, the texture attached to it, and the size last
     * allocated. Zero names mean nothing is allocated.
     */
    @Environment(EnvType.CLIENT)
    private static final class BlurTarget {
        public int framebuffer;
        public int texture;
        public int width;
        public int height;
    }

    /**
     * Target of every linked decode call site. It forwards the argument to StringDecoder.decode
     * with the first key and a second value derived from StringDecoder.seed().
     */
    private static String decrypt(String value) {
        return StringDecoder.decode(
                value,
                decodeKeys[0],
                0xde90c567 ^ StringDecoder.seed() ^ 0xcc027d61);
    }

    /**
     * On first call, invokes the bootstrap handle from slot 1 with a lookup, a name string, the
     * (String)String type and the decrypt handle, then caches the resulting call site in slot 0.
     * Later calls reuse the cached site and invoke its target with the argument.
     */
    private static String decodeSite0(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get().
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, which the String argument and the
            // cast provide. Anything thrown is rethrown unchanged through pass.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up a static BootstrapHost method by the given name and the bootstrapType signature
     * once, caching the handle or the failure in slot 1.
     */
    private static MethodHandle bootstrapMethod() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns reflective exceptions into the matching LinkageError, so they can
                // be cached and rethrown like linkage errors.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Signature (Lookup, String, MethodType, MethodHandle) returning CallSite, matching the four
     * arguments each decode site passes to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clazzArray = new Class<?>[4];
        clazzArray[0] = MethodHandles.Lookup.class;
        clazzArray[1] = String.class;
        clazzArray[2] = MethodType.class;
        clazzArray[3] = MethodHandle.class;
        return MethodType.methodType(CallSite.class, clazzArray);
    }

    /**
     * (String)String: used both to find decrypt and as the type each linked call site's target
     * must have.
     */
    private static MethodType decodeType() {
        Class<?>[] clazzArray = new Class<?>[1];
        clazzArray[0] = String.class;
        return MethodType.methodType(String.class, clazzArray);
    }

    /**
     * Handle to decrypt, cached in slot 2 and passed by every decode site as the last bootstrap
     * argument.
     */
    private static MethodHandle decodeMethod() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(BlurRenderer3.class, "decrypt", decodeType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Same linking and invocation as decodeSite0, cached in slot 3.
     */
    private static String decodeSite1(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 4.
     */
    private static String decodeSite2(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 5.
     */
    private static String decodeSite3(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 6.
     */
    private static String decodeSite4(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 7.
     */
    private static String decodeSite5(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 8.
     */
    private static String decodeSite6(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 9.
     */
    private static String decodeSite7(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 10.
     */
    private static String decodeSite8(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 11.
     */
    private static String decodeSite9(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 12; slots 12 to 23 back the uniform names.
     */
    private static String decodeSite10(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 13.
     */
    private static String decodeSite11(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 14.
     */
    private static String decodeSite12(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 15.
     */
    private static String decodeSite13(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 16.
     */
    private static String decodeSite14(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 17.
     */
    private static String decodeSite15(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 18.
     */
    private static String decodeSite16(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 19.
     */
    private static String decodeSite17(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 20.
     */
    private static String decodeSite18(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 21.
     */
    private static String decodeSite19(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 22.
     */
    private static String decodeSite20(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 23.
     */
    private static String decodeSite21(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same as decodeSite0, cached in slot 24, the last of the 25 cells.
     */
    private static String decodeSite22(String encoded) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapMethod(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeMethod()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches one linked call site or method handle per slot, remembering linkage errors
     * so that a failed slot keeps failing the same way.
     */
    private static final class CallSiteLinker {
        /**
         * There are 25 slots. Slots 0 and 3 to 24 hold the call sites for decodeSite0 to
         * decodeSite22, slot 1 holds the bootstrap handle and slot 2 the decrypt handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(25);
        /**
         * When error is set, get throws it; otherwise get returns value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first entry for a slot. A thread that loses the race gets
         * the winner's entry back from cells.get, so every caller sees one outcome per slot.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the arguments and checks that the result is a CallSite whose
         * target type equals arguments[2]. Errors pass through as they are; any other throwable is
         * wrapped in BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters, Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that type.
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
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become the matching Error, anything else becomes IncompatibleClassChangeError, and the
         * cause is attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable without wrapping: the cast to T is erased, so checked exceptions
         * escape undeclared, and the RuntimeException return type lets callers write throw
         * pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
