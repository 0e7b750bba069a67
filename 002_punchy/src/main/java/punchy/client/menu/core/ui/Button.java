/*
 * A clickable button that can be pressed with the left mouse button or by keyboard command, and
 * that draws itself in one of four styles. A press is only claimed for the left button, and the
 * click fires on release if the pointer is still inside. Keyboard ACTIVATE and COMMIT go through
 * the same click path. Painting picks a body and text colour from the style, hover or press state
 * and enabled state, then draws the label centred.
 */
package punchy.client.menu.core.ui;

import java.util.List;

import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Theme;

/** A push button with a label. */
public class Button extends Widget {

    /** How the button looks. */
    public enum Style {
        PRIMARY,
        SECONDARY,
        /** Just the label, for a light action. */
        TEXT,
        DESTRUCTIVE
    }

    private String label;
    private final Style style;
    private Runnable onClick;
    /**
     * Starts as the normal theme's surface colour, 0xFF232425, until setSurface is called.
     * SECONDARY and hot TEXT bodies are lightened from it.
     */
    private int surface = 0xFF232425;
    private String hint;

    /**
     * A null label becomes "" and a null style becomes SECONDARY. A null onClick is allowed; click
     * then only notifies the ui.
     */
    public Button(String id, String label, Style style, Runnable onClick) {
        super(id);
        this.label = label == null ? "" : label;
        this.style = style == null ? Style.SECONDARY : style;
        this.onClick = onClick;
    }

    @Override
    public String kind() {
        return "button";
    }

    @Override
    public List<String> actions() {
        // A disabled button reports no actions.
        return enabled() ? List.of("click") : List.of();
    }

    @Override
    public String state() {
        return label;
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

    /** The colour the button sits on, which its body is drawn against. */
    public void setSurface(int argb) {
        this.surface = argb;
    }

    /** A tooltip line. */
    public Button hint(String hint) {
        this.hint = hint;
        return this;
    }

    /** Presses the button. */
    public void click() {
        // Nothing happens while disabled, so mouse release and keyboard commands both stop here.
        if (!enabled()) return;
        if (ui != null) ui.click(1f);
        if (onClick != null) onClick.run();
    }

    public int preferredWidth(Painter p) {
        // The label's width plus 8 px on each side.
        return p.width(label, 0) + 16;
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
        // Claiming only the left button lets other buttons fall through.
        return button == InputEvent.Button.LEFT;
    }

    @Override
    protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
        // A press dragged off the button and released outside does not click.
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
        // A worked hot PRIMARY example with the normal accent: red 0xF2 = 242 becomes 242 + (255 −
        // 242) × 0.2 = 244.6, which rounds to 245.
        Theme t = p.theme();
        boolean on = enabled();
        boolean hot = on && (hovered() || pressed());
        int body;
        int text;
        switch (style) {
            case PRIMARY -> {
                body = hot ? Theme.mix(t.accent(), 0xFFFFFFFF, 0.2f) : t.accent();
                text = 0xFF1B1405;
            }
            case DESTRUCTIVE -> {
                body = hot ? Theme.mix(t.danger(), 0xFFFFFFFF, 0.2f) : t.danger();
                text = 0xFFFFFFFF;
            }
            case TEXT -> {
                // A TEXT button at rest has body 0. That is fully transparent, so only its accent
                // label shows.
                body = hot ? Theme.mix(surface, 0xFFFFFFFF, 0.12f) : 0;
                text = t.accent();
            }
            default -> {
                // SECONDARY, and any other style, is the surface lightened 12% toward white, or
                // 22% when hot.
                body = Theme.mix(surface, 0xFFFFFFFF, hot ? 0.22f : 0.12f);
                text = t.text();
            }
        }
        if (!on) {
            // Disabled bodies keep 45% of their alpha: 255 × 0.45 rounds to 115. The text switches
            // to the secondary colour.
            body = Theme.mulAlpha(body, 0.45f);
            text = t.text2();
        }
        p.fill(x, y, x + w, y + h, body);
        // The label is fitted to the width minus 6 px. For h 15 and a line height of 9 it is drawn
        // at y + 4.
        p.textFit(label, x + w / 2, y + (h - p.lineHeight()) / 2 + 1, w - 6, text, Painter.CENTER);
    }
}
