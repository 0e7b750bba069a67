// Stand-in for Minecraft (intermediary names): in-game overlay renderer, for building and running the mods without the game.
package net.minecraft;

public class class_4603 {
    public static void method_23070(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite) { }
    public static void method_23068(class_1058 sprite, class_4587 matrices, class_4597 vertexConsumers) { }
    public void method_70938(class_1799 stack, class_5819 random) { }
}
