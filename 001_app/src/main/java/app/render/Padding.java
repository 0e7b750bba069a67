/*
 * The inner layout of the click GUI's colour picker: a saturation/brightness field at margin from
 * the picker's corner, and 5 units below it the hue bar, as wide as the field. The picker's size
 * is the preview size that SearchableEntryScreen last measured (73.64 by 69.68 by default);
 * layout() sizes the parts to it.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Padding {
    private static final float MARGIN = 4.0f;
    private static final float GAP = 5.0f;
    private static final float HUE_BAR_HEIGHT = 6.0f;

    private static float fieldWidth;
    private static float fieldHeight;

    static {
        layout();
    }

    private Padding() {
    }

    public static void layout() {
        float pickerWidth = ConfigHolder.dragMin;
        float pickerHeight = ConfigHolder.dragScale;
        fieldWidth = Math.max(1.0f, pickerWidth - MARGIN * 2.0f);
        fieldHeight = Math.max(1.0f, pickerHeight - MARGIN * 2.0f - GAP - HUE_BAR_HEIGHT);
    }

    /** Width of the saturation/brightness field. */
    public static float getWidth() {
        return fieldWidth;
    }

    /** Height of the saturation/brightness field. */
    public static float getHeight() {
        return fieldHeight;
    }

    public static float getMargin() {
        return MARGIN;
    }

    public static float getLeft() {
        return MARGIN;
    }

    /** Length of the hue bar. */
    public static float getBarWidth() {
        return fieldWidth;
    }

    public static float getIconWidth() {
        return fieldWidth;
    }

    public static float getIconHeight() {
        return HUE_BAR_HEIGHT;
    }
}
