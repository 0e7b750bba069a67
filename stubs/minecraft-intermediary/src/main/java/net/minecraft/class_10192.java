// Stand-in for Minecraft (intermediary names): equippable item component, for building and running the mods without the game.
package net.minecraft;

public class class_10192 {
    private final class_1304 standin$slot;
    public class_10192(class_1304 slot) { this.standin$slot = slot; }
    public class_1304 comp_3174() { return standin$slot; }
}
