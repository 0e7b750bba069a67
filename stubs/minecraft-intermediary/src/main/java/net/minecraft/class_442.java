// Stand-in for Minecraft (intermediary names): title screen, for building and running the mods without the game.
package net.minecraft;

public class class_442 extends class_437 {
    private final class_4384 standin$panorama = new class_4384();
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) { standin$panorama.method_25394(context, mouseX, mouseY, deltaTicks); }
    public class_442() { super(class_2561.method_43470("Title")); }
    public class_442(boolean doBackgroundFade) { this(); }
    protected void method_25426() { }
}
