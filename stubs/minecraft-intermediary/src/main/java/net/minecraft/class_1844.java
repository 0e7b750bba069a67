// Stand-in for Minecraft (intermediary names): potion contents component, for building and running the mods without the game.
package net.minecraft;

import java.util.List;

public class class_1844 {
    private final List<class_1293> standin$effects;
    public class_1844(List<class_1293> effects) { this.standin$effects = effects; }
    public Iterable<class_1293> method_57397() { return standin$effects; }
}
