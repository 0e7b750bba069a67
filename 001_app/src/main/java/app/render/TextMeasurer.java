/*
 * Measures and draws the text (TextStyle) that RenderSystem2 sends through the game's own font,
 * for the weights and texts no MSDF font can draw. Sizes are in GUI units: the game's font is 9
 * units high, so a text of size s is the game's text scaled by s / 9. Drawing hands each text to
 * the frame's draw context at flush, posed by GuiScale, moved to its place, turned by its rotation
 * about its origin, in its top left colour.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class TextMeasurer {
    /** Height of a line of the game's font. */
    private static final float FONT_HEIGHT = 9.0F;

    /** The extent of a laid out text. */
    public record Layout(float width, float height) {
    }

    private static TextMeasurer instance;

    private final List<TextStyle> pending = new ArrayList<>();
    private class_332 graphics;

    private TextMeasurer() {
    }

    public static TextMeasurer getInstance() {
        if (instance == null) {
            instance = new TextMeasurer();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.pending.clear();
            instance.graphics = null;
            instance = null;
        }
    }

    public void beginFrame(class_332 graphics) {
        this.graphics = graphics;
        pending.clear();
    }

    public void enqueue(TextStyle text) {
        if (text != null && text.visible()) {
            pending.add(text);
        }
    }

    public void flush() {
        class_327 font = font();
        if (graphics != null && font != null) {
            for (TextStyle text : pending) {
                draw(graphics, font, text);
            }
        }
        pending.clear();
    }

    public float width(String fontName, String text, float size) {
        class_327 font = font();
        if (font == null || text == null || text.isEmpty() || size <= 0.0F) {
            return 0.0F;
        }
        return font.method_1727(text) * size / FONT_HEIGHT;
    }

    public Layout glyphLayout(String fontName, String text, float size) {
        if (text == null || text.isEmpty() || size <= 0.0F) {
            return new Layout(0.0F, 0.0F);
        }
        return new Layout(width(fontName, text, size), size);
    }

    private static void draw(class_332 graphics, class_327 font, TextStyle text) {
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        try {
            pose.scale(GuiScale.getInverseScale());
            if (text.rotationDegrees() != 0.0F) {
                pose.translate(text.rotationOriginX(), text.rotationOriginY());
                pose.rotate((float) Math.toRadians(text.rotationDegrees()));
                pose.translate(-text.rotationOriginX(), -text.rotationOriginY());
            }
            pose.translate(text.x(), text.y());
            float scale = text.size() / FONT_HEIGHT;
            pose.scale(scale, scale);
            graphics.method_51433(font, text.text(), 0, 0, text.colorTopLeft(), false);
        } finally {
            pose.popMatrix();
        }
    }

    private static class_327 font() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.field_1772;
    }
}
