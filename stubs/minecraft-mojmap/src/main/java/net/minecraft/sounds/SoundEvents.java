// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds.SoundEvents): only what the mods call, plain state, no game logic.
package net.minecraft.sounds;

public final class SoundEvents {
    private SoundEvents() {}
}
