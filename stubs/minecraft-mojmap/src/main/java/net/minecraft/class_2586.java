// Stand-in for BlockEntity under its intermediary name class_2586 (net.minecraft.class_2586): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_2586 {
}
