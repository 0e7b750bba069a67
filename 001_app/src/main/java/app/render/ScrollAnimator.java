/*
 * Smooth vertical scrolling: wheel input and keepInView move a target offset, and each animate
 * call moves the displayed offset toward that target and returns it. The upper limit is recomputed
 * from sizes on every animate call, and scrollBy clamps to the last such limit. renderScrollbar
 * draws a thumb from the current offset and that limit, so it needs animate to have run first.
 */
package app.render;

/** Desplazamiento vertical con inercia para listas scrolleables. */
public final class ScrollAnimator {
    /**
     * Offset actually shown. It lags behind targetOffset unless fading reports visible.
     */
    private float currentOffset;
    private float targetOffset;
    /**
     * Zero until the first animate call, so earlier scrollBy calls always leave the target at 0.
     */
    private float maxOffset;

    /**
     * Aplica un delta de rueda al desplazamiento objetivo.
     */
    public void scrollBy(double amountY) {
        // Each wheel unit moves the target 26 units the opposite way. With target 100 and amountY
        // 1 the target becomes 74, and a negative delta scrolls down.
        targetOffset = Math.max(0.0f,
                Math.min(maxOffset, targetOffset - (float) amountY * 26.0f));
    }

    public float animate(FadingText fading, float viewportHeight, float scrollStep) {
        // The limit is the first size argument minus the second, floored at 0. The target is
        // clamped to it again because the limit may have shrunk since the last call.
        maxOffset = Math.max(0.0f, viewportHeight - scrollStep);
        targetOffset = Math.max(0.0f, Math.min(maxOffset, targetOffset));
        if (fading.isVisible()) {
            currentOffset = targetOffset;
        } else {
            // Fraction of the remaining gap closed in this step: an alpha of 0.05 gives 0.5,
            // halving the gap, and larger alphas close more of it.
            float settleFactor = 1.0f - (float) Math.pow(2.0, -fading.getAlpha() / 0.05f);
            currentOffset += (targetOffset - currentOffset) * settleFactor;
            // Snaps the last tiny gap, which the exponential step would only shrink and never
            // fully close.
            if (Math.abs(targetOffset - currentOffset) < 0.05f) {
                currentOffset = targetOffset;
            }
        }
        currentOffset = Math.max(0.0f, Math.min(maxOffset, currentOffset));
        return currentOffset;
    }

    public void reset() {
        currentOffset = targetOffset = 0.0f;
    }

    public float getPosition() {
        return currentOffset;
    }

    /**
     * Moves only the target, by the least amount that brings [top, bottom] into view, and does not
     * clamp it. The next animate call applies the range.
     */
    public void keepInView(float top, float bottom, float viewportHeight) {
        if (top < targetOffset)
            targetOffset = top;
        else if (bottom > targetOffset + viewportHeight)
            targetOffset = bottom - viewportHeight;
    }

    public float getScrollRange() {
        return maxOffset;
    }

    public void renderScrollbar(FadingText fading, Rect2 viewport, float contentHeight, float alpha) {
        // No bar when there is essentially nothing to scroll or no content height to scale by.
        if (maxOffset <= 0.5f || contentHeight <= 0.0f)
            return;
        ThemeSnapshot snapshot = fading.getMotion();
        // Per-instance value from fading, keyed by this object's identity hash and fed the
        // viewport hover test. It widens the thumb and raises its opacity.
        float width = fading.measureText("scroll." + System.identityHashCode(this), fading.isInside(viewport, Layer.BASE));
        float trackHeight = viewport.getHeight() - 6.0f;
        // Thumb length is proportional to the visible fraction with an 18-unit minimum. A viewport
        // 206 high over content 412 gives a track of 200 and a thumb of 100.
        float thumbHeight = Math.max(18.0f, trackHeight * (viewport.getHeight() / contentHeight));
        float thumbTop = viewport.getY() + 3.0f + (trackHeight - thumbHeight) * (currentOffset / maxOffset);
        float thumbWidth = 2.0f + width;
        fading.getRenderer().fillRoundedRect(viewport.right() - thumbWidth - 2.0f, thumbTop,
                thumbWidth, thumbHeight, thumbWidth / 2.0f, FadingText.fadeColor(
                        snapshot.getSecondaryText2(), (0.25f + 0.25f * width) * alpha));
    }

    /**
     * These static setters and getters skip all clamping.
     */
    public static void setCurrentOffset(ScrollAnimator animator, float value) {
        animator.currentOffset = value;
    }

    public static float getCurrentOffset(ScrollAnimator animator) {
        return animator.currentOffset;
    }

    public static float getMaxOffset(ScrollAnimator animator) {
        return animator.maxOffset;
    }

    public static float getTargetOffset(ScrollAnimator animator) {
        return animator.targetOffset;
    }

    public static void setTargetOffset(ScrollAnimator animator, float value) {
        animator.targetOffset = value;
    }

    public static void setMaxOffset(ScrollAnimator animator, float value) {
        animator.maxOffset = value;
    }
}
