// Stand-in for Entity under its intermediary name class_1297 (net.minecraft.class_1297): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_1297 {
}
