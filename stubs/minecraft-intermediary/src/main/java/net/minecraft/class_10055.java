// Stand-in for Minecraft (intermediary names): player render state, for building and running the mods without the game.
package net.minecraft;

public class class_10055 extends class_10042 {
    public boolean field_53411;
    public float field_53521;
    public boolean field_53535;
}
