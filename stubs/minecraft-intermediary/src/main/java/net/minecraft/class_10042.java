// Stand-in for Minecraft (intermediary names): living entity render state, for building and running the mods without the game.
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53446, field_53447, field_53448;
    public boolean field_53455;
}
