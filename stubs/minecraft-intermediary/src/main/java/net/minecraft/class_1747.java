// Stand-in for Minecraft (intermediary names): block item, for building and running the mods without the game.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 standin$block;
    public class_1747(class_2248 block) { super(block.toString()); this.standin$block = block; }
    public class_2248 method_7711() { return standin$block; }
    public class_1750 method_16356(class_1750 context) { return context; }
}
