package app.render;

public enum Priority2 {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    /** Runs after every other handler, to observe the outcome. */
    MONITOR;

    private static Priority2[] createValues() {
        return new Priority2[]{LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR};
    }
}
