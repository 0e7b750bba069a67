/*
 * Draws the blacklist page's filtered catalog as fixed-height lines and turns clicks into edits on
 * the owning BlacklistPage. setItems replaces the list and the query, then asks for a new layout.
 * paint reads the blocked and both-hands flags from page.state() on every frame, so edits show
 * without a new setItems. A press picks a line by its y. On a blocked line, the chip toggles both
 * hands; a click anywhere else on the line toggles blocking.
 */
package punchy.client.menu.punchy;

import java.util.List;

import punchy.client.menu.api.Text;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;
import punchy.client.menu.core.ui.Row;
import punchy.client.menu.core.ui.Tooltip;

/**
 * The catalog's items matching the blacklist page's search, one line each: icon, name, id, a block
 * switch and a both-hands chip. Only the lines in view are drawn.
 */
final class ItemListRow extends Row {

    private static final Text BOTH = Text.key("punchy.menu.blacklist.both", "Both hands");
    /**
     * The %s is filled with the current query when no item matches.
     */
    private static final Text NONE = Text.key("punchy.menu.blacklist.none", "No item matches '%s'.");
    static final int LINE_H = 20;
    static final int SWITCH_W = 24;

    private final BlacklistPage page;
    private List<CatalogEntry> items = List.of();
    private String query = "";

    ItemListRow(BlacklistPage page) {
        super("blacklist.items");
        this.page = page;
    }

    @Override
    public String kind() {
        return "items";
    }

    @Override
    public String state() {
        return items.size() + " items";
    }

    List<CatalogEntry> items() {
        return items;
    }

    void setItems(List<CatalogEntry> next, String query) {
        // The list is copied, so later changes to the caller's list cannot shift lines under the
        // indexes used by clicks and paint.
        this.items = next == null ? List.of() : List.copyOf(next);
        this.query = query == null ? "" : query;
        if (ui != null) ui.invalidateLayout();
    }

    @Override
    public int preferredHeight(Painter p, int width) {
        // The max of 1 keeps one line of room for the no-match message when the list is empty.
        return Math.max(1, items.size()) * LINE_H;
    }

    private int bothW(Painter p) {
        // The chip is at least 64 px wide, or the label's width plus 12. Without a ui, the English
        // label is measured.
        return Math.max(64, p.width(ui == null ? BOTH.english() : ui.tr(BOTH), 0) + 12);
    }

    private int indexAt(float ly) {
        int i = (int) ((ly - y) / LINE_H);
        return ly >= y && i < items.size() ? i : -1;
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
        // Only a left press over an item line is claimed; presses elsewhere return false.
        return button == InputEvent.Button.LEFT && indexAt(ly) >= 0;
    }

    @Override
    protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
        int i = indexAt(ly);
        // A release outside the row, or below the last line, changes nothing.
        if (!inside || i < 0 || ui == null) return;
        CatalogEntry e = items.get(i);
        boolean blocked = page.state().blocked(e.id());
        // This mirrors paint: the switch sits at x + w - SWITCH_W - 2 and the chip at sx - 4 - bw,
        // which together give x + w - SWITCH_W - 6 - bw. Keep the two in step if the layout
        // changes.
        int bothX = x + w - SWITCH_W - 6 - bothW(ui.painter());
        ui.click(1f);
        // The chip exists only on blocked lines, so a click in that spot on an unblocked line
        // blocks the item.
        if (blocked && lx >= bothX && lx < bothX + bothW(ui.painter())) {
            page.setBoth(e.id(), !page.state().both(e.id()));
        } else {
            page.setBlocked(e.id(), !blocked);
        }
    }

    @Override
    public Tooltip.Content tooltip() {
        if (ui == null || ui.mouseY() < 0) return null;
        // The mouse y is moved into the row's own space by subtracting originY.
        int i = indexAt(ui.mouseY() - originY());
        if (i < 0) return null;
        CatalogEntry e = items.get(i);
        return Tooltip.Content.of(e.name(), e.id(), e.modName());
    }

    @Override
    protected void paint(Painter p) {
        Theme t = p.theme();
        if (items.isEmpty()) {
            String text = ui == null ? "" : ui.tr(NONE.withArgs(query));
            p.textFit(text, x + 4, y + (LINE_H - p.lineHeight()) / 2, w - 8, t.text2(), 0);
            return;
        }
        Rect seen = visibleBounds();
        Rect drawn = screenBounds();
        int first = Math.max(0, (seen.y() - drawn.y()) / LINE_H);
        int last = Math.min(items.size(), (seen.bottom() - drawn.y()) / LINE_H + 1);
        int bw = bothW(p);
        // A line is highlighted only while the mouse is inside this row.
        int hover = ui == null ? -1 : hoveredWithin() ? indexAt(ui.mouseY() - originY()) : -1;
        for (int i = first; i < last; i++) {
            CatalogEntry e = items.get(i);
            int ly = y + i * LINE_H;
            if (i == hover) p.fill(x, ly, x + w, ly + LINE_H, Theme.mulAlpha(0xFFFFFFFF, 0.05f));
            p.item(ItemKey.of(e.id()), x + 2, ly + 2, 16);
            boolean blocked = page.state().blocked(e.id());
            // The room left after the icon, switch, chip and margins is shared: the name gets at
            // most half, and the id gets the rest after a 6 px gap.
            int textRoom = w - 24 - SWITCH_W - bw - 16;
            int nameW = p.textFit(e.name(), x + 22, ly + (LINE_H - p.lineHeight()) / 2 + 1, textRoom / 2, t.text(), 0);
            p.textFit(e.id(), x + 22 + nameW + 6, ly + (LINE_H - p.lineHeight()) / 2 + 1, textRoom - nameW - 6, t.text2(), 0);

            int sx = x + w - SWITCH_W - 2;
            int sy = ly + (LINE_H - 10) / 2;
            p.fill(sx, sy, sx + SWITCH_W, sy + 10, blocked ? t.danger() : t.surface2());
            // The 8 px knob sits at the right end when the item is blocked and at the left end
            // when it is not.
            int kx = blocked ? sx + SWITCH_W - 9 : sx + 1;
            p.fill(kx, sy + 1, kx + 8, sy + 9, 0xFFFFFFFF);

            // The chip is drawn only on blocked lines, which matches the hit test in onRelease.
            if (blocked) {
                boolean both = page.state().both(e.id());
                int bx = sx - 4 - bw;
                p.fill(bx, ly + 3, bx + bw, ly + LINE_H - 3, both ? Theme.mulAlpha(t.accent(), 0.3f) : t.surface2());
                if (both) p.outline(bx, ly + 3, bx + bw, ly + LINE_H - 3, 1, t.accent());
                p.textFit(ui == null ? BOTH.english() : ui.tr(BOTH), bx + bw / 2, ly + (LINE_H - p.lineHeight()) / 2 + 1,
                        bw - 4, both ? t.accent() : t.text2(), Painter.CENTER);
            }
        }
    }
}
