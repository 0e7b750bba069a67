// Stand-in for TrappedChestBlockEntity under its intermediary name class_2646 (net.minecraft.class_2646): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_2646 extends class_2595 {
}
