package punchy.client.menu.core.ui;

import java.util.List;
import java.util.Set;

import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;

/**
 * A scrolling grid of item tiles over {@link HandEditorModel.ItemChoice}s. Clicking a tile
 * reports it through the {@link Listener}, and so does pointing at a new tile.
 *
 * <p>An optional selection set (item ids) marks members with a gold outline and a check
 * badge. A scrollbar on the right edge appears once the items exceed the height.
 *
 * <p>A keyboard highlight moves tile by tile or row by row through {@link #moveHighlight},
 * reporting the highlighted item as hovered; {@link #clickHighlighted} reports it as clicked.
 */
final class ItemGrid extends Widget {
    /** Tile edge in pixels. */
    static final int TILE = 22;
    /** The sprite size inside a tile. */
    static final int ICON = 16;
    /** Scrollbar width, hugging the right edge. */
    static final int BAR = 4;
    /** A check mark six rows of eight pixels, the selection badge. */
    private static final String[] CHECK = {
        "......##",
        ".....###",
        "#...###.",
        "##.###..",
        ".####...",
        "..##....",
    };

    interface Listener {
        /** A tile was clicked. */
        void clicked(HandEditorModel.ItemChoice item);

        /** The item under the pointer or the keyboard highlight changed. */
        void hovered(HandEditorModel.ItemChoice item);
    }

    private final Listener listener;
    private List<HandEditorModel.ItemChoice> items = List.of();
    private Set<String> selected; // null: no badges
    private int scroll;
    private int highlighted = -1;
    private boolean draggingBar;
    private float barGrab;
    private int pressedTile = -1;
    private HandEditorModel.ItemChoice lastHover;

    ItemGrid(String id, Listener listener) {
        super(id);
        this.listener = listener;
    }

    void setItems(List<HandEditorModel.ItemChoice> next) {
        items = next == null ? List.of() : next;
        highlighted = items.isEmpty() || highlighted < 0 ? -1 : Math.min(highlighted, items.size() - 1);
        clampScroll();
    }

    List<HandEditorModel.ItemChoice> items() {
        return items;
    }

    void setSelected(Set<String> ids) {
        selected = ids;
    }

    void scrollToTop() {
        scroll = 0;
    }

    int columns() {
        // The scrollbar and a two-pixel gap are kept clear of tiles.
        return Math.max(1, (w - BAR - 2) / TILE);
    }

    private int rows() {
        return (items.size() + columns() - 1) / columns();
    }

    private int maxScroll() {
        return Math.max(0, rows() * TILE - h);
    }

    private void clampScroll() {
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
    }

    /** The item index at a screen point, or -1 outside any tile. */
    int tileAt(float sx, float sy) {
        if (sx < x || sx >= x + columns() * TILE || sy < y || sy >= y + h) {
            return -1;
        }

        int col = (int) ((sx - x) / TILE);
        int row = (int) ((sy - y + scroll) / TILE);
        int i = row * columns() + col;
        return i >= 0 && i < items.size() ? i : -1;
    }

    /** A tile's screen center, scrolled into view first. */
    float[] tileCenter(int i) {
        reveal(i);
        int col = i % columns();
        int row = i / columns();
        return new float[] { x + col * TILE + TILE / 2f, y + row * TILE - scroll + TILE / 2f };
    }

    /** Scrolls the grid so tile {@code i} is wholly inside the viewport. */
    void reveal(int i) {
        if (i < 0 || i >= items.size()) {
            return;
        }

        int top = i / columns() * TILE;
        if (top < scroll) {
            scroll = top;
        }
        else if (top + TILE > scroll + h) {
            scroll = top + TILE - h;
        }

        clampScroll();
    }

    // ───── keyboard highlight ─────

    /** The highlight's item index, or -1. */
    int highlighted() {
        return highlighted;
    }

    /**
     * Moves the highlight one step ({@code dx} horizontally) or one row ({@code dy}),
     * starting from the first tile. Clamps at the ends and reports the highlighted item
     * as hovered.
     */
    void moveHighlight(int dx, int dy) {
        if (items.isEmpty()) {
            return;
        }

        int next = highlighted < 0 ? 0 : highlighted + dx + dy * columns();
        highlighted = Math.max(0, Math.min(items.size() - 1, next));
        reveal(highlighted);
        listener.hovered(items.get(highlighted));
    }

    /** Reports the highlighted item as clicked. */
    void clickHighlighted() {
        if (highlighted >= 0 && highlighted < items.size()) {
            listener.clicked(items.get(highlighted));
        }
    }

    private Rect barTrack() {
        return new Rect(x + w - BAR, y, BAR, h);
    }

    private Rect barThumb() {
        int content = Math.max(1, rows() * TILE);
        int thumbH = Math.max(12, h * h / Math.max(h, content));
        int travel = h - thumbH;
        int thumbY = y + (maxScroll() == 0 ? 0 : travel * scroll / maxScroll());
        return new Rect(x + w - BAR, thumbY, BAR, thumbH);
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onScroll(float lx, float ly, double dy, int mods) {
        if (dy == 0 || maxScroll() == 0) {
            return dy != 0;
        }

        scroll -= (int) Math.round(Math.signum(dy) * Math.max(1, Math.abs(dy)) * TILE);
        clampScroll();
        return true;
    }

    @Override
    protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
        if (button != InputEvent.Button.LEFT) {
            return false;
        }

        if (maxScroll() > 0 && lx >= x + w - BAR - 3) {
            Rect thumb = barThumb();
            draggingBar = true;
            barGrab = thumb.contains(lx, ly) ? ly - thumb.y() : thumb.h() / 2f;
            onDrag(lx, ly, mods);
            return true;
        }

        pressedTile = tileAt(lx, ly);
        return pressedTile >= 0;
    }

    @Override
    protected void onDrag(float lx, float ly, int mods) {
        if (!draggingBar) {
            return;
        }

        Rect thumb = barThumb();
        int travel = h - thumb.h();
        float t = travel <= 0 ? 0 : ((ly - barGrab - y) / travel);
        scroll = Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    @Override
    protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
        if (draggingBar) {
            draggingBar = false;
            return;
        }

        int i = tileAt(lx, ly);
        if (inside && i >= 0 && i == pressedTile) {
            highlighted = i;
            listener.clicked(items.get(i));
        }

        pressedTile = -1;
    }

    @Override
    protected void paint(Painter p) {
        clampScroll();
        Rect r = bounds();
        // The grid's background.
        p.fill(x, y, x + w, y + h, 0xFF1F2021);

        p.clipPush(r);
        int cols = columns();
        int hover = ui != null && r.contains(ui.mouseX(), ui.mouseY()) && !draggingBar
            ? tileAt(ui.mouseX(), ui.mouseY()) : -1;

        // Report a newly pointed-at item once.
        HandEditorModel.ItemChoice hovered = hover >= 0 ? items.get(hover) : null;
        if (hovered != null && hovered != lastHover) {
            listener.hovered(hovered);
        }
        lastHover = hovered;

        int first = Math.max(0, scroll / TILE * cols);
        int last = Math.min(items.size(), ((scroll + h) / TILE + 1) * cols);

        // Pass one: tile faces and sprites.
        boolean anySelected = false;
        for (int i = first; i < last; i++) {
            HandEditorModel.ItemChoice c = items.get(i);
            int tx = x + i % cols * TILE;
            int ty = y + i / cols * TILE - scroll;
            boolean on = selected != null && selected.contains(c.id());
            anySelected |= on;
            int face = i == hover ? 0xFF505152 : on ? 0xFF5C4A1A : 0xFF313233;
            p.fill(tx + 1, ty + 1, tx + TILE - 1, ty + TILE - 1, face);
            p.item(ItemKey.of(c.id()), tx + 3, ty + 3, ICON);
        }

        // Pass two: selection outlines and badges on a new layer above the sprites, which is
        // only started when something is selected; then the keyboard highlight.
        if (anySelected) {
            p.layer();
        }
        for (int i = first; i < last; i++) {
            int tx = x + i % cols * TILE;
            int ty = y + i / cols * TILE - scroll;
            if (selected != null && selected.contains(items.get(i).id())) {
                p.outline(tx + 1, ty + 1, tx + TILE - 1, ty + TILE - 1, 1, 0xFFF2B01E);
                badge(p, tx + TILE - 11, ty + 1);
            }

            if (i == highlighted && ui != null && ui.focusVisible()) {
                p.outline(tx, ty, tx + TILE, ty + TILE, 1, 0xFFFFD866);
            }
        }

        if (items.isEmpty() && ui != null) {
            p.textFit(ui.tr(HandEditorText.MAKER_NONE), x + 6, y + 6, w - 12, 0xFFBDBDBD, 0);
        }

        p.clipPop();

        // The scrollbar shows when the content demands it.
        if (maxScroll() > 0) {
            p.fill(barTrack(), Theme.mulAlpha(0xFF2B2C2D, 0.9f));
            Rect thumb = barThumb();
            boolean hot = draggingBar || (ui != null && thumb.inset(-2).contains(ui.mouseX(), ui.mouseY()));
            p.fill(thumb, hot ? 0xFFD0D1D4 : 0xFFB9BABD);
        }
    }

    /** The selection badge: a dark check on a gold 10x9 square at (bx, by). */
    static void badge(Painter p, int bx, int by) {
        p.fill(bx, by, bx + 10, by + 9, 0xFFF2B01E);
        check(p, bx + 1, by + 1, 0xFF1B1405);
    }

    static void check(Painter p, int cx, int cy, int argb) {
        for (int row = 0; row < CHECK.length; row++) {
            String line = CHECK[row];
            for (int col = 0; col < line.length(); col++) {
                if (line.charAt(col) == '#') {
                    p.fill(cx + col, cy + row, cx + col + 1, cy + row + 1, argb);
                }
            }
        }
    }
}
