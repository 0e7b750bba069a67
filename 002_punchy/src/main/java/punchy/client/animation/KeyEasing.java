/*
 * Names thirty easing curves, stores a chosen curve in a keyframe's interpolation string as a
 * suffix after MARK, and evaluates that curve between two keyframes. The curve for a segment is
 * read from the later keyframe's string, progress maps a time to a clamped fraction of the
 * segment, and ease bends that fraction. When the eased value overshoots, carryOn extrapolates a
 * cubic through four sampled values, and carryOnSpherical slerps between rotations. A per-thread
 * slot lets a caller arm capture with catchAngles, feed values through angles, and collect them
 * once with caught.
 */
package punchy.client.animation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.animation.data.Keyframe;

public final class KeyEasing {

    private KeyEasing() {}

    public static final char MARK = '|';

    /**
     * Each index in this array is the curve number used by ease, so reordering the names changes
     * which formula a stored curve gets.
     */
    private static final String[] NAMES = {
            "easeInSine", "easeOutSine", "easeInOutSine",
            "easeInQuad", "easeOutQuad", "easeInOutQuad",
            "easeInCubic", "easeOutCubic", "easeInOutCubic",
            "easeInQuart", "easeOutQuart", "easeInOutQuart",
            "easeInQuint", "easeOutQuint", "easeInOutQuint",
            "easeInExpo", "easeOutExpo", "easeInOutExpo",
            "easeInCirc", "easeOutCirc", "easeInOutCirc",
            "easeInBack", "easeOutBack", "easeInOutBack",
            "easeInElastic", "easeOutElastic", "easeInOutElastic",
            "easeInBounce", "easeOutBounce", "easeInOutBounce",
    };

    private static final Map<String, Integer> BY_NAME = new HashMap<>();
    /**
     * BY_NAME needs the exact spelling and serves stored suffixes, while BY_KEY holds lower-cased
     * names for loose user input.
     */
    private static final Map<String, Integer> BY_KEY = new HashMap<>();

    static {
        for (int i = 0; i < NAMES.length; i++) {
            BY_NAME.put(NAMES[i], i);
            BY_KEY.put(NAMES[i].toLowerCase(Locale.ROOT), i);
        }
    }

    public static int named(String text) {
        if (text == null) return -1;
        // Spaces, underscores and hyphens are dropped and case is ignored, so "ease_in-out Sine"
        // becomes "easeinoutsine" and gives 2; unknown text or null gives -1.
        String key = text.strip().replace("_", "").replace("-", "").replace(" ", "").toLowerCase(Locale.ROOT);
        Integer curve = BY_KEY.get(key);
        return curve == null ? -1 : curve;
    }

    /**
     * The curve must be 0 to 29, since -1 or a larger number indexes past NAMES and throws; curve
     * 2 turns mode m into m + "|easeInOutSine".
     */
    public static String withCurve(String mode, int curve) {
        return mode + MARK + NAMES[curve];
    }

    /**
     * Gives back the string unchanged, null included, when it has no MARK.
     */
    public static String mode(String interpolation) {
        int at = interpolation == null ? -1 : interpolation.indexOf(MARK);
        return at < 0 ? interpolation : interpolation.substring(0, at);
    }

    /**
     * The curve is taken from next's string because a segment eases into its later keyframe; a
     * missing keyframe, the same keyframe twice, no MARK or an unknown name gives -1.
     */
    public static int curve(Keyframe prev, Keyframe next) {
        if (prev == null || next == null || prev == next) return -1;
        String target = next.interpolation();
        int at = target == null ? -1 : target.indexOf(MARK);
        if (at < 0) return -1;
        // The lookup is case-exact, so only names spelled as withCurve writes them are found.
        Integer curve = BY_NAME.get(target.substring(at + 1));
        return curve == null ? -1 : curve;
    }

    public static float progress(Keyframe prev, Keyframe next, float time) {
        float t1 = prev.timeStamp();
        float span = next.timeStamp() - t1;
        // A zero-length segment counts as no progress, which also avoids a division by zero. With
        // prev at 1.0 and next at 3.0, time 2.5 gives 0.75, time 0.5 clamps to 0 and time 4 clamps
        // to 1.
        float raw = span == 0 ? 0 : (time - t1) / span;
        if (raw < 0) return 0;
        return Math.min(raw, 1);
    }

    /**
     * Maps a fraction back to a time without clamping, so progress 1.5 on a 1.0 to 3.0 segment
     * gives 4.0.
     */
    public static float timeAt(Keyframe prev, Keyframe next, double progress) {
        float t1 = prev.timeStamp();
        return t1 + (float) progress * (next.timeStamp() - t1);
    }

    public static boolean overshoots(double eased) {
        return eased < 0 || eased > 1;
    }

    /**
     * The four segment fractions at which values are sampled for the cubic in carryOn.
     */
    private static final float[] POINTS = {0f, 1f / 3f, 2f / 3f, 1f};
    public static final int POINT_COUNT = POINTS.length;

    public static float pointTime(Keyframe prev, Keyframe next, int i) {
        return timeAt(prev, next, POINTS[i]);
    }

    // Lagrange polynomial through the sampled values, evaluated at the eased progress.
    public static Vector3f carryOn(
            Vector3f[] values, Keyframe prev, Keyframe next, double eased) {
        // Sample positions are recomputed through progress rather than taken from POINTS, so
        // clamping and float rounding apply; a zero-length segment makes every position 0, fails
        // the strictly increasing check and gives null, as does any missing sample.
        double[] at = new double[POINT_COUNT];
        for (int i = 0; i < POINT_COUNT; i++) {
            if (values[i] == null) return null;
            at[i] = progress(prev, next, pointTime(prev, next, i));
            if (i > 0 && !(at[i] > at[i - 1])) return null;
        }
        double x = 0;
        double y = 0;
        double z = 0;
        // Each weight is 1 at its own sample and 0 at the others, so eased 0 returns values[0]
        // exactly and eased 1 returns values[3]; values of eased outside 0 to 1 extrapolate the
        // cubic.
        for (int i = 0; i < POINT_COUNT; i++) {
            double weight = 1;
            for (int j = 0; j < POINT_COUNT; j++) {
                if (j != i) weight *= (eased - at[j]) / (at[i] - at[j]);
            }
            x += weight * values[i].x;
            y += weight * values[i].y;
            z += weight * values[i].z;
        }
        return new Vector3f((float) x, (float) y, (float) z);
    }

    public static Vector3f carryOnSpherical(Vector3f from, Vector3f to, double eased) {
        Quaternionf a = new Quaternionf().rotationXYZ(radians(from.x), radians(from.y), radians(from.z));
        Quaternionf b = new Quaternionf().rotationXYZ(radians(to.x), radians(to.y), radians(to.z));
        // Euler angles in degrees are turned into XYZ rotations, blended by slerp, and turned back
        // to Euler angles, the last factor converting radians to degrees.
        return a.slerp(b, (float) eased).getEulerAnglesXYZ(new Vector3f()).mul(57.29577951f);
    }

    /**
     * Any null makes the values count as moving; an empty array counts as still.
     */
    public static boolean still(Vector3f[] values) {
        for (Vector3f value : values) {
            if (value == null || !value.equals(values[0])) return false;
        }
        return true;
    }

    private static float radians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /**
     * The slot is NaN while armed and not yet filled, and absent when capture is off, so angles
     * does nothing unless catchAngles ran first on the same thread.
     */
    private static final ThreadLocal<Vector3f> CAUGHT = new ThreadLocal<>();

    public static void catchAngles() {
        CAUGHT.set(new Vector3f(Float.NaN));
    }

    public static void angles(Vector3f eulerDeg) {
        Vector3f slot = CAUGHT.get();
        if (slot != null && eulerDeg != null) slot.set(eulerDeg);
    }

    /**
     * Clears the slot in every case, so a second call returns null until capture is armed again.
     */
    public static Vector3f caught() {
        Vector3f angles = CAUGHT.get();
        CAUGHT.remove();
        return angles == null || Float.isNaN(angles.x) ? null : angles;
    }

    /**
     * Cases follow the order of NAMES; any other number, including the -1 returned for no curve,
     * leaves x unchanged. For easeInOutQuad (5), x 0.25 gives 0.125 and x 0.75 gives 0.875.
     */
    public static double ease(int curve, double x) {
        return switch (curve) {
            case 0 -> 1 - Math.cos((x * Math.PI) / 2);
            case 1 -> Math.sin((x * Math.PI) / 2);
            case 2 -> -(Math.cos(Math.PI * x) - 1) / 2;
            case 3 -> x * x;
            case 4 -> 1 - (1 - x) * (1 - x);
            case 5 -> x < 0.5 ? 2 * x * x : 1 - Math.pow(-2 * x + 2, 2) / 2;
            case 6 -> x * x * x;
            case 7 -> 1 - Math.pow(1 - x, 3);
            case 8 -> x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2;
            case 9 -> x * x * x * x;
            case 10 -> 1 - Math.pow(1 - x, 4);
            case 11 -> x < 0.5 ? 8 * x * x * x * x : 1 - Math.pow(-2 * x + 2, 4) / 2;
            case 12 -> x * x * x * x * x;
            case 13 -> 1 - Math.pow(1 - x, 5);
            case 14 -> x < 0.5 ? 16 * x * x * x * x * x : 1 - Math.pow(-2 * x + 2, 5) / 2;
            // The exponential curves pin x 0 and 1 to their ends, since the power formulas only
            // come near them.
            case 15 -> x == 0 ? 0 : Math.pow(2, 10 * x - 10);
            case 16 -> x == 1 ? 1 : 1 - Math.pow(2, -10 * x);
            case 17 -> x == 0 ? 0
                    : x == 1 ? 1
                    : x < 0.5 ? Math.pow(2, 20 * x - 10) / 2 : (2 - Math.pow(2, -20 * x + 10)) / 2;
            case 18 -> 1 - Math.sqrt(1 - Math.pow(x, 2));
            case 19 -> Math.sqrt(1 - Math.pow(x - 1, 2));
            case 20 -> x < 0.5
                    ? (1 - Math.sqrt(1 - Math.pow(2 * x, 2))) / 2
                    : (Math.sqrt(1 - Math.pow(-2 * x + 2, 2)) + 1) / 2;
            // The back curves dip below 0 or rise above 1 partway through, which is what
            // overshoots detects.
            case 21 -> {
                double c = KeyEasing.BACK + 1;
                yield c * x * x * x - KeyEasing.BACK * x * x;
            }
            case 22 -> {
                double c = KeyEasing.BACK + 1;
                yield 1 + c * Math.pow(x - 1, 3) + KeyEasing.BACK * Math.pow(x - 1, 2);
            }
            case 23 -> {
                double c = KeyEasing.BACK_IN_OUT;
                yield x < 0.5
                        ? Math.pow(2 * x, 2) * ((c + 1) * 2 * x - c) / 2
                        : (Math.pow(2 * x - 2, 2) * ((c + 1) * (x * 2 - 2) + c) + 2) / 2;
            }
            case 24 -> x == 0 ? 0
                    : x == 1 ? 1
                    : -Math.pow(2, 10 * x - 10)
                    * Math.sin((x * 10 - 10.75) * KeyEasing.ELASTIC);
            case 25 -> x == 0 ? 0
                    : x == 1 ? 1
                    : Math.pow(2, -10 * x)
                    * Math.sin((x * 10 - 0.75) * KeyEasing.ELASTIC) + 1;
            case 26 -> x == 0 ? 0
                    : x == 1 ? 1
                    : x < 0.5
                    ? -(Math.pow(2, 20 * x - 10)
                    * Math.sin((20 * x - 11.125) * KeyEasing.ELASTIC_IN_OUT)) / 2
                    : (Math.pow(2, -20 * x + 10)
                    * Math.sin((20 * x - 11.125) * KeyEasing.ELASTIC_IN_OUT)) / 2 + 1;
            case 27 -> 1 - bounceOut(1 - x);
            case 28 -> bounceOut(x);
            case 29 -> x < 0.5
                    ? (1 - bounceOut(1 - 2 * x)) / 2
                    : (1 + bounceOut(2 * x - 1)) / 2;
            default -> x;
        };
    }

    private static final double BACK = 1.70158;
    private static final double BACK_IN_OUT = 2.5949095;

    private static final double ELASTIC = 2.0943951023931953;
    private static final double ELASTIC_IN_OUT = 1.3962634015954636;

    /**
     * Four parabolas share the factor n1 and meet at the breakpoints 1, 2 and 2.5 over d1. At x 1
     * the last branch gives u = 0.125 / 2.75, and n1 times u squared is 0.015625, which with
     * 0.984375 lands exactly on 1.
     */
    private static double bounceOut(double x) {
        final double n1 = 7.5625;
        final double d1 = 2.75;
        if (x < 1 / d1) {
            return n1 * x * x;
        } else if (x < 2 / d1) {
            double u = x - 1.5 / d1;
            return n1 * u * u + 0.75;
        } else if (x < 2.5 / d1) {
            double u = x - 2.25 / d1;
            return n1 * u * u + 0.9375;
        } else {
            double u = x - 2.625 / d1;
            return n1 * u * u + 0.984375;
        }
    }
}
