// Stand-in for ChestBlockEntity under its intermediary name class_2595 (net.minecraft.class_2595): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_2595 extends class_2586 {
}
