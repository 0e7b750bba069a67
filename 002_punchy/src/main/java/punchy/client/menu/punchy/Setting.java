package punchy.client.menu.punchy;

import java.util.function.BiConsumer;
import java.util.function.Function;

import punchy.client.menu.api.Format;
import punchy.client.menu.api.Text;
import punchy.config.PunchyConfig;

/**
 * One mod setting: identity, the tab and section it lives in, its kind, title and description, and how
 * to read and write it on a config. A slider also carries its range, step and display format.
 */
public final class Setting<T> {

    /** The tabs a setting can belong to. */
    public enum Tab {
        PINNED("pinned"),
        GENERAL("general"),
        MOVEMENT("movement"),
        EFFECTS("effects"),
        WORLD("world"),
        COMPAT("compat");

        private final String id;

        Tab(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    /**
     * <ul>
     *   <li>{@link #TOGGLE} — a boolean, shown as a switch.</li>
     *   <li>{@link #SLIDER} — a number, shown as a slider.</li>
     * </ul>
     */
    public enum Kind {
        TOGGLE,
        SLIDER
    }

    private final String id;
    private final String field;
    private final Tab tab;
    private final String section;
    private final Kind kind;
    private final Text title;
    private final Text description;
    private final Function<PunchyConfig.Data, T> get;
    private final BiConsumer<PunchyConfig.Data, T> set;

    /** A toggle presented inverted from its stored value. */
    private final boolean inverted;

    /** Indented as a child of the row above it. */
    private boolean child;

    /** Changing it requires a resource reload rather than a live edit. */
    private boolean reload;

    /** Slider range and formatting. */
    private double min;

    private double max;

    private double step;

    private Format format = Format.DECIMAL2;

    /** Extra flag bits for the row. */
    private int flags;

    Setting(
        String id,
        String field,
        Tab tab,
        String section,
        Kind kind,
        Text title,
        Text description,
        Function<PunchyConfig.Data, T> get,
        BiConsumer<PunchyConfig.Data, T> set,
        boolean inverted
    ) {
        this.id = id;
        this.field = field;
        this.tab = tab;
        this.section = section;
        this.kind = kind;
        this.title = title;
        this.description = description;
        this.get = get;
        this.set = set;
        this.inverted = inverted;
    }

    /** The stable identity. */
    public String id() {
        return id;
    }

    /** {@link #id()} with everything up to and including the first dot stripped. */
    public String rowId() {
        return id.substring(id.indexOf('.') + 1);
    }

    /** The bare config field name. */
    public String field() {
        return field;
    }

    public Tab tab() {
        return tab;
    }

    /** The section this row is grouped under. */
    public String section() {
        return section;
    }

    public Kind kind() {
        return kind;
    }

    public Text title() {
        return title;
    }

    public Text description() {
        return description;
    }

    public boolean inverted() {
        return inverted;
    }

    public boolean child() {
        return child;
    }

    public boolean reload() {
        return reload;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double step() {
        return step;
    }

    public Format format() {
        return format;
    }

    public int flags() {
        return flags;
    }

    public T get(PunchyConfig.Data cfg) {
        return get.apply(cfg);
    }

    public void set(PunchyConfig.Data cfg, T value) {
        set.accept(cfg, value);
    }

    Setting<T> markChild() {
        this.child = true;
        return this;
    }

    Setting<T> markReload() {
        this.reload = true;
        return this;
    }

    /** Configures a {@link Kind#SLIDER}'s range, step, and how its value is drawn. */
    Setting<T> range(double min, double max, double step, Format format) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.format = format;
        return this;
    }

    Setting<T> flags(int f) {
        this.flags = f;
        return this;
    }

    @Override
    public String toString() {
        return "Setting[" + id + " -> " + field + "]";
    }
}
