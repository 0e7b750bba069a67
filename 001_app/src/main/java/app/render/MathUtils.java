/*
 * Static numeric helpers for client-side rendering and animation: interpolation, clamping, range
 * remapping, angle wrapping, decimal rounding, random ranges and a table-driven atan2. A few
 * methods read live values through class_310.method_1551(): the window scale factor, an option
 * value and the count from method_47599. The exception messages and the duration format string
 * come from four private helpers that each link a CallSite once through a BootstrapHost method
 * handle. Each helper caches its call site in a shared Linkage slot array, and slots 1 and 2 hold
 * the bootstrap and decoder handles that all four reuse. fastAtan2 depends on roundingBias and the
 * two tables, which the static initializer fills during class initialization.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.joml.Vector3d;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class MathUtils {

    /**
     * Captured once at class initialization; getGammaScale reads options through this field, while
     * the scaling methods call class_310.method_1551() again on each call.
     */
    public static class_310 client = class_310.method_1551();
    /**
     * Shared generator for randomBetween, randomIntInRange and randomIntFromRange; other random
     * helpers use Math.random or make a new generator per call.
     */
    private static final Random random = new Random();
    /**
     * Divisor in scaleToWindow, scaleFloatByGuiScale and scaleDoubleByGuiScale; it is public and
     * mutable, so changing it changes all three results.
     */
    public static int guiScale = 2;

    /**
     * Blend 0 gives start and 1 gives end; values outside 0..1 extrapolate, e.g. lerp(1.5, 0, 10)
     * = 15.
     */
    public static double lerp(double blend, double start, double end) {
        return start + blend * (end - start);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675 (stored just below it) rounds
     * to 2.67 at two places; NaN or infinite input throws NumberFormatException, and negative
     * places round to tens, hundreds and so on.
     */
    public static double roundDecimals(double value, int places) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(places, RoundingMode.HALF_EVEN);
        return decimal.doubleValue();
    }

    /**
     * Gives the position of value between a and b as a fraction: a 10, b 20, value 15 gives 0.5;
     * equal a and b yield NaN or infinity instead of an exception.
     */
    public static float inverseLerp(float a, float b, float value) {
        return (value - a) / (b - a);
    }

    /**
     * Math.random is in [0, 1), so the result lies in [min, max) when min < max.
     */
    public static double randomDouble(double min, double max) {
        return Math.random() * (max - min) + min;
    }

    public static float randomFloat(float min, float max) {
        return (float)(Math.random() * (max - min) + min);
    }

    /**
     * Left and top edges are inclusive, right and bottom exclusive: point (10, 10) is outside a
     * 10×10 rectangle at (0, 0).
     */
    public static boolean isPointInRect(float x, float y, float rectX, float rectY, float rectW, float rectH) {
        return x >= rectX && y >= rectY && x < rectX + rectW && y < rectY + rectH;
    }

    /**
     * Same as roundDecimals with places fixed at 2 and HALF_EVEN rounding.
     */
    public static double roundToCents(double value) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(2, RoundingMode.HALF_EVEN);
        return decimal.doubleValue();
    }

    /**
     * Same formula as lerp, with blend as the last parameter.
     */
    public static double interpolate(double start, double end, double blend) {
        return start + (end - start) * blend;
    }

    /**
     * Java % keeps the dividend's sign, so this step leaves (-360, 360) and the checks fold it
     * into [-180, 180): 190 gives -170, -190 gives 170, and 540 gives 180 and then -180.
     */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    /**
     * Same range as randomFloat, [min, max).
     */
    public static float randomFloatRange(float min, float max) {
        return (float)(min + Math.random() * (max - min));
    }

    public static double square(double value) {
        return value * value;
    }

    /**
     * Returns NaN when |b| > |a|, since the square root then receives a negative number.
     */
    public static double sqrtDifference(double a, double b) {
        return Math.sqrt(square(a) - square(b));
    }

    /**
     * 1920 gives 1080; toWidth16by9 is the inverse.
     */
    public static float toHeight16by9(float width) {
        return width * 9.0f / 16.0f;
    }

    public static float toWidth16by9(float height) {
        return height * 16.0f / 9.0f;
    }

    /**
     * Multiplies by the window factor from method_4495, divides by guiScale and truncates toward
     * zero: value 100, factor 3 and guiScale 2 give 150.
     */
    public static int scaleToWindow(int value) {
        double scaleFactor = class_310.method_1551().method_22683().method_4495();
        return (int)((double)value * scaleFactor / (double)guiScale);
    }

    // Table-based atan2 approximation
    public static double fastAtan2(double y, double x) {
        // A NaN in either coordinate makes distSq NaN; the same value also feeds the normalization
        // below.
        double distSq = x * x + y * y;
        if (Double.isNaN(distSq)) {
            return Double.NaN;
        }
        // Folding both signs and swapping when y > x reduces the input to 0 ≤ y ≤ x, an angle in
        // [0, π/4]; the three flags undo the folding at the end in reverse order.
        boolean negY = y < 0.0;
        if (negY) {
            y = -y;
        }
        boolean negX = x < 0.0;
        if (negX) {
            x = -x;
        }
        boolean swapped = y > x;
        if (swapped) {
            double temp = x;
            x = y;
            y = temp;
        }
        // Scales (x, y) to about unit length, so y acts as the sine that selects the table entry.
        double invSqrt = fastInverseSqrt(distSq);
        x *= invSqrt;
        y *= invSqrt;
        // Adding the large roundingBias rounds y onto a coarse grid; the cast keeps the low 32
        // bits of the sum's raw bits as the table index, and bias - roundingBias is y after that
        // rounding.
        double bias = roundingBias + y;
        int index = (int)Double.doubleToRawLongBits(bias);
        double a = sinTable[index];
        double b = sinTableSlope[index];
        // With b = cos(a) and the rounded y as sin(a), delta is y·cos(a) − x·sin(a), the sine of
        // the remaining angle; the next two lines add delta + delta³/6, the first arcsine series
        // terms, to the table angle a.
        double delta = y * b - x * (bias - roundingBias);
        double result = 6.0 + delta * delta;
        result = a + result * delta * 0.16666666666666666;
        // Swapping mirrors across 45° (π/2 − r), a negative x mirrors to π − r and a negative y
        // negates, so y = -1, x = 0 ends at -π/2 as in Math.atan2.
        if (swapped) {
            result = 1.5707963267948966 - result;
        }
        if (negX) {
            result = 3.141592653589793 - result;
        }
        if (negY) {
            result = -result;
        }
        return result;
    }

    /**
     * Halving the raw bits halves the exponent, and subtracting them from the constant gives a
     * first guess at 1/sqrt(value); the return line is one Newton–Raphson step, y·(1.5 −
     * 0.5·value·y²), which refines that guess.
     */
    public static double fastInverseSqrt(double value) {
        double half = 0.5 * value;
        long bits = Double.doubleToRawLongBits(value);
        value = Double.longBitsToDouble(6910469410427058090L - (bits >> 1));
        return value * (1.5 - half * value * value);
    }

    /**
     * Used only in fastAtan2, where adding it to y yields the table index in the sum's low raw
     * bits.
     */
    private static final double roundingBias = Double.longBitsToDouble(4805340802404319232L);
    /**
     * 257 entries so that the loop below covers i = 0 through 256 inclusive, the last entry being
     * asin(1).
     */
    private static final double[] sinTable = new double[257];
    /**
     * Entry i holds cos(asin(i/256)), i.e. sqrt(1 − (i/256)²), the cosine term that fastAtan2
     * reads for the same index.
     */
    private static final double[] sinTableSlope = new double[257];

    // Arcsine of i / 256 and its cosine, for fastAtan2
    static {
        // Runs once during class initialization, after roundingBias has been set.
        for (int i = 0; i < 257; i++) {
            double angle = Math.asin(i / 256.0);
            sinTable[i] = angle;
            sinTableSlope[i] = Math.cos(angle);
        }
    }

    /**
     * b − a is the exact negation of a − b, so both sides are equal and the result is |a − b|: (3,
     * 7) gives 4.
     */
    public static double minAbsDifference(double a, double b) {
        return Math.abs(b - a) > Math.abs(a - b) ? Math.abs(a - b) : Math.abs(b - a);
    }

    /**
     * For t < 0.5 the result is 2t² whatever power is; with power 2, t 0.25 gives 0.125, t 0.75
     * gives 1 − 0.25/2 = 0.875, and t 0.5 gives 0.5.
     */
    public static double easeInOutPow(double t, int power) {
        return t < 0.5 ? 2.0 * t * t : 1.0 - Math.pow(-2.0 * t + 2.0, power) / 2.0;
    }

    /**
     * Negative places throw with a message from roundFloatToMessage; Math.round rounds halves
     * toward positive infinity, so 2.5f gives 3 and -2.5f gives -2 at zero places.
     */
    public static float roundFloatTo(float value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException(roundFloatToMessage(""));
        }
        double scale = Math.pow(10.0, places);
        return (float)(Math.round(value * scale) / scale);
    }

    /**
     * Ignores y and measures in the XZ plane: origin (0, 5, 0) and target (3, -2, 4) are 5 apart.
     */
    public static double horizontalDistance(Vector3d origin, Vector3d target)
    {
        double dx = target.x - origin.x;
        double dz = target.z - origin.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Instance method with the same formula as scaleToWindow, without truncation.
     */
    public float scaleFloatByGuiScale(float value) {
        double scaleFactor = class_310.method_1551().method_22683().method_4495();
        return (float)((double)value * scaleFactor / (double)guiScale);
    }

    /**
     * Ceiling by truncation: 2.3 gives 3, and -2.3 truncates to -2, which is already the ceiling
     * because the cast rounds toward zero; NaN gives 0.
     */
    public static int ceilDoubleToInt(double value) {
        int truncated = (int)value;
        return value > (double)truncated ? truncated + 1 : truncated;
    }

    public double scaleDoubleByGuiScale(double value) {
        double scaleFactor = class_310.method_1551().method_22683().method_4495();
        return value * scaleFactor / (double)guiScale;
    }

    /**
     * Rounds value to a whole number of getPixelSize() units and scales back: pixel size 0.3 and
     * value 1.0 give 3 units, so 0.9.
     */
    public static float snapToPixel(float value) {
        value = toPixelUnits(value);
        float pixelSize = getPixelSize();
        return value * pixelSize;
    }

    /**
     * Recomputed from the option on every call, like getGammaScale.
     */
    public static float getPixelSize() {
        float gamma = getGammaScale();
        return (float)(gamma * 0.15);
    }

    /**
     * Maps the option value v to (0.6v + 0.2)³·8: v 0 gives 0.064 and v 1 gives 4.096.
     */
    public static float getGammaScale() {
        float scale = (float)(client.field_1690.method_42495().method_41753() * 0.6 + 0.2);
        return scale * scale * scale * 8.0f;
    }

    /**
     * Math.round(float) returns an int, widened here to float; halves round up.
     */
    public static float toPixelUnits(float value) {
        float pixelSize = getPixelSize();
        return Math.round(value / pixelSize);
    }

    /**
     * Length of the differences between each getter and its paired field, scaled by the fixed
     * factor.
     */
    public static double getDistanceMoved(class_1297 entity) {
        double dz = entity.method_23321() - entity.field_5969;
        double dx = entity.method_23317() - entity.field_6014;
        double dy = entity.method_23318() - entity.field_6036;
        double distance = Math.sqrt(dx * dx + dz * dz + dy * dy);
        return distance * 15.3571428571;
    }

    /**
     * Same folding as wrapDegrees, with the modulo done in double; the result lies in [-180, 180).
     */
    public static float wrapDegreesPrecise(float degrees) {
        float dif = (float)(degrees % 360.0);
        if (dif >= 180.0f) {
            dif -= 360.0f;
        }
        if (dif < -180.0f) {
            dif += 360.0f;
        }
        return dif;
    }

    /**
     * Maps x linearly from [min, max] to [a, b] and clamps to [a, b]: x 5 in [0, 10] to [100, 200]
     * gives 150, and x 20 gives 200; when a > b the result is always a, and a zero-width source
     * range throws.
     */
    public static float remapClamped(float x, float min, float max, float a, float b) {
        if (max - min == 0.0f) {
            throw new IllegalArgumentException(remapClampedMessage(""));
        }
        return Math.max(a, Math.min(b, (x - min) / (max - min) * (b - a) + a));
    }

    /**
     * Same body as remapClamped; its exception message comes from remapRangeMessage.
     */
    public static float remapRange(float x, float min, float max, float a, float b) {
        if (max - min == 0.0f) {
            throw new IllegalArgumentException(remapRangeMessage(""));
        }
        return Math.max(a, Math.min(b, (x - min) / (max - min) * (b - a) + a));
    }

    /**
     * x outside [min, max] gives 0 rather than a clamped value, so a value just past max drops
     * from 100 to 0; x 5 in [0, 10] gives 50, and min equal to max with x at that value gives NaN.
     */
    public static float toPercent100(float x, float min, float max) {
        return x < min || x > max ? 0.0f : (x - min) / (max - min) * 100.0f;
    }

    /**
     * Same as toPercent100 with 101 as the scale, so x at max gives 101.
     */
    public static float toPercent101(float x, float min, float max) {
        return x < min || x > max ? 0.0f : (x - min) / (max - min) * 101.0f;
    }

    /**
     * Same check with 191 as the scale.
     */
    public static float toPercent191(float x, float min, float max) {
        return x < min || x > max ? 0.0f : (x - min) / (max - min) * 191.0f;
    }

    /**
     * Inverse of toPercent100 for percent in [0, 100]: 50 in [10, 30] gives 20; outside that range
     * it returns 0, not min.
     */
    public static float percentToValue(float percent, float min, float max) {
        return percent < 0.0f || percent > 100.0f ? 0.0f : percent / 100.0f * (max - min) + min;
    }

    /**
     * nextDouble is in [0, 1), so the result lies in (min, max] when min < max: a draw of 0 gives
     * max, and min is never reached exactly.
     */
    public static double randomBetween(double min, double max) {
        return max + (min - max) * random.nextDouble();
    }

    /**
     * Float.toString gives the shortest decimal that identifies the float, so 2.345f rounds as the
     * text 2.345 and becomes 2.35 at scale 2.
     */
    public static BigDecimal toBigDecimal(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Before truncation toward zero the value is in (min, max]; for min 1 and max 3 this gives 1
     * or 2, and 3 only when nextDouble returns exactly 0.
     */
    public static int randomIntInRange(int min, int max) {
        return (int)(max + (min - max) * random.nextDouble());
    }

    /**
     * Works for negatives: -3 % 2 is -1, so it is odd, and -4 % 2 is 0.
     */
    public static boolean isEven(int n) {
        return n % 2 == 0;
    }

    /**
     * Unlike roundDecimals, negative places throw; 0.125 is exact in binary, so it rounds to 0.13
     * with HALF_UP.
     */
    public static double roundHalfUp(double d, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal decimal = new BigDecimal(d);
        decimal = decimal.setScale(places, RoundingMode.HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * precision is a double exponent: 2 gives hundredths (3.14159 gives 3.14), while 1.5 scales by
     * about 31.6.
     */
    public static double roundToPrecision(double value, double precision) {
        double scale = Math.pow(10.0, precision);
        return Math.round(value * scale) / scale;
    }

    /**
     * Result lies in (min, max] when min < max, since a draw of 0 gives max.
     */
    public static double randomInRange(double min, double max) {
        return Math.random() * (min - max) + max;
    }

    /**
     * Truncates Math.random()·(min + max + 1) and subtracts max, giving [-max, min]: min 3 and max
     * 2 yield -2 through 3.
     */
    public static int randomIntSpread(int min, int max) {
        return -max + (int)(Math.random() * (min - -max + 1));
    }

    /**
     * An empty or inverted range returns min without drawing a number.
     */
    public static float randomFloatBetween(float min, float max) {
        if (min == max || max - min <= 0.0f) {
            return min;
        }
        return (float)(min + (max - min) * Math.random());
    }

    /**
     * nextInt needs a positive bound, so max ≤ min throws IllegalArgumentException; the result
     * lies in [min, max).
     */
    public static int randomIntFromRange(int min, int max) {
        return random.nextInt(max - min) + min;
    }

    /**
     * Step 0.25 and value 1.3 give invStep 4, 5.2 rounds to 5, and the result is 1.25.
     */
    public static double roundToStep(double value, double step) {
        double invStep = 1.0 / step;
        long rounded = Math.round(value * invStep);
        return (double)rounded / invStep;
    }

    /**
     * The parameter is a boxed Double, so null throws NullPointerException on unboxing; NaN fails
     * the equality, and infinities pass it but are excluded by the second check.
     */
    public static boolean isWholeNumber(Double value) {
        return value == Math.floor(value) && !Double.isInfinite(value);
    }

    /**
     * Changes the array in place and returns the same array; it needs at least two elements, and
     * both are folded into (-180, 180], so -180 becomes 180 and 180 stays.
     */
    public static float[] wrapRotation(float[] rot) {
        rot[0] %= 360.0f;
        rot[1] %= 360.0f;
        while (rot[0] <= -180.0f) {
            rot[0] += 360.0f;
        }
        while (rot[1] <= -180.0f) {
            rot[1] += 360.0f;
        }
        while (rot[0] > 180.0f) {
            rot[0] -= 360.0f;
        }
        while (rot[1] > 180.0f) {
            rot[1] -= 360.0f;
        }
        return rot;
    }

    /**
     * Uses a new Random on each call; the sum is capped at max after min is added.
     */
    public static double randomClamped(double min, double max) {
        Random rand = new Random();
        double result = rand.nextDouble() * (max - min);
        if (result > max) {
            result = max;
        }
        if ((result += min) > max) {
            result = max;
        }
        return result;
    }

    /**
     * Treats value as a percent of max and uses that as the blend: value 50 and max 2 give blend
     * 1, so b; value outside 0..100 gives blend 0, so a.
     */
    public static float lerpWeighted(float a, float b, float max, float value) {
        float percent = percentToValue(value, 0.0f, max);
        return lerpFloat(a, b, percent);
    }

    /**
     * Adds half of increase and caps only at max: value 8, increase 6 and max 10 give 11, capped
     * to 10.
     */
    public static float clampToMax(float value, float max, float increase) {
        float result = value + increase / 2.0f;
        if (result > max) {
            result = max;
        }
        return result;
    }

    public static float lerpFloat(float a, float b, float blend) {
        return a + blend * (b - a);
    }

    /**
     * Same step as approachTarget, added to currentDiff instead of value.
     */
    public static float approachValue(float value, float target, float currentDiff, float speed) {
        return currentDiff + ((target - value) * (speed / 2.0f) > 0.0f ? Math.max(speed, Math.min(target - value, (target - value) * (speed / 2.0f))) : Math.max(target - value, Math.min(-(speed / 2.0f), (target - value) * (speed / 2.0f))));
    }

    /**
     * The step is (target − value)·speed/2; downward steps are limited to the gap and upward steps
     * are at least speed: value 0, target 10, speed 1 move to 5, and value 10 toward 0 moves to 5.
     */
    public static float approachTarget(float value, float target, float speed) {
        return value + ((target - value) * (speed / 2.0f) > 0.0f ? Math.max(speed, Math.min(target - value, (target - value) * (speed / 2.0f))) : Math.max(target - value, Math.min(-(speed / 2.0f), (target - value) * (speed / 2.0f))));
    }

    /**
     * Rounds to the nearest multiple, ties upward, and the DECIMAL64 pass trims binary noise:
     * value 0.29 and step 0.1 give ceil 3 × 0.1 = 0.30000000000000004, which 16 digits turn into
     * 0.3.
     */
    public static double roundToNearestStep(double value, double step) {
        double halfStep = step / 2.0;
        double lower = Math.floor(value / step) * step;
        return value >= lower + halfStep ? new BigDecimal(Math.ceil(value / step) * step, MathContext.DECIMAL64).stripTrailingZeros().doubleValue() : new BigDecimal(lower, MathContext.DECIMAL64).stripTrailingZeros().doubleValue();
    }

    /**
     * A new Random on each call; the effective blend is blend × boost × a uniform draw in [0, 1).
     */
    public static float randomLerp(float a, float b, float blend, float boost) {
        return a + blend * (new Random().nextFloat() * boost) * (b - a);
    }

    /**
     * Bounds are inclusive; if min > max the second check wins, so value 5 with min 10 and max 0
     * returns 0.
     */
    public static int clampInt(int value, int min, int max) {
        if (value <= min) {
            value = min;
        }
        if (value >= max) {
            value = max;
        }
        return value;
    }

    /**
     * Same rules as clampInt for floats.
     */
    public static float clampToRange(float value, float min, float max) {
        if (value <= min) {
            value = min;
        }
        if (value >= max) {
            value = max;
        }
        return value;
    }

    /**
     * 3,723,000 ms give 1 h, 2 min and 3 s; 360000 is a multiple of 60000, so the seconds equal ms
     * % 60000 / 1000, hours are unbounded, negative input gives negative parts, and the format
     * string comes from durationFormat.
     */
    public static String formatDuration(long ms) {
        long hours = ms / 3600000L;
        long minutes = ms % 3600000L / 60000L;
        long seconds = ms % 360000L % 60000L / 1000L;
        return String.format(durationFormat(""), hours, minutes, seconds);
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static double lerpDouble(double start, double end, double blend) {
        return start + (end - start) * blend;
    }

    public static float lerpFloatDouble(float start, float end, double blend) {
        return (float)lerpDouble(start, end, blend);
    }

    /**
     * The cast truncates toward zero: 0 to 10 at blend 0.25 gives 2.
     */
    public static int lerpInt(int start, int end, double blend) {
        return (int)lerpDouble(start, end, blend);
    }

    /**
     * Returns a new vector and leaves the inputs unchanged; the float blend is widened to double.
     */
    public static Vector3d lerpVector(Vector3d start, Vector3d end, float blend) {
        double x = lerpDouble(start.x, end.x, blend);
        double y = lerpDouble(start.y, end.y, blend);
        double z = lerpDouble(start.z, end.z, blend);
        return new Vector3d(x, y, z);
    }

    /**
     * Rounds to the nearest grid multiple, then to two decimals HALF_UP: value 0.29 and grid 0.1
     * give 0.30000000000000004, then 0.3.
     */
    public static double roundToGrid(double value, double grid) {
        double rounded = Math.round(value / grid) * grid;
        BigDecimal decimal = new BigDecimal(rounded).setScale(2, RoundingMode.HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * For non-negative min both bounds are included: min 1 and max 6 give 1 through 6.
     */
    public static int randomIntInclusive(int min, int max) {
        return (int)(Math.random() * (double)(max - min + 1) + (double)min);
    }

    public static double randomRange(double min, double max) {
        return Math.random() * (max - min) + min;
    }

    /**
     * Each component is cast to float before blending, so the result carries only float precision.
     */
    public static Vector3d lerpVectorJittered(Vector3d start, Vector3d end, float blend) {
        double x = lerpJittered((float)start.x, (float)end.x, blend);
        double y = lerpJittered((float)start.y, (float)end.y, blend);
        double z = lerpJittered((float)start.z, (float)end.z, blend);
        return new Vector3d(x, y, z);
    }

    /**
     * The factor is blend × getInverseFps() clamped to [0, 1]; blend 10 with method_47599 at 60
     * gives about 0.167, one sixth of the way to end.
     */
    public static float lerpJittered(float start, float end, float blend) {
        return (1.0f - clamp((float)(getInverseFps() * (double)blend), 0.0f, 1.0f)) * start + clamp((float)(getInverseFps() * (double)blend), 0.0f, 1.0f) * end;
    }

    /**
     * Returns 1.0 when method_47599 gives zero or less, which avoids dividing by zero.
     */
    public static double getInverseFps() {
        return class_310.method_1551().method_47599() > 0 ? 1.0 / (double)class_310.method_1551().method_47599() : 1.0;
    }

    /**
     * Same ceiling by truncation as ceilDoubleToInt.
     */
    public static int ceilToInt(double value) {
        int truncated = (int)value;
        return value > (double)truncated ? truncated + 1 : truncated;
    }

    public static double clampDoubleValue(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * No clamp and no zero check: oldMin equal to oldMax gives an infinite or NaN result.
     */
    public static float remap(float value, float oldMin, float oldMax, float newMin, float newMax) {
        return newMin + (newMax - newMin) * (value - oldMin) / (oldMax - oldMin);
    }

    /**
     * Result lies in (min, max] when min < max.
     */
    public static float randomFloatFromTo(float min, float max) {
        return (float)(Math.random() * (min - max) + max);
    }

    public static float lerpClamped(float start, float end, float blend) {
        return start + (end - start) * clamp(blend, 0.0f, 1.0f);
    }

    /**
     * The blend is clamped through float, so it loses double precision.
     */
    public static double lerpDoubleClamped(double start, double end, double blend) {
        blend = (double)clamp((float)blend, 0.0f, 1.0f);
        return start + (end - start) * blend;
    }

    /**
     * Same body as roundHalfUp.
     */
    public static double roundPlaces(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(places, RoundingMode.HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * Each operand is halved with truncation first: 5 and 2 give 2 − 1 = 1, where (5 − 2) / 2 in
     * double would be 1.5.
     */
    public static int halfDifference(int a, int b) {
        return a / 2 - b / 2;
    }

    /**
     * A new SecureRandom on each call; the result lies in [min, max).
     */
    public static float secureRandomFloat(float min, float max) {
        return new SecureRandom().nextFloat() * (max - min) + min;
    }

    public static float lerpFloatWithDouble(float start, float end, double blend) {
        return lerpClamped(start, end, (float)blend);
    }

    /**
     * Normal density centred at 0 with the second parameter as the spread σ:
     * 1/sqrt(2πσ²)·exp(−x²/(2σ²)); x 0 and σ 1 give about 0.3989.
     */
    public static float gaussianDensity(float x, float mean) {
        return (float)(1.0 / Math.sqrt(2.0 * 3.141592653 * (mean * mean)) * Math.exp(-(x * x) / (2.0 * (mean * mean))));
    }

    /**
     * Nearest multiple of 0.5 with ties upward: 1.3 gives 1.5, and 1.25 becomes 2.5, then 3, so
     * 1.5.
     */
    public static double roundToHalf(double value) {
        return Math.round(value * 2.0) / 2.0;
    }

    /**
     * Result lies in (min, max] when min < max.
     */
    public static float secureRandomFloatRange(float min, float max) {
        return new SecureRandom().nextFloat() * (min - max) + max;
    }

    /**
     * Integer division truncates toward zero: (3, 4) gives 3 and (-3, -4) gives -3.
     */
    public static int midpoint(int a, int b) {
        return (a + b) / 2;
    }

    /**
     * For a > b the truncated draw is 0 to a − b − 1, so a 5 and b 1 give 1 through 4.
     */
    public static int randomIntFromTo(int a, int b) {
        return (int)(Math.random() * (double)(a - b)) + b;
    }

    /**
     * Wrapping the difference into [-180, 180) turns the short way around: current 350, target 10
     * give -20, limited by maxDelta 5 to -5, so the result is 355.
     */
    public static float approachAngle(float current, float target, float maxDelta) {
        float delta = wrapDegreesPrecise(current - target);
        if (delta < -maxDelta) {
            delta = -maxDelta;
        }
        if (delta >= maxDelta) {
            delta = maxDelta;
        }
        return current - delta;
    }

    public static float clampUnit(float value) {
        // clampDouble takes min and max before value, the reverse of clampDoubleValue.
        return (float)clampDouble(0.0, 1.0, value);
    }

    public static double clampDouble(double min, double max, double value) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Combined with StringDecoder.keyBase() during class initialization; only index 0 is read, by
     * decryptString.
     */
    private static int[] xorKeys = {
        0xfee51250 ^ StringDecoder.keyBase() ^ 0x8094756c,
        0x3843c9f8 ^ StringDecoder.keyBase() ^ 0x99280e06,
        0x32c782ce ^ StringDecoder.keyBase() ^ 0x24aa976c,
        0x81d54f00 ^ StringDecoder.keyBase() ^ 0xe1f9571b
    };

    private static String decryptString(String encrypted) {
        // Target of decoderHandle, so its (String)String type must match decoderType.
        return StringDecoder.decodeString(encrypted, xorKeys[0], (0xd67326f4 ^ StringDecoder.keyBase() ^ 0x892ae45e));
    }

    // Strings are resolved through a call site bootstrapped by BootstrapHost and cached per slot
    private static String roundFloatToMessage(String p0) {
        // Slot 0 caches this call site; if two threads race, keep stores only the first Linkage
        // and both threads use that one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A failed bootstrap is cached too, so every later call rethrows the same error
                // through get() instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which site checked against
            // decoderType when it linked the call site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the BootstrapHost handle shared by all four message helpers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure becomes a matching LinkageError so it is cached and
                // rethrown like the other errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The usual bootstrap shape (Lookup, name, type) plus one MethodHandle, which is
        // decoderHandle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // Slot 2 holds the handle to decryptString that is passed to the bootstrap as its extra
        // argument; a private lookup from this class can find the private method.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(MathUtils.class,
                        "decryptString",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String remapClampedMessage(String p0) {
        // Slot 3, for the exception message in remapClamped.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remapRangeMessage(String p0) {
        // Slot 4, for the exception message in remapRange.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String durationFormat(String p0) {
        // Slot 5, for the format string in formatDuration; if linking fails, each later
        // formatDuration call throws the cached error.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable pair of a linked value or the LinkageError that stopped it; cells has six slots,
     * indexes 0 through 5.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins, and reading the slot back hands a thread that lost the race
            // the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The same stored error instance is thrown on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType in bootstrap order; Errors pass through unchanged, and
         * other throwables are wrapped in BootstrapMethodError so the callers' LinkageError
         * handlers cache them.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup; the identity
         * handle converts the result to the class in arguments[2], and a mismatch surfaces as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A wrapped LinkageError is returned as is; otherwise access, method and field failures
         * map to their Error counterparts, anything else to IncompatibleClassChangeError, with the
         * cause set to the underlying cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable escapes without being declared; the
         * RuntimeException return type only lets callers write throw pass(...), and the method
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
