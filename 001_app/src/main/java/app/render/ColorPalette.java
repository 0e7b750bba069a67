/*
 * Supplies fixed colour values as ints through static getters; the private constructor keeps it
 * from being instantiated.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ColorPalette
{
    private static final int defaultColor = 0xFFAC4646;
    private ColorPalette()
    {
    }

    public static int getDefaultColor()
    {
        return defaultColor;
    }

    /**
     * Returns the same constant as getDefaultColor, so changing defaultColor changes both.
     */
    public static int getSelectedColor()
    {
        return defaultColor;
    }

    /**
     * Written with six hex digits, so its top byte is zero, unlike defaultColor and the shadow
     * value.
     */
    public static int getBorderColor()
    {
        return 0x3C3C3C;
    }

    public static int getFocusColor()
    {
        return 0x5A8CFF;
    }

    public static int getTextColor()
    {
        return 0xB4B4B4;
    }

    public static int getShadowColor()
    {
        return 0xFF3AF1CC;
    }
}
