/*
 * Maps the cursor position onto the first inherited target that is set, and returns true only when
 * one of them took the input. The color swatch is checked first, then the overlay panel, then the
 * lower counter, then the upper counter. The two counter branches work as a pair that always keeps
 * at least one weight step between their values.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TooltipPositioner extends ConfigHolder {

    public static boolean positionTooltip(double mouseX, double mouseY, int screenWidth, double tickDelta, double partialTick) {
        if (disabled) {
            return false;
        }

        int mx = (int)mouseX;
        int my = (int)mouseY;

        // The swatch is handled only when its base position is not zero. Otherwise control falls
        // through to the panel and counter branches.
        if (activeColorSwatch != null) {
            ColorSwatchContent cs = activeColorSwatch;
            float baseX = dragX;
            float baseY = dragY + getSecondaryTracker().getPosition();

            if (baseX != 0.0f || baseY != 0.0f) {
                // The slide offset shrinks from 30 to 0 as the progress value rises from 0 to 1.
                float slideOffset = 30.0f - 30.0f * scrollAnimator.getProgress();
                float barW = Padding.getWidth();
                float barH = Padding.getHeight();
                float drawX = baseX + Padding.getMargin() + slideOffset;
                float drawY = baseY + Padding.getMargin();

                if (hoverHorizontal) {
                    float relX = Math.max(0.0f, Math.min((float)mx - drawX, barW));
                    float relY = Math.max(0.0f, Math.min((float)my - drawY, barH));
                    cs.saturation = relX / barW;
                    // The Y value is inverted so the top edge gives 1. For example, with barH 100
                    // and a cursor 25 below drawY, brightness is 0.75.
                    cs.brightness = 1.0f - relY / barH;
                    DrawHelper.applyWidget(cs);
                    return true;
                }

                if (hoverVertical) {
                    float fillH = Padding.getBarWidth();
                    Padding.layout();
                    // drawX is computed again after Padding.layout(), so it uses the margin read
                    // after that call.
                    drawX = baseX + Padding.getMargin() + slideOffset;
                    float fillX = drawY + barH + 5.0f;
                    cs.hue = Math.max(0.0f, Math.min((float)mx - drawX, fillH)) / fillH * cs.hueScale;
                    DrawHelper.applyWidget(cs);
                    return true;
                }
            }
        }

        float norm;

        if (progressStatus != null) {
            ProgressBarContent op = progressStatus;
            // For example, progressX 10, progressSpan 200 and mx 110 give norm 0.5. With minimum 0 and
            // maximum 10 that makes val 5, and a step of 2 snaps it to round(2.5)·2 = 6.
            norm = Math.max(0.0f, Math.min(1.0f, ((float)mx - progressX) / progressSpan));
            float val = op.minimum + (op.maximum - op.minimum) * norm;
            if (op.step > 0.0f) {
                val = Math.round(val / op.step) * op.step;
                val = Math.max(op.minimum, Math.min(op.maximum, val));
            }
            op.value = val;
            DrawHelper.applyWidget(op);
            return true;
        }

        if (nearRange != null) {
            Counter c = nearRange;
            norm = Math.max(0.0f, Math.min(1.0f, ((float)mx - progressX) / progressSpan));
            float val = c.minimum + (c.maximum - c.minimum) * norm;
            if (c.step > 0.0f) {
                val = Math.round(val / c.step) * c.step;
            }
            // This branch keeps the value at least one step below high and no lower than
            // minimum.
            val = Math.min(val, c.high - c.step);
            c.low = Math.max(c.minimum, val);
            return true;
        }

        if (farRange != null) {
            Counter rc = farRange;
            norm = Math.max(0.0f, Math.min(1.0f, ((float)mx - progressX) / progressSpan));
            float val = rc.minimum + (rc.maximum - rc.minimum) * norm;
            if (rc.step > 0.0f) {
                val = Math.round(val / rc.step) * rc.step;
            }
            // This branch keeps the value at least one step above low and no higher than
            // maximum.
            val = Math.max(val, rc.low + rc.step);
            rc.high = Math.min(rc.maximum, val);
            return true;
        }

        return false;
    }
}
