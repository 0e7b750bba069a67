package punchy.client.menu.core;

/** Sizes of the menu's rows and gaps, in menu units. */
public record Metrics(int rowHeight, int padding, int gap, int navWidth, int controlHeight) {

    /** The settings menu. */
    public static final Metrics REGULAR = new Metrics(30, 10, 6, 118, 16);
    /** Tight panels, such as the hand editor. */
    public static final Metrics COMPACT = new Metrics(18, 6, 4, 96, 14);
}
