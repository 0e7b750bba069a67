// Stand-in for Minecraft (intermediary names): multiplayer server entry, for building and running the mods without the game.
package net.minecraft;

public class class_642 {
    public String field_3752, field_3761;
    public class_642(String name, String address) { this.field_3752 = name; this.field_3761 = address; }
}
