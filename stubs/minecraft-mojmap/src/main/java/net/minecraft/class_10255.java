// Stand-in for AbstractBoat under its intermediary name class_10255 (net.minecraft.class_10255): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_10255 extends class_1297 {
}
