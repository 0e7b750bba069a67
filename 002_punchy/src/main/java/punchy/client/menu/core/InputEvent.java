package punchy.client.menu.core;

/** One input the menu gets from its host, in menu units. */
public sealed interface InputEvent {

    /** Modifier bits. */
    int SHIFT = 1;
    int CTRL = 2;
    int ALT = 4;

    /** The keys the menu tells apart; every other key is {@link #OTHER}. */
    enum KeyCode {
        A, C, F, V, X, Y, Z,
        UP, DOWN, LEFT, RIGHT,
        ENTER, SPACE, TAB, ESCAPE,
        HOME, END, PAGE_UP, PAGE_DOWN,
        DELETE, BACKSPACE, SLASH,
        DIGIT_1, DIGIT_2, DIGIT_3, DIGIT_4, DIGIT_5, DIGIT_6, DIGIT_7, DIGIT_8, DIGIT_9,
        OTHER
    }

    enum Button {
        LEFT,
        RIGHT,
        MIDDLE,
        OTHER
    }

    /** A key press (or its repeat), with the host's own key and scan codes. */
    record Key(KeyCode code, int mods, boolean repeat, int nativeKey, int scanCode) implements InputEvent {
        public boolean shift() { return (mods & SHIFT) != 0; }
        public boolean ctrl() { return (mods & CTRL) != 0; }
        public boolean alt() { return (mods & ALT) != 0; }
    }

    /** A typed character. */
    record Char(int codePoint) implements InputEvent {}

    /** A mouse button went down at (x, y); {@code clicks} counts quick repeats. */
    record Press(float x, float y, Button button, int mods, int clicks) implements InputEvent {}

    /** A mouse button came up at (x, y). */
    record Release(float x, float y, Button button) implements InputEvent {}

    /** The pointer moved to (x, y). */
    record Move(float x, float y, int mods) implements InputEvent {}

    /** The wheel turned by {@code dy} with the pointer at (x, y). */
    record Scroll(float x, float y, double dy, int mods) implements InputEvent {}

    /** Clipboard text offered to the focused widget. */
    record Paste(String text) implements InputEvent {}
}
