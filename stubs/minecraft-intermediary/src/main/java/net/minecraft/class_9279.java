// Stand-in for Minecraft (intermediary names): NBT component, for building and running the mods without the game.
package net.minecraft;

public class class_9279 {
    private final class_2487 standin$nbt;
    public class_9279(class_2487 nbt) { this.standin$nbt = nbt; }
    public class_2487 method_57461() { return standin$nbt; }
}
