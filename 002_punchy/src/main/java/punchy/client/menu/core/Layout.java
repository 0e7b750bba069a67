package punchy.client.menu.core;

import punchy.client.menu.core.ui.ShellPrefs;

/** Fits the menu to the window. */
public final class Layout {

    /** The smallest canvas, in menu units, the menu is laid out for. */
    public static final int MIN_W = 400;
    public static final int MIN_H = 240;

    private Layout() {
    }

    /**
     * Menu units per GUI unit: the largest zoom that leaves at least the minimum canvas, one less for a
     * smaller menu, one more for a larger one (as long as the canvas stays above three quarters of the
     * minimum). Never below 1.
     */
    public static int zoomFor(int guiWidth, int guiHeight, ShellPrefs.Size size) {
        int auto = 1;
        while (guiWidth / (auto + 1) >= MIN_W && guiHeight / (auto + 1) >= MIN_H) {
            auto++;
        }
        if (size == ShellPrefs.Size.SMALLER) {
            return Math.max(1, auto - 1);
        }
        if (size == ShellPrefs.Size.LARGER) {
            int larger = auto + 1;
            boolean fits = guiWidth / larger >= MIN_W * 3 / 4 && guiHeight / larger >= MIN_H * 3 / 4;
            return fits ? larger : auto;
        }
        return auto;
    }
}
