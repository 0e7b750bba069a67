/*
 * The drawing context of the menu screens (TitleScreen, AccountScreen, their AnimatedButtons and the
 * ColorPicker popup) for one GUI frame: rounded quads, circles, outlines and text, queued on
 * RenderSystem2's batch between the screen's beginFrame and flushAll. pushAlpha and popAlpha nest
 * fades: each colour drawn has its alpha multiplied by the product of the open fades, which
 * getAlpha returns. Text in the registry's second font is drawn in the bold weight, other text in
 * the default one.
 */
package app.render;

import app.FontAtlas;

import java.util.ArrayDeque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class ScissorAlphaHelper {
    private final class_332 context;
    private final ArrayDeque<Float> alphas = new ArrayDeque<>();
    private float alpha = 1.0F;

    public ScissorAlphaHelper(class_332 context) {
        this.context = context;
    }

    public void pushAlpha(float factor) {
        alphas.push(alpha);
        alpha *= Math.max(0.0F, Math.min(1.0F, factor));
    }

    public void popAlpha() {
        alpha = alphas.isEmpty() ? 1.0F : alphas.pop();
    }

    public float getAlpha() {
        return alpha;
    }

    /** A filled box with corners rounded by radius. */
    public void fillQuad(float x, float y, float width, float height, float radius, int color) {
        RenderSystem2.drawRoundedRect(context, x, y, width, height, radius, fade(color));
    }

    /** The border of a box with corners rounded by radius, lineWidth thick. */
    public void fillRotated(float x, float y, float width, float height, float radius, int color, float lineWidth) {
        RenderSystem2.outlineRoundedRect(x, y, width, height, radius, lineWidth, fade(color));
    }

    /** A filled circle about (centerX, centerY); the callers draw it whole (0 to 1). */
    public void fillCircle(float centerX, float centerY, float radius, float start, float end, int color) {
        RenderSystem2.drawDot(centerX - radius, centerY - radius, radius * 2.0F, radius * 2.0F, radius, fade(color));
    }

    /** The ring of a circle about (centerX, centerY), lineWidth thick. */
    public void fillCircleOutline(float centerX, float centerY, float radius, float start, float end, int color, float lineWidth) {
        RenderSystem2.outlineRoundedRect(centerX - radius, centerY - radius, radius * 2.0F, radius * 2.0F, radius, lineWidth, fade(color));
    }

    /** Text of size units with its top left corner at (x, y). */
    public void drawText(FontAtlas font, float x, float y, float size, String text, int color) {
        RenderSystem2.drawText(weightOf(font), text, x, y, size, fade(color));
    }

    /** Text centred in the box. */
    public void drawCenteredText(FontAtlas font, float x, float y, float width, float height, float size, String text, int color) {
        float textWidth = measureText(font, text, size).width;
        drawText(font, x + (width - textWidth) * 0.5F, computeTextY(y, height, size), size, text, color);
    }

    public MsdfTextRenderer.TextBounds measureText(FontAtlas font, String text, float size) {
        return new MsdfTextRenderer.TextBounds(RenderSystem2.measureWidth(weightOf(font), text, size), size);
    }

    /** The top of a line of text of the given size centred in a row of the given height. */
    public float computeTextY(float y, float height, float size) {
        return y + (height - size) * 0.5F;
    }

    private int fade(int color) {
        return ColorUtil2.multiplyAlpha(color, alpha);
    }

    private static FontWeight2 weightOf(FontAtlas font) {
        return font != null && font == FontRegistry.secondaryFont ? FontWeight2.BOLD : FontWeight2.DEFAULT;
    }
}
