/*
 * Defines the page rows: a base row whose visibility can follow a condition on each sync, a
 * section header, and FromSpec, which builds a row and its control from a tab's row spec. FromSpec
 * reads values from the spec and writes edits back through it, recording each change on the ui's
 * undo stack as closures that capture the values before and after. Switch and Slider are the
 * controls of toggle and slider rows, and call back into their FromSpec for flips and for
 * recording finished slides. Dialog is the modal confirm card that action rows open before
 * running, when the spec asks for confirmation.
 */
package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import punchy.client.menu.api.ActionStyle;
import punchy.client.menu.api.MenuContext;
import punchy.client.menu.api.Option;
import punchy.client.menu.api.TabSpec;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;
import punchy.client.menu.core.motion.MotionClock;
import punchy.client.menu.core.motion.MotionTokens;
import punchy.client.menu.core.motion.Tween;

/** One row of a {@link Page}. It can show only while a condition holds. */
public class Row extends Widget {

    /** How far a child row is indented. */
    static final int INDENT = 12;

    /**
     * While null, syncSelf leaves the row's visibility as it is.
     */
    private BooleanSupplier visibleWhen;

    public Row(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "row";
    }

    /** Shows the row only while {@code when} holds. */
    public Row visibleWhen(BooleanSupplier when) {
        this.visibleWhen = when;
        return this;
    }

    @Override
    protected void syncSelf() {
        // Re-evaluated on every sync, so Page.sync can notice the change and lay out again.
        if (visibleWhen != null) setVisible(visibleWhen.getAsBoolean());
    }

    /** How far the row is indented. */
    public int indent() {
        return 0;
    }

    /** The row's height at {@code width}. */
    public int preferredHeight(Painter p, int width) {
        // Falls back to 20 pixels while the row is not attached to a ui.
        return ui == null ? 20 : ui.metrics().rowHeight();
    }

    /** Scrolls the page the widget is on so it is in view. */
    static void reveal(Widget w) {
        for (Widget p = w.parent(); p != null; p = p.parent()) {
            if (p instanceof Page page) {
                // When w is a row's control, the whole row is revealed, not just the control.
                page.reveal(w.parent() instanceof Row ? w.parent() : w);
                return;
            }
        }
    }

    /** A section header. */
    public static class Section extends Row {
        private final String title;

        public Section(String id, String title) {
            super(id);
            this.title = title == null ? "" : title;
        }

        @Override
        public String kind() {
            return "section";
        }

        @Override
        public String state() {
            return title;
        }

        @Override
        public int preferredHeight(Painter p, int width) {
            // A line height of 9 gives 19, leaving room for the text above the divider.
            return p.lineHeight() + 10;
        }

        @Override
        protected void paint(Painter p) {
            // The title sits at the bottom of the header, 3 pixels above the divider line.
            int ty = y + h - p.lineHeight() - 3;
            p.textFit(title, x, ty, w, p.theme().accent(), 0);
            p.fill(x, y + h - 1, x + w, y + h, Theme.mulAlpha(p.theme().border(), 0.8f));
        }
    }

    /**
     * A row built from a tab's {@link TabSpec.RowSpec}: title and description on the left, the control
     * on the right. Edits go through the spec and are recorded for undo; a right click offers reset
     * and copy.
     */
    public static class FromSpec extends Row {
        /**
         * Control widths in pixels: a toggle's switch, a slider's track before its readout, and
         * the narrowest choice or action button.
         */
        static final int SWITCH_W = 24;
        static final int SLIDER_W = 96;
        static final int BUTTON_MIN_W = 64;

        private final TabSpec.RowSpec spec;
        private final MenuContext context;
        private final Widget control;

        public FromSpec(TabSpec.RowSpec spec, MenuContext context) {
            super(spec.fullId());
            this.spec = spec;
            this.context = context;
            // The control is picked by the spec's kind; any other kind, INFO among them, gets
            // null, so the row is text only and layoutChildren skips it.
            this.control = switch (spec.kind()) {
                case TOGGLE -> add(new Switch(spec.fullId() + "/switch", this));
                case SLIDER -> add(new Slider(spec.fullId() + "/slider", this));
                case CHOICE -> add(new Button(spec.fullId() + "/choice", "", Button.Style.SECONDARY, this::openChoices));
                case ACTION -> add(new Button(spec.fullId() + "/action", "",
                        spec.style() == ActionStyle.PRIMARY ? Button.Style.PRIMARY
                                : spec.style() == ActionStyle.DANGER ? Button.Style.DESTRUCTIVE
                                : Button.Style.SECONDARY, this::runAction));
                default -> null;
            };
        }

        public TabSpec.RowSpec spec() {
            return spec;
        }

        public Widget control() {
            return control;
        }

        @Override
        public String kind() {
            // The kind's enum name in lower case, so TOGGLE reads as "toggle".
            return spec.kind().name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String state() {
            return switch (spec.kind()) {
                case TOGGLE -> spec.toggleValue() ? "on" : "off";
                case SLIDER -> spec.format().format(spec.sliderValue());
                case CHOICE -> spec.choiceValue();
                default -> null;
            };
        }

        @Override
        public int indent() {
            return spec.isChild() ? INDENT : 0;
        }

        @Override
        protected void syncSelf() {
            setVisible(spec.visible());
            boolean on = spec.enabled();
            // The disabled reason is passed only when the row is disabled, a reason exists and a
            // ui is there to translate it.
            setEnabled(on, on || spec.disabledReason() == null || ui == null ? null : ui.tr(spec.disabledReason()));
            if (control instanceof Button b && ui != null) {
                // A choice button shows the current option's label; an action button shows the
                // spec's button text.
                b.setLabel(spec.kind() == TabSpec.Kind.CHOICE ? ui.tr(optionLabel(spec.choiceValue())) : ui.tr(spec.button()));
            }
        }

        private Text optionLabel(String id) {
            for (Option o : spec.options()) {
                if (o.id().equals(id)) return o.label();
            }
            // An id with no matching option falls back to a Text made from the id itself, and a
            // null id to an empty one.
            return Text.key("", id == null ? "" : id);
        }

        private int controlWidth(Painter p) {
            return switch (spec.kind()) {
                case TOGGLE -> SWITCH_W;
                // Reserves 30 pixels past the track for the value readout that paint draws at the
                // row's right edge.
                case SLIDER -> SLIDER_W + 30;
                case CHOICE -> {
                    int widest = BUTTON_MIN_W;
                    // Sized to the widest option label plus 16, so the button keeps its width when
                    // the choice changes.
                    for (Option o : spec.options()) widest = Math.max(widest, p.width(ui == null ? o.label().english() : ui.tr(o.label()), 0) + 16);
                    yield widest;
                }
                case ACTION -> Math.max(BUTTON_MIN_W, control instanceof Button b ? b.preferredWidth(p) : 0);
                default -> 0;
            };
        }

        private int textWidth(Painter p, int width) {
            int cw = controlWidth(p);
            // Subtracts the control and a 10 pixel gap, keeping at least 40; a 300 pixel toggle
            // row leaves 300 - 34 = 266.
            return Math.max(40, width - (cw == 0 ? 0 : cw + 10));
        }

        private List<String> descriptionLines(Painter p, int width) {
            String d = ui == null ? spec.description().english() : ui.tr(spec.description());
            if (d.isEmpty()) return List.of();
            List<String> lines = p.wrap(d, textWidth(p, width));
            // Only INFO rows show their full description; every other kind is cut to two lines.
            return spec.kind() == TabSpec.Kind.INFO ? lines : lines.subList(0, Math.min(2, lines.size()));
        }

        @Override
        public int preferredHeight(Painter p, int width) {
            int lh = p.lineHeight();
            int lines = descriptionLines(p, width).size();
            int min = ui == null ? 20 : ui.metrics().rowHeight();
            // With line height 9 and two description lines: 6 + 9 + 2 + 2 * 10 + 4 = 41, or the
            // metrics' row height if taller.
            return Math.max(min, 6 + lh + (lines == 0 ? 0 : 2 + lines * (lh + 1)) + 4);
        }

        @Override
        protected void layoutChildren() {
            if (control == null || ui == null) return;
            Painter p = ui.painter();
            int cw = controlWidth(p);
            int ch = ui.metrics().controlHeight();
            // The control is right-aligned and centred vertically at the metrics' control height.
            control.setBounds(x + w - cw, y + (h - ch) / 2, cw, ch);
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        @Override
        protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
            if (button == InputEvent.Button.RIGHT) {
                openContextMenu();
                return true;
            }
            // A click on the text of a switch row flips the switch.
            if (button == InputEvent.Button.LEFT && spec.kind() == TabSpec.Kind.TOGGLE && enabled()) {
                return true;
            }
            return false;
        }

        @Override
        protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
            // A release outside the row after the press does nothing.
            if (inside && button == InputEvent.Button.LEFT && spec.kind() == TabSpec.Kind.TOGGLE) flip();
        }

        @Override
        public Tooltip.Content tooltip() {
            if (ui == null) return null;
            List<String> lines = new ArrayList<>();
            String d = ui.tr(spec.description());
            // INFO rows already show their whole description, so it is left out of the tooltip.
            if (!d.isEmpty() && spec.kind() != TabSpec.Kind.INFO) lines.add(d);
            String def = defaultText();
            if (def != null) lines.add(ui.tr(UiText.DEFAULT.withArgs(def)));
            if (spec.modified()) lines.add(ui.tr(UiText.CHANGED));
            if (spec.hasReloadNote()) lines.add(ui.tr(UiText.RELOAD));
            return new Tooltip.Content(ui.tr(spec.title()), lines);
        }

        @Override
        public String narration() {
            return ui == null ? spec.title().english() : ui.tr(spec.title());
        }

        /** The default value as shown, null for rows without one. */
        private String defaultText() {
            if (ui == null) return null;
            return switch (spec.kind()) {
                case TOGGLE -> ui.tr(spec.toggleDefault() ? UiText.ON : UiText.OFF);
                case SLIDER -> spec.format().format(spec.sliderDefault());
                case CHOICE -> ui.tr(optionLabel(spec.choiceDefault()));
                default -> null;
            };
        }

        private String valueText() {
            if (ui == null) return "";
            return switch (spec.kind()) {
                case TOGGLE -> ui.tr(spec.toggleValue() ? UiText.ON : UiText.OFF);
                case SLIDER -> spec.format().format(spec.sliderValue());
                case CHOICE -> ui.tr(optionLabel(spec.choiceValue()));
                default -> "";
            };
        }

        // ---------- edits ----------

        void flip() {
            if (!enabled()) return;
            boolean before = spec.toggleValue();
            spec.setToggle(!before);
            if (ui != null) {
                ui.click(before ? 0.9f : 1.1f);
                // The closures capture before, so undo restores it and redo sets its opposite
                // again.
                ui.record(UndoStack.Entry.of(spec.fullId(), () -> spec.setToggle(before), () -> spec.setToggle(!before)));
            }
        }

        void slid(double start, double end) {
            // Records only a real change; the slider writes values during a drag, so a whole drag
            // becomes one entry.
            if (ui != null && Double.compare(start, end) != 0) {
                ui.record(UndoStack.Entry.of(spec.fullId(),
                        () -> { spec.setSlider(start); spec.released(); },
                        () -> { spec.setSlider(end); spec.released(); }));
            }
        }

        private void openChoices() {
            if (ui == null || spec.options().isEmpty()) return;
            String current = spec.choiceValue();
            List<PopupList.Item> items = new ArrayList<>();
            // Stays 0 when no option matches the current value.
            int selected = 0;
            for (int i = 0; i < spec.options().size(); i++) {
                Option o = spec.options().get(i);
                boolean on = o.id().equals(current);
                if (on) selected = i;
                items.add(new PopupList.Item(o.id(), ui.tr(o.label()), null, true, on));
            }
            // Anchored to the control's screen bounds, and focus returns to the control when the
            // list closes.
            PopupList list = new PopupList(spec.fullId() + "/options", items, selected, control, control.screenBounds(), i -> {
                String before = spec.choiceValue();
                String after = spec.options().get(i).id();
                // Picking the option already set changes nothing and records no undo entry.
                if (Objects.equals(before, after)) return;
                spec.setChoice(after);
                ui.record(UndoStack.Entry.of(spec.fullId(), () -> spec.setChoice(before), () -> spec.setChoice(after)));
            });
            list.place(ui.painter(), ui.canvas());
            ui.openPopup(list);
        }

        private void runAction() {
            // Without a confirm title the action runs at once; it also runs without a dialog while
            // the row is not attached.
            if (spec.confirmTitle() == null || ui == null) {
                spec.run(context);
                return;
            }
            // A DANGER action gets a destructive confirm button, and the confirm label falls back
            // to the button text.
            Dialog.confirm(ui, spec.fullId() + "/confirm", ui.tr(spec.confirmTitle()),
                    spec.confirmBody() == null ? "" : ui.tr(spec.confirmBody()),
                    ui.tr(spec.confirmLabel() == null ? spec.button() : spec.confirmLabel()),
                    spec.style() == ActionStyle.DANGER, control, () -> spec.run(context));
        }

        /** Puts the row back to its default, recorded for undo; false when there was nothing to reset. */
        public boolean resetToDefault() {
            // A row that is unmodified or disabled returns false without touching the spec.
            if (!spec.modified() || !enabled()) return false;
            // Snapshots taken before and after the reset become the undo and redo closures.
            Runnable restore = snapshot();
            spec.reset();
            Runnable redo = snapshot();
            if (ui != null) {
                ui.record(new UndoStack.Entry(spec.fullId(), List.of(spec.fullId()), true, restore, redo));
            }
            return true;
        }

        /** A runnable that puts the row's current value back. */
        Runnable snapshot() {
            return switch (spec.kind()) {
                case TOGGLE -> {
                    boolean v = spec.toggleValue();
                    yield () -> spec.setToggle(v);
                }
                case SLIDER -> {
                    double v = spec.sliderValue();
                    // A slider restore also calls released, as the end of a drag does.
                    yield () -> { spec.setSlider(v); spec.released(); };
                }
                case CHOICE -> {
                    String v = spec.choiceValue();
                    yield () -> spec.setChoice(v);
                }
                default -> () -> {};
            };
        }

        private void openContextMenu() {
            if (ui == null) return;
            String def = defaultText();
            List<PopupList.Item> items = new ArrayList<>();
            List<Runnable> runs = new ArrayList<>();
            // Only rows with a default get reset and copy; other rows get no entries, and the menu
            // does not open.
            if (def != null) {
                // Reset is shown but cannot be picked when the row is unmodified or disabled.
                items.add(new PopupList.Item("reset", ui.tr(UiText.RESET_TO.withArgs(def)), null, spec.modified() && enabled(), false));
                runs.add(this::resetToDefault);
                items.add(new PopupList.Item("copy", ui.tr(UiText.COPY_VALUE), null, true, false));
                runs.add(() -> ui.host().copy(valueText()));
            }
            if (items.isEmpty()) return;
            int mx = Math.round(ui.mouseX());
            int my = Math.round(ui.mouseY());
            // Anchored to a 1 by 1 rectangle at the pointer; runs is filled in the same order as
            // items, so a picked index selects its action.
            PopupList menu = new PopupList(spec.fullId() + "/context", items, 0, this,
                    new Rect(mx, my, 1, 1), i -> runs.get(i).run());
            menu.place(ui.painter(), ui.canvas());
            ui.openPopup(menu);
        }

        // ---------- paint ----------

        @Override
        protected void paint(Painter p) {
            Theme t = p.theme();
            boolean on = enabled();
            // A faint wash, drawn only while enabled, that reaches 4 pixels left of the row and 2
            // past its right edge.
            if (hoveredWithin() && on) p.fill(x - 4, y, x + w + 2, y + h, Theme.mulAlpha(0xFFFFFFFF, 0.04f));
            int tw = textWidth(p, w);
            int lh = p.lineHeight();
            List<String> desc = descriptionLines(p, w);
            int block = lh + (desc.isEmpty() ? 0 : 2 + desc.size() * (lh + 1));
            // Centres the title and description block vertically, but never less than 3 pixels
            // from the top.
            int ty = y + Math.max(3, (h - block) / 2);
            String title = ui == null ? spec.title().english() : ui.tr(spec.title());
            int drawn = p.textFit(title, x, ty, tw, on ? t.text() : t.text2(), 0);
            // The modified dot and the badge follow the width textFit reports as drawn, not the
            // full title width.
            int bx = x + drawn + 4;
            if (spec.modified()) {
                p.fill(bx, ty + lh / 2 - 1, bx + 3, ty + lh / 2 + 2, t.accent());
                bx += 7;
            }
            if (spec.badgeText() != null && ui != null) {
                String badge = ui.tr(spec.badgeText());
                int bw = p.width(badge, 0) + 6;
                // The badge is skipped when it would run past the text area.
                if (bx + bw <= x + tw) {
                    p.fill(bx, ty - 1, bx + bw, ty + lh, Theme.mulAlpha(t.text2(), 0.25f));
                    p.text(badge, bx + 3, ty, t.text2(), 0);
                }
            }
            int dy = ty + lh + 2;
            for (String line : desc) {
                p.text(line, x, dy, t.text2(), 0);
                dy += lh + 1;
            }
            if (spec.kind() == TabSpec.Kind.SLIDER) {
                // The value is drawn right-aligned at the row's edge, inside the 30 pixels the
                // slider leaves past its track.
                p.text(spec.format().format(spec.sliderValue()), x + w, y + (h - lh) / 2 + 1, on ? t.text() : t.text2(), Painter.RIGHT);
            }
        }
    }

    /** The on/off switch of a toggle row. */
    static final class Switch extends Widget {
        private final FromSpec row;
        /**
         * A value below zero marks the knob as never set, so the first step jumps to the target
         * instead of animating.
         */
        private final Tween knob = new Tween(-1);

        Switch(String id, FromSpec row) {
            super(id);
            this.row = row;
        }

        @Override
        public String kind() {
            return "switch";
        }

        @Override
        public boolean focusable() {
            return true;
        }

        @Override
        public KeyMap.Kind keyKind() {
            return KeyMap.Kind.TOGGLE;
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        @Override
        protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
            return button == InputEvent.Button.LEFT;
        }

        @Override
        protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
            if (inside) row.flip();
        }

        @Override
        protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
            switch (action.command()) {
                case ACTIVATE, COMMIT -> row.flip();
                case LEFT -> {
                    // LEFT only turns the switch off and RIGHT only turns it on; each does nothing
                    // when already there.
                    if (row.spec().toggleValue()) row.flip();
                }
                case RIGHT -> {
                    if (!row.spec().toggleValue()) row.flip();
                }
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onFocusChanged(boolean focused) {
            // Scrolls the page to the switch on focus, only while focusVisible holds.
            if (focused && ui != null && ui.focusVisible()) reveal(this);
        }

        @Override
        protected void step(MotionClock clock) {
            float target = row.spec().toggleValue() ? 1f : 0f;
            if (knob.value() < 0) knob.set(target);
            else if (knob.target() != target) knob.retarget(target, MotionTokens.TOGGLE);
            knob.update(clock.dt());
        }

        @Override
        protected void paint(Painter p) {
            Theme t = p.theme();
            float k = Math.max(0f, knob.value());
            // The track colour blends from surface2 toward the on colour as the knob moves, and is
            // faded while disabled.
            int track = Theme.mix(t.surface2(), t.on(), k);
            if (!enabled()) track = Theme.mulAlpha(track, 0.45f);
            int th = Math.min(h, 12);
            int ty = y + (h - th) / 2;
            p.fill(x, ty, x + w, ty + th, track);
            // The knob slides across w - th pixels as k goes from 0 to 1.
            int kx = x + 1 + Math.round((w - th) * k);
            p.fill(kx, ty + 1, kx + th - 2, ty + th - 1, enabled() ? 0xFFFFFFFF : t.text2());
        }
    }

    /** The slider of a slider row: drag, click, wheel or arrow keys; the value snaps to the step. */
    static final class Slider extends Widget {
        private final FromSpec row;
        private boolean dragging;
        /**
         * The value when the press began, used for the undo entry on release and restored on
         * cancel.
         */
        private double start;

        Slider(String id, FromSpec row) {
            super(id);
            this.row = row;
        }

        @Override
        public String kind() {
            return "slider";
        }

        @Override
        public boolean focusable() {
            return true;
        }

        @Override
        public KeyMap.Kind keyKind() {
            return KeyMap.Kind.SLIDER;
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        private int trackW() {
            // Leaves 30 pixels on the right for the row's value readout, and never goes below 10.
            return Math.max(10, w - 30);
        }

        private double snap(double v) {
            TabSpec.RowSpec s = row.spec();
            double clamped = Math.max(s.min(), Math.min(s.max(), v));
            // Rounds to the nearest step from min: with min 0 and step 0.25, 0.6 becomes
            // round(2.4) * 0.25 = 0.5.
            if (s.step() > 0) clamped = s.min() + Math.round((clamped - s.min()) / s.step()) * s.step();
            // Rounding to six decimals drops floating error such as 0.30000000000000004, and the
            // result is clamped again in case rounding crossed an end.
            return Math.max(s.min(), Math.min(s.max(), Math.round(clamped * 1e6) / 1e6));
        }

        private void setFromX(float lx) {
            TabSpec.RowSpec s = row.spec();
            // Leaves a 2 pixel inset at each end of the track; t is then clamped to 0..1 before it
            // is mapped onto the range.
            double t = (lx - x - 2) / Math.max(1.0, trackW() - 4);
            double v = snap(s.min() + Math.max(0, Math.min(1, t)) * (s.max() - s.min()));
            // The spec is written only when the snapped value changes.
            if (Double.compare(v, s.sliderValue()) != 0) s.setSlider(v);
        }

        @Override
        protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
            // Presses right of the track, over the value readout, are not handled.
            if (button != InputEvent.Button.LEFT || lx > x + trackW()) return false;
            dragging = true;
            start = row.spec().sliderValue();
            setFromX(lx);
            return true;
        }

        @Override
        protected void onDrag(float lx, float ly, int mods) {
            if (dragging) setFromX(lx);
        }

        @Override
        protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
            if (!dragging) return;
            dragging = false;
            row.spec().released();
            // released comes first, then the whole press from start to the final value is recorded
            // as one undo entry.
            row.slid(start, row.spec().sliderValue());
        }

        @Override
        protected void onCancelPress() {
            if (!dragging) return;
            dragging = false;
            // A cancelled drag puts the start value back without recording anything.
            row.spec().setSlider(start);
            row.spec().released();
        }

        private void nudge(int steps) {
            TabSpec.RowSpec s = row.spec();
            // Without a step, a nudge moves one percent of the range.
            double step = s.step() > 0 ? s.step() : (s.max() - s.min()) / 100.0;
            double before = s.sliderValue();
            double after = snap(before + steps * step);
            // A nudge that snap leaves unchanged, such as one at an end, records nothing.
            if (Double.compare(before, after) == 0) return;
            s.setSlider(after);
            s.released();
            row.slid(before, after);
        }

        @Override
        protected boolean onScroll(float lx, float ly, double dy, int mods) {
            if (!focused() || dy == 0) return false;
            // Wheel changes the value only while the slider has focus; a positive dy steps up.
            nudge(dy > 0 ? 1 : -1);
            return true;
        }

        @Override
        protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
            // Shift makes each arrow key move ten steps.
            int big = key != null && key.shift() ? 10 : 1;
            switch (action.command()) {
                case LEFT -> nudge(-big);
                case RIGHT -> nudge(big);
                // HOME and END use step counts far beyond any range, which snap clamps to min or
                // max.
                case HOME -> nudge(Integer.MIN_VALUE / 2);
                case END -> nudge(Integer.MAX_VALUE / 2);
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onFocusChanged(boolean focused) {
            if (focused && ui != null && ui.focusVisible()) reveal(this);
        }

        @Override
        protected void paint(Painter p) {
            Theme t = p.theme();
            TabSpec.RowSpec s = row.spec();
            double span = s.max() - s.min();
            // A zero or negative span draws the slider as empty.
            float frac = span <= 0 ? 0f : (float) ((s.sliderValue() - s.min()) / span);
            int tw = trackW();
            int cy = y + h / 2;
            p.fill(x, cy - 1, x + tw, cy + 1, t.surface2());
            // The thumb is 4 pixels wide, so it travels tw - 4 pixels across the track.
            int fill = x + Math.round((tw - 4) * Math.max(0f, Math.min(1f, frac)));
            p.fill(x, cy - 1, fill + 2, cy + 1, enabled() ? t.accent() : t.text2());
            boolean hot = enabled() && (hovered() || dragging);
            p.fill(fill, cy - 4, fill + 4, cy + 4, hot ? 0xFFFFFFFF : 0xFFDADADA);
        }
    }

    /** A small modal dialog: a title, a body, and cancel / confirm. */
    static final class Dialog extends PopupLayer {
        private final String title;
        private final String body;
        private final Button cancel;
        private final Button confirm;
        private final Widget opener;

        private Dialog(String id, String title, String body, String cancelLabel, String confirmLabel,
                boolean danger, Widget opener, Runnable onConfirm) {
            super(id);
            this.title = title;
            this.body = body;
            this.opener = opener;
            // Cancel only dismisses the dialog.
            this.cancel = add(new Button(id + "/cancel", cancelLabel, Button.Style.SECONDARY, this::dismiss));
            this.confirm = add(new Button(id + "/confirm", confirmLabel,
                    danger ? Button.Style.DESTRUCTIVE : Button.Style.PRIMARY, () -> {
                        dismiss();
                        onConfirm.run();
                    }));
        }

        static void confirm(Ui ui, String id, String title, String body, String confirmLabel, boolean danger,
                Widget opener, Runnable onConfirm) {
            // Uses the translated CANCEL text as the cancel label.
            confirm(ui, id, title, body, ui.tr(UiText.CANCEL), confirmLabel, danger, opener, onConfirm);
        }

        static void confirm(Ui ui, String id, String title, String body, String cancelLabel, String confirmLabel,
                boolean danger, Widget opener, Runnable onConfirm) {
            Dialog d = new Dialog(id, title, body, cancelLabel, confirmLabel, danger, opener, onConfirm);
            ui.openPopup(d);
            // place needs ui for the painter and canvas and returns early without it, so it runs
            // after the dialog is opened; focus then starts on cancel.
            d.place();
            ui.focus(d.cancel, ui.focusVisible());
        }

        private void place() {
            if (ui == null) return;
            Painter p = ui.painter();
            int w = Math.min(ui.canvas().w() - 20, 240);
            int lines = p.wrap(body, w - 16).size();
            // Title bar, 8 pixel gap, one line per wrapped body line, 8 gap, an 18 pixel button
            // row and an 8 pixel bottom margin; three lines at line height 9 give TITLE_H + 8 + 30
            // + 34.
            int h = SetPicker.TITLE_H + 8 + lines * (p.lineHeight() + 1) + 8 + 18 + 8;
            // Centred on the canvas, at most 240 pixels wide and 10 pixels in from each side.
            setBounds(ui.canvas().x() + (ui.canvas().w() - w) / 2, ui.canvas().y() + (ui.canvas().h() - h) / 2, w, h);
        }

        @Override
        protected void layoutChildren() {
            if (ui == null) return;
            Painter p = ui.painter();
            int cw = Math.max(64, confirm.preferredWidth(p));
            int kw = Math.max(64, cancel.preferredWidth(p));
            confirm.setBounds(x + w - 8 - cw, y + h - 8 - 18, cw, 18);
            // Cancel sits 6 pixels left of confirm; both buttons are at least 64 pixels wide and
            // rest 8 pixels above the bottom.
            cancel.setBounds(confirm.x() - 6 - kw, y + h - 8 - 18, kw, 18);
            cancel.setSurface(p.theme().surface());
            confirm.setSurface(p.theme().surface());
        }

        @Override
        public boolean modal() {
            return true;
        }

        @Override
        public Widget returnFocus() {
            return opener;
        }

        @Override
        public String kind() {
            return "dialog";
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        @Override
        protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
            switch (action.command()) {
                case ESCAPE -> dismiss();
                // With only two buttons, every movement key swaps focus between cancel and
                // confirm.
                case NEXT, PREV, LEFT, RIGHT -> ui.focus(ui.focused() == cancel ? confirm : cancel, true);
                case ACTIVATE, COMMIT -> {
                    // Clicks the focused button, or confirm when focus is on neither.
                    if (ui.focused() instanceof Button b) b.click();
                    else confirm.click();
                }
                default -> {
                }
            }
            // Returns true for every command, so no key passes through the modal dialog.
            return true;
        }

        @Override
        protected void paint(Painter p) {
            Rect canvas = ui == null ? bounds() : ui.canvas();
            // Dims the whole canvas behind the card, not just the dialog's bounds.
            p.fill(canvas.x(), canvas.y(), canvas.right(), canvas.bottom(), 0x88000000);
            SetPicker.card(p, x, y, w, h, title);
            int ly = y + SetPicker.TITLE_H + 8;
            for (String line : p.wrap(body, w - 16)) {
                p.text(line, x + 8, ly, p.theme().text2(), 0);
                ly += p.lineHeight() + 1;
            }
        }
    }
}
