// Stand-in for EnderChestBlockEntity under its intermediary name class_2611 (net.minecraft.class_2611): only what the mods call, plain state, no game logic.
package net.minecraft;

public interface class_2611 extends class_2586 {
}
