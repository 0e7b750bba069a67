// Stand-in for Minecraft (intermediary names): game window, for building and running the mods without the game.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
    private final long standin$handle = 1L;
    private int standin$width, standin$height;
    private final Set<Integer> standin$down = new HashSet<>();
    public class_1041(int width, int height) { this.standin$width = width; this.standin$height = height; }
    /**
     * A fixed 1, not a GLFW window handle.
     */
    public long method_4490() { return standin$handle; }
    public int method_4489() { return standin$width; }
    public int method_4506() { return standin$height; }
    public int method_4480() { return standin$width; }
    public int method_4507() { return standin$height; }
    public int method_4486() { return (int) Math.ceil((double) standin$width / method_4495()); }
    public int method_4502() { return (int) Math.ceil((double) standin$height / method_4495()); }
    public int method_4495() { return 2; }
    /**
     * Ignores forceUnicode; the game bumps an odd result to the next even scale when it is set.
     */
    public int method_4476(int guiScale, boolean forceUnicode) { int scale = 1; while (scale != guiScale && scale < standin$width && scale < standin$height && standin$width / (scale + 1) >= 320 && standin$height / (scale + 1) >= 240) scale++; return scale; }
    public boolean standin$isKeyDown(int code) { return standin$down.contains(code); }
    public void standin$setKeyDown(int code, boolean down) { if (down) standin$down.add(code); else standin$down.remove(code); }
    private String standin$title = "";
    public void method_24286(String title) { this.standin$title = title; }
}
