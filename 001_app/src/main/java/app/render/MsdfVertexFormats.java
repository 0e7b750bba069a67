/*
 * Draws text with the MSDF fonts of FontRegistry (the bold weights with its second font, the
 * others with its first) through the renderer Rubidium keeps, which exists only while a GL
 * context does: canRender says whether a weight can be drawn so, and RenderSystem2 sends the other
 * texts to TextMeasurer. Texts queue until flush, which draws them in one frame of that renderer,
 * scaled by GuiScale's base scale (texts are in GUI units), in their top left colour.
 * Textures that live only in that renderer (VanillaTextures uploads them) are drawn in the same
 * frame, in the order they were queued among the texts. MSDF_ICON_VERTEX_FORMAT is the vertex
 * layout of the GUI's MSDF pipelines: position, colour, texture coordinates.
 */
package app.render;

import app.FontAtlas;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import dev.bravoro.rubidium.Rubidium;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class MsdfVertexFormats {
    public static final VertexFormat MSDF_ICON_VERTEX_FORMAT = VertexFormat.builder()
            .add("Position", VertexFormatElement.POSITION)
            .add("Color", VertexFormatElement.COLOR)
            .add("UV0", VertexFormatElement.UV)
            .build();

    private interface Queued {
        void draw(RenderHelper renderer);
    }

    private record QueuedText(FontAtlas font, String text, float x, float y, float size, int color) implements Queued {
        public void draw(RenderHelper renderer) {
            renderer.drawText(font, x, y, size, text, color);
        }
    }

    private record QueuedTexture(int texture, float x, float y, float width, float height,
                                 float u0, float v0, float u1, float v1, float radius) implements Queued {
        public void draw(RenderHelper renderer) {
            renderer.drawTextureUvRounded(texture, x, y, width, height, u0, v0, u1, v1, radius);
        }
    }

    private static MsdfVertexFormats instance;

    private final List<Queued> pending = new ArrayList<>();

    private MsdfVertexFormats() {
    }

    public static MsdfVertexFormats getInstance() {
        if (instance == null) {
            instance = new MsdfVertexFormats();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.pending.clear();
            instance = null;
        }
    }

    public void beginFrame(class_332 graphics) {
        pending.clear();
    }

    public boolean canRender(FontWeight2 weight, String text) {
        return text != null && fontOf(weight) != null && Rubidium.getRenderer() != null;
    }

    public float width(FontWeight2 weight, String text, float size) {
        RenderHelper renderer = Rubidium.getRenderer();
        FontAtlas font = fontOf(weight);
        return renderer == null || font == null || text == null ? 0.0F : renderer.measureText(font, text, size).width;
    }

    public void draw(FontWeight2 weight, String text, float x, float y, float size, int color) {
        FontAtlas font = fontOf(weight);
        if (font != null && text != null && !text.isEmpty() && size > 0.0F && (color >>> 24) != 0) {
            pending.add(new QueuedText(font, text, x, y, size, color));
        }
    }

    /** Gradient, shadow and fades are not drawn by this renderer; the text takes its top left colour. */
    public void draw(FontWeight2 weight, String text, float x, float y, float size,
                     int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft,
                     float gradientStrength, float gradientOffset, float shadowSize,
                     boolean fadeLeft, boolean fadeRight, float fadeLeftX, float fadeRightX, float fadeWidth,
                     float fadeLeftStrength, float fadeRightStrength) {
        draw(weight, text, x, y, size, colorTopLeft);
    }

    /** Part of a texture of the GL renderer (u0, v0 to u1, v1) over the box, with rounded corners. */
    public void drawTexture(int texture, float x, float y, float width, float height,
                            float u0, float v0, float u1, float v1, float radius) {
        if (texture > 0 && width > 0.0F && height > 0.0F) {
            pending.add(new QueuedTexture(texture, x, y, width, height, u0, v0, u1, v1, radius));
        }
    }

    public void flush() {
        RenderHelper renderer = Rubidium.getRenderer();
        class_310 client = class_310.method_1551();
        class_1041 window = client == null ? null : client.method_22683();
        if (renderer != null && window != null && !pending.isEmpty()) {
            renderer.setViewport(Math.max(1, window.method_4489()), Math.max(1, window.method_4506()));
            renderer.scale(GuiScale.getBaseScale());
            try {
                for (Queued queued : pending) {
                    queued.draw(renderer);
                }
            } finally {
                renderer.popScale();
                renderer.endFrame();
            }
        }
        pending.clear();
    }

    private static FontAtlas fontOf(FontWeight2 weight) {
        if (weight != null && weight.bold() && FontRegistry.secondaryFont != null) {
            return FontRegistry.secondaryFont;
        }
        return FontRegistry.primaryFont;
    }
}
