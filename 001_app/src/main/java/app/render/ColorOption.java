/*
 * Adapts a ColorSetting2 to Option<Color>, adding channel, packed RGB and HSB accessors and
 * setters. Reads fall back to white when the setting holds null. Every write goes through
 * applyColor, which first switches rainbow mode off and, if a color was stored, writes that color
 * back before the new one. Setters skip the write when the requested color already equals the
 * stored one.
 */
package app.render;

import java.awt.Color;
import java.util.Objects;

public class ColorOption extends Option<Color> {
    private final ColorSetting colorOption;

    public ColorOption(final ColorSetting setting) {
        super(setting);

        this.colorOption = setting;
    }

    public Color getValue() {
        Color value = colorOption.getValue();
        return Objects.requireNonNullElse(value, Color.WHITE);
    }

    public static Color getColor(ColorOption option) {
        return option.getValue();
    }

    public void setColor(Color value) {
        // A null argument becomes white, so setColor(null) does nothing while the setting already
        // holds white.
        Color safeValue = Objects.requireNonNullElse(value, Color.WHITE);
        if (!safeValue.equals(this.colorOption.getValue())) {
            this.applyColor(safeValue);
        }
    }

    public static void setColorOf(ColorOption option, Color value) {
        option.setColor(value);
    }

    private void applyColor(Color value) {
        if (this.colorOption.isRainbow()) {
            Color oldValue = this.colorOption.getValue();
            this.colorOption.setRainbow(false);
            // With rainbow on, two writes reach the hook after the flag is cleared: first the
            // stored color, then the new one.
            if (oldValue != null) {
                super.setValue(oldValue);
            }
        }

        super.setValue(value);
    }

    public int getAlpha() {
        return this.getValue().getAlpha();
    }

    public int getRed() {
        return this.getValue().getRed();
    }

    public int getGreen() {
        return this.getValue().getGreen();
    }

    public int getBlue() {
        return this.getValue().getBlue();
    }

    public int getRgb() {
        return this.getValue().getRGB();
    }

    public boolean supportsAlpha() {
        return true;
    }

    public static boolean isAlphaAllowed(ColorOption option) {
        return option.supportsAlpha();
    }

    public Color getColorOrWhite() {
        // Returns the default captured at construction, or white if it was null, not the current
        // value; reset depends on this.
        Color defaultValue = this.getDefaultValue();
        return Objects.requireNonNullElse(defaultValue, Color.WHITE);
    }

    public static Color getColorOf(ColorOption option) {
        return option.getColorOrWhite();
    }

    /**
     * Alpha is left out; the array holds hue, saturation and brightness, each from 0 to 1.
     */
    public float[] toHsb() {
        Color color = this.getValue();
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    }

    public void setHsb(float hue, float saturation, float brightness) {
        // HSBtoRGB returns an opaque packed int, so its top byte is masked off and the current
        // alpha put back. With alpha 128, hue 0, saturation 1 and brightness 1 this gives
        // 0x80FF0000.
        int rgb = Color.HSBtoRGB(hue, saturation, brightness);
        int alpha = this.getAlpha();

        Color color = new Color(alpha << 24 | rgb & 0xFFFFFF, true);
        if (!color.equals(this.colorOption.getValue())) {
            this.applyColor(color);
        }
    }

    /**
     * Alpha bits in rgb are dropped and the current alpha kept, so setRgb(0xFF00FF00) with alpha
     * 64 stores 0x4000FF00.
     */
    public void setRgb(int rgb) {
        int alpha = this.getAlpha();
        this.setColor(new Color(alpha << 24 | rgb & 0xFFFFFF, true));
    }

    public void setRgbKeepAlpha(int r, int g, int b) {
        this.setColor(new Color(clampChannel(r), clampChannel(g), clampChannel(b), this.getAlpha()));
    }

    public void setRgba(int r, int g, int b, int a) {
        this.setColor(new Color(clampChannel(r), clampChannel(g), clampChannel(b), clampChannel(a)));
    }

    public boolean isOverridden() {
        return this.colorOption.isRainbow();
    }

    public Color getRawColor() {
        return this.colorOption.getBaseValue();
    }

    /**
     * Clamps out-of-range channels before they reach Color, whose constructor rejects them: 300
     * becomes 255 and -5 becomes 0.
     */
    private static int clampChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    public void reset() {
        // Writes the construction-time default, or white, through applyColor without an equality
        // check, so it also always turns rainbow off.
        this.applyColor(this.getColorOrWhite());
    }
}
