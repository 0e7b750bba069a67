// Stand-in for Minecraft (intermediary names): player list entry, for building and running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile standin$profile;
    public class_640(GameProfile profile) { this.standin$profile = profile; }
    public GameProfile method_2966() { return standin$profile; }
    public class_8685 method_52810() { return class_8685.standin$default(); }
    private int standin$latency;
    public int method_2959() { return standin$latency; }
}
