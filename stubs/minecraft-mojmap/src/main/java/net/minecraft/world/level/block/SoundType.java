// Stand-in for Minecraft's block sound set (net.minecraft.world.level.block.SoundType): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Holds only a volume, a pitch and a step sound, while Minecraft's also carries break, place, hit
 * and fall sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0f, 1.0f,
            SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.stone.step")));

    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;

    public SoundType(float volume, float pitch, SoundEvent stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
    }

    public float getVolume() {
        return volume;
    }

    public float m_56773_() {
        return getVolume();
    }

    public float getPitch() {
        return pitch;
    }

    public float m_56774_() {
        return getPitch();
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }

    public SoundEvent m_56776_() {
        return getStepSound();
    }
}
