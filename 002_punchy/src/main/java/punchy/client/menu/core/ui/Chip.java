/*
 * A small selectable toggle-like button that runs its handler on a left-click release inside it,
 * or on ACTIVATE or COMMIT. The selected flag is set from outside and is not changed by clicking.
 * It only affects the reported state and the painting: an accent-tinted body, an accent outline
 * and accent text.
 */
package punchy.client.menu.core.ui;

import java.util.List;

import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Theme;

/** A small rounded choice: a filter, a mode, a shortcut. It can show as selected. */
public class Chip extends Widget {

    private String label;
    private Runnable onClick;
    private boolean selected;
    private String hint;

    public Chip(String id, String label, Runnable onClick) {
        super(id);
        this.label = label == null ? "" : label;
        this.onClick = onClick;
    }

    @Override
    public String kind() {
        return "chip";
    }

    @Override
    public List<String> actions() {
        return List.of("click");
    }

    @Override
    public String state() {
        // The state gets " (selected)" appended when selected.
        return selected ? label + " (selected)" : label;
    }

    public String label() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    public boolean selected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A tooltip line. */
    public Chip hint(String hint) {
        this.hint = hint;
        return this;
    }

    public void click() {
        // A disabled chip ignores clicks, whether from the mouse or the keyboard.
        if (!enabled()) return;
        if (ui != null) ui.click(1f);
        if (onClick != null) onClick.run();
    }

    public int preferredWidth(Painter p) {
        // The label's width plus 6 px on each side, narrower than Button's padding.
        return p.width(label, 0) + 12;
    }

    @Override
    public boolean focusable() {
        return true;
    }

    @Override
    public KeyMap.Kind keyKind() {
        return KeyMap.Kind.BUTTON;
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
        if (inside) click();
    }

    @Override
    protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
        if (action.command() == KeyMap.Command.ACTIVATE || action.command() == KeyMap.Command.COMMIT) {
            click();
            return true;
        }
        return false;
    }

    @Override
    public Tooltip.Content tooltip() {
        return hint == null ? null : Tooltip.Content.of(null, hint);
    }

    @Override
    public String narration() {
        return label;
    }

    @Override
    protected void paint(Painter p) {
        Theme t = p.theme();
        boolean hot = enabled() && (hovered() || pressed());
        // A selected chip is accent at 30% alpha (77 of 255), or 45% (115) when hot. An unselected
        // chip is surface2, lightened 12% only when hot.
        int body = selected ? Theme.mulAlpha(t.accent(), hot ? 0.45f : 0.3f)
                : Theme.mix(t.surface2(), 0xFFFFFFFF, hot ? 0.12f : 0f);
        // Three fills leave the four corner pixels unpainted. The centre column spans the full
        // height, and the two one-pixel side columns skip the top and bottom rows, which gives the
        // rounded look.
        p.fill(x + 1, y, x + w - 1, y + h, body);
        p.fill(x, y + 1, x + 1, y + h - 1, body);
        p.fill(x + w - 1, y + 1, x + w, y + h - 1, body);
        if (selected) p.outline(x, y, x + w, y + h, 1, t.accent());
        p.textFit(label, x + w / 2, y + (h - p.lineHeight()) / 2 + 1, w - 4,
                enabled() ? (selected ? t.accent() : t.text()) : t.text2(), Painter.CENTER);
    }
}
