/*
 * Wraps a lazily read KeyBinding option and mirrors it as one int key code, together with toggled
 * and held flags for input handling. The cached keyCode is read from the value on construction and
 * again in onValueUpdated. setKeyCode writes back through setValue only when the decoded binding
 * differs from the current one. The static ...Of helpers just forward to the instance methods.
 */
package app.render;

public class KeyBindingOption extends Option <KeyBinding> {
    private final BindValue binding;
    private int keyCode;
    private boolean toggled;
    private boolean held;

    public KeyBindingOption(final BindValue binding) {
        super(binding);
        this.binding = binding;
        keyCode = toKeyCode(binding.getValue());
    }

    @Override
    public void onValueUpdated() {
        keyCode = toKeyCode(binding.getValue());
    }

    /**
     * Returns -1 for null, unbound, NONE or keyboard code 0. Mouse codes below 8 are remapped by
     * KeyBindingHelper.mouseButtonToCode, and higher ones are encoded as -100 - code.
     */
    public static int toKeyCode(final KeyBinding keyBinding) {
        if (keyBinding == null || !keyBinding.isBound()) return -1;
        final var code = keyBinding.getCode();
        return switch (keyBinding.getType()) {
            case KEYBOARD -> code == 0 ? -1 : code;
            case MOUSE -> code < 8 ? KeyBindingHelper.mouseButtonToCode(code) : -100 - code;
            case NONE -> -1;
        };
    }

    /**
     * Both -1 and 0 decode to UNBOUND, which matches toKeyCode returning -1 for those cases.
     */
    public static KeyBinding fromKeyCode(final int code) {
        if (code == -1 || code == 0) return KeyBinding.UNBOUND;
        // Negative codes encode mouse buttons
        if (code <= -100) return KeyBinding.ofMouse(-100 - code);
        // Codes from -2 to -99 become mouse button -(code + 1), so -3 gives button 2. Codes of
        // -100 and below were handled above, so -102 also gives button 2. Positive codes are
        // keyboard keys.
        return code < -1 ? KeyBinding.ofMouse(-(code + 1)) : KeyBinding.ofKeyboard(code);
    }

    public KeyBinding getCurrentKey() {
        final var value = binding.getValue();
        return value == null ? KeyBinding.UNBOUND : value;
    }

    public InputSource getKeyType() {
        return getCurrentKey().getType();
    }

    public String getKeyName() {
        return getCurrentKey().getDisplayName();
    }

    public int getKeyCode() {
        return keyCode;
    }

    public static int getKeyCodeOf(final KeyBindingOption keyBinding) {
        return keyBinding.getKeyCode();
    }

    public void setKeyCode(final int keyCode) {
        this.keyCode = keyCode;
        final var keyBinding = fromKeyCode(keyCode);
        // keyCode is stored either way, but setValue runs only when the code decodes to a binding
        // other than the one already held.
        if (!keyBinding.equals(getCurrentKey()))
            setValue(keyBinding);
    }

    public static void setKeyCodeOf(final KeyBindingOption keyBinding, final int keyCode) {
        keyBinding.setKeyCode(keyCode);
    }

    public int getDefaultKeyCode() {
        return toKeyCode(getDefaultValue());
    }

    public static int getDefaultKeyCodeOf(final KeyBindingOption keyBinding) {
        return keyBinding.getDefaultKeyCode();
    }

    public boolean isKeyEnabled() {
        return true;
    }

    public boolean isToggled() {
        return toggled;
    }

    public static boolean isToggledOf(final KeyBindingOption option) {
        return option.isToggled();
    }

    public void setToggled(final boolean toggled) {
        this.toggled = toggled;
    }

    public static void setToggledOf(final KeyBindingOption option, final boolean toggled) {
        option.setToggled(toggled);
    }

    public void toggle() {
        toggled = !toggled;
    }

    public boolean isHeld() {
        return held;
    }

    public void setHeld(final boolean held) {
        this.held = held;
    }

    public static void setHeldOf(final KeyBindingOption option, final boolean held) {
        option.setHeld(held);
    }

    public void toggleHeld() {
        held = !held;
    }

    @Override
    public void reset() {
        // Restores the default through setKeyCode, so the value is written only if it differs,
        // then clears both flags.
        setKeyCode(getDefaultKeyCode());
        setHeld(false);
        setToggled(false);
    }
}
