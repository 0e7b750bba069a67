// Stand-in for Minecraft (intermediary names): movement input, for building and running the mods without the game.
package net.minecraft;

public class class_744 {
    public class_10185 field_54155 = class_10185.field_54098;
    protected class_241 field_53466 = class_241.field_1340;
    public void method_3129() { }
    public class_241 method_3128() { return field_53466; }
    public boolean method_20622() { return field_53466.field_1342 > 1.0E-5F; }
}
