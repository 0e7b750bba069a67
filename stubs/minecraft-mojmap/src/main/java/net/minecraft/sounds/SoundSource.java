// Stand-in for Minecraft's sound category (net.minecraft.sounds.SoundSource): only what the mods call, plain state, no game logic.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE }
