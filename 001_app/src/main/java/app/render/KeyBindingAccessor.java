/*
 * of only casts, so a class_304 that does not implement this interface throws ClassCastException.
 */
package app.render;

import net.minecraft.class_304;

public interface KeyBindingAccessor {
    boolean kDown();

    void kReset();

    void kPress(boolean state);

    static KeyBindingAccessor of(class_304 keyBinding) {
        return (KeyBindingAccessor) keyBinding;
    }
}
