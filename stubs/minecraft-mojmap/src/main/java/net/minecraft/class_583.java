// Stand-in for EntityModel under its intermediary name class_583 (net.minecraft.class_583): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_583 {
    void method_2819(class_10017 state);
}
