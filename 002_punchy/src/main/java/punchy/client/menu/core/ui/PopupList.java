/*
 * Shows a list of entries anchored to a rectangle, with at most MAX_SHOWN visible at once and a
 * scroll index for the first one shown. place must run before the list is shown: it sizes the list
 * from its labels and details and puts it below or above the anchor. A left release on an enabled
 * entry, or ACTIVATE/COMMIT on the highlighted one, dismisses the list and then passes the entry's
 * index to onPick. Arrow keys move the highlight and scroll so it stays visible, and while the
 * pointer is over the list the hovered entry is drawn instead of the highlight.
 */
package punchy.client.menu.core.ui;

import java.util.List;
import java.util.function.IntConsumer;

import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;

/** A drop-down list under (or over) the widget that opened it; picking an entry closes it. */
public final class PopupList extends PopupLayer {

    /** One entry: its id, label, a detail on the right, whether it can be picked, and whether it is current. */
    public record Item(String id, String label, String detail, boolean enabled, boolean selected) {}

    /**
     * Height of each entry in pixels; hit testing and painting both step by it.
     */
    static final int ITEM_H = 14;
    /**
     * Entries visible at once; any beyond this are reached by scrolling.
     */
    static final int MAX_SHOWN = 10;

    private final List<Item> items;
    private final Widget opener;
    private final Rect anchor;
    private final IntConsumer onPick;
    private int highlighted;
    private int scroll;

    public PopupList(String id, List<Item> items, int selected, Widget opener, Rect anchor, IntConsumer onPick) {
        super(id);
        this.items = List.copyOf(items);
        this.opener = opener;
        this.anchor = anchor;
        this.onPick = onPick;
        // Clamped into range; with an empty list, size - 1 is -1, so the clamp yields 0.
        this.highlighted = Math.max(0, Math.min(items.size() - 1, selected));
    }

    @Override
    public String kind() {
        return "list";
    }

    @Override
    public Widget returnFocus() {
        // Focus goes back to the widget that opened the list, not to whatever had focus.
        return opener;
    }

    /** Sizes the list to its entries and puts it below the anchor, or above it where there is no room. */
    public void place(Painter p, Rect canvas) {
        int w = anchor.w();
        for (Item item : items) {
            // A detail takes its width plus a 10 pixel gap; the label adds 12 pixels of padding,
            // and the list is never narrower than the anchor.
            int detail = item.detail() == null ? 0 : p.width(item.detail(), 0) + 10;
            w = Math.max(w, p.width(item.label(), 0) + detail + 12);
        }
        w = Math.min(w, canvas.w() - 8);
        // Adds 2 for the one-pixel border top and bottom; 25 entries give 10 * 14 + 2 = 142.
        int h = Math.min(items.size(), MAX_SHOWN) * ITEM_H + 2;
        // Keeps the list at least 4 pixels inside both the left and right edges of the canvas.
        int px = Math.max(canvas.x() + 4, Math.min(anchor.x(), canvas.right() - 4 - w));
        int py = anchor.bottom() + 1;
        // When the list would pass the canvas bottom it flips above the anchor, and is held at
        // least 4 pixels below the canvas top.
        if (py + h > canvas.bottom() - 4) py = Math.max(canvas.y() + 4, anchor.y() - 1 - h);
        setBounds(px, py, w, h);
        // Centres the highlight in view: highlight 20 of 30 entries gives min(20, 15) = 15. With
        // MAX_SHOWN or fewer entries the upper bound is zero or negative, and scroll becomes 0.
        scroll = Math.max(0, Math.min(items.size() - MAX_SHOWN, highlighted - MAX_SHOWN / 2));
    }

    private int indexAt(float ly) {
        // Skips the top border pixel; at ly = y + 30 with scroll 0, (30 - 1) / 14 gives entry 2.
        int i = (int) ((ly - y - 1) / ITEM_H) + scroll;
        return i >= 0 && i < items.size() ? i : -1;
    }

    private void pick(int i) {
        // Out-of-range indexes, including the -1 from a miss, and disabled entries are ignored.
        if (i < 0 || i >= items.size() || !items.get(i).enabled()) return;
        if (ui != null) ui.click(1f);
        // The list is dismissed before onPick runs.
        dismiss();
        onPick.accept(i);
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
        // Claims only left presses; the pick itself happens on release.
        return button == InputEvent.Button.LEFT;
    }

    @Override
    protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
        if (inside) pick(indexAt(ly));
    }

    @Override
    protected boolean onScroll(float lx, float ly, double dy, int mods) {
        // Moves one entry per wheel event whatever dy's size, and a positive dy scrolls up; the
        // bound is held at 0 or above for short lists.
        scroll = Math.max(0, Math.min(Math.max(0, items.size() - MAX_SHOWN), scroll - (int) Math.signum(dy)));
        return true;
    }

    @Override
    protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
        switch (action.command()) {
            case UP -> move(-1);
            case DOWN -> move(1);
            case ACTIVATE, COMMIT -> pick(highlighted);
            case ESCAPE -> dismiss();
            default -> {
                return false;
            }
        }
        return true;
    }

    private void move(int by) {
        if (items.isEmpty()) return;
        // Clamps at both ends with no wrap, then adjusts scroll so the highlight stays among the
        // MAX_SHOWN visible entries.
        highlighted = Math.max(0, Math.min(items.size() - 1, highlighted + by));
        if (highlighted < scroll) scroll = highlighted;
        if (highlighted >= scroll + MAX_SHOWN) scroll = highlighted - MAX_SHOWN + 1;
    }

    @Override
    protected void paint(Painter p) {
        Theme t = p.theme();
        p.fill(x, y, x + w, y + h, t.surface2());
        p.outline(x, y, x + w, y + h, 1, t.border());
        // Hover is only tested while the pointer is inside the list's bounds; otherwise it is -1
        // and the highlight is drawn.
        int hover = ui != null && bounds().contains(ui.mouseX(), ui.mouseY()) ? indexAt(ui.mouseY()) : -1;
        int last = Math.min(items.size(), scroll + MAX_SHOWN);
        for (int i = scroll; i < last; i++) {
            Item item = items.get(i);
            int iy = y + 1 + (i - scroll) * ITEM_H;
            if (i == hover || (hover < 0 && i == highlighted)) {
                p.fill(x + 1, iy, x + w - 1, iy + ITEM_H, Theme.mix(t.surface2(), 0xFFFFFFFF, 0.15f));
            }
            // Disabled entries are dimmed, and the current entry is drawn in the accent colour.
            int color = !item.enabled() ? t.text2() : item.selected() ? t.accent() : t.text();
            int detailW = item.detail() == null ? 0 : p.width(item.detail(), 0);
            // The label's space shrinks by the detail's width so the two do not overlap.
            p.textFit(item.label(), x + 6, iy + (ITEM_H - p.lineHeight()) / 2 + 1, w - 16 - detailW, color, 0);
            if (item.detail() != null) {
                p.text(item.detail(), x + w - 6, iy + (ITEM_H - p.lineHeight()) / 2 + 1, t.text2(), Painter.RIGHT);
            }
        }
    }
}
