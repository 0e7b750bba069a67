package app.render;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Provides centralized GUI scaling for HUD rendering.
 */
public final class GuiScale {
    private GuiScale() {}

    /**
     * Reference GUI scale (base units).
     */
    private static final float BASE_SCALE = 2.0f;

    // Per-thread cache of the last scaled matrix
    private static final ThreadLocal<MatrixState> stateHolder =
        ThreadLocal.withInitial(MatrixState::new);

    /**
     * Returns a copy of the current GUI matrix with inverse scale applied.
     *
     * <p><b>Performance:</b> Caches the matrix copy per thread and returns it again
     * while the context, the scale factor and the source matrix values are unchanged.</p>
     *
     * @param guiGraphics active {@code class_332} context
     * @return matrix that maps GUI coordinates onto framebuffer coordinates
     */
    public static Matrix3x2f createScaledMatrix(class_332 guiGraphics) {
        Matrix3x2fStack guiMatrix = guiGraphics.method_51448();
        float scale = getInverseScale();

        // Check if we can return cached matrix
        MatrixState state = stateHolder.get();
        if (state.matches(guiGraphics, guiMatrix, scale)) {
            return state.savedMatrix;
        }

        // Create new matrix and cache it with current values
        Matrix3x2f scaledMatrix = new Matrix3x2f(guiMatrix);
        if (scale != 1.0f) {
            scaledMatrix.scale(scale);
        }

        // Store current state for future comparisons
        state.save(guiGraphics, guiMatrix, scale, scaledMatrix);

        return scaledMatrix;
    }

    /**
     * Applies the inverse scale to a custom matrix.
     *
     * @param matrix the transformation matrix to modify
     */
    public static void applyScale(Matrix3x2f matrix) {
        float scale = getInverseScale();
        if (scale != 1.0f) {
            matrix.scale(scale);
        }
    }

    /**
     * Scales a single float value to match reference GUI proportions.
     *
     * @param value raw value in reference GUI units
     * @return scaled value for current framebuffer
     */
    public static float scaleValue(float value) {
        float scale = getInverseScale();
        return value * scale;
    }

    /**
     * Scales and rounds a float value to an integer.
     *
     * @param value raw value in reference coordinates
     * @return scaled integer ready for framebuffer usage
     */
    public static int scaleToInt(float value) {
        return Math.round(scaleValue(value));
    }

    /**
     * Returns {@link #getBaseScale()} divided by {@link #getGuiScaleFactor()}
     * as the uniform scale factor.
     *
     * @return uniform scale multiplier for HUD coordinates
     */
    public static float getInverseScale() {
        float scale = getGuiScaleFactor();
        return BASE_SCALE / scale;
    }

    /**
     * Returns the fixed base scale used by the project.
     *
     * @return reference GUI scale constant
     */
    public static float getBaseScale() {
        return BASE_SCALE;
    }

    /**
     * Returns the current Minecraft GUI scale factor.
     *
     * @return active GUI scale factor, or {@code 1} when unknown
     */
    public static int getGuiScaleFactor() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return 1;

        class_1041 window = mc.method_22683();
        int factor = (window == null) ? 1 : window.method_4495();
        return Math.max(1, factor);
    }

    /**
     * Thread-local state holder for matrix caching.
     *
     * <p>Tracks the last context, the element values of its matrix and the scale factor
     * to determine when the cached matrix is still valid.</p>
     */
    private static final class MatrixState {
        private class_332 context;
        private Matrix3x2f savedMatrix;
        private float savedScale;
        private float savedM00;
        private float savedM01;
        private float savedM10;
        private float savedM11;
        private float savedM20;
        private float savedM21;

        private boolean matches(class_332 candidate, Matrix3x2f matrix, float scale) {
            return context == candidate
                && savedMatrix != null
                && savedScale == scale
                && savedM00 == matrix.m00()
                && savedM01 == matrix.m01()
                && savedM10 == matrix.m10()
                && savedM11 == matrix.m11()
                && savedM20 == matrix.m20()
                && savedM21 == matrix.m21();
        }

        private void save(class_332 candidate, Matrix3x2f matrix, float scale, Matrix3x2f scaled) {
            this.context = candidate;
            this.savedMatrix = scaled;
            this.savedScale = scale;
            // Save matrix elements by value so comparisons work correctly if source is mutated
            this.savedM00 = matrix.m00();
            this.savedM01 = matrix.m01();
            this.savedM10 = matrix.m10();
            this.savedM11 = matrix.m11();
            this.savedM20 = matrix.m20();
            this.savedM21 = matrix.m21();
        }
    }
}
