/*
 * The geometry of the open colour picker inside its preview box: a margin, the saturation and
 * brightness field, and the hue bar under it. layout() fits them to the preview size that the
 * module grid last measured; before that the picker's fixed size (fixedA by fixedB) is used.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Padding {
    private static final float MARGIN = 4.0F;
    private static final float BAR_HEIGHT = 6.0F;
    private static final float BAR_GAP = 5.0F;
    private static float width = ConfigHolder.fixedA - MARGIN * 2.0F;
    private static float height = ConfigHolder.fixedB - MARGIN * 2.0F - BAR_GAP - BAR_HEIGHT;

    private Padding() {
    }

    public static void layout() {
        float boxWidth = ConfigHolder.previewWidth > 0.0F ? ConfigHolder.previewWidth : ConfigHolder.fixedA;
        float boxHeight = ConfigHolder.previewHeight > 0.0F ? ConfigHolder.previewHeight : ConfigHolder.fixedB;
        width = Math.max(1.0F, boxWidth - MARGIN * 2.0F);
        height = Math.max(1.0F, boxHeight - MARGIN * 2.0F - BAR_GAP - BAR_HEIGHT);
    }

    public static float getMargin() {
        return MARGIN;
    }

    public static float getLeft() {
        return MARGIN;
    }

    public static float getWidth() {
        return width;
    }

    public static float getHeight() {
        return height;
    }

    public static float getBarWidth() {
        return width;
    }

    public static float getIconWidth() {
        return width;
    }

    public static float getIconHeight() {
        return BAR_HEIGHT;
    }
}
