// Stand-in for Minecraft (intermediary names): chunk occlusion data builder, for building and running the mods without the game.
package net.minecraft;

public class class_852 {
    public void method_3682(class_2338 pos) { }
}
