package punchy.client.menu.core.ui;

import punchy.client.menu.core.Painter;

/** The card dialogs of the hand editor are drawn on: a panel with a title bar 21 units high. */
final class SetPicker {

    static final int TITLE_H = 21;

    private SetPicker() {
    }

    /** The card at (x, y), {@code w} by {@code h}, with {@code title} in its bar. */
    static void card(Painter p, int x, int y, int w, int h, String title) {
        p.fill(x, y, x + w, y + h, p.theme().surface());
        p.fill(x, y, x + w, y + TITLE_H, p.theme().surface2());
        p.outline(x, y, x + w, y + h, 1, p.theme().border());
        p.textFit(title, x + 8, y + (TITLE_H - p.lineHeight()) / 2 + 1, w - 16, p.theme().text(), 0);
    }
}
