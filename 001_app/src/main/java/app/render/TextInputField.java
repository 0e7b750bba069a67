/*
 * Keeps a single-line editable text buffer with a cursor, a focus flag and a caret blink timer,
 * capped at a maximum length of at least one. Typed characters and key codes edit the buffer only
 * while the field is focused, and every focused input resets the blink timer so the caret restarts
 * its visible phase. The paste path reads a string from the game client, rewrites it with
 * replaceAll using a pattern and a replacement produced at runtime through lazily linked, cached
 * method handles, and then inserts characters until the cap is reached. The static accessors read
 * and write the same fields that the instance methods use.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;
import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class TextInputField {
    /**
     * Key words computed once at class load by mixing constants with StringDecoder.keySeed(); the
     * decoder method passes the first of them to StringDecoder.decodeString.
     */
    private static int[] xorKeys = new int[4];

    static {
        xorKeys[0] = (((0x9E2E5767) ^ StringDecoder.keySeed())) ^ (0x680703A9);
        xorKeys[1] = (((0x3F6DF13B) ^ StringDecoder.keySeed())) ^ (0x8FA827E9);
        xorKeys[2] = (((0x22E1F5F7) ^ StringDecoder.keySeed())) ^ (0x7B258B35);
        xorKeys[3] = (((0xE02BE28E) ^ StringDecoder.keySeed())) ^ (0x61A53EF0);
    }

    // Looked up by name through decoderHandle(), so the name must not change.
    private static String いをごふずうじぢえよぼぐむせじ(String str) {
        // Derives a second key from the same seed on each call and hands both keys, with the
        // input, to StringDecoder.decodeString.
        return StringDecoder.decodeString(str, xorKeys[0], (((0x2B5B7475) ^ StringDecoder.keySeed())) ^ (0xB4019CBF));
    }

    /**
     * Upper bound on the buffer length, clamped by the constructor so that 0 or -5 both become 1.
     */
    private final int maxLength;

    private final StringBuilder text;
    /**
     * Insertion index; the editing paths keep it within 0..text.length().
     */
    private int cursor;
    private boolean focused;

    /**
     * Accumulated delta advanced by tickBlink and reset to 0 by input, so the caret shows right
     * after typing.
     */
    private float blinkTime;

    public TextInputField(final int maxLength) {
        this.text = new StringBuilder();
        this.maxLength = Math.max(1, maxLength);
    }

    /**
     * Returns false when the field is unfocused or the character is a control character, so the
     * caller can pass it on; a full buffer still consumes the character and only restarts the
     * blink.
     */
    public boolean insertChar(final char codePoint) {
        if (!this.focused || Character.isISOControl(codePoint)) {
            return false;
        }

        if (this.text.length() >= this.maxLength) {
            this.blinkTime = 0.0f;
            return true;
        }

        // Inserts at the cursor, then advances it: "ac" with the cursor at 1 plus 'b' gives "abc"
        // with the cursor at 2.
        this.text.insert(this.cursor, codePoint);
        ++this.cursor;
        this.blinkTime = 0.0f;
        return true;
    }

    /**
     * Returns true when the key was consumed. An unfocused field consumes nothing, and unknown
     * codes, as well as the two letter codes without ctrl, return false.
     */
    public boolean handleKey(final int key, final boolean ctrlDown) {
        if (!this.focused) {
            return false;
        }

        // The reset happens before dispatch, so even keys that end up unhandled restart the blink
        // phase.
        this.blinkTime = 0.0f;

        switch (key) {
            // Deletes backward, either one character or, with ctrl, back to the word start: "foo
            // bar" with the cursor at 7 and ctrl held loses "bar" and leaves the cursor at 4.
            case 259 -> {
                if (this.cursor > 0) {
                    final int deleteFrom = ctrlDown ? findWordStart(this.cursor) : this.cursor - 1;
                    this.text.delete(deleteFrom, this.cursor);
                    this.cursor = deleteFrom;
                }
                return true;
            }
            // Deletes the character after the cursor and leaves the cursor where it is.
            case 261 -> {
                if (this.cursor < this.text.length()) {
                    this.text.deleteCharAt(this.cursor);
                }
                return true;
            }
            // Moves left by one, clamped at 0, or with ctrl jumps to findWordStart; moving right
            // has no word jump.
            case 263 -> {
                this.cursor = ctrlDown ? findWordStart(this.cursor) : Math.max(0, this.cursor - 1);
                return true;
            }
            case 262 -> {
                this.cursor = Math.min(this.text.length(), this.cursor + 1);
                return true;
            }
            case 268 -> {
                this.cursor = 0;
                return true;
            }
            case 269 -> {
                this.cursor = this.text.length();
                return true;
            }
            // With ctrl, empties the buffer through clear, which also puts the cursor at 0.
            case 65 -> {
                if (!ctrlDown) {
                    return false;
                }

                this.clear();
                return true;
            }
            // With ctrl, pastes the string returned by
            // class_310.method_1551().field_1774.method_1460(); a null result inserts nothing, but
            // the key is still consumed.
            case 86 -> {
                if (!ctrlDown) {
                    return false;
                }

                final String clipboard = class_310.method_1551().field_1774.method_1460();
                if (clipboard != null) {
                    // The text is first rewritten by replaceAll with the pattern and replacement
                    // produced at runtime, then inserted one character at a time.
                    for (final char ch : clipboard.replaceAll(regexConstant(""), replacementConstant("")).toCharArray()) {
                        // Stops at the cap, so a long paste is truncated: with a cap of 5 and
                        // "abc" already present, only two more characters go in.
                        if (this.text.length() >= this.maxLength) {
                            break;
                        }
                        // Control characters left after the rewrite are skipped and do not count
                        // toward the cap.
                        if (Character.isISOControl(ch)) {
                            continue;
                        }

                        final StringBuilder builder = getText(this);
                        final int insertAt = this.cursor;
                        // The cursor moves before the insert, but the insert uses the saved
                        // position, so the net effect matches insertChar.
                        setCursor(this, this.cursor + 1);
                        builder.insert(insertAt, ch);
                    }
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Advances the timer and reports whether the caret should be drawn: only while focused, and
     * only during the first 0.53 of each 1.06 period. For example, a timer of 1.20 leaves 0.14 and
     * is shown, while 0.60 is hidden.
     */
    public boolean tickBlink(final float delta) {
        this.blinkTime += delta;
        return focusedOf(this) && this.blinkTime % 1.06f < 0.53f;
    }

    /**
     * Scans left from the given index, first over spaces and then over non-spaces, and returns
     * where that word starts. In "ab  cd", starting from 4, it skips the two spaces and then "ab"
     * and returns 0. Only ' ' counts as a separator.
     */
    private int findWordStart(final int from) {
        int index = from;

        while (index > 0 && getText(this).charAt(index - 1) == ' ') {
            --index;
        }

        while (index > 0 && this.text.charAt(index - 1) != ' ') {
            --index;
        }

        return index;
    }

    public boolean isEmpty() {
        return getText(this).isEmpty();
    }

    public boolean isFocused() {
        return this.focused;
    }

    /**
     * Focusing resets the blink and moves the cursor to the end; unfocusing leaves the cursor
     * where it was.
     */
    public void setFocused(final boolean focused) {
        this.focused = focused;
        setBlinkTime(this, 0.0f);

        if (focused) {
            setCursor(this, this.text.length());
        }
    }

    /**
     * Replaces the buffer with the value truncated to the cap, treats null as empty, puts the
     * cursor at the end, and does not require focus.
     */
    public void setText(final String value) {
        getText(this).setLength(0);
        if (value != null) {
            this.text.append(value, 0, Math.min(value.length(), getMaxLength(this)));
        }
        this.cursor = getText(this).length();
    }

    public void clear() {
        this.setText("");
    }

    @Override
    public String toString() {
        return getText(this).toString();
    }

    /**
     * The static accessors work on the same fields; setCursor does no range check, so callers must
     * keep the cursor within 0..length.
     */
    public static int getMaxLength(final TextInputField field) {
        return field.maxLength;
    }

    public int getCursor() {
        return cursorOf(this);
    }

    public static int cursorOf(final TextInputField field) {
        return field.cursor;
    }

    public static void setCursor(final TextInputField field, final int cursor) {
        field.cursor = cursor;
    }

    public static StringBuilder getText(final TextInputField field) {
        return field.text;
    }

    public static boolean focusedOf(final TextInputField field) {
        return field.focused;
    }

    public static void setBlinkTime(final TextInputField field, final float blinkTime) {
        field.blinkTime = blinkTime;
    }

    /**
     * Returns the pattern text. On first use it links cell 0 to a CallSite built by the bootstrap
     * handle around the decoder handle, then invokes that site's target with the value. Later
     * calls reuse the cached entry, including a cached linkage failure.
     */
    private static String regexConstant(String value) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (String)String, which is why
            // the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap method on BootstrapHost with the four-argument type below and
     * caches it in cell 1. Reflective failures become matching LinkageErrors that are cached and
     * rethrown by get().
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type is (Lookup, String, MethodType, MethodHandle) returning CallSite, which matches the
     * order in which site passes its arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type is String to String, which the decoder and every call-site target must have; site
     * compares targets against it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Caches in cell 2 a handle to this class's decoder method, located by its exact name.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(TextInputField.class,
                        "\u3044\u3092\u3054\u3075\u305a\u3046\u3058\u3062\u3048\u3088\u307c\u3050\u3080\u305b\u3058",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like regexConstant but is linked in cell 3 and yields the replacement text.
     */
    private static String replacementConstant(String value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved, cached call sites and handles used by the constant lookups above.
    private static final class Linkage {
        /**
         * Holds one slot for each of the cells 0 to 3; a null slot means that cell is not resolved
         * yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result when threads race, and returning the stored
         * entry means every caller shares the winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access rather than the lookup being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that the result is a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged, and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes a Lookup first and at least two parameters, and returns
         * its result passed through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the closest LinkageError. An existing LinkageError cause
         * is returned as is; otherwise access, missing-method and missing-field cases get their
         * Error counterparts, other cases get IncompatibleClassChangeError, and the cause is
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable unchecked by casting it to an inferred type parameter; the
         * declared RuntimeException return lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
