// Stand-in for Minecraft (intermediary names): player skin widget, for building and running the mods without the game.
package net.minecraft;

import java.util.function.Supplier;

public class class_8765 {
    private int standin$x, standin$y;
    private float field_46005;
    private float field_46006;
    public class_8765(int width, int height, class_5599 models, Supplier<class_8685> skin) { }
    public void method_48229(int x, int y) { this.standin$x = x; this.standin$y = y; }
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) { }
}
