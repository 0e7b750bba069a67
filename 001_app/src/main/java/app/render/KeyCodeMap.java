/*
 * Converts between user-typed key names and GLFW keyboard or mouse-button codes, and builds the
 * fixed list of labels a user can pick from. parseKeyName normalizes its input, tries a
 * mouse-button form that carries a number, then compares against a chain of fixed names, and
 * finally hands off to parseAlphaNumKey for single letters, digits and numbered function keys.
 * toKeyName goes the other way: mouse buttons and function keys become 1-based numbers, and other
 * keys become GLFW's layout name or the raw code. Every fixed string these methods compare with or
 * return comes from a textSiteN method, which links a CallSite on first use and caches it in one
 * slot of the shared CallSiteCell.cells array. Each slot is written once by compareAndSet, and a
 * linking failure is cached too, so every later call through that slot throws the same error.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Converts between key names and GLFW codes.
 */
public final class KeyCodeMap {
    /**
     * Four int keys, each built by XOR-ing two constants with StringDecoder.seed(), so every value
     * depends on what seed() returns when the class initializes. The decoder method reads
     * xorKeys[0]; changing an entry changes the text every textSiteN yields.
     */
    private static int[] xorKeys = new int[]{
            0xd9a3781f ^ StringDecoder.seed() ^ 0x77a30a9b,
            0xe5829942 ^ StringDecoder.seed() ^ 0x2043dfb1,
            0x39d443ca ^ StringDecoder.seed() ^ 0x2a02ad95,
            0x1c0925e9 ^ StringDecoder.seed() ^ 0x65e21115
    };

    /**
     * The class holds only static members, so this private constructor keeps it from being
     * instantiated.
     */
    private KeyCodeMap() {
    }

    /**
     * Parses a key name into its GLFW code.
     *
     * @param value raw key token
     * @return GLFW code, or GLFW_KEY_UNKNOWN when unsupported
     */
    public static int parseKeyName(String value) {
        // Null, empty or whitespace-only input returns before any textSiteN runs, so such calls
        // never link a call site.
        if (value == null || value.isBlank()) {
            return GLFW.GLFW_KEY_UNKNOWN;
        }

        // Trims the input and upper-cases it with Locale.ROOT, so the match does not shift under
        // locale-specific casing rules such as the Turkish dotted i. It then replaces every
        // literal occurrence of textSite0's text with textSite1's text. All later comparisons and
        // the fallback parser see only this normalized form.
        String normalized = value.trim().toUpperCase(Locale.ROOT).replace(textSite0(""), textSite1(""));
        // Either of two prefixes, from textSite2 and textSite3, selects the numbered mouse-button
        // form.
        if (normalized.startsWith(textSite2("")) || normalized.startsWith(textSite3(""))) {
            // Removes every occurrence of textSite5's text and then of textSite4's text anywhere
            // in the string, not only at the start, and leaves what should be the button number.
            String number = normalized.replace(textSite5(""), "").replace(textSite4(""), "");
            try {
                // A number n maps to GLFW_MOUSE_BUTTON_1 + max(0, n - 1). For example "3" gives 0
                // + 2 = GLFW_MOUSE_BUTTON_3, and "0" or a negative number clamps to button 1.
                // There is no upper clamp, so "12" gives 11. Non-numeric text, or a number beyond
                // int range, throws NumberFormatException and drops to the name chain with
                // normalized unchanged.
                return GLFW.GLFW_MOUSE_BUTTON_1 + Math.max(0, Integer.parseInt(number) - 1);
            } catch (NumberFormatException ignored) {
                // Fall back to the general key-name parser below.
            }
        }

        // The first equal name wins, and each textSiteN is linked only when the chain reaches it,
        // so a late match links every earlier site first. Several names share a code: LEFT_CONTROL
        // comes from textSite6, 11, 18 and 28, for example.
        if (normalized.equals(textSite6(""))) {
            return GLFW.GLFW_KEY_LEFT_CONTROL;
        } else if (normalized.equals(textSite7(""))) {
            return GLFW.GLFW_KEY_RIGHT_CONTROL;
        } else if (normalized.equals(textSite8(""))) {
            return GLFW.GLFW_KEY_LEFT_ALT;
        } else if (normalized.equals(textSite9(""))) {
            return GLFW.GLFW_KEY_RIGHT_SHIFT;
        } else if (normalized.equals(textSite10(""))) {
            return GLFW.GLFW_KEY_RIGHT_SHIFT;
        } else if (normalized.equals(textSite11(""))) {
            return GLFW.GLFW_KEY_LEFT_CONTROL;
        } else if (normalized.equals(textSite12(""))) {
            return GLFW.GLFW_KEY_LEFT_SHIFT;
        } else if (normalized.equals(textSite13(""))) {
            return GLFW.GLFW_KEY_LEFT_ALT;
        } else if (normalized.equals(textSite14(""))) {
            return GLFW.GLFW_MOUSE_BUTTON_1;
        } else if (normalized.equals(textSite15(""))) {
            return GLFW.GLFW_MOUSE_BUTTON_3;
        } else if (normalized.equals(textSite16(""))) {
            return GLFW.GLFW_MOUSE_BUTTON_2;
        } else if (normalized.equals(textSite17(""))) {
            return GLFW.GLFW_KEY_TAB;
        } else if (normalized.equals(textSite18(""))) {
            return GLFW.GLFW_KEY_LEFT_CONTROL;
        } else if (normalized.equals(textSite19(""))) {
            // This name maps to GLFW_KEY_UNKNOWN directly, so parseAlphaNumKey is never tried for
            // it.
            return GLFW.GLFW_KEY_UNKNOWN;
        } else if (normalized.equals(textSite20(""))) {
            return GLFW.GLFW_KEY_ENTER;
        } else if (normalized.equals(textSite21(""))) {
            return GLFW.GLFW_KEY_LEFT_ALT;
        } else if (normalized.equals(textSite22(""))) {
            return GLFW.GLFW_KEY_RIGHT_ALT;
        } else if (normalized.equals(textSite23(""))) {
            return GLFW.GLFW_KEY_LEFT_SHIFT;
        } else if (normalized.equals(textSite24(""))) {
            return GLFW.GLFW_KEY_SPACE;
        } else if (normalized.equals(textSite25(""))) {
            return GLFW.GLFW_KEY_RIGHT_CONTROL;
        } else if (normalized.equals(textSite26(""))) {
            return GLFW.GLFW_KEY_RIGHT_ALT;
        } else if (normalized.equals(textSite27(""))) {
            return GLFW.GLFW_KEY_LEFT_SHIFT;
        } else if (normalized.equals(textSite28(""))) {
            return GLFW.GLFW_KEY_LEFT_CONTROL;
        }
        // Anything no fixed name matched goes to the letter, digit and function-key parser, which
        // returns GLFW_KEY_UNKNOWN when nothing fits.
        return parseAlphaNumKey(normalized);
    }

    /**
     * Converts a GLFW code to a user-facing name.
     *
     * @param keyCode GLFW code
     * @return display name of the code
     */
    public static String toKeyName(int keyCode) {
        // GLFW_KEY_UNKNOWN and every other negative code get the single label from textSite29.
        if (keyCode == GLFW.GLFW_KEY_UNKNOWN || keyCode < 0) {
            return textSite29("");
        }

        // GLFW mouse buttons 1 to 8 are codes 0 to 7, below every keyboard code, so they are
        // tested first and returned as bare 1-based numbers. For example GLFW_MOUSE_BUTTON_3 (code
        // 2) becomes "3", with no prefix.
        if (keyCode >= GLFW.GLFW_MOUSE_BUTTON_1 && keyCode <= GLFW.GLFW_MOUSE_BUTTON_8) {
            return "" + (keyCode - GLFW.GLFW_MOUSE_BUTTON_1 + 1);
        }

        // When the key is not GLFW_KEY_UNKNOWN, GLFW ignores the scancode argument. It returns a
        // layout-dependent name for printable keys and null for the others, which then fall
        // through to the checks below.
        String keyboardName = GLFW.glfwGetKeyName(keyCode, -1);
        if (keyboardName != null && !keyboardName.isBlank()) {
            // Upper-cased with Locale.ROOT so letters come out like the "A".."Z" labels from
            // keyLabels.
            return keyboardName.toUpperCase(Locale.ROOT);
        }

        // F1 to F25 become "1" to "25"; for example GLFW_KEY_F5 gives 5 - 1 + 1 = "5", again with
        // no prefix.
        if (keyCode >= GLFW.GLFW_KEY_F1 && keyCode <= GLFW.GLFW_KEY_F25) {
            return "" + (keyCode - GLFW.GLFW_KEY_F1 + 1);
        }

        // Any other key falls back to its decimal code, e.g. GLFW_KEY_ESCAPE (256) becomes "256".
        return String.valueOf(keyCode);
    }

    /**
     * Returns the list of selectable key labels.
     *
     * @return ordered key labels
     */
    public static String[] keyLabels() {
        // The fixed size 69 is 26 letters + 10 digits + 25 numbers + 8 labels from textSite30..37.
        // If a loop range or the label count changes, this size must change with it, or the fill
        // overruns the array or leaves null entries at the end. Each call builds a new array, so
        // callers may change theirs freely.
        String[] keys = new String[69];
        int index = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            keys[index++] = String.valueOf(c);
        }
        // Adds "0" to "9" as they are, in slots 26 to 35.
        for (int i = 0; i <= 9; i++) {
            keys[index++] = String.valueOf(i);
        }
        // Slots 36 to 60 hold "1" to "25", so the strings "1" to "9" occur twice in the result,
        // once from each loop.
        for (int i = 1; i <= 25; i++) {
            keys[index++] = "" + i;
        }
        // The last eight slots, 61 to 68, take the texts from textSite30 to textSite37 in order.
        // The final write does not advance index, which ends at 68.
        keys[index++] = textSite30("");
        keys[index++] = textSite31("");
        keys[index++] = textSite32("");
        keys[index++] = textSite33("");
        keys[index++] = textSite34("");
        keys[index++] = textSite35("");
        keys[index++] = textSite36("");
        keys[index] = textSite37("");
        return keys;
    }

    /**
     * Expects the trimmed, upper-cased string from parseKeyName, so a lower-case letter would not
     * match the A-Z range here.
     */
    private static int parseAlphaNumKey(String value) {
        // Only a one-character value can be a letter or digit key; longer values skip to the
        // function-key check.
        if (value.length() == 1) {
            char c = value.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                // GLFW letter codes follow ASCII order from GLFW_KEY_A (65), so for example "D"
                // gives 65 + 3 = 68.
                return GLFW.GLFW_KEY_A + (c - 'A');
            }
            if (c >= '0' && c <= '9') {
                // Digit keys likewise run up from GLFW_KEY_0 (48), so "7" gives 48 + 7 = 55.
                return GLFW.GLFW_KEY_0 + (c - '0');
            }
        }

        // The function-key form starts with textSite38's text. substring(1) then drops exactly one
        // leading character, whatever that text's length, and parses the rest as the number.
        if (value.startsWith(textSite38(""))) {
            try {
                // If the remainder reads 12, the result is GLFW_KEY_F1 + 11, i.e. F12. A value
                // outside 1 to 25, or any non-numeric remainder, returns GLFW_KEY_UNKNOWN.
                int index = Integer.parseInt(value.substring(1));
                return index >= 1 && index <= 25 ? GLFW.GLFW_KEY_F1 + index - 1 : GLFW.GLFW_KEY_UNKNOWN;
            } catch (NumberFormatException ignored) {
                return GLFW.GLFW_KEY_UNKNOWN;
            }
        }
        return GLFW.GLFW_KEY_UNKNOWN;
    }

    // Looked up by name from decodeTextHandle0().
    private static String おおらせをとぢぶもつごよ(String encoded) {
        // Passes the text it receives to StringDecoder.decode together with xorKeys[0] and a
        // second key mixed from seed() and two constants, and returns the result as is. Its
        // String(String) signature must stay equal to textType0, because decodeTextHandle0 finds
        // it by name with that exact type.
        return StringDecoder.decode(encoded, xorKeys[0], 0xb98cccde ^ StringDecoder.seed() ^ 0x848e120d);
    }

    // Lazily links a decoding call site in its cell and returns the decoded text.
    private static String textSite0(String value) {
        // Slot 0 of the shared array holds this site's cache. Its text is the one parseKeyName
        // replaces in every normalized key name.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // On first use, the bootstrap handle is invoked with this class's lookup, a fixed name,
        // the String(String) type and the decoder handle. This is the same order and types
        // bootstrapTextType declares.
        if (cell == null) {
            try {
                // store only wins if the slot is still empty; a thread that loses a race discards
                // its own call site and uses the one already stored.
                cell = CallSiteCell.store(0, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                // A linking failure is kept in the slot, so each later call rethrows this same
                // error instead of trying to link again.
                cell = CallSiteCell.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String. createCallSite has
            // already checked this against textType0, and the String cast plus the String argument
            // make the call match it. The caller's argument is passed to the target unchanged.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, checked or not; the throw keyword
            // here only tells the compiler the method ends.
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle, so every textSiteN resolves BootstrapHost's
     * method only once between them.
     */
    private static MethodHandle findBootstrap() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Finds a static method on BootstrapHost by a fixed name with the (Lookup, String,
                // MethodType, MethodHandle)CallSite type. A missing or inaccessible method raises
                // a ReflectiveOperationException, which is turned into the matching LinkageError
                // before caching.
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapTextType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.store(1, null, error);
            }
        }
        // If linking failed, get() throws the cached error, which then escapes through whichever
        // textSiteN asked for the handle.
        return (MethodHandle) cell.get();
    }

    /**
     * The bootstrap signature: a lookup, a name, the call-site type and one extra handle,
     * returning a CallSite. Every createCallSite call in this class passes its arguments in
     * exactly this order.
     */
    private static MethodType bootstrapTextType() {
        return MethodType.methodType(java.lang.invoke.CallSite.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class});
    }

    /**
     * Shared by the call-site type every textSiteN requests and by the decoder lookup.
     * createCallSite compares the linked target against it, so the two must stay equal.
     */
    private static MethodType textType0() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }

    /**
     * Slot 2 caches the handle to this class's private decoder method; it is the last argument to
     * every bootstrap call.
     */
    private static MethodHandle decodeTextHandle0() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                // findStatic with this class's own lookup can reach the private method. A name or
                // type mismatch surfaces as NoSuchMethodError once toLinkageError has mapped it.
                cell = CallSiteCell.store(2, MethodHandles.lookup().findStatic(KeyCodeMap.class,
                        "\u304a\u304a\u3089\u305b\u3092\u3068\u3062\u3076\u3082\u3064\u3054\u3088", textType0()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.store(2, null, CallSiteCell.toLinkageError(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.store(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 3: the replacement text put in place of textSite0's text during normalization in
     * parseKeyName.
     */
    private static String textSite1(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 4: one of the two prefixes that make parseKeyName read a numbered mouse button.
     */
    private static String textSite2(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 5: the other mouse-button prefix checked in parseKeyName.
     */
    private static String textSite3(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 6: text removed from the mouse-button string second, after textSite5's.
     */
    private static String textSite4(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 7: text removed from the mouse-button string first, before textSite4's.
     */
    private static String textSite5(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 8: the first fixed name in parseKeyName's chain; it maps to GLFW_KEY_LEFT_CONTROL.
     */
    private static String textSite6(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 9: a fixed name mapping to GLFW_KEY_RIGHT_CONTROL.
     */
    private static String textSite7(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 10: a fixed name mapping to GLFW_KEY_LEFT_ALT.
     */
    private static String textSite8(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 11: a fixed name mapping to GLFW_KEY_RIGHT_SHIFT.
     */
    private static String textSite9(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 12: a fixed name that also maps to GLFW_KEY_RIGHT_SHIFT.
     */
    private static String textSite10(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(12, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 13: a fixed name mapping to GLFW_KEY_LEFT_CONTROL.
     */
    private static String textSite11(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(13, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 14: a fixed name mapping to GLFW_KEY_LEFT_SHIFT.
     */
    private static String textSite12(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(14, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 15: a fixed name mapping to GLFW_KEY_LEFT_ALT.
     */
    private static String textSite13(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(15, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 16: a fixed name mapping to GLFW_MOUSE_BUTTON_1, reached only when the numbered mouse
     * form did not return first.
     */
    private static String textSite14(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(16, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 17: a fixed name mapping to GLFW_MOUSE_BUTTON_3.
     */
    private static String textSite15(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(17, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 18: a fixed name mapping to GLFW_MOUSE_BUTTON_2.
     */
    private static String textSite16(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(18, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 19: a fixed name mapping to GLFW_KEY_TAB.
     */
    private static String textSite17(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(19, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 20: a fixed name mapping to GLFW_KEY_LEFT_CONTROL.
     */
    private static String textSite18(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(20, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 21: the fixed name that returns GLFW_KEY_UNKNOWN before the fallback parser can run.
     */
    private static String textSite19(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(21, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 22: a fixed name mapping to GLFW_KEY_ENTER.
     */
    private static String textSite20(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(22, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 23: a fixed name mapping to GLFW_KEY_LEFT_ALT.
     */
    private static String textSite21(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(23, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 24: a fixed name mapping to GLFW_KEY_RIGHT_ALT.
     */
    private static String textSite22(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(24, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 25: a fixed name mapping to GLFW_KEY_LEFT_SHIFT.
     */
    private static String textSite23(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(25, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 26: a fixed name mapping to GLFW_KEY_SPACE.
     */
    private static String textSite24(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(26, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 27: a fixed name mapping to GLFW_KEY_RIGHT_CONTROL.
     */
    private static String textSite25(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(27, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 28: a fixed name mapping to GLFW_KEY_RIGHT_ALT.
     */
    private static String textSite26(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(28, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 29: a fixed name mapping to GLFW_KEY_LEFT_SHIFT.
     */
    private static String textSite27(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(29, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 30: the last fixed name in the chain; it maps to GLFW_KEY_LEFT_CONTROL.
     */
    private static String textSite28(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(30, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 31: the label toKeyName returns for GLFW_KEY_UNKNOWN and any negative code.
     */
    private static String textSite29(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(31, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 32: the label stored at index 61 of keyLabels.
     */
    private static String textSite30(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(32, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 33: the label stored at index 62 of keyLabels.
     */
    private static String textSite31(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(33, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 34: the label stored at index 63 of keyLabels.
     */
    private static String textSite32(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(34, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 35: the label stored at index 64 of keyLabels.
     */
    private static String textSite33(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(35, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 36: the label stored at index 65 of keyLabels.
     */
    private static String textSite34(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(36, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 37: the label stored at index 66 of keyLabels.
     */
    private static String textSite35(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(37, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 38: the label stored at index 67 of keyLabels.
     */
    private static String textSite36(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(38, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 39: the label stored at index 68, the last entry of keyLabels.
     */
    private static String textSite37(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(39, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 40, the highest index in the array: the prefix that marks the function-key form in
     * parseAlphaNumKey.
     */
    private static String textSite38(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(40, CallSiteCell.createCallSite(findBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType0(), decodeTextHandle0()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Holds, per slot, either a linked value or the error raised while linking it.
     */
    private final static class CallSiteCell {
        /**
         * Its 41 slots are all taken. Slot 0 and slots 3 to 40 belong to textSite0 and
         * textSite1..38, slot 1 to the bootstrap handle and slot 2 to the decoder handle. A new
         * site needs a new index and a larger length, or cells.get throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(41);

        /**
         * Callers in this class set exactly one of value and error; the other is always null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first store to a slot final. The cell returned is
         * whatever the slot holds afterwards, so a thread can receive another thread's success or
         * error even if its own attempt turned out differently.
         */
        static CallSiteCell store(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteCell(value, error));
            return cells.get(site);
        }

        /**
         * The cached error is thrown as the same instance on every call, so its stack trace shows
         * where linking first failed, not the current caller.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * invokeWithArguments spreads args into the bootstrap parameters. The result must be a
         * CallSite whose target type equals args[2], the requested MethodType. A mismatch raises
         * ClassCastException or WrongMethodTypeException, and like any other non-Error these are
         * wrapped in BootstrapMethodError, a LinkageError, so the textSiteN catch caches it.
         * Errors thrown by the bootstrap itself pass through unwrapped.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters and a Lookup first;
                // anything else fails at once with BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] converts the bootstrap result to
                // that type, so a result of the wrong type fails with ClassCastException, which is
                // then wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a failed reflective lookup to the LinkageError the JVM would raise for the same
         * failure, so findBootstrap and decodeTextHandle0 can cache one error type.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it by
            // exception type: IllegalAccessException becomes IllegalAccessError,
            // NoSuchMethodException becomes NoSuchMethodError, and NoSuchFieldException becomes
            // NoSuchFieldError.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, else the
            // exception itself. For example, a cause-less NoSuchMethodException becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call site, and the cast to T is erased, so any
         * Throwable, checked ones included, leaves unchanged. The RuntimeException return type
         * lets callers write "throw rethrow(t)", so the compiler sees no path that returns
         * normally.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
