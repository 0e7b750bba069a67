/*
 * Saves the GL depth and blend state, switches to a blended mode without depth testing or depth
 * writes for overlay drawing, and later puts the saved values back. saveGlState must run before
 * restoreGlState, because only it fills the fields that restoreGlState reads. The class also owns
 * one instance of each renderer helper and hands them out through getters, several of which return
 * null while HostProbe.isFlagged() is true. It runs one-time static setup lazily on first use and
 * frees all helpers and static resources in cleanup. drawRect and drawString draw only while that
 * flag is set.
 */
package app.render;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class GlStateBackup {
    private boolean blendWasEnabled;
    private boolean depthTestWasEnabled;
    private boolean depthMaskWasEnabled;
    private int savedSrcRgb, savedDstRgb, savedSrcAlpha, savedDstAlpha;
    private final GradientRenderer fogState = new GradientRenderer();
    private final ColorGradientOverlay overlayState = new ColorGradientOverlay();
    private final OverlayRenderer3 scissorState = new OverlayRenderer3();
    private final TextureBlitter textureState = new TextureBlitter();
    private final ScreenEffectRenderer lightState = new ScreenEffectRenderer();
    private final KawaseBlurRenderer shaderState = new KawaseBlurRenderer();
    private final TextRenderer programHandler = new TextRenderer();
    private final MultiTextureBlitter textureHandler = new MultiTextureBlitter();

    /**
     * Each flag is set before its init call runs, so an init that throws is not retried. The flags
     * belong to the instance, so a second instance would call the static inits again.
     */
    private boolean programInitialized = false;
    private boolean shaderInitialized = false;
    private boolean renderInitialized = false;

    private void ensureProgramInit() {
        if (!programInitialized && programHandler != null) {
            programInitialized = true;
            // Font loading waits for the first getProgramHandler call rather than running at
            // construction.
            programHandler.loadFonts(StringPool.getEntries());
        } else {
            programInitialized = true;
        }
    }

    private void ensureShaderInit() {
        if (!shaderInitialized) {
            shaderInitialized = true;
            GradientRenderer2.init();
        }
    }

    private void ensureRenderInit() {
        if (!renderInitialized) {
            renderInitialized = true;
            OverlayRenderer2.init();
        }
    }

    public void saveGlState() {
        // These values are read before anything is changed, so restoreGlState can return the exact
        // depth and blend setup the caller had.
        depthTestWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        depthMaskWasEnabled = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        savedSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        savedDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        savedSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        savedDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        GlStateManager._disableDepthTest();
        GlStateManager._depthMask(false);
        GlStateManager._enableBlend();
        // Blending uses separate factors for colour and alpha here. The saved factors are put back
        // in restoreGlState.
        GlStateManager._blendFuncSeparate(770, 771, 1, 771);
    }

    public void restoreGlState() {
        GlStateManager._depthMask(depthMaskWasEnabled);
        if (depthTestWasEnabled) GlStateManager._enableDepthTest();
        else GlStateManager._disableDepthTest();
        // Blend is disabled only if it was off before; it is never re-enabled here, because
        // saveGlState always leaves it on. The factors are restored in every case.
        if (!blendWasEnabled) GlStateManager._disableBlend();
        GlStateManager._blendFuncSeparate(savedSrcRgb, savedDstRgb, savedSrcAlpha, savedDstAlpha);
    }

    public void clearDepthBuffer() {
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
    }

    public void prepareShader() {
        ensureShaderInit();
    }

    public void prepareRender() {
        ensureRenderInit();
    }

    public GradientRenderer getFogState() {
        return fogState;
    }

    public ColorGradientOverlay getOverlayState() {
        return overlayState;
    }

    public OverlayRenderer3 getScissorState() {
        return scissorState;
    }

    public TextureBlitter getTextureState() {
        return textureState;
    }

    public ScreenEffectRenderer getLightState() {
        // While the flag is set this getter returns null, so callers must check for null.
        return HostProbe.isFlagged() ? null : lightState;
    }

    public KawaseBlurRenderer getShaderState() {
        return HostProbe.isFlagged() ? null : shaderState;
    }

    public TextRenderer getProgramHandler() {
        if (programHandler == null) return null;
        ensureProgramInit();
        return programHandler;
    }

    public MultiTextureBlitter getTextureHandler() {
        return HostProbe.isFlagged() ? null : textureHandler;
    }

    public class_310 getClient() {
        return class_310.method_1551();
    }

    public void drawRect(float x, float y, float width, float height, int color) {
        if (HostProbe.isFlagged()) {
            // The packed ARGB channels are turned into 0..1 floats for the vertex colour.
            float r = ((color >> 16) & 0xFF) / 255.0f;
            float g = ((color >> 8) & 0xFF) / 255.0f;
            float b = (color & 0xFF) / 255.0f;
            float a = ((color >> 24) & 0xFF) / 255.0f;
            // An identity matrix, so x and y are passed to the vertices unchanged.
            org.joml.Matrix4f matrix4f = new org.joml.Matrix4f();
            class_287 bufferBuilder = class_289.method_1348()
                    .method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
            // two triangles covering the rectangle
            bufferBuilder.method_22918(matrix4f, x, y, 0.0f).method_22915(r, g, b, a);
            bufferBuilder.method_22918(matrix4f, x, y + height, 0.0f).method_22915(r, g, b, a);
            bufferBuilder.method_22918(matrix4f, x + width, y, 0.0f).method_22915(r, g, b, a);
            // The second triangle repeats the diagonal from (x+width, y) to (x, y+height), so six
            // vertices are written with none shared.
            bufferBuilder.method_22918(matrix4f, x + width, y, 0.0f).method_22915(r, g, b, a);
            bufferBuilder.method_22918(matrix4f, x, y + height, 0.0f).method_22915(r, g, b, a);
            bufferBuilder.method_22918(matrix4f, x + width, y + height, 0.0f).method_22915(r, g, b, a);
            // The finished buffer is drawn at once, so each rectangle is its own draw call.
            LegacyRenderStates.drawMeshData(bufferBuilder.method_60800());
        }
    }

    public void drawString(String text, float x, float y, int color) {
        if (HostProbe.isFlagged() && text != null && !text.isEmpty()) {
            class_310 client = class_310.method_1551();
            // Drawing is skipped when the client or its field_1772 is not available.
            if (client != null && client.field_1772 != null) {
                class_4597.class_4598 bufferSource = client.method_22940().method_23000();
                try {
                    client.field_1772.method_27521(text, x, y, color, false,
                            new org.joml.Matrix4f(),
                            bufferSource,
                            class_327.class_6415.field_33993,
                            0,
                            0xF000F0);
                } finally {
                    // The finally block makes method_22993 run on the buffer source even when the
                    // text call throws.
                    bufferSource.method_22993();
                }
            }
        }
    }

    public void cleanup() {
        // The fields are final and set at construction, so these null checks always pass.
        // GradientRenderer2.close and OverlayRenderer2.release run even if prepareShader or
        // prepareRender was never called.
        if (fogState != null) fogState.release();
        if (overlayState != null) overlayState.close();
        if (scissorState != null) scissorState.close();
        if (textureState != null) textureState.releaseBuffers();
        if (lightState != null) lightState.releaseResources();
        if (shaderState != null) {
            shaderState.releaseResources();
        }
        if (textureHandler != null) textureHandler.releaseResources();
        if (programHandler != null) programHandler.reset();
        GradientRenderer2.close();
        OverlayRenderer2.release();
    }

}
