/*
 * Keeps an ordered list of ListenerInfo entries for the client side, appending them in bulk and
 * handing out either the live list or a filtered copy.
 */
package app.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value=EnvType.CLIENT)
public class WidgetList {
    private final ArrayList<ClientOptionHolder> items = new ArrayList<>();

    public final List<ClientOptionHolder> getWidgets() {
        return this.items;
    }

    public final void addWidgets(ClientOptionHolder ... children) {
        this.items.addAll(Arrays.asList(children));
    }

    public final List<ClientOptionHolder> getVisibleWidgets() {
        // Builds a new list of only the entries whose visibleWhen supplier yields false, keeping
        // insertion order.
        return this.items.stream().filter(child -> !child.visibleWhen.get().booleanValue()).collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }
}
