// Stand-in for Minecraft (intermediary names): key binding, for building and running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> standin$byId = new LinkedHashMap<>();
    private final String standin$id;
    private final String standin$category;
    private final class_3675.class_306 standin$default;
    private class_3675.class_306 field_1655;
    private boolean standin$pressed;
    private int field_1661;
    public class_304(String id, int code, String category) { this(class_3675.class_307.field_1668, id, code, category); }
    public class_304(class_3675.class_307 type, String id, int code, String category) {
    this.standin$id = id; this.standin$category = category;
    this.standin$default = this.field_1655 = type.method_1447(code);
    standin$byId.put(id, this);
    }
    public boolean method_1434() { return standin$pressed; }
    public void method_23481(boolean pressed) { this.standin$pressed = pressed; }
    public boolean method_1436() { if (field_1661 == 0) return false; field_1661--; return true; }
    public class_3675.class_306 method_1429() { return standin$default; }
    public String method_1428() { return field_1655.method_1441(); }
    public static void method_1416(class_3675.class_306 key, boolean pressed) { for (class_304 mapping : standin$byId.values()) if (mapping.field_1655.equals(key)) mapping.method_23481(pressed); }
    public static void method_1420(class_3675.class_306 key) { for (class_304 mapping : standin$byId.values()) if (mapping.field_1655.equals(key)) mapping.field_1661++; }
}
