// Stand-in for Minecraft (intermediary names): pending update manager, for building and running the mods without the game.
package net.minecraft;

public class class_7202 {
    private int standin$sequence;
    public class_7202 method_41937() { standin$sequence++; return this; }
    public int method_41942() { return standin$sequence; }
    public void close() { }
}
