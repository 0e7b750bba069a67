package punchy.client.menu.mc;

import punchy.client.menu.core.InputEvent;

/**
 * Translates Minecraft's key codes, modifiers and mouse buttons into the core's input events.
 */
final class InputMap {
    private static final int[] DIGITS = { '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    private static final InputEvent.KeyCode[] DIGIT_CODES = {
            InputEvent.KeyCode.DIGIT_1, InputEvent.KeyCode.DIGIT_2, InputEvent.KeyCode.DIGIT_3,
            InputEvent.KeyCode.DIGIT_4, InputEvent.KeyCode.DIGIT_5, InputEvent.KeyCode.DIGIT_6,
            InputEvent.KeyCode.DIGIT_7, InputEvent.KeyCode.DIGIT_8, InputEvent.KeyCode.DIGIT_9 };

    private InputMap() {
    }

    /** One key event in the core's form. */
    static InputEvent.Key key(int key, int scanCode, boolean repeat, int mods) {
        return new InputEvent.Key(code(key), mods, repeat, key, scanCode);
    }

    /** The LWJGL key code turned into the core's key codes, the unnamed ones go to OTHER. */
    static InputEvent.KeyCode code(int key) {
        InputEvent.KeyCode letter = letter(key);
        if (letter != null) return letter;
        if (key == 265) return InputEvent.KeyCode.UP;
        if (key == 264) return InputEvent.KeyCode.DOWN;
        if (key == 263) return InputEvent.KeyCode.LEFT;
        if (key == 262) return InputEvent.KeyCode.RIGHT;
        if (key == 257 || key == 335) return InputEvent.KeyCode.ENTER;
        if (key == 32) return InputEvent.KeyCode.SPACE;
        if (key == 258) return InputEvent.KeyCode.TAB;
        if (key == 256) return InputEvent.KeyCode.ESCAPE;
        if (key == 268) return InputEvent.KeyCode.HOME;
        if (key == 269) return InputEvent.KeyCode.END;
        if (key == 266) return InputEvent.KeyCode.PAGE_UP;
        if (key == 267) return InputEvent.KeyCode.PAGE_DOWN;
        if (key == 261) return InputEvent.KeyCode.DELETE;
        if (key == 259) return InputEvent.KeyCode.BACKSPACE;
        if (key == 47) return InputEvent.KeyCode.SLASH;
        for (int i = 0; i < DIGITS.length; i++) {
            if (key == DIGITS[i]) return DIGIT_CODES[i];
        }
        return InputEvent.KeyCode.OTHER;
    }

    /** The menu's own keys among the letters, null for any other key. */
    private static InputEvent.KeyCode letter(int key) {
        if (key == 65) return InputEvent.KeyCode.A;
        if (key == 67) return InputEvent.KeyCode.C;
        if (key == 70) return InputEvent.KeyCode.F;
        if (key == 86) return InputEvent.KeyCode.V;
        if (key == 88) return InputEvent.KeyCode.X;
        if (key == 89) return InputEvent.KeyCode.Y;
        if (key == 90) return InputEvent.KeyCode.Z;
        return null;
    }

    /** Packs the modifiers: shift 1, ctrl 2, alt 4. */
    static int mods(boolean shift, boolean ctrl, boolean alt) {
        return (shift ? 1 : 0)
                | (ctrl ? 2 : 0)
                | (alt ? 4 : 0);
    }

    /**
     * The modifier bit a modifier key stands for, 0 for any other key. Some platforms still report a
     * released modifier key as held in its own release event.
     */
    static int modBit(int key) {
        if (key == 340 || key == 344) return 1;
        if (key == 341 || key == 345) return 2;
        if (key == 342 || key == 346) return 4;
        return 0;
    }

    static InputEvent.Button button(int minecraftButton) {
        if (minecraftButton == 0) return InputEvent.Button.LEFT;
        if (minecraftButton == 1) return InputEvent.Button.RIGHT;
        if (minecraftButton == 2) return InputEvent.Button.MIDDLE;
        return InputEvent.Button.OTHER;
    }
}
