// Stand-in for Minecraft (intermediary names): loading/rotating panorama background, for building and running the mods without the game.
package net.minecraft;

public class class_4384 {
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) { }
}
