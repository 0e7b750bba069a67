/*
 * Lays out a menu page: a header with the title and wrapped subtitle, then every visible row
 * stacked in a column that scrolls inside the body below the header. Rows are kept both in an
 * ordered list and as widget children; layoutChildren walks the list, and the children's offset is
 * scrolled and clipped when painting. Scroll is clamped to the content height minus the body
 * height each time it changes or the layout is redone. sync compares the ids of visible rows with
 * those recorded at the last layout, and lays out again when a row shows or hides.
 */
package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import punchy.client.menu.api.Glyph;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;

/** One page of the menu: a title, a subtitle and a scrolling column of rows. */
public class Page extends Widget {

    /**
     * Pixels between stacked rows. It is added after every visible row, the last one included, so
     * the content height carries a trailing gap.
     */
    static final int ROW_GAP = 2;

    private final String title;
    private final String subtitle;
    private final Glyph icon;
    private final List<Row> rows = new ArrayList<>();
    private Runnable onEnter = () -> {};
    private Consumer<String> search;

    private float scroll;
    private int contentHeight;
    private int headerHeight;
    /**
     * Each visible row's id followed by '|', as of the last layout; sync compares a fresh copy of
     * this string to detect rows that showed or hid.
     */
    private String shownRows = "";

    public Page(String id, String title, String subtitle, Glyph icon) {
        super(id);
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.icon = icon;
    }

    @Override
    public String kind() {
        return "page";
    }

    public String title() {
        return title;
    }

    public Glyph icon() {
        return icon;
    }

    public <R extends Row> R addRow(R row) {
        // The row goes into the ordered list that layout walks, and into the widget children that
        // take input and are painted.
        rows.add(row);
        add(row);
        if (ui != null) ui.invalidateLayout();
        return row;
    }

    public List<Row> rows() {
        return List.copyOf(rows);
    }

    /** Runs each time the page is shown. */
    public Page onEnter(Runnable onEnter) {
        this.onEnter = onEnter == null ? () -> {} : onEnter;
        return this;
    }

    public void entered() {
        onEnter.run();
    }

    /** Makes the page filter itself with the menu's search text instead of the menu searching. */
    public Page ownSearch(Consumer<String> search) {
        this.search = search;
        return this;
    }

    public boolean ownsSearch() {
        return search != null;
    }

    public void search(String text) {
        if (search != null) search.accept(text);
    }

    // ---------- layout ----------

    private int pad() {
        // Falls back to 8 pixels while the page is not attached to a ui.
        return ui == null ? 8 : ui.metrics().padding();
    }

    /** The area the rows scroll in. */
    public Rect body() {
        return new Rect(x, y + headerHeight, w, Math.max(0, h - headerHeight));
    }

    @Override
    protected void layoutChildren() {
        Painter p = ui == null ? null : ui.painter();
        int pad = pad();
        int lh = p == null ? 9 : p.lineHeight();
        // Wrapped with the same width, w - 2 * pad, that paint uses, so the header height matches
        // the lines drawn.
        int subtitleLines = p == null || subtitle.isEmpty() ? 0 : p.wrap(subtitle, w - 2 * pad).size();
        // With pad 8, line height 9 and two subtitle lines: 8 + 9 + 4 + 2 * 10 + 4 = 45. With
        // neither a title nor a subtitle the header is only pad / 2, which is 4.
        headerHeight = title.isEmpty() && subtitle.isEmpty() ? pad / 2 : pad + lh + 4 + subtitleLines * (lh + 1) + 4;
        int yy = y + headerHeight;
        StringBuilder shown = new StringBuilder();
        for (Row row : rows) {
            // Hidden rows take no space and are left out of shownRows.
            if (!row.ownVisible()) continue;
            shown.append(row.id()).append('|');
            int indent = row.indent();
            int rw = w - 2 * pad - indent;
            int rh = p == null ? 20 : row.preferredHeight(p, rw);
            row.setBounds(x + pad + indent, yy, rw, rh);
            yy += rh + ROW_GAP;
        }
        shownRows = shown.toString();
        // Measured from the top of the body, not the page, and includes the trailing gap and a
        // bottom pad; maxScroll compares it with the body height.
        contentHeight = yy - (y + headerHeight) + pad;
        // The content may have shrunk since the last layout, leaving the old scroll past the end.
        clampScroll();
    }

    private float maxScroll() {
        // For example, content 300 and body 200 allow 100 pixels of scroll; content that fits
        // gives 0.
        return Math.max(0, contentHeight - body().h());
    }

    private void clampScroll() {
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
    }

    /** Scrolls so {@code row} is in view. */
    public void reveal(Widget w) {
        Rect b = body();
        // Row positions are laid out unscrolled, so top is the widget's offset from the top of the
        // body in content coordinates.
        int top = w.y() - (y + headerHeight);
        int bottom = top + w.height();
        // Scrolls up to align the top, or down just far enough to align the bottom; a widget
        // taller than the body lines up by its top.
        if (top < scroll) scroll = top;
        else if (bottom > scroll + b.h()) scroll = bottom - b.h();
        clampScroll();
    }

    public void scrollToTop() {
        scroll = 0;
    }

    @Override
    protected float childOffsetY() {
        // Children keep their unscrolled bounds; they are shifted by minus the rounded scroll so
        // they land on whole pixels.
        return -Math.round(scroll);
    }

    @Override
    protected Rect clipRect() {
        Rect b = body();
        return new Rect(b.x(), Math.round(b.y() + originY()), b.w(), b.h());
    }

    @Override
    public void sync() {
        super.sync();
        // Rows that showed or hid change the layout.
        StringBuilder shown = new StringBuilder();
        for (Row row : rows) {
            if (row.ownVisible()) shown.append(row.id()).append('|');
        }
        // Only a change in which rows are visible triggers a new layout here.
        if (!shown.toString().equals(shownRows)) layoutChildren();
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onScroll(float lx, float ly, double dy, int mods) {
        // With nothing to scroll the event is left unhandled.
        if (maxScroll() <= 0) return false;
        // Each wheel unit moves 20 pixels; a positive dy scrolls toward the top.
        scroll -= (float) (dy * 20);
        clampScroll();
        return true;
    }

    @Override
    protected void paint(Painter p) {
        Theme t = p.theme();
        int pad = pad();
        if (!title.isEmpty()) {
            p.textFit(title, x + pad, y + pad, w - 2 * pad, t.text(), 0);
        }
        if (!subtitle.isEmpty()) {
            int ly = y + pad + p.lineHeight() + 4;
            for (String line : p.wrap(subtitle, w - 2 * pad)) {
                p.text(line, x + pad, ly, t.text2(), 0);
                ly += p.lineHeight() + 1;
            }
        }
    }

    @Override
    protected void paintChildren(Painter p) {
        Rect b = body();
        p.clipPush(b);
        p.push();
        p.translate(0, childOffsetY());
        super.paintChildren(p);
        p.pop();
        p.clipPop();
        float max = maxScroll();
        if (max > 0) {
            int trackH = b.h();
            // The thumb is proportional to the visible share: a track of 200 over content of 400
            // gives 200 * 200 / 400 = 100 pixels, never less than 12.
            int thumbH = Math.max(12, trackH * trackH / Math.max(trackH, contentHeight));
            // The thumb travels the rest of the track in proportion to scroll / max; at scroll 50
            // of max 100 with a 100 pixel thumb it sits 50 pixels down.
            int thumbY = b.y() + Math.round((trackH - thumbH) * (scroll / max));
            p.fill(b.right() - 3, thumbY, b.right() - 1, thumbY + thumbH, Theme.mulAlpha(p.theme().text2(), 0.6f));
        }
    }
}
