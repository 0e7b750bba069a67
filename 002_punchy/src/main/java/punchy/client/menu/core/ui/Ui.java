package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import punchy.client.menu.api.Text;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.MenuHost;
import punchy.client.menu.core.Metrics;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.motion.MotionClock;

/**
 * The widget runtime: one tree under {@link #root}, popups over it, and the pointer, press and focus
 * state. {@link #frame} lays out, syncs, animates and paints; {@link #input} routes one input event.
 *
 * <p>Keys go through {@link KeyMap} to the top modal popup first, then to the focused widget and its
 * ancestors, then to the shell's commands ({@link #setCommands}); Tab and Ctrl+Tab move focus when
 * nothing else took them.</p>
 */
public final class Ui {

    private final MenuHost host;
    private final MotionClock clock;
    private final Painter painter;
    private final Root root = new Root();
    private final List<PopupLayer> popups = new ArrayList<>();
    private final UndoStack undo = new UndoStack();

    private Metrics metrics = Metrics.REGULAR;
    private Predicate<KeyMap.Action> commands = a -> false;
    private BooleanSupplier sounds = () -> true;
    private final List<String> closeKeys = new ArrayList<>();
    private int pixelScale = 1;
    private Rect canvas = new Rect(0, 0, 1, 1);
    private boolean layoutInvalid = true;

    private float mouseX = -1;
    private float mouseY = -1;
    private Widget hovered;
    private long hoveredSince;
    private Widget pressed;
    private boolean pressInside;
    private Widget focused;
    private boolean focusVisible;

    public Ui(MenuHost host, MotionClock clock, Painter painter) {
        this.host = host;
        this.clock = clock;
        this.painter = painter;
        root.attach(this);
    }

    // ---------- setup ----------

    public Widget root() { return root; }
    public MenuHost host() { return host; }
    public MotionClock clock() { return clock; }
    public Painter painter() { return painter; }
    public UndoStack undoStack() { return undo; }
    public Metrics metrics() { return metrics; }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics == null ? Metrics.REGULAR : metrics;
        invalidateLayout();
    }

    /** The shell's own commands, asked for keys no widget took. */
    public void setCommands(Predicate<KeyMap.Action> commands) {
        this.commands = commands == null ? a -> false : commands;
    }

    /** Whether {@link #click} makes a sound. */
    public void setSounds(BooleanSupplier sounds) {
        this.sounds = sounds == null ? () -> true : sounds;
    }

    /** Key mappings whose key closes the menu (outside text fields). */
    public void setCloseKeys(List<String> mappingNames) {
        closeKeys.clear();
        closeKeys.addAll(mappingNames);
    }

    /** Window pixels per menu unit. */
    public void setPixelScale(int scale) {
        this.pixelScale = Math.max(1, scale);
    }

    public int pixelScale() { return pixelScale; }

    /** The area the menu is laid out in, in menu units. */
    public void setCanvas(Rect canvas) {
        this.canvas = canvas;
        root.setBounds(canvas);
        invalidateLayout();
    }

    public Rect canvas() { return canvas; }

    /** Lays everything out again before the next frame. */
    public void invalidateLayout() {
        layoutInvalid = true;
    }

    // ---------- text, sound, time ----------

    /** The text in the player's language, its English fallback where the language lacks it. */
    public String tr(Text text) {
        if (text == null) return "";
        String key = text.key();
        if (host != null && !key.isEmpty() && host.hasTr(key)) {
            return host.tr(key, text.args());
        }
        return text.english();
    }

    /** The interface click, unless sounds are off. */
    public void click(float pitch) {
        if (host != null && sounds.getAsBoolean()) host.click(pitch);
    }

    public long timeMs() { return clock.nowMs(); }

    // ---------- pointer and focus state ----------

    public float mouseX() { return mouseX; }
    public float mouseY() { return mouseY; }
    public Widget hovered() { return hovered; }
    public Widget pressed() { return pressed; }
    /** Whether the pointer is still over the pressed widget. */
    public boolean pressInside() { return pressInside; }
    public Widget focused() { return focused; }
    /** Whether focus came from the keyboard, so its ring shows. */
    public boolean focusVisible() { return focusVisible && focused != null; }

    /** Moves focus to {@code w} (null clears it); {@code visible} shows the focus ring. */
    public void focus(Widget w, boolean visible) {
        if (w != focused) {
            Widget old = focused;
            focused = w;
            if (old != null) old.onFocusChanged(false);
            if (w != null) w.onFocusChanged(true);
        }
        focusVisible = visible;
    }

    /** Forgets a widget leaving the tree. */
    void detached(Widget w) {
        if (within(hovered, w)) hovered = null;
        if (within(pressed, w)) pressed = null;
        if (within(focused, w)) focused = null;
    }

    private static boolean within(Widget w, Widget ancestor) {
        for (Widget x = w; x != null; x = x.parent()) {
            if (x == ancestor) return true;
        }
        return false;
    }

    // ---------- popups ----------

    public void openPopup(PopupLayer popup) {
        popups.remove(popup);
        popups.add(popup);
        popup.attach(this);
        popup.opened(focused);
        invalidateLayout();
    }

    public void removePopup(PopupLayer popup) {
        if (!popups.remove(popup)) return;
        detached(popup);
        popup.attach(null);
        Widget back = popup.returnFocus();
        if (back != null && back.ui() == this) focus(back, focusVisible);
    }

    public PopupLayer topPopup() {
        return popups.isEmpty() ? null : popups.get(popups.size() - 1);
    }

    public List<PopupLayer> popups() {
        return Collections.unmodifiableList(popups);
    }

    // ---------- undo ----------

    /** Records an undoable change. */
    public void record(UndoStack.Entry entry) {
        undo.push(entry);
    }

    public void undo() {
        undo.undo();
        root.sync();
    }

    public void redo() {
        undo.redo();
        root.sync();
    }

    // ---------- frame ----------

    /** One frame: layout if needed, sync, animate, paint. */
    public void frame() {
        clock.tick();
        if (layoutInvalid) {
            layoutInvalid = false;
            for (Widget child : root.children()) child.setBounds(child.bounds());
            for (PopupLayer popup : new ArrayList<>(popups)) popup.setBounds(popup.bounds());
        }
        root.sync();
        for (PopupLayer popup : new ArrayList<>(popups)) popup.sync();
        root.animate(clock);
        for (PopupLayer popup : new ArrayList<>(popups)) popup.animate(clock);
        updateHover();

        float zoom = pixelScale / (float) Math.max(1, host == null ? 1 : host.guiScale());
        painter.begin(zoom);
        try {
            root.render(painter);
            for (PopupLayer popup : new ArrayList<>(popups)) {
                painter.layer();
                popup.render(painter);
            }
            if (focusVisible() && focused.visible()) {
                Rect r = focused.focusRect().offset(0, Math.round(focused.originY()));
                painter.layer();
                painter.outline(r.inset(-1), 1, painter.theme().focus());
            }
            Widget tipOwner = hovered != null ? hovered : null;
            if (tipOwner != null && pressed == null && clock.nowMs() - hoveredSince >= Tooltip.DELAY_MS) {
                Tooltip.draw(painter, tooltipOf(tipOwner), Math.round(mouseX), Math.round(mouseY), canvas);
            }
        } finally {
            painter.end();
        }
    }

    /** The tooltip of {@code w}, or of its nearest ancestor with one; a disabled widget tells why. */
    private static Tooltip.Content tooltipOf(Widget w) {
        for (Widget x = w; x != null; x = x.parent()) {
            if (!x.enabled() && x.disabledReason() != null) {
                return Tooltip.Content.of(null, x.disabledReason());
            }
            Tooltip.Content c = x.tooltip();
            if (c != null && !c.isEmpty()) return c;
        }
        return null;
    }

    private Widget pick(float x, float y) {
        for (int i = popups.size() - 1; i >= 0; i--) {
            PopupLayer popup = popups.get(i);
            Widget hit = popup.pick(x, y);
            if (hit != null) return hit;
            if (popup.modal()) return null;
        }
        return root.pick(x, y);
    }

    private void updateHover() {
        Widget now = mouseX < 0 ? null : pick(mouseX, mouseY);
        if (now != hovered) {
            Widget old = hovered;
            hovered = now;
            hoveredSince = clock.nowMs();
            if (old != null) old.onHoverChanged(false);
            if (now != null) now.onHoverChanged(true);
        }
    }

    // ---------- input ----------

    /** Routes one input event. */
    public void input(InputEvent event) {
        switch (event) {
            case InputEvent.Move m -> move(m.x(), m.y(), m.mods());
            case InputEvent.Press p -> press(p);
            case InputEvent.Release r -> release(r);
            case InputEvent.Scroll s -> scroll(s);
            case InputEvent.Key k -> key(k);
            case InputEvent.Char c -> typed(c.codePoint());
            case InputEvent.Paste p -> paste(p.text());
        }
    }

    private void move(float x, float y, int mods) {
        mouseX = x;
        mouseY = y;
        if (pressed != null) {
            pressInside = pressed.visibleBounds().contains(x, y);
            pressed.onDrag(x, y - pressed.originY(), mods);
        } else {
            updateHover();
        }
    }

    private void press(InputEvent.Press p) {
        mouseX = p.x();
        mouseY = p.y();
        focusVisible = false;
        PopupLayer top = topPopup();
        Widget target = pick(p.x(), p.y());
        if (top != null && !top.modal() && !within(target, top)) {
            // A press outside a light popup closes it and goes no further.
            top.dismiss();
            return;
        }
        for (Widget w = target; w != null; w = w.parent()) {
            if (!w.hittable() || !w.enabled()) continue;
            if (w.onPress(p.x(), p.y() - w.originY(), p.button(), p.mods(), p.clicks())) {
                pressed = w;
                pressInside = true;
                if (w.focusable()) focus(w, false);
                return;
            }
        }
        if (focused != null && !within(focused, top)) focus(null, false);
    }

    private void release(InputEvent.Release r) {
        mouseX = r.x();
        mouseY = r.y();
        Widget w = pressed;
        pressed = null;
        if (w != null) {
            boolean inside = w.visibleBounds().contains(r.x(), r.y());
            w.onRelease(r.x(), r.y() - w.originY(), r.button(), inside);
        }
        updateHover();
    }

    /** Abandons a press in flight without a release. */
    public void cancelPress() {
        Widget w = pressed;
        pressed = null;
        if (w != null) w.onCancelPress();
    }

    private void scroll(InputEvent.Scroll s) {
        for (Widget w = pick(s.x(), s.y()); w != null; w = w.parent()) {
            if (w.onScroll(s.x(), s.y() - w.originY(), s.dy(), s.mods())) return;
        }
    }

    private void key(InputEvent.Key k) {
        KeyMap.Kind kind = focused == null ? KeyMap.Kind.NONE : focused.keyKind();
        KeyMap.Action action = KeyMap.resolve(k, kind);
        if (kind != KeyMap.Kind.TEXT && host != null) {
            for (String name : closeKeys) {
                if (host.keyMatches(name, k)) {
                    action = KeyMap.Action.of(KeyMap.Command.CLOSE_MENU);
                    break;
                }
            }
        }
        switch (action.command()) {
            case NEXT, PREV, NEXT_ZONE, PREV_ZONE, UP, DOWN, LEFT, RIGHT -> focusVisible = true;
            default -> {
            }
        }
        PopupLayer top = topPopup();
        if (top != null && top.modal() && top.onCommand(action, k)) return;
        for (Widget w = focused; w != null; w = w.parent()) {
            if (w.enabled() && w.onCommand(action, k)) return;
            if (w == top) break;
        }
        if (top != null && action.command() == KeyMap.Command.ESCAPE) {
            top.dismiss();
            return;
        }
        if (top == null || !top.modal()) {
            if (commands.test(action)) return;
        }
        Widget layer = top != null ? top : root;
        switch (action.command()) {
            case NEXT, PREV -> focus(FocusGraph.step(FocusGraph.order(layer), focused,
                    action.command() == KeyMap.Command.NEXT ? 1 : -1), true);
            case NEXT_ZONE, PREV_ZONE -> focus(FocusGraph.stepZone(FocusGraph.order(layer), focused,
                    action.command() == KeyMap.Command.NEXT_ZONE ? 1 : -1), true);
            default -> {
            }
        }
    }

    private void typed(int codePoint) {
        for (Widget w = focused; w != null; w = w.parent()) {
            if (w.enabled() && w.onChar(codePoint)) return;
        }
    }

    private void paste(String text) {
        for (Widget w = focused; w != null; w = w.parent()) {
            if (w.enabled() && w.onPaste(text)) return;
        }
    }

    /** The tree's root: a plain container spanning the canvas. */
    private static final class Root extends Widget {
        Root() {
            super("root");
        }
    }
}
