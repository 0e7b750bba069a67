// Stand-in for Minecraft (intermediary names): handled (container) screen, for building and running the mods without the game.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected final int field_2792 = 176, field_2779 = 166;
    protected int field_2776, field_2800;
    protected class_1735 field_2787;
    public class_465(T handler, class_2561 title) { super(title); this.field_2797 = handler; }
    protected void method_25426() { field_2776 = (field_22789 - field_2792) / 2; field_2800 = (field_22790 - field_2779) / 2; }
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) { }
}
