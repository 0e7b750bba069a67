/*
 * Renders rounded glass panels into an offscreen texture sized to the main framebuffer, sampling a
 * blurred backdrop texture from BackdropBlur. A frame starts with begin, which clears queued
 * panels and stores blur radius, feather and adaptive mode; addGlass converts each rectangle from
 * screen units into framebuffer pixels and queues a GlowRect; end or finish then binds the target,
 * sets per-frame uniforms and draws each queued panel through QuadMesh inside a scissor box. All
 * state is static and shared, and failures latch in the failed flag until release tears down the
 * target, mesh, program and blur state. Text handed to GlCalls comes from per-slot call sites
 * linked once through a bootstrap method and cached in Linkage.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class GlassLayer 
{
    /**
     * Panels queued for the current frame; cleared by begin and at the end of every drawPanels
     * call, whether it draws or bails out.
     */
    private static final List<GlowRect> panels = new ArrayList<>();
    private static final QuadMesh mesh = new QuadMesh();
    /**
     * GL names of the offscreen framebuffer and its colour texture; zero means none is allocated.
     */
    private static int framebuffer;
    private static int texture;
    private static boolean active;
    /**
     * Set by markFailed; while set, ensureShader and canRender refuse work until release clears
     * it.
     */
    private static boolean failed;
    private static boolean errorReported;
    /**
     * enabledChecked makes checkEnabled call BackdropBlur.applyBlur at most once per begin;
     * available keeps that result and gates drawPanels.
     */
    private static boolean enabledChecked;
    private static boolean available;
    /**
     * Size of the allocated target; -1 means no target, so the reuse test in allocateTarget cannot
     * match after releaseTargets.
     */
    private static int fboWidth = -1;
    private static int fboHeight = -1;
    private static float maxRadius = 18f;
    private static float feather = 10f;
    private static boolean adaptive = true;
    /**
     * Pointer position in screen units; negative values mean no position was set, which turns
     * hover tracking off in drawPanels.
     */
    private static float mouseX = -1.0f;
    private static float mouseY = -1.0f;
    /**
     * Screen-to-framebuffer factors from the latest addGlass call, reused in drawPanels to convert
     * the mouse position.
     */
    private static float scaleX = 1.0f;
    private static float scaleY = 1.0f;

    private GlassLayer() {
    }

    /**
     * Deletes only names the driver still recognises, then zeroes the names and resets the size to
     * -1 so the next allocateTarget rebuilds.
     */
    private static void releaseTargets() {
        if (framebuffer != 0 && GL30.glIsFramebuffer(framebuffer))
            GL30.glDeleteFramebuffers(framebuffer);
        if (texture != 0 && GL11.glIsTexture(texture))
            GL11.glDeleteTextures(texture);
        framebuffer = 0;
        texture = 0;
        fboWidth = -1;
        fboHeight = -1;
    }

    private static void markFailed(String message) {
        failed = true;
        if (!errorReported) {
            errorReported = true;
        }
    }

    /**
     * Returns true when a program id is available and the quad mesh is ready. It asks GlCalls for
     * an existing program first and loads one only when that id is null, zero or no longer a GL
     * program; a zero result latches failure. Mesh setup runs between a state capture and restore
     * so its GL calls leave the caller's state as it was.
     */
    private static boolean ensureShader() {
        if (failed)
            return false;
        Integer program = GlCalls.getProgramId(programLookupText(""));
        if (program == null || program == 0 || !GL20.glIsProgram(program))
            program = GlCalls.loadProgram(programLoadText(""),
                    firstStageText(""),
                    secondStageText(""));
        if (program == 0) {
            markFailed(missingProgramText(""));
            return false;
        }
        if (mesh.isInitialized())
            return true;
        RenderStateGuard state = RenderStateGuard.capture();
        try {
            if (mesh.initialize())
                return true;
            markFailed(meshFailureText(""));
            return false;
        } finally {
            state.restore();
        }
    }

    /**
     * Queues one panel and returns whether it was accepted. It needs an active frame, renderable
     * state, a non-empty rect, a positive screen size and a successful checkEnabled, then sizes
     * the target to the main framebuffer before converting coordinates.
     */
    public static boolean addGlass(RoundedRect rect, float screenWidth, float screenHeight) {
        if (!active || !canRender() || rect == null || rect.getWidth() <= 0 || rect.getHeight() <= 0
                || screenWidth <= 0 || screenHeight <= 0 || !checkEnabled())
            return false;
        // The first size value of the main target is passed as width and the second as height; a
        // missing target or a non-positive size rejects the panel.
        class_310 client = class_310.method_1551();
        class_276 main = client == null ? null : client.method_1522();
        if (main == null || main.field_1482 <= 0 || main.field_1481 <= 0 || !allocateTarget(main.field_1482, main.field_1481))
            return false;
        // Example: a 2560x1440 target under a 1280x720 screen gives scaleX = scaleY = 2.
        scaleX = fboWidth / screenWidth;
        scaleY = fboHeight / screenHeight;
        float px = rect.getX() * scaleX;
        float pw = rect.getWidth() * scaleX;
        float ph = rect.getHeight() * scaleY;
        // Flips Y because GL framebuffers count rows from the bottom: with fboHeight 1440, rect y
        // 100, height 50 and scale 2, py = 1440 - 150 * 2 = 1140.
        float py = fboHeight - (rect.getY() + rect.getHeight()) * scaleY;
        // Radius and unit use one factor, the smaller axis scale, e.g. scaleX 2 and scaleY 1.5
        // give 1.5.
        float unit = rect.getUnitScale() * Math.min(scaleX, scaleY);
        // Brightness is clamped to non-negative here; the tint mix is clamped to [0, 1] inside
        // toRgba.
        panels.add(new GlowRect(px, py, pw, ph,
                rect.getRadius() * Math.min(scaleX, scaleY), unit,
                toRgba(rect.getTint(), rect.getTintMix()), toRgb(rect.getRim()),
                rect.getHoverStrength(),
                Math.max(0.0f, rect.getBrightness())));
        return true;
    }

    /**
     * Returns zero when the texture was never made or the driver no longer knows its name, so
     * callers can test for zero before sampling it.
     */
    public static int getTexture() {
        return texture != 0 && GL11.glIsTexture(texture) ? texture : 0;
    }

    /**
     * Starts a frame: clears queued panels, marks the layer active, forces checkEnabled to run the
     * blur again, and clears the mouse position so hover stays off until setMouse is called.
     */
    public static void begin(float blurRadius, float edgeFeather, boolean adaptiveMode) {
        panels.clear();
        active = true;
        enabledChecked = false;
        available = false;
        maxRadius = blurRadius;
        feather = edgeFeather;
        adaptive = adaptiveMode;
        mouseX = -1.0f;
        mouseY = -1.0f;
    }

    /**
     * Draws queued panels but leaves active set, so more panels can be added and drawn before
     * finish.
     */
    public static void end() {
        if (active)
            drawPanels();
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Rendering needs no latched failure and BackdropBlur reporting availability.
     */
    public static boolean canRender() {
        return !failed && BackdropBlur.isAvailable();
    }

    public static int getFboWidth() {
        return fboWidth;
    }
    /**
     * Clears active before drawing, so addGlass and checkEnabled refuse work until the next begin.
     */
    public static void finish() {
        if (active) {
            active = false;
            drawPanels();
        }
    }

    /**
     * Converts 0-255 channels to 0-1 floats with the mix as fourth component; null becomes black
     * and the mix is clamped, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.0.
     */
    private static float[] toRgba(Color color, float mix) {
        Color safe = color == null ? Color.BLACK : color;
        return new float[] { safe.getRed() / 255f, safe.getGreen() / 255f, safe.getBlue() / 255f,
                Math.max(0.0f, Math.min(1.0f, mix)) };
    }

    /**
     * Draws every queued panel into the offscreen target and always empties the queue. It bails
     * out when nothing is queued, checkEnabled did not report the blur as available, the blur
     * texture is zero, the shader is not ready, or the target texture is gone.
     */
    private static void drawPanels() {
        if (panels.isEmpty() || !available) {
            panels.clear();
            return;
        }
        // The GL calls below must run on the render thread; this asserts it before any state is
        // touched.
        RenderSystem.assertOnRenderThread();
        int blurred = BackdropBlur.getBlurTexture();
        if (blurred == 0 || !ensureShader() || getTexture() == 0) {
            panels.clear();
            return;
        }
        // Captured so every GL state change below is undone in finally, even after an exception.
        RenderStateGuard state = RenderStateGuard.capture();
        try {
            // With blending off each panel replaces the target pixels inside its scissor box
            // instead of mixing with earlier output.
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_STENCIL_TEST);
            GL11.glColorMask(true, true, true, true);

            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
            GL11.glViewport(0, 0, fboWidth, fboHeight);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            // Clears to transparent black so areas outside any panel have zero alpha.
            GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

            // The blurred backdrop goes on unit 0 with no sampler object bound, matching the
            // sampler uniform set to 0 below.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, blurred);
            GL33.glBindSampler(0, 0);
            GlCalls.useProgram(useProgramText(""));
            GlCalls.setUniform1i(samplerProgramText(""), samplerUniformText(""), 0);
            GlCalls.setUniform2f(sizeProgramText(""), sizeUniformText(""),
                    fboWidth, fboHeight);
            GlCalls.setUniform1f(featherProgramText(""), featherUniformText(""), feather);
            // Hover follows the pointer only in adaptive mode with a position set; otherwise the
            // mouse uniform gets (-1, -1) and each panel's hover is sent as 0. Mouse Y is flipped
            // like panel Y: mouseY 100, scaleY 2 and fboHeight 1440 give 1240.
            boolean tracking = adaptive && mouseX >= 0.0f && mouseY >= 0.0f;
            GlCalls.setUniform2f(mouseProgramText(""), mouseUniformText(""),
                    tracking ? mouseX * scaleX : -1.0f,
                    tracking ? fboHeight - mouseY * scaleY : -1.0f);

            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            for (GlowRect panel : panels) {
                // The scissor box is the panel's rounded-out bounds grown by 2 pixels on every
                // side: x 10.4 and width 100.2 give left 8 and width 105.
                int left = (int) Math.floor(panel.getX()) - 2;
                int bottom = (int) Math.floor(panel.getY()) - 2;
                int width = (int) Math.ceil(panel.getWidth()) + 4;
                int height = (int) Math.ceil(panel.getHeight()) + 4;
                // Left and bottom are clamped to 0 and sizes to at least 1, since GL rejects
                // negative scissor sizes.
                GL11.glScissor(Math.max(0, left), Math.max(0, bottom), Math.max(1, width), Math.max(1, height));
                GlCalls.setUniform4f(rectProgramText(""), rectUniformText(""),
                        panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight());
                GlCalls.setUniform1f(radiusProgramText(""), radiusUniformText(""),
                        panel.getRadius());
                GlCalls.setUniform1f(unitProgramText(""), unitUniformText(""),
                        panel.getUnit());
                GlCalls.setUniform4f(tintProgramText(""), tintUniformText(""),
                        panel.getTint()[0], panel.getTint()[1], panel.getTint()[2], panel.getTint()[3]);
                GlCalls.setUniform3f(rimProgramText(""), rimUniformText(""),
                        panel.getRim()[0], panel.getRim()[1], panel.getRim()[2]);
                GlCalls.setUniform1f(brightnessProgramText(""), brightnessUniformText(""),
                        panel.getBrightness());
                // Sends 90 times the panel unit, e.g. unit 1.5 sends 135.
                GlCalls.setUniform1f(scaledUnitProgramText(""), scaledUnitUniformText(""), 90.0f * panel.getUnit());
                GlCalls.setUniform1f(hoverProgramText(""), hoverUniformText(""),
                        tracking ? panel.getHover() : 0.0f);
                mesh.draw();
            }
        } catch (RuntimeException exception) {
            // Any runtime failure while drawing latches failed, so later frames skip rendering
            // until release.
            markFailed("GlassLayer: disabled after an OpenGL failure: " + exception.getMessage());
        } finally {
            state.restore();
            // The queue empties on every path, including failures.
            panels.clear();
        }
    }

    public static int getFboHeight() {
        return fboHeight;
    }

    /**
     * Runs the blur at most once per frame with the radius given to begin and caches whether it
     * succeeded; always false outside an active frame.
     */
    public static boolean checkEnabled() {
        if (!active)
            return false;
        if (!enabledChecked) {
            enabledChecked = true;
            available = BackdropBlur.applyBlur(maxRadius);
        }
        return available;
    }

    /**
     * Unlike toRgba, null defaults to white here.
     */
    private static float[] toRgb(Color color) {
        Color safe = color == null ? Color.WHITE : color;
        return new float[] { safe.getRed() / 255f, safe.getGreen() / 255f, safe.getBlue() / 255f };
    }

    /**
     * Coordinates are in screen units; drawPanels scales and flips them with the factors of the
     * latest addGlass call. Negative values turn hover off.
     */
    public static void setMouse(float centerX, float centerY) {
        mouseX = centerX;
        mouseY = centerY;
    }

    /**
     * Keeps the existing target when the size matches and both names are still valid; otherwise
     * deletes it and builds a new RGBA8 texture of the requested size attached to a new
     * framebuffer.
     */
    private static boolean allocateTarget(int width, int height) {
        if (framebuffer != 0 && fboWidth == width && fboHeight == height && GL30.glIsFramebuffer(framebuffer)
                && GL11.glIsTexture(texture))
            return true;
        // State is captured because this binds a texture and a framebuffer; restore in finally
        // rebinds the caller's objects.
        RenderStateGuard state = RenderStateGuard.capture();
        try {
            releaseTargets();

            texture = GL11.glGenTextures();
            framebuffer = GL30.glGenFramebuffers();

            // A zero name means generation failed; whatever was generated is released before
            // failure is latched.
            if (texture == 0 || framebuffer == 0) {
                releaseTargets();
                markFailed(allocationFailureText(""));
                return false;
            }

            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            // A null data pointer allocates storage without uploading pixels.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                    GL11.GL_UNSIGNED_BYTE, 0L);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            // Base and max level 0 make the single level complete, so linear filtering works
            // without mipmaps.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);

            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D,
                    texture,
                    0);
            GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);

            // An incomplete framebuffer discards both names and latches failure; the size fields
            // stay at -1 from releaseTargets.
            if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
                releaseTargets();
                markFailed(incompleteFramebufferText(""));
                return false;
            }
            // Size is recorded only after success, so the reuse check at the top matches only a
            // complete target.
            fboWidth = width;
            fboHeight = height;
            return true;
        } finally {
            state.restore();
        }
    }

    /**
     * Frees GL objects, resets the blur and clears the failure latch so rendering can be tried
     * again; must run on the render thread.
     */
    public static void release() {
        RenderSystem.assertOnRenderThread();
        releaseTargets();
        mesh.destroy();
        GlCalls.deleteProgram(deleteProgramText(""));
        BackdropBlur.reset();
        panels.clear();
        active = false;
        failed = false;
        errorReported = false;
    }

    /**
     * Values mixed with StringDecoder.seed() at class initialisation; only the first entry is
     * read, by the decoder method below.
     */
    private static int[] keys = {
            0x61392c85 ^ StringDecoder.seed() ^ 0xbc115c3b
            , 0xf6d30045 ^ StringDecoder.seed() ^ 0x3fab66f5
            , 0x565f8a89 ^ StringDecoder.seed() ^ 0x34bc2250
            , 0x1f390548 ^ StringDecoder.seed() ^ 0x5f1e51a7
    };

    // Looked up by name from decoderHandle(); the name must not change.
    private static String えをぎふしくよふぼひそま(String encrypted) {
        return StringDecoder.decodeString(encrypted, keys[0], 0x928f9473 ^ StringDecoder.seed() ^ 0x24231dde);
    }

    // Each text method below is its own call site, linked once through the bootstrap method.
    private static String programLookupText(String text) {
        // Same linking as linkedText but for cell 0; the first call builds the call site and later
        // calls reuse it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the String cast and a String argument so the call type matches the
            // target exactly, (String)String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws unchanged, checked exceptions included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost with type (Lookup, String, MethodType,
     * MethodHandle)CallSite and caches the handle, or its failure, in cell 1.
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
                // Reflective lookup exceptions are turned into the matching LinkageError before
                // caching.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error when the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (String)String is both the call-site type checked in Linkage.site and the type of the
     * decoder method.
     */
    private static MethodType textType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds the decoder method above in this class and caches the handle, or its failure, in cell
     * 2 the same way as bootstrapHandle.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(GlassLayer.class,
                        "\u3048\u3092\u304e\u3075\u3057\u304f\u3088\u3075\u307c\u3072\u305d\u307e", textType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cells 3 to 35 each back one text method through linkedText; each index must be distinct and
     * below 36, the size of Linkage.cells.
     */
    private static String programLoadText(String text) {
        return linkedText(3, text);
    }

    private static String firstStageText(String text) {
        return linkedText(4, text);
    }

    private static String secondStageText(String text) {
        return linkedText(5, text);
    }

    private static String missingProgramText(String text) {
        return linkedText(6, text);
    }

    private static String meshFailureText(String text) {
        return linkedText(7, text);
    }

    private static String useProgramText(String text) {
        return linkedText(8, text);
    }

    private static String samplerProgramText(String text) {
        return linkedText(9, text);
    }

    private static String samplerUniformText(String text) {
        return linkedText(10, text);
    }

    private static String sizeProgramText(String text) {
        return linkedText(11, text);
    }

    private static String sizeUniformText(String text) {
        return linkedText(12, text);
    }

    private static String featherProgramText(String text) {
        return linkedText(13, text);
    }

    private static String featherUniformText(String text) {
        return linkedText(14, text);
    }

    private static String mouseProgramText(String text) {
        return linkedText(15, text);
    }

    private static String mouseUniformText(String text) {
        return linkedText(16, text);
    }

    private static String rectProgramText(String text) {
        return linkedText(17, text);
    }

    private static String rectUniformText(String text) {
        return linkedText(18, text);
    }

    private static String radiusProgramText(String text) {
        return linkedText(19, text);
    }

    private static String radiusUniformText(String text) {
        return linkedText(20, text);
    }

    private static String unitProgramText(String text) {
        return linkedText(21, text);
    }

    private static String unitUniformText(String text) {
        return linkedText(22, text);
    }

    private static String tintProgramText(String text) {
        return linkedText(23, text);
    }

    private static String tintUniformText(String text) {
        return linkedText(24, text);
    }

    private static String rimProgramText(String text) {
        return linkedText(25, text);
    }

    private static String rimUniformText(String text) {
        return linkedText(26, text);
    }

    private static String brightnessProgramText(String text) {
        return linkedText(27, text);
    }

    private static String brightnessUniformText(String text) {
        return linkedText(28, text);
    }

    private static String scaledUnitProgramText(String text) {
        return linkedText(29, text);
    }

    private static String scaledUnitUniformText(String text) {
        return linkedText(30, text);
    }

    private static String hoverProgramText(String text) {
        return linkedText(31, text);
    }

    private static String hoverUniformText(String text) {
        return linkedText(32, text);
    }

    private static String allocationFailureText(String text) {
        return linkedText(33, text);
    }

    private static String incompleteFramebufferText(String text) {
        return linkedText(34, text);
    }

    private static String deleteProgramText(String text) {
        return linkedText(35, text);
    }

    // Links the call site kept in the given cell on first use, then invokes its target.
    private static String linkedText(int cell, String text) {
        // If two threads link the same cell at once both may run the bootstrap, but keep's
        // compare-and-set stores only the first result and both return it.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches either a linked value or the linkage error for each call site.
    private static final class Linkage {
        /**
         * One slot per call site or handle: 0 and 3 to 35 hold call sites, 1 the bootstrap handle,
         * 2 the decoder handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(36);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only into an empty slot and returns whatever is there, so the first writer wins
         * and a later error never replaces a stored success.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error on every call so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, extra handle), then checks that the
         * result is a CallSite whose target type equals arguments[2], the requested type. Errors
         * pass through; any other throwable is wrapped in BootstrapMethodError, a LinkageError, so
         * callers can cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle for the class in
         * arguments[2], which converts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException NoSuchMethodError, NoSuchFieldException
         * NoSuchFieldError, and anything else IncompatibleClassChangeError, with the cause, or the
         * exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable leaves as is; the
            // RuntimeException return type only lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
