package punchy.client.menu.core.ui;

import punchy.client.menu.core.InputEvent;

/**
 * Turns keys into commands. What a key means depends on the kind of widget that has focus: in a text
 * field the editing keys belong to the field, elsewhere they move focus, adjust or activate.
 */
public final class KeyMap {

    /** How a widget takes command keys. */
    public enum Kind {
        NONE,
        BUTTON,
        TOGGLE,
        SLIDER,
        TEXT
    }

    /** What a key asks for. */
    public enum Command {
        NONE,
        ESCAPE,
        /** The key that opened the menu, pressed again. */
        CLOSE_MENU,
        UNDO,
        REDO,
        ACTIVATE,
        COMMIT,
        NEXT,
        PREV,
        NEXT_ZONE,
        PREV_ZONE,
        UP,
        DOWN,
        LEFT,
        RIGHT,
        PAGE_UP,
        PAGE_DOWN,
        HOME,
        END,
        SEARCH,
        /** Go to the tab numbered {@link Action#index}. */
        JUMP,
        /** A key a text field edits with. */
        TEXT_INPUT,
        /** Undo or redo inside a text field. */
        FIELD_UNDO
    }

    /** A resolved key: the command, and for {@link Command#JUMP} the tab number (from 0). */
    public record Action(Command command, int index) {
        public static final Action NONE = new Action(Command.NONE, -1);

        public static Action of(Command command) {
            return new Action(command, -1);
        }
    }

    private KeyMap() {
    }

    /** The command {@code key} gives while a widget of {@code kind} has focus. */
    public static Action resolve(InputEvent.Key key, Kind kind) {
        boolean ctrl = key.ctrl();
        boolean shift = key.shift();
        if (kind == Kind.TEXT) {
            switch (key.code()) {
                case Z, Y -> {
                    if (ctrl) return Action.of(Command.FIELD_UNDO);
                    return Action.of(Command.TEXT_INPUT);
                }
                case LEFT, RIGHT, HOME, END, BACKSPACE, DELETE, A, C, V, X, F, SLASH, SPACE,
                        DIGIT_1, DIGIT_2, DIGIT_3, DIGIT_4, DIGIT_5, DIGIT_6, DIGIT_7, DIGIT_8, DIGIT_9, OTHER -> {
                    return Action.of(Command.TEXT_INPUT);
                }
                default -> {
                }
            }
        }
        return switch (key.code()) {
            case ESCAPE -> Action.of(Command.ESCAPE);
            case Z -> ctrl ? Action.of(shift ? Command.REDO : Command.UNDO) : Action.NONE;
            case Y -> ctrl ? Action.of(Command.REDO) : Action.NONE;
            case F -> ctrl ? Action.of(Command.SEARCH) : Action.NONE;
            case SLASH -> Action.of(Command.SEARCH);
            case ENTER -> Action.of(Command.COMMIT);
            case SPACE -> Action.of(Command.ACTIVATE);
            case TAB -> ctrl ? Action.of(shift ? Command.PREV_ZONE : Command.NEXT_ZONE)
                    : Action.of(shift ? Command.PREV : Command.NEXT);
            case UP -> Action.of(Command.UP);
            case DOWN -> Action.of(Command.DOWN);
            case LEFT -> Action.of(Command.LEFT);
            case RIGHT -> Action.of(Command.RIGHT);
            case PAGE_UP -> Action.of(Command.PAGE_UP);
            case PAGE_DOWN -> Action.of(Command.PAGE_DOWN);
            case HOME -> Action.of(Command.HOME);
            case END -> Action.of(Command.END);
            case DIGIT_1, DIGIT_2, DIGIT_3, DIGIT_4, DIGIT_5, DIGIT_6, DIGIT_7, DIGIT_8, DIGIT_9 ->
                    new Action(Command.JUMP, key.code().ordinal() - InputEvent.KeyCode.DIGIT_1.ordinal());
            default -> Action.NONE;
        };
    }
}
