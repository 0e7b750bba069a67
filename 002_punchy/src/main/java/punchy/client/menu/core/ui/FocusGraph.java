package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.List;

/** Keyboard focus order: the focusable widgets of a tree, in order, split into zones. */
public final class FocusGraph {

    /** The parts of a screen that Ctrl+Tab moves between. */
    public enum Zone {
        NAV,
        TOP,
        CONTENT
    }

    private FocusGraph() {
    }

    /** The visible, enabled, focusable widgets under {@code root}, in tree order. */
    public static List<Widget> order(Widget root) {
        List<Widget> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(Widget w, List<Widget> out) {
        if (!w.ownVisible()) return;
        if (w.focusable() && w.enabled()) out.add(w);
        for (Widget child : w.children()) collect(child, out);
    }

    /** The widget {@code by} steps from {@code current} in {@code order}, wrapping; the first when there is none. */
    public static Widget step(List<Widget> order, Widget current, int by) {
        if (order.isEmpty()) return null;
        int i = order.indexOf(current);
        if (i < 0) return order.get(by >= 0 ? 0 : order.size() - 1);
        return order.get(Math.floorMod(i + by, order.size()));
    }

    /** The first widget of the zone after (or before) {@code current}'s, wrapping. */
    public static Widget stepZone(List<Widget> order, Widget current, int by) {
        if (order.isEmpty()) return null;
        Zone[] zones = Zone.values();
        Zone from = current == null ? Zone.CONTENT : current.zone();
        for (int k = 1; k <= zones.length; k++) {
            Zone z = zones[Math.floorMod(from.ordinal() + by * k, zones.length)];
            for (Widget w : order) {
                if (w.zone() == z) return w;
            }
        }
        return order.get(0);
    }
}
