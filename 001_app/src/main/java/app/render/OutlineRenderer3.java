/*
 * Draws outlines, and optionally a blurred glow, around groups of triangles into an OpenGL texture
 * that the caller supplies. renderOutlines is the one public entry point. It compiles seven shader
 * programs on first use and sizes offscreen targets to the output. It then draws the geometry into
 * a depth-tested mask while measuring its screen bounds, runs ping-pong passes whose step halves
 * each time over a pair of RG32F targets, and draws the outline quad into the output inside a
 * padded scissor box. When shadowEnabled is set it also draws the outline at half resolution,
 * blurs it down a mip chain, blends it back up and composites the result over the output. GL
 * objects stay in fields from call to call until dispose, and errors latch the failed flag. Shader
 * paths and uniform names come from the linkedString methods, which resolve their values once and
 * cache them in a table of 59 slots.
 */
package app.render;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

import org.joml.Matrix4fc;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL14.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;
import static org.lwjgl.opengl.GL33.*;
import static org.lwjgl.system.MemoryUtil.*;

/**
 * Every instance method makes OpenGL calls, so each call needs a current context, and it must be
 * the context that created the objects held in the fields. The fields are plain mutable state with
 * no locking.
 */
public final class OutlineRenderer3 {

    /**
     * Caps how many times allocateMips halves the half-resolution size, so mipChain holds at most
     * seven targets and mipPingChain at most six.
     */
    private static final int MAX_MIP_LEVELS = 6;
    /**
     * allocateMips stops halving as soon as either side of the next size would fall below this
     * many pixels. With a 1920x1080 output the chain runs from 960x540 down to 15x8; there both
     * sides could still halve, but the cap of six levels ends the chain.
     */
    private static final int MIN_MIP_DIM = 4;

    /**
     * Draws the mesh groups into sceneTarget with depth testing; only renderMask uses it.
     */
    private ShaderProgram maskProgram;
    /**
     * At the start of blurMask it copies sceneTarget into pingTarget inside the scissor box, which
     * seeds the ping-pong passes.
     */
    private ShaderProgram copyProgram;
    /**
     * blurMask runs it repeatedly with a step uniform that halves on each pass. It reads and
     * writes the full-size RG32F targets, so no pass changes the resolution.
     */
    private ShaderProgram downsampleProgram;
    /**
     * Bound by drawOutlineQuad, which draws it once at full size into the output and, when the
     * glow is on, again at half size into mipChain[0].
     */
    private ShaderProgram outlineProgram;
    /**
     * Fills each mipChain level from the level above it, in the downward loop of blurOutline.
     */
    private ShaderProgram blurProgram;
    /**
     * On the way back up, combines a mipChain level with the smaller result of the pass before it,
     * using the weight from computeBlendWeight.
     */
    private ShaderProgram upsampleProgram;
    /**
     * The last pass of blurOutline, which blends the upsampled glow onto the output framebuffer.
     */
    private ShaderProgram compositeProgram;

    /**
     * renderOutlines attaches the caller's texture to framebuffer on every call. quadVao has no
     * attribute arrays. meshVao reads quadVbo as five floats per vertex. The sampler overrides the
     * filtering of mesh textures on unit 10 during the mask pass. All of these stay 0 until initGl
     * runs and return to 0 after dispose, which uses 0 to skip deleting them.
     */
    private int framebuffer, quadVao, meshVao, quadVbo, depthRenderbuffer, sampler;
    /**
     * sceneTarget is RGBA8 with depthRenderbuffer attached and holds the mask. pingTarget and
     * pongTarget are RG32F and take turns as read and write targets in blurMask. resize rebuilds
     * all three together at width x height.
     */
    private RenderTarget sceneTarget, pingTarget, pongTarget;
    /**
     * Holds levels + 1 RGBA16F targets, each half the size of the one before, starting at half the
     * output size. It stays null until allocateMips runs with shadowEnabled.
     */
    private RenderTarget[] mipChain;
    /**
     * Has one entry fewer than mipChain, with the sizes of mipChain[0] to mipChain[levels-1]. The
     * upsample passes write here, so the downsampled levels stay intact while they are still being
     * read.
     */
    private RenderTarget[] mipPingChain;
    /**
     * The half-resolution size the chains were built for. releaseMips sets it to zero, which makes
     * the next allocateMips rebuild.
     */
    private int mipWidth, mipHeight;

    /**
     * An off-heap buffer from MemoryUtil, reused from frame to frame. uploadVertices grows it and
     * only dispose frees it.
     */
    private FloatBuffer vertexData;
    /**
     * The output size the offscreen targets currently match. releaseTargets resets it to 0, which
     * makes the next resize rebuild.
     */
    private int width, height;
    /**
     * initGl sets this once all programs have linked. dispose clears it, so the next render builds
     * everything again.
     */
    private boolean initialized;
    /**
     * recordError sets this on the first error. While it is set, renderOutlines returns false at
     * its first check, and only dispose clears it.
     */
    private boolean failed;
    /**
     * Text of the first error recorded; later errors do not replace it.
     */
    private String errorMessage;

    /**
     * The texture units the passes use. Unit 8 holds the scene mask, 9 the ping-pong read texture
     * and later the blurred mask, 10 the mesh textures in the mask pass, 11 the mip sources and
     * the scratch binding in createRenderTarget, and 12 the lower mip during upsampling.
     * renderOutlines passes this list to StateCapture and GlTextureBindings around each render.
     */
    private static final int[] textureUnits = {8, 9, 10, 11, 12};

    /**
     * Each entry XORs two constants with StringDecoder.seed(), so the values depend on that seed
     * when the class is initialised. おぢとねせぞきゆたひかとおをみ passes the first entry to
     * StringDecoder.decodeString.
     */
    private static int[] stringKeys = {0x5b71d4e4 ^ StringDecoder.seed() ^ 0x2e172e03,
            0x6dd0b78d ^ StringDecoder.seed() ^ 0x61b40924,
            0xecbe6d0c ^ StringDecoder.seed() ^ 0xc8ee70d3,
            0x8b05cbee ^ StringDecoder.seed() ^ 0x24c0ee43};


    /**
     * Null until the first failure, and null again after dispose. The message names the step that
     * failed: a shader path with the compiler or linker log, a framebuffer label with its hex
     * status, or the exception caught in renderOutlines.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Binds outlineProgram, sets its uniforms from the settings and draws one quad. It draws into
     * whatever framebuffer, viewport, scissor and blend state the caller has set. blurWidth and
     * blurHeight carry the size of the target being drawn. baseVisible is sent as 1 for the
     * half-size pass into mipChain[0] and as 0 for the full-size pass into the output.
     */
    private void drawOutlineQuad(RenderSettings menu, int blurWidth, int blurHeight, boolean baseVisible) {
        ShaderProgram ShaderProgram = outlineProgram;
        ShaderProgram.use();
        // The two samplers read units 8 and 9, so the caller must already have bound sceneTarget
        // to unit 8 and the blurred mask to unit 9.
        glUniform1i(ShaderProgram.getUniformLocation(linkedString1("")), 8);
        glUniform1i(ShaderProgram.getUniformLocation(linkedString2("")), 9);
        // This size is always the full output size, even when the draw goes into the half-size
        // mipChain[0]. The next uniform carries the size of the current target.
        glUniform2f(ShaderProgram.getUniformLocation(linkedString3("")), this.width, this.height);
        glUniform2f(ShaderProgram.getUniformLocation(linkedString4("")), blurWidth, blurHeight);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString5("")), menu.fontSize);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString6("")), menu.outlineThickness);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString7("")), menu.padding);
        glUniform1i(ShaderProgram.getUniformLocation(linkedString8("")), menu.tickCount);
        setUniformVec4(ShaderProgram, linkedString9(""), menu.borderColor);
        setUniformVec4(ShaderProgram, linkedString10(""), menu.primaryColor);
        setUniformVec4(ShaderProgram, linkedString11(""), menu.tertiaryColor);
        setUniformVec4(ShaderProgram, linkedString12(""), menu.secondaryColor);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString13("")), menu.outlineWidth);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString14("")), menu.lineHeight);
        // Booleans are sent as int uniforms with the value 1 or 0.
        glUniform1i(ShaderProgram.getUniformLocation(linkedString15("")), menu.antialiased ? 1 : 0);
        // Only the first three components of backgroundColor are sent, so that array needs at
        // least three entries.
        glUniform3f(ShaderProgram.getUniformLocation(linkedString16("")), menu.backgroundColor[0], menu.backgroundColor[1], menu.backgroundColor[2]);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString17("")), menu.letterSpacing);
        glUniform1i(ShaderProgram.getUniformLocation(linkedString18("")), baseVisible ? 1 : 0);
        glUniform1f(ShaderProgram.getUniformLocation(linkedString19("")), menu.glowScale);
        // The quad is drawn through quadVao, so the mesh vertex array that renderMask bound has no
        // effect here.
        drawQuad();
    }

    /**
     * Leaves the given unit active, so a later bare glBindTexture also lands on that unit. unit is
     * an index; 8 becomes GL_TEXTURE0 + 8.
     */
    private static void bindTexture(int unit, int texture) {
        glActiveTexture(GL_TEXTURE0 + unit);
        glBindTexture(GL_TEXTURE_2D, texture);
    }

    /**
     * Accepts null, so the release methods can run before anything has been created. It deletes
     * only the GL objects and leaves it to the caller to clear the field.
     */
    private static void deleteTarget(RenderTarget target) {
        if (target != null) {
            glDeleteFramebuffers(target.fbo());
            glDeleteTextures(target.texture());
        }
    }

    /**
     * Keeps the existing targets when sceneTarget exists and the size has not changed. Any size
     * change drops and rebuilds the scene, depth and ping-pong targets at the new size. The mip
     * chain is separate: allocateMips compares its own half size.
     */
    private void resize(int targetWidth, int targetHeight) {
        // The sceneTarget check covers the first call and the state after releaseTargets, when
        // width and height are also 0.
        if (sceneTarget != null && width == targetWidth && height == targetHeight) return;
        // The release comes first because releaseTargets zeroes width and height, and the new size
        // must be stored after that.
        releaseTargets();
        this.width = targetWidth;
        this.height = targetHeight;

        // Nearest filtering stops samples of the mask from being blended between neighbouring
        // texels.
        sceneTarget = createRenderTarget(GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE, targetWidth, targetHeight, GL_NEAREST);

        // A 24-bit depth renderbuffer lets renderMask depth-test the mesh. It is attached only to
        // the framebuffer of sceneTarget.
        depthRenderbuffer = glGenRenderbuffers();
        glBindRenderbuffer(GL_RENDERBUFFER, depthRenderbuffer);
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT24, targetWidth, targetHeight);
        glBindFramebuffer(GL_FRAMEBUFFER, sceneTarget.fbo());
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depthRenderbuffer);
        // Completeness is checked again now that depth is attached. An incomplete result throws
        // IllegalStateException, which renderOutlines catches and records.
        checkFramebuffer(linkedString0(""));

        // The RG32F pair for the ping-pong passes: two float channels per texel, which blurMask
        // clears to (-1, -1) before use.
        pingTarget = createRenderTarget(GL_RG32F, GL_RG, GL_FLOAT, targetWidth, targetHeight, GL_NEAREST);
        pongTarget = createRenderTarget(GL_RG32F, GL_RG, GL_FLOAT, targetWidth, targetHeight, GL_NEAREST);
    }

    /**
     * Deletes the full-size targets and the depth buffer, then zeroes the fields so resize will
     * rebuild. A second call finds only nulls and zeros and deletes nothing.
     */
    private void releaseTargets() {
        deleteTarget(sceneTarget);
        deleteTarget(pingTarget);
        deleteTarget(pongTarget);
        if (depthRenderbuffer != 0) glDeleteRenderbuffers(depthRenderbuffer);
        pingTarget = pongTarget = sceneTarget = null;
        depthRenderbuffer = width = height = 0;
    }

    /**
     * Entries can be null if allocateMips threw partway through, and deleteTarget accepts that.
     * Zeroing mipWidth and mipHeight makes the next allocateMips rebuild.
     */
    private void releaseMips() {
        if (mipChain != null) for (RenderTarget t : mipChain) deleteTarget(t);
        if (mipPingChain != null) for (RenderTarget t : mipPingChain) deleteTarget(t);
        mipChain = mipPingChain = null;
        mipWidth = mipHeight = 0;
    }

    /**
     * Creates a texture with storage but no data, and a framebuffer whose only colour attachment
     * is that texture, then checks completeness. format is the internal format. format2 and type
     * describe the pixel data that is not uploaded and only need to form a valid pair, e.g.
     * GL_RG32F with GL_RG and GL_FLOAT. On return the new FBO is still bound and unit 11 is active
     * with the new texture bound, so anything expected on unit 11 must be bound again.
     */
    private RenderTarget createRenderTarget(int format, int format2, int type, int width, int height, int filter) {
        int texture = glGenTextures();
        glActiveTexture(GL_TEXTURE11);
        glBindTexture(GL_TEXTURE_2D, texture);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // Base and max level 0 make the single level a complete texture on its own, whatever min
        // filter is set.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_BASE_LEVEL, 0);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAX_LEVEL, 0);
        // The 0L pointer allocates storage without uploading any pixels. The contents are
        // undefined until they are cleared or drawn.
        glTexImage2D(GL_TEXTURE_2D, 0, format, width, height, 0, format2, type, 0L);

        int fbo = glGenFramebuffers();
        glBindFramebuffer(GL_FRAMEBUFFER, fbo);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0);
        RenderTarget target = new RenderTarget(fbo, texture, width, height);
        // Throws before returning, so callers only ever receive targets whose framebuffer is
        // complete.
        checkFramebuffer(linkedString20(""));
        return target;
    }

    /**
     * Checks whichever framebuffer is bound to GL_FRAMEBUFFER. The status appears in lowercase
     * hex; GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT, for example, shows as 0x8cd6.
     */
    private void checkFramebuffer(String label) {
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException(label + " framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
    }

    /**
     * Builds all seven programs, then the shared vertex state, the sampler and the output
     * framebuffer. Once one createProgram call has failed, the later calls return null without
     * compiling, so the first error ends the chain and is the one recorded. On failure the
     * programs already built are deleted and initialized stays false. renderOutlines will not call
     * this again until dispose clears failed.
     */
    private boolean initGl() {
        maskProgram = createProgram(linkedString43(""), linkedString44(""));
        copyProgram = createProgram(linkedString45(""), linkedString46(""));
        downsampleProgram = createProgram(linkedString47(""), linkedString48(""));
        outlineProgram = createProgram(linkedString49(""), linkedString50(""));
        blurProgram = createProgram(linkedString51(""), linkedString52(""));
        upsampleProgram = createProgram(linkedString53(""), linkedString54(""));
        compositeProgram = createProgram(linkedString55(""), linkedString56(""));
        // Checked once after all seven calls rather than after each one, because createProgram
        // stops early on its own once failed is set.
        if (failed) {
            deleteGlResources();
            return false;
        }

        // quadVao gets no attribute setup, so the quad passes receive no per-vertex buffer data.
        // drawQuad only issues three vertex indices from it.
        quadVao = glGenVertexArrays();
        meshVao = glGenVertexArrays();
        quadVbo = glGenBuffers();
        // meshVao records quadVbo as the source of its attributes now. uploadVertices later
        // respecifies the data store of that same buffer name, so this recorded binding stays
        // valid.
        glBindVertexArray(meshVao);
        glBindBuffer(GL_ARRAY_BUFFER, quadVbo);
        // Interleaved layout of 5 floats (20 bytes) per vertex: location 0 takes three floats at
        // offset 0 and location 1 takes two floats at offset 12. updateBounds and uploadVertices
        // assume the same stride of 5.
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 5 * Float.BYTES, 0L);
        glEnableVertexAttribArray(0);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, 5 * Float.BYTES, 3 * Float.BYTES);
        glEnableVertexAttribArray(1);

        // Nearest filtering with repeat wrapping. It is bound to unit 10 only around the mask
        // draws, and while bound it overrides the parameters of each mesh texture.
        sampler = glGenSamplers();
        glSamplerParameteri(sampler, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glSamplerParameteri(sampler, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glSamplerParameteri(sampler, GL_TEXTURE_WRAP_S, GL_REPEAT);
        glSamplerParameteri(sampler, GL_TEXTURE_WRAP_T, GL_REPEAT);

        // Created with no attachments; renderOutlines attaches the caller's texture to it on each
        // frame.
        framebuffer = glGenFramebuffers();
        initialized = true;
        return true;
    }

    /**
     * Deletes only the programs; dispose handles the vertex arrays, buffer, sampler and
     * framebuffer. Nulling the fields lets initGl start over and keeps a second call from deleting
     * the same program twice.
     */
    private void deleteGlResources() {
        ShaderProgram[] programs = {maskProgram, copyProgram, downsampleProgram, outlineProgram, blurProgram, upsampleProgram, compositeProgram};
        for (ShaderProgram program : programs) if (program != null) program.delete();
        outlineProgram = downsampleProgram = copyProgram = maskProgram = blurProgram = upsampleProgram = compositeProgram = null;
    }

    /**
     * Compiles a vertex shader and a fragment shader from resource paths, links them and wraps the
     * program. Any failure records the first error and returns null; when the vertex shader fails,
     * the fragment shader is not compiled at all. After linking, both shaders are detached and
     * deleted because the linked program no longer needs them. Link errors are reported under the
     * fragment shader's path.
     */
    private ShaderProgram createProgram(String vertexShader, String fragmentShader) {
        if (failed) return null;
        int vertex = compileShader(GL_VERTEX_SHADER, vertexShader);
        int fragment = vertex == 0 ? 0 : compileShader(GL_FRAGMENT_SHADER, fragmentShader);
        if (vertex == 0 || fragment == 0) {
            if (vertex != 0) glDeleteShader(vertex);
            return null;
        }
        int program = glCreateProgram();
        glAttachShader(program, vertex);
        glAttachShader(program, fragment);
        glLinkProgram(program);
        glDetachShader(program, vertex);
        glDetachShader(program, fragment);
        glDeleteShader(vertex);
        glDeleteShader(fragment);
        // The status is read after the shaders are released; the link result no longer depends on
        // them.
        if (glGetProgrami(program, GL_LINK_STATUS) == 0) {
            recordError(fragmentShader + " link: " + glGetProgramInfoLog(program));
            glDeleteProgram(program);
            return null;
        }
        return new ShaderProgram(program);
    }

    /**
     * Returns a shader name, or 0 after recording an error when the source is missing or fails to
     * compile. 0 works as the failure marker because GL never hands out 0 as a shader name.
     */
    private int compileShader(int type, String path) {
        String source = loadShaderSource(path);
        if (source == null) {
            recordError("missing shader " + path);
            return 0;
        }
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        if (glGetShaderi(shader, GL_COMPILE_STATUS) == 0) {
            recordError(path + " compile: " + glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Reads a classpath resource from the outline shader folder as UTF-8 text. A missing resource
     * and a read error both return null, which compileShader reports as a missing shader.
     */
    private static String loadShaderSource(String path) {
        try (InputStream input = OutlineRenderer3.class.getResourceAsStream("/assets/rubidium/shaders/outlines/" + path)) {
            if (input == null) return null;
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps only the first message, so errors that follow from it cannot hide the root cause. Once
     * failed is set, createProgram and renderOutlines stop early.
     */
    private void recordError(String message) {
        if (!failed) {
            failed = true;
            errorMessage = message;
        }
    }

    /**
     * Copies the used part of data.vertexFloats(), at 5 floats per vertex, into the reusable
     * off-heap buffer and then into quadVbo. Capacity starts at 32768 floats and at least doubles
     * when too small: a 32768-float buffer asked for 40000 floats grows to max(40000, 65536) =
     * 65536. The GL data store is respecified at full capacity on every call before the
     * sub-upload, so each frame writes into a fresh store.
     */
    private void uploadVertices(MeshData data) {
        // vertexFloats() must hold at least this many floats, or put throws.
        int floatCount = data.totalVertices() * 5;
        if (vertexData == null || vertexData.capacity() < floatCount) {
            int capacity = Math.max(floatCount, vertexData == null ? 32768 : vertexData.capacity() * 2);
            vertexData = vertexData == null ? memAllocFloat(capacity) : memRealloc(vertexData, capacity);
        }
        // After clear and flip, position is 0 and limit is floatCount; that range is what
        // glBufferSubData sends.
        vertexData.clear();
        vertexData.put(data.vertexFloats(), 0, floatCount).flip();
        glBindBuffer(GL_ARRAY_BUFFER, quadVbo);
        // The size in bytes is capacity times 4, which can be more than the data when the buffer
        // has spare room. No data pointer is passed, so this call only allocates storage.
        glBufferData(GL_ARRAY_BUFFER, vertexData.capacity() * 4L, GL_STREAM_DRAW);
        glBufferSubData(GL_ARRAY_BUFFER, 0L, vertexData);
    }

    /**
     * rgba needs at least four entries; with fewer, ArrayIndexOutOfBoundsException is thrown
     * before glUniform4f runs.
     */
    private static void setUniformVec4(ShaderProgram ShaderProgram, String name, float[] rgba) {
        glUniform4f(ShaderProgram.getUniformLocation(name), rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    /**
     * Draws every visible group into sceneTarget with depth testing. It returns the union of the
     * group bounds as {minX, minY, maxX, maxY} in pixels, clamped to the target, or null when no
     * group passes updateBounds. The matrix is copied into matrixValues before the loop because
     * updateBounds reads it from there. On return, depth testing is off and depth writes are
     * disabled for the passes that follow.
     */
    private int[] renderMask(MeshData data, Matrix4fc transform) {
        glBindFramebuffer(GL_FRAMEBUFFER, sceneTarget.fbo());
        glViewport(0, 0, width, height);
        glDisable(GL_SCISSOR_TEST);
        glDisable(GL_BLEND);
        glClearColor(0f, 0f, 0f, 0f);
        glClearDepth(1.0);
        // glClear only resets the depth buffer while depth writes are on; the method turns them
        // off again at the end.
        glDepthMask(true);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        glEnable(GL_DEPTH_TEST);
        glDepthFunc(GL_LESS);
        uploadVertices(data);
        // JOML writes the matrix column-major into the 16-float array. Both the uniform upload
        // (transpose false) and updateBounds expect that layout.
        transform.get(matrixValues);
        maskProgram.use();
        glUniformMatrix4fv(maskProgram.getUniformLocation(linkedString24("")), false, matrixValues);
        // The mask shader's texture sampler reads unit 10. Unit 10 is made active below, so each
        // per-part glBindTexture lands there.
        glUniform1i(maskProgram.getUniformLocation(linkedString25("")), 10);
        glBindVertexArray(meshVao);
        glActiveTexture(GL_TEXTURE10);
        glBindSampler(10, sampler);

        int boundsUniform = maskProgram.getUniformLocation(linkedString26(""));
        int textureUniform = maskProgram.getUniformLocation(linkedString27(""));
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

        // Groups are handled one at a time; a group that updateBounds rejects is neither drawn nor
        // counted in the bounds.
        for (int group = 0; group < data.groupTotal(); group++) {
            if (!updateBounds(data, group)) continue;
            glUniform4f(boundsUniform, outlineBounds[0], outlineBounds[1], outlineBounds[2], outlineBounds[3]);
            // Flooring the minimum and ceiling the maximum widen the float box to whole pixels, so
            // 12.3..40.6 becomes 12..41.
            minX = Math.min(minX, (int) Math.floor(outlineBounds[0]));
            minY = Math.min(minY, (int) Math.floor(outlineBounds[1]));
            maxX = Math.max(maxX, (int) Math.ceil(outlineBounds[2]));
            maxY = Math.max(maxY, (int) Math.ceil(outlineBounds[3]));

            int first = data.groupFirst(group);
            int end = first + data.groupSize(group);
            for (int part = first; part < end; part++) {
                int count = data.vertexCount(part);
                if (count == 0) continue;
                int texture = data.textureId(part);
                glBindTexture(GL_TEXTURE_2D, texture);
                // A texture name of 0 marks an untextured part. The flag is sent as 1 for a real
                // texture and 0 otherwise, and binding 0 leaves unit 10 empty.
                glUniform1i(textureUniform, texture != 0 ? 1 : 0);
                // vertexStart and count are measured in vertices, not floats, within the buffer
                // uploaded above.
                glDrawArrays(GL_TRIANGLES, data.vertexStart(part), count);
            }
        }
        // Unbinding the sampler means later uses of unit 10 get each texture's own parameters
        // again.
        glBindSampler(10, 0);
        glDisable(GL_DEPTH_TEST);
        glDepthMask(false);
        // Example: a float box from -5.2..30.4 by 10.0..20.5 becomes -6..31 by 10..21 and then
        // 0..31 after clamping. An empty box is still possible; the padding check in
        // renderOutlines handles it.
        return minX == Integer.MAX_VALUE ? null : new int[]{Math.max(0, minX), Math.max(0, minY), Math.min(width, maxX), Math.min(height, maxY)};
    }

    /**
     * A scratch copy of the transform shared by renderMask and updateBounds. updateBounds is only
     * correct after renderMask has filled it for the current frame.
     */
    private final float[] matrixValues = new float[16];
    /**
     * Where updateBounds writes its result, read right after each successful call: {minX, minY,
     * maxX, maxY} in float pixels.
     */
    private final float[] outlineBounds = new float[4];

    /**
     * Projects every vertex of one group with the column-major matrix and takes the min and max of
     * the resulting pixel positions. Vertices with clip w <= 0 are skipped, because dividing by
     * such a w would mirror the position or make it huge. Returns false, without touching
     * outlineBounds, when no vertex was projected, when the box has no width or height, or when it
     * lies entirely off the target. Otherwise it writes the box unclamped.
     */
    private boolean updateBounds(MeshData data, int group) {
        float[] m = matrixValues;
        float[] v = data.vertexFloats();
        float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;

        int first = data.groupFirst(group);
        int end = first + data.groupSize(group);
        for (int part = first; part < end; part++) {
            int vertexEnd = data.vertexStart(part) + data.vertexCount(part);
            for (int vertex = data.vertexStart(part); vertex < vertexEnd; vertex++) {
                int base = vertex * 5;
                float x = v[base], y = v[base + 1], z = v[base + 2];
                // Clip-space w comes from the fourth row; with an identity matrix it is 1, and sx
                // is then (0.5 + 0.5 * x) * width.
                float w = m[3] * x + m[7] * y + m[11] * z + m[15];
                if (w <= 0f) continue;
                // Maps NDC to pixels: x = 0.5 on an 800-pixel target gives (0.5 + 0.25) * 800 =
                // 600. y follows the same rule, so pixel row 0 is at the bottom, matching
                // glViewport and glScissor.
                float sx = (0.5f + 0.5f * ((m[0] * x + m[4] * y + m[8] * z + m[12]) / w)) * width;
                float sy = (0.5f + 0.5f * ((m[1] * x + m[5] * y + m[9] * z + m[13]) / w)) * height;
                minX = Math.min(minX, sx);
                minY = Math.min(minY, sy);
                maxX = Math.max(maxX, sx);
                maxY = Math.max(maxY, sy);
            }
        }
        // !(maxX > minX) is true both when no vertex was projected (max is still -infinity and min
        // +infinity) and when a coordinate is NaN, because every comparison with NaN is false. The
        // last four tests drop boxes that lie entirely left of, below, right of or above the
        // target.
        if (!(maxX > minX) || !(maxY > minY) || maxX < 0f || maxY < 0f || minX > width || minY > height) return false;
        outlineBounds[0] = minX;
        outlineBounds[1] = minY;
        outlineBounds[2] = maxX;
        outlineBounds[3] = maxY;
        return true;
    }

    /**
     * Runs the ping-pong passes over the scissor box and returns whichever of pingTarget and
     * pongTarget the last pass wrote. Both targets are first cleared to (-1, -1) over their whole
     * area. The mask is then copied into pingTarget, and downsampleProgram runs with steps from
     * the largest power of two not above ceil(maxRadius) down to 1, with the step of 1 run twice.
     * Example: maxRadius 6.3 gives ceil 7 and a first step of 4, so the steps are 4, 2, 1, 1.
     */
    private RenderTarget blurMask(float maxRadius, int minX, int minY, int maxX, int maxY) {
        glDisable(GL_BLEND);
        glDisable(GL_SCISSOR_TEST);
        glViewport(0, 0, width, height);

        float[] invalid = {-1f, -1f, 0f, 0f};
        // Cleared before the scissor is enabled, because glClearBufferfv honours the scissor box.
        // This way texels outside the box read (-1, -1) rather than data left from an earlier
        // frame.
        for (RenderTarget target : new RenderTarget[]{pingTarget, pongTarget}) {
            glBindFramebuffer(GL_FRAMEBUFFER, target.fbo());
            glClearBufferfv(GL_COLOR, 0, invalid);
        }

        glEnable(GL_SCISSOR_TEST);
        // The scissor is given as an origin plus width and height, and it is not changed again in
        // this method, so every pass below stays inside the box.
        glScissor(minX, minY, maxX - minX, maxY - minY);
        glBindFramebuffer(GL_FRAMEBUFFER, pingTarget.fbo());
        copyProgram.use();
        glUniform1i(copyProgram.getUniformLocation(linkedString21("")), 8);
        bindTexture(8, sceneTarget.texture());
        drawQuad();

        // The roles swap after every draw, so read always names the target just written. With four
        // passes the writes go pong, ping, pong, ping, and ping is returned.
        RenderTarget read = pingTarget, write = pongTarget;
        downsampleProgram.use();
        glUniform1i(downsampleProgram.getUniformLocation(linkedString22("")), 9);
        int radiusLocation = downsampleProgram.getUniformLocation(linkedString23(""));
        // max(1, ...) keeps the step at 1 or more for a zero or negative radius, which leaves just
        // the two passes with step 1.
        int radius = Integer.highestOneBit(Math.max(1, (int) Math.ceil(maxRadius)));
        boolean finalPass = false;
        // halve the step every pass; the step of 1 is run twice
        while (radius >= 1) {
            glBindFramebuffer(GL_FRAMEBUFFER, write.fbo());
            // Unit 9 serves as the read slot on every pass; renderOutlines binds it to the
            // returned target afterwards.
            bindTexture(9, read.texture());
            glUniform1i(radiusLocation, radius);
            drawQuad();
            var temp = read;
            read = write;
            write = temp;
            // Above 1 the step halves. The first time it reaches 1, finalPass is set and the loop
            // runs once more at step 1; the second time, the loop breaks.
            if (radius != 1) radius >>= 1;
            else if (!finalPass) finalPass = true;
            else break;
        }
        return read;
    }

    /**
     * Builds the half-resolution chains for the glow, reusing them when the half size has not
     * changed. levels counts how many times both sides can halve and stay at least MIN_MIP_DIM, up
     * to MAX_MIP_LEVELS. Example: an 800x600 output gives 400x300, then 200x150, 100x75, 50x37,
     * 25x18, 12x9 and 6x4, where the cap of six halvings stops it. A 10x10 output gives 5x5 with
     * no halvings, so mipChain has one entry and mipPingChain none.
     */
    private void allocateMips() {
        // Integer halving rounds down; the max with 1 still gives a 1x1 output a 1x1 level.
        int bloomWidth = Math.max(1, width / 2), bloomHeight = Math.max(1, height / 2);
        if (mipChain != null && mipWidth == bloomWidth && mipHeight == bloomHeight) return;

        releaseMips();
        mipWidth = bloomWidth;
        mipHeight = bloomHeight;
        // dim and smallest track width and height. They are walked twice, once to count the levels
        // and once to size the targets, so both walks must halve them the same way.
        int levels = 0, dim = bloomWidth, smallest = bloomHeight;
        while (levels < MAX_MIP_LEVELS && dim / 2 >= MIN_MIP_DIM && smallest / 2 >= MIN_MIP_DIM) {
            dim /= 2;
            smallest /= 2;
            levels++;
        }
        // There is one more level than there are halvings, because level 0 is the unhalved
        // half-resolution size.
        mipChain = new RenderTarget[levels + 1];
        mipPingChain = new RenderTarget[levels];
        dim = bloomWidth;
        smallest = bloomHeight;
        for (int level = 0; level <= levels; level++) {
            mipChain[level] = createRenderTarget(GL_RGBA16F, GL_RGBA, GL_FLOAT, dim, smallest, GL_LINEAR);
            // The deepest level has no ping partner; upsampling starts directly from
            // mipChain[levels].
            if (level < levels)
                mipPingChain[level] = createRenderTarget(GL_RGBA16F, GL_RGBA, GL_FLOAT, dim, smallest, GL_LINEAR);
            dim /= 2;
            smallest /= 2;
        }
    }

    /**
     * Draws the outline at half resolution into mipChain[0], blurs it down the chain with
     * blurProgram, and blends it back up into mipPingChain with upsampleProgram. The top result is
     * then composited over the output. Units 8 and 9 must still hold sceneTarget and the blurred
     * mask as renderOutlines bound them, because drawOutlineQuad samples both. With a single level
     * (lastLevel 0) both loops are skipped and mipChain[0] itself is composited.
     */
    private void blurOutline(RenderSettings menu, RenderTarget maskTarget, int minX, int minY, int maxX, int maxY) {
        int lastLevel = mipChain.length - 1;
        RenderTarget maskMip = mipChain[0];

        glBindFramebuffer(GL_FRAMEBUFFER, maskMip.fbo());
        glViewport(0, 0, maskMip.width(), maskMip.height());
        glDisable(GL_SCISSOR_TEST);
        glDisable(GL_BLEND);
        glClearColor(0f, 0f, 0f, 0f);
        glClear(GL_COLOR_BUFFER_BIT);

        glEnable(GL_SCISSOR_TEST);
        // The scissor is in half-size pixels: the start rounds down and the end rounds up. Bounds
        // 89..211 become 44 to 106, a width of 62.
        glScissor(minX / 2, minY / 2, (maxX + 1) / 2 - minX / 2, (maxY + 1) / 2 - minY / 2);
        glEnable(GL_BLEND);
        glBlendEquation(GL_FUNC_ADD);
        // The colour is multiplied by the source alpha and replaces the cleared texel; alpha is
        // written unchanged.
        glBlendFuncSeparate(GL_SRC_ALPHA, GL_ZERO, GL_ONE, GL_ZERO);
        drawOutlineQuad(menu, maskMip.width(), maskMip.height(), true);
        glDisable(GL_SCISSOR_TEST);
        glDisable(GL_BLEND);

        blurProgram.use();
        glUniform1i(blurProgram.getUniformLocation(linkedString28("")), 11);
        // Each level reads the previous one from unit 11. The shader gets the source texel size
        // and the target size, e.g. 1/400 by 1/300 when drawing into a 200x150 target.
        for (int level = 1; level <= lastLevel; level++) {
            RenderTarget source = mipChain[level - 1], target = mipChain[level];
            glBindFramebuffer(GL_FRAMEBUFFER, target.fbo());
            glViewport(0, 0, target.width(), target.height());
            bindTexture(11, source.texture());
            glUniform2f(blurProgram.getUniformLocation(linkedString29("")), 1f / source.width(), 1f / source.height());
            glUniform2f(blurProgram.getUniformLocation(linkedString30("")), target.width(), target.height());
            drawQuad();
        }

        // computeBlendWeight clamps alphaScale to 0.5..3, so the weight lies between 0.71 and
        // 1.51; an alphaScale of 1 gives 0.55 + 0.32 = 0.87.
        float strength = computeBlendWeight(menu.alphaScale);
        RenderTarget lower = mipChain[lastLevel];
        upsampleProgram.use();
        glUniform1i(upsampleProgram.getUniformLocation(linkedString31("")), 11);
        glUniform1i(upsampleProgram.getUniformLocation(linkedString32("")), 12);
        glUniform1f(upsampleProgram.getUniformLocation(linkedString33("")), strength);
        // Climbs from the second-deepest level. Each pass combines mipChain[level] with the
        // running lower result and writes mipPingChain[level], which becomes lower for the next
        // level up. With six halvings the passes run from level 5 to level 0, and lower ends as
        // mipPingChain[0].
        for (int level = lastLevel - 1; level >= 0; level--) {
            RenderTarget target = mipPingChain[level];
            glBindFramebuffer(GL_FRAMEBUFFER, target.fbo());
            glViewport(0, 0, target.width(), target.height());
            bindTexture(11, mipChain[level].texture());
            bindTexture(12, lower.texture());
            glUniform2f(upsampleProgram.getUniformLocation(linkedString34("")), 1f / lower.width(), 1f / lower.height());
            glUniform2f(upsampleProgram.getUniformLocation(linkedString35("")), target.width(), target.height());
            drawQuad();
            lower = target;
        }

        // Back to the output framebuffer at full size. The scissor stays off, so the composite
        // covers the whole target.
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        glViewport(0, 0, width, height);
        glEnable(GL_BLEND);
        // RGB becomes src * (1 - dst) + dst, a screen-style blend that brightens but stays within
        // 1 when both inputs are in 0..1. The output's alpha is kept.
        glBlendFuncSeparate(GL_ONE_MINUS_DST_COLOR, GL_ONE, GL_ZERO, GL_ONE);
        compositeProgram.use();
        bindTexture(11, lower.texture());
        bindTexture(8, sceneTarget.texture());
        glUniform1i(compositeProgram.getUniformLocation(linkedString36("")), 11);
        glUniform1i(compositeProgram.getUniformLocation(linkedString37("")), 8);
        glUniform2f(compositeProgram.getUniformLocation(linkedString38("")), 1f / lower.width(), 1f / lower.height());
        glUniform2f(compositeProgram.getUniformLocation(linkedString39("")), width, height);
        // A brightness factor from the chain depth and the blend weight, multiplied by the user
        // scale; computeOutlineScale shows a worked value.
        glUniform1f(compositeProgram.getUniformLocation(linkedString40("")), computeOutlineScale(strength, lastLevel) * menu.scale);
        glUniform1f(compositeProgram.getUniformLocation(linkedString41("")), menu.glowScale);
        // The blurred mask passed in, the same texture renderOutlines bound to unit 9, is bound
        // again here for the composite.
        bindTexture(9, maskTarget.texture());
        glUniform1i(compositeProgram.getUniformLocation(linkedString42("")), 9);
        drawQuad();
    }

    /**
     * Draws one triangle of three vertices from quadVao; the caller sets the program, target,
     * viewport and textures first.
     */
    private void drawQuad() {
        glBindVertexArray(quadVao);
        glDrawArrays(GL_TRIANGLES, 0, 3);
    }

    /**
     * Linear in the clamped alphaScale: 0.5 gives 0.71, 1 gives 0.87, and 3 or more gives 1.51. A
     * NaN input passes through min and max and comes out as NaN.
     */
    public static float computeBlendWeight(float alphaScale) {
        return 0.55f + 0.32f * Math.max(0.5f, Math.min(3f, alphaScale));
    }

    /**
     * Adds count + 1 terms: 1, ratio, ratio^2 and so on up to ratio^count. A count of 0 gives 1
     * and a negative count gives 0.
     */
    private static float geometricSum(float ratio, int count) {
        float sum = 0f, term = 1f;
        for (int i = 0; i <= count; i++) {
            sum += term;
            term *= ratio;
        }
        return sum;
    }

    /**
     * Returns 0.6 times the ratio of two geometric sums of levels + 1 terms, the first with ratio
     * 0.9 and the second with the blend weight. For levels 6 and weight 0.87 the sums are 5.217
     * and 4.790, so the result is 0.6 * 1.089 ≈ 0.653. For levels 0 both sums are 1 and the result
     * is 0.6. When levels > 0, a weight above 0.9 gives a result below 0.6.
     */
    public static float computeOutlineScale(float blendWeight, int levels) {
        return 0.6f * geometricSum(0.9f, levels) / geometricSum(blendWeight, levels);
    }

    /**
     * Returns true once the outline has been drawn into targetTexture. It returns false when there
     * is nothing to draw, when the output framebuffer is incomplete, or when a step fails. The
     * steps run in a fixed order: prepare the GL objects and targets, measure the bounds in the
     * mask pass, limit every later pass to the padded box, then draw the outline quad before the
     * optional glow. A RuntimeException from any step is recorded and sets failed, so later calls
     * return false until dispose.
     */
    public boolean renderOutlines(MeshData data, Matrix4fc transform, RenderSettings menu,
                                   int targetTexture, int targetWidth, int targetHeight) {
        if (failed || data.groupTotal() == 0 || targetWidth <= 0 || targetHeight <= 0 || targetTexture == 0) return false;
        // Both resources are closed when the block is left, by a return or an exception, after all
        // GL work of this call.
        try (StateCapture capture = StateCapture.capture(textureUnits);
             GlTextureBindings bindings = GlTextureBindings.createGlTextureBindings(textureUnits)) {

            // initGl runs only while initialized is false. If it fails, failed is already set and
            // the next call returns at the first check.
            if (!initialized && !initGl()) return false;
            resize(targetWidth, targetHeight);
            // Mips are prepared only while the glow is on. Once built, they stay allocated until
            // dispose, even if the glow is turned off.
            if (menu.shadowEnabled) allocateMips();

            glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
            // The caller's texture is attached at level 0 of the shared framebuffer on each call,
            // so a different texture each frame needs no reallocation here.
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, targetTexture, 0);
            // An incomplete output returns false without recording an error, so later calls can
            // still draw.
            if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) return false;
            glDisable(GL_STENCIL_TEST);
            glDisable(GL_CULL_FACE);
            glColorMask(true, true, true, true);

            int[] bounds = renderMask(data, transform);
            if (bounds == null) return false;

            float maxRadius = menu.getMaxExtent();
            // Pads four pixels beyond the rounded-up radius: bounds 100..200 with a radius of 6.3
            // are padded by 11 to 89..211, then clamped to the target.
            int padding = (int) Math.ceil(maxRadius) + 4;
            int blurMinX = Math.max(0, bounds[0] - padding);
            int blurMinY = Math.max(0, bounds[1] - padding);
            int blurMaxX = Math.min(targetWidth, bounds[2] + padding);
            int blurMaxY = Math.min(targetHeight, bounds[3] + padding);
            // Happens when the padded box collapses after clamping; nothing is drawn.
            if (blurMaxX <= blurMinX || blurMaxY <= blurMinY) return false;

            RenderTarget blurredMask = blurMask(maxRadius, blurMinX, blurMinY, blurMaxX, blurMaxY);

            // drawOutlineQuad reads units 8 and 9, and blurOutline relies on the same bindings.
            // Nothing between here and the glow pass binds anything to those two units.
            bindTexture(8, sceneTarget.texture());
            bindTexture(9, blurredMask.texture());
            glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
            glViewport(0, 0, targetWidth, targetHeight);
            glEnable(GL_SCISSOR_TEST);
            glScissor(blurMinX, blurMinY, blurMaxX - blurMinX, blurMaxY - blurMinY);
            glEnable(GL_BLEND);
            glBlendEquation(GL_FUNC_ADD);
            // When visible is set, colour is additive (src * srcAlpha + dst) and the output's
            // alpha is kept. Otherwise this is ordinary alpha blending, with alpha blended as
            // well.
            if (menu.visible) glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE, GL_ZERO, GL_ONE);
            else glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

            // The full-size pass, with baseVisible false, inside the padded scissor.
            drawOutlineQuad(menu, targetWidth, targetHeight, false);
            if (menu.shadowEnabled) {
                blurOutline(menu, blurredMask, blurMinX, blurMinY, blurMaxX, blurMaxY);
            }
            return true;
        } catch (RuntimeException e) {
            recordError("outline render failed: " + e);
            return false;
        }
    }

    /**
     * True from the first recorded error until dispose.
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * Deletes every GL object and the off-heap buffer, then resets all flags, so the next
     * renderOutlines starts from scratch. The owning context must be current. Thanks to the zero
     * and null checks, a repeated call deletes nothing twice.
     */
    public void dispose() {
        releaseTargets();
        releaseMips();
        deleteGlResources();
        if (quadVao != 0) glDeleteVertexArrays(quadVao);
        if (meshVao != 0) glDeleteVertexArrays(meshVao);
        if (quadVbo != 0) glDeleteBuffers(quadVbo);
        if (sampler != 0) glDeleteSamplers(sampler);
        if (framebuffer != 0) glDeleteFramebuffers(framebuffer);
        framebuffer = sampler = quadVbo = meshVao = quadVao = 0;
        if (vertexData != null) {
            memFree(vertexData);
            vertexData = null;
        }
        // Clearing failed and errorMessage gives a failed renderer another attempt on its next
        // call.
        initialized = failed = false;
        errorMessage = null;
    }

    // looked up by this name in decryptStringHandle
    private static String おぢとねせぞきゆたひかとおをみ(String value) {
        // Passes value, stringKeys[0] and a second constant mixed with StringDecoder.seed() to
        // StringDecoder.decodeString and returns the result. decryptStringHandle exposes this
        // method as a (String)String method handle.
        return StringDecoder.decodeString(value, stringKeys[0],
                0xff12c7c6 ^ StringDecoder.seed() ^ 0x631853d6);
    }

    // #region string decrypt
    private static String linkedString0(final String a) {
        Linkage entry = Linkage.cells.get(0);
        // If two threads race, both may build a site, but keep stores only the first one and both
        // callers then use it.
        if (entry == null) {
            try {
                entry = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the String cast and the String argument to match the site's
            // (String)String type exactly; Linkage.site has already checked that the target has
            // that type.
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            // pass rethrows the original throwable unchanged, checked or not, even though this
            // method declares no exceptions.
            throw Linkage.pass(failure);
        }
    }
    /**
     * Finds the static method with the escaped name and bootstrapType on BootstrapHost, using this
     * class's lookup, and caches the handle in slot 1. A lookup failure is turned into a
     * LinkageError by Linkage.failure and cached, so every linkedString resolution after that
     * rethrows it from entry.get().
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage entry = Linkage.cells.get(1);
        if (entry == null) {
            try {
                entry = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                entry = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                entry = Linkage.keep(1, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) entry.get();
    }
    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite: the order in which
     * Linkage.site passes its four arguments.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] params = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, params);
    }
    /**
     * (String)String is the type of every call site here and of おぢとねせぞきゆたひかとおをみ. Linkage.site
     * compares it with equals, not by identity.
     */
    private static java.lang.invoke.MethodType stringToStringType() {
        final Class<?>[] params = new Class<?>[]{String.class};
        return java.lang.invoke.MethodType.methodType(String.class, params);
    }
    /**
     * Looks up おぢとねせぞきゆたひかとおをみ in this class with the (String)String type and caches the handle in
     * slot 2. The private method can be reached because the lookup comes from this class itself.
     */
    private static java.lang.invoke.MethodHandle decryptStringHandle() {
        Linkage entry = Linkage.cells.get(2);
        if (entry == null) {
            try {
                entry = Linkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(OutlineRenderer3.class, "\u304a\u3062\u3068\u306d\u305b\u305e\u304d\u3086\u305f\u3072\u304b\u3068\u304a\u3092\u307f", stringToStringType()), null);
            } catch (ReflectiveOperationException failure) {
                entry = Linkage.keep(2, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                entry = Linkage.keep(2, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) entry.get();
    }
    /**
     * Uses slot 3 with the same pattern as linkedString0; drawOutlineQuad passes the result to
     * getUniformLocation for its first sampler, which reads unit 8.
     */
    private static String linkedString1(final String a) {
        Linkage entry = Linkage.cells.get(3);
        if (entry == null) {
            try {
                entry = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString2(final String a) {
        Linkage entry = Linkage.cells.get(4);
        if (entry == null) {
            try {
                entry = Linkage.keep(4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString3(final String a) {
        Linkage entry = Linkage.cells.get(5);
        if (entry == null) {
            try {
                entry = Linkage.keep(5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString4(final String a) {
        Linkage entry = Linkage.cells.get(6);
        if (entry == null) {
            try {
                entry = Linkage.keep(6, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString5(final String a) {
        Linkage entry = Linkage.cells.get(7);
        if (entry == null) {
            try {
                entry = Linkage.keep(7, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString6(final String a) {
        Linkage entry = Linkage.cells.get(8);
        if (entry == null) {
            try {
                entry = Linkage.keep(8, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString7(final String a) {
        Linkage entry = Linkage.cells.get(9);
        if (entry == null) {
            try {
                entry = Linkage.keep(9, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString8(final String a) {
        Linkage entry = Linkage.cells.get(10);
        if (entry == null) {
            try {
                entry = Linkage.keep(10, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString9(final String a) {
        Linkage entry = Linkage.cells.get(11);
        if (entry == null) {
            try {
                entry = Linkage.keep(11, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString10(final String a) {
        Linkage entry = Linkage.cells.get(12);
        if (entry == null) {
            try {
                entry = Linkage.keep(12, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString11(final String a) {
        Linkage entry = Linkage.cells.get(13);
        if (entry == null) {
            try {
                entry = Linkage.keep(13, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString12(final String a) {
        Linkage entry = Linkage.cells.get(14);
        if (entry == null) {
            try {
                entry = Linkage.keep(14, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString13(final String a) {
        Linkage entry = Linkage.cells.get(15);
        if (entry == null) {
            try {
                entry = Linkage.keep(15, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString14(final String a) {
        Linkage entry = Linkage.cells.get(16);
        if (entry == null) {
            try {
                entry = Linkage.keep(16, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString15(final String a) {
        Linkage entry = Linkage.cells.get(17);
        if (entry == null) {
            try {
                entry = Linkage.keep(17, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString16(final String a) {
        Linkage entry = Linkage.cells.get(18);
        if (entry == null) {
            try {
                entry = Linkage.keep(18, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString17(final String a) {
        Linkage entry = Linkage.cells.get(19);
        if (entry == null) {
            try {
                entry = Linkage.keep(19, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString18(final String a) {
        Linkage entry = Linkage.cells.get(20);
        if (entry == null) {
            try {
                entry = Linkage.keep(20, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString19(final String a) {
        Linkage entry = Linkage.cells.get(21);
        if (entry == null) {
            try {
                entry = Linkage.keep(21, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    /**
     * Slot 22; createRenderTarget puts the result in front of its framebuffer-incomplete messages.
     */
    private static String linkedString20(final String a) {
        Linkage entry = Linkage.cells.get(22);
        if (entry == null) {
            try {
                entry = Linkage.keep(22, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString21(final String a) {
        Linkage entry = Linkage.cells.get(23);
        if (entry == null) {
            try {
                entry = Linkage.keep(23, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString22(final String a) {
        Linkage entry = Linkage.cells.get(24);
        if (entry == null) {
            try {
                entry = Linkage.keep(24, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString23(final String a) {
        Linkage entry = Linkage.cells.get(25);
        if (entry == null) {
            try {
                entry = Linkage.keep(25, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(25, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    /**
     * Slot 26; renderMask uploads the transform matrix under the returned name.
     */
    private static String linkedString24(final String a) {
        Linkage entry = Linkage.cells.get(26);
        if (entry == null) {
            try {
                entry = Linkage.keep(26, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString25(final String a) {
        Linkage entry = Linkage.cells.get(27);
        if (entry == null) {
            try {
                entry = Linkage.keep(27, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(27, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString26(final String a) {
        Linkage entry = Linkage.cells.get(28);
        if (entry == null) {
            try {
                entry = Linkage.keep(28, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString27(final String a) {
        Linkage entry = Linkage.cells.get(29);
        if (entry == null) {
            try {
                entry = Linkage.keep(29, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(29, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString28(final String a) {
        Linkage entry = Linkage.cells.get(30);
        if (entry == null) {
            try {
                entry = Linkage.keep(30, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(30, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString29(final String a) {
        Linkage entry = Linkage.cells.get(31);
        if (entry == null) {
            try {
                entry = Linkage.keep(31, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(31, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString30(final String a) {
        Linkage entry = Linkage.cells.get(32);
        if (entry == null) {
            try {
                entry = Linkage.keep(32, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(32, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString31(final String a) {
        Linkage entry = Linkage.cells.get(33);
        if (entry == null) {
            try {
                entry = Linkage.keep(33, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(33, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString32(final String a) {
        Linkage entry = Linkage.cells.get(34);
        if (entry == null) {
            try {
                entry = Linkage.keep(34, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(34, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString33(final String a) {
        Linkage entry = Linkage.cells.get(35);
        if (entry == null) {
            try {
                entry = Linkage.keep(35, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(35, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString34(final String a) {
        Linkage entry = Linkage.cells.get(36);
        if (entry == null) {
            try {
                entry = Linkage.keep(36, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(36, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString35(final String a) {
        Linkage entry = Linkage.cells.get(37);
        if (entry == null) {
            try {
                entry = Linkage.keep(37, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(37, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString36(final String a) {
        Linkage entry = Linkage.cells.get(38);
        if (entry == null) {
            try {
                entry = Linkage.keep(38, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(38, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString37(final String a) {
        Linkage entry = Linkage.cells.get(39);
        if (entry == null) {
            try {
                entry = Linkage.keep(39, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(39, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString38(final String a) {
        Linkage entry = Linkage.cells.get(40);
        if (entry == null) {
            try {
                entry = Linkage.keep(40, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(40, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString39(final String a) {
        Linkage entry = Linkage.cells.get(41);
        if (entry == null) {
            try {
                entry = Linkage.keep(41, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(41, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString40(final String a) {
        Linkage entry = Linkage.cells.get(42);
        if (entry == null) {
            try {
                entry = Linkage.keep(42, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(42, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString41(final String a) {
        Linkage entry = Linkage.cells.get(43);
        if (entry == null) {
            try {
                entry = Linkage.keep(43, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(43, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString42(final String a) {
        Linkage entry = Linkage.cells.get(44);
        if (entry == null) {
            try {
                entry = Linkage.keep(44, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(44, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    /**
     * Slots 45 to 58, used by linkedString43 to linkedString56, supply the fourteen resource paths
     * that initGl passes to createProgram as vertex and fragment pairs.
     */
    private static String linkedString43(final String a) {
        Linkage entry = Linkage.cells.get(45);
        if (entry == null) {
            try {
                entry = Linkage.keep(45, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(45, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString44(final String a) {
        Linkage entry = Linkage.cells.get(46);
        if (entry == null) {
            try {
                entry = Linkage.keep(46, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(46, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString45(final String a) {
        Linkage entry = Linkage.cells.get(47);
        if (entry == null) {
            try {
                entry = Linkage.keep(47, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(47, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString46(final String a) {
        Linkage entry = Linkage.cells.get(48);
        if (entry == null) {
            try {
                entry = Linkage.keep(48, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(48, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString47(final String a) {
        Linkage entry = Linkage.cells.get(49);
        if (entry == null) {
            try {
                entry = Linkage.keep(49, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(49, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString48(final String a) {
        Linkage entry = Linkage.cells.get(50);
        if (entry == null) {
            try {
                entry = Linkage.keep(50, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(50, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString49(final String a) {
        Linkage entry = Linkage.cells.get(51);
        if (entry == null) {
            try {
                entry = Linkage.keep(51, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(51, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString50(final String a) {
        Linkage entry = Linkage.cells.get(52);
        if (entry == null) {
            try {
                entry = Linkage.keep(52, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(52, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString51(final String a) {
        Linkage entry = Linkage.cells.get(53);
        if (entry == null) {
            try {
                entry = Linkage.keep(53, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(53, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString52(final String a) {
        Linkage entry = Linkage.cells.get(54);
        if (entry == null) {
            try {
                entry = Linkage.keep(54, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(54, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString53(final String a) {
        Linkage entry = Linkage.cells.get(55);
        if (entry == null) {
            try {
                entry = Linkage.keep(55, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(55, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString54(final String a) {
        Linkage entry = Linkage.cells.get(56);
        if (entry == null) {
            try {
                entry = Linkage.keep(56, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(56, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    private static String linkedString55(final String a) {
        Linkage entry = Linkage.cells.get(57);
        if (entry == null) {
            try {
                entry = Linkage.keep(57, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(57, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
    /**
     * Uses slot 58, the highest index that cells holds.
     */
    private static String linkedString56(final String a) {
        Linkage entry = Linkage.cells.get(58);
        if (entry == null) {
            try {
                entry = Linkage.keep(58, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decryptStringHandle()), null);
            } catch (LinkageError failure) {
                entry = Linkage.keep(58, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(a);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * A write-once cache cell that holds either a resolved value or the LinkageError raised while
     * resolving it. cells has one slot per cached lookup, indexed by the constants in the methods
     * above.
     */
    private static final class Linkage {
        /**
         * 59 slots, indexes 0 to 58; 58 is the highest index any method uses.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(59);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so the first result wins and later attempts get
         * back the stored one, whether value or error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed resolution is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls a bootstrap with the given arguments and checks that it returned a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException thrown by these checks, is wrapped in BootstrapMethodError, so
         * callers only need to catch LinkageError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                // Comparing against arguments[2] assumes the Lookup, name, type order that the
                // linkedString methods pass.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup; it calls
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which checks and converts the value to that type. Errors are handled the
         * same way as in site.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that a failed resolution would raise. If
         * the cause already is one, the cause is returned. Otherwise it is IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for the matching exception, and
         * IncompatibleClassChangeError for anything else. The original cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Throws failure without wrapping it: the cast to T is erased, so the compiler treats the
         * throw as unchecked. The RuntimeException return type lets callers write throw
         * Linkage.pass(...) so the compiler sees that path end; the method never actually returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
    // #endregion
}
