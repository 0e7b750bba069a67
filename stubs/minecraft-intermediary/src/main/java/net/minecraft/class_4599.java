// Stand-in for Minecraft (intermediary names): buffer builder storage, for building and running the mods without the game.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 standin$immediate = new class_4597.class_4598();
    public class_4597.class_4598 method_23000() { return standin$immediate; }
}
