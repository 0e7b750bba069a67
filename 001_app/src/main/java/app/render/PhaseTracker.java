/*
 * Wraps one fixed TickPhase and answers whether it is PRE or POST; with a null phase both checks
 * return false.
 */
package app.render;

/**
 * Holds a tick phase and reports whether it is PRE or POST.
 */
public final class PhaseTracker implements PositionProvider {

    private final TickPhase phase;

    public PhaseTracker(TickPhase phase) {
        this.phase = phase;
    }

    public TickPhase getPhase() {
        return phase;
    }

    public boolean isPre() {
        return phase == TickPhase.PRE;
    }

    public boolean isPost() {
        return phase == TickPhase.POST;
    }
}
