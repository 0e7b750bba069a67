/*
 * Shared easing curves, each mapping progress t to an eased value. For t in [0, 1], every curve
 * starts at about 0 when t=0 and ends at about 1 when t=1.
 */
package app.render;

public final class Easings2 {
    private Easings2(){}

    public static final Interpolator LINEAR = new Interpolator() {
        @Override public double ease(double t) {
            return t;
        }
    };

    public static final Interpolator EASE_OUT_QUAD = new Interpolator() {
        @Override public double ease(double t) {
            return 1 - Math.pow(1 - t, 2);
        }
    };

    public static final Interpolator EASE_OUT_CUBIC = new Interpolator() {
        @Override public double ease(double t) {
            return 1 - Math.pow(1 - t, 3);
        }
    };

    public static final Interpolator EASE_IN_EXPO = new Interpolator() {
        @Override public double ease(double t) {
            // The t == 0 case is handled on its own because the formula would give 2^-10, about
            // 0.001, instead of 0.
            return t == 0 ? 0 : Math.pow(2, 10 * t - 10);
        }
    };

    public static final Interpolator EASE_OUT_EXPO = new Interpolator() {
        @Override public double ease(double t) {
            // Likewise, at t=1 the formula gives 1 - 2^-10, so 1 is returned directly.
            return t == 1 ? 1 : 1 - Math.pow(2, -10 * t);
        }
    };

    public static final Interpolator EASE_IN_OUT_EXPO = new Interpolator() {
        @Override public double ease(double t) {
            if (t == 0 || t == 1) return t;
            // The two halves meet at t=0.5, where each gives 0.5.
            return t < 0.5
                    ? Math.pow(2, 20 * t - 10) / 2
                    : (2 - Math.pow(2, -20 * t + 10)) / 2;
        }
    };

    public static final Interpolator EASE_IN_SINE = new Interpolator() {
        @Override public double ease(double t) {
            return 1 - Math.cos(t * (Math.PI / 2));
        }
    };

    public static final Interpolator EASE_OUT_BACK = new Interpolator() {
        @Override public double ease(double t) {
            // The overshoot pushes the curve above 1 before it settles back: t=0.7 gives about
            // 1.08.
            double overshoot = 1.70158;
            double scaled = overshoot + 1;
            return 1 + scaled * Math.pow(t - 1, 3) + overshoot * Math.pow(t - 1, 2);
        }
    };
}
