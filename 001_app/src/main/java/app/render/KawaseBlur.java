/*
 * Blurs the color texture of the game's main render target with OpenGL by drawing it down a chain
 * of half-size textures and back up again. Every public blur method ends in blurCore, which calls
 * prepareProgram to load the shader program and quad mesh, ensurePasses to build four halving
 * render targets cached by source size, and renderPass for each draw, with the last draw going
 * into the framebuffer from FramebufferCache. All state is static and shared between calls, and
 * the blur paths and release assert that they run on the render thread. After disableAfterError,
 * every blur returns false until release() frees the GL objects and clears the flags. Program and
 * uniform names come from the indyStringN helpers, which each link one cached call site that
 * resolves through decodeString.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10868;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class KawaseBlur {
    /**
     * Quad mesh shared by every draw. prepareProgram initializes it once, inside a
     * RenderStateGuard; renderPass calls draw() once per pass; release destroys it.
     */
    private static final QuadMesh blurState = new QuadMesh();
    /**
     * Set the first time reportErrorOnce or disableAfterError runs. Only release() clears it
     * again.
     */
    private static boolean errorLogged;
    /**
     * After ensurePasses returns, this list holds either no entries or exactly four. Entry i is
     * the source size halved i+1 times, and blurCore reads entries 0..passCount-1 by index.
     */
    private static final List<BlurPass> passes = new ArrayList<BlurPass>();
    /**
     * Set to -1 when no chain is built. blurCore rejects sizes of zero or less, so -1 never
     * matches a real texture size and always forces a rebuild.
     */
    private static int cachedWidth = -1;
    /**
     * Once true, prepareProgram returns false at its first check, so every blur stops before
     * touching GL. Only release() clears it.
     */
    private static boolean disabled;
    private static int cachedHeight = -1;
    /**
     * Element 0 is the first key that decodeString passes to StringDecoder.decodeString. Each
     * value depends on StringDecoder.keySeed() at the time the class is initialized.
     */
    private static int[] xorKeys = {0xd2364a1a ^ StringDecoder.keySeed() ^ 0xe784e273,
            0x6c2d8dac ^ StringDecoder.keySeed() ^ 0xbf62f002,
            0x99781fe4 ^ StringDecoder.keySeed() ^ 0xb34f8ff2,
            0xde623547 ^ StringDecoder.keySeed() ^ 0xef5e9253};

    /**
     * Returns true when four passes matching width x height exist. For a 1920x1080 source the
     * chain is 960x540, 480x270, 240x135 and 120x67, because integer halving turns 135 into 67.
     * Returns false, with the list empty, if any pass cannot be created.
     */
    private static boolean ensurePasses(int width, int height) {
        // Fast path: same size as last time and a full chain. Each handle is still checked against
        // GL, because a handle can stop naming a live object while the cache still holds it.
        if (cachedWidth == width && cachedHeight == height && passes.size() == 4) {
            for (BlurPass blurPass : passes) {
                if (GL30.glIsFramebuffer(blurPass.getFramebuffer()) && GL11.glIsTexture(blurPass.getTexture())) continue;
                KawaseBlur.freePasses();
                break;
            }
            // After the loop the list is either still full, meaning every handle was live, or
            // empty because freePasses ran. The empty case falls through to a rebuild.
            if (passes.size() == 4) {
                return true;
            }
        }
        // Frees the old chain first, so textures sized for the previous source are deleted rather
        // than left allocated.
        KawaseBlur.freePasses();
        int passWidth = width;
        int passHeight = height;
        for (int i = 0; i < 4; ++i) {
            // The floor of 1 keeps tiny sources valid. A 3x1 source gives 1x1 for all four passes
            // instead of a zero-sized texture.
            passWidth = Math.max(1, passWidth / 2);
            passHeight = Math.max(1, passHeight / 2);
            BlurPass created = KawaseBlur.createPass(passWidth, passHeight);
            if (created == null) {
                // A partial chain is never kept. Passes made earlier in this loop are deleted, and
                // the cache sentinels go back to -1.
                KawaseBlur.freePasses();
                return false;
            }
            passes.add(created);
        }
        // The size is cached only after all four passes exist, so a failed build leaves the
        // sentinels at -1 and the next call retries.
        cachedWidth = width;
        cachedHeight = height;
        return true;
    }

    /**
     * Reports only the disabled flag. A true result does not mean the program or mesh has been
     * loaded yet, because that happens on the first blur.
     */
    public static boolean isEnabled() {
        return !disabled;
    }

    /**
     * Passes radius -1, so a valid rectangle restricts the final draw with scissoring rather than
     * rounded blending. Uses BlurQuality.QUALITY and discards the success result.
     */
    public static void blurRegion(float x, float y, float width, float height, float strength) {
        KawaseBlur.blurWithDefaultQuality(x, y, width, height, strength, -1.0f);
    }

    /**
     * All four coordinates are -1, which fails isValidRect. Neither scissor nor rounded mode
     * applies, so the whole output is blurred at strength 1.
     */
    public static void blurFullScreen() {
        KawaseBlur.blurRegion(-1.0f, -1.0f, -1.0f, -1.0f, 1.0f);
    }

    /**
     * Only sets errorLogged. Unlike disableAfterError, it leaves the blur enabled, so a later call
     * tries the same steps again.
     */
    private static void reportErrorOnce(String message) {
        if (!errorLogged) {
            errorLogged = true;
        }
    }

    /**
     * A null or empty region returns false before any GL work. Otherwise the region's geometry and
     * radius are forwarded, and a null quality becomes BALANCED inside blurCore.
     */
    public static boolean blurShape(BlurRegion blurRegion, float strength, BlurQuality blurQuality) {
        if (blurRegion == null || blurRegion.isEmpty()) {
            return false;
        }
        return KawaseBlur.blurCore(blurRegion.getX(), blurRegion.getY(), blurRegion.getWidth(), blurRegion.getHeight(), strength, blurRegion.getRadius(), blurQuality);
    }

    /**
     * Makes sure a linked program and an initialized mesh exist, and returns false if either
     * cannot be had. A program id that is null, 0 or no longer a GL program is reloaded from three
     * strings; only a load result of 0 disables the blur.
     */
    private static boolean prepareProgram() {
        RenderSystem.assertOnRenderThread();
        if (disabled) {
            return false;
        }
        Integer programId = GlCalls.getProgramId(indyString0(""));
        if (programId == null || programId == 0 || !GL20.glIsProgram(programId.intValue())) {
            programId = GlCalls.loadProgram(indyString1(""), indyString2(""), indyString3(""));
        }
        if (programId == 0) {
            KawaseBlur.disableAfterError(indyString4(""));
            return false;
        }
        // The mesh is checked after the program, so a program reload alone does not rebuild a mesh
        // that is already initialized.
        if (blurState.isInitialized()) {
            return true;
        }
        // initialize() may change GL bindings. The guard is restored in finally, on both the
        // success and the failure path.
        RenderStateGuard renderStateGuard = RenderStateGuard.capture();
        try {
            if (blurState.initialize()) {
                return true;
            }
            KawaseBlur.disableAfterError(indyString5(""));
            return false;
        }
        finally {
            renderStateGuard.restore();
        }
    }

    /**
     * Blurs one rectangle at strength 1 with no corner radius, so the final pass is scissored to
     * the rectangle.
     */
    public static void blurRectangle(float x, float y, float width, float height) {
        KawaseBlur.blurRegion(x, y, width, height, 1.0f);
    }

    /**
     * Rejects NaN or infinite values, a negative origin and a zero or negative size. For example,
     * (10, 20, 0, 5) fails because the width is not positive. The -1 sentinels always fail, which
     * selects whole-target mode. The rectangle is not checked against the texture size.
     */
    private static boolean isValidRect(float x, float y, float width, float height) {
        return Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(width) && Float.isFinite(height) && x >= 0.0f && y >= 0.0f && width > 0.0f && height > 0.0f;
    }

    /**
     * Changes the active unit to 0 and binds textureId there. blurCore calls this inside its
     * RenderStateGuard, so the binding is undone afterwards. Returns {width, height} of mip level
     * 0.
     */
    private static int[] readTextureSize(int textureId) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        return new int[]{GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH), GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT)};
    }

    /**
     * clamp(12, 0, 8) gives 8 and clamp(-2, 0, 8) gives 0. A NaN value passes through as NaN,
     * which is why blurCore checks Float.isFinite before calling this.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Frees in this order: pass chain, output framebuffer, mesh, program. Clearing disabled and
     * errorLogged afterwards lets the next blur rebuild everything through prepareProgram and
     * ensurePasses.
     */
    public static void release() {
        RenderSystem.assertOnRenderThread();
        KawaseBlur.freePasses();
        FramebufferCache.releaseFramebuffer();
        blurState.destroy();
        GlCalls.deleteProgram(indyString6(""));
        disabled = false;
        errorLogged = false;
    }

    /**
     * Creates one RGBA8 render target of width x height. Returns null on any failure after
     * deleting whatever was allocated. On success it leaves the new texture and framebuffer bound,
     * so it should be called only while the caller's state is guarded, as in blurCore.
     */
    private static BlurPass createPass(int width, int height) {
        int texture = GL11.glGenTextures();
        int framebuffer = GL30.glGenFramebuffers();
        // glGen* returns 0 when no name could be made. Whichever of the two objects did get a name
        // is deleted, so nothing half-made remains.
        if (texture == 0 || framebuffer == 0) {
            if (texture != 0) {
                GL11.glDeleteTextures(texture);
            }
            if (framebuffer != 0) {
                GL30.glDeleteFramebuffers(framebuffer);
            }
            return null;
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        // The 0L pointer reserves storage without uploading data. The contents stay undefined
        // until the first downsample pass writes them.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, 0L);
        // Linear filtering makes each half-size sample blend neighboring source texels.
        // Clamp-to-edge keeps offset samples near a border from wrapping to the opposite side.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture, 0);
        // Selects attachment 0 as this framebuffer's draw buffer before the completeness check, so
        // the draw-buffer setting is in place when the status is read.
        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            GL30.glDeleteFramebuffers(framebuffer);
            GL11.glDeleteTextures(texture);
            return null;
        }
        return new BlurPass(framebuffer, texture, width, height);
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private KawaseBlur() {
    }

    /**
     * Disables the blur until release(). The message is accepted, but only the errorLogged flag
     * records that an error happened.
     */
    private static void disableAfterError(String message) {
        disabled = true;
        if (!errorLogged) {
            errorLogged = true;
        }
    }

    /**
     * Deletes only the handles that GL still reports as live, so a handle that no longer names a
     * live object is skipped. Then it empties the list and resets both size sentinels to -1, which
     * forces ensurePasses to rebuild.
     */
    private static void freePasses() {
        for (BlurPass blurPass : passes) {
            if (GL30.glIsFramebuffer(blurPass.getFramebuffer())) {
                GL30.glDeleteFramebuffers(blurPass.getFramebuffer());
            }
            if (!GL11.glIsTexture(blurPass.getTexture())) continue;
            GL11.glDeleteTextures(blurPass.getTexture());
        }
        passes.clear();
        cachedWidth = -1;
        cachedHeight = -1;
    }

    /**
     * Same as blurShape with explicit geometry, but the quality is fixed to QUALITY and the
     * success flag is dropped.
     */
    public static void blurWithDefaultQuality(float x, float y, float width, float height, float strength, float radius) {
        KawaseBlur.blurCore(x, y, width, height, strength, radius, BlurQuality.QUALITY);
    }

    /**
     * Passes -1 for the rectangle and the radius, so it blurs the whole target at the given
     * strength and quality. Returns blurCore's result.
     */
    public static boolean blurWithRadius(float strength, BlurQuality blurQuality) {
        return KawaseBlur.blurCore(-1.0f, -1.0f, -1.0f, -1.0f, strength, -1.0f, blurQuality);
    }

    /**
     * Runs one draw from sourceTexture into targetFramebuffer. It binds the target for drawing,
     * sets the viewport to the target size, selects the program, and binds the source on unit 0.
     * Then it sets the uniforms in order: sampler unit 0, source size, target size, sample offset,
     * a pass flag, strength, rectangle and radius. Finally it draws the shared quad.
     */
    private static void renderPass(int sourceTexture, int sourceWidth, int sourceHeight, int targetFramebuffer, int targetWidth, int targetHeight, float offset, boolean finalPass, float strength, float rectX, float rectY, float rectWidth, float rectHeight, float radius) {
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, targetFramebuffer);
        // Without a viewport matching the target, a draw into a smaller pass texture would cover
        // only part of it, or spill past it.
        GL11.glViewport(0, 0, targetWidth, targetHeight);
        GlCalls.useProgram(indyString7(""));
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sourceTexture);
        GlCalls.setUniform1i(indyString8(""), indyString9(""), 0);
        GlCalls.setUniform2f(indyString10(""), indyString11(""), sourceWidth, sourceHeight);
        GlCalls.setUniform2f(indyString12(""), indyString13(""), targetWidth, targetHeight);
        GlCalls.setUniform1f(indyString14(""), indyString15(""), offset);
        GlCalls.setUniform1f(indyString16(""), indyString17(""), finalPass ? 0.0f : 0.0f);
        GlCalls.setUniform1f(indyString18(""), indyString19(""), strength);
        GlCalls.setUniform4f(indyString20(""), indyString21(""), rectX, rectY, rectWidth, rectHeight);
        GlCalls.setUniform1f(indyString22(""), indyString23(""), radius);
        blurState.draw();
    }

    /**
     * Shared blur path. It returns false early, leaving the blur enabled, when there is no client,
     * no render target, or no usable GL texture. Inside a guarded region it checks the output
     * framebuffer, reads the source size, makes sure the pass chain exists, resets GL state,
     * downsamples passCount times and then upsamples the same number of times. A RuntimeException
     * disables the blur.
     */
    private static boolean blurCore(float x, float y, float width, float height, float strength, float radius, BlurQuality blurQuality) {
        RenderSystem.assertOnRenderThread();
        if (!KawaseBlur.prepareProgram()) {
            return false;
        }
        // A null quality falls back to BALANCED. Only getPasses() is read from it.
        BlurQuality effectiveQuality = blurQuality == null ? BlurQuality.BALANCED : blurQuality;
        class_310 client = class_310.method_1551();
        // No render target yet means there is nothing to blur. This returns false without calling
        // reportErrorOnce or disableAfterError.
        if (client == null || client.method_1522() == null) {
            return false;
        }
        GpuTexture gpuTexture = client.method_1522().method_30277();
        // Only a class_10868 texture yields a GL id through method_68427. Any other GpuTexture
        // type, or null, reports once and returns false.
        if (!(gpuTexture instanceof class_10868)) {
            KawaseBlur.reportErrorOnce("KawaseBlur: framebuffer color attachment is not a GlTexture (" + (gpuTexture == null ? indyString29("") : ((Object)gpuTexture).getClass().getName()) + ")");
            return false;
        }
        class_10868 glTexture = (class_10868)gpuTexture;
        int sourceTexture = glTexture.method_68427();
        if (sourceTexture == 0 || !GL11.glIsTexture(sourceTexture)) {
            KawaseBlur.reportErrorOnce(indyString28(""));
            return false;
        }
        // State is captured before the first bind below. The finally block restores it on every
        // exit: early returns, success and exceptions.
        RenderStateGuard renderStateGuard = RenderStateGuard.capture();
        try {
            // The final upsample writes here, not into the texture being read. An id of 0 means no
            // framebuffer is available.
            int outputFramebuffer = FramebufferCache.getFramebuffer();
            if (outputFramebuffer == 0) {
                KawaseBlur.reportErrorOnce(indyString24(""));
                return false;
            }
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, outputFramebuffer);
            int status = GL30.glCheckFramebufferStatus(GL30.GL_DRAW_FRAMEBUFFER);
            if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
                KawaseBlur.reportErrorOnce(indyString25(""));
                return false;
            }
            // The size is read from the source texture itself, so the chain always matches what is
            // actually sampled.
            int[] size = KawaseBlur.readTextureSize(sourceTexture);
            int textureWidth = size[0];
            int textureHeight = size[1];
            if (textureWidth <= 0 || textureHeight <= 0) {
                KawaseBlur.reportErrorOnce(indyString27(""));
                return false;
            }
            // Unlike the checks above, failing to allocate the chain disables the blur until
            // release().
            if (!KawaseBlur.ensurePasses(textureWidth, textureHeight)) {
                KawaseBlur.disableAfterError(indyString26(""));
                return false;
            }
            // A NaN or infinite strength becomes 1.0, and finite values are held to 0..8. For
            // example, 12 becomes 8.
            float clampedStrength = Float.isFinite(strength) ? KawaseBlur.clamp(strength, 0.0f, 8.0f) : 1.0f;
            // a positive radius draws a rounded blended rectangle, otherwise the rectangle only scissors
            boolean scissor = radius <= 0.0f && KawaseBlur.isValidRect(x, y, width, height);
            // With rectangle (10, 10, 200, 100) and radius 6, rounded is true and scissor is
            // false. With the same rectangle and radius -1 it is the other way round. An invalid
            // rectangle turns both off.
            boolean rounded = radius > 0.0f && KawaseBlur.isValidRect(x, y, width, height);
            // Resets state that earlier drawing may have left on. With blending off, intermediate
            // passes replace texels instead of mixing. With depth, stencil, scissor and culling
            // off, the whole target is written. The color mask makes sure all four channels are
            // stored.
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_STENCIL_TEST);
            GL11.glColorMask(true, true, true, true);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // Unbinding any sampler object from unit 0 lets each texture's own linear and
            // clamp-to-edge parameters apply.
            GL33.glBindSampler(0, 0);
            int currentTexture = sourceTexture;
            int currentWidth = textureWidth;
            int currentHeight = textureHeight;
            // passes holds four entries. A passCount above 4 makes passes.get throw
            // IndexOutOfBoundsException, which the catch below turns into disabling. A passCount
            // of 0 runs neither loop and returns true with nothing drawn.
            int passCount = effectiveQuality.getPasses();
            // downsample into the pass chain
            int i = 0;
            while (i < passCount) {
                BlurPass blurPass = passes.get(i);
                // Intermediate draws use no rectangle and no radius. The sample offset grows with
                // depth: pass 0 uses 0.5 and pass 3 uses 3.5. Each pass then becomes the source
                // for the next one.
                KawaseBlur.renderPass(currentTexture, currentWidth, currentHeight, blurPass.getFramebuffer(), blurPass.getWidth(), blurPass.getHeight(), 0.5f + (float)i, false, clampedStrength, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f);
                currentTexture = blurPass.getTexture();
                currentWidth = blurPass.getWidth();
                currentHeight = blurPass.getHeight();
                ++i;
            }
            // upsample back, the last step writes into the output framebuffer
            i = passCount - 1;
            while (i >= 0) {
                // The target at step i is pass i-1. At i == 0 there is no pass left, so the target
                // is the output framebuffer at the full source size.
                BlurPass blurPass = i == 0 ? null : passes.get(i - 1);
                int targetWidth = blurPass == null ? textureWidth : blurPass.getWidth();
                int targetHeight = blurPass == null ? textureHeight : blurPass.getHeight();
                int target = blurPass == null ? outputFramebuffer : blurPass.getFramebuffer();
                boolean isFinal = blurPass == null;
                if (isFinal && scissor) {
                    GL11.glEnable(GL11.GL_SCISSOR_TEST);
                    // floor on the origin and ceil on the size cover partial pixels. x=10.4 and
                    // width=100.2 give a scissor x of 10 and a width of 101.
                    GL11.glScissor((int)Math.floor(x), (int)Math.floor(y), (int)Math.ceil(width), (int)Math.ceil(height));
                }
                if (isFinal && rounded) {
                    GL11.glEnable(GL11.GL_BLEND);
                    // Color is mixed by the source alpha, and alpha becomes srcA + dstA*(1 -
                    // srcA). The alpha of the final draw therefore decides how much of each pixel
                    // in the rounded rectangle is replaced.
                    GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
                }
                // Only the final draw receives the rectangle and radius, and only in rounded mode.
                // In every other case it gets -1 for all five values, as the intermediate passes
                // do.
                KawaseBlur.renderPass(currentTexture, currentWidth, currentHeight, target, targetWidth, targetHeight, 0.5f + (float)i, isFinal, clampedStrength, rounded ? x : -1.0f, rounded ? y : -1.0f, rounded ? width : -1.0f, rounded ? height : -1.0f, rounded ? radius : -1.0f);
                if (isFinal) {
                    // Scissor and blend are switched off right after the final draw, so they never
                    // apply to anything else drawn before the guard restores state.
                    GL11.glDisable(GL11.GL_SCISSOR_TEST);
                    GL11.glDisable(GL11.GL_BLEND);
                }
                // A pass just drawn into becomes the source for the next, larger step. The final
                // draw has no successor, so nothing changes.
                if (blurPass != null) {
                    currentTexture = blurPass.getTexture();
                    currentWidth = targetWidth;
                    currentHeight = targetHeight;
                }
                --i;
            }
            return true;
        }
        catch (RuntimeException runtimeException) {
            String message = "KawaseBlur: disabled after an OpenGL failure: " + runtimeException.getMessage();
            KawaseBlur.disableAfterError(message);
            return false;
        }
        finally {
            renderStateGuard.restore();
        }
    }

    /**
     * Target of every linked call site: takes the argument string, uses xorKeys[0] and a second
     * key computed from StringDecoder.keySeed(), and returns whatever StringDecoder.decodeString
     * returns.
     */
    private static String decodeString(String string) {
        return StringDecoder.decodeString(string, xorKeys[0], 0xca96192c ^ StringDecoder.keySeed() ^ 0x11aab10);
    }

    // Each string helper links its own call site once through the bootstrap method and caches it.
    private static String indyString0(String string) {
        // Uses cell 0. On first use it links a call site through bootstrapHandle, passing this
        // class's lookup, a name string, the type (String)String from siteType and the
        // decodeString handle. The result serves as the program name for getProgramId.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                // A linking failure is cached as well. Every later call rethrows that same error
                // through get() instead of trying to link again.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (String)String.
            // CallSiteCache.site has already checked this at link time.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves the static method on BootstrapHost that has bootstrapType's signature, and caches
     * the handle in cell 1. A ReflectiveOperationException is turned into a LinkageError by
     * failure, and that error is cached and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite. The parameters follow the
     * same order as the arguments each indyString helper passes to site.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, classArray);
    }

    /**
     * (String)String. It is the call-site type that site checks each target against, and also the
     * signature used to find decodeString.
     */
    private static MethodType siteType() {
        Class[] classArray = new Class[]{String.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Finds decodeString in cell 2. The lookup is made inside this class, so it can reach the
     * private method.
     */
    private static MethodHandle targetHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(KawaseBlur.class, "decodeString", KawaseBlur.siteType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Same linking scheme as indyString0, but in cell 3. Its result is the first of the three
     * strings passed to GlCalls.loadProgram.
     */
    private static String indyString1(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4. Its result is the second string passed to GlCalls.loadProgram.
     */
    private static String indyString2(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5. Its result is the third string passed to GlCalls.loadProgram.
     */
    private static String indyString3(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6. Its result is the message passed to disableAfterError when loading the program
     * returns 0.
     */
    private static String indyString4(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7. Its result is the message passed to disableAfterError when the mesh fails to
     * initialize.
     */
    private static String indyString5(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8. Its result is the argument that release() passes to GlCalls.deleteProgram.
     */
    private static String indyString6(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9. Its result is the argument that renderPass passes to GlCalls.useProgram before each
     * draw.
     */
    private static String indyString7(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10. Its result is the first argument of the setUniform1i call that sets the sampler
     * unit to 0.
     */
    private static String indyString8(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11. Its result is the second argument of that same sampler setUniform1i call.
     */
    private static String indyString9(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12. Its result is the first argument of the setUniform2f call that carries the source
     * size.
     */
    private static String indyString10(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13. Its result is the second argument of the source-size setUniform2f call.
     */
    private static String indyString11(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14. Its result is the first argument of the setUniform2f call that carries the target
     * size.
     */
    private static String indyString12(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 15. Its result is the second argument of the target-size setUniform2f call.
     */
    private static String indyString13(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 16. Its result is the first argument of the setUniform1f call that carries the sample
     * offset.
     */
    private static String indyString14(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 17. Its result is the second argument of the offset setUniform1f call.
     */
    private static String indyString15(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 18. Its result is the first argument of the setUniform1f call whose value is chosen
     * from finalPass.
     */
    private static String indyString16(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 19. Its result is the second argument of the setUniform1f call chosen from finalPass.
     */
    private static String indyString17(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 20. Its result is the first argument of the setUniform1f call that carries the clamped
     * strength.
     */
    private static String indyString18(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 21. Its result is the second argument of the strength setUniform1f call.
     */
    private static String indyString19(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 22. Its result is the first argument of the setUniform4f call that carries the
     * rectangle.
     */
    private static String indyString20(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 23. Its result is the second argument of the rectangle setUniform4f call.
     */
    private static String indyString21(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 24. Its result is the first argument of the setUniform1f call that carries the radius.
     */
    private static String indyString22(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 25. Its result is the second argument of the radius setUniform1f call.
     */
    private static String indyString23(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(25, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 26. Its result is the message passed to reportErrorOnce when FramebufferCache returns
     * framebuffer 0.
     */
    private static String indyString24(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(26, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 27. Its result is the message passed to reportErrorOnce when the output framebuffer is
     * not complete.
     */
    private static String indyString25(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(27, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 28. Its result is the message passed to disableAfterError when the pass chain cannot be
     * built.
     */
    private static String indyString26(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(28, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 29. Its result is the message passed to reportErrorOnce when the source texture reports
     * a size of zero or less.
     */
    private static String indyString27(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(29, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 30. Its result is the message passed to reportErrorOnce when the source texture id is 0
     * or is not a GL texture.
     */
    private static String indyString28(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(30, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 31, the last of the 32 cells. Its result is inserted in place of a class name when the
     * color attachment is null.
     */
    private static String indyString29(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(31, CallSiteCache.site(KawaseBlur.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", KawaseBlur.siteType(), KawaseBlur.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError from trying to link it. Slot
     * 0 and slots 3..31 belong to the string helpers, slot 1 to bootstrapHandle and slot 2 to
     * targetHandle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet installs an entry only into an empty slot. If two threads link at
            // once, both return the entry that won, so each slot settles on a single value or
            // error.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time
         * instead of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, target) and checks that the result
         * is a CallSite whose target type equals objectArray[2], the site type. Errors pass
         * through unchanged. Anything else, including the ClassCastException and
         * WrongMethodTypeException thrown here, is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A cause that is already a LinkageError
         * is returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            // The new error was built with only a message, so its cause is still unset and
            // initCause accepts it. The cause is the original exception's cause if there is one,
            // otherwise the exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased at runtime, so the throwable is thrown unchanged, whatever
            // its type. The RuntimeException return type only lets callers write "throw
            // pass(...)"; the method never returns normally.
            throw (T) throwable;
        }
    }
}
