/*
 * Draws a square toggle box next to a right edge, blending from an off look to an on look by an
 * animated factor and then adding hover and glow layers. rectAround builds the box and renderRing
 * paints it. renderRing reads the factor from the Animator under key + ".on", so each toggle needs
 * its own key to keep its own animation. renderDots is called only from renderRing, to grow a
 * trail of small squares once the factor rises.
 */
package app.render;

import java.awt.Color;

public final class RingRenderer {
    public static final float SIZE = 16f;
    private static final float SCALE_FACTOR = 0.62f;

    /**
     * Six x,y pairs, one per dot, which renderDots scales by DOT_OFFSET_SCALE from the box centre.
     */
    private static final float[] DOT_OFFSETS = {
        -1.5f, 0.0f,
        -0.75f, 0.7f,
        0.0f, 1.35f,
        0.75f, 0.6f,
        1.5f, -0.15f,
        2.25f, -0.9f
    };
    private static final float DOT_OFFSET_SCALE = 1.6f;

    // The box sits to the left of rightX and is vertically centred on centerY.
    public static Rect2 rectAround(float rightX, float centerY) {
        float half = SIZE / 2.0f;
        return new Rect2(rightX - SIZE, centerY - half, SIZE, SIZE);
    }

    public static void renderRing(Animator ctx, String key, Rect2 rect, boolean on, float hover, float alpha) {
        // Skips all drawing when the box would be almost transparent or has no area.
        if (alpha <= 0.001f || rect.getWidth() <= 0.0f || rect.getHeight() <= 0.0f) {
            return;
        }

        float activeFactor = UiStyle.getAnimatedValue(ctx, key + ".on", on);
        float hoverTarget = Animator.clamp01(hover);
        float radius = 4.0f;
        int offColor = -15066598;
        int onColor = -1;

        // Near zero it paints one off fill; above that it paints the off fill fading out under the
        // on fill fading in.
        if (activeFactor <= 0.01f) {
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                UiStyle.withAlpha(offColor, 80.0f * alpha)
            );
        } else {
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                Animator.fadeColor(new Color(offColor, true), (1.0f - activeFactor) * alpha)
            );
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                Animator.fadeColor(new Color(onColor, true), activeFactor * alpha)
            );
        }

        if (hoverTarget > 0.01f) {
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                UiStyle.withAlpha(-1, 30.0f * hoverTarget * alpha)
            );
        }

        // The glow fades as the box turns on: at factor 0.5 and alpha 1 it is 75, and below 0.5 it
        // is skipped.
        float glowAlpha = 150.0f * (1.0f - activeFactor) * alpha;
        if (glowAlpha > 0.5f) {
            ctx.getRenderer().fillGlow(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                1.0f,
                UiStyle.withAlpha(-10855846, glowAlpha)
            );
        }

        if (activeFactor > 0.01f) {
            renderDots(ctx, rect, activeFactor, alpha);
        }
    }

    private static void renderDots(Animator ctx, Rect2 rect, float activeFactor, float alpha) {
        Color color = Animator.fadeColor(new Color(-15066598, true), activeFactor * alpha);
        // Every dot is 1.6 * 0.62 = 0.992 units wide at full size.
        float dotSize = DOT_OFFSET_SCALE * SCALE_FACTOR;
        // Each dot fills one unit of progress. At factor 0.6 progress is 3.6, so dots 0 to 2 are
        // full size and dot 3 is at 0.6.
        float progress = DOT_OFFSETS.length / 2.0f * Animator.clamp01(activeFactor);
        float cx = rect.centerX();
        float cy = rect.centerY();

        for (int dot = 0; dot < DOT_OFFSETS.length / 2; dot++) {
            float dotProgress = Math.min(1.0f, Math.max(0.0f, progress - dot));
            // Later dots have even less progress, so the loop stops at the first empty one.
            if (dotProgress <= 0.0f) {
                break;
            }

            float currentSize = dotSize * dotProgress;
            // Subtracting half the size keeps each square centred on its offset while it grows.
            float x = cx + DOT_OFFSETS[dot * 2] * DOT_OFFSET_SCALE - currentSize / 2.0f;
            float y = cy + DOT_OFFSETS[dot * 2 + 1] * DOT_OFFSET_SCALE - currentSize / 2.0f;
            ctx.getRenderer().fillRect(x, y, currentSize, currentSize, color);
        }
    }

    private RingRenderer() {
    }
}
