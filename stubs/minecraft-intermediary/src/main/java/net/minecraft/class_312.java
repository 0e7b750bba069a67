// Stand-in for Minecraft (intermediary names): mouse input handler, for building and running the mods without the game.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    private double standin$x, standin$y, standin$dx, standin$dy;
    public class_312(class_310 client) { this.field_1779 = client; }
    public double method_68879(class_1041 window) { return standin$x * window.method_4486() / window.method_4489(); }
    public double method_68883(class_1041 window) { return standin$y * window.method_4502() / window.method_4506(); }
    public void standin$move(double x, double y) { standin$dx += x - standin$x; standin$dy += y - standin$y; standin$x = x; standin$y = y; }
    public void method_1601(long window, class_11910 input, int action) {
    if (window != field_1779.method_22683().method_4490()) return;
    standin$held = action == 1 ? input : null;
    class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(input.comp_4801());
    class_437 screen = field_1779.field_1755;
    if (screen != null) {
        class_11909 click = new class_11909(method_68879(field_1779.method_22683()), method_68883(field_1779.method_22683()), input);
        if (action == 1) screen.method_25402(click, false); else screen.method_25406(click);
        return;
    }
    class_304.method_1416(key, action == 1);
    if (action == 1) class_304.method_1420(key);
    }
    public void method_1598(long window, double horizontal, double vertical) {
    if (window != field_1779.method_22683().method_4490()) return;
    class_437 screen = field_1779.field_1755;
    // With no screen open this does nothing; Minecraft then moves the hotbar selection.
    if (screen != null) screen.method_25401(method_68879(field_1779.method_22683()), method_68883(field_1779.method_22683()), horizontal, vertical);
    }
    public void method_1606(double timeDelta) {
    class_746 player = field_1779.field_1724;
    double dx = standin$dx, dy = standin$dy;
    standin$dx = standin$dy = 0.0;
    // Raw cursor deltas turn the player here; Minecraft scales them by the sensitivity option
    // first.
    if (player != null && field_1779.field_1755 == null) player.method_5872(dx, dy);
    }
    private class_11910 standin$held;
    /** The cursor moved to (x, y) pixels: with a button held over a screen, that screen is dragged. */
    public void method_1600(long window, double x, double y) {
    if (window != field_1779.method_22683().method_4490()) return;
    class_1041 w = field_1779.method_22683();
    double dx = (x - standin$x) * w.method_4486() / w.method_4489(), dy = (y - standin$y) * w.method_4502() / w.method_4506();
    standin$move(x, y);
    class_437 screen = field_1779.field_1755;
    if (screen != null && standin$held != null) screen.method_25403(new class_11909(method_68879(w), method_68883(w), standin$held), dx, dy);
    }
    private boolean standin$locked;
    /**
     * Only clears a flag; Minecraft also frees and centres the cursor through GLFW.
     */
    public void method_1610() { standin$locked = false; }
}
