// Stand-in for Minecraft (intermediary names): positioned sound instance, for building and running the mods without the game.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 standin$sound;
    private final float standin$pitch, standin$volume;
    private class_1109(class_3414 sound, float pitch, float volume) { this.standin$sound = sound; this.standin$pitch = pitch; this.standin$volume = volume; }
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, pitch, volume); }
}
