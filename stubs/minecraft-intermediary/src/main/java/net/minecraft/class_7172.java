// Stand-in for Minecraft (intermediary names): simple option, for building and running the mods without the game.
package net.minecraft;

public class class_7172<T> {
    private T standin$value;
    public class_7172(T value) { this.standin$value = value; }
    public T method_41753() { return standin$value; }
    public void method_41748(T value) { this.standin$value = value; }
}
