package punchy.client.menu.core.motion;

/** A value that moves from one number to another over a time, with an easing. */
public final class Tween {

    /** How a tween moves between its ends. */
    public enum Easing {
        LINEAR,
        EASE_IN,
        EASE_OUT,
        EASE_IN_OUT;

        public float apply(float t) {
            float u = Math.max(0f, Math.min(1f, t));
            return switch (this) {
                case LINEAR -> u;
                case EASE_IN -> u * u * u;
                case EASE_OUT -> 1f - (1f - u) * (1f - u) * (1f - u);
                case EASE_IN_OUT -> u < 0.5f ? 4f * u * u * u : 1f - (float) Math.pow(-2f * u + 2f, 3) / 2f;
            };
        }
    }

    private float from;
    private float to;
    private float value;
    private float durationMs;
    private float delayMs;
    private float elapsedMs;
    private Easing easing = Easing.LINEAR;

    /** A tween resting at {@code value}. */
    public Tween(float value) {
        this.from = value;
        this.to = value;
        this.value = value;
    }

    /** Moves from {@code from} to {@code to} over {@code durationMs}, after {@code delayMs}. */
    public void start(float from, float to, float durationMs, Easing easing, float delayMs) {
        this.from = from;
        this.to = to;
        this.value = from;
        this.durationMs = Math.max(0f, durationMs);
        this.delayMs = Math.max(0f, delayMs);
        this.elapsedMs = 0f;
        this.easing = easing == null ? Easing.LINEAR : easing;
        if (this.durationMs == 0f && this.delayMs == 0f) {
            value = to;
        }
    }

    /** Moves from where it is now to {@code to}, with a token's timing. */
    public void retarget(float to, MotionTokens token) {
        start(value, to, token.durationMs(), token.easing(), 0f);
    }

    /** Jumps to {@code v} and rests there. */
    public void set(float v) {
        start(v, v, 0f, Easing.LINEAR, 0f);
    }

    /** Advances by {@code dtMs}. */
    public void update(float dtMs) {
        if (done()) {
            value = to;
            return;
        }
        elapsedMs += dtMs;
        float t = elapsedMs - delayMs;
        if (t <= 0f) {
            value = from;
            return;
        }
        value = t >= durationMs ? to : from + (to - from) * easing.apply(t / durationMs);
    }

    public float value() {
        return value;
    }

    public float target() {
        return to;
    }

    public boolean done() {
        return elapsedMs >= delayMs + durationMs;
    }
}
