/*
 * Draws clickable buttons in immediate mode, where every call paints one button for the current
 * frame and re-registers its click target. Hover and press amounts are animated values stored in
 * the renderer under the button key plus ".h" or ".p", so each button needs a key that is stable
 * across frames and unique. Clicks are routed through the renderer's cache, which holds each
 * bounds, layer and callback, and run later.
 */
package app.render;

import java.awt.Color;

public final class Buttons {
    private Buttons() {
    }

    public static void drawButton(FadingText renderer, String key, Rect2 bounds, Layer layer, StyleVariant variant, String text, IconType icon, boolean active, float alpha, Runnable action) {
        // An inactive button never counts as hovered, so its hover value always animates toward
        // the unhovered state.
        boolean hovered = active && renderer.isInside(bounds, layer);
        float hover = renderer.measureText(key + ".h", hovered);
        // Eases the press value under ".p" toward 0; finishPress drives the same key when a click
        // lands.
        renderer.fontRenderer().animate(key + ".p", 0.0F, 0.075F);
        // Inactive buttons are dimmed: alpha 1.0 gives scale 0.45 instead of 1.0.
        float scale = alpha * (active ? 1.0F : 0.45F);
        float radius = 4.0F;
        Color labelColor;
        switch (variant) {
            case PRIMARY -> {
                renderer.getRenderer().fillRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), radius, FadingText.fadeColor(UiStyle.withAlpha(-1, 255.0F), scale));
                labelColor = new Color(-15066598, true);
            }
            case SECONDARY -> {
                renderer.getRenderer().fillRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), radius, UiStyle.withAlpha(-15066598, 80.0F * scale));
                GlowRenderer.drawGlow(renderer, bounds, radius, hover, scale);
                renderer.getRenderer().strokeRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), radius, 1.0F, UiStyle.withAlpha(-10855846, 150.0F * scale));
                labelColor = new Color(-1, true);
            }
            case GHOST -> {
                GlowRenderer.drawGlow(renderer, bounds, radius, hover, scale * 1.6F);
                // Label alpha rises with hover: 150 at hover 0, 255 at hover 1.
                labelColor = UiStyle.withAlpha(-1761607681, 150.0F + 105.0F * hover);
            }
            default -> {
                // Fill alpha blends with hover: at scale 1 it is (40)*0.8 = 32 unhovered and
                // (240)*0.8 = 192 fully hovered.
                renderer.getRenderer().fillRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), radius, UiStyle.withAlpha(-29813, (40.0F + 200.0F * hover) * scale * 0.8F));
                renderer.getRenderer().strokeRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), radius, 1.0F, UiStyle.withAlpha(-29813, 153.0F * scale));
                labelColor = new Color(-1, true);
            }
        }

        Color finalColor = FadingText.fadeColor(labelColor, scale);
        float iconSize = icon == null ? 0.0F : 11.0F;
        // Offsetting left by half the icon size and adding it back when drawing keeps the icon
        // centred on the bounds.
        float left = bounds.centerX() - iconSize / 2.0F;
        if (icon != null) {
            IconRenderer2.drawIcon(renderer.getRenderer(), icon, left + iconSize / 2.0F, bounds.centerY(), iconSize, finalColor);
        }

        // Only active buttons with an action get a click target, so dimmed buttons do nothing when
        // clicked.
        if (active && action != null) {
            renderer.getCache().register(bounds, layer, () -> finishPress(renderer, key, variant, action));
        }

    }

    public static void drawIconLayer(FadingText renderer, String key, Rect2 bounds, Layer layer, IconType icon, float alpha, Runnable action) {
        boolean hovered = renderer.isInside(bounds, layer);
        float hover = renderer.measureText(key + ".h", hovered);
        GlowRenderer.drawGlow(renderer, bounds, 4.0F, hover, alpha * 1.8F);
        // The icon is capped at 11 and shrinks on short bounds: height 15 gives 9.
        IconRenderer2.drawIcon(renderer.getRenderer(), icon, bounds.centerX(), bounds.centerY(), Math.min(11.0F, bounds.getHeight() * 0.6F), UiStyle.withAlpha(-1761607681, 150.0F + 105.0F * hover));
        if (action != null) {
            renderer.getCache().register(bounds, layer, () -> runAction(action));
        }

    }

    private static void finishPress(FadingText renderer, String key, StyleVariant variant, Runnable action) {
        renderer.fontRenderer().fadeOut(key + ".p", 1.0F);
        action.run();
    }

    private static void runAction(Runnable action) {
        action.run();
    }

    /**
     * Always passes active = true, so the button is drawn at full strength and can be clicked.
     */
    public static void drawActiveButton(FadingText renderer, String key, Rect2 bounds, Layer layer, StyleVariant type, String text, IconType icon, float alpha, Runnable action) {
        drawButton(renderer, key, bounds, layer, type, text, icon, true, alpha, action);
    }

    /**
     * The result depends only on whether an icon is given: 35 with an icon, 24 without.
     */
    public static float measureWidth(FadingText renderer, String text, IconType icon) {
        float iconWidth = icon == null ? 0.0F : 11.0F;
        return Math.max(24.0F, iconWidth + 24.0F);
    }
}
