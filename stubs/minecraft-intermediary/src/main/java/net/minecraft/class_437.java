// Stand-in for Minecraft (intermediary names): screen, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import org.lwjgl.glfw.GLFW;
import java.util.List;

public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected class_437(class_2561 title) { this.field_22785 = title; }
    public final void method_25423(class_310 client, int width, int height) { this.field_22787 = client; this.field_22793 = client.field_1772; this.field_22789 = width; this.field_22790 = height; method_25426(); }
    protected void method_25426() { }
    public void method_25393() { }
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) { }
    public void method_47413(class_332 context, int mouseX, int mouseY, float deltaTicks) { method_25420(context, mouseX, mouseY, deltaTicks); method_25394(context, mouseX, mouseY, deltaTicks); }
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) { context.method_71278(); method_52752(context); }
    protected void method_52752(class_332 context) { }
    public void method_25419() { if (field_22787 != null) field_22787.method_1507(null); }
    public void method_25432() { }
    public boolean method_25422() { return true; }
    public boolean method_25421() { return true; }
    /**
     * Only Escape is handled here, while Minecraft's Screen also moves focus with Tab and the
     * arrow keys and passes other keys to the focused child.
     */
    public boolean method_25404(class_11908 input) { if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) { method_25419(); return true; } return false; }
    public boolean method_25400(class_11905 input) { return false; }
    public boolean method_25402(class_11909 click, boolean doubled) { return false; }
    public boolean method_25406(class_11909 click) { return false; }
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
    public boolean method_23922(class_11909 click) { return false; }
    public static void method_71847(class_2558 clickEvent, class_310 client, class_437 screen) { }
    private final List<Object> standin$children = new ArrayList<>();
    /**
     * Elements added here are only stored: render, character and mouse calls never reach them,
     * unlike Minecraft, which draws its drawables and forwards input to them.
     */
    protected <T> T method_37063(T drawableElement) { standin$children.add(drawableElement); return drawableElement; }
    protected void method_37067() { standin$children.clear(); }
    public boolean method_25414(String chars, int keyCode, int scanCode) { return false; }
}
