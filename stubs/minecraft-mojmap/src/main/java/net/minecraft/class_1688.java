// Stand-in for AbstractMinecart under its intermediary name class_1688 (net.minecraft.class_1688): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_1688 extends class_1297 {
}
