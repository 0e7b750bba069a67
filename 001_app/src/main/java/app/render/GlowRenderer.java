/*
 * Static helpers that paint a fading notification's backdrop, fills, outlines, divider lines and
 * an icon badge through the renderer taken from a FadingText. Each colour's alpha is scaled by the
 * opacity argument, so one fade value fades every element together. Most box-shaped helpers return
 * early when opacity is near zero or the bounds are empty, and drawPanel builds on drawFrame.
 */
package app.render;

import java.awt.Color;

public final class GlowRenderer {

    private GlowRenderer() {
    }


    public static void drawBackground(FadingText notify, float screenW, float screenH, float opacity) {
        // The motion's getLight4 flag picks a fixed dark RGB colour; otherwise ColorUtil5.black()
        // is used.
        Color backgroundColor = notify.getMotion().getLight4() ? new Color(20, 18, 28) : ColorUtil5.black();
        // The rectangle starts 4 units before the origin and is 8 units larger than the screen, so
        // it overhangs every edge; for an 800-wide screen it spans -4 to 804. Alpha is 107.1 times
        // opacity, about 53.6 at opacity 0.5.
        notify.getRenderer().drawFilledRect(-4.0f, -4.0f, screenW + 8.0f, screenH + 8.0f, RenderHelper2.withAlpha(backgroundColor, 107.1f * opacity));
    }


    public static void drawTint(FadingText notify, Rect2 bounds, float cornerRadius, float glowIntensity, float opacity) {
        // Only glowIntensity sets this alpha; opacity is applied afterwards by
        // FadingText.fadeColor instead of being multiplied in, and there is no early return.
        Color tintColor = UiStyle.withAlpha(-1, 30.0f * glowIntensity);
        notify.getRenderer().fillRoundedRect2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), cornerRadius,
                FadingText.fadeColor(tintColor, opacity));
    }


    public static void drawPanel(FadingText notify, Rect2 bounds, float opacity) {
        // Skipping near-zero opacity and zero or negative sizes means nothing is drawn for
        // invisible or collapsed panels.
        if (opacity <= 0.001f || bounds.getWidth() <= 0.0f || bounds.getHeight() <= 0.0f) {
            return;
        }
        float radius = 10.0f;
        // The fill is drawn first, so the 1-unit outline with the same 10-unit radius lands on top
        // of it.
        drawFrame(notify, bounds, radius, opacity);
        notify.getRenderer().strokeRoundedRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), radius, 1.0f,
                UiStyle.withAlpha(-10855846, 150.0f * opacity));
    }


    // innerAlpha is accepted but does not affect the outline
    public static void drawCard(FadingText notify, Rect2 bounds, float cornerRadius, float innerAlpha, float opacity) {
        if (opacity <= 0.001f || bounds.getWidth() <= 0.0f || bounds.getHeight() <= 0.0f) {
            return;
        }
        notify.getRenderer().strokeRoundedRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                cornerRadius, 1.0f, UiStyle.withAlpha(-10855846, 150.0f * opacity));
    }


    public static void drawInset(FadingText notify, Rect2 bounds, float cornerRadius, float opacity) {
        if (opacity <= 0.001f || bounds.getWidth() <= 0.0f || bounds.getHeight() <= 0.0f) {
            return;
        }
        // Alpha is 130 times opacity, the same scale drawFrame uses with a different base colour.
        notify.getRenderer().fillRoundedRect2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), cornerRadius,
                UiStyle.withAlpha(-15066598, 130.0f * opacity));
    }


    public static void drawLabeledIcon(FadingText notify, Rect2 bounds, IconType iconType,
                                       String tooltip, String label, float opacity) {
        float center = bounds.centerY();
        // The disc, its outline and the 13-unit icon all share the bounds' centre, so the badge
        // ignores the bounds' size.
        notify.getRenderer().drawCircle(bounds.centerX(), center, 15.0f, UiStyle.withAlpha(-15066598, 80.0f * opacity));
        notify.getRenderer().drawCircleOutline(bounds.centerX(), center, 15.0f, 1.0f, UiStyle.withAlpha(-10855846, 150.0f * opacity));
        IconRenderer2.drawIcon(notify.getRenderer(), iconType, bounds.centerX(), center, 13.0f, UiStyle.withAlpha(-1761607681, 255.0f * opacity));
    }


    public static void drawHorizontalBar(FadingText notify, float left, float y, float right, float opacity) {
        // Width is right minus left at a fixed 1-unit height; left 10 and right 110 give a
        // 100-unit line.
        notify.getRenderer().drawFilledRect(left, y, right - left, 1.0f, UiStyle.withAlpha(-15066598, 204.0f * opacity));
    }


    public static void drawVerticalBar(FadingText notify, float x, float top, float bottom, float opacity) {
        notify.getRenderer().drawFilledRect(x, top, 1.0f, bottom - top, UiStyle.withAlpha(-15066598, 204.0f * opacity));
    }


    public static void drawFrame(FadingText notify, Rect2 bounds, float cornerRadius, float opacity) {
        if (opacity <= 0.001f || bounds.getWidth() <= 0.0f || bounds.getHeight() <= 0.0f) {
            return;
        }
        notify.getRenderer().fillRoundedRect2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), cornerRadius,
                UiStyle.withAlpha(-15856114, 130.0f * opacity));
    }


    public static void drawPanelPlain(FadingText notify, Rect2 bounds, float opacity) {
        drawPanel(notify, bounds, opacity);
    }


    public static void drawHalo(FadingText notify, Rect2 bounds, float cornerRadius, float glowIntensity, float opacity) {
        // Unlike the box helpers, only glowIntensity is checked here, not opacity or bounds size.
        if (glowIntensity <= 0.001f) {
            return;
        }
        // Alpha is 50 times glowIntensity times opacity; glow 0.5 at full opacity gives 25.
        notify.getRenderer().fillRoundedRect2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), cornerRadius,
                UiStyle.withAlpha(-1, 50.0f * glowIntensity * opacity));
    }


    public static void drawGlow(FadingText notify, Rect2 bounds, float cornerRadius, float glowIntensity, float opacity) {
        if (glowIntensity <= 0.001f) {
            return;
        }
        // Same shape as drawHalo with a factor of 30, so glow 1 at opacity 0.5 gives alpha 15.
        notify.getRenderer().fillRoundedRect2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), cornerRadius,
                UiStyle.withAlpha(-1, 30.0f * glowIntensity * opacity));
    }
}
