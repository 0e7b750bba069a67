package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import punchy.client.menu.core.Painter;
import punchy.client.menu.core.ui.Row;
import punchy.client.menu.core.ui.Widget;

/**
 * A row of widgets laid left to right, wrapping onto further lines. Each widget gives its width
 * ({@link #FILL} takes what is left of its line) and whether it shows.
 */
final class FlowRow extends Row {

    /** The width of a widget that fills the rest of its line. */
    static final ToIntFunction<Painter> FILL = p -> -1;

    static final int GAP = 4;
    static final int ITEM_H = 16;
    static final int MIN_FILL = 80;

    private record Item(Widget widget, ToIntFunction<Painter> width, BooleanSupplier shown) {}

    private final List<Item> items = new ArrayList<>();

    FlowRow(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "flow";
    }

    /** Adds a widget with its width and the condition it shows under. */
    void add(Widget widget, ToIntFunction<Painter> width, BooleanSupplier shown) {
        items.add(new Item(widget, width, shown));
        super.add(widget);
        if (ui != null) ui.invalidateLayout();
    }

    void clearItems() {
        items.clear();
        clearChildren();
        if (ui != null) ui.invalidateLayout();
    }

    @Override
    protected void syncSelf() {
        super.syncSelf();
        boolean changed = false;
        for (Item item : items) {
            boolean show = item.shown().getAsBoolean();
            if (show != item.widget().visible()) {
                item.widget().setVisible(show);
                changed = true;
            }
        }
        if (changed) layoutChildren();
    }

    /** Places the widgets; returns the height they take. */
    private int place(Painter p, boolean apply) {
        int lineX = x;
        int lineY = y;
        for (Item item : items) {
            if (!item.shown().getAsBoolean()) continue;
            int iw = item.width() == FILL ? -1 : item.width().applyAsInt(p);
            if (iw < 0) iw = Math.max(MIN_FILL, x + w - lineX - fillReserve(p, item));
            iw = Math.min(iw, w);
            if (lineX > x && lineX + iw > x + w) {
                lineX = x;
                lineY += ITEM_H + GAP;
                if (item.width() == FILL) iw = Math.max(MIN_FILL, w - fillReserve(p, item));
            }
            if (apply) item.widget().setBounds(lineX, lineY, iw, ITEM_H);
            lineX += iw + GAP;
        }
        return lineY - y + ITEM_H;
    }

    /** The room the widgets after a filling one need on its line. */
    private int fillReserve(Painter p, Item fill) {
        int reserve = 0;
        boolean after = false;
        for (Item item : items) {
            if (item == fill) {
                after = true;
                continue;
            }
            if (!after || !item.shown().getAsBoolean() || item.width() == FILL) continue;
            reserve += item.width().applyAsInt(p) + GAP;
        }
        return reserve;
    }

    @Override
    public int preferredHeight(Painter p, int width) {
        int saved = w;
        w = width;
        int height = place(p, false);
        w = saved;
        return height + 4;
    }

    @Override
    protected void layoutChildren() {
        if (ui != null) place(ui.painter(), true);
    }
}
