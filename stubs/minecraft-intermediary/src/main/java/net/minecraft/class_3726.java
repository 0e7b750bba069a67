// Stand-in for Minecraft (intermediary names): shape context, for building and running the mods without the game.
package net.minecraft;

public interface class_3726 {
    static class_3726 method_16195(class_1297 entity) { return new class_3726() { }; }
}
