package punchy.client.menu.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the providers built: the groups in their order, each with its tabs. */
public final class MenuSpec implements MenuBuilder {

    private final Map<String, Group> groups = new LinkedHashMap<>();

    /** Builds the menu from {@code providers}, in the order given. */
    public static MenuSpec build(List<? extends MenuProvider> providers, MenuContext context) {
        MenuSpec spec = new MenuSpec();
        for (MenuProvider provider : providers) {
            try {
                provider.contribute(spec, context);
            } catch (RuntimeException e) {
                MenuLog.warn("Punchy menu: the provider " + provider.id() + " failed to build its pages", e);
            }
        }
        return spec;
    }

    @Override
    public Group group(String id, Text label, int order) {
        return groups.computeIfAbsent(id, k -> new Group(id, label, order));
    }

    /** The groups, sorted by their order; equal orders keep the order they were made in. */
    public List<Group> groups() {
        List<Group> out = new ArrayList<>(groups.values());
        out.sort(Comparator.comparingInt(Group::order));
        return out;
    }

    /** Every tab, group by group. */
    public List<TabSpec> tabs() {
        List<TabSpec> out = new ArrayList<>();
        for (Group g : groups()) out.addAll(g.tabs());
        return out;
    }

    /** A group of tabs in the navigation. */
    public static final class Group implements GroupBuilder {
        private final String id;
        private final Text label;
        private final int order;
        private final Map<String, TabSpec> tabs = new LinkedHashMap<>();

        Group(String id, Text label, int order) {
            this.id = id;
            this.label = label == null ? Text.EMPTY : label;
            this.order = order;
        }

        public String id() { return id; }
        public Text label() { return label; }
        public int order() { return order; }

        public List<TabSpec> tabs() {
            return Collections.unmodifiableList(new ArrayList<>(tabs.values()));
        }

        @Override
        public TabSpec tab(String tabId, Text tabLabel, Glyph icon) {
            return tabs.computeIfAbsent(tabId, k -> new TabSpec(id, tabId, tabLabel, icon));
        }
    }
}
