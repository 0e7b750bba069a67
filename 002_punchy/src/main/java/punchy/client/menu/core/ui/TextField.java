/*
 * A one-line editable text box that is also a focusable widget. Characters, pastes and edit keys
 * all pass through insert and edit, which clean the text, record undo history, place the caret and
 * report the change. Undo pops that history. Commit either reports the text or flashes when the
 * validator refuses it. Each frame, step advances the flash tween, and paint draws the box, the
 * leading glyph, the text or placeholder, the selection and a blinking caret.
 */
package punchy.client.menu.core.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import punchy.client.menu.api.Glyph;
import punchy.client.menu.core.Glyphs;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Theme;
import punchy.client.menu.core.motion.MotionClock;
import punchy.client.menu.core.motion.MotionTokens;
import punchy.client.menu.core.motion.Tween;

/**
 * A one-line text box. Typing goes through the {@link #filter}, is cut to {@link #maxLength} and is
 * reported through {@link #onChange}; Enter reports through {@link #onCommit}. A {@link #validator}
 * marks text it refuses, and {@link #flash} draws the eye to the box.
 */
public class TextField extends Widget {

    /**
     * Undo keeps at most this many earlier texts; edit drops the oldest once the stack grows past
     * it.
     */
    private static final int HISTORY = 20;

    private String text = "";
    /**
     * Index between characters, from 0 to text.length(); paint still clamps it before measuring.
     */
    private int caret;
    /** The other end of the selection, or -1 for none. */
    private int anchor = -1;
    private String placeholder = "";
    private int maxLength = 256;
    private UnaryOperator<String> filter = UnaryOperator.identity();
    private Consumer<String> onChange = s -> {};
    private Consumer<String> onCommit = s -> {};
    private Predicate<String> validator = s -> true;
    private String leading;
    private int surface = 0xFF232425;
    /**
     * Runs from 1 down to 0 once flash() starts it; paint uses its value to pull the border toward
     * the danger colour.
     */
    private final Tween flash = new Tween(0);
    /**
     * The newest earlier text sits at the head: edit pushes there and undo pops from there.
     */
    private final Deque<String> history = new ArrayDeque<>();

    public TextField(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "field";
    }

    @Override
    public List<String> actions() {
        return List.of("type");
    }

    @Override
    public String state() {
        return text;
    }

    // ---------- configuration ----------

    public TextField placeholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
        return this;
    }

    public TextField maxLength(int max) {
        // Negative limits become 0. The current text is not re-cut here; the new limit applies at
        // the next clean.
        this.maxLength = Math.max(0, max);
        return this;
    }

    /** Rewrites the text as it is typed. */
    public TextField filter(UnaryOperator<String> filter) {
        this.filter = filter == null ? UnaryOperator.identity() : filter;
        return this;
    }

    public TextField onChange(Consumer<String> onChange) {
        this.onChange = onChange == null ? s -> {} : onChange;
        return this;
    }

    public TextField onCommit(Consumer<String> onCommit) {
        this.onCommit = onCommit == null ? s -> {} : onCommit;
        return this;
    }

    /** Text it refuses is drawn in the danger colour. */
    public TextField validator(Predicate<String> validator) {
        this.validator = validator == null ? s -> true : validator;
        return this;
    }

    /** A glyph before the text, such as {@code search}. */
    public TextField leading(String glyph) {
        this.leading = glyph;
        return this;
    }

    public void setSurface(int argb) {
        this.surface = argb;
    }

    // ---------- text ----------

    public String text() {
        return text;
    }

    /** Replaces the text without reporting a change. */
    public void setText(String next) {
        // Nothing is pushed to history and onChange is not called, so undo cannot go back past
        // this text.
        text = clean(next);
        caret = text.length();
        anchor = -1;
    }

    /** Briefly marks the box, to show the text was refused. */
    public void flash() {
        flash.start(1f, 0f, MotionTokens.FLASH.durationMs(), MotionTokens.FLASH.easing(), 0f);
    }

    public boolean valid() {
        return validator.test(text);
    }

    private String clean(String s) {
        // A newline becomes a space and a carriage return is dropped, so "a\r\nb" becomes "a b".
        // The filter runs next, a null result counts as empty, and the length cut comes last.
        String t = s == null ? "" : s.replace("\n", " ").replace("\r", "");
        t = filter.apply(t);
        if (t == null) t = "";
        return t.length() > maxLength ? t.substring(0, maxLength) : t;
    }

    private void edit(String next, int nextCaret) {
        String cleaned = clean(next);
        // An edit that cleans to the same text leaves no history entry and reports nothing; only
        // the caret is kept in range.
        if (cleaned.equals(text)) {
            caret = Math.min(caret, text.length());
            return;
        }
        history.push(text);
        while (history.size() > HISTORY) history.removeLast();
        text = cleaned;
        // The caret moves back by however many characters cleaning removed. With "ab", caret 2 and
        // maxLength 3, typing "xyz" gives next "abxyz" and nextCaret 5. That cleans to "abx", so
        // the caret lands on 5 - 2 = 3.
        caret = Math.max(0, Math.min(text.length(), nextCaret - (next.length() - cleaned.length())));
        anchor = -1;
        onChange.accept(text);
    }

    private boolean hasSelection() {
        // An anchor equal to the caret counts as no selection.
        return anchor >= 0 && anchor != caret;
    }

    private int selStart() {
        return Math.min(anchor, caret);
    }

    private int selEnd() {
        return Math.max(anchor, caret);
    }

    private void insert(String s) {
        if (hasSelection()) {
            // A selection is replaced by s, so insert("") deletes it; the caret ends just after
            // the inserted text.
            edit(text.substring(0, selStart()) + s + text.substring(selEnd()), selStart() + s.length());
        } else {
            edit(text.substring(0, caret) + s + text.substring(caret), caret + s.length());
        }
    }

    // ---------- input ----------

    @Override
    public boolean focusable() {
        return true;
    }

    @Override
    public KeyMap.Kind keyKind() {
        return KeyMap.Kind.TEXT;
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
        if (button != InputEvent.Button.LEFT) return false;
        if (ui != null) {
            int tx = textX();
            int best = 0;
            // Keeps the last index whose prefix, drawn from tx, ends no more than 2 units right of
            // the press. A press past the end therefore lands after the last character.
            for (int i = 0; i <= text.length(); i++) {
                if (ui.painter().width(text.substring(0, i), 0) + tx <= lx + 2) best = i;
            }
            caret = best;
        }
        // A double click selects everything, with the anchor at 0 and the caret at the end. A
        // single click clears the selection.
        anchor = clicks >= 2 ? 0 : -1;
        if (clicks >= 2) caret = text.length();
        return true;
    }

    @Override
    protected boolean onChar(int codePoint) {
        // Control characters are left unhandled; typed text never contains them.
        if (Character.isISOControl(codePoint)) return false;
        insert(new String(Character.toChars(codePoint)));
        return true;
    }

    @Override
    protected boolean onPaste(String pasted) {
        // An empty paste is still consumed but changes nothing.
        if (pasted == null || pasted.isEmpty()) return true;
        insert(pasted);
        return true;
    }

    @Override
    protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
        switch (action.command()) {
            case TEXT_INPUT -> {
                return editKey(key);
            }
            case FIELD_UNDO -> {
                if (!history.isEmpty()) {
                    // The restored text is not pushed back, so an undo cannot itself be undone;
                    // listeners still hear the change.
                    text = history.pop();
                    caret = text.length();
                    anchor = -1;
                    onChange.accept(text);
                }
                return true;
            }
            case COMMIT -> {
                // Refused text only flashes the box, and onCommit does not run.
                if (!valid()) {
                    flash();
                } else {
                    onCommit.accept(text);
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    private boolean editKey(InputEvent.Key key) {
        boolean ctrl = key.ctrl();
        switch (key.code()) {
            case LEFT, RIGHT, HOME, END -> {
                int next = switch (key.code()) {
                    case LEFT -> caret - 1;
                    case RIGHT -> caret + 1;
                    case HOME -> 0;
                    default -> text.length();
                };
                // Shift keeps the anchor where the selection began, so repeated presses grow or
                // shrink the same selection.
                if (key.shift()) {
                    if (anchor < 0) anchor = caret;
                } else {
                    anchor = -1;
                }
                // Clamped, so LEFT at 0 and RIGHT at the end do nothing.
                caret = Math.max(0, Math.min(text.length(), next));
                return true;
            }
            case BACKSPACE -> {
                if (hasSelection()) insert("");
                else if (caret > 0) edit(text.substring(0, caret - 1) + text.substring(caret), caret - 1);
                return true;
            }
            case DELETE -> {
                if (hasSelection()) insert("");
                else if (caret < text.length()) edit(text.substring(0, caret) + text.substring(caret + 1), caret);
                return true;
            }
            // Without ctrl, the key is still consumed so it does nothing else.
            case A -> {
                if (ctrl) {
                    anchor = 0;
                    caret = text.length();
                }
                return true;
            }
            case C, X -> {
                // Copying needs a real selection and a host. Cut then removes the same range
                // through insert("").
                if (ctrl && hasSelection() && ui != null && ui.host() != null) {
                    ui.host().copy(text.substring(selStart(), selEnd()));
                    if (key.code() == InputEvent.KeyCode.X) insert("");
                }
                return true;
            }
            default -> {
                // Printable keys arrive as characters; the key itself stays with the field.
                return true;
            }
        }
    }

    // ---------- frame ----------

    @Override
    protected void step(MotionClock clock) {
        flash.update(clock.dt());
    }

    private int textX() {
        return x + 4 + (leading == null ? 0 : Glyphs.SIZE + 3);
    }

    @Override
    protected void paint(Painter p) {
        Theme t = p.theme();
        // Empty text is never drawn as refused, so the placeholder keeps its normal colour.
        boolean bad = !text.isEmpty() && !valid();
        // The body is the surface darkened 35% toward black.
        int body = Theme.mix(surface, 0xFF000000, 0.35f);
        p.fill(x, y, x + w, y + h, body);
        int edge = bad ? t.danger() : focused() ? t.accent() : t.border();
        // With flash at 1 the border is fully the danger colour, and it fades back to the normal
        // edge as the tween reaches 0.
        edge = Theme.mix(edge, t.danger(), flash.value());
        p.outline(x, y, x + w, y + h, 1, edge);
        if (leading != null && ui != null) {
            Glyphs.draw(p, Glyph.builtin(leading), x + 4, y + (h - Glyphs.SIZE) / 2, t.text2(), ui.timeMs());
        }
        int tx = textX();
        int ty = y + (h - p.lineHeight()) / 2 + 1;
        // Text room ends 4 units inside the right edge; the selection and caret are clipped to it
        // too.
        int room = x + w - 4 - tx;
        if (text.isEmpty()) {
            p.textFit(placeholder, tx, ty, room, t.text2(), 0);
        } else {
            if (hasSelection() && focused()) {
                int sx = tx + p.width(text.substring(0, selStart()), 0);
                int ex = tx + p.width(text.substring(0, selEnd()), 0);
                p.fill(Math.min(sx, tx + room), y + 2, Math.min(ex, tx + room), y + h - 2, Theme.mulAlpha(t.accent(), 0.4f));
            }
            p.textFit(text, tx, ty, room, bad ? t.danger() : t.text(), 0);
        }
        // The caret shows for 500 ms and hides for 500 ms, in step with the ui clock.
        if (focused() && ui != null && (ui.timeMs() / 500) % 2 == 0) {
            int cx = Math.min(tx + room, tx + p.width(text.substring(0, Math.min(caret, text.length())), 0));
            p.fill(cx, y + 3, cx + 1, y + h - 3, t.text());
        }
    }
}
