// Stand-in for Minecraft's sound event (net.minecraft.sounds.SoundEvent): only what the mods call, plain state, no game logic.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return createVariableRangeEvent(location);
    }
}
