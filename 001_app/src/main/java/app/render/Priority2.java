package app.render;

public enum Priority2 {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST;

    private static Priority2[] createValues() {
        return new Priority2[]{LOWEST, LOW, NORMAL, HIGH, HIGHEST};
    }
}
