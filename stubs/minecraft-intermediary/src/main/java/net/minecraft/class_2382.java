// Stand-in for Minecraft (intermediary names): integer 3D vector, for building and running the mods without the game.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
    protected int standin$x, standin$y, standin$z;
    public class_2382(int x, int y, int z) { standin$x = x; standin$y = y; standin$z = z; }
    public int method_10263() { return standin$x; }
    public int method_10264() { return standin$y; }
    public int method_10260() { return standin$z; }
    public int compareTo(class_2382 o) { return standin$y != o.standin$y ? Integer.compare(standin$y, o.standin$y) : standin$z != o.standin$z ? Integer.compare(standin$z, o.standin$z) : Integer.compare(standin$x, o.standin$x); }
    public boolean equals(Object o) { return o instanceof class_2382 v && v.standin$x == standin$x && v.standin$y == standin$y && v.standin$z == standin$z; }
    public int hashCode() { return (standin$y + standin$z * 31) * 31 + standin$x; }
    public String toString() { return "[" + standin$x + ", " + standin$y + ", " + standin$z + "]"; }
}
