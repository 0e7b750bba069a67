package dev.bravoro.rubidium;

import static org.junit.jupiter.api.Assertions.assertSame;

import app.render.SoundRegistry;

import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Engine, the mod's common start, as the loader calls it. */
class EngineStartTest {

    @Test
    void theCommonStartRegistersTheModSounds() {
        Main.start();
        assertSame(SoundRegistry.SOUND_0, class_7923.field_41172.method_63535(SoundRegistry.SOUND_0.comp_3319()));
    }
}
