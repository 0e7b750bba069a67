/*
 * Four fixed shadow styles, from FLAT with all zeros up to HIGH, each holding a blur, a vertical
 * offset and an opacity.
 */
package app.render;

public enum ShadowPreset {
    FLAT(0.0F, 0.0F, 0.0F),
    LOW(10.0F, 2.0F, 0.35F),
    MID(22.0F, 6.0F, 0.45F),
    HIGH(40.0F, 14.0F, 0.6F);

    /**
     * The order matches the declarations. A write into this array changes it for every later
     * caller.
     */
    private static final ShadowPreset[] PRESETS = new ShadowPreset[]{FLAT, LOW, MID, HIGH};

    public final float blur;
    public final float offsetY;
    public final float opacity;

    private ShadowPreset(float blur, float offsetY, float opacity) {
        this.blur = blur;
        this.offsetY = offsetY;
        this.opacity = opacity;
    }

    // Returns the shared array itself, not a copy.
    public static ShadowPreset[] getPresets() {
        return PRESETS;
    }
}
