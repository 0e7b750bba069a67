/*
 * Blends two colours channel by channel, each channel with its own progress, and offers a wrapper
 * that uses one progress value for all four.
 */
package app.render;

import java.awt.Color;

public class ColorUtil3 {
    public static Color interpolate(Color start, Color end, double redProgress, double greenProgress, double blueProgress, double alphaProgress) {
        // Progress 0 keeps start and 1 reaches end. For example, red 100 to 200 at 0.25 gives 125,
        // which becomes 125/255 ≈ 0.49. Progress outside 0..1 can push a channel out of range,
        // which the float Color constructor rejects.
        double red = start.getRed() + (end.getRed() - start.getRed()) * redProgress;
        double green = start.getGreen() + (end.getGreen() - start.getGreen()) * greenProgress;
        double blue = start.getBlue() + (end.getBlue() - start.getBlue()) * blueProgress;
        double alpha = start.getAlpha() + (end.getAlpha() - start.getAlpha()) * alphaProgress;
        return new Color((float) (red / 255.0), (float) (green / 255.0), (float) (blue / 255.0), (float) (alpha / 255.0));
    }

    public static Color interpolateUniform(Color start, Color end, double progress) {
        return interpolate(start, end, progress, progress, progress, progress);
    }
}
