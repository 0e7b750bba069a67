// Stand-in for Minecraft's playing sound (net.minecraft.client.resources.sounds.SoundInstance): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    double getX();

    double getY();

    double getZ();
}
