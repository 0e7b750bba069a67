/*
 * Draws strings as one textured quad per glyph from a font atlas through a custom render pipeline,
 * and measures text width and line height with the same advance rules. A static pipeline shared by
 * every instance is built once, on first use, by initPipeline; each instance then allocates its
 * own staging and vertex buffers in ensureBuffers. For each visible glyph, drawText or
 * drawRotatedText computes a position and size, drawGlyphs adds screen metrics, writeQuad packs a
 * 128-byte uniform block into staging, and submitDraw uploads that block and runs one render pass.
 * String constants come from lazily linked call sites cached in Linkage, and close releases what
 * an instance allocated.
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

import net.minecraft.class_1044;
import net.minecraft.class_10789;
import net.minecraft.class_12137;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Instances own GPU buffers and native memory that only close releases; the pipeline fields are
 * static, so all instances draw with the same pipeline.
 */
public class GlyphRenderer {

    // Initialised before the constants below, whose strings are resolved through it
    private static int[] xorKeys = {
            0x00000000 ^ StringDecoder.keyBits() ^ 0x00000000,
            0x00000000 ^ StringDecoder.keyBits() ^ 0x00000000,
            0x00000000 ^ StringDecoder.keyBits() ^ 0x00000000,
            0x00000000 ^ StringDecoder.keyBits() ^ 0x00000000
    };

    /**
     * Each half of these identifiers comes from a separate string site during class
     * initialisation, so a linking failure in any of them makes loading this class fail.
     */
    private static final class_2960 LOCATION = class_2960.method_60655(stringSite0(""), stringSite1(""));
    private static final class_2960 VERTEX_SHADER = class_2960.method_60655(stringSite2(""), stringSite3(""));
    private static final class_2960 FRAGMENT_SHADER = class_2960.method_60655(stringSite4(""), stringSite5(""));
    /**
     * These three constants go into every draw alongside the model-view matrix when submitDraw
     * builds the scene transform slice.
     */
    private static final Vector3f ZERO_TRANSLATION = new Vector3f(0.0F, 0.0F, 0.0F);
    private static final Matrix4f IDENTITY_TRANSFORM = new Matrix4f();
    private static final Vector4f FULL_WHITE = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);

    /**
     * Capacity in bytes of the native staging buffer; writeQuad fills 128 bytes of it for each
     * glyph.
     */
    private static final int STAGING_SIZE = 512;
    private static final Logger LOGGER = LoggerFactory.getLogger(stringSite6(""));
    /**
     * Built at most once and shared by all instances; it stays null if initialisation was skipped
     * or threw.
     */
    private static RenderPipeline pipeline;
    private static boolean pipelineReady = false;
    /**
     * Set before any building work starts, so an attempt that fails is not repeated by later
     * calls.
     */
    private static boolean initAttempted = false;

    /**
     * Created in submitDraw with room for at least one uniform block, and closed and replaced if a
     * larger block is ever needed.
     */
    private GpuBuffer uniformBuffer;
    private GpuBuffer vertexBuffer;
    /**
     * Native memory from MemoryUtil, outside the Java heap, so it is only returned by close
     * through memFree.
     */
    private ByteBuffer staging;
    /**
     * True once staging and the vertex buffer exist; close resets it so the next draw allocates
     * again.
     */
    private boolean buffersReady = false;

    /**
     * The method is synchronized, so when threads race on the first call, one builds the pipeline
     * and the rest return at the initAttempted check once it is done.
     */
    private static synchronized void initPipeline() {
        if (initAttempted) return;
        initAttempted = true;

        // When snippets are unavailable, the pipeline stays null and isReady reports false from
        // then on.
        if (!PipelineSnippets.isAvailable()) {
            Logger logger = LOGGER;
            stringSite10("");
            pipelineReady = false;
            pipeline = null;
            return;
        }

        try {
            RenderPipeline.Snippet snippet = createSnippet();

            // Translucent blending with no depth test, no depth write and no culling lets glyphs
            // blend over whatever is already drawn, whatever the depth or triangle winding.
            RenderPipeline base = RenderPipeline.builder(new RenderPipeline.Snippet[]{snippet})
                    .withLocation(LOCATION)
                    .withVertexShader(VERTEX_SHADER)
                    .withFragmentShader(FRAGMENT_SHADER)
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withUniform(
                            stringSite8(""),
                            class_10789.field_60031
                    )
                    .withSampler(stringSite7(""))
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build();

            // PipelineSnippets turns the base pipeline into the one that is used; pipelineReady
            // becomes true only if that call returns without throwing.
            pipeline = buildPipeline(base);
            pipelineReady = true;
        } catch (Throwable t) {
            pipelineReady = false;
            pipeline = null;
            Logger logger = LOGGER;
            stringSite9("");
        }
    }

    private static RenderPipeline.Snippet createSnippet() {
        return PipelineSnippets.getSnippetA(LOGGER);
    }

    private static RenderPipeline buildPipeline(RenderPipeline base) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, base);
    }

    /**
     * Calling this is enough to trigger the one-time build; a true result needs both the flag and
     * a non-null pipeline.
     */
    public static boolean isReady() {
        initPipeline();
        return pipelineReady && pipeline != null;
    }

    /**
     * Allocates this instance's buffers once; it runs at the start of every draw but does nothing
     * after the first success.
     */
    private void ensureBuffers() {
        if (buffersReady) return;
        initPipeline();
        // With no pipeline nothing is allocated and buffersReady stays false, so the next draw
        // calls this again against the same cached pipeline result.
        if (pipeline == null) return;

        staging = MemoryUtil.memAlloc(STAGING_SIZE);

        // A four-byte buffer holding a single zero int, flipped so that position is 0 and limit is
        // 4 when createBuffer reads it.
        ByteBuffer vertexData = MemoryUtil.memAlloc(4);
        vertexData.putInt(0);
        vertexData.flip();

        vertexBuffer = RenderSystem.getDevice().createBuffer(
                () -> stringSite11(""),
                32,
                vertexData
        );

        // Freed as soon as createBuffer returns; this code keeps no other reference to it.
        MemoryUtil.memFree(vertexData);
        buffersReady = true;
    }


    /**
     * Lays text out left to right from (baselineX, baselineY) and issues one draw per visible
     * glyph, each with its own uniform upload and render pass.
     */
    public void drawText(Font2 font, String text, float baselineX, float baselineY, float size, int fillColour, float borderThickness, int borderColour, float rotationDegrees) {
        class_310 client = class_310.method_1551();
        // Without the object returned here, which submitDraw later asks for render targets, or
        // without a loaded font, the call draws nothing.
        if (client.method_1522() == null) return;
        if (!font.isLoaded()) return;

        class_1044 atlasTex = client.method_1531().method_4619(font.getTexture());
        if (atlasTex == null) return;

        // Getting the GPU texture can throw or return null; in either case the whole string is
        // skipped without an error.
        GpuTexture rawTexture;
        try {
            rawTexture = atlasTex.method_68004();
            if (rawTexture == null) return;
        } catch (Exception e) {
            return;
        }

        ensureBuffers();

        // Font metrics are in font units, and this ratio maps them to the requested size: size 16
        // with a font scale of 32 gives 0.5, so a gapRight of 20 advances the pen by 10.
        float scale = size / font.getScale();
        float spaceAdvance = font.getSpaceWidth();

        // Code points rather than chars keep surrogate pairs together, so a character outside the
        // Basic Multilingual Plane needs only one glyph lookup.
        int[] codepoints = text.codePoints().toArray();
        float curX = baselineX;
        // lineY never changes, so every code point, 10 included, is laid out on the same line.
        float lineY = baselineY;

        for (int cp : codepoints) {
            // space
            if (cp == 32) {
                Glyph space = font.getGlyph(32);
                curX += (space != null ? space.gapRight : font.getScale() * 0.4f) * scale;
                continue;
            }

            Glyph glyph = font.getGlyph(cp);
            // If '?' is missing as well, the code point is skipped without moving the pen.
            if (glyph == null) {
                // fall back to '?'
                glyph = font.getGlyph(63);
                if (glyph == null) continue;
            }

            // gapLeft and gapTop offset the quad from the pen, and right and bottom give its
            // extent, all in font units times scale.
            float left = curX + glyph.gapLeft * scale;
            float top = lineY + glyph.gapTop * scale;
            float w = glyph.right * scale;
            float h = glyph.bottom * scale;

            drawGlyphs(client, rawTexture,
                    left, top, w, h,
                    glyph.uStart, glyph.vStart, glyph.uEnd, glyph.vEnd,
                    fillColour, borderThickness, borderColour, spaceAdvance, rotationDegrees
            );

            // The pen moves by gapRight, the same value getTextWidth adds up, so measured and
            // drawn widths agree.
            curX += glyph.gapRight * scale;
        }
    }


    /**
     * Lays text out as drawText does, but then rotates each glyph's origin by rotationDegrees
     * around (centerX, centerY) before drawing it.
     */
    public void drawRotatedText(Font2 font, String text, float x, float y, float size, int colour, float borderThickness, int borderColour, float rotationDegrees, float centerX, float centerY) {
        class_310 client = class_310.method_1551();
        if (client.method_1522() == null) return;
        if (!font.isLoaded()) return;

        class_1044 atlasTex = client.method_1531().method_4619(font.getTexture());
        if (atlasTex == null) return;

        GpuTexture rawTexture;
        try {
            rawTexture = atlasTex.method_68004();
            if (rawTexture == null) return;
        } catch (Exception e) {
            return;
        }

        ensureBuffers();

        float scale = size / font.getScale();
        float spaceAdvance = font.getSpaceWidth();

        // The angle is converted once per call, and cos and sin of it are applied to each glyph
        // origin.
        float rad = (float) Math.toRadians(rotationDegrees);

        int[] codepoints = text.codePoints().toArray();
        // The pen starts at 0, so glyph positions are relative until x and y are added below.
        float curX = 0f;

        for (int cp : codepoints) {
            // space
            if (cp == 32) {
                Glyph space = font.getGlyph(32);
                curX += (space != null ? space.gapRight : font.getScale() * 0.4f) * scale;
                continue;
            }

            Glyph glyph = font.getGlyph(cp);
            if (glyph == null) {
                // fall back to '?'
                glyph = font.getGlyph(63);
                if (glyph == null) continue;
            }

            float left = curX + glyph.gapLeft * scale;
            float top = glyph.gapTop * scale;
            float w = glyph.right * scale;
            float h = glyph.bottom * scale;

            // rx and ry give the glyph origin in absolute coordinates relative to the rotation
            // centre.
            float rx = x + left - centerX;
            float ry = y + top - centerY;

            // rotate the glyph origin around (centerX, centerY)
            float outX = centerX + (rx * (float) Math.cos(rad) - ry * (float) Math.sin(rad));
            // With rad for 90 degrees, centre (0, 0), rx 10 and ry 0, cos is about 0 and sin is 1,
            // so outX is about 0 and outY is 10.
            float outY = centerY + (rx * (float) Math.sin(rad) + ry * (float) Math.cos(rad));

            // The quad keeps its unrotated width and height here; the angle reaches the shader
            // through writeQuad, which converts it to radians.
            drawGlyphs(client, rawTexture,
                    outX, outY, w, h,
                    glyph.uStart, glyph.vStart, glyph.uEnd, glyph.vEnd,
                    colour, borderThickness, borderColour, spaceAdvance, rotationDegrees
            );

            curX += glyph.gapRight * scale;
        }
    }

    /**
     * Adds up the same pen advances as the draw methods; gapLeft is not counted. An unloaded font
     * or an empty string gives 0.
     */
    public float getTextWidth(Font2 font, String text, float size) {
        if (!font.isLoaded()) return 0;

        float scale = size / font.getScale();
        float width = 0;

        int[] codepoints = text.codePoints().toArray();

        for (int i = 0; i < codepoints.length; i++) {
            int cp = codepoints[i];

            // space
            if (cp == 32) {
                Glyph space = font.getGlyph(32);
                width += (space != null ? space.gapRight : font.getScale() * 0.4f) * scale;
                continue;
            }

            Glyph glyph = font.getGlyph(cp);
            // fall back to '?'
            if (glyph == null) glyph = font.getGlyph(63);
            if (glyph == null) continue;

            width += glyph.gapRight * scale;
        }

        return width;
    }

    /**
     * Scales the font's line height to the requested size: a line height of 40 at font scale 32
     * and requested size 16 gives 20. With the font not loaded, the requested size comes back as
     * is.
     */
    public float getLineHeight(Font2 font, String text, float requestedSize) {
        if (!font.isLoaded()) return requestedSize;
        float lineHeight = font.getLineHeight();
        return (lineHeight / font.getScale()) * requestedSize;
    }

    /**
     * Converts the window size to GUI units, then builds the glyph's uniform block and submits it;
     * the block must be written before the draw, which uploads whatever staging holds.
     */
    private void drawGlyphs(class_310 client, GpuTexture rawTexture, float drawX, float drawY, float drawW, float drawH, float u0, float v0, float u1, float v1, int colour, float borderThickness, int borderColour, float spaceAdvance, float rotationDegrees) {
        int physicalW = client.method_22683().method_4489();
        int physicalH = client.method_22683().method_4506();
        float guiScale = client.method_22683().method_4495();

        // For example, 1920 by 1080 physical pixels at GUI scale 2 gives a 960 by 540 screen for
        // the shader.
        float screenW = physicalW / guiScale;
        float screenH = physicalH / guiScale;

        // The atlas size is taken from mip level 0 of the texture.
        writeQuad(drawX, drawY, drawW, drawH, u0, v0, u1, v1, screenW, screenH, guiScale, colour, borderThickness, borderColour, spaceAdvance, rotationDegrees, rawTexture.getWidth(0), rawTexture.getHeight(0));
        submitDraw(client, rawTexture);
    }

    // Fills the staging buffer with the uniform block read by the glyph shader
    private void writeQuad(float drawX, float drawY, float drawW, float drawH, float u0, float v0, float u1, float v1, float screenW, float screenH, float guiScale, int colourArgb, float borderThickness, int borderColourArgb, float spaceAdvance, float rotationDegrees, int atlasWidth, int atlasHeight) {
        // clear resets position to 0 and limit to capacity, so each glyph's block overwrites the
        // last one from the start.
        staging.clear();

        // First group of four 4-byte values: screen width, screen height, GUI scale and one
        // padding float. Each group that follows is also 16 bytes.
        staging.putFloat(screenW);
        staging.putFloat(screenH);
        staging.putFloat(guiScale);
        staging.putFloat(0f);

        // Each channel is masked to eight bits and divided by 255: 0x80FF0000 gives alpha 128/255,
        // about 0.502, red 1, green 0 and blue 0. The input is ARGB, but the channels are stored
        // as R, G, B, A.
        float borderA = ((borderColourArgb >> 24) & 0xFF) / 255.0f;
        float borderR = ((borderColourArgb >> 16) & 0xFF) / 255.0f;
        float borderG = ((borderColourArgb >> 8) & 0xFF) / 255.0f;
        float borderB = (borderColourArgb & 0xFF) / 255.0f;

        staging.putFloat(borderR);
        staging.putFloat(borderG);
        staging.putFloat(borderB);
        staging.putFloat(borderA);

        // Third group: atlas width and height, converted from int to float, then the space advance
        // and one padding float.
        staging.putFloat(atlasWidth);
        staging.putFloat(atlasHeight);

        staging.putFloat(spaceAdvance);
        staging.putFloat(0f);

        // Fourth group: four ints, the first 1 and the others 0.
        staging.putInt(1);
        staging.putInt(0);
        staging.putInt(0);
        staging.putInt(0);

        // Fifth and sixth groups: the quad's x, y, width and height, then the texture coordinates
        // of its two opposite corners.
        staging.putFloat(drawX);
        staging.putFloat(drawY);
        staging.putFloat(drawW);
        staging.putFloat(drawH);
        staging.putFloat(u0);
        staging.putFloat(v0);
        staging.putFloat(u1);
        staging.putFloat(v1);

        // The fill colour is decoded the same way as the border colour and is also stored in R, G,
        // B, A order.
        float a = ((colourArgb >> 24) & 0xFF) / 255.0f;
        float r = ((colourArgb >> 16) & 0xFF) / 255.0f;
        float g = ((colourArgb >> 8) & 0xFF) / 255.0f;
        float b = (colourArgb & 0xFF) / 255.0f;

        staging.putFloat(r);
        staging.putFloat(g);
        staging.putFloat(b);
        staging.putFloat(a);

        // The last group holds the rotation in radians, the border thickness and two padding
        // floats, which ends the block at 128 bytes, eight groups of 16.
        float rotationRadians = (float) Math.toRadians(rotationDegrees);
        staging.putFloat(rotationRadians);
        staging.putFloat(borderThickness);

        staging.putFloat(0f);
        staging.putFloat(0f);

        // flip sets the limit to 128 and the position to 0, so remaining() in submitDraw is
        // exactly the block size.
        staging.flip();
    }

    /**
     * For each glyph, uploads the staged block, binds the pipeline, vertex buffer, atlas and
     * uniforms, and draws in a new render pass on a new command encoder.
     */
    private void submitDraw(class_310 client, GpuTexture rawTexture) {
        if (pipeline == null) return;

        // Read before the upload, because writeToBuffer consumes what staging holds between its
        // position and its limit.
        int size = staging.remaining();

        // The uniform buffer is created on the first draw and replaced only when a larger block
        // would not fit, so 128-byte blocks reuse a single buffer.
        if (uniformBuffer == null || uniformBuffer.size() < size) {
            if (uniformBuffer != null) uniformBuffer.close();
            uniformBuffer = RenderSystem.getDevice().createBuffer(
                    () -> stringSite12(""),
                    136,
                    size
            );
        }

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try {
            encoder.writeToBuffer(uniformBuffer.slice(), staging);

            // Builds the scene transform slice from the current model-view matrix and the three
            // shared constants, once per glyph.
            GpuBufferSlice sceneTransform = RenderSystem.getDynamicUniforms().method_71106(
                    RenderSystem.getModelViewMatrix(),
                    FULL_WHITE,
                    ZERO_TRANSLATION,
                    IDENTITY_TRANSFORM
            );

            // A new view is made for each draw and closed in the finally block below, so no view
            // is held between calls.
            GpuTextureView textureView = RenderSystem.getDevice().createTextureView(rawTexture);
            class_12137 sampler =
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

            // Both clear arguments are empty optionals, so the pass draws over the existing
            // contents of the two attachments.
            try (RenderPass pass = encoder.createRenderPass(
                    () -> stringSite13(""),
                    client.method_1522().method_71639(),
                    OptionalInt.empty(),
                    client.method_1522().method_71640(),
                    OptionalDouble.empty()
            )) {
                // The pipeline is set first, then the vertex buffer, the atlas with a
                // linear-filter sampler, the default uniforms and the two uniform bindings this
                // pipeline declares.
                pass.setPipeline(pipeline);
                pass.setVertexBuffer(0, vertexBuffer);
                pass.bindTexture(stringSite14(""), textureView, sampler);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform(stringSite15(""), sceneTransform);
                pass.setUniform(
                        stringSite16(""),
                        uniformBuffer
                );
                // Issues six vertices starting at vertex 0 with the single four-byte vertex buffer
                // bound; the glyph's placement comes from the uniform block.
                pass.draw(0, 6);
            } finally {
                // try-with-resources closes the pass before this finally block runs, so the view
                // is released only after the pass that samples it.
                textureView.close();
            }
        } finally {
            // The encoder is handed to EncoderCloser last, even when upload or drawing throws.
            EncoderCloser.closeEncoder(encoder);
        }
    }

    /**
     * Releases this instance's GPU buffers and native staging memory and marks the buffers as
     * unallocated; it may be called more than once, and the static pipeline is left as it is.
     */
    public void close() {
        if (uniformBuffer != null) {
            uniformBuffer.close();
            uniformBuffer = null;
        }
        if (vertexBuffer != null) {
            vertexBuffer.close();
            vertexBuffer = null;
        }
        if (staging != null) {
            MemoryUtil.memFree(staging);
            staging = null;
        }
        buffersReady = false;
    }

    // === string constant decryption ===

    private static String decryptString(String src) {
        // Every string site reaches this through helperHandle. It delegates to StringDecoder with
        // the first xorKeys entry and a second key derived from keyBits.
        return StringDecoder.decodeString(src, xorKeys[0], 0x8a110b09 ^ StringDecoder.keyBits() ^ 0x3215aadd);
    }

    /**
     * Links a call site once through the bootstrap method, with decryptString as the helper,
     * caches it in cell 0, and then invokes the site's target with p.
     */
    private static String stringSite0(String p) {
        // A null cell means this site has not been linked yet; after a race, the first stored
        // result is the one used.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                // The linking error is stored instead of thrown here, so get below throws that
                // same error on this call and on every later one, with no new attempt.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact (String)String call shape, which the String cast and the
            // String argument give; site has already checked the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost once and caches it in cell 1 for all
     * string sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become LinkageErrors so that they can be cached and
                // rethrown like the other linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of the bootstrap method: a lookup, a name, a method type and a helper handle, returning
     * a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String shape shared by decryptString, each call site target, and the exact
     * invocation.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds decryptString on this class once and caches it in cell 2 as the helper passed to each
     * bootstrap call.
     */
    private static MethodHandle helperHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup().findStatic(
                                GlyphRenderer.class,
                                "decryptString",
                                stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking and invocation steps as stringSite0, using cell 3; stringSite1 to stringSite16
     * use cells 3 to 18.
     */
    private static String stringSite1(String p) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 4.
     */
    private static String stringSite2(String p) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 5.
     */
    private static String stringSite3(String p) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 6.
     */
    private static String stringSite4(String p) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 7.
     */
    private static String stringSite5(String p) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 8; the logger's name depends on it during class
     * initialisation.
     */
    private static String stringSite6(String p) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 9.
     */
    private static String stringSite7(String p) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 10.
     */
    private static String stringSite8(String p) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 11.
     */
    private static String stringSite9(String p) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 12.
     */
    private static String stringSite10(String p) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 13.
     */
    private static String stringSite11(String p) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 14.
     */
    private static String stringSite12(String p) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 15.
     */
    private static String stringSite13(String p) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 16.
     */
    private static String stringSite14(String p) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 17.
     */
    private static String stringSite15(String p) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, cached in cell 18, the last slot.
     */
    private static String stringSite16(String p) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), helperHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error that linking raised
    private static final class Linkage {
        /**
         * 19 slots: 0 and 3 to 18 for the string sites, 1 for the bootstrap handle and 2 for the
         * helper handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell, and reading the cell back
         * gives every racing caller that same instance.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown each time the cell is read, so callers never see a null
         * value in place of an error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2], the requested method type. Errors pass through unchanged, and
         * anything else is wrapped in BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in
                // arguments[2], which converts it to that type or throws.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: a NoSuchMethodException
         * from findStatic becomes a NoSuchMethodError, and a LinkageError cause is returned as it
         * is. The cause is kept for debugging.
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
         * The unchecked cast lets any Throwable leave without being declared. The declared return
         * type lets callers write throw before the call, so the compiler accepts the method as
         * ending there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
