package app.render;

import java.util.Locale;

/**
 * Blur quality presets and their pass counts.
 */
public enum BlurQuality {
    PERFORMANCE(2),
    BALANCED(3),
    QUALITY(4);

    private final int passes;

    public int getPasses() { return passes; }

    BlurQuality(int passesHalfRes) {
        this.passes = passesHalfRes;
    }

    // Unknown or missing names fall back to BALANCED.
    public static BlurQuality computeBlurQuality(String config) {
        if (config == null) return BALANCED;
        try {
            String normalized = config.trim().toUpperCase(Locale.ROOT);
            return BlurQuality.valueOf(normalized);
        } catch (IllegalArgumentException e) {
            return BALANCED;
        }
    }
}
