// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt.CompoundTag): only what the mods call, plain state, no game logic.
package net.minecraft.nbt;

public class CompoundTag {
}
