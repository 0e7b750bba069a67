/*
 * TabSpec gathers one tab's page as its provider calls the builder methods in order: each of
 * toggle, slider, choice, action and info appends a RowSpec and returns it, so RowBuilder
 * refinements chain onto that row, while section appends a header row and returns the tab. RowSpec
 * is an inner class, so every row reaches its tab's ids through TabSpec.this. The shell reads tabs
 * and rows back through unmodifiable views. It reads and writes each row's value through the
 * getter and setter lambdas stored at build time, and modified and reset compare that value with
 * the stored default.
 */
package punchy.client.menu.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

/**
 * One tab as its provider built it: labels, search words and the rows of its page, in order. The menu
 * shell turns it into a page.
 */
public final class TabSpec implements TabBuilder {

    /** What a row is. */
    public enum Kind {
        /**
         * The kind decides which of RowSpec's value fields are filled; modified and reset act only
         * on TOGGLE, SLIDER and CHOICE, and treat every other kind as having no value.
         */
        SECTION,
        TOGGLE,
        SLIDER,
        CHOICE,
        ACTION,
        INFO
    }

    /**
     * Unlike id and label, groupId and icon are stored as given, with no null check or fallback.
     */
    private final String groupId;
    private final String id;
    private final Text label;
    private final Glyph icon;
    /**
     * shortLabel and subtitle stay null until their builder methods are called; shortLabelOrLabel
     * covers the missing short label, while subtitle() returns the null as is.
     */
    private Text shortLabel;
    private Text subtitle;
    /**
     * Keywords keep call order and duplicates, for the tab and for each row alike.
     */
    private final List<String> keywords = new ArrayList<>();
    /**
     * Rows are kept in call order, which is the page order and also the source of section ids.
     */
    private final List<RowSpec> rows = new ArrayList<>();

    /**
     * Package-private, so tabs are created only from this package; a null label becomes
     * Text.EMPTY.
     */
    TabSpec(String groupId, String id, Text label, Glyph icon) {
        this.groupId = groupId;
        this.id = Objects.requireNonNull(id, "id");
        this.label = label == null ? Text.EMPTY : label;
        this.icon = icon;
    }

    public String id() {
        return id;
    }

    public String groupId() {
        return groupId;
    }

    /** The group id and the tab id, as in {@code punchy.general}. */
    public String fullId() {
        return groupId + "." + id;
    }

    public Text label() {
        return label;
    }

    /** The short label, or the label when none was given. */
    public Text shortLabelOrLabel() {
        return shortLabel == null ? label : shortLabel;
    }

    /** The subtitle, null when none was given. */
    public Text subtitle() {
        return subtitle;
    }

    public Glyph icon() {
        return icon;
    }

    public List<String> keywords() {
        // Both lists are read-only views of the live lists, so rows added later still show through
        // them, but callers cannot add or remove.
        return Collections.unmodifiableList(keywords);
    }

    public List<RowSpec> rows() {
        return Collections.unmodifiableList(rows);
    }

    @Override
    public TabSpec shortLabel(Text shortLabel) {
        this.shortLabel = shortLabel;
        return this;
    }

    @Override
    public TabSpec subtitle(Text subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Override
    public TabSpec keywords(String... words) {
        // A null words array makes Collections.addAll throw NullPointerException; null entries
        // inside the array are added as they are.
        Collections.addAll(keywords, words);
        return this;
    }

    @Override
    public TabSpec section(Text title) {
        // The id is built from the row count at that moment: a section opening the tab is
        // "section.0", and one placed after two rows is "section.2". The count only grows, so two
        // sections never share an id.
        RowSpec row = new RowSpec(Kind.SECTION, "section." + rows.size(), title, Text.EMPTY);
        rows.add(row);
        return this;
    }

    @Override
    public RowSpec toggle(String id, Text title, Text description, BooleanSupplier get, Consumer<Boolean> set,
            boolean defaultValue) {
        // add has already put the row in the list, so filling its value fields afterwards still
        // reaches the same object the shell will read.
        RowSpec row = add(Kind.TOGGLE, id, title, description);
        row.toggleGet = get;
        row.toggleSet = set;
        row.toggleDefault = defaultValue;
        return row;
    }

    @Override
    public RowSpec slider(String id, Text title, Text description, DoubleSupplier get, DoubleConsumer set,
            double min, double max, double step, double defaultValue, Format format, int flags) {
        RowSpec row = add(Kind.SLIDER, id, title, description);
        row.sliderGet = get;
        row.sliderSet = set;
        row.min = min;
        row.max = max;
        row.step = step;
        row.sliderDefault = defaultValue;
        // A null format falls back to DECIMAL2, the same value the field starts with; min, max and
        // step are kept exactly as passed.
        row.format = format == null ? Format.DECIMAL2 : format;
        row.flags = flags;
        return row;
    }

    @Override
    public RowSpec choice(String id, Text title, Text description, Supplier<String> get, Consumer<String> set,
            List<Option> options, String defaultValue) {
        RowSpec row = add(Kind.CHOICE, id, title, description);
        row.choiceGet = get;
        row.choiceSet = set;
        // List.copyOf detaches the row from the caller's list, so later edits to that list do not
        // reach the row; it throws NullPointerException on a null list or a null option.
        row.options = List.copyOf(options);
        row.choiceDefault = defaultValue;
        return row;
    }

    @Override
    public RowSpec action(String id, Text title, Text description, Text button, ActionStyle style,
            Consumer<MenuContext> action) {
        RowSpec row = add(Kind.ACTION, id, title, description);
        // Null button and style fall back to the same values the fields start with.
        row.button = button == null ? Text.EMPTY : button;
        row.style = style == null ? ActionStyle.SECONDARY : style;
        row.action = action;
        return row;
    }

    @Override
    public RowSpec info(String id, Text title, Text body) {
        // An info row puts its body in the description slot and carries no value.
        return add(Kind.INFO, id, title, body);
    }

    private RowSpec add(Kind kind, String rowId, Text title, Text description) {
        RowSpec row = new RowSpec(kind, rowId, title, description);
        rows.add(row);
        return row;
    }

    /** One row of the tab's page: what it shows, how it reads and writes its value, and its extras. */
    public final class RowSpec implements RowBuilder {
        private final Kind kind;
        private final String id;
        private final Text title;
        private final Text description;
        private final List<String> keywords = new ArrayList<>();
        private boolean child;
        private boolean reloadNote;
        /**
         * Both conditions start as always true, and passing null to their setters restores that.
         */
        private BooleanSupplier visibleWhen = () -> true;
        private BooleanSupplier enabledWhen = () -> true;
        private Text disabledReason;
        private Text badge;
        private Runnable onRelease;
        private Text confirmTitle;
        private Text confirmBody;
        private Text confirmLabel;

        /**
         * Only the group of fields matching the kind is filled; the rest keep their starting
         * values.
         */
        private BooleanSupplier toggleGet;
        private Consumer<Boolean> toggleSet;
        private boolean toggleDefault;
        private DoubleSupplier sliderGet;
        private DoubleConsumer sliderSet;
        private double min;
        private double max;
        private double step;
        private double sliderDefault;
        private Format format = Format.DECIMAL2;
        private int flags;
        private Supplier<String> choiceGet;
        private Consumer<String> choiceSet;
        private List<Option> options = List.of();
        private String choiceDefault;
        private Text button = Text.EMPTY;
        private ActionStyle style = ActionStyle.SECONDARY;
        private Consumer<MenuContext> action;

        private RowSpec(Kind kind, String id, Text title, Text description) {
            this.kind = kind;
            this.id = id;
            this.title = title == null ? Text.EMPTY : title;
            this.description = description == null ? Text.EMPTY : description;
        }

        public Kind kind() { return kind; }
        public String id() { return id; }
        /** The tab's full id and the row id, as in {@code punchy.general.pause}. */
        public String fullId() { return TabSpec.this.fullId() + "." + id; }
        public TabSpec tab() { return TabSpec.this; }
        public Text title() { return title; }
        public Text description() { return description; }
        public List<String> keywordList() { return Collections.unmodifiableList(keywords); }
        public boolean isChild() { return child; }
        public boolean hasReloadNote() { return reloadNote; }
        public boolean visible() { return visibleWhen.getAsBoolean(); }
        public boolean enabled() { return enabledWhen.getAsBoolean(); }
        public Text disabledReason() { return disabledReason; }
        public Text badgeText() { return badge; }
        public Text confirmTitle() { return confirmTitle; }
        public Text confirmBody() { return confirmBody; }
        public Text confirmLabel() { return confirmLabel; }
        /**
         * Without a getter a toggle reads false, a slider 0 and a choice null, and setters without
         * a consumer do nothing. So a toggle with no getter and a default of true reports
         * modified.
         */
        public boolean toggleValue() { return toggleGet != null && toggleGet.getAsBoolean(); }
        public void setToggle(boolean v) { if (toggleSet != null) toggleSet.accept(v); }
        public boolean toggleDefault() { return toggleDefault; }
        public double sliderValue() { return sliderGet == null ? 0 : sliderGet.getAsDouble(); }
        public void setSlider(double v) { if (sliderSet != null) sliderSet.accept(v); }
        public double min() { return min; }
        public double max() { return max; }
        public double step() { return step; }
        public double sliderDefault() { return sliderDefault; }
        public Format format() { return format; }
        public int flags() { return flags; }
        public String choiceValue() { return choiceGet == null ? null : choiceGet.get(); }
        public void setChoice(String v) { if (choiceSet != null) choiceSet.accept(v); }
        public List<Option> options() { return options; }
        public String choiceDefault() { return choiceDefault; }
        public Text button() { return button; }
        public ActionStyle style() { return style; }

        /** Runs the action row's action. */
        public void run(MenuContext context) {
            if (action != null) action.accept(context);
        }

        /** Ends a slider drag. */
        public void released() {
            if (onRelease != null) onRelease.run();
        }

        /** Whether the row's value differs from its default; false for rows without one. */
        public boolean modified() {
            // Double.compare makes NaN equal to NaN but -0.0 differ from 0.0, so a slider at -0.0
            // with default 0.0 counts as modified.
            return switch (kind) {
                case TOGGLE -> toggleValue() != toggleDefault;
                case SLIDER -> Double.compare(sliderValue(), sliderDefault) != 0;
                // Objects.equals lets a null value match a null default.
                case CHOICE -> !Objects.equals(choiceValue(), choiceDefault);
                default -> false;
            };
        }

        /** Puts the row's value back to its default; false for rows without one. */
        public boolean reset() {
            switch (kind) {
                case TOGGLE -> setToggle(toggleDefault);
                // A slider reset also calls released, so the onRelease callback runs as if a drag
                // had ended on the default value.
                case SLIDER -> {
                    setSlider(sliderDefault);
                    released();
                }
                case CHOICE -> setChoice(choiceDefault);
                default -> {
                    return false;
                }
            }
            // True means a default was written, even when the value already equalled it.
            return true;
        }

        @Override
        public RowSpec keywords(String... words) {
            Collections.addAll(keywords, words);
            return this;
        }

        @Override
        public RowSpec child() {
            child = true;
            return this;
        }

        @Override
        public RowSpec reloadNote() {
            reloadNote = true;
            return this;
        }

        @Override
        public RowSpec visibleWhen(BooleanSupplier when) {
            visibleWhen = when == null ? () -> true : when;
            return this;
        }

        @Override
        public RowSpec enabledWhen(BooleanSupplier when, Text reason) {
            enabledWhen = when == null ? () -> true : when;
            // The reason is stored even when null, so disabledReason() may return null for a
            // disabled row.
            disabledReason = reason;
            return this;
        }

        @Override
        public RowSpec badge(Text badge) {
            this.badge = badge;
            return this;
        }

        @Override
        public RowSpec onRelease(Runnable release) {
            onRelease = release;
            return this;
        }

        @Override
        public RowSpec confirm(Text title, Text body, Text confirmLabel) {
            // All three texts stay null until confirm is called, and null arguments are stored as
            // null.
            confirmTitle = title;
            confirmBody = body;
            this.confirmLabel = confirmLabel;
            return this;
        }
    }
}
