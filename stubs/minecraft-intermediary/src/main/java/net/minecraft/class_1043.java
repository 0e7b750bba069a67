// Stand-in for Minecraft (intermediary names): dynamic (image backed) texture, for building and running the mods without the game.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    public class_1043(Supplier<String> name, class_1011 image) { }
    private class_1011 standin$image;
    public void method_4524() { }
}
