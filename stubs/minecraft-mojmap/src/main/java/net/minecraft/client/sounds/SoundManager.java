// Stand-in for Minecraft's sound manager (net.minecraft.client.sounds.SoundManager): only what the mods call, plain state, no game logic.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Records the sound as played: the stand-in has no audio. */
    public void play(SoundInstance sound) {
        playing.add(sound);
        if (playing.size() > 64) {
            playing.remove(0);
        }
    }

    public List<SoundInstance> recentlyPlayed() {
        return Collections.unmodifiableList(playing);
    }

    public void m_120367_(SoundInstance sound) {
        play(sound);
    }
}
