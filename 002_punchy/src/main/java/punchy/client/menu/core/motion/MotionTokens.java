package punchy.client.menu.core.motion;

/** The menu's animation timings: how long each kind of motion takes and how it eases. */
public enum MotionTokens {
    DIALOG_IN(160, Tween.Easing.EASE_OUT),
    DIALOG_OUT(110, Tween.Easing.EASE_IN),
    HOVER(90, Tween.Easing.EASE_OUT),
    TOGGLE(120, Tween.Easing.EASE_IN_OUT),
    TOAST_IN(180, Tween.Easing.EASE_OUT),
    TOAST_OUT(220, Tween.Easing.EASE_IN),
    FLASH(400, Tween.Easing.EASE_OUT);

    private final int durationMs;
    private final Tween.Easing easing;

    MotionTokens(int durationMs, Tween.Easing easing) {
        this.durationMs = durationMs;
        this.easing = easing;
    }

    public int durationMs() {
        return durationMs;
    }

    public Tween.Easing easing() {
        return easing;
    }
}
