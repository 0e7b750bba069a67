// Stand-in for Minecraft (intermediary names): other client player entity, for building and running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 world, GameProfile profile) { this.standin$world = world; this.standin$name = class_2561.method_43470(profile.name()); }
}
