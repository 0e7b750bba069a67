package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.motion.MotionClock;

/**
 * The base of the widget tree. A {@code Widget} owns what every element needs: an id, layout bounds, container bookkeeping, and the paint/animate/input walk the {@link Ui} drives.
 *
 * <p>Subclasses override only what they change. {@link #paint} draws the widget itself; children are painted after it. {@link #step} runs the widget's own animation. Input reaches {@code onPress}/{@code onDrag}/{@code onRelease} through the pick the {@link Ui} makes. Keyboard input is command-shaped: {@code onCommand} takes an abstract {@link KeyMap.Action}, never a raw key.
 */
public abstract class Widget {
    private final String id;
    private Widget parent;
    private final List<Widget> children = new ArrayList<>();
    protected Ui ui;

    /** Layout bounds, set through {@link #setBounds}. */
    protected int x, y, w, h;

    private boolean visible = true;
    private boolean enabled = true;
    /** Why this widget is disabled, shown on hover. {@code null} when none is set. */
    private String disabledReason;

    protected Widget(String id) {
        this.id = id;
    }

    /** This widget's id. */
    public String id() {
        return id;
    }

    /** A short machine kind name for diagnostics ("switch", "slider", ...). */
    public String kind() {
        return "container";
    }

    /** Semantic actions this widget can currently accept. */
    public List<String> actions() {
        return List.of();
    }

    /** A compact state fingerprint for diagnostics ("6 on", "0.75", "Quality"). */
    public String state() {
        return null;
    }

    // ---------- Tree ----------

    /** Adds {@code child} and returns it for chaining. Reparenting a child of another widget detaches it from the old parent first. */
    public <T extends Widget> T add(T child) {
        Widget c = child;
        if (c.parent != null) {
            c.parent.remove(c);
        }
        c.parent = this;
        children.add(c);
        c.attach(ui);
        return child;
    }

    public void remove(Widget child) {
        if (children.remove(child)) {
            child.parent = null;
            if (ui != null) {
                ui.detached(child);
            }
            child.attach(null);
        }
    }

    public void clearChildren() {
        for (Widget child : new ArrayList<>(children)) {
            remove(child);
        }
    }

    public List<Widget> children() {
        return Collections.unmodifiableList(children);
    }

    public Widget parent() {
        return parent;
    }

    void attach(Ui newUi) {
        this.ui = newUi;
        for (Widget child : children) {
            child.attach(newUi);
        }
    }

    public Ui ui() {
        return ui;
    }

    // ---------- Geometry ----------

    public void setBounds(int nx, int ny, int nw, int nh) {
        this.x = nx;
        this.y = ny;
        this.w = Math.max(0, nw);
        this.h = Math.max(0, nh);
        layoutChildren();
    }

    public void setBounds(Rect r) {
        setBounds(r.x(), r.y(), r.w(), r.h());
    }

    /**
     * Lays out this widget's children after its bounds are set. Containers override.
     */
    protected void layoutChildren() {
    }

    public Rect bounds() {
        return new Rect(x, y, w, h);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return w;
    }

    public int height() {
        return h;
    }

    /**
     * Offset this widget paints its children at, on top of each child's own position. Zero for normal containers; a scroll container returns its scroll offset.
     *
     * @return Vertical child offset in menu units.
     */
    protected float childOffsetY() {
        return 0;
    }

    /**
     * Accumulated {@link #childOffsetY()} of every ancestor: the offset between this widget's layout position and where it paints.
     *
     * @return Total ancestor offset in menu units.
     */
    public float originY() {
        float oy = 0;
        for (Widget p = parent; p != null; p = p.parent) {
            oy += p.childOffsetY();
        }
        return oy;
    }

    /** Bounds in the space widgets paint in: {@link #bounds()} shifted by every ancestor's offset. Equal to {@code bounds()} outside scroll containers. */
    public Rect screenBounds() {
        return new Rect(x, Math.round(y + originY()), w, h);
    }

    /**
     * The painted rect intersected with every clipping ancestor's clip rect.
     */
    public Rect visibleBounds() {
        Rect r = screenBounds();
        for (Widget p = parent; p != null; p = p.parent) {
            Rect clip = p.clipRect();
            if (clip != null) {
                r = r.intersect(clip);
            }
        }
        return r;
    }

    /** The rect descendants are clipped to, in painted space; {@code null} means no clipping. */
    protected Rect clipRect() {
        return null;
    }

    // ---------- State ----------

    /** True only if this widget and every ancestor are visible. */
    public boolean visible() {
        return visible && (parent == null || parent.visible());
    }

    /** Sets this widget's own visibility. */
    public void setVisible(boolean v) {
        this.visible = v;
    }

    boolean ownVisible() {
        return visible;
    }

    public boolean enabled() {
        return enabled && (parent == null || parent.enabled());
    }

    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    /** Sets the enabled state together with the reason shown on hover (null for none). */
    public void setEnabled(boolean v, String reason) {
        this.enabled = v;
        this.disabledReason = reason;
    }

    /** The disabled reason, walking up to the nearest ancestor that set one, or {@code null} when none did. */
    public String disabledReason() {
        return disabledReason == null && parent != null ? parent.disabledReason() : disabledReason;
    }

    /** Whether the pointer is on this widget right now. */
    public boolean hovered() {
        return ui != null && ui.hovered() == this;
    }

    /** Whether the pointer is on this widget or anywhere under it. */
    public boolean hoveredWithin() {
        if (ui == null) {
            return false;
        }
        for (Widget w = ui.hovered(); w != null; w = w.parent) {
            if (w == this) {
                return true;
            }
        }
        return false;
    }

    public boolean pressed() {
        return ui != null && ui.pressed() == this && ui.pressInside();
    }

    public boolean focused() {
        return ui != null && ui.focused() == this;
    }

    /** Whether focus is on this widget or anywhere under it. */
    public boolean focusedWithin() {
        if (ui == null) {
            return false;
        }
        for (Widget w = ui.focused(); w != null; w = w.parent) {
            if (w == this) {
                return true;
            }
        }
        return false;
    }

    /** Whether keyboard focus can land here. */
    public boolean focusable() {
        return false;
    }

    /** The keyboard zone this widget's focus node belongs to; inherited from the parent by default. */
    public FocusGraph.Zone zone() {
        return parent == null ? FocusGraph.Zone.CONTENT : parent.zone();
    }

    /** How this widget responds to command keys. */
    public KeyMap.Kind keyKind() {
        return KeyMap.Kind.NONE;
    }

    /** The rect the keyboard-focus treatment wraps. */
    public Rect focusRect() {
        return bounds();
    }

    // ---------- Frame ----------

    /** Advances this widget's animation state, then its children's. */
    public void animate(MotionClock clock) {
        step(clock);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).animate(clock);
        }
    }

    protected void step(MotionClock clock) {
    }

    /** Renders the widget and its subtree: {@link #paint} for the body, then children, then {@link #paintOver} for decorations on top. */
    public final void render(Painter p) {
        if (!visible) {
            return;
        }
        paint(p);
        paintChildren(p);
        paintOver(p);
    }

    protected void paint(Painter p) {
    }

    protected void paintChildren(Painter p) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).render(p);
        }
    }

    protected void paintOver(Painter p) {
    }

    /** Mirrors external state into widget state, for this widget and then its children. */
    public void sync() {
        syncSelf();
        for (Widget child : children) {
            child.sync();
        }
    }

    protected void syncSelf() {
    }

    // ---------- Input ----------

    /**
     * Picks the deepest hittable widget under point ({@code sx}, {@code sy}). Points outside this widget's clip rect reach none of its subtree. Children are tested before their parent, and later siblings before earlier ones.
     */
    Widget pick(float sx, float sy) {
        if (!visible) {
            return null;
        }
        Rect clip = clipRect();
        if (clip != null && !clip.contains(sx, sy)) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget hit = children.get(i).pick(sx, sy);
            if (hit != null) {
                return hit;
            }
        }
        return hittable() && screenBounds().contains(sx, sy) ? this : null;
    }

    /** Whether this widget is a pointer target itself; when false, clicks pass through it. */
    protected boolean hittable() {
        return false;
    }

    /** Press handling in local coordinates. Return true if the press is handled. The default ignores the press. */
    protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
        return false;
    }

    /** Drag motion with the button still down. */
    protected void onDrag(float lx, float ly, int mods) {
    }

    /** Release of a press. {@code inside} is whether the release landed within this widget's bounds. */
    protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
    }

    /** The {@code Ui} cancelled the captured press without a valid release. Abandon it: never commit. */
    protected void onCancelPress() {
    }

    /** Scroll wheel. Return true if consumed. */
    protected boolean onScroll(float lx, float ly, double dy, int mods) {
        return false;
    }

    /** A keyboard command. Return true if consumed. */
    protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
        return false;
    }

    /** Printable character input for the focused widget. Return true if consumed. */
    protected boolean onChar(int codePoint) {
        return false;
    }

    /** Clipboard text offered to the focused widget. Return true if consumed. */
    protected boolean onPaste(String text) {
        return false;
    }

    protected void onHoverChanged(boolean hovered) {
    }

    protected void onFocusChanged(boolean focused) {
    }

    // ---------- Tooltips ----------

    /**
     * This widget's own tooltip content, or null when it has none.
     */
    public Tooltip.Content tooltip() {
        return null;
    }

    /** A plain-text description for screen readers. Null for purely decorative widgets. */
    public String narration() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + x + "," + y + " " + w + "x" + h + "]";
    }
}
