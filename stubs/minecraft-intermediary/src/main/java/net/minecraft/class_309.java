// Stand-in for Minecraft (intermediary names): keyboard input handler, for building and running the mods without the game.
package net.minecraft;

public class class_309 {
    private final class_310 field_1678;
    /**
     * Clipboard text is kept in this field; Minecraft reads and writes the system clipboard
     * through GLFW.
     */
    private String standin$clipboard = "";
    public class_309(class_310 client) { this.field_1678 = client; }
    public void method_1455(String text) { this.standin$clipboard = text; }
    public String method_1460() { return this.standin$clipboard; }
    public void method_1466(long window, int action, class_11908 input) {
    if (window != field_1678.method_22683().method_4490()) return;
    field_1678.method_22683().standin$setKeyDown(input.comp_4795(), action != 0);
    class_437 screen = field_1678.field_1755;
    if (screen != null) { if (action != 0) screen.method_25404(input); return; }
    class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(input.comp_4795());
    class_304.method_1416(key, action != 0);
    if (action == 1) class_304.method_1420(key);
    }
    public void method_1457(long window, class_11905 input) {
    if (window != field_1678.method_22683().method_4490()) return;
    class_437 screen = field_1678.field_1755;
    if (screen != null) screen.method_25400(input);
    }
}
