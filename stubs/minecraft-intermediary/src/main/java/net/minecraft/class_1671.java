// Stand-in for Minecraft (intermediary names): firework rocket entity, for building and running the mods without the game.
package net.minecraft;

public class class_1671 extends class_1297 {
    private class_1309 field_7616;
    public class_1671(class_1299<? extends class_1671> type, class_1937 world) { super(type, world); }
    public void method_5773() {
    if (field_7616 != null) {
        class_243 look = field_7616.method_5720();
        class_243 v = field_7616.method_18798();
        field_7616.method_18799(v.method_1031(look.field_1352 * 0.1, look.field_1351 * 0.1, look.field_1350 * 0.1));
    }
    super.method_5773();
    }
}
