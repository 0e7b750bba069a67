// Stand-in for Minecraft (intermediary names): pair, for building and running the mods without the game.
package net.minecraft;

public class class_3545<A, B> {
    private final A standin$left;
    private final B standin$right;
    public class_3545(A left, B right) { this.standin$left = left; this.standin$right = right; }
    public A method_15442() { return standin$left; }
    public B method_15441() { return standin$right; }
}
