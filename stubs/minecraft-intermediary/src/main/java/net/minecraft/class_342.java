// Stand-in for Minecraft (intermediary names): text field, for building and running the mods without the game.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 {
    private String standin$text = "";
    private Consumer<String> standin$changed;
    public String method_1882() { return standin$text; }
    public void method_1852(String text) { standin$text = text; if (standin$changed != null) standin$changed.accept(text); }
    public void method_1863(Consumer<String> changedListener) { standin$changed = changedListener; }
    public boolean method_25400(class_11905 input) { method_1852(standin$text + Character.toString(input.comp_4793())); return true; }
}
